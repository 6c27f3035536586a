package dk.alririo.tripadvisor;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Application;
import android.app.Service;
import android.content.ComponentName;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.IBinder;
import android.os.Looper;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.widget.TextView;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;

import com.j256.ormlite.dao.Dao;
import com.j256.ormlite.dao.RuntimeExceptionDao;

import java.io.File;
import java.lang.ref.WeakReference;
import java.lang.reflect.Field;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.Callable;

import dk.alririo.bmp.biauthentication.database.BIAuthentificationDbManager;
import dk.alririo.bmp.bicatalog.database.BICatalogDbManager;
import dk.alririo.bmp.bicatalog.services.DownloadMediaService;
import dk.alririo.bmp.bicatalog.services.SyncDatabaseService;
import dk.alririo.bmp.bicore.database.AbstractDbManager;
import dk.alririo.bmp.bicore.database.EncryptedDatabaseHelper;
import dk.alririo.bmp.bicore.httpclient.BIHttpClient;
import dk.alririo.bmp.bicore.httpclient.DefaultAuthenticatorImpl;
import dk.alririo.bmp.bicore.httpclient.SessionHandler;
import dk.alririo.common.rx.SingleUseCase;
import dk.alririo.data.bookings.BookingsDbManager;
import dk.alririo.data.conversations.ColleaguesDbManager;
import dk.alririo.data.reviews.ReviewsDbManager;
import dk.alririo.tripadvisor.activities.SyncCitiesCatalogActivity;
import dk.alririo.tripadvisor.home.activities.HomeScreenActivity;
import dk.alririo.tripadvisor.preferences.UserPreferences;
import dk.alririo.tripadvisor.services.AppReviewsSyncService;
import dk.alririo.tripadvisor.startup.activities.AzureLoginActivity;
import dk.alririo.tripadvisor.startup.activities.ClearUserDataActivity;
import dk.alririo.tripadvisor.startup.activities.ClientUpdateActivity;
import dk.alririo.tripadvisor.startup.activities.GetUserDetailsActivity;
import rx.SingleSubscriber;
import server.StandInServer;

/**
 * Plays the host for the tests under the app and the start command: runs the stand-in server where
 * running_instance points, starts the activities and binds the services the app asks for, grants
 * the permissions it asks for, and lets the main looper and the app's background work run; signs
 * the seed's users in through the app's start-up chain.
 */
public final class AppHost {

    /** The seed the stand-in server answers from. */
    public static final String SEED = "stubs/server/seed.json";

    /** The services started for the activities, kept alive as the host keeps them (their handlers hold them weakly). */
    private static final List<Service> SERVICES = new ArrayList<>();

    private AppHost() {
    }

