/*
 * Keeps this app's per-user settings in one private SharedPreferences file and reads them back
 * through a single shared instance. Each getter reads the file through the passed Context and
 * returns a fixed default when its key is absent. Each setter writes through a fresh editor and
 * ends with apply(), so the new value is visible in memory at once while the disk write happens in
 * the background. The home city falls back to a separately stored default city when no home city
 * id is saved. The two clear methods remove only selected keys, and the full clear also clears the
 * catalog module's preferences.
 */
package dk.alririo.tripadvisor.preferences;

import android.content.Context;
import android.content.SharedPreferences;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;

import dk.alririo.bmp.bicatalog.preferences.BICatalogUserPreferences;
import dk.alririo.tripadvisor.models.CityModel;

public class UserPreferences {
    /**
     * Created on the first getInstance call; it holds only key strings and no Context, so any
     * Context can be passed to its methods.
     */
    private static UserPreferences instance;
    /**
     * Name of the preferences file that holds every key below; changing it would leave values
     * already stored under the old name unreadable here.
     */
    private final String USER_PREFERENCES = "ta_user_preferences";
    private final String CONFIGURATION_ID = "CONFIGURATION_ID";
    private final String DEFAULT_HOME_CITY_ID = "DEFAULT_HOME_CITY_ID";
    private final String DEFAULT_HOME_CITY_NAME = "DEFAULT_HOME_CITY_NAME";
    private final String HOME_CITY_ID = "HOME_CITY_ID";
    private final String HOME_CITY_NAME = "HOME_CITY_NAME";

    private final String SAVED_VERSION_CODE = "SAVED_VERSION_CODE";
    private final String SHOW_TERMS_OF_USE = "SHOW_TERMS_OF_USE";

    private final String AZURE_CLIENT = "AZURE_CLIENT";
    private final String AZURE_EMAIL = "AZURE_EMAIL";
    private final String AZURE_AUTHORITY = "AZURE_AUTHORITY";
    private final String AZURE_RESOURCE_ID = "AZURE_RESOURCE_ID";
    private final String CLEAR_USER_DATA = "CLEAR_USER_DATA";

    private final String OLD_DEVICE_PUSH_TOKEN = "OLD_DEVICE_PUSH_TOKEN";
    private final String DEVICE_PUSH_TOKEN = "DEVICE_PUSH_TOKEN";

    private final String DO_TOKEN_REFRESH_FLOW = "DO_TOKEN_REFRESH_FLOW";

    private final String GLOBAL_CHAT_STATUS = "GLOBAL_CHAT_STATUS";
    private final String MESSAGE_NOTIFICATION_STATUS = "MESSAGE_NOTIFICATION_STATUS";

    private final String COLLEAGUES_CITY_ID = "COLLEAGUES_CITY_ID";
    private final String COLLEAGUES_CITY_NAME = "COLLEAGUES_CITY_NAME";
    private final String COLLEAGUES_COUNTRY_NAME = "COLLEAGUES_COUNTRY_NAME";

    private final String POLICY_FILE_PATH = "POLICY_FILE_PATH";
    private final String PREFERRED_CALENDAR_ACCOUNT_NAME = "PREFERRED_CALENDAR_ACCOUNT_NAME";


    /**
     * Creates the instance on first use and returns that same object on every later call.
     */
    public static UserPreferences getInstance(){
        if(instance==null){
            instance = new UserPreferences();
        }
        return instance;
    }

    /**
     * MODE_PRIVATE keeps the file readable only by this app; Android returns the same cached
     * SharedPreferences object for the same name, so calling this per access is cheap.
     */
    private SharedPreferences getPreferences(Context context){
        return context.getSharedPreferences(USER_PREFERENCES, Context.MODE_PRIVATE);
    }

    private SharedPreferences.Editor getPreferencesEditor(Context context){
        return getPreferences(context).edit();
    }

