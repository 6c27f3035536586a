package dk.alririo.bmp.bicatalog.db;

import android.content.Context;

import dk.alririo.bmp.bicatalog.database.BICatalogDbManager;
import dk.alririo.bmp.bicatalog.models.TagsToMediaModel;

import java.sql.SQLException;
import java.util.ArrayList;

/**
 * Class that is responsible for relation between category and media
 */
public class CategoriesToMediaTableAdapter extends StandardRelationTableAdapter<TagsToMediaModel> {

	public CategoriesToMediaTableAdapter(Context c) {
		super(c);
		
		childIdColumn = "child_id";
		parentIdColumn = "parent_id";
		
		runtimeExceptionDao = BICatalogDbManager.getInstance().getBITagsToMediaModelDao();
	}
	
	/***
	 * Inserts a relation from the given category to the given media, unless it already exists
	 * @param mediaId
	 * @param tagId
	 * @return
	 */
	public synchronized long insertRow(long mediaId, long tagId) {
		// Note the argument order: the media id comes first here, while the lookup and the row
		// take the tag id first.
		try {
			ArrayList<TagsToMediaModel> list = fetchRows(tagId, mediaId);
			// Returns 0 if the relation already exists, which callers treat as success.
			if (!list.isEmpty()) {
				//This relation already exists
				return 0;
			}
		} catch (SQLException e) {
			e.printStackTrace();
		}
		TagsToMediaModel row = new TagsToMediaModel(tagId, mediaId);
		return super.insertRow(row);
	}
}
