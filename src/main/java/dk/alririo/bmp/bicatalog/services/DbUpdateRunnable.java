package dk.alririo.bmp.bicatalog.services;

import android.annotation.TargetApi;
import android.content.Context;
import android.os.Build;

import com.j256.ormlite.dao.RuntimeExceptionDao;
import com.j256.ormlite.misc.TransactionManager;

import dk.alririo.bmp.bicatalog.database.BICatalogDbManager;
import dk.alririo.bmp.bicatalog.db.IDbAdapter;
import dk.alririo.bmp.bicatalog.models.MediaModel;
import dk.alririo.bmp.bicore.log.LogsHandler;

import java.sql.SQLException;
import java.util.concurrent.Callable;
import java.util.concurrent.atomic.AtomicInteger;

import net.sqlcipher.database.SQLiteException;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
*  Implementation of the <code>Runnable</code> interface to treat the
* update of the database models.
*
* @param <D>
*        Defines the Model that will be received or sent back from server.
* @param <G>
*        Defines a nested Model inside the main Model.
*/
public abstract class DbUpdateRunnable<D, G> implements Runnable {
	/**
	 * The service is not generic here, so getService gives back an untyped result.
	 */
	protected Context c;
	protected final JSONObject dataObj;
	protected final IDbAdapter<D> adapter;
	protected final IDbAdapter<G> secondaryAdapter;
	protected String downloadServiceUrl;
	protected final String tagName;
	protected final AtomicInteger featureId;
	protected AbstractBindService service;

	/**
	 * Constructs an instance of the DbUpdateRunnable.
	 *
	 * @param data
	 *        The JSON object data.
	 * @param c
	 *        The event's context.
	 * @param service
	 *        The service needed for communication.
	 * @param _tagName
	 *        The tag name of the received JSON data.
	 * @param _featureId
	 *        The app feature Id in the solution.
	 * @param _adapter
	 *        The database adapter corresponding to the downloaded data.
	 * @param _secondaryAdapter
	 *        the secondary database adapter.
	 */
	@TargetApi(Build.VERSION_CODES.DONUT)
	public DbUpdateRunnable(final JSONObject data, final Context c,
			final AbstractBindService service, final String _tagName, 
			final int _featureId, 
			final IDbAdapter<D> _adapter,
			final IDbAdapter<G> _secondaryAdapter) {
		super();
		this.dataObj = data;
		this.c = c;
		this.service = service;
		// Wrapped in an AtomicInteger although it is set only once in this class.
		this.featureId = new AtomicInteger(_featureId);
		this.tagName = _tagName;
		this.adapter = _adapter;
		this.secondaryAdapter = _secondaryAdapter;
	}

	@Override
	public void run() {

		// The media DAO is used only for its connection source; the inserted, deleted and edited
		// batches each run in their own transaction on it.
		RuntimeExceptionDao<MediaModel, Long>   mediaModelRuntimeExceptionDao = BICatalogDbManager
				.getInstance().getBIMediaModelDao();

		try {
			// An empty string means the response had no media URL.
			downloadServiceUrl = dataObj.has("mediaInfosURL") ? dataObj
					.getString("mediaInfosURL") : "";
			// The three sections are handled in a fixed order: inserted ids, then deletions, then
			// edits. A failing section's transaction rolls back and the later sections still run.
			if (dataObj.has("insertedIds")
					&& dataObj.getJSONObject("insertedIds").has(
							tagName)) {

				final JSONArray insertedTags = dataObj
						.getJSONObject("insertedIds").getJSONArray(
								tagName);

				try {
					// Start a transaction of all the updates. Do not put
					// editions here, should be put separately
					TransactionManager.callInTransaction(
							mediaModelRuntimeExceptionDao
									.getConnectionSource(),
							new Callable<Void>() {
								@Override
								public Void call() throws Exception {
									int insertedTagsLen = insertedTags.length();
									// Walks from the last element down to 0, so entries are
									// handled in reverse of server order.
									while (--insertedTagsLen > -1) {
										insertNewEntityId(adapter,
												insertedTags
														.getJSONObject(insertedTagsLen));
									}
									return null;
								}
							});
				} catch (SQLException e) {
					e.printStackTrace();
				}
			}
			if (dataObj.has("deleted")
					&& dataObj.getJSONObject("deleted").has(
							tagName)) {
				final JSONArray deletedIds = dataObj.getJSONObject(
						"deleted").getJSONArray(tagName);

				try {
					// Start a transaction of all the updates. Do not put
					// editions here, should be put separately
					TransactionManager.callInTransaction(
							mediaModelRuntimeExceptionDao
									.getConnectionSource(),
							new Callable<Void>() {
								@Override
								public Void call() throws Exception {
									int deletedIdsLen = deletedIds.length();
									while (--deletedIdsLen > -1) {
										deleteEntity(
												adapter,
												deletedIds
														.getLong(deletedIdsLen));
									}
									return null;
								}
							});
				} catch (SQLException e) {
					e.printStackTrace();
				}
			}
			// Edits run last, so an id listed as both deleted and edited is written again by
			// insertUpdateEntity.
			if (dataObj.has("edited")
					&& dataObj.getJSONObject("edited").has(
							tagName)) {
				// Edit the edited entities
				final JSONArray tags = dataObj.getJSONObject(
						"edited").getJSONArray(tagName);
				try {
					TransactionManager.callInTransaction(
							mediaModelRuntimeExceptionDao
									.getConnectionSource(),
							new Callable<Void>() {
								@Override
								public Void call() throws Exception {
									int tagsLen = tags.length();
									while (--tagsLen > -1) {
										insertUpdateEntity(adapter,
												tags.getJSONObject(tagsLen));
									}
									return null;
								}
							});
				} catch (SQLException e) {
					e.printStackTrace();
				}
			}

		} catch (JSONException e) {
			LogsHandler.logException(e, true);
		} catch (android.database.SQLException e) {
			e.printStackTrace();
		} catch (SQLiteException e) {
			e.printStackTrace();
		}
	}

	/**
	 * Inserts the new entity ids upon receiving the insertedIds JSONObject.
	 *
	 * @param adapter
	 *        The corresponding adapter to the entity.
	 * @param idsObject
	 *        The object containing the server and device id for the insertion to
	 *        the local database.
	 */
	protected void insertNewEntityId( final IDbAdapter<D> adapter,
											  final JSONObject idsObject) {
	}

	/**
	 * Deletes the entity upon receiving the deleted array of JSONObjects.
	 *
	 * @param adapter
	 *        The corresponding adapter to the entity.
	 * @param deletedId
	 *        The object containing the deleted id.
	 * @throws java.sql.SQLException
	 *         if the deletion fails.
	 */
	protected abstract void deleteEntity( final IDbAdapter<D> adapter,
			 final long deletedId) throws java.sql.SQLException;

	/**
	 * Inserts/Updates the entity upon receiving the edited array of JSONObjects.
	 *
	 * @param adapter
	 *        The corresponding adapter to the entity.
	 * @param editedData
	 *        The object containing the edited data.
	 */
	protected abstract void insertUpdateEntity( final IDbAdapter<D> adapter,
			 final JSONObject editedData);
}
