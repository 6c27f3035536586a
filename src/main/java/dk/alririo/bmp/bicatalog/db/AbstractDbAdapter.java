package dk.alririo.bmp.bicatalog.db;

import android.content.Context;

import com.j256.ormlite.dao.RuntimeExceptionDao;
import com.j256.ormlite.stmt.DeleteBuilder;
import com.j256.ormlite.stmt.QueryBuilder;
import com.j256.ormlite.stmt.SelectArg;
import com.j256.ormlite.stmt.UpdateBuilder;
import com.j256.ormlite.stmt.Where;

import dk.alririo.bmp.bicatalog.models.AbstractBmpModel;

import java.sql.SQLException;
import java.util.ArrayList;
import java.util.List;

/**
 * Defines the abstract that needs to be extended to make the database related functions that every 
 * class database related class needs
 */
public abstract class AbstractDbAdapter<D> {
	public final static String TAG = "AbstractDbAdapter";
	
	/**
	 * Left null here; each subclass constructor must assign it before any method below is called,
	 * or every call fails.
	 */
	protected RuntimeExceptionDao<D, Long> runtimeExceptionDao;
	protected Context mContext;
	
	private final String DB_ENCRYPTION_KEY_PASSWORD = "db_enc_password";
	private boolean isEncrypted = false;
	
	private DeleteBuilder<D, Long> deleteRowBuilder;
	private DeleteBuilder<D, Long> deleteRowsBuilder;
	private QueryBuilder<D, Long> queryBuilderUpdateRow;
	private SelectArg selectArgUpdateRow;
	private SelectArg selectArgIsDeleted;
	private SelectArg selectArgDeleteRow;
	private SelectArg selectArgDeleteRowByParentTag;
	private UpdateBuilder<D, Long> updateBuilderIsDeleted;
	private DeleteBuilder<D, Long> deleteRowByParentTagBuilder;
	
	public AbstractDbAdapter(Context c) {		
		mContext = c;
	}
	
	/***
	 * Simple delete on all entries in adapter's table
	 * @return Integer - Number of affected rows
	 * @throws SQLException 
	 */
	public synchronized int deleteRows() throws SQLException {
		return runtimeExceptionDao.deleteBuilder().delete();
	}
	
	/***
	 * Inserts a new model in the db
	 * @param m model to be inserted
	 * @return Long - The result of the create call on the dao
	 */
	public synchronized long insertRow(D m) {
		return runtimeExceptionDao.create(m);
	}
	
	/***
	 * Updates a model
	 * @param m D model with serverId
	 * @return Integer the number of the affected rows
	 * @throws SQLException 
	 */
	public synchronized int updateRow(D m) throws SQLException {
		if (m instanceof AbstractBmpModel) {
			long serverId = ((AbstractBmpModel) m).getServerId();
			// The query is built once and cached; only the bound argument changes per call, so
			// later calls reuse the same prepared statement.
			if (queryBuilderUpdateRow == null) {
				queryBuilderUpdateRow = runtimeExceptionDao.queryBuilder();
				Where<D, Long> where = queryBuilderUpdateRow.where();
				selectArgUpdateRow = new SelectArg();
				where.eq("server_id", selectArgUpdateRow);
			}
			selectArgUpdateRow.setValue(serverId);
	
				D model = queryBuilderUpdateRow.queryForFirst();
				if (model == null) {
					// Thrown when no stored row has this server id, so an update never silently
					// touches zero rows.
					throw new java.sql.SQLException("Updated failed, cannot find Element with serverId "+serverId);
				}
				// Reuse the local id of the stored row so the dao updates that row
				((AbstractBmpModel) m).setId(((AbstractBmpModel) model).getId());
				
				return runtimeExceptionDao.update(m);
				
		} else {
			return runtimeExceptionDao.update(m);
		}
	}
	
	/**
	 * Renames a row's server id in place; rows with oldServerId get serverId, and the return is
	 * the count changed, zero if none matched.
	 */
	public synchronized int updateRow(long oldServerId, long serverId) throws SQLException {
		UpdateBuilder<D, Long> updateBuilder = runtimeExceptionDao.updateBuilder();
		SelectArg oldServerIdArg = new SelectArg();
		SelectArg newServerIdArg = new SelectArg();
		// The where argument and the new column value use separate SelectArgs, because one bound
		// value cannot serve both places.
		updateBuilder.where().eq("server_id", oldServerIdArg);
		updateBuilder.updateColumnValue("server_id", newServerIdArg);
		oldServerIdArg.setValue(oldServerId);
		newServerIdArg.setValue(serverId);
		return updateBuilder.update();
	}
	