    /**
     * An id of 0 means no home city is saved, because 0 is the getLong default. With nothing
     * saved, cityID is 0 and the default home city is returned, which is itself id 0 and name ""
     * if that was never set either. A city stored with identifier 0 is therefore read as unset.
     */
    public CityModel getHomeCity(Context context){
        SharedPreferences preference = getPreferences(context);
        long cityID = preference.getLong(HOME_CITY_ID, 0);
        CityModel cityModel;
        if(cityID != 0){
            cityModel = new CityModel();
            cityModel.setIdentifier(cityID);
            cityModel.setName(preference.getString(HOME_CITY_NAME, ""));
        }else{
            cityModel = getDefaultHomeCity(context);
        }
        return cityModel;
    }
    /**
     * city must be non-null. Id and name go through one editor, so both are applied together; a
     * null name clears the name key, which then reads back as "".
     */
    public void setHomeCity(Context context, CityModel city){
        SharedPreferences.Editor editor = getPreferencesEditor(context);

        editor.putLong(HOME_CITY_ID, city.getIdentifier());
        editor.putString(HOME_CITY_NAME, city.getName());
        editor.apply();
    }

    /**
     * Always builds a new model, even with nothing stored, in which case it has id 0 and name "".
     * Country is not stored for this city, so it is never set here.
     */
    public CityModel getDefaultHomeCity(Context context){
        SharedPreferences preference = getPreferences(context);
        CityModel cityModel = new CityModel();
        cityModel.setIdentifier(preference.getLong(DEFAULT_HOME_CITY_ID, 0));
        cityModel.setName(preference.getString(DEFAULT_HOME_CITY_NAME, ""));
        return cityModel;
    }
    public void setDefaultHomeCity(Context context, CityModel city){
        SharedPreferences.Editor editor = getPreferencesEditor(context);

        editor.putLong(DEFAULT_HOME_CITY_ID, city.getIdentifier());
        editor.putString(DEFAULT_HOME_CITY_NAME, city.getName());
        editor.apply();
    }

    /**
     * Unlike the home city, this also stores the country, which getColleaguesCity reads back.
     */
    public void setColleaguesCity(Context context, CityModel city){
        SharedPreferences.Editor editor = getPreferencesEditor(context);

        editor.putLong(COLLEAGUES_CITY_ID, city.getIdentifier());
        editor.putString(COLLEAGUES_CITY_NAME, city.getName());
        editor.putString(COLLEAGUES_COUNTRY_NAME, city.getCountry());
        editor.apply();
    }

    /**
     * Never returns null; when nothing is saved the model has id 0 and empty name and country, so
     * callers must test the id to detect absence.
     */
    public CityModel getColleaguesCity(Context context){
        SharedPreferences preference = getPreferences(context);
        CityModel cityModel = new CityModel();
        cityModel.setIdentifier(preference.getLong(COLLEAGUES_CITY_ID, 0));
        cityModel.setName(preference.getString(COLLEAGUES_CITY_NAME, ""));
        cityModel.setCountry(preference.getString(COLLEAGUES_COUNTRY_NAME, ""));
        return cityModel;
    }

    public void setDataInitialized(Context context, boolean initialized){
        SharedPreferences.Editor editor = getPreferencesEditor(context);
        // The key is a string literal shared only with isDataInitialized, so both must change
        // together.
        editor.putBoolean("data_initialized", initialized);
        editor.apply();
    }

    public boolean isDataInitialized(Context context){
        return getPreferences(context).getBoolean("data_initialized", false);
    }

    public void setConfigurationID(Context context, long configID){
        SharedPreferences.Editor editor = getPreferencesEditor(context);
        editor.putLong(CONFIGURATION_ID, configID);
        editor.apply();
    }

    public long getConfigurationId(Context context){
        // Returns -1 when no configuration id was saved, which keeps an unsaved value apart from a
        // stored 0.
        return getPreferences(context).getLong(CONFIGURATION_ID, -1);
    }

