package dk.alririo.bmp.bicore.threads;

import android.location.Criteria;
import android.location.Location;
import android.location.LocationManager;
import android.os.PowerManager;

import java.util.List;

/**
 * Android legacy location updater;
 * 
 */
public class LegacyGetLocationThread extends GetLocationThread {

	/**
	 * Constructs new previous android versions specific location getter thread
	 * @param lock PowerManager.WakeLock to stop the processor from standby
	 * @param _manager LocationManager location data provider
	 * @param _criteriaAccuracy int the accuracy of the provided location
	 * @param _lastLocMinDistance int distance in meters
	 * @param _lastLocMinTime long the min time to check for locations
	 * @param _listener ThreadLocationsListener location listener.
	 */
	public LegacyGetLocationThread(PowerManager.WakeLock lock, LocationManager _manager, int _criteriaAccuracy,	int _lastLocMinDistance, long _lastLocMinTime, ThreadLocationsListener _listener) {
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

			// Same selection as the GingerBread version: newer than minTime and more accurate
			// wins.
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
	 * Method which requests updates from the best enabled provider matching the criteria
	 */
	@Override
	public void getLocation() {
		
		Criteria criteria = new Criteria();
		criteria.setAccuracy(criteriaAccuracy); 
		
		// Only enabled providers are considered; with none, no request is made and the timeout
		// reports not-found.
		String provider = manager.getBestProvider(criteria, true);
		if(provider != null) {
			// Zero time and distance ask for every update; the listener quits after the first one.
			manager.requestLocationUpdates(provider, 0, 0, locationListener);
		} 
	}
}
