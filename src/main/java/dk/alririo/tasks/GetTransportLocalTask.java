/*
 * Finds a city's local transport entry in the catalog database. It first looks up the city's child
 * tag with element key "TRANSPORT", then the child of that tag named "Local". The result is null
 * when either tag is missing or a query throws SQLException.
 */
package dk.alririo.tasks;

import android.content.Context;

import dk.alririo.bmp.bicatalog.database.BICatalogDbManager;
import dk.alririo.bmp.bicatalog.models.TagModel;
import dk.alririo.common.rx.SingleUseCase;

import java.sql.SQLException;

public class GetTransportLocalTask extends SingleUseCase<TagModel> {

    private Context context;

    private long cityId;

    public GetTransportLocalTask(Context context, long cityId) {
        this.context = context;
        this.cityId = cityId;
    }

    public void setCityId(long cityId) {
        this.cityId = cityId;
    }

    @Override
    protected TagModel executeTask() throws Exception {
        TagModel result = null;
        // Both lookups use queryForFirst, so if duplicates exist, only the first row at each level
        // is used.
        try {
            TagModel transportTag = BICatalogDbManager.getInstance()
                    .getBITagModelDao().queryBuilder()
                    .where().eq("parent_tag_id", cityId).and()
                    .eq("element_key", "TRANSPORT").queryForFirst();
            if (transportTag != null) {
                result = BICatalogDbManager.getInstance()
                        .getBITagModelDao().queryBuilder()
                        .where().eq("parent_tag_id", transportTag.getServerId()).and()
                        .eq("name", "Local").queryForFirst();
            }
        } catch (SQLException e) {
            e.printStackTrace();
        }
        return result;
    }
}
