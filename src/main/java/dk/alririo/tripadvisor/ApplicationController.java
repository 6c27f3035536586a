/*
 * Serves as the process-wide Application object and holds shared state for the rest of the app. At
 * startup it sets global flags, wipes preferences saved by old builds, opens the encrypted
 * database with its table managers, starts TPA and registers itself for activity lifecycle
 * callbacks. Those callbacks track which activity is visible, whether the app or the chat screen
 * is in front, and whether the app went to the background. It also keeps the current city, the
 * sign-in tokens and the Authorization header built from the local token. When a session lapses,
 * refreshSession renews the token silently through ADAL, and onSessionExpired sends the user to
 * the expiry screen.
 */
package dk.alririo.tripadvisor;

import android.app.Activity;
import android.app.Application;
import android.content.ComponentCallbacks2;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.util.Log;

import com.microsoft.aad.adal.AuthenticationContext;
import com.microsoft.aad.adal.AuthenticationException;
import com.microsoft.aad.adal.AuthenticationResult;
import com.microsoft.aad.adal.DefaultTokenCacheStore;
import com.microsoft.aad.adal.TokenCacheItem;

import dk.alririo.bmp.biauthentication.database.BIAuthentificationDbManager;
import dk.alririo.bmp.biauthentication.models.UserModel;
import dk.alririo.bmp.biauthentication.preferences.BIAuthentificationUserPreferences;
import dk.alririo.bmp.bicatalog.database.BICatalogDbManager;
import dk.alririo.bmp.bicore.BmpApplication;
import dk.alririo.bmp.bicore.BmpConstants;
import dk.alririo.bmp.bicore.config.BMPServerVersion;
import dk.alririo.bmp.bicore.database.AppDatabaseHelper;
import dk.alririo.bmp.bicore.log.LogsHandler;
import dk.alririo.bmp.bicore.preferences.BICoreUserPreferences;
import dk.alririo.data.bookings.BookingsDbManager;
import dk.alririo.data.conversations.ColleaguesDbManager;
import dk.alririo.data.reviews.ReviewsDbManager;
import dk.alririo.tripadvisor.home.activities.MessagesActivity;
import dk.alririo.tripadvisor.models.CityModel;
import dk.alririo.tripadvisor.preferences.UserPreferences;
import dk.alririo.tripadvisor.startup.activities.SessionExpiredActivity;

import io.tpa.tpalib.TPA;
import io.tpa.tpalib.TpaConfiguration;
import io.tpa.tpalib.ext.CrashHandling;
import io.tpa.tpalib.ext.TpaLog;

import java.net.URL;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

/**
 * Registers itself in onCreate for the activity lifecycle callbacks below, so they fire for every
 * activity the app shows.
 */