	/***
	 * Returns all the models in the database
	 * @return ArrayList<D>
	 */
	public synchronized ArrayList<D> fetchRows() {
		ArrayList<D> itemModelArrList = new ArrayList<D>();

		itemModelArrList.addAll(runtimeExceptionDao.queryForAll());
		
		return itemModelArrList;
	}
	
	/***
	 * Returns a model from database with the given id
	 * @param id
	 * @return D
	 * @throws SQLException 
	 */
	public synchronized D fetchRow(long id) throws SQLException {
		SelectArg serverIdArg  = new SelectArg();
		Where<D, Long> where = runtimeExceptionDao.queryBuilder().where().eq("server_id", serverIdArg);
		serverIdArg.setValue(id);
		return where.queryForFirst();
	}
	
	/***
	 * Deletes a model from the database
	 * @param id
	 * @return Integer - Number of affected rows
	 * @throws SQLException 
	 */
	public synchronized int deleteRow(long id) throws SQLException {
		// Built lazily and cached like the update query; the synchronized methods keep the shared
		// SelectArg from being rebound mid-call.
		if (deleteRowBuilder == null) {
			deleteRowBuilder = runtimeExceptionDao.deleteBuilder();
			Where<D, Long> where = deleteRowBuilder.where();
			selectArgDeleteRow = new SelectArg();
			where.eq("server_id", selectArgDeleteRow);
		}
		selectArgDeleteRow.setValue(id);
		return deleteRowBuilder.delete();
	}
	
	/**
	 * Soft delete: sets is_deleted to 1 instead of removing the row, and builds a fresh builder on
	 * each call.
	 */
	public synchronized int markForDeleteRow(long id) throws SQLException {
		UpdateBuilder<D, Long> updateBuilder = runtimeExceptionDao.updateBuilder();
		updateBuilder.where().eq("server_id", id);
		updateBuilder.updateColumnValue("is_deleted", 1);
		return updateBuilder.update();
	}
	
	/***
	 * Deletes multiple model from the database that has the given ids
	 * @param ids
	 * @return Integer - Number of affected rows
	 * @throws SQLException 
	 */
	public synchronized int deleteRows(List<Long> ids) throws SQLException {
		if (deleteRowsBuilder == null) {
			deleteRowsBuilder = runtimeExceptionDao.deleteBuilder();
		}
		// The where clause is rebuilt on each call with one IN value per id; for example ids 4, 7 and 9
		// delete up to three rows.
		Where<D, Long> where = deleteRowsBuilder.where();
		where.in("server_id", ids);
		return deleteRowsBuilder.delete();
	}
	
	public synchronized int markForDeleteRows(List<Long> ids) throws SQLException {
		UpdateBuilder<D, Long> updateBuilder = runtimeExceptionDao.updateBuilder();
		updateBuilder.where().in("server_id", ids);
		updateBuilder.updateColumnValue("is_deleted", 1);
		return updateBuilder.update();
	}
	
	/***
	 * Deletes multiple model from the database that has the given parent tag id
	 * @param parentId
	 * @return Integer - Number of affected rows
	 * @throws SQLException 
	 */
	public synchronized int deleteRowByParentTag(long parentId) throws SQLException {
		if (deleteRowByParentTagBuilder == null) {
			deleteRowByParentTagBuilder = runtimeExceptionDao.deleteBuilder();
			Where<D, Long> where = deleteRowByParentTagBuilder.where();
			selectArgDeleteRowByParentTag = new SelectArg();
			where.eq("parent_tag_id", selectArgDeleteRowByParentTag);
		}
		selectArgDeleteRowByParentTag.setValue(parentId);
		return deleteRowByParentTagBuilder.delete();
	}
	
	public synchronized int markForDeleteRowByParentTag(long parentId) throws SQLException {
		// Cached like the delete builders; the is_deleted value is fixed when built, so only the
		// parent id changes between calls.
		if (updateBuilderIsDeleted == null) {
			updateBuilderIsDeleted = runtimeExceptionDao.updateBuilder();
			Where<D, Long> where = updateBuilderIsDeleted.where();
			selectArgIsDeleted = new SelectArg();
			where.eq("parent_tag_id", selectArgIsDeleted);
			updateBuilderIsDeleted.updateColumnValue("is_deleted", 1);
		}
		selectArgIsDeleted.setValue(parentId);
		return updateBuilderIsDeleted.update();
	}
}
