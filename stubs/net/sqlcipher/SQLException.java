/*
 * Stand-in for SQLCipher's SQLException (the base of its database errors). SQLCipher's native
 * library cannot load on the JVM; see database/SQLiteOpenHelper.
 */
package net.sqlcipher;

public class SQLException extends RuntimeException {

    public SQLException() {
    }

    public SQLException(String message) {
        super(message);
    }
}
