/*
 * Applies server-sent product records to the local database as the product-specific hooks of
 * DbUpdateRunnable. Products link to categories through relationAdapter, with a sort order per
 * link, and to media through secondaryRelationAdapter. Applying a record writes the product row
 * and, for two server versions, rebuilds its category links; id remapping updates the product
 * table and both relations. After the inherited run, a progress message tells the bound service
 * that media downloading follows.
 */
package dk.alririo.bmp.bicatalog.services;

import android.annotation.TargetApi;
import android.content.Context;
import android.os.Build;
import android.os.Message;
import android.util.Log;

import dk.alririo.bmp.bicatalog.BmpConstants;
import dk.alririo.bmp.bicatalog.R;
import dk.alririo.bmp.bicatalog.db.IDbAdapter;
import dk.alririo.bmp.bicatalog.db.ProductsTableDbAdapter;
import dk.alririo.bmp.bicatalog.db.ProductsToCategoriesTableAdapter;
import dk.alririo.bmp.bicatalog.db.ProductsToMediaTableAdapter;
import dk.alririo.bmp.bicatalog.models.ItemModel;
import dk.alririo.bmp.bicore.config.BMPServerVersion;
import dk.alririo.bmp.bicore.log.LogsHandler;

import java.sql.SQLException;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class UpdateDbProductsRunnable extends DbUpdateRunnable<ItemModel, ItemModel> {

	private ProductsToCategoriesTableAdapter relationAdapter;
	private ProductsToMediaTableAdapter secondaryRelationAdapter;

	@TargetApi(Build.VERSION_CODES.DONUT)
	
	public UpdateDbProductsRunnable(final JSONObject data, final Context c, final AbstractBindService service,
			final String updateServiceUrl, final int featureId, ProductsTableDbAdapter mainAdapter, ProductsTableDbAdapter secAdapter,
			final ProductsToCategoriesTableAdapter relationAdapter, final ProductsToMediaTableAdapter secondaryRelationAdapter) {
		super(data, c, service, updateServiceUrl, featureId, mainAdapter, secAdapter);
		this.relationAdapter = relationAdapter;
		this.secondaryRelationAdapter = secondaryRelationAdapter;
	}

	@Override
	public void run() {

		Log.d("BIPersonalCatalog", "UpdateDbProductsRunnable - start");

		super.run();

		// Send a message to the AbstractDatabaseUpdateService, informing the UI
		// This way we can notify the user, that the updating of the mediaItems
		// is starting
		Message m = Message.obtain(null, AbstractDatabaseUpdateService.DATABASE_UPDATE_PROGRESS, new AbstractDatabaseUpdateService.UpdateDatabaseInfo(60,
				c.getResources().getString(R.string.downloading_media_message)));
		// Sent only after the product update finishes; it carries the value 60 and the localized
		// media-downloading text.
		service.sendMessage(m);

		Log.d("BIPersonalCatalog", "UpdateDbProductsRunnable - end");
	}

	@Override
	protected void deleteEntity(IDbAdapter<ItemModel> adapter, long entityServerId) {

		try {
			// Removes the product row and its category links; its media links in
			// secondaryRelationAdapter are not touched here.
			adapter.deleteRow(entityServerId);
			relationAdapter.deleteRow(null, entityServerId);
		} catch (SQLException e) {
			e.printStackTrace();
		}
	}

	@Override
	protected void insertUpdateEntity(IDbAdapter<ItemModel> adapter, JSONObject entityObject) {

		ItemModel productModel;
		JSONArray parentCategories;
		JSONArray sortOrder;
		int categoriesLen = 0;

		try {

			// Records without parentTagIds are skipped entirely, so no product row is written for
			// them.
			if (entityObject.has("parentTagIds")) {
				productModel = new ItemModel();
				productModel.fillFromJson(entityObject);

				// Any exception from updateRow falls back to insertRow.
				try {
					adapter.updateRow(productModel);
				} catch (Exception e) {
					adapter.insertRow(productModel);
				}

				// Category links are rebuilt only for these two server versions; on any other
				// version the product row is written but its links stay as they were.
				if ((BmpConstants.BMP_SERVER_VERSION == BMPServerVersion.BMP_SERVER_V_2_0 || BmpConstants.BMP_SERVER_VERSION == BMPServerVersion.BMP_SERVER_V_2_3_6)
						&& entityObject.has("parentTagIds")) {

					parentCategories = entityObject.getJSONArray("parentTagIds");

					categoriesLen = parentCategories.length();

					sortOrder = null;

					int sortOrderLen = 0;

					if (entityObject.has("sortOrder")) {
						sortOrder = entityObject.getJSONArray("sortOrder");

						sortOrderLen = sortOrder.length();
					}

					// Existing links are removed first so the insert loops below replace them
					// rather than add to them.
					relationAdapter.deleteRow(null, productModel.getServerId());

					// Matching lengths pair each parent with its sortOrder value; otherwise the
					// array index becomes the sort order. For example, parents [5, 9] with
					// sortOrder [3, 1] give (9, 1) and (5, 3); with no sortOrder, 2 differs from 0
					// and they give (9, 1) and (5, 0). Two empty arrays match at 0, and the loop
					// never reads the null sortOrder.
					if (categoriesLen == sortOrderLen) {
						while (--categoriesLen > -1) {
							relationAdapter.insertRow(parentCategories.getLong(categoriesLen), productModel.getServerId(), sortOrder.getInt(categoriesLen));
						}
					} else {
						while (--categoriesLen > -1) {
							relationAdapter.insertRow(parentCategories.getLong(categoriesLen), productModel.getServerId(), categoriesLen);
						}
					}
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	@Override
	protected void insertNewEntityId(IDbAdapter<ItemModel> adapter, JSONObject data) {

		try {
			// A product is the child in category links and the parent in media links, hence the
			// two different update calls.
			long oldId = data.getLong("oldId");
			long newId = data.getLong("newId");

			adapter.updateRow(oldId, newId);
			relationAdapter.updateRelationByChild(oldId, newId);
			secondaryRelationAdapter.updateRelationByParent(oldId, newId);
		} catch (SQLException e) {
			e.printStackTrace();
		} catch (JSONException e) {
			LogsHandler.logException(e, true);
		}

	}

}