    /**
     * Starts the stand-in server with this seed and readies the services the activities bind
     * (created and bound when asked, as the host does).
     */
    public static StandInServer start(String seedFile) throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        SERVICES.clear();
        for (Class<? extends Service> type : Arrays.asList(SyncDatabaseService.class, DownloadMediaService.class, AppReviewsSyncService.class)) {
            Intent intent = new Intent(app, type);
            Service service = Robolectric.buildService(type, intent).create().get();
            SERVICES.add(service);
            IBinder binder = service.onBind(intent);
            shadowOf(app).setComponentNameAndServiceForBindServiceForIntent(intent, new ComponentName(app, type), binder);
        }
        // a test is a new process: the HTTP client (kept in a static) answers to this application
        BIHttpClient client = BIHttpClient.getInstance(app, true);
        client.setAuthenticator(new DefaultAuthenticatorImpl(client, (SessionHandler) app));
        return StandInServer.start(new URL(app.getString(R.string.running_instance)).getPort(), seedFile);
    }

    /**
     * Signs the user in to the resource through AzureLoginActivity and the sign-in stand-in, with the
     * tenant the email screen stores for the seed's domain; gives back the user details step it starts.
     */
    public static Intent signIn(String email, String resource) throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        UserPreferences prefs = UserPreferences.getInstance();
        prefs.setAzureEmail(app, email);
        prefs.setAzureClient(app, "travel-android-7f3c");
        prefs.setAzureAuthority(app, "https://login.example/northwind.example");
        prefs.setAzureResourceId(app, resource);
        launch(new Intent(app, AzureLoginActivity.class));
        return assertStarted(GetUserDetailsActivity.class);
    }

    /** Signs the seed's user in and runs the user details step; gives back the update check it starts. */
    public static Intent signIn(String email) throws Exception {
        launch(signIn(email, "https://travel.northwind.example"));
        return assertStarted(ClientUpdateActivity.class);
    }

    /**
     * Starts the server with this seed, signs the user in and syncs as start-up does (the update
     * check, the data of the user signed in before wiped, the terms accepted); gives back the
     * home screen the sync starts, the app left in the background.
     */
    public static Intent signInAndSync(String seedFile, String email) throws Exception {
        start(seedFile);
        launch(signIn(email));
        launch(assertStarted(ClearUserDataActivity.class));
        Application app = RuntimeEnvironment.getApplication();
        Intent sync = assertStarted(SyncCitiesCatalogActivity.class);
        UserPreferences.getInstance().setShowTermsOfUse(app, false);
        ActivityController<SyncCitiesCatalogActivity> syncing = Robolectric.buildActivity(SyncCitiesCatalogActivity.class, sync).setup();
        Intent home = assertStarted(HomeScreenActivity.class);
        syncing.pause().stop();
        return home;
    }

    /** A copy of the seed with one text replaced, for the answers the seed does not give. */
    public static String seedWith(String text, String replacement) throws Exception {
        String seed = new String(Files.readAllBytes(Paths.get(SEED)), StandardCharsets.UTF_8);
        File copy = File.createTempFile("seed", ".json");
        copy.deleteOnExit();
        Files.write(copy.toPath(), seed.replace(text, replacement).getBytes(StandardCharsets.UTF_8));
        return copy.getPath();
    }

    /**
     * Closes the app's database and forgets its helper and DAOs (kept in statics), so that the
     * next test's application opens a new one, as a new process does.
     */
    public static void closeDatabase() throws Exception {
        Field helper = EncryptedDatabaseHelper.class.getDeclaredField("appDatabaseHelper");
        helper.setAccessible(true);
        WeakReference<?> open = (WeakReference<?>) helper.get(null);
        if (open != null && open.get() != null) {
            ((EncryptedDatabaseHelper) open.get()).close();
        }
        helper.set(null, null);
        for (AbstractDbManager manager : new AbstractDbManager[]{BIAuthentificationDbManager.getInstance(), BICatalogDbManager.getInstance(),
                BookingsDbManager.getInstance(), ReviewsDbManager.getInstance(), ColleaguesDbManager.getInstance()}) {
            for (Field field : manager.getClass().getDeclaredFields()) {
                if (Dao.class.isAssignableFrom(field.getType()) || RuntimeExceptionDao.class.isAssignableFrom(field.getType())) {
                    field.setAccessible(true);
                    field.set(manager, null);
                }
            }
        }
    }

    /** Starts the activity the intent names, as the host does (create, start, resume). */
    public static Activity launch(Intent intent) throws ClassNotFoundException {
        Class<? extends Activity> type = Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class);
        return Robolectric.buildActivity(type, intent).setup().get();
    }

    /** The next activity the app started, or null. */
    public static Intent nextStarted() {
        return shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
    }

    /** Grants what the activity asked for last and answers its request; gives back what it granted. */
    public static String[] grantRequestedPermissions(Activity activity) {
        ShadowActivity.PermissionsRequest request = shadowOf(activity).getLastRequestedPermission();
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(request.requestedPermissions);
        int[] results = new int[request.requestedPermissions.length];
        Arrays.fill(results, PackageManager.PERMISSION_GRANTED);
        activity.onRequestPermissionsResult(request.requestCode, request.requestedPermissions, results);
        return request.requestedPermissions;
    }

    /** Runs what the main looper holds now. */
    public static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Runs the main looper until the condition holds, waiting for background work; false on timeout. */
    public static boolean waitUntil(Callable<Boolean> condition, long timeoutMillis) throws Exception {
        long end = System.currentTimeMillis() + timeoutMillis;
        while (true) {
            idle();
            if (condition.call()) {
                return true;
            }
            if (System.currentTimeMillis() > end) {
                return false;
            }
            Thread.sleep(20);
        }
    }

    /** Runs the main looper for a while and gives back the next activity started meanwhile, or null. */
    public static Intent waitForNextStarted(long timeoutMillis) throws Exception {
        final Intent[] next = new Intent[1];
        waitUntil(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                next[0] = nextStarted();
                return next[0] != null;
            }
        }, timeoutMillis);
        return next[0];
    }

    /** Waits for the next activity the app starts and checks it is one of this class; gives back its intent. */
    public static Intent assertStarted(Class<? extends Activity> expected) throws Exception {
        Intent next = waitForNextStarted(10000);
        assertNotNull("nothing started, " + expected.getSimpleName() + " expected", next);
        assertEquals(expected.getName(), next.getComponent().getClassName());
        return next;
    }

    /** Runs the task as the app does (off the main thread, the answer on it) and gives back its result. */
    public static <T> T run(SingleUseCase<T> task) throws Exception {
        final List<T> result = new ArrayList<>();
        final Throwable[] error = new Throwable[1];
        task.execute(new SingleSubscriber<T>() {
            @Override
            public void onSuccess(T value) {
                result.add(value);
            }

            @Override
            public void onError(Throwable e) {
                error[0] = e;
            }
        });
        assertTrue("no answer", waitUntil(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return !result.isEmpty() || error[0] != null;
            }
        }, 10000));
        if (error[0] != null) {
            throw new AssertionError(error[0]);
        }
        return result.get(0);
    }

    /** The dialog the activity shows under this tag, once it shows. */
    public static AlertDialog dialog(final Activity activity, final String tag) throws Exception {
        final AlertDialog[] dialog = new AlertDialog[1];
        assertTrue(tag + " dialog expected", waitUntil(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                DialogFragment fragment = (DialogFragment) ((FragmentActivity) activity).getSupportFragmentManager().findFragmentByTag(tag);
                dialog[0] = fragment == null ? null : (AlertDialog) fragment.getDialog();
                return dialog[0] != null && dialog[0].isShowing();
            }
        }, 10000));
        return dialog[0];
    }

    public static String text(Activity activity, int id) {
        return text(activity.getWindow().getDecorView(), id);
    }

    public static String text(View root, int id) {
        return ((TextView) root.findViewById(id)).getText().toString();
    }
}
