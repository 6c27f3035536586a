/*
 * Loads the travel policy of a business unit from the catalog database within one catalog feature.
 * First it finds the business unit tag by server id and feature id. Then it finds that unit's
 * child tag with element key "TravelPolicy" in the same feature. From this tag it builds a
 * TravelPolicyModel out of the description and an optional attached file name. A missing unit or
 * policy throws NoSuchElementException, so the Single fails rather than emitting null.
 */
package dk.alririo.tasks;

import com.google.gson.GsonBuilder;

import dk.alririo.bmp.bicatalog.database.BICatalogDbManager;
import dk.alririo.bmp.bicatalog.models.TagModel;
import dk.alririo.common.rx.SingleUseCase;
import dk.alririo.tripadvisor.models.TravelPolicyModel;

import java.sql.SQLException;
import java.util.HashMap;
import java.util.NoSuchElementException;

public class GetTravelPolicyTask extends SingleUseCase<TravelPolicyModel> {

    private int featureId;

    private long businessUnitId;

    public GetTravelPolicyTask(int featureId, long businessUnitId) {
        this.featureId = featureId;
        this.businessUnitId = businessUnitId;
    }

    /**
     * Both setters change the filters used on the next execution; no query runs until executeTask
     * is called.
     */
    public void setFeatureId(int featureId) {
        this.featureId = featureId;
    }

    public void setBusinessUnitId(long businessUnitId) {
        this.businessUnitId = businessUnitId;
    }

    @Override
    protected TravelPolicyModel executeTask() throws Exception {
        return getTravelPolicy();
    }

    private TravelPolicyModel getTravelPolicy() throws SQLException {

        TagModel businessUnit = BICatalogDbManager.getInstance()
                .getBITagModelDao().queryBuilder()
                .where().eq("server_id", businessUnitId).and()
                .eq("feature_id", featureId)
                .queryForFirst();

        // Checked before the second query because the policy lookup needs the unit's server id as
        // its parent id.
        if (businessUnit == null) {
           throw new NoSuchElementException("BusinessUnit not found");
        }

        // The feature id filter is applied again here, so a policy tag under the same parent but
        // in another feature is not matched.
        TagModel travelPolicy = BICatalogDbManager.getInstance()
                .getBITagModelDao().queryBuilder()
                .where().eq("element_key", "TravelPolicy")
                .and().eq("parent_tag_id", businessUnit.getServerId())
                .and().eq("feature_id", featureId)
                .queryForFirst();

        if (travelPolicy == null) {
            throw new NoSuchElementException("TravelPolicy not found for BU " + businessUnit.getName());
        }

        new GsonBuilder().create();
        // The element-key data is read as a generic map, so only the "attachedFile" key is picked
        // out.
        HashMap<String, Object> keyValues = travelPolicy.getElementKeyModel(HashMap.class);
        // When the map has no "attachedFile" key, the model is built with a null file. The value
        // is cast to String, so it must be stored as text.
        TravelPolicyModel travelPolicyModel = new TravelPolicyModel(travelPolicy.getDescription(),
                keyValues.containsKey("attachedFile") ?
                        (String)keyValues.get("attachedFile") : null);

        return travelPolicyModel;
    }
}
