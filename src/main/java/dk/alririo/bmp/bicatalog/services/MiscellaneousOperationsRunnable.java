/*
 * Applies a sync payload's tag ordering to the local products-to-categories table and keeps the
 * payload's media info URL. run stores "mediaInfosURL" in downloadServiceUrl, using an empty
 * string when it is absent. If "edited" is present, run walks its "tags" array and calls
 * updateItemsSortOrder for each tag object. updateItemsSortOrder writes one sort position per item
 * id through the adapter.
 */
package dk.alririo.bmp.bicatalog.services;

import android.content.Context;

import dk.alririo.bmp.bicatalog.db.ProductsToCategoriesTableAdapter;
import dk.alririo.bmp.bicore.log.LogsHandler;

import java.util.concurrent.atomic.AtomicInteger;

import net.sqlcipher.SQLException;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class MiscellaneousOperationsRunnable implements Runnable {


	protected final JSONObject dataObj;
	protected Context c;

	protected String downloadServiceUrl;
	protected final AtomicInteger featureId;

	public MiscellaneousOperationsRunnable(JSONObject dataObj, Context context, int _featureId) {
		this.dataObj = dataObj;
		c = context;
		featureId = new AtomicInteger(_featureId);
	}

	@Override
	public void run() {
		ProductsToCategoriesTableAdapter adapter = new ProductsToCategoriesTableAdapter(c);
		try {
			downloadServiceUrl = dataObj.has("mediaInfosURL") ? dataObj.getString("mediaInfosURL") : "";
			if(dataObj.has("edited")) {
				JSONObject edited = dataObj.getJSONObject("edited");
				if(edited != null && edited.has("tags")) {
					JSONArray tags = edited.getJSONArray("tags");
					JSONObject obj;
					int tagsLen = tags.length();
					// Tags are visited from last to first. The first JSON or database error stops
					// the loop, so tags at lower indexes are left unchanged.
					while (--tagsLen > -1) {
						try {
							obj = tags.getJSONObject(tagsLen);
							if(obj != null)
								updateItemsSortOrder(obj, adapter);
						} catch (JSONException | SQLException e) {
							LogsHandler.logException(e, true);
							break;
						} catch (java.sql.SQLException e) {
							e.printStackTrace();
							break;
						}
					}
				} else {
					// An "edited" object without "tags" lands in the NullPointerException handler
					// below and is only logged.
					throw new NullPointerException("JsonObject inside SYNC data is null");
				}

			}
		} catch (JSONException e) {
			LogsHandler.logException(e, true);
		} catch (NullPointerException n) {
			LogsHandler.logException(n, true);
		}
	}

	private void updateItemsSortOrder(JSONObject obj, ProductsToCategoriesTableAdapter adapter) throws JSONException, java.sql.SQLException {
		// Tag objects lacking "id" or "items" are skipped without any update.
		if(obj.has("id") && obj.has("items")) {
			JSONArray itemsIds = obj.getJSONArray("items");
			long parentTagId = obj.getLong("id");
			if(itemsIds != null && itemsIds.length() > 0) {
				int len = itemsIds.length();
				// Each item's array index becomes its sort order. Items [17, 42, 9] under tag 5
				// give the updates (5, 9, 2), (5, 42, 1) and (5, 17, 0), in that order.
				while (--len > -1)
					adapter.updateSortOrder(parentTagId, itemsIds.getLong(len), len);
			}
		}
	}
}
