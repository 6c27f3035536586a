/*
 * Loads, on a background thread, the media records linked under one catalog tag and returns them
 * as a list to the loader framework. It finds the tag by its element key. It then selects the
 * media whose server ids appear as child ids of that tag in the tag-to-media link table.
 */
package dk.alririo.tripadvisor.loaders;

import android.content.Context;

import com.j256.ormlite.stmt.QueryBuilder;

import dk.alririo.bmp.bicatalog.database.BICatalogDbManager;
import dk.alririo.bmp.bicatalog.database.CatalogManager;
import dk.alririo.bmp.bicatalog.models.MediaModel;
import dk.alririo.bmp.bicatalog.models.TagModel;
import dk.alririo.bmp.bicatalog.models.TagsToMediaModel;
import dk.alririo.bmp.bicore.loaders.AbstractLoader;

import java.sql.SQLException;
import java.util.ArrayList;
import java.util.List;

public final class PhotosDataLoader extends AbstractLoader<MediaModel> {

    public PhotosDataLoader(Context context) {
        super(context);
    }

    @Override
    public ArrayList<MediaModel> loadInBackground() {
        ArrayList<MediaModel> strategies = new ArrayList<>();
        try {
            // If no tag is found, the query is skipped and an empty list is returned.
            TagModel imagesRootTag = CatalogManager.getTagByElementKey("imagesRootTag");
            if (imagesRootTag != null) {
                QueryBuilder<TagsToMediaModel, Long> tagsToMediaModelLongQueryBuilder = BICatalogDbManager.getInstance().getTagsToMediaModelDao().queryBuilder();
                tagsToMediaModelLongQueryBuilder.selectColumns("child_id");
                // The subquery keeps only the child_id column so it can feed the in() clause
                // below.
                tagsToMediaModelLongQueryBuilder.where().eq("parent_id", imagesRootTag.getServerId());

                QueryBuilder<MediaModel, Long> postQb = BICatalogDbManager.getInstance().getBIMediaModelDao().queryBuilder();

                List<MediaModel> mediaModels = postQb.where().in("server_id", tagsToMediaModelLongQueryBuilder).query();

                strategies.addAll(mediaModels);
            }

        } catch (SQLException e) {
            // On a database error the stack trace is printed and the list is returned still empty,
            // because addAll runs only after a query succeeds.
            e.printStackTrace();
        }
        return strategies;
    }
}
