package dk.alririo.tripadvisor;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.Service;
import android.content.ComponentName;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.IBinder;
import android.os.Looper;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;

import com.j256.ormlite.dao.Dao;
import com.j256.ormlite.dao.RuntimeExceptionDao;

import java.lang.ref.WeakReference;
import java.lang.reflect.Field;
import java.net.URL;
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
import dk.alririo.data.bookings.BookingsDbManager;
import dk.alririo.data.conversations.ColleaguesDbManager;
import dk.alririo.data.reviews.ReviewsDbManager;
import dk.alririo.tripadvisor.preferences.UserPreferences;
import dk.alririo.tripadvisor.services.AppReviewsSyncService;
import dk.alririo.tripadvisor.startup.activities.AzureLoginActivity;
import server.StandInServer;

/**
 * Plays the host for the tests under the app and the start command: runs the stand-in server where
 * running_instance points, starts the activities and binds the services the app asks for, grants
 * the permissions it asks for, and lets the main looper and the app's background work run.
 */
public final class AppHost {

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
     * Signs the user in to the resource through AzureLoginActivity and the sign-in stand-in, as
     * after the email screen, until it starts the user details step.
     */
    public static void signIn(String email, String resource) throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        UserPreferences.getInstance().setAzureEmail(app, email);
        UserPreferences.getInstance().setAzureResourceId(app, resource);
        launch(new Intent(app, AzureLoginActivity.class));
        if (waitForNextStarted(10000) == null) {
            throw new IllegalStateException("the sign-in of " + email + " did not finish");
        }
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
}
