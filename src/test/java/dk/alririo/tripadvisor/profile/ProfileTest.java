/*
 * Exercises the user's own screens after sign-in and sync: the profile with an image upload, the
 * past bookings grouped by city, the travel policy view and file download, and the settings. Tests
 * launch activities through AppHost or Robolectric controllers and poll for asynchronous results
 * with AppHost.waitUntil. They check the outcome against UserPreferences, the bookings database
 * and data fetched back from the server through BIHttpClient. prefs is the shared preferences
 * singleton that several tests read after acting on a screen.
 */
package dk.alririo.tripadvisor.profile;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static dk.alririo.tripadvisor.AppHost.SEED;
import static dk.alririo.tripadvisor.AppHost.text;
import static org.robolectric.Shadows.shadowOf;

import android.accounts.Account;
import android.accounts.AccountManager;
import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.SwitchCompat;
import android.view.View;
import android.webkit.WebView;
import android.widget.Spinner;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.fakes.RoboMenuItem;

import java.io.File;
import java.io.FileOutputStream;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;

import com.j256.ormlite.dao.RuntimeExceptionDao;

import dk.alririo.bmp.bicatalog.preferences.BICatalogUserPreferences;
import dk.alririo.bmp.bicore.httpclient.BIHttpClient;
import dk.alririo.bmp.bicore.httpclient.HTTPException;
import dk.alririo.common.utils.DateUtils;
import dk.alririo.data.bookings.BookingsTableDbAdapter;
import dk.alririo.data.bookings.models.BookingModel;
import dk.alririo.tasks.DownloadPdfTask;
import dk.alririo.tripadvisor.AppHost;
import dk.alririo.tripadvisor.ApplicationController;
import dk.alririo.tripadvisor.R;
import dk.alririo.tripadvisor.changecity.activities.ChangeCityActivity;
import dk.alririo.tripadvisor.preferences.UserPreferences;
import dk.alririo.tripadvisor.profile.activities.AddReviewActivity;
import dk.alririo.tripadvisor.profile.activities.SettingsActivity;
import dk.alririo.tripadvisor.profile.activities.UserProfileActivity;

/**
 * The user's own screens (profile, previous reviews, travel policy, settings) as the app joins
 * them, Anna signed in and synced against the stand-in server.
 */
@RunWith(RobolectricTestRunner.class)
public class ProfileTest {

    private Context app;
    /**
     * Singleton read by the download and settings tests after the screens have written to it.
     */
    private UserPreferences prefs;

    @Before
    public void setUp() throws Exception {
        app = RuntimeEnvironment.getApplication();
        prefs = UserPreferences.getInstance();
        // The returned home intent is not needed here, only the signed-in and synced state.
        AppHost.signInAndSync(SEED, "anna.berg@northwind.example");
    }

    @Test
    public void theProfileShowsTheUserAndAnImagePickedFromTheGalleryIsUploadedAndStored() throws Exception {
        UserProfileActivity profile = (UserProfileActivity) AppHost.launch(new Intent(app, UserProfileActivity.class));
        assertEquals("Anna Berg", text(profile, R.id.userName));
        // The userFunction view carries the sign-in email for this user.
        assertEquals("anna.berg@northwind.example", text(profile, R.id.userFunction));

        profile.onMenuItemClick(new RoboMenuItem(R.id.action_pick_photo));
        // The gallery picker is started for a result; the test takes its intent in order to answer
        // it.
        Intent pick = shadowOf(profile).getNextStartedActivityForResult().intent;
        assertEquals(Intent.ACTION_GET_CONTENT, pick.getAction());
        // A real 40x30 PNG is written to the cache, giving the activity an image it can decode and
        // upload.
        File image = new File(app.getCacheDir(), "picked.png");
        FileOutputStream out = new FileOutputStream(image);
        Bitmap.createBitmap(40, 30, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
        out.close();
        // Answering with RESULT_OK and a file Uri acts as the gallery choice.
        shadowOf(profile).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(image)));

