/*
 * Holds one shared manager for the ORMLite tables of UserModel and UserGroupModel, and creates,
 * drops and clears both tables through the inherited connection source. Each model has two kinds
 * of DAO, a checked Dao and a RuntimeExceptionDao, and each is fetched on first request and then
 * cached in a field. UserGroupsTableDbAdapter takes the runtime group DAO from this singleton in
 * its constructor.
 */
package dk.alririo.bmp.biauthentication.database;

import com.j256.ormlite.dao.Dao;
import com.j256.ormlite.dao.RuntimeExceptionDao;
import com.j256.ormlite.table.TableUtils;

import dk.alririo.bmp.biauthentication.models.UserGroupModel;
import dk.alririo.bmp.biauthentication.models.UserModel;
import dk.alririo.bmp.bicore.database.AbstractDbManager;

import java.sql.SQLException;

public class BIAuthentificationDbManager extends AbstractDbManager {

	private static BIAuthentificationDbManager dbManager;
	private Dao<UserModel, Long> userModelDao = null;
	private RuntimeExceptionDao<UserModel, Long> userModelRuntimeDao = null;

	private Dao<UserGroupModel, Long> userGroupModelDao = null;
	private RuntimeExceptionDao<UserGroupModel, Long> userGroupModelRuntimeDao =  null;

	private BIAuthentificationDbManager() {
	}

	/**
	 * Creates the single instance lazily on the first call; later calls return the same object.
	 */
	public static BIAuthentificationDbManager getInstance() {
		if(dbManager == null)
			dbManager = new BIAuthentificationDbManager();

		return dbManager;
	}

	@Override
	protected void createTables() throws SQLException {
		TableUtils.createTable(getConnectionSource(), UserModel.class);
		TableUtils.createTable(getConnectionSource(), UserGroupModel.class);
	}

	@Override
	protected void dropTables() throws SQLException {
		// The true argument makes TableUtils ignore errors, so dropping a table that does not
		// exist does not throw.
		TableUtils.dropTable(getConnectionSource(), UserModel.class, true);
		TableUtils.dropTable(getConnectionSource(), UserGroupModel.class, true);
	}

	@Override
	public void clearTables() throws SQLException {
		// Deletes every row but keeps both tables and their schema.
		TableUtils.clearTable(getConnectionSource(), UserModel.class);
		TableUtils.clearTable(getConnectionSource(), UserGroupModel.class);
	}

	@Override
	public void onUpgrade(int oldVersion, int newVersion)
			throws SQLException {
		// add database upgrades here
	}

	@Override
	public void close() {
		// Only the checked DAOs are reset, so the next getUserModelDao or getUserGroupModelDao
		// call fetches them again, while the runtime DAOs stay cached.
		userModelDao = null;
		userGroupModelDao = null;
	}

	public Dao<UserModel, Long> getUserModelDao() throws SQLException {
		if(userModelDao == null)
			userModelDao = getDao(UserModel.class);

		return userModelDao;
	}

	public RuntimeExceptionDao<UserModel, Long> getBIUserModelDao() {
		if(userModelRuntimeDao == null)
			userModelRuntimeDao = getRuntimeExceptionDao(UserModel.class);

		return userModelRuntimeDao;
	}


	public Dao<UserGroupModel, Long> getUserGroupModelDao() throws SQLException {
		if(userGroupModelDao == null)
			userGroupModelDao = getDao(UserGroupModel.class);

		return userGroupModelDao;
	}

	public RuntimeExceptionDao<UserGroupModel, Long> getBIUserGroupModelDao() {
		if(userGroupModelRuntimeDao == null)
			userGroupModelRuntimeDao = getRuntimeExceptionDao(UserGroupModel.class);

		return userGroupModelRuntimeDao;
	}
}
