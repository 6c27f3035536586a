/*
 * Picks the encrypted or plain open helper from a stored user preference, passing the stored
 * password to the encrypted one, and registers the given managers with the chosen helper.
 */
package dk.alririo.bmp.bicore.database;

import android.content.Context;

import dk.alririo.bmp.bicore.preferences.BICoreUserPreferences;

public class AppDatabaseHelper {
	public static void initDatabaseOpenHelper(Context c, int ormliteConfig, int databaseVersion, AbstractDbManager... dbManager) {
		if (BICoreUserPreferences.getInstance().getIsDbEncrypted(c)) {
			// initialize database open helper
			EncryptedDatabaseHelper.getInstance(c, ormliteConfig, databaseVersion,
					BICoreUserPreferences.getInstance().getDbPassword(c), dbManager);
		} else {
			// initialize database open helper
			DatabaseOpenHelper.getInstance(c, ormliteConfig, databaseVersion, dbManager);
		}

	}
}
