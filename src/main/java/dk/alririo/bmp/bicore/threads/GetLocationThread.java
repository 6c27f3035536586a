package dk.alririo.bmp.bicore.threads;

import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.Bundle;
import android.os.Handler;
import android.os.PowerManager;

/**
 * This thread represents the basic behavior for updating the location in the background of the application
 * 
 * It can be configured using the constructors parameters:
 * 1) WakeLock lockStatic - reference to the global wake lock
 * 2) LocationManager _manager - the android location manager
 * 3) int _criteriaAccuracy - one of the android criterias for the manager. This is used to get the provider according to the criteria
 * 4) int _lastLocMinDistance - last known location's distance in meters
 * 5) long _lastLocMinTime - last known location's time in milliseconds
 * 6) ThreadLocationsListener _listener - a listener for the class acting in the calling context that is to be notified for the new found location
 * 
 */
public abstract class GetLocationThread extends WakefulThread {

	/**
	 * The action to broadcast on
	 */
	public static final String ON_LOCATION_UPDATED = "onLocationUpdated";
	
	/**
	 * Criteria in this case is the best accuracy we could have
	 */
	final protected int criteriaAccuracy;

	/**
	 * Index that indicates which provider we initially select
	 */
	protected int currentProviderIndex = 0;

	/**
	 * Timeout for getting adequate location.
	 */
	private int timeoutLocationListener = 10000;

	/**
	 * Time in milliseconds. 3 second intervals= 1000 * 3 1 minute would be
	 * 60*1000
	 */
	final protected long lastLocationMinTime;

	/**
	 * The distance delta between the last know location and the allowed distance
	 * in meters. 50 meters would be 50
	 */
	final protected int lastLocationMinDistance;

	/**
	 * The location manager object from the ApplicationContext
	 */
	protected LocationManager manager;

	/**
	 * The listener for the class that is waiting for approved location
	 */
	private ThreadLocationsListener listener;

	/**
	 * The handler that handles the location looking
	 */
	private Handler h;

	/**
	 * Indicates if the location had to be update
	 */
	protected boolean requestUpdate = false;

	/**
	 * To be found location's minimum distance in meters
	 * @param lock WakeLock which has to be released if the thread is the last
	 * @param _manager LocationManager the android Location manager service
	 * @param _criteriaAccuracy int accuracy of the android criteria
	 * @param _lastLocMinDistance int 
	 * @param _lastLocMinTime long
	 * @param _listener ThreadLocationsListener the listener that is to be notified for the new got location
	 */
	public GetLocationThread(PowerManager.WakeLock lock, LocationManager _manager, int _criteriaAccuracy, int _lastLocMinDistance, long _lastLocMinTime, ThreadLocationsListener _listener) {
		super(lock, "GetLocationThread");
		criteriaAccuracy = _criteriaAccuracy;
		manager = _manager;
		lastLocationMinDistance = _lastLocMinDistance;
		lastLocationMinTime = _lastLocMinTime;
		listener = _listener;
	}

	/**
	 * Defines the runnable for the first location to launch
	 */
	private Runnable onGetLocation = new Runnable() {
		@Override
		public void run() {
			// The subclass sets requestUpdate while picking the last known location, so it must
			// run before the flag is checked.
			Location l = getLastKnownLocation();

			if (l != null) {

				if (listener != null) {
					listener.onLocationUpdated(l);
				}
				// The timeout is always cancelled first, then re-armed only when a fresher fix is
				// requested.
				h.removeCallbacks(onLocationNotFound);
				if (requestUpdate) {
					getLocation();
					// If no fresh fix arrives within timeoutLocationListener, 10000 ms by default,
					// not-found is reported and the thread quits.
					h.postDelayed(onLocationNotFound, timeoutLocationListener);// if we change our minds
				} else {
					GetLocationThread.this.quit();
				}

			} else {
				// if there is no last-known location, we will have to start the
				// timeout and fire an update if necessary.
				getLocation();
				// With no cached fix, the thread waits up to the timeout for a live update before
				// reporting not-found.
				h.postDelayed(onLocationNotFound, timeoutLocationListener);// if we
																			// change
																			// our
																			// minds
			}
		}
	};

	/**
	 * Defines the delayed location-not-found runnable. It fires when no
	 * location was found within the timeout
	 */
	private Runnable onLocationNotFound = new Runnable() {
		@Override
		public void run() {
			if (listener != null) {
				listener.onLocationNotFound();
			}
			// Removes a still-pending first lookup so nothing reports after the not-found result.
			h.removeCallbacks(onGetLocation);// this might be called as we didnt
												// use it
			GetLocationThread.this.quit();
		}
	};

	/**
	 * The location listener for keeping track of the distance to the places
	 */
	protected LocationListener locationListener = new LocationListener() {

		/**
		 * Gets informed for the changing status of the given provider
		 * @param provider
		 * @param status
		 * @param extras
		 */
		@Override
		public void onStatusChanged(String provider, int status, Bundle extras) {

		}

		@Override
		public void onProviderEnabled(String provider) {

		}

		@Override
		public void onProviderDisabled(String provider) {

		}

		/**
		 * Gets run when we get the very 1st location
		 * @param location
		 */
		@Override
		public void onLocationChanged(Location location) {
			// The first live fix ends the search: both pending runnables are dropped so no second
			// result or not-found follows.
			h.removeCallbacks(onGetLocation);
			h.removeCallbacks(onLocationNotFound);
			if (listener != null) {
				listener.onLocationUpdated(location);
			}
			GetLocationThread.this.quit();
		}
	};

	/**
	 * Defines the behaviors.
	 * The pre execute runs on the new thread
	 */
	@Override
	protected void onPreExecute() {
		super.onPreExecute();
		// The handler is bound to this thread's looper, so all runnables and listener callbacks
		// run on it one at a time.
		h = new Handler(GetLocationThread.this.getLooper());
		h.post(onGetLocation);
	}

	/**
	 * The method that has to be implemented. 
	 * Method which picks the last known location
	 * @return Location Location object
	 */
	public abstract Location getLastKnownLocation();

	/**
	 * Method which get the final location from the LocationListener
	 */
	public abstract void getLocation();

	/**
	 * Remove the updates and stop waiting for the locations
	 */
	@Override
	protected void onPostExecute() {
		// Updates are removed before the base class finishes, so the listener gets no callback
		// after the thread ends.
		manager.removeUpdates(locationListener);
		super.onPostExecute();
	}

	@Override
	protected void onUnlocked() {

	}

	/**
	 * Interface which handles the received locations from a service or thread
	 * onLocationUpdated indicates that the thread is finished
	 * onLocationNotFound if the location could not be found in the given time (timeoutLocationListener)
	 */
	public interface ThreadLocationsListener {

		public void onLocationUpdated(Location l);

		public void onLocationNotFound();
	}
	
}
