/*
 * SQLCipher-encrypted counterpart of the plain open helper, opening the same alririo.db file with
 * a password and passing create, upgrade and close events to each registered manager in order.
 * Building it points every manager at this helper, switching them to encrypted DAO access. The
 * shared instance is held only through a weak reference, so once no caller holds it strongly it
 * may be collected, and the next getInstance call builds a new helper and registers the managers
 * again. Create and upgrade failures are logged and rethrown unchecked.
 */
package dk.alririo.bmp.bicore.database;

import android.content.Context;
import android.util.Log;

import com.j256.ormlite.sqlcipher.android.apptools.OrmLiteSqliteOpenHelper;
import com.j256.ormlite.support.ConnectionSource;

import java.lang.ref.WeakReference;
import java.sql.SQLException;
import java.util.Arrays;
import java.util.Collection;

public class EncryptedDatabaseHelper extends OrmLiteSqliteOpenHelper {

	private static final String DATABASE_NAME = "alririo.db";

	private static WeakReference<EncryptedDatabaseHelper> appDatabaseHelper;
	private Collection<AbstractDbManager> dbManagers;

	private EncryptedDatabaseHelper(Context context, int ormliteConfig, int databaseVersion,
			String databasePassword, AbstractDbManager... dbManager) {
		// The password goes to the SQLCipher helper, which needs it to open the database.
		super(context, DATABASE_NAME, null, databaseVersion, ormliteConfig, databasePassword);

		init(dbManager);
	}

	public static EncryptedDatabaseHelper getInstance(Context c, int ormliteConfig, int databaseVersion, String databasePassword, AbstractDbManager... dbManager) {
		// A new helper is built when none was made yet or the earlier one was collected; otherwise
		// the existing one is returned and these arguments, password included, are ignored.
		if (null == EncryptedDatabaseHelper.appDatabaseHelper || null == EncryptedDatabaseHelper.appDatabaseHelper.get()) {
			EncryptedDatabaseHelper.appDatabaseHelper = new WeakReference<EncryptedDatabaseHelper>(new EncryptedDatabaseHelper(c, ormliteConfig, databaseVersion, databasePassword, dbManager));
		}
		return EncryptedDatabaseHelper.appDatabaseHelper.get();
	}


	private void init(AbstractDbManager... dbManagers) {
		this.dbManagers = Arrays.asList(dbManagers);
		for (AbstractDbManager dbManager : dbManagers) {
			dbManager.setSqliteOpenHelper(this);
		}
	}

	@Override
	public void onCreate(net.sqlcipher.database.SQLiteDatabase database, ConnectionSource connectionSource) {
		try {
			Log.i(EncryptedDatabaseHelper.class.getName(), "onCreate");
			createTables(connectionSource);
		} catch (SQLException e) {
			Log.e(EncryptedDatabaseHelper.class.getName(), "Can't create database", e);
			throw new RuntimeException(e);
		}
	}

	/**
	 * Create tables off all registered database managers
	 *
	 * @param connectionSource
	 * @throws java.sql.SQLException
	 */
	protected void createTables(ConnectionSource connectionSource) throws SQLException {
		for (AbstractDbManager dbManager : this.dbManagers) {
			dbManager.createTables();
		}
	}

	@Override
	public void onUpgrade(net.sqlcipher.database.SQLiteDatabase db, ConnectionSource connectionSource, int oldVersion, int newVersion) {
		try {
			Log.i(EncryptedDatabaseHelper.class.getName(), "onUpgrade");
			for (AbstractDbManager dbManager : this.dbManagers) {
				// As in DatabaseOpenHelper, each manager migrates its own tables, so stored data
				// is kept.
				dbManager.onUpgrade(oldVersion, newVersion);
			}
		} catch (SQLException e) {
			Log.e(EncryptedDatabaseHelper.class.getName(), "Can't update databases", e);
			throw new RuntimeException(e);
		}
	}

	@Override
	public void close() {
		// The helper closes its own connection before any manager's close runs.
		super.close();

		for (AbstractDbManager dbManager : this.dbManagers) {
			dbManager.close();
		}
	}
}
