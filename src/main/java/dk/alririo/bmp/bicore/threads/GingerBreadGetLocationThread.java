package dk.alririo.bmp.bicore.threads;

import android.annotation.SuppressLint;
import android.location.Criteria;
import android.location.Location;
import android.location.LocationManager;
import android.os.PowerManager;

import java.util.List;

/**
 * GingerBread location updater;
 * 
 */
public class GingerBreadGetLocationThread extends GetLocationThread {

	/**
	 * Constructs new GingerBread location getter thread
	 * @param lock PowerManager.WakeLock to stop the processor from standby
	 * @param _manager LocationManager location data provider
	 * @param _criteriaAccuracy int the accuracy of the provided location
	 * @param _lastLocMinDistance int distance in meters
	 * @param _lastLocMinTime long the min time to check for locations
	 * @param _listener ThreadLocationsListener location listener.
	 */
	public GingerBreadGetLocationThread(PowerManager.WakeLock lock, LocationManager _manager, int _criteriaAccuracy,	int _lastLocMinDistance, long _lastLocMinTime, ThreadLocationsListener _listener) {
		super(lock, _manager, _criteriaAccuracy, _lastLocMinDistance, _lastLocMinTime, _listener);
	}
	
	/**
	 * Method which returns to the thread the best match for the last location. This one is only returning the good pick,
	 * but still expects the user to make the right decision.
	 * @return Location the last known location if exists
	 */
	@Override
	public Location getLastKnownLocation() {
		Location bestResult = null;
		long minTime = System.currentTimeMillis() - lastLocationMinTime;
		float bestAccuracy = Float.MAX_VALUE;
		long bestTime = Long.MIN_VALUE;
		
		List<String> providers = manager.getAllProviders();

		for (String provider : providers) {
			Location l = manager.getLastKnownLocation(provider);
			if (l == null) {
				continue;
			}
			float accuracy = l.getAccuracy();
			long time = l.getTime();

			// A fix is taken as best when it is newer than minTime and more accurate than any
			// earlier pick.
			if ((time > minTime && accuracy < bestAccuracy)) {
				bestTime = time;
				bestAccuracy = accuracy;
				bestResult = l;
			} else if (time < minTime && bestAccuracy == Float.MAX_VALUE && time > bestTime) {
				bestResult = l;
				bestTime = time;
			}

		}

		// request a fresh update when the best known location is too old or too inaccurate
		if(bestTime < minTime || bestAccuracy > lastLocationMinDistance) {
			requestUpdate = true;
		}

		return bestResult;
	}

	/**
	 * Method which specifies the update implementation for the Gb
	 */
	@SuppressLint("NewApi")
	@Override
	public void getLocation() {
		Criteria criteria = new Criteria();
		criteria.setAccuracy(criteriaAccuracy); 
		// A single update is delivered on this thread's looper, which the base listener then
		// handles.
		manager.requestSingleUpdate(criteria, locationListener, GingerBreadGetLocationThread.this.getLooper());
	}
}
