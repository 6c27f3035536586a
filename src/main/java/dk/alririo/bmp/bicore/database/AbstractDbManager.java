/*
 * Base for classes that own a group of tables and reach them through whichever ORMLite open helper
 * was last given to them, plain or SQLCipher. Each setter stores its helper and sets the
 * encryption flag, and getDao, getRuntimeExceptionDao and getConnectionSource then forward to the
 * matching helper. Subclasses supply table creation, dropping, clearing, upgrade and close, which
 * the open helpers call during their own lifecycle.
 */
package dk.alririo.bmp.bicore.database;

import com.j256.ormlite.android.apptools.OrmLiteSqliteOpenHelper;
import com.j256.ormlite.dao.Dao;
import com.j256.ormlite.dao.RuntimeExceptionDao;
import com.j256.ormlite.support.ConnectionSource;

import java.sql.SQLException;

public abstract class AbstractDbManager {

	OrmLiteSqliteOpenHelper sqliteOpenHelper;
	com.j256.ormlite.sqlcipher.android.apptools.OrmLiteSqliteOpenHelper sqliteSqlCipherOpenHelper;
	private boolean isEncrypted = false;

	public AbstractDbManager() {
	}

	public void setSqliteOpenHelper(OrmLiteSqliteOpenHelper databaseHelper) {
		sqliteOpenHelper = databaseHelper;
		isEncrypted = false;
	}

	public void setSqliteOpenHelper(
			com.j256.ormlite.sqlcipher.android.apptools.OrmLiteSqliteOpenHelper databaseHelper) {
		sqliteSqlCipherOpenHelper = databaseHelper;
		isEncrypted = true;
	}

	/**
	 * Until a setter runs, the flag is false and the plain helper field is null, so this call
	 * fails before a helper is registered.
	 */
	public Dao getDao(Class c) throws SQLException {
		if (isEncrypted) {
			return this.sqliteSqlCipherOpenHelper.getDao(c);
		} else {
			return this.sqliteOpenHelper.getDao(c);
		}
	}

	protected RuntimeExceptionDao getRuntimeExceptionDao(Class c) {

		if (isEncrypted) {
			return this.sqliteSqlCipherOpenHelper.getRuntimeExceptionDao(c);
		} else {
			return this.sqliteOpenHelper.getRuntimeExceptionDao(c);
		}
	}

	public ConnectionSource getConnectionSource() {
		if (isEncrypted) {
			return this.sqliteSqlCipherOpenHelper.getConnectionSource();
		} else {
			return this.sqliteOpenHelper.getConnectionSource();
		}
	}

	protected abstract void createTables() throws SQLException;

	protected abstract void dropTables() throws SQLException;

	public abstract void clearTables() throws SQLException;

	public abstract void onUpgrade(int oldVersion, int newVersion)
			throws SQLException;

	public abstract void close();

}
