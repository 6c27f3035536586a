/*
 * Stand-in for SQLCipher's SQLiteDatabase: an open database of Android's own SQLite (SQLCipher's
 * native library cannot load on the JVM, so nothing is encrypted).
 */
package net.sqlcipher.database;

public class SQLiteDatabase {

    /**
     * Makes the cursors of queries; only null (the default cursors) is handed in.
     */
    public interface CursorFactory {
    }

    private final android.database.sqlite.SQLiteDatabase database;

    SQLiteDatabase(android.database.sqlite.SQLiteDatabase database) {
        this.database = database;
    }

    /**
     * @return the Android database this one runs on, for ORMLite's Android connection source
     */
    public android.database.sqlite.SQLiteDatabase getAndroidDatabase() {
        return database;
    }
}
