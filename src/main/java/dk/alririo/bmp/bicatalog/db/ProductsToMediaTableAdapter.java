/*
 * Links products to media in the item-to-media relation table, using the parent_id and child_id
 * columns, and skips links that already exist.
 */
package dk.alririo.bmp.bicatalog.db;

import android.content.Context;

import dk.alririo.bmp.bicatalog.database.BICatalogDbManager;
import dk.alririo.bmp.bicatalog.models.ItemsToMediaModel;

import java.sql.SQLException;
import java.util.ArrayList;

public class ProductsToMediaTableAdapter extends StandardRelationTableAdapter<ItemsToMediaModel> {


    public ProductsToMediaTableAdapter(Context context) {
        super(context);
        childIdColumn = "child_id";
        parentIdColumn = "parent_id";
        runtimeExceptionDao = BICatalogDbManager.getInstance().getBIItemsToMediaModelDao();
    }


    public synchronized long insertRow(long mediaId, long itemId) {
        try {
            // The lookup passes the item as parent and the media as child. An existing pair
            // returns 0. A lookup SQLException is printed and the insert then proceeds.
            ArrayList<ItemsToMediaModel> models = fetchRows(itemId, mediaId);
            if (!models.isEmpty()) {
                return 0;
            }

        } catch (SQLException e) {
            e.printStackTrace();
        }
        ItemsToMediaModel m = new ItemsToMediaModel(itemId, mediaId);
        return  super.insertRow(m);
    }
}