    public void setSavedVersionCode(Context context, int savedVersionCode){
        SharedPreferences.Editor editor = getPreferencesEditor(context);
        editor.putInt(SAVED_VERSION_CODE, savedVersionCode);
        editor.apply();
    }

    public int getSavedVersionCode(Context context){
        // Returns 0 when no version code has been saved yet.
        return getPreferences(context).getInt(SAVED_VERSION_CODE, 0);
    }

    public void setShowTermsOfUse(Context context, boolean showTermsOfUse){
        SharedPreferences.Editor editor = getPreferencesEditor(context);
        editor.putBoolean(SHOW_TERMS_OF_USE, showTermsOfUse);
        editor.apply();
    }

    public boolean showTermsOfUse(Context context){
        // Defaults to true, so the terms show until false is stored. clearAllUserPreferences
        // removes this key, which makes it read true again.
        return getPreferences(context).getBoolean(SHOW_TERMS_OF_USE, true);
    }

    public void setAzureClient(Context context, String client){
        SharedPreferences.Editor editor = getPreferencesEditor(context);
        editor.putString(AZURE_CLIENT, client);
        editor.apply();
    }

    public String getAzureClient(Context context){
        // The Azure string getters return "" rather than null when the key is unset.
        return getPreferences(context).getString(AZURE_CLIENT, "");
    }

    public void setAzureEmail(Context context, String email){
        SharedPreferences.Editor editor = getPreferencesEditor(context);
        editor.putString(AZURE_EMAIL, email);
        editor.apply();
    }

    public String getAzureEmail(Context context){
        return getPreferences(context).getString(AZURE_EMAIL, "");
    }

    public void setAzureAuthority(Context context, String authority){
        SharedPreferences.Editor editor = getPreferencesEditor(context);
        editor.putString(AZURE_AUTHORITY, authority);
        editor.apply();
    }

    public String getAzureAuthority(Context context){
        return getPreferences(context).getString(AZURE_AUTHORITY, "");
    }

    public void setAzureResourceId(Context context, String resourceID){
        SharedPreferences.Editor editor = getPreferencesEditor(context);
        editor.putString(AZURE_RESOURCE_ID, resourceID);
        editor.apply();
    }

    public String getAzureResourceId(Context context){
        return getPreferences(context).getString(AZURE_RESOURCE_ID, "");
    }

    /**
     * The token must be non-null.
     */
    public void setDeviceToken(Context context, @NonNull String refreshedToken) {
        SharedPreferences.Editor editor = getPreferencesEditor(context);
        editor.putString(DEVICE_PUSH_TOKEN, refreshedToken);
        editor.apply();
    }

    @Nullable
    public String getDeviceToken(Context context){
        // Unlike most string getters here, this defaults to null, so callers must handle a missing
        // token.
        return getPreferences(context).getString(DEVICE_PUSH_TOKEN, null);
    }

    @Nullable
    public String getOldDeviceToken(Context context){
        return getPreferences(context).getString(OLD_DEVICE_PUSH_TOKEN, null);
    }

    /**
     * The token must be non-null.
     */
    public void setOldDeviceToken(Context context, @NonNull String token) {
        SharedPreferences.Editor editor = getPreferencesEditor(context);
        editor.putString(OLD_DEVICE_PUSH_TOKEN, token);
        editor.apply();
    }

    /**
     * Removing the key makes getOldDeviceToken return null again.
     */
    public void clearOldDeviceToken(Context context) {
        SharedPreferences.Editor editor = getPreferencesEditor(context);
        editor.remove(OLD_DEVICE_PUSH_TOKEN);
        editor.apply();
    }

    public void setTokenRefresh(Context context, boolean tokenChanged) {
        SharedPreferences.Editor editor = getPreferencesEditor(context);
        editor.putBoolean(DO_TOKEN_REFRESH_FLOW, tokenChanged);
        editor.apply();
    }

