package dk.alririo.bmp.bicatalog.preferences;

import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.content.Context;
import android.content.SharedPreferences;
import android.content.SharedPreferences.Editor;
import android.os.Build;

import dk.alririo.bmp.bicatalog.R;

/**
 * Defines the BICatalog user preferences.
 * 
 */
public class BICatalogUserPreferences {

	// User preferences file name.
	private final String USER_PREFERENCES = "bicatalog_user_preferences";

	/**
	 * Lazily created by getInstance; there is no synchronization, so two threads calling it first
	 * at the same time could each build an instance. All state lives in SharedPreferences, so
	 * either instance reads the same values.
	 */
	private static BICatalogUserPreferences instance = null;

	//
	// public preferences keys.
	//

	// The date of last update of the tag model.
	public static final String LAST_UPDATE_DATE = "last_update_date";
	/**
	 * Never stored under this exact key: a "_" and the feature id are appended, so feature 7 is
	 * stored as "new_sync_last_update_date_7".
	 */
	public static final String NEW_SYNC_LAST_UPDATE_DATE = "new_sync_last_update_date";

	// The date of last update locally (on the device).
	public static final String DEVICE_LAST_UPDATE_DATE = "device_last_update_date";

	// A flag to check whether the embedded application database is previously
	// encrypted or
	// not.
	public static final String IS_DB_ENCRYPTED = "isDbEncrypted";

	// The last inserted value's id that will be used as preferred id for
	// the new inserted values to the categories and/or exercises tables.
	public static final String LAST_INSERTED_CATEGORY_ID = "last_inserted_category_id";
	/**
	 * Media and product ids count downward from negative values. Each getter defaults to -2 while
	 * the increment methods for media and products start from -1, so the first increment on an
	 * empty file stores -2 for those and -3 for categories.
	 */
	public static final String LAST_INSERTED_MEDIA_ID = "last_inserted_media_id";
	/**
	 * The stored key string says "exercise" while the constant is named for products; existing
	 * installs keep their value only while this string stays unchanged.
	 */
	public static final String LAST_INSERTED_PRODUCT_ID = "last_inserted_exercise_id";

	/**
	 * Retrieves the instance of this class.
	 * 
	 * @return the instance.
	 */
	public static BICatalogUserPreferences getInstance() {
		if (instance == null) {
			instance = new BICatalogUserPreferences();
		}

		return instance;
	}

	/**
	 * Defines a private constructor of the class.
	 */
	private BICatalogUserPreferences() {
		super();
	}

	/**
	 * Retrieves the user preferences.
	 * 
	 * @param context
	 *        The context.
	 * @return The user preferences.
	 */
	private SharedPreferences getPreferences( final Context context) {
		// MODE_PRIVATE keeps the file readable only by this app; every accessor goes through this
		// one file name.
		return context.getSharedPreferences(USER_PREFERENCES,
				Context.MODE_PRIVATE);
	}

	/**
	 * Retrieves the user preferences editor.
	 * 
	 * @param context
	 *        The context to retrieve the preferences from.
	 * @return The user preferences editor.
	 */
	public Editor getPreferencesEditor( final Context context) {
		return getPreferences(context).edit();
	}

	/**
	 * Saves the user last update date.
	 * 
	 * @param context
	 *        The context to retrieve the preferences from.
	 * @param date
	 *        The last update date to set as user preference.
	 */
	@SuppressLint("CommitPrefEdits")
	public void setLastUpdate( final Context context,  final String date) {
		final Editor editor = getPreferencesEditor(context);
		editor.putString(LAST_UPDATE_DATE, date);
		editor.apply();
	}

	/**
	 * Saves the user last update date.
	 * 
	 * @param context
	 *        The context to retrieve the preferences from.
	 * @param date
	 *        The last update date to set as user preference.
	 * @param featureId
	 *        The featureId
	 */
	@SuppressLint("CommitPrefEdits")
	@TargetApi(Build.VERSION_CODES.CUPCAKE)
	public void setNewSyncLastUpdate(final Context context, final long date, final int featureId) {
		final Editor editor = getPreferencesEditor(context);
		// The key must be built the same way as in getNewSyncLastUpdate and
		// resetNewSyncLastUpdates, or the values will not match.
		editor.putLong(NEW_SYNC_LAST_UPDATE_DATE.concat("_").concat(String.valueOf(featureId)), date);
		editor.apply();
	}

	/**
	 * Resets the user last update dates to default for all the sync_feature_ids.
	 *
	 * @param context
	 *        The context to retrieve the preferences from.
	 */
	@SuppressLint("CommitPrefEdits")
	@TargetApi(Build.VERSION_CODES.CUPCAKE)
	public void resetNewSyncLastUpdates( final Context context) {
		// Only the ids listed in this resource array are reset; keys for other feature ids keep
		// their stored value.
		final int[] syncFeatureIds = context.getResources().getIntArray(R.array.sync_feature_ids);
		int idsLen = syncFeatureIds.length;

		final Editor editor = getPreferencesEditor(context);
		// Walks the array from the last index down to 0; on an empty array the loop body never
		// runs and apply writes nothing.
		while (--idsLen > -1) {
			editor.putLong(NEW_SYNC_LAST_UPDATE_DATE.concat("_").concat(String.valueOf(syncFeatureIds[idsLen])), 0l);
		}
		editor.apply();
	}

