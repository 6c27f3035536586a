/*
 * Stand-in for SQLCipher's SQLiteException: thrown when the database cannot be opened.
 */
package net.sqlcipher.database;

import net.sqlcipher.SQLException;

public class SQLiteException extends SQLException {

    public SQLiteException(String message) {
        super(message);
    }
}
