package dk.alririo.bmp.bicore.utils;

import android.annotation.SuppressLint;
import android.content.Context;
import android.database.Cursor;
import android.location.LocationManager;
import android.os.PowerManager;

import dk.alririo.bmp.bicore.BmpConstants;
import dk.alririo.bmp.bicore.adapters.HoneyCombCursorAdapter;
import dk.alririo.bmp.bicore.adapters.ICursorAdapter;
import dk.alririo.bmp.bicore.adapters.LegacyCursorAdapter;
import dk.alririo.bmp.bicore.threads.GetLocationThread;
import dk.alririo.bmp.bicore.threads.GingerBreadGetLocationThread;
import dk.alririo.bmp.bicore.threads.LegacyGetLocationThread;

/**
 * Singleton class responsible for creating all to the specific platform android version related objects.
 */
public class PlatformSpecificFactory {

    /**
     * Holds the single shared factory, created on first call to getInstance.
     */
    private static PlatformSpecificFactory instance;

    /**
     * Gets an instance of SystemStrictMode to the OS version. This can be used to enable/disable Strict Mode.
     *
     * @return A SystemStrictMode object to the OS version, or null if neither Gingerbread nor Honeycomb is supported.
     */
    public IStrictMode getSystemStrictMode() {
        // Stays null when neither flag is set, so callers must null-check the result before
        // enabling or disabling strict mode.
        IStrictMode strictMode = null;


        // Honeycomb is tested first, so on a device that supports both flags the Honeycomb
        // variant is returned and the Gingerbread branch is reached only when the Honeycomb flag
        // is false.
        if (BmpConstants.SUPPORTS_HONEYCOMB) {
            strictMode = new HoneyCombStrictMode();
        } else if (BmpConstants.SUPPORTS_GINGERBREAD) {
            strictMode = new GingerBreadStrictMode();
        }

        return strictMode;
    }

    /**
     * Gets an PreferencesSaver object to the current OS version.
     *
     * @param c A context instance
     * @return A PreferencesSaver instance to the current OS version.
     */
    public AbstractPreferencesSaver getPreferencesSaver(Context c) {
        AbstractPreferencesSaver preferencesSaver;

        // Checks run from newest to oldest platform so the most capable saver wins; the final
        // branch guarantees a non-null result for any version.
        if (BmpConstants.SUPPORTS_GINGERBREAD) {
            preferencesSaver = new GingerbreadPreferencesSaver(c);
        } else if (BmpConstants.SUPPORTS_FROYO) {
            preferencesSaver = new FroyoPreferencesSaver(c);
        } else {
            preferencesSaver = new StandardPreferencesSaver(c);
        }

        return preferencesSaver;
    }

    /**
     * Gets a cursor adapter object that is aware of the OS version status.
     *
     * @param c A context instance
     * @param layout The layout to be inflated when taking cursor data
     * @param cursor The cursor to take data from
     * @param from Columns from the cursor
     * @param to Layout resources related to the from columns
     * @param flags Flags passed on to the adapter
     * @return A cursor adapter instance
     */
    @SuppressLint("NewApi")
    public ICursorAdapter getSimpleCursorAdapter(Context c, int layout, Cursor cursor, String[] from, int[] to,
                                                 int flags) {
        // The NewApi lint suppression relies on this flag check, because the Honeycomb adapter is
        // only constructed when the platform supports it.
        return BmpConstants.SUPPORTS_HONEYCOMB ? new HoneyCombCursorAdapter(c, layout, cursor, from, to, flags)
                : new LegacyCursorAdapter(c, layout, cursor, from, to, flags);

    }

    /**
     * Gets a platform specific Thread instance to the current OS version.
     *
     * @param _wl The current WakeLock object
     * @param _manager A LocationManager instance
     * @param _criteriaAccuracy The required Criteria of location accuracy
     * @param _lastLocMinDistance A minimum distance between the current location and a new possible location
     * @param _lastLocMinTime A minimum elapsed time between a new possible location and the current location
     * @param _listener A listener for location updates
     *
     * @return A GingerBreadGetLocationThread instance in case the current OS is Gingerbread or newer.
     * Otherwise an instance of LegacyGetLocationThread is returned.
     */
    public GetLocationThread getLocationUpdaterThread(PowerManager.WakeLock _wl, LocationManager _manager,
                                                      int _criteriaAccuracy, int _lastLocMinDistance, long _lastLocMinTime,
                                                      GetLocationThread.ThreadLocationsListener _listener) {

        // All six arguments are passed unchanged to either thread class, so both constructors must
        // keep the same parameter order.
        return BmpConstants.SUPPORTS_GINGERBREAD
                ? new GingerBreadGetLocationThread(_wl, _manager, _criteriaAccuracy, _lastLocMinDistance, _lastLocMinTime, _listener)
                : new LegacyGetLocationThread(_wl, _manager, _criteriaAccuracy, _lastLocMinDistance, _lastLocMinTime,
                _listener);
    }

    /**
     * Gets an instance of this class
     *
     * @return A PlatformSpecificFactory instance
     */
    public static PlatformSpecificFactory getInstance() {
        // Lazy creation is not synchronized; two threads calling this at once can each build a
        // separate factory.
        if (instance == null) {
            instance = new PlatformSpecificFactory();
        }

        return instance;
    }

}