	/**
	 * Sets the time of last update locally (on the device).
	 * 
	 * @param context
	 *        The context to retrieve the preferences from.
	 * @param date
	 *        The latest update locally (on the device).
	 */
	@SuppressLint("CommitPrefEdits")
	public void setDeviceLastUpdate( final Context context,  final long date) {
		final Editor editor = getPreferencesEditor(context);
		editor.putLong(DEVICE_LAST_UPDATE_DATE, date);

		editor.apply();
	}

	/**
	 * Retrieves the last update date from user preferences.
	 * 
	 * @param context
	 *        The context.
	 */
	public String getLastUpdate( final Context context) {
		// Returns an empty string when no date has been saved yet.
		return getPreferences(context).getString(LAST_UPDATE_DATE, "");
	}

	/**
	 * Retrieves the last update date from user preferences.
	 *
	 * @param context
	 *        The context.
	 * @param featureId
	 *        The featureId
	 */
	@TargetApi(Build.VERSION_CODES.DONUT)
	public long getNewSyncLastUpdate(final Context context, final int featureId) {
		// Returns 0 for a feature that was never synced, the same value resetNewSyncLastUpdates
		// writes.
		return getPreferences(context).getLong(NEW_SYNC_LAST_UPDATE_DATE.concat("_").concat(String.valueOf(featureId)), 0);
	}

	/**
	 * Retrieves the date of last update of the local tag model.
	 * 
	 * @param context
	 *        The context to retrieve the preferences from.
	 * @return The latest update locally (on the device).
	 */
	public long getDeviceLastUpdate( final Context context) {
		return getPreferences(context).getLong(DEVICE_LAST_UPDATE_DATE, 0);
	}

	/**
	 * Clears all the user preferences values.
	 * 
	 * @param context
	 *        The context to retrieve the preferences from.
	 */
	public void clearAllUserPreferences( final Context context) {
		final SharedPreferences preferences = getPreferences(context);
		// Removes every key in the file, including the insert-id counters, so those ids restart
		// from their defaults.
		preferences.edit().clear().apply();
	}

	/**
	 * Decrements the last inserted value id to categories table by 1 to be
	 * inserted in the next time.
	 * 
	 * @param context
	 *        The context to retrieve the preferences from.
	 */
	@SuppressLint("CommitPrefEdits")
	public void incrementCategoryLastInsertId( final Context context) {
		final SharedPreferences preferences = getPreferences(context);
		final Editor editor = preferences.edit();

		// Read and write are separate steps, so two calls running at the same time can both store
		// the same value.
		int lastInsertId = preferences.getInt(LAST_INSERTED_CATEGORY_ID, -2);
		lastInsertId--;
		editor.putInt(LAST_INSERTED_CATEGORY_ID, lastInsertId);
		editor.apply();
	}

	/**
	 * Decrements the last inserted value id to media table by 1 to be inserted
	 * in the next time.
	 * 
	 * @param context
	 *        The context to retrieve the preferences from.
	 */
	@SuppressLint("CommitPrefEdits")
	public void incrementMediaLastInsertId( final Context context) {
		final SharedPreferences preferences = getPreferences(context);
		final Editor editor = preferences.edit();

		int lastInsertId = preferences.getInt(LAST_INSERTED_MEDIA_ID, -1);
		lastInsertId--;
		editor.putInt(LAST_INSERTED_MEDIA_ID, lastInsertId);

		editor.apply();
	}

	/**
	 * Decrements the last inserted value id to products table by 1 to be
	 * inserted in the next time.
	 * 
	 * @param context
	 *        The context to retrieve the preferences from.
	 */
	@SuppressLint("CommitPrefEdits")
	public void incrementProductsLastInsertId( final Context context) {
		final SharedPreferences preferences = getPreferences(context);
		final Editor editor = preferences.edit();

		int lastInsertId = preferences.getInt(LAST_INSERTED_PRODUCT_ID, -1);
		lastInsertId--;
		editor.putInt(LAST_INSERTED_PRODUCT_ID, lastInsertId);

		editor.apply();
	}

	/**
	 * Retrieves the last inserted id to categories table.
	 * 
	 * @param context
	 *        The context to retrieve the preferences from.
	 */
	public int getCategoryLastInsertId( final Context context) {
		return getPreferences(context).getInt(LAST_INSERTED_CATEGORY_ID, -2);
	}

	/**
	 * Retrieves the last inserted id to products table.
	 *
	 * @param context
	 *        The context to retrieve the preferences from.
	 */
	public int getProductLastInsertId( final Context context) {
		return getPreferences(context).getInt(LAST_INSERTED_PRODUCT_ID, -2);
	}

	/**
	 * Retrieves the last inserted id to media table.
	 *
	 * @param context
	 *        The context to retrieve the preferences from.
	 */
	public int getMediaLastInsertId( final Context context) {
		return getPreferences(context).getInt(LAST_INSERTED_MEDIA_ID, -2);
	}
}
