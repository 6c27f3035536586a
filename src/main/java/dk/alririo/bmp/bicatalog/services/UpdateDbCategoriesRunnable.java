package dk.alririo.bmp.bicatalog.services;

import android.annotation.TargetApi;
import android.content.Context;
import android.os.Build;
import android.os.Message;
import android.util.Log;

import dk.alririo.bmp.bicatalog.BmpConstants;
import dk.alririo.bmp.bicatalog.R;
import dk.alririo.bmp.bicatalog.db.CategoriesTableDbAdapter;
import dk.alririo.bmp.bicatalog.db.CategoriesToMediaTableAdapter;
import dk.alririo.bmp.bicatalog.db.IDbAdapter;
import dk.alririo.bmp.bicatalog.db.ProductsTableDbAdapter;
import dk.alririo.bmp.bicatalog.db.ProductsToCategoriesTableAdapter;
import dk.alririo.bmp.bicatalog.models.ItemModel;
import dk.alririo.bmp.bicatalog.models.TagModel;
import dk.alririo.bmp.bicatalog.models.TagsToItemsModel;
import dk.alririo.bmp.bicore.config.BMPServerVersion;
import dk.alririo.bmp.bicore.log.LogsHandler;

import java.sql.SQLException;
import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 
 * The runnable class to parse the json data and update it in the database for
 * the categories table.
 * 
 * 
 */
public class UpdateDbCategoriesRunnable extends DbUpdateRunnable<TagModel, ItemModel> {

    private ProductsToCategoriesTableAdapter relationAdapter;
    private CategoriesToMediaTableAdapter secondaryRelationAdapter;

    /**
     * Constructor
     * 
     * @param responseObject
     *            The json data from the server.
     * @param c
     *            The context
     * @param service
     *            The background service
     * @param path
     *            The path of the json data
     * @param featureId
     *            The id of the feature
     * @param adapter
     *            The object of {@link AbstractDbAdapter} class for categories
     *            table
     * @param secAdapter
     *            The object of {@link AbstractDbAdapter} class for products
     *            table
     * @param relationAdapter
     *            The object of {@link ProductsToCategoriesTableAdapter} class
     * @param categoriesToMediaTableAdapter
     *            The object of {@link CategoriesToMediaTableAdapter} class
     */
    @TargetApi(Build.VERSION_CODES.DONUT)
    public UpdateDbCategoriesRunnable(JSONObject responseObject, Context c,
            AbstractBindService service, String path, int featureId,
            CategoriesTableDbAdapter adapter, ProductsTableDbAdapter secAdapter,
            ProductsToCategoriesTableAdapter relationAdapter, CategoriesToMediaTableAdapter categoriesToMediaTableAdapter) {
        super(responseObject, c, service, path, featureId, adapter, secAdapter);
        this.relationAdapter = relationAdapter;
        this.secondaryRelationAdapter = categoriesToMediaTableAdapter;

    }

    /**
     * Override run method to update data in db for categories table. Afterwards
     * it reports the download progress of the items to the service.
     */
    @Override
    public void run() {

        Log.d("BIPersonalCatalog", "UpdateDbCategoriesRunnable - start");

        super.run();

        // DATABASE_UPDATE_PROGRESS with progress 30 is sent only after the base class run finished,
        // so it reports the tags as done and items as next.
        Message m = Message.obtain(null, AbstractDatabaseUpdateService.DATABASE_UPDATE_PROGRESS, new AbstractDatabaseUpdateService.UpdateDatabaseInfo(30,
                c.getResources().getString(R.string.downloading_items_message)));
        service.sendMessage(m);

        Log.d("BIPersonalCatalog", "UpdateDbCategoriesRunnable - end");

    }

    /**
     * Override function from the parent class to delete the data from the
     * database.
     */
    @Override
    protected void deleteEntity(IDbAdapter<TagModel> adapter, long serverId) {
        try {
            ArrayList<TagsToItemsModel> relations = relationAdapter
                    .fetchRows(serverId, null);

            // Also removes rows whose parent tag is this tag. Any failure is printed and the rest
            // of the deletion is skipped.
            adapter.deleteRow(serverId);
            adapter.deleteRowByParentTag(serverId);
            
            relationAdapter.deleteRow(serverId, null);
            
            for(TagsToItemsModel rel : relations){
                if(relationAdapter.countRelationsByChildId(rel.getChild()) <= 0){
                    secondaryAdapter.deleteRow(rel.getChild());
                }
            }
            
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Override function from the parent class to update or insert the data of a
     * Category.
     */
    @Override
    protected void insertUpdateEntity(IDbAdapter<TagModel> adapter, JSONObject entityObject) {
        // Update is tried first and any exception from it falls back to insert, so an update
        // failure of another kind can also end up as an insert attempt. With server 1.5, a
        // successful update also clears the tag's item links.
        try {
            TagModel model = new TagModel();
            model.setFeatureId(featureId.get());
            model.fillFromJson(entityObject);
            try {
                // -1 is written for every tag from the server before it is stored, replacing
                // whatever collapsed value was there.
                model.setCollapsed(-1);
				adapter.updateRow(model);
				if (BmpConstants.BMP_SERVER_VERSION == BMPServerVersion.BMP_SERVER_V_1_5) {
					relationAdapter.deleteRow(model.getServerId(), null);
				}
            } catch (Exception e) {
                adapter.insertRow(model);
            }
            if (entityObject.has("items")) {
                JSONArray items = entityObject.getJSONArray("items");
                int len = items.length();
                if (BmpConstants.BMP_SERVER_VERSION == BMPServerVersion.BMP_SERVER_V_1_5) {
                    relationAdapter.deleteRow(model.getServerId(), null);
                    // Links are inserted from the last item to the first, each with its array
                    // index as the position, so the positions still match the server order.
                    while (--len > -1) {
                        relationAdapter.insertRow(model.getServerId(), items.getLong(len), len);
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * To insert the new entity id.
     */
    @Override
    protected void insertNewEntityId(IDbAdapter<TagModel> adapter, JSONObject idsObject) {
        long oldId;
        long newId;
        try {
            oldId = idsObject.getLong("oldId");
            newId = idsObject.getLong("newId");
            adapter.updateRow(oldId, newId);
            ((CategoriesTableDbAdapter) adapter).updateRowParentTag(oldId, newId);
            relationAdapter.updateRelationByParent(oldId, newId);
            secondaryRelationAdapter.updateRelationByParent(oldId, newId);
        } catch (JSONException e) {
            LogsHandler.logException(e, true);
        } catch (SQLException e) {
            e.printStackTrace();
        }
    }

}
