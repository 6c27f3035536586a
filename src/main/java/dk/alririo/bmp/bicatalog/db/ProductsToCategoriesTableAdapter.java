/*
 * Links products to categories in the tag-to-item relation table, with cat_id as the parent column
 * and prod_id as the child. Each link stores a sort order, and pairs that already exist are
 * skipped.
 */
package dk.alririo.bmp.bicatalog.db;

import android.content.Context;

import dk.alririo.bmp.bicatalog.database.BICatalogDbManager;
import dk.alririo.bmp.bicatalog.models.TagsToItemsModel;

import java.sql.SQLException;
import java.util.ArrayList;

public class ProductsToCategoriesTableAdapter extends StandardRelationTableAdapter<TagsToItemsModel> {

    public ProductsToCategoriesTableAdapter(Context context) {
        super(context);
        childIdColumn = "prod_id";
        parentIdColumn = "cat_id";
        runtimeExceptionDao = BICatalogDbManager.getInstance().getBITagsToItemsModelDao();
    }

    public synchronized long insertRow(long tagId, long itemId, int sortOrder) {
        try {
            // The tag is the parent and the item is the child here. A matching row returns 0
            // without inserting. If the lookup throws, the error is printed and the insert still
            // goes ahead.
            ArrayList<TagsToItemsModel> fetch = fetchRows(tagId, itemId);
            if (!fetch.isEmpty()) {
                return 0;
            }

        } catch (SQLException e) {
            e.printStackTrace();
        }
        TagsToItemsModel m = new TagsToItemsModel();
        m.setParent(tagId);
        m.setChild(itemId);
        m.sortOrder = sortOrder;
        return insertRow(m);
    }




}
