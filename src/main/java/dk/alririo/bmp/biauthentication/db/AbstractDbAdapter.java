/*
 * Provides generic create, read, update and delete calls over a RuntimeExceptionDao for one model
 * type, and builds every query on the UserGroupModel column names server_id and element_key. A
 * subclass must assign runtimeExceptionDao in its constructor before any method is called, as
 * UserGroupsTableDbAdapter does. Most methods are synchronized on the adapter instance.
 */
package dk.alririo.bmp.biauthentication.db;

import android.content.Context;

import com.j256.ormlite.dao.RuntimeExceptionDao;
import com.j256.ormlite.stmt.DeleteBuilder;
import com.j256.ormlite.stmt.UpdateBuilder;

import dk.alririo.bmp.biauthentication.models.UserGroupModel;

import java.sql.SQLException;
import java.util.ArrayList;
import java.util.List;

public abstract class AbstractDbAdapter<D> {
	
	public static final String TAG = "AbstractDbAdapter";
	private final String DB_ENCRYPTION_KEY_PASSWORD = "db_enc_password";
	protected RuntimeExceptionDao<D, Long> runtimeExceptionDao;

	private Context mContext;

	private boolean isEncrypted = false;

	public AbstractDbAdapter(Context c) {
		mContext = c;
	}

	public synchronized int deleteRows() throws SQLException {
		return runtimeExceptionDao.deleteBuilder().delete();
	}

	public synchronized long insertRow(D row) {
		// Returns the row count from ORMLite create, not the generated id; ORMLite sets the
		// generated id on row itself.
		return runtimeExceptionDao.create(row);
	}

	/**
	 * for a {@link UserGroupModel} the local id is looked up by its server_id before updating
	 * @throws SQLException if no row with the server_id exists
	 */
	// TODO implement this generic
	public synchronized int updateRow(D row) throws SQLException {
		// A group from the server carries only serverId, so the local _id is copied from the
		// stored row with that serverId before the update by _id. For example, an incoming
		// serverId 42 with a stored row _id 7 gives row id 7, and row 7 is overwritten. The
		// caller's object is changed.
		if(row instanceof UserGroupModel) {
			long serverId = ((UserGroupModel) row).getServerId();
			List<D> rows = runtimeExceptionDao.queryBuilder().where().eq(UserGroupModel.SERVER_ID_COLUMN, serverId).query();
			if(rows == null || rows.isEmpty())
				throw new SQLException("Updated failed, cannot find Element with serverId "+serverId);
			((UserGroupModel) row).setId(((UserGroupModel) rows.get(0)).getId());
			return runtimeExceptionDao.update(row);
		}
		else
			return runtimeExceptionDao.update(row);
	}

	public synchronized int updateRow(long serverId, long newServerId) throws SQLException {
		// Changes server_id from serverId to newServerId and returns the number of rows changed;
		// because server_id is unique, at most one row matches.
		UpdateBuilder<D,Long> updateBuilder = runtimeExceptionDao.updateBuilder();
		updateBuilder.where().eq(UserGroupModel.SERVER_ID_COLUMN, serverId);
		updateBuilder.updateColumnValue(UserGroupModel.SERVER_ID_COLUMN, newServerId);
		return updateBuilder.update();
	}

	public synchronized ArrayList<D> fetchRows() {
		ArrayList<D> data = new ArrayList<D>();
		data.addAll(runtimeExceptionDao.queryForAll());
		return data;
	}

	public synchronized ArrayList<D> fetchRows(long serverId) throws SQLException {
		ArrayList<D> data = new ArrayList<D>();
		data.addAll(runtimeExceptionDao.queryBuilder().where().eq(UserGroupModel.SERVER_ID_COLUMN, serverId).query());
		return data;
	}

	public synchronized int deleteRow(long rowId) throws SQLException {
		DeleteBuilder<D,Long> deleteBuilder = runtimeExceptionDao.deleteBuilder();
		// Matches on server_id, not on the generated _id.
		deleteBuilder.where().eq(UserGroupModel.SERVER_ID_COLUMN, rowId);
		return deleteBuilder.delete();
	}

	public D getRowByElementKey(String elementKey) throws SQLException {
		// queryForFirst returns null when no row has this element key.
		return runtimeExceptionDao.queryBuilder().where().eq(UserGroupModel.ELEMENT_KEY_COLUMN, elementKey).queryForFirst();
	}

}
