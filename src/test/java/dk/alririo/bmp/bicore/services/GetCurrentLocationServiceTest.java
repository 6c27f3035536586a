/*
 * Starts GetCurrentLocationService under Robolectric and watches what it broadcasts on the
 * application. Fixes are fed through the shadow LocationManager. A stale last-known fix must be
 * broadcast and then followed by a freshly requested one, a recent fix must be broadcast with no
 * update request, and having no fix at all must end in an error broadcast after the lookup's wait.
 * Results arrive after startCommand returns, so every check polls with short sleeps up to a limit.
 */
package dk.alririo.bmp.bicore.services;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.location.Criteria;
import android.location.Location;
import android.location.LocationManager;
import android.os.Looper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.time.Duration;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class GetCurrentLocationServiceTest {

    private final Application app = RuntimeEnvironment.getApplication();

    @Test
    public void broadcastsTheLastKnownLocationThenAFresherFix() throws Exception {
        LocationManager manager = (LocationManager) app.getSystemService(Context.LOCATION_SERVICE);
        Location last = fix(51.5065, -0.0880);
        // older than the minute the lookup accepts, so a fresher fix is asked for
        last.setTime(System.currentTimeMillis() - 5 * 60 * 1000L);
        shadowOf(manager).setLastKnownLocation(LocationManager.GPS_PROVIDER, last);
        start();
        // The last-known fix is broadcast first even though it is stale.
        List<Intent> sent = broadcasts(1);
        assertEquals(GetCurrentLocationService.ON_LOCATION_UPDATED, sent.get(0).getAction());
        assertEquals(51.5065, sent.get(0).getDoubleExtra(GetCurrentLocationService.LOCATION_LATITUDE, 0), 1e-9);
        assertEquals(-0.0880, sent.get(0).getDoubleExtra(GetCurrentLocationService.LOCATION_LONGITUDE, 0), 1e-9);

        // then it asks the LocationManager for a fresh fix
        for (int i = 0; i < 250 && shadowOf(manager).getLocationUpdateListeners().isEmpty(); i++) {
            // Polls up to 250 × 20 ms = 5 s for the service to register a listener; a location
            // simulated before that would reach no one.
            Thread.sleep(20);
        }
        // The simulated fix reaches the registered listener and becomes the second broadcast.
        shadowOf(manager).simulateLocation(fix(51.5077, -0.0970));
        sent = broadcasts(2);
        assertEquals(51.5077, sent.get(1).getDoubleExtra(GetCurrentLocationService.LOCATION_LATITUDE, 0), 1e-9);
    }

    @Test
    public void aRecentAccurateFixIsTakenOverAnOlderOneAndNoUpdateIsAskedFor() throws Exception {
        LocationManager manager = (LocationManager) app.getSystemService(Context.LOCATION_SERVICE);
        // The GPS fix is current; the network fix is more accurate (5 against 10) but ten minutes
        // old, beyond the 60 000 ms limit, so the GPS fix must be chosen.
        shadowOf(manager).setLastKnownLocation(LocationManager.GPS_PROVIDER, fix(51.5065, -0.0880));
        Location older = fix(55.6761, 12.5683);
        older.setAccuracy(5);
        older.setTime(System.currentTimeMillis() - 10 * 60 * 1000L);
        shadowOf(manager).setLastKnownLocation(LocationManager.NETWORK_PROVIDER, older);
        start();
        List<Intent> sent = broadcasts(1);
        assertEquals(51.5065, sent.get(0).getDoubleExtra(GetCurrentLocationService.LOCATION_LATITUDE, 0), 1e-9);
        // Gives the service half a second in which a listener would have been registered; none may
        // appear.
        Thread.sleep(500);
        assertTrue(shadowOf(manager).getLocationUpdateListeners().isEmpty());
    }

    @Test
    public void broadcastsTheErrorWhenNoLocationComesInTime() throws Exception {
        start();
        // no fix within the ten seconds the lookup waits
        for (int i = 0; i < 250 && shadowOf(app).getBroadcastIntents().isEmpty(); i++) {
            Thread.sleep(20);
            // Each pass moves the main looper's clock 11 s ahead, past the ten-second wait, and
            // repeating it also covers a wait that is posted only after the first pass.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(11));
        }
        List<Intent> sent = broadcasts(1);
        assertEquals(GetCurrentLocationService.ON_LOCATION_UPDATED_ERROR, sent.get(0).getAction());
    }

    /**
     * Every test starts the service with the same limits: 50 for LAST_LOC_MIN_DISTANCE, 60 000 ms
     * for LAST_LOC_MIN_TIME, and fine accuracy for the provider criteria.
     */
    private void start() {
        Intent intent = new Intent(app, GetCurrentLocationService.class)
                .putExtra(GetCurrentLocationService.LAST_LOC_MIN_DISTANCE, 50)
                .putExtra(GetCurrentLocationService.LAST_LOC_MIN_TIME, 60 * 1000L)
                .putExtra(GetCurrentLocationService.LOCATION_PROVIDERS_CRITERIA, Criteria.ACCURACY_FINE);
        // Calls create and then startCommand, as the system does, so the service receives this
        // intent.
        Robolectric.buildService(GetCurrentLocationService.class, intent).create().startCommand(0, 1);
    }

    /**
     * A GPS fix with accuracy 10 stamped now, which the one-minute limit accepts unless a test
     * backdates it.
     */
    private static Location fix(double lat, double lng) {
        Location location = new Location(LocationManager.GPS_PROVIDER);
        location.setLatitude(lat);
        location.setLongitude(lng);
        location.setAccuracy(10);
        location.setTime(System.currentTimeMillis());
        return location;
    }

    /**
     * Polls up to 5 s for at least count broadcasts, then asserts exactly count, so an extra
     * broadcast also fails.
     */
    private List<Intent> broadcasts(int count) throws InterruptedException {
        for (int i = 0; i < 250 && shadowOf(app).getBroadcastIntents().size() < count; i++) {
            Thread.sleep(20);
        }
        List<Intent> sent = shadowOf(app).getBroadcastIntents();
        assertEquals(count, sent.size());
        return sent;
    }
}
