/*
 * Builds the list of office services for one city, or for all cities when cityId is -1, from the
 * catalogue tag table. getOffices chooses getForCity or getForAll, then copies the name,
 * description and server id of each tag onto the OfficeModel that the tag yields.
 */
package dk.alririo.tasks;

import android.content.Context;

import dk.alririo.bmp.bicatalog.database.BICatalogDbManager;
import dk.alririo.bmp.bicatalog.models.TagModel;
import dk.alririo.common.rx.SingleUseCase;
import dk.alririo.tripadvisor.models.OfficeModel;
import dk.alririo.tripadvisor.models.ServiceModel;

import java.sql.SQLException;
import java.util.ArrayList;
import java.util.List;

public class GetCityOfficesTask extends SingleUseCase<List<ServiceModel>> {

    private Context context;
    /**
     * -1 means no city filter and selects getForAll.
     */
    private long cityId = -1;

    public GetCityOfficesTask(Context context) {
        this.context = context;
    }

    public GetCityOfficesTask(Context context, long id) {
        this(context);
        cityId = id;
    }

    public void setCityId(long cityId) {
        this.cityId = cityId;
    }

    @Override
    protected List<ServiceModel> executeTask() throws SQLException {
        return getOffices(cityId);
    }

    private List<ServiceModel> getOffices(long cityId) throws SQLException {
        List<ServiceModel> result = new ArrayList<>();
        List<TagModel> tagModels;
        if (cityId != -1) {
            tagModels = getForCity(cityId);
        } else {
            tagModels = getForAll();
        }

        // Each tag is converted inside its own try, so one failing tag is logged and skipped while
        // the rest keep their name order.
        for (TagModel tagModel : tagModels) {
            try {
                OfficeModel officeModel = tagModel.getElementKeyModel(OfficeModel.class);
                officeModel.setName(tagModel.getName());
                officeModel.setDescription(tagModel.getDescription());
                officeModel.setIdentifier(tagModel.getServerId());
                result.add(officeModel);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return result;
    }

    /**
     * Every OFFICE tag across all cities, sorted by name ascending.
     */
    private List<TagModel> getForAll() throws SQLException {
        List<TagModel> tagModels = new ArrayList<>();
        tagModels.addAll(BICatalogDbManager
                .getInstance()
                .getBITagModelDao()
                .queryBuilder()
                .orderBy("name", true)
                .where()
                .eq("element_key", "OFFICE")
                .query()
        );
        return tagModels;
    }

    /**
     * Finds the city's first OFFICES child and returns its children sorted by name. The result is
     * empty when the city has no OFFICES tag.
     */
    private List<TagModel> getForCity(long cityId) throws SQLException {
        List<TagModel> tagModels = new ArrayList<>();
        TagModel officeTag = BICatalogDbManager.getInstance().getBITagModelDao().queryBuilder().where()
                .eq("parent_tag_id", cityId).and().eq("element_key", "OFFICES").queryForFirst();
        if (officeTag != null)
            tagModels.addAll(BICatalogDbManager
                    .getInstance()
                    .getBITagModelDao()
                    .queryBuilder()
                    .orderBy("name", true)
                    .where()
                    .eq("parent_tag_id", officeTag.getServerId())
                    .query()
            );
        return tagModels;
    }
}
