// Stand-in for the ormlite-sqlcipher library's OrmLiteSqliteOpenHelper, which no package registry here serves.
package com.j256.ormlite.sqlcipher.android.apptools;

import android.content.Context;

import com.j256.ormlite.android.AndroidConnectionSource;
import com.j256.ormlite.dao.Dao;
import com.j256.ormlite.dao.DaoManager;
import com.j256.ormlite.dao.RuntimeExceptionDao;
import com.j256.ormlite.support.ConnectionSource;
import com.j256.ormlite.table.DatabaseTableConfigLoader;

import net.sqlcipher.database.SQLiteDatabase;
import net.sqlcipher.database.SQLiteOpenHelper;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.sql.SQLException;

/**
 * ORMLite helper for the password protected database: the table configurations come from a raw
 * resource, and the DAOs run on ORMLite's Android connection source over the opened database.
 */
public abstract class OrmLiteSqliteOpenHelper extends SQLiteOpenHelper {

	private final String password;
	private AndroidConnectionSource connectionSource;

	public OrmLiteSqliteOpenHelper(Context context, String databaseName, SQLiteDatabase.CursorFactory factory,
			int databaseVersion, int configFileId, String password) {
		super(context, databaseName, factory, databaseVersion);
		this.password = password;
		loadTableConfigs(context, configFileId);
	}

	private static void loadTableConfigs(Context context, int configFileId) {
		InputStream stream = context.getResources().openRawResource(configFileId);
		try {
			BufferedReader reader = new BufferedReader(new InputStreamReader(stream, "UTF-8"), 4096);
			DaoManager.addCachedDatabaseConfigs(DatabaseTableConfigLoader.loadDatabaseConfigFromReader(reader));
		} catch (SQLException | IOException e) {
			throw new IllegalStateException("Could not load the ORMLite table configurations", e);
		} finally {
			try {
				stream.close();
			} catch (IOException e) {
				// nothing more to release
			}
		}
	}

	public abstract void onCreate(SQLiteDatabase database, ConnectionSource connectionSource);

	public abstract void onUpgrade(SQLiteDatabase database, ConnectionSource connectionSource, int oldVersion,
			int newVersion);

	/**
	 * Opens the database on first use; creating or upgrading it runs the table callbacks.
	 */
	public synchronized ConnectionSource getConnectionSource() {
		// Opening the database runs onOpen (after onCreate or onUpgrade when needed), and each of
		// these builds the connection source over that database, so the first call opens the
		// database here with the password. ORMLite's helper instead builds its connection source
		// in the constructor and opens the database only when a connection is first taken.
		if (connectionSource == null) {
			getWritableDatabase(password);
		}
		return connectionSource;
	}

	@Override
	public final void onCreate(SQLiteDatabase database) {
		useDatabase(database);
		onCreate(database, connectionSource);
	}

	@Override
	public final void onUpgrade(SQLiteDatabase database, int oldVersion, int newVersion) {
		useDatabase(database);
		onUpgrade(database, connectionSource, oldVersion, newVersion);
	}

	@Override
	public void onOpen(SQLiteDatabase database) {
		useDatabase(database);
	}

	private synchronized void useDatabase(SQLiteDatabase database) {
		if (connectionSource == null) {
			connectionSource = new AndroidConnectionSource(database.getAndroidDatabase());
		}
	}

	public <D extends Dao<T, ?>, T> D getDao(Class<T> clazz) throws SQLException {
		return DaoManager.createDao(getConnectionSource(), clazz);
	}

	public <D extends RuntimeExceptionDao<T, ?>, T> D getRuntimeExceptionDao(Class<T> clazz) {
		try {
			Dao<T, ?> dao = getDao(clazz);
			@SuppressWarnings({ "unchecked", "rawtypes" })
			D runtimeDao = (D) new RuntimeExceptionDao(dao);
			return runtimeDao;
		} catch (SQLException e) {
			throw new RuntimeException("Could not create the RuntimeExceptionDao of " + clazz, e);
		}
	}

	@Override
	public synchronized void close() {
		super.close();
		if (connectionSource != null) {
			connectionSource.close();
			connectionSource = null;
		}
	}
}
