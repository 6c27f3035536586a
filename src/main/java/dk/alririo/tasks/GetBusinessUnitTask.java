/*
 * Builds a business unit model, with its terms and conditions, from the catalog tag table. The
 * business unit tag is found by server id and feature, then its first child with element key
 * TermsAndConditions in the same feature; that child's description becomes the terms text. A
 * missing tag at either step fails with NoSuchElementException, while SQL errors propagate as
 * SQLException.
 */
package dk.alririo.tasks;

import dk.alririo.bmp.bicatalog.database.BICatalogDbManager;
import dk.alririo.bmp.bicatalog.models.TagModel;
import dk.alririo.common.rx.SingleUseCase;
import dk.alririo.tripadvisor.models.BusinessUnitModel;

import java.sql.SQLException;
import java.util.NoSuchElementException;

public class GetBusinessUnitTask extends SingleUseCase<BusinessUnitModel> {

    private long businessUnitId;
    private int featureId;

    public GetBusinessUnitTask(int featureId, long businessUnitId) {
        this.featureId = featureId;
        this.businessUnitId = businessUnitId;
    }

    /**
     * Only the business unit id can be changed after construction; featureId stays as set in the
     * constructor.
     */
    public void setBusinessUnitId(long businessUnitId) {
        this.businessUnitId = businessUnitId;
    }

    @Override
    protected BusinessUnitModel executeTask() throws SQLException {
        return getBusinessUnit();
    }

    private BusinessUnitModel getBusinessUnit() throws SQLException {
        TagModel businessUnit = BICatalogDbManager.getInstance().getBITagModelDao().queryBuilder()
                .where().eq("server_id", businessUnitId).and()
                .eq("feature_id", featureId)
                .queryForFirst();

        if (businessUnit == null) {
            throw new NoSuchElementException("BusinessUnit not found");
        }

        // parent_tag_id is matched against the unit's server id, not its local row id.
        TagModel termsAndConditions = BICatalogDbManager.getInstance().getBITagModelDao().queryBuilder()
                .where().eq("element_key", "TermsAndConditions").and()
                .eq("parent_tag_id", businessUnit.getServerId()).and()
                .eq("feature_id", featureId)
                .queryForFirst();

        if (termsAndConditions == null) {
            throw new NoSuchElementException("TermsAndConditions not found for BU " + businessUnit.getName());
        }

        BusinessUnitModel businessUnitModel = new BusinessUnitModel(businessUnit.getServerId(), businessUnit.getName());
        businessUnitModel.setTermsAndConditions(termsAndConditions.getDescription());
        return businessUnitModel;
    }
}
