/*
 * Loads the CURRENCY tags of two cities under featureId and returns them as a pair of
 * CurrencyModels, first city first. getCurrency runs the same child lookup for each city id and
 * copies each tag's description into its model as the static description. It fails with
 * NoSuchElementException when either tag is missing, or when either model lacks rates or a base
 * currency.
 */
package dk.alririo.tasks;

import android.util.Pair;

import dk.alririo.bmp.bicatalog.database.BICatalogDbManager;
import dk.alririo.bmp.bicatalog.models.TagModel;
import dk.alririo.common.rx.SingleUseCase;
import dk.alririo.tripadvisor.models.CurrencyModel;

import java.sql.SQLException;
import java.util.NoSuchElementException;

public class GetCurrencyPairTask extends SingleUseCase<Pair<CurrencyModel, CurrencyModel>> {

    private long firstCityId;
    private long secondCityId;
    private int featureId;

    public GetCurrencyPairTask(int featureId, long firstCityId, long secondCityId) {
        this.featureId = featureId;
        this.firstCityId = firstCityId;
        this.secondCityId = secondCityId;
    }

    public void setFirstCityId(long firstCityId) {
        this.firstCityId = firstCityId;
    }

    public void setSecondCityId(long secondCityId) {
        this.secondCityId = secondCityId;
    }

    @Override
    protected Pair<CurrencyModel, CurrencyModel> executeTask() throws SQLException {
        return getCurrency();
    }

    private Pair<CurrencyModel, CurrencyModel> getCurrency() throws SQLException {
        TagModel firstCurrencyTag = BICatalogDbManager
                .getInstance()
                .getBITagModelDao()
                .queryBuilder()
                .orderBy("name", true)
                .where()
                .eq("feature_id", featureId)
                .and()
                .eq("element_key", "CURRENCY")
                .and()
                .eq("parent_tag_id", firstCityId)
                .queryForFirst();

        // Both lookups run before the null check, so the second query is made even when the first
        // currency is missing.
        TagModel secondCurrencyTag = BICatalogDbManager
                .getInstance()
                .getBITagModelDao()
                .queryBuilder()
                .orderBy("name", true)
                .where()
                .eq("feature_id", featureId)
                .and()
                .eq("element_key", "CURRENCY")
                .and()
                .eq("parent_tag_id", secondCityId)
                .queryForFirst();

        // The same message is thrown whichever city is missing, so a caller cannot tell which side
        // failed.
        if (firstCurrencyTag == null || secondCurrencyTag == null)
            throw new NoSuchElementException("Currency not found");

        CurrencyModel firstCity = firstCurrencyTag.getElementKeyModel(CurrencyModel.class);
        firstCity.setStaticDescription(firstCurrencyTag.getDescription());

        CurrencyModel secondCity = secondCurrencyTag.getElementKeyModel(CurrencyModel.class);
        secondCity.setStaticDescription(secondCurrencyTag.getDescription());

        // This check can only run after conversion, because rates and base currency come from the
        // model the tag yields, not from the tag columns queried.
        if (firstCity.getRates() == null || secondCity.getRates() == null ||
                firstCity.getBaseCurrency() == null || secondCity.getBaseCurrency() == null)
            throw new NoSuchElementException("Currency not found");

        return new Pair<>(firstCity, secondCity);
    }
}
