/*
 * Returns the description text of a city's CURRENCY tag under featureId, the same text
 * GetCurrencyPairTask stores as a model's static description. The tag is found as a child of the
 * city through parent_tag_id. NoSuchElementException is thrown when the tag or its description is
 * missing.
 */
package dk.alririo.tasks;

import dk.alririo.bmp.bicatalog.database.BICatalogDbManager;
import dk.alririo.bmp.bicatalog.models.TagModel;
import dk.alririo.common.rx.SingleUseCase;

import java.sql.SQLException;
import java.util.NoSuchElementException;

public class GetCurrencyStaticInformation extends SingleUseCase<String> {

    private int featureId;
    private long cityId;

    public GetCurrencyStaticInformation(int featureId, long cityId) {
        this.featureId = featureId;
        this.cityId = cityId;
    }

    /**
     * The field is read on each execution, so the new city applies to the next run.
     */
    public void setCityId(long cityId) {
        this.cityId = cityId;
    }

    @Override
    protected String executeTask() throws SQLException {
        return getCurrencyStaticInfo();
    }

    private String getCurrencyStaticInfo() throws SQLException {
        // If several CURRENCY tags match, ordering by name makes queryForFirst return the
        // alphabetically first one.
        TagModel currencyTag = BICatalogDbManager
                .getInstance()
                .getBITagModelDao()
                .queryBuilder()
                .orderBy("name", true)
                .where()
                .eq("feature_id", featureId)
                .and()
                .eq("element_key", "CURRENCY")
                .and()
                .eq("parent_tag_id", cityId)
                .queryForFirst();

        if (currencyTag == null || currencyTag.getDescription() == null)
            throw new NoSuchElementException("No static information for currency");

        return currencyTag.getDescription();
    }
}
