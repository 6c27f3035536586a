/*
 * Walks the app's start-up chain (launcher, email entry, sign-in, update check, clearing user
 * data, catalog sync, terms of use and session expiry), checking one step per test. setUp starts
 * the server from SEED and keeps a reference to it; tests that need other answers start another
 * one from seedWith. Each step is launched with AppHost.launch, and its hand-over is checked with
 * assertStarted on the next screen. UserPreferences and ApplicationController carry what one step
 * leaves for the next.
 */
package dk.alririo.tripadvisor.startup;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static dk.alririo.tripadvisor.AppHost.SEED;
import static dk.alririo.tripadvisor.AppHost.assertStarted;
import static dk.alririo.tripadvisor.AppHost.dialog;
import static dk.alririo.tripadvisor.AppHost.seedWith;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Application;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.text.TextUtils;
import android.webkit.WebView;
import android.widget.CheckBox;
import android.widget.EditText;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.util.Collections;
import java.util.List;
import java.util.concurrent.Callable;

import dk.alririo.bmp.biauthentication.db.UserGroupsTableDbAdapter;
import dk.alririo.bmp.biauthentication.models.UserGroupModel;
import dk.alririo.bmp.biauthentication.models.UserModel;
import dk.alririo.bmp.bicatalog.database.BICatalogDbManager;
import dk.alririo.bmp.bicatalog.preferences.BICatalogUserPreferences;
import dk.alririo.data.bookings.BookingsTableDbAdapter;
import dk.alririo.tripadvisor.AppHost;
import dk.alririo.tripadvisor.ApplicationController;
import dk.alririo.tripadvisor.R;
import dk.alririo.tripadvisor.activities.SyncCitiesCatalogActivity;
import dk.alririo.tripadvisor.home.activities.HomeScreenActivity;
import dk.alririo.tripadvisor.preferences.UserPreferences;
import dk.alririo.tripadvisor.startup.activities.AzureLoginActivity;
import dk.alririo.tripadvisor.startup.activities.ClearUserDataActivity;
import dk.alririo.tripadvisor.startup.activities.ClientUpdateActivity;
import dk.alririo.tripadvisor.startup.activities.GetAzureInfoActivity;
import dk.alririo.tripadvisor.startup.activities.SessionExpiredActivity;
import dk.alririo.tripadvisor.startup.fragments.LegalTermsFragment;
import server.StandInServer;

/**
 * The start-up chain from the launcher to the home screen, each step as the app joins it, under
 * ApplicationController with the stand-in server answering from its seed.
 */
@RunWith(RobolectricTestRunner.class)
public class StartUpTest {

    private static final String ANNA = "anna.berg@northwind.example";

    private Context app;
    private UserPreferences prefs;
    /**
     * Kept so that a test can hold the server's lock to delay its answers.
     */
    private StandInServer server;

    @Before
    public void setUp() throws Exception {
        app = RuntimeEnvironment.getApplication();
        prefs = UserPreferences.getInstance();
        server = AppHost.start(SEED);
    }

    @Test
    public void firstRunAsksForTheEmailThenSavesTheTenantAndStartsSignIn() throws Exception {
        Activity splash = AppHost.launch(app.getPackageManager().getLaunchIntentForPackage(app.getPackageName()));
        // Gives the splash screen time to ask for permissions; granting them lets it move on to
        // the email screen.
        AppHost.waitForNextStarted(1000);
        AppHost.grantRequestedPermissions(splash);
        Activity email = AppHost.launch(assertStarted(GetAzureInfoActivity.class));

        ((EditText) email.findViewById(R.id.emailEditText)).setText(ANNA);
        email.findViewById(R.id.continueButton).performClick();

        // After the continue click, the tenant settings for the email's domain are stored in
        // UserPreferences, and the sign-in screen is started.
        assertStarted(AzureLoginActivity.class);
        assertEquals(ANNA, prefs.getAzureEmail(app));
        assertEquals("travel-android-7f3c", prefs.getAzureClient(app));
        assertEquals("https://login.example/northwind.example", prefs.getAzureAuthority(app));
        assertEquals("https://travel.northwind.example", prefs.getAzureResourceId(app));
    }