public class ApplicationController extends BmpApplication implements Application.ActivityLifecycleCallbacks,
                                                ComponentCallbacks2 {

    /**
     * Passed as the schema version to AppDatabaseHelper.initDatabaseOpenHelper together with the
     * table managers.
     */
    private static final int DATABASE_VERSION = 2;

    private static final int MEDIA_TYPE_AUDIO = 1;
    public static final int MEDIA_TYPE_IMAGE = 2;
    public static final int MEDIA_TYPE_VIDEO = 3;

    private static final String PICTURES_DIRECTORY = "TravelAppImages";
    private static final String LOCAL_TOKEN_FILE = "localtoken";

    /**
     * Assigned in onCreate only after super.onCreate() returns, so getInstance() returns null
     * before that point, including from inside the base class's onCreate.
     */
    private static ApplicationController mInstance;
    private static String TAG = ApplicationController.class.getName();
    private CityModel currentCity;
    private boolean isTablet = false;
    private boolean isDefaultCity = false;
    private long timestampOfLastUserCitiesSync;
    private AuthenticationResult localToken;
    private AuthenticationResult graphApiToken;

    public DefaultTokenCacheStore tokenCacheStore;
    /**
     * Name of the most recent lifecycle callback; onTrimMemory compares it with "Stop" to decide
     * whether the app is in the background.
     */
    public String stateOfLifeCycle = "";
    /**
     * Becomes true only in onTrimMemory, and only when the last callback was a stop; it is reset
     * when an activity is created or destroyed, but not when one starts or resumes.
     */
    public boolean wasInBackground = false;
    private boolean isInForeground = false;
    private boolean isChatActive = false;
    /**
     * Set on start and resume, and cleared on stop or destroy only if the same instance is
     * stopping. When A opens B, B starts before A stops, so the field stays B.
     */
    public Activity currentActiveActivity = null;
    /**
     * Its contents are replaced whenever a new local token is set, and getHTTPHeaders hands out
     * this same map object.
     */
    private Map<String,String> httpHeaders = new HashMap<>();

    @Override
    public void onCreate() {
        // Assigned before super.onCreate() runs, so the base class already sees these values while
        // it initializes.
        Constants.DEBUG_MODE = false;
        Constants.HTTPS_MODE = true;

        BmpConstants.BMP_SERVER_VERSION = BMPServerVersion.BMP_SERVER_V_2_3_6;
        super.onCreate();
        // onSessionExpired and other callers read mutable state through this reference.
        mInstance = this;
        // The same cache store is handed to AuthenticationContext in refreshSession, and it is
        // also read there when no token is held in memory.
        tokenCacheStore = new DefaultTokenCacheStore(this);

        // clear stored preferences when upgrading from an old version
        UserPreferences userPreferences = UserPreferences.getInstance();
        int savedVersionCode = userPreferences.getSavedVersionCode(this);
        // Example: a stored code of 12 wipes all preferences, then the current build code (33) is
        // saved, so the next launch leaves them alone.
        if(savedVersionCode < 15) {
            UserPreferences.getInstance().clearAllUserPreferences(this);
        }
        // Written on every launch, whether or not the preferences were cleared.
        userPreferences.setSavedVersionCode(this, BuildConfig.VERSION_CODE);

        BICoreUserPreferences.getInstance().setIsDbEncrypted(getApplicationContext(), true);

        // Computed once at startup and not updated after a configuration change.
        isTablet = checkIsTablet(getApplicationContext());

        init();

        // Uses the ORMLite config resource and DATABASE_VERSION, and registers the authentication,
        // catalog, bookings, reviews and colleagues managers in a single call.
        AppDatabaseHelper.initDatabaseOpenHelper(this, R.raw.ormlite_config,
                DATABASE_VERSION,
                BIAuthentificationDbManager.getInstance(),
                BICatalogDbManager.getInstance(),
                BookingsDbManager.getInstance(),
                ReviewsDbManager.getInstance(),
                ColleaguesDbManager.getInstance()
        );

        // Crash handling is silent and shake-to-feedback is off; logging goes to both outputs.
        TpaConfiguration config = new TpaConfiguration.Builder("YOUR_TPA_APP_ID", "https://tpa-server.example/")
                .setLogType(TpaLog.Type.BOTH)
                .setCrashHandling(CrashHandling.SILENT)
                .enableAnalytics(true)
                .useShakeFeedback(false, null)
                .updateInterval(60)
                .useApi14(true)
                .build();

        TPA.initialize(this, config);

        // Done last, so lifecycle tracking begins only after the database and TPA are set up.
        registerActivityLifecycleCallbacks(this);
    }

    public static ApplicationController getInstance() {
        return mInstance;
    }

    public boolean isInForeground() {
        return isInForeground;
    }

    public boolean isChatActive() {
        return isChatActive;
    }

    public void onActivityCreated(Activity activity, Bundle bundle) {
        wasInBackground = false;
        stateOfLifeCycle = "Cre§ate";
    }

    /**
     * Called when an Activity is started.
     */
    @Override
    public void onActivityStarted(Activity activity) {
        stateOfLifeCycle = "Start";
        currentActiveActivity = activity;
    }


    @Override
    public void onActivityResumed(Activity activity) {
        stateOfLifeCycle = "Resume";
        currentActiveActivity = activity;

        // Every resume marks the app as in the foreground, and the next pause clears it again.
        isInForeground = true;
        // Reports chat as active only while the resumed activity is a MessagesActivity; pausing
        // clears this flag.
        isChatActive = activity instanceof MessagesActivity;
    }

    /**
     * Pausing clears both the foreground and chat flags, even when another activity of the app is
     * about to resume.
     */
    public void onActivityPaused(Activity activity) {
        stateOfLifeCycle = "Pause";
        isInForeground = false;
        isChatActive = false;
    }

    /**
     * Called when an Activity is stopped.
     */
    @Override
    public void onActivityStopped(Activity activity) {
        stateOfLifeCycle = "Stop";
        // Compares by identity, so a late stop from the previous activity leaves the newer one in
        // place.
        if(currentActiveActivity == activity) {
            currentActiveActivity = null;
        }
    }

    /**
     * Called when an Activity is saved.
     */
    @Override
    public void onActivitySaveInstanceState(Activity activity, Bundle outState) {
    }

    /**
     * Called when an Activity is destroyed.
     */
    @Override
    public void onActivityDestroyed(Activity activity) {
        wasInBackground = false;
        stateOfLifeCycle = "Destroy";
        if(currentActiveActivity == activity) {
            currentActiveActivity = null;
        }
    }

    @Override
    public void onTrimMemory(int level) {
        // The level argument is not examined. The flag is set whenever the last callback was a
        // stop, for example pause, then stop, then trim after the user presses Home.
        if(stateOfLifeCycle.equals("Stop")) {
            wasInBackground = true;
        }

        super.onTrimMemory(level);
    }

    /**
     * Compares by reference with the activity recorded at the last start or resume.
     */
    public boolean isCurrentActiveActivity(Activity activity) {
        return currentActiveActivity == activity;
    }

    public String getLanguage() {
        // Takes the language part of the locale: "da_DK" becomes "da-DK" and then splits to "da".
        // A locale with no region, such as "en", comes back unchanged.
        return getLocale().toString().replace("_", "-").split("-")[0];
    }

    private Locale getLocale() {
        return this.getResources().getConfiguration().locale;
    }

    @Override
    public int getCurrentCertificate() {
        // Supplies the base class with the raw resource that holds the certificate.
        return R.raw.alririo_certificate;
    }
    public UserModel getUserModel() {
        return BIAuthentificationUserPreferences.getInstance().getUserModel(this);
    }

    private boolean checkIsTablet(Context context) {
        // Masks out the screen-size bits of screenLayout, so both large and xlarge screens count
        // as tablets.
        return (context.getResources().getConfiguration().screenLayout & Configuration.SCREENLAYOUT_SIZE_MASK) >= Configuration.SCREENLAYOUT_SIZE_LARGE;
    }

    public boolean isTablet() {
        return isTablet;
    }

    /**
     * The home city is stored in user preferences, whereas the current city is held only in
     * memory.
     */
    public CityModel getHomeCity() {
        UserPreferences prefs = UserPreferences.getInstance();
        return prefs.getHomeCity(getApplicationContext());
    }

    public void setHomeCity(@NonNull CityModel cityModel) {
        UserPreferences preferences = UserPreferences.getInstance();
        preferences.setHomeCity(getApplicationContext(), cityModel);
    }
    public CityModel getCurrentCity() {
        return currentCity;
    }

    public long getCurrentCityId() {
        // Returns -1 while no current city has been set.
        return currentCity != null ? currentCity.getIdentifier() : -1;
    }

    /**
     * This overload always clears isDefaultCity; use the two-argument form to mark a city as the
     * default.
     */
    public void setCurrentCity(@NonNull CityModel value) {
        currentCity = value;
        isDefaultCity = false;
    }

    public void setCurrentCity(CityModel value, boolean isDefaultCity) {
        this.currentCity = value;
        this.isDefaultCity = isDefaultCity;
    }

    public boolean isDefaultCity() {
        return isDefaultCity;
    }

    /**
     * Held only in memory, so it reads 0 after every process start until it is set.
     */
    public void setTimestampOfLastUserCitiesSync(long timestampOfLastUserCitiesSync) {
        this.timestampOfLastUserCitiesSync = timestampOfLastUserCitiesSync;
    }

    public long getTimestampOfLastUserCitiesSync() {
        return timestampOfLastUserCitiesSync;
    }

    public Map<String, String> getHTTPHeaders() {
        return httpHeaders;
    }

    public void setLocalToken(AuthenticationResult newToken) {
        initLocalToken(newToken);
    }

    /**
     * newToken must not be null. The Authorization header is rebuilt as "Bearer " followed by the
     * access token, replacing every header already in the map.
     */
    private void initLocalToken(AuthenticationResult newToken) {
        localToken = newToken;
        httpHeaders.clear();
        httpHeaders.put("Authorization", "Bearer " + newToken.getAccessToken());
    }

    public AuthenticationResult getLocalToken() {
        return localToken;
    }

    /**
     * Unlike setLocalToken, this one does not touch the HTTP headers.
     */
    public void setGraphApiToken(AuthenticationResult graphApiToken) {
        this.graphApiToken = graphApiToken;
    }

    public AuthenticationResult getGraphApiToken() {
        return graphApiToken;
    }

    /**
     * Finds a user id, first from the in-memory token and otherwise from the first cached token
     * for the configured resource. It then asks ADAL for a new token without a prompt and stores
     * it as the local token. Returns false if there is no cached token, no user id, a null result
     * or an exception.
     */
    @Override
    public boolean refreshSession() {
        boolean sessionRefreshed = false;
        Log.w(TAG, "Refresh session");

        UserPreferences userPreferences = UserPreferences.getInstance();
        String mClientId = userPreferences.getAzureClient(this);
        String mAuthority = userPreferences.getAzureAuthority(this);
        String mResourceId = userPreferences.getAzureResourceId(this);

        String userId;
        if (localToken == null) {
            // Covers a restarted process, where the cache store still holds tokens but localToken
            // is null.
            List<TokenCacheItem> items = tokenCacheStore.getTokensForResource(mResourceId);
            if (items.isEmpty()) {
                return false;
            }

            userId = items.get(0).getUserInfo().getUserId();
        } else {
            userId = localToken.getUserInfo().getUserId();
        }

        if (userId == null) {
            return false;
        }

        // The false argument turns off ADAL's authority validation, and the shared cache store
        // lets the library find the user's stored refresh token.
        AuthenticationContext mAuthContext = new AuthenticationContext(this, mAuthority, false, tokenCacheStore);
        try {
            // This call is synchronous, so refreshSession blocks the calling thread until ADAL
            // answers.
            AuthenticationResult result = mAuthContext.acquireTokenSilentSync(mResourceId, mClientId, userId);
            if (result != null) {
                setLocalToken(result); // saves the new token in memory
                sessionRefreshed =  true;
            }
        } catch (AuthenticationException | InterruptedException e) {
            // Failures are logged and reported as false rather than passed on to the caller.
            LogsHandler.logException(e);
        }
        return sessionRefreshed;
    }

    @Override
    public void onSessionExpired(URL url, String message) {
        Log.w(TAG, "Session expired: " + message);
        // When no activity is started or resumed, nothing is shown and the call only logs.
        if (currentActiveActivity != null) {
            Intent i = new Intent(currentActiveActivity, SessionExpiredActivity.class);
            // NEW_TASK with CLEAR_TASK clears whatever stack is currently showing and opens the
            // expiry screen as its new root.
            i.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
            currentActiveActivity.startActivity(i);
            // Also finishes the activity that was visible, on top of the task being cleared.
            currentActiveActivity.finish();
        }
    }
}
