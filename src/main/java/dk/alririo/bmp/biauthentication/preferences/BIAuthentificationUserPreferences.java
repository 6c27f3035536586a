/*
 * Stores the signed-in user's profile and password state on the device. The profile is written as
 * Gson JSON under one key in a private SharedPreferences file and read back key by key with
 * org.json. The password goes to a separate SecurePreferences file, while a boolean flag in the
 * plain file records whether a password has been set. One lazily created instance is shared, and
 * every method takes a Context and looks up its storage afresh on each call.
 */
package dk.alririo.bmp.biauthentication.preferences;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.SharedPreferences;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;

import dk.alririo.bmp.biauthentication.models.UserModel;
import dk.alririo.bmp.bicore.utils.SecurePreferences;

import org.json.JSONException;
import org.json.JSONObject;

public class BIAuthentificationUserPreferences {

	// Keys
	public static final String USER_MODEL_KEY = "user_model";
	public static final String USER_PASSWORD_KEY = "user_password";

	/**
	 * Name of the plain preferences file; setUserHasPassword and isPasswordSet open the same file
	 * directly rather than through getPreferences.
	 */
	private final String USER_PREFERENCES = "biathentication_user_preferences";
	public static final String USER_ENCRYPTED_PREFS = "encrypted_prefs";
	private static BIAuthentificationUserPreferences instance;
	

	public static final String IS_PASSWORD_SET = "IS_PASSWORD_SET";

	private BIAuthentificationUserPreferences() {
	}

	/**
	 * The instance is created on the first call and returned unchanged after that.
	 */
	public static BIAuthentificationUserPreferences getInstance() {
		if (instance == null) {
			instance = new BIAuthentificationUserPreferences();
		}
		return instance;
	}

	private SharedPreferences getPreferences(Context context) {
		return context.getSharedPreferences(USER_PREFERENCES,
				Context.MODE_PRIVATE);
	}

	public SharedPreferences.Editor getPreferencesEditor(Context context) {
		return getPreferences(context).edit();
	}

	@SuppressLint("CommitPrefEdits")
	public void setUser(Context context, UserModel userModel) {
		SharedPreferences.Editor preferencesEditor = getPreferencesEditor(context);
		Gson gson = new GsonBuilder().create();
		// getUserModel reads back only the keys it checks by name, so a JSON key that Gson writes
		// under a different name is left unset on read.
		preferencesEditor.putString(USER_MODEL_KEY, gson.toJson(userModel));
		// apply() updates the in-memory preferences at once and writes to disk in the background,
		// so a following getUserModel already sees the new JSON.
		preferencesEditor.apply();
	}

	public UserModel getUserModel(Context context) {
		SharedPreferences preferences = getPreferences(context);
		UserModel user = null;

		try {
			// The "{}" default means a missing profile yields an empty UserModel, not null. Null
			// comes back only when the stored text is not a JSON object. A later JSONException,
			// for example a non-numeric "userId", returns the model filled only up to that key.
			JSONObject json = new JSONObject(preferences.getString(
					USER_MODEL_KEY, "{}"));
			user = new UserModel();

			if (json.has("userId")) {
				user.setUserId(json.getLong("userId"));
			}
			if (json.has("id")) {
				user.setId(json.getLong("id"));
			}
			if (json.has("name")) {
				user.setName(json.getString("name"));
			}
			if (json.has("username")) {
				user.setUsername(json.getString("username"));
			}
			if (json.has("email")) {
				user.setEmail(json.getString("email"));
			}
			if (json.has("password")) {
				user.setPassword(json.getString("password"));
			}
			if (json.has("phone")) {
				user.setPhone(json.getString("phone"));
			}
			if (json.has("profileImageUrl")) {
				user.setProfileImageUrl(json.getString("profileImageUrl"));
			}
			if (json.has("keyvalues")) {
				user.setKeyvalues(json.getString("keyvalues"));
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return user;
	}

	public void setUserPassword(Context context, String password) {
		// The password is kept in the "encrypted_prefs" file through SecurePreferences, never in
		// the plain file that holds the profile JSON.
		SecurePreferences securePref = SecurePreferences.getInstance(context,
				USER_ENCRYPTED_PREFS, true);
		securePref.put(USER_PASSWORD_KEY, password);
	}

	public String getUserPassword(Context context) {
		SecurePreferences securePref = SecurePreferences.getInstance(context,
				USER_ENCRYPTED_PREFS, true);
		return securePref.getString(USER_PASSWORD_KEY);
	}

	public void clearAllUserPreferences(Context context) {
	}

	public void setUserHasPassword(Context context, boolean value) {
		SharedPreferences sp = context.getSharedPreferences(USER_PREFERENCES,
				Context.MODE_PRIVATE);
		SharedPreferences.Editor editor = sp.edit();
		editor.putBoolean(IS_PASSWORD_SET, value);
		editor.apply();
	}

	public Boolean isPasswordSet(Context context) {
		SharedPreferences prefs = context.getSharedPreferences(USER_PREFERENCES,
				Context.MODE_PRIVATE);
		// Returns false until setUserHasPassword has stored a value.
		return prefs.getBoolean(IS_PASSWORD_SET, false);
	}

}
