package dk.alririo.bmp.bicore.preferences;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.SharedPreferences;

import java.math.BigInteger;
import java.security.SecureRandom;

import dk.alririo.bmp.bicore.utils.SecurePreferences;

/**
 * Holds the shared user preferences
 * 
 */
public class BICoreUserPreferences {
	private static final String IS_LOGGED_IN_KEY = "is_looged_in";
	private static final String USER_ID_KEY = "user_id";
	private static final String COOKIE_KEY = "user_cookie";
	private static final String USER_BASED_APP = "user_based";
	private final String USER_PREFERENCES = "bicore_user_preferences";
	private static final String IS_DB_ENCRYPTED = "isDbEncrypted";
	private static BICoreUserPreferences instance = null;
	private final String DB_ENCRYPTION_KEY_PASSWORD = "db_enc_password";

	private BICoreUserPreferences() {

	}

	/**
	 * Creates only one instance of this class - singleton
	 * @return BICoreUserPreferences the singleton instance
	 */
	public static BICoreUserPreferences getInstance() {
		// Lazy creation without synchronization; two threads calling this together may each build
		// an instance.
		if (instance == null) {
			instance = new BICoreUserPreferences();
		}
		return instance;
	}

	/**
	 * Get the preferences
	 * @param c Context of the application
	 * @return SharedPreferences the shared preferences
	 */
	private SharedPreferences getPreferences(Context c) {
		// All settings share one private preferences file except the database password, which goes
		// to a separate store.
		return c.getSharedPreferences(USER_PREFERENCES, Context.MODE_PRIVATE);
	}

	/**
	 * Returns the editor to edit the preferences
	 * @param context Context
	 * @return SharedPreferences.Editor editor for editing the preferences
	 */
	public SharedPreferences.Editor getPreferencesEditor(Context context) {
		return getPreferences(context).edit();
	}

	/**
	 * Stores whether ACRA is disabled.
	 * @param c application context
	 * @param status boolean
	 */
	@SuppressLint("CommitPrefEdits")
	public void setAcraDisable(Context c, boolean status) {
		SharedPreferences.Editor e = getPreferencesEditor(c);
		e.putBoolean("acra.disable", status);
		// apply writes asynchronously, so a read right after returns the new value from memory,
		// but the write to disk may come later.
		e.apply();
	}

	/**
	 * Sets the information if the system is user based
	 * 
	 * @param c current Context
	 * @param value boolean if the app is user based
	 */
	@SuppressLint("CommitPrefEdits")
	public void setUserBased(Context c, boolean value) {
		SharedPreferences.Editor e = getPreferencesEditor(c);
		e.putBoolean(USER_BASED_APP, value);
		e.apply();
	}

	/**
	 * Checks if the application is user based
	 * @param c Context of the application
	 * @return boolean 
	 */
	public boolean getUserBased(Context c) {
		return getPreferences(c).getBoolean(USER_BASED_APP, false);
	}

	/**
	 * Sets the value if the database is encrypted
	 * @param c Context
	 * @param value not encrypted by default
	 */
	@SuppressLint("CommitPrefEdits")
	public void setIsDbEncrypted(Context c, boolean value) {
		SharedPreferences.Editor e = getPreferencesEditor(c);
		e.putBoolean(IS_DB_ENCRYPTED, value);
		e.apply();		
	}

	/**
	 * Get the information if the database is encrypted
	 * @param c Context
	 * @return boolean if the database should be encrypted
	 */
	public boolean getIsDbEncrypted(Context c) {
		return getPreferences(c).getBoolean(IS_DB_ENCRYPTED, false);
	}

	/**
	 * Sets if the user is logged in
	 * @param c Context
	 * @param isLoggedIn value
	 */
	@SuppressLint("CommitPrefEdits")
	public void setIsLoggedIn(Context c, boolean isLoggedIn) {
		SharedPreferences.Editor e = getPreferencesEditor(c);
		e.putBoolean(IS_LOGGED_IN_KEY, isLoggedIn);
		e.apply();
	}

	/**
	 * Gets if the user is logged in
	 * @param c Context of the application
	 * @return boolean if the user is logged in
	 */
	public boolean getIsLoggedIn(Context c) {
		return getPreferences(c).getBoolean(IS_LOGGED_IN_KEY, false);
	}

	/**
	 * Gets the user id if available and exists in the preferences
	 * @param c Context of the application
	 * @return long the user id
	 */
	public long getUserId(Context c) {
		// A stored id of 0 and a missing id both return 0, so callers cannot tell them apart.
		return getPreferences(c).getLong(USER_ID_KEY, 0);
	}

	/**
	 * Sets the id of the user represented by the specified Id
	 * @param c Context of the application
	 * @param userId long the user id
	 */
	public void setUserId(Context c, long userId) {
		SharedPreferences.Editor e = getPreferencesEditor(c);
		e.putLong(USER_ID_KEY, userId);
		e.apply();
	}

	/**
	 * Sets the user cookies for the http transport
	 * @param c a Context of the activity 
	 * @param cookie String the cookie
	 */
	@SuppressLint("CommitPrefEdits")
	public void setCookie(Context c, String cookie) {
		SharedPreferences.Editor e = getPreferencesEditor(c);
		e.putString(COOKIE_KEY, cookie);
		e.apply();
	}

	/**
	 * Get the cookie from the shared preferences
	 * @param c Context of the app
	 * @return String the cookie
	 */
	public String getCookie(Context c) {
		// A missing cookie returns an empty string, never null.
		return getPreferences(c).getString(COOKIE_KEY, "");
	}

	/**
	 * Get the database password or generate new one 
	 * @param c Context
	 * @return String db pass
	 */
	public String getDbPassword(Context c) {
		SecurePreferences prefs = SecurePreferences.getInstance(c, "user_private_preferences", true);
		String password;
		// Once generated, the password is reused on every later call, so the same database stays
		// openable.
		if(prefs.containsKey(DB_ENCRYPTION_KEY_PASSWORD)) {
			password = prefs.getString(DB_ENCRYPTION_KEY_PASSWORD);
		} else {
			// 130 random bits printed in base 32 give a string of up to 26 characters.
			password = new BigInteger(130, new SecureRandom()).toString(32);
			prefs.put(DB_ENCRYPTION_KEY_PASSWORD, password);
		}
		
		// Covers a stored key whose value reads back as null.
		if(password == null) {
			password = "default";
		}
		
		return password;
	}

	public void clearAllUserPreferences(Context c) {
	}


}
