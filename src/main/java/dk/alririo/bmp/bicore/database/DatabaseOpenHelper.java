/*
 * Plain SQLite open helper for the file alririo.db that passes lifecycle events on to registered
 * table managers. Building it points each manager back at this helper, so their DAO calls use it.
 * On first creation each manager creates its tables, on a version change each runs its own
 * upgrade, and on close the helper closes first and then each manager. An SQLException during
 * create or upgrade is logged and rethrown unchecked.
 */
package dk.alririo.bmp.bicore.database;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.util.Log;

import com.j256.ormlite.android.apptools.OrmLiteSqliteOpenHelper;
import com.j256.ormlite.support.ConnectionSource;

import java.sql.SQLException;
import java.util.Arrays;
import java.util.Collection;

public class DatabaseOpenHelper extends OrmLiteSqliteOpenHelper {

    private static final String DATABASE_NAME = "alririo.db";

    private static DatabaseOpenHelper appDatabaseHelper;
    private Collection<AbstractDbManager> dbManagers;

    private DatabaseOpenHelper(Context context, int ormliteConfig, int databaseVersion, AbstractDbManager... dbManager) {
        super(context, DATABASE_NAME, null, databaseVersion, ormliteConfig);

        init(dbManager);
    }

    /**
     * Only the first call builds the helper; later calls return it and ignore their arguments, so
     * managers passed then are never registered.
     */
    public static DatabaseOpenHelper getInstance(Context c, int ormliteConfig, int databaseVersion, AbstractDbManager... dbManager) {
        if (appDatabaseHelper == null) {
            appDatabaseHelper = new DatabaseOpenHelper(c, ormliteConfig, databaseVersion, dbManager);
        }

        return appDatabaseHelper;
    }

    private void init(AbstractDbManager... dbManagers) {
        // The list keeps the varargs order, which is the order used for create, upgrade and close.
        this.dbManagers = Arrays.asList(dbManagers);

        for (AbstractDbManager dbManager : dbManagers) {
            dbManager.setSqliteOpenHelper(this);
        }
    }

    @Override
    public void onCreate(SQLiteDatabase db, ConnectionSource connectionSource) {
        try {
            Log.i(DatabaseOpenHelper.class.getName(), "onCreate");
            createTables(connectionSource);

        } catch (SQLException e) {
            Log.e(DatabaseOpenHelper.class.getName(), "Can't create database", e);
            // Wrapping is needed because this override cannot throw a checked exception.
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
    public void onUpgrade(SQLiteDatabase db, ConnectionSource connectionSource, int oldVersion, int newVersion) {
        try {
            Log.i(DatabaseOpenHelper.class.getName(), "onUpgrade");
            for (AbstractDbManager dbManager : this.dbManagers) {
                dbManager.onUpgrade(oldVersion, newVersion);
            }
        } catch (SQLException e) {
            Log.e(DatabaseOpenHelper.class.getName(), "Can't update databases", e);
            throw new RuntimeException(e);
        }

    }

    @Override
    public void close() {
        super.close();

        for (AbstractDbManager dbManager : this.dbManagers) {
            dbManager.close();
        }
    }
}
