/*
 * Looks up a city's help content in the local catalog database and turns it into a HelpModelRoot
 * whose items are the help tag's child tags. The lookup first finds the tag with element key
 * "HELP" under the given city. It then loads that tag's children, sorted by name, and maps each
 * child to a HelpModelItem.
 */
package dk.alririo.tasks;

import android.content.Context;

import dk.alririo.bmp.bicatalog.database.BICatalogDbManager;
import dk.alririo.bmp.bicatalog.models.TagModel;
import dk.alririo.common.rx.SingleUseCase;
import dk.alririo.tripadvisor.models.HelpModelItem;
import dk.alririo.tripadvisor.models.HelpModelRoot;

import java.sql.SQLException;
import java.util.ArrayList;
import java.util.List;

public class GetHelpTagsTask extends SingleUseCase<HelpModelRoot> {

    private Context context;
    private long cityId;

    public GetHelpTagsTask(Context context, long cityId) {
        this.context = context;
        this.cityId = cityId;
    }

    /**
     * executeTask reads this field each time it runs, so a new city id applies to the next
     * execution.
     */
    public void setCityId(long cityId) {
        this.cityId = cityId;
    }

    @Override
    protected HelpModelRoot executeTask() throws SQLException {
        return getHelpItem(cityId);
    }

    private HelpModelRoot getHelpItem(long cityId) throws SQLException {
        // Stays null when the city has no HELP child tag, so callers must handle a null result.
        HelpModelRoot result = null;
        // queryForFirst takes only the first match, so if several HELP tags share this parent,
        // only one is used.
        TagModel helpTag = BICatalogDbManager.getInstance()
                .getBITagModelDao().queryBuilder()
                .where().eq("parent_tag_id", cityId).and()
                .eq("element_key", "HELP").queryForFirst();

        if (helpTag != null) {
            result = new HelpModelRoot(helpTag.getServerId(), helpTag.getDescription());
            // Children are looked up by the help tag's server id, not by its local key, because
            // parent_tag_id refers to server ids.
            List<TagModel> tagModels = BICatalogDbManager.getInstance()
                    .getBITagModelDao().queryBuilder().orderBy("name", true)
                    .where().eq("parent_tag_id", helpTag.getServerId())
                    .query();
            List<HelpModelItem> items = new ArrayList<>();
            for (TagModel tagModel : tagModels) {
                HelpModelItem item = new HelpModelItem(tagModel.getServerId(), tagModel.getName(),
                        tagModel.getDescription());
                items.add(item);
            }
            // An empty item list is set when the help tag has no children, so the root still
            // appears with no entries.
            result.setItems(items);
        }
        return result;
    }
}
