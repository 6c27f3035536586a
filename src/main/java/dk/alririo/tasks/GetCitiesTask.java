/*
 * Lists the cities of the private catalog feature, sorted by name. The tag with element key CITIES
 * is the parent, and each of its child tags in that feature becomes a CityModel built from the
 * tag's element key model plus the tag's name and server id.
 */
package dk.alririo.tasks;

import android.content.Context;

import dk.alririo.tripadvisor.R;

import dk.alririo.bmp.bicatalog.database.BICatalogDbManager;
import dk.alririo.bmp.bicatalog.models.TagModel;
import dk.alririo.common.rx.SingleUseCase;
import dk.alririo.tripadvisor.models.CityModel;

import java.sql.SQLException;
import java.util.ArrayList;
import java.util.List;

public class GetCitiesTask extends SingleUseCase<List<CityModel>> {

    private Context context;

    public GetCitiesTask(Context context) {
        this.context = context;
    }

    @Override
    protected List<CityModel> executeTask() throws SQLException {
        List<CityModel> cities = new ArrayList<>();
        // SQL errors are printed and caught here, so the caller receives the list as built up to
        // the failure instead of an error, even though the method declares SQLException.
        try {
            // The CITIES parent is matched on element key alone, with no feature filter.
            TagModel citiesTag = BICatalogDbManager.getInstance().getBITagModelDao().queryBuilder().where().eq("element_key", "CITIES").queryForFirst();
            if (citiesTag != null) {
                List<TagModel> citiesTags  = BICatalogDbManager.getInstance().getBITagModelDao().queryBuilder().orderBy("name", true).where().eq("feature_id", context.getResources().getInteger(R.integer.privateCatalogFeatureId)).and().eq("parent_tag_id", citiesTag.getServerId()).query();
                for (TagModel tagModel : citiesTags) {
                    CityModel cityModel = tagModel.getElementKeyModel(CityModel.class);
                    cityModel.setName(tagModel.getName());
                    cityModel.setIdentifier(tagModel.getServerId());
                    cities.add(cityModel);
                }
            }
        } catch (SQLException e) {
            e.printStackTrace();
        }

        return cities;
    }
}