    public boolean isTokenRefresh(Context context) {
        // Defaults to true, so this reads true until false is explicitly stored.
        return getPreferences(context).getBoolean(DO_TOKEN_REFRESH_FLOW, true);
    }

    public void setMessageNotificationStatus(Context context, boolean status) {
        SharedPreferences.Editor editor = getPreferencesEditor(context);
        editor.putBoolean(MESSAGE_NOTIFICATION_STATUS, status);
        editor.apply();
    }

    public boolean getMessageNotificationStatus(Context context){
        // Message notifications default to on when never set.
        return getPreferences(context).getBoolean(MESSAGE_NOTIFICATION_STATUS, true);
    }

    public void setGlobalChatStatus(Context context, boolean status) {
        SharedPreferences.Editor editor = getPreferencesEditor(context);
        editor.putBoolean(GLOBAL_CHAT_STATUS, status);
        editor.apply();
    }

    public boolean getGlobalChatStatus(Context context){
        // Global chat defaults to off when never set, the opposite of message notifications.
        return getPreferences(context).getBoolean(GLOBAL_CHAT_STATUS,false);
    }

    public String getPolicyFilePath(Context context) {
        // Returns "" when no path has been saved.
        return getPreferences(context).getString(POLICY_FILE_PATH,"");
    }


    public void setPolicyFilePath(Context context, String filePath) {
        SharedPreferences.Editor editor = getPreferencesEditor(context);
        editor.putString(POLICY_FILE_PATH, filePath);
        editor.apply();
    }

    public String getPreferredCalendarAccountName(Context context) {
        // Returns "" when no account name has been saved.
        return getPreferences(context).getString(PREFERRED_CALENDAR_ACCOUNT_NAME,"");
    }


    public void setPreferredCalendarAccountName(Context context, String accountName) {
        SharedPreferences.Editor editor = getPreferencesEditor(context);
        editor.putString(PREFERRED_CALENDAR_ACCOUNT_NAME, accountName);
        editor.apply();
    }

    public void setClearUserData (Context context, boolean clearUserData) {
        SharedPreferences.Editor editor = getPreferencesEditor(context);
        editor.putBoolean(CLEAR_USER_DATA, clearUserData);
        editor.apply();
    }

    public boolean clearUserData(Context context) {
        // Defaults to true. clearAllUserPreferences removes this key, so after that call it reads
        // true again.
        return getPreferences(context).getBoolean(CLEAR_USER_DATA,true);
    }

    /**
     * Removes the authority, resource id and client in one apply. AZURE_EMAIL is not removed, so
     * getAzureEmail still returns the stored value afterwards.
     */
    public void clearAzureData(Context context) {
        SharedPreferences preferences = getPreferences(context);
        SharedPreferences.Editor editor = preferences.edit();

        editor.remove(AZURE_AUTHORITY);
        editor.remove(AZURE_RESOURCE_ID);
        editor.remove(AZURE_CLIENT);
        editor.apply();
    }

    /**
     * Removes only the home city, terms-of-use and clear-user-data keys. The default home city,
     * colleagues city, tokens, Azure values, configuration id and saved version code all stay.
     * Afterwards getHomeCity falls back to the default city, and showTermsOfUse and clearUserData
     * read true.
     */
    public void clearAllUserPreferences(Context context) {
        SharedPreferences preferences = getPreferences(context);
        SharedPreferences.Editor editor = preferences.edit();
        editor.remove(HOME_CITY_ID);
        editor.remove(HOME_CITY_NAME);
        editor.remove(SHOW_TERMS_OF_USE);
        editor.remove(CLEAR_USER_DATA);
        editor.apply();

        // Runs after this file's removals have been applied in memory and clears the catalog
        // module's preferences with the same Context.
        BICatalogUserPreferences.getInstance().clearAllUserPreferences(context);
    }
}
