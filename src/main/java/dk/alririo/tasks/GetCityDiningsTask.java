/*
 * Builds the list of dining services for one city, or for all cities when cityId is -1, from the
 * catalogue tag table. getDinings chooses getForCity or getForAll, then copies the name,
 * description and server id of each tag onto the DiningModel that the tag yields.
 */
package dk.alririo.tasks;

import android.content.Context;

import dk.alririo.bmp.bicatalog.database.BICatalogDbManager;
import dk.alririo.bmp.bicatalog.models.TagModel;
import dk.alririo.common.rx.SingleUseCase;
import dk.alririo.tripadvisor.models.DiningModel;
import dk.alririo.tripadvisor.models.ServiceModel;

import java.sql.SQLException;
import java.util.ArrayList;
import java.util.List;

public class GetCityDiningsTask extends SingleUseCase<List<ServiceModel>> {

    private Context context;
    /**
     * -1 means no city filter and selects getForAll.
     */
    private long cityId = -1;

    public GetCityDiningsTask(Context context) {
        this.context = context;
    }

    public GetCityDiningsTask(Context context, long id) {
        this(context);
        cityId = id;
    }

    public void setCityId(long cityId) {
        this.cityId = cityId;
    }

    @Override
    protected List<ServiceModel> executeTask() throws SQLException {
        return getDinings(cityId);
    }

    private List<ServiceModel> getDinings(long cityId) throws SQLException {
        List<ServiceModel> result = new ArrayList<>();
        List<TagModel> tagModels;
        if (cityId != -1) {
            tagModels = getForCity(cityId);
        } else {
            tagModels = getForAll();
        }
        // Each tag is converted inside its own try, so a tag that fails to convert is logged and
        // skipped while the rest are still returned, in the name order the query gave.
        for (TagModel tagModel : tagModels) {
            try {
                DiningModel diningModel = tagModel.getElementKeyModel(DiningModel.class);
                diningModel.setName(tagModel.getName());
                diningModel.setDescription(tagModel.getDescription());
                diningModel.setIdentifier(tagModel.getServerId());
                result.add(diningModel);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return result;
    }

    /**
     * Every RESTAURANT tag across all cities, sorted by name ascending.
     */
    private List<TagModel> getForAll() throws SQLException {
        List<TagModel> tagModels = new ArrayList<>();
        tagModels.addAll(BICatalogDbManager
                .getInstance()
                .getBITagModelDao()
                .queryBuilder()
                .orderBy("name", true)
                .where()
                .eq("element_key", "RESTAURANT")
                .query()
        );
        return tagModels;
    }

    /**
     * Finds the city's first child with key RESTAURANTS and returns that tag's children sorted by
     * name. The result is empty when the city has no such tag.
     */
    private List<TagModel> getForCity(long id) throws SQLException {
        List<TagModel> tagModels = new ArrayList<>();
        TagModel restaurantTag = BICatalogDbManager.getInstance().getBITagModelDao().queryBuilder().where()
                .eq("parent_tag_id", id).and().eq("element_key", "RESTAURANTS").queryForFirst();
        if (restaurantTag != null)
            tagModels.addAll(BICatalogDbManager
                    .getInstance()
                    .getBITagModelDao()
                    .queryBuilder()
                    .orderBy("name", true)
                    .where()
                    .eq("parent_tag_id", restaurantTag.getServerId())
                    .query()
            );
        return tagModels;
    }
}