        assertTrue(AppHost.waitUntil(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                String url = ApplicationController.getInstance().getUserModel().getProfileImageUrl();
                // The stored URL changes only after the upload returns, so the test polls for the
                // path the server assigns.
                return url != null && url.contains("photos/11.jpg");
            }
        }, 10000));
        String url = ApplicationController.getInstance().getUserModel().getProfileImageUrl();
        // Fetching the URL back shows that the server really holds the uploaded image.
        assertTrue(BIHttpClient.getInstance(app, true).get(url).length() > 0);
    }

    @Test
    public void previousReviewsAreGroupedByCityWithTheirRatingsAndRateThisPlaceOpensAddReview() throws Exception {
        // Built through a controller so the same activity can be stopped and restarted later in
        // the test.
        ActivityController<UserProfileActivity> controller = Robolectric.buildActivity(UserProfileActivity.class).setup();
        final UserProfileActivity profile = controller.get();
        final RecyclerView list = (RecyclerView) profile.findViewById(R.id.myPastBookings);
        // The expected count sits in a one-element array so the anonymous Callable keeps reading
        // it after it is raised to 7.
        final int[] rowCount = {6};
        Callable<Boolean> shown = new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return list.getAdapter().getItemCount() == rowCount[0];
            }
        };
        assertTrue(AppHost.waitUntil(shown, 10000));
        // Measuring, then laying out in a 4000 px tall frame, makes the RecyclerView create a
        // child view for every row, so the loop sees all six.
        list.measure(0, 0);
        list.layout(0, 0, 480, 4000);

        // Copenhagen: the flight home; London: two flights and the hotel Anna rated 5
        List<String> rows = new ArrayList<>();
        View rateButton = null;
        for (int i = 0; i < list.getChildCount(); i++) {
            View row = list.getChildAt(i);
            // Header rows are told apart from booking rows by having a headerCity view.
            if (row.findViewById(R.id.headerCity) != null) {
                rows.add(text(row, R.id.headerCity) + " " + text(row, R.id.headerCountry));
            } else {
                View stars = row.findViewById(R.id.ratingBar);
                // A rating is appended only when the bar is visible, read as the bar's progress
                // value.
                rows.add(text(row, R.id.bookingType) + (stars.getVisibility() == View.VISIBLE ? " " + ((android.widget.ProgressBar) stars).getProgress() : ""));
                // The first row whose review icon is visible becomes the button clicked below.
                if (rateButton == null && row.findViewById(R.id.writeReviewIcon).getVisibility() == View.VISIBLE) {
                    rateButton = row.findViewById(R.id.writeReviewIcon);
                }
            }
        }
        assertEquals("[Copenhagen Denmark, Flight, London United Kingdom, Flight, Hotel 5, Flight]", rows.toString());

        rateButton.performClick();
        Intent review = AppHost.waitForNextStarted(1000);
        assertEquals(AddReviewActivity.class.getName(), review.getComponent().getClassName());
        // Booking 9103 is the first in the list that can still be rated.
        assertEquals(9103, ((BookingModel) review.getParcelableExtra("data")).getId());

        // the London hotel ends after the tab was opened: it shows on the tab's next start
        RuntimeExceptionDao<BookingModel, Long> bookings = new BookingsTableDbAdapter(app).getBookingsDao();
        BookingModel hotel = bookings.queryForId(9112L);
        // Setting the end time to now moves the hotel booking into the past.
        hotel.setEndUTCTime(System.currentTimeMillis());
        bookings.update(hotel);
        // Stopping and restarting replays the tab's start, which reloads the list from the
        // database.
        controller.pause().stop().restart().resume();
        // The hotel adds one row, so the list now has seven.
        rowCount[0] = 7;
        assertTrue(AppHost.waitUntil(shown, 10000));
    }

    @Test
    public void theTravelPolicyTabShowsTheBusinessUnitsPolicy() throws Exception {
        // SELECT_POLICY_EXTRA opens the profile directly on the policy tab.
        UserProfileActivity profile = (UserProfileActivity) AppHost.launch(new Intent(app, UserProfileActivity.class)
                .putExtra(UserProfileActivity.SELECT_POLICY_EXTRA, true));
        final WebView web = (WebView) profile.findViewById(R.id.webView);
        assertTrue(AppHost.waitUntil(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                // The shadow records the last loadDataWithBaseURL call; non-null means the policy
                // has been loaded.
                return shadowOf(web).getLastLoadDataWithBaseURL() != null;
            }
        }, 10000));
        assertTrue(shadowOf(web).getLastLoadDataWithBaseURL().data.contains("Book economy class for flights under 6 hours"));
    }

    @Test
    public void theTravelPolicyFileIsFetchedAndItsPathStored() throws Exception {
        // AppHost.run runs the download task, and the test requires it to report true.
        assertTrue(AppHost.run(new DownloadPdfTask(app)));
        // The same media is fetched directly so the stored file can be compared byte for byte.
        byte[] served = BIHttpClient.getInstance(app, true).getData(app.getString(R.string.running_instance) + "media/720");
        assertArrayEquals(served, Files.readAllBytes(Paths.get(prefs.getPolicyFilePath(app))));
    }

    @Test
    public void aFailedPolicyDownloadKeepsTheFileThatTheLastOneWrote() throws Exception {
        assertTrue(AppHost.run(new DownloadPdfTask(app)));
        byte[] first = Files.readAllBytes(Paths.get(prefs.getPolicyFilePath(app)));
        try {
            // Fetching a media id with no file must throw HTTPException; fail() catches the case
            // where it does not.
            new DownloadPdfTask(app).downloadFile(app.getString(R.string.running_instance) + "media/999999");
            fail();
        } catch (HTTPException expected) {
        }
        // The earlier file must still be at the stored path, unchanged.
        assertArrayEquals(first, Files.readAllBytes(Paths.get(prefs.getPolicyFilePath(app))));
    }

    @Test
    public void settingsShowTheLastSyncsTimeAfterANewStart() throws Exception {
        // The last sync time is read before the restart, because the settings must show this value
        // afterwards.
        long synced = BICatalogUserPreferences.getInstance().getDeviceLastUpdate(app);
        // a new process, started with no sync
        AppHost.closeDatabase();
        ((Application) app).onCreate();

        Activity settings = AppHost.launch(new Intent(app, SettingsActivity.class));
        // Settings formats the time as dd.MM.yyyy HH:mm inside the updated_on string.
        assertEquals(app.getString(R.string.updated_on, DateUtils.getDateString(synced, "dd.MM.yyyy HH:mm")), text(settings, R.id.updatedOn));
    }

    @Test
    public void settingsShowAndChangeHomeCityChatNotificationsAndCalendarAccount() throws Exception {
        // Two accounts give the spinner a second entry, at index 1, to select below.
        shadowOf(AccountManager.get(app)).addAccount(new Account("anna@calendar.example", "com.example"));
        shadowOf(AccountManager.get(app)).addAccount(new Account("anna.berg@work.example", "com.example"));
        final SettingsActivity settings = (SettingsActivity) AppHost.launch(new Intent(app, SettingsActivity.class));
        assertEquals("Copenhagen", text(settings, R.id.changeHomeCityValue));
        assertEquals("Version 1.0", text(settings, R.id.appVersion));

        settings.findViewById(R.id.homeCitySection).performClick();
        Intent changeCity = AppHost.nextStarted();
        assertEquals(ChangeCityActivity.class.getName(), changeCity.getComponent().getClassName());
        // The default of -1 makes a missing extra fail the check.
        assertEquals(ChangeCityActivity.HOME_CITY_TYPE, changeCity.getIntExtra(ChangeCityActivity.CHANGE_CITY_TYPE_EXTRA, -1));

        SwitchCompat chat = (SwitchCompat) settings.findViewById(R.id.chatStatusSwitch);
        assertTrue(chat.isChecked());
        chat.setChecked(false);
        // The chat setting is saved asynchronously, so the test polls the preference.
        assertTrue(AppHost.waitUntil(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return !prefs.getGlobalChatStatus(settings);
            }
        }, 10000));
        // The auth details are read back from the server; keyvalues holds a JSON string, hence the
        // second parse.
        String details = BIHttpClient.getInstance(app, true).get(app.getString(R.string.running_instance) + app.getString(R.string.get_auth_details_service_path));
        assertFalse(new JSONObject(new JSONObject(details).getString("keyvalues")).getBoolean("chatAlwaysEnabled"));

        ((SwitchCompat) settings.findViewById(R.id.messageNotificationStatusSwitch)).setChecked(false);
        // The notification switch writes its preference at once, so no wait is needed.
        assertFalse(prefs.getMessageNotificationStatus(app));

        ((Spinner) settings.findViewById(R.id.accountsSpinner)).setSelection(1);
        // Idling lets the spinner's selection listener run before the preference is read.
        AppHost.idle();
        assertEquals("anna.berg@work.example", prefs.getPreferredCalendarAccountName(app));
    }
}