    @Test
    public void anEmptyEmailIsRefusedWithItsMessage() throws Exception {
        Activity email = AppHost.launch(new Intent(app, GetAzureInfoActivity.class));
        EditText field = (EditText) email.findViewById(R.id.emailEditText);
        // An email of only spaces counts as empty.
        field.setText("   ");
        email.findViewById(R.id.continueButton).performClick();

        assertEquals(app.getString(R.string.field_mandatory), String.valueOf(field.getError()));
        // Nothing is started within 500 ms, and no email is stored.
        assertNull(AppHost.waitForNextStarted(500));
        assertTrue(TextUtils.isEmpty(prefs.getAzureEmail(app)));
    }

    @Test
    public void signInStoresTheUserWithTheServersNameGroupsAndKeyValues() throws Exception {
        AppHost.signIn(ANNA);

        UserModel user = ApplicationController.getInstance().getUserModel();
        // User id 11 and group server id 511 are the values the server's seed gives this user.
        assertEquals(11, user.getUserId());
        assertEquals(ANNA, user.getUsername());
        List<UserGroupModel> groups = new UserGroupsTableDbAdapter(app).getRows(user);
        assertEquals(1, groups.size());
        assertEquals(511, groups.get(0).getServerId());
        assertEquals(110, prefs.getConfigurationId(app));
        // The default home city 201 is the city that PlaceScreensTest names COPENHAGEN.
        assertEquals(201, prefs.getDefaultHomeCity(app).getIdentifier());
        assertTrue(prefs.getGlobalChatStatus(app));
        // The Authorization header carries both the user name and the resource id used at sign-in.
        assertEquals("Bearer user:" + ANNA + ";resource:https://travel.northwind.example",
                ApplicationController.getInstance().getHTTPHeaders().get("Authorization"));
    }

    @Test
    public void aRequiredUpdateShowsTheRequiredDialogAndCloses() throws Exception {
        // Replaces the seed's required version 1.0.0 with 1.2.0, which leads the screen to the
        // required-update dialog.
        AppHost.start(seedWith("\"required\": \"1.0.0\"", "\"required\": \"1.2.0\""));
        Activity update = AppHost.launch(new Intent(app, ClientUpdateActivity.class));

        AlertDialog dialog = dialog(update, "INFO");
        assertEquals(app.getString(R.string.update_required_title), shadowOf(dialog).getTitle().toString());
        // Dismissing the required-update dialog closes the screen and starts nothing.
        dialog.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        AppHost.idle();
        assertTrue(update.isFinishing());
        assertNull(AppHost.nextStarted());
    }

    @Test
    public void aRecommendedUpdateLetsTheUserContinue() throws Exception {
        // Replaces the seed's recommended version 1.0.0 with 1.1.0, which leads the screen to the
        // recommended-update dialog instead.
        AppHost.start(seedWith("\"recommended\": \"1.0.0\"", "\"recommended\": \"1.1.0\""));
        Activity update = AppHost.launch(new Intent(app, ClientUpdateActivity.class));

        AlertDialog dialog = dialog(update, "INFO");
        assertEquals(app.getString(R.string.update_recommended_title), shadowOf(dialog).getTitle().toString());
        // Dismissing the recommended-update dialog moves on to ClearUserDataActivity.
        dialog.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        assertStarted(ClearUserDataActivity.class);
    }

    @Test
    public void userDataIsWipedWhenTheUserChangedAndKeptOtherwise() throws Exception {
        AppHost.signInAndSync(SEED, ANNA);
        // After a normal sign-in and sync, the clear flag is off.
        assertFalse(prefs.clearUserData(app));
        long tags = BICatalogDbManager.getInstance().getBITagModelDao().countOf();
        long bookings = new BookingsTableDbAdapter(app).getBookingsDao().countOf();

        // With the flag off, the screen moves on to the sync and leaves both counts unchanged.
        AppHost.launch(new Intent(app, ClearUserDataActivity.class));
        assertStarted(SyncCitiesCatalogActivity.class);
        assertEquals(tags, BICatalogDbManager.getInstance().getBITagModelDao().countOf());
        assertEquals(bookings, new BookingsTableDbAdapter(app).getBookingsDao().countOf());

        // With the flag on, the screen wipes both the catalog tags and the bookings, then resets
        // the flag.
        prefs.setClearUserData(app, true);
        AppHost.launch(new Intent(app, ClearUserDataActivity.class));
        assertStarted(SyncCitiesCatalogActivity.class);
        assertEquals(0, BICatalogDbManager.getInstance().getBITagModelDao().countOf());
        assertEquals(0, new BookingsTableDbAdapter(app).getBookingsDao().countOf());
        assertFalse(prefs.clearUserData(app));
    }

