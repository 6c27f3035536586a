package dk.alririo.bmp.bicatalog.db;

import android.content.Context;

import dk.alririo.bmp.bicatalog.database.BICatalogDbManager;
import dk.alririo.bmp.bicatalog.models.TagsToTagsModel;

import java.sql.SQLException;
import java.util.ArrayList;

/**
 * Used when inserting Category->Category relation in database
 */
public class CategoriesToCategoriesTableAdapter extends StandardRelationTableAdapter<TagsToTagsModel> {

	public CategoriesToCategoriesTableAdapter(Context c) {
		super(c);
		
		childIdColumn = "cat_id";
		parentIdColumn = "parent_id";
		
		runtimeExceptionDao = BICatalogDbManager.getInstance().getBITagsToTagsModelDao();
	}
	
	/***
	 * Inserts a relation from given category id to another category id with the sort order given
	 * @param parentId ID of the parent category
	 * @param childId ID of the child category
	 * @param sortOrder This is the order of the child in relation to it's siblings
	 * @return
	 */
	public synchronized long insertRow(long parentId, long childId, int sortOrder) {
		try {
			// Checks for an existing pair first so repeated calls do not add a duplicate; a failed
			// lookup still goes on to insert.
			ArrayList<TagsToTagsModel> list = fetchRows(parentId, childId);
			if (!list.isEmpty()) {
				//This relation already exists
				return 0;
			}
		} catch (SQLException e) {
			e.printStackTrace();
		}
		
		TagsToTagsModel row = new TagsToTagsModel(parentId, childId);
		row.sortOrder = sortOrder;
		// Calls the single-argument insertRow of the base class, not this overload.
		return insertRow(row);
	}
}