    @Test
    public void theSyncFillsCatalogAndBookingsAndLandsOnTheHomeScreen() throws Exception {
        AppHost.signIn(ANNA);
        // Turning off the terms of use lets the sync go straight on to the home screen.
        prefs.setShowTermsOfUse(app, false);
        AppHost.launch(new Intent(app, SyncCitiesCatalogActivity.class));

        assertStarted(HomeScreenActivity.class);
        // 38 tags and 3 bookings are what the seed's catalog and bookings hold.
        assertEquals(38, BICatalogDbManager.getInstance().getBITagModelDao().countOf());
        assertEquals(3, new BookingsTableDbAdapter(app).getBookingsDao().countOf());
        assertEquals("Copenhagen", prefs.getDefaultHomeCity(app).getName());
    }

    @Test
    public void aSyncFinishingWhileTheScreenIsAwayGoesOnWhenItIsBack() throws Exception {
        AppHost.signIn(ANNA);
        prefs.setShowTermsOfUse(app, false);
        ActivityController<SyncCitiesCatalogActivity> sync;
        // the server answers one call at a time: held, it answers the sync once the screen is away
        synchronized (server) {
            sync = Robolectric.buildActivity(SyncCitiesCatalogActivity.class).setup().pause().stop();
        }
        // the sync's media step stores the update time right after it reports the end
        assertTrue(AppHost.waitUntil(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return BICatalogUserPreferences.getInstance().getDeviceLastUpdate(app) != 0;
            }
        }, 10000));
        // Lets the main looper handle what the sync posted while the screen was stopped, before it
        // is resumed.
        AppHost.idle();

        sync.restart().resume();
        assertStarted(HomeScreenActivity.class);
    }

    @Test
    public void aSyncScreenClosedBeforeTheSyncServiceConnectsUnbindsIt() throws Exception {
        // created and destroyed before the main looper hands it the sync service's connection
        Robolectric.buildActivity(SyncCitiesCatalogActivity.class).create().destroy();

        // No service connection is left bound after the destroy.
        assertEquals(Collections.emptyList(), shadowOf((Application) app).getBoundServiceConnections());
    }

    @Test
    public void termsToBeShownComeFirstAndAcceptingThemGoesHome() throws Exception {
        AppHost.signIn(ANNA);
        // No setShowTermsOfUse call here, so the terms of use are shown once the sync ends.
        final SyncCitiesCatalogActivity sync = (SyncCitiesCatalogActivity) AppHost.launch(new Intent(app, SyncCitiesCatalogActivity.class));
        assertTrue(AppHost.waitUntil(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return sync.getSupportFragmentManager().findFragmentById(R.id.splash_layout) instanceof LegalTermsFragment;
            }
        }, 10000));
        assertTrue(shadowOf((WebView) sync.findViewById(R.id.webView)).getLastLoadDataWithBaseURL().data
                .contains("The app is for Northwind employees"));
        // Continue stays disabled until the terms checkbox is ticked, and nothing is started in
        // the meantime.
        assertFalse(sync.findViewById(R.id.continueButton).isEnabled());
        assertNull(AppHost.nextStarted());

        ((CheckBox) sync.findViewById(R.id.acceptLegalTermsCheck)).setChecked(true);
        sync.findViewById(R.id.continueButton).performClick();
        assertStarted(HomeScreenActivity.class);
    }

    @Test
    public void anExpiredSessionLeadsToSessionExpiredAndBackToSignIn() throws Exception {
        // the server no longer knows the user the sign-in names
        AppHost.start(seedWith(ANNA, "anna.berg.old@northwind.example"));
        // AppHost.signIn returns the intent that the sign-in step would deliver for this user and
        // resource.
        AppHost.launch(AppHost.signIn(ANNA, "https://travel.northwind.example"));

        Activity expired = AppHost.launch(assertStarted(SessionExpiredActivity.class));
        // Confirming the session-expired dialog sends the user back to sign-in.
        dialog(expired, "CONFIRMATION").getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        assertStarted(AzureLoginActivity.class);
    }
}
