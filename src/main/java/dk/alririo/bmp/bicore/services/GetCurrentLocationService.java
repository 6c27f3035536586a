package dk.alririo.bmp.bicore.services;

import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.location.Criteria;
import android.location.Location;
import android.location.LocationManager;
import android.os.IBinder;
import android.os.PowerManager;

import dk.alririo.bmp.bicore.threads.GetLocationThread;
import dk.alririo.bmp.bicore.utils.PlatformSpecificFactory;

/**
 * Service which looks up the current location and broadcasts it.
 */
public class GetCurrentLocationService extends Service {
	
	/**
	 * The action to broadcast on
	 */
	public static final String ON_LOCATION_UPDATED = "onLocationUpdated";
	
	/**
	 * Error action broadcasted if no gps location found
	 */
	public static final String ON_LOCATION_UPDATED_ERROR = "onLocationUpdatedError";

	/**
	 * The latitude to send in the broadcast
	 */
	public static final String LOCATION_LATITUDE = "loc_latitude";
	
	/**
	 * Integer extra passed on as the Criteria accuracy, ACCURACY_FINE when absent.
	 */
	public static final String LOCATION_PROVIDERS_CRITERIA = "location_providers_criteria";
	
	/**
	 * The longitude to send in the broadcast
	 */
	public static final String LOCATION_LONGITUDE = "loc_longitude";
	
	/**
	 * Time in milliseconds.
	 * 1 minute would be 60*1000
	 */
	public static final String LAST_LOC_MIN_TIME = "last_loc_min_time";
	
	/**
	 * The distance delta between the last know location and the allowed distance
	 * in meters. 50 meters would be 50 
	 */
	public static final String LAST_LOC_MIN_DISTANCE= "last_loc_min_distance";
	
	/**
	 * The wakeLock
	 */
	private static final String LOCK_NAME_STATIC = "com.android.townandweather.wakelock";	
	
	/**
	 * Volatile and static so the single wake lock is shared across service starts and seen by all
	 * threads.
	 */
	private static volatile PowerManager.WakeLock lockStatic = null;
	
	/**
	 * THe location manager
	 */
	private LocationManager manager;
	
	/**
	 * The handler that abstract the threads.
	 */
	private GetLocationThread workerThread;
	
	/**
	 * Gets ready the wakeLock
	 * @param context The ApplicationContext
	 * @return WakeLock the lock we use
	 */
	synchronized private static PowerManager.WakeLock getLock(Context context) {
		if (lockStatic == null) {
			PowerManager mgr = (PowerManager) context.getApplicationContext().getSystemService(Context.POWER_SERVICE);
			lockStatic = mgr.newWakeLock(PowerManager.PARTIAL_WAKE_LOCK, LOCK_NAME_STATIC);
			// Reference counting means each acquire must be matched by one release before the CPU
			// may sleep.
			lockStatic.setReferenceCounted(true);
		}
		return(lockStatic);
	}
	

	@Override
	public IBinder onBind(Intent intent) {
		return null;
	}
	
	@Override
	public void onCreate() {
		super.onCreate();
		manager = (LocationManager) getSystemService(LOCATION_SERVICE);
	}
		
	@Override
	public void onDestroy() {
		super.onDestroy();
		manager = null;
		
		if(workerThread != null) {
			if(workerThread.isAlive()) {
				workerThread.quit();
			}
			workerThread = null;
		}
	}
	
	@Override
	public int onStartCommand(Intent intent, int flags, int startId) throws RuntimeException {
		// All three extras are required; a redelivered or null intent would fail here before any
		// wake lock is taken.
		if (!intent.hasExtra(GetCurrentLocationService.LAST_LOC_MIN_DISTANCE) || !intent.hasExtra(GetCurrentLocationService.LAST_LOC_MIN_TIME) || !intent.hasExtra(GetCurrentLocationService.LOCATION_PROVIDERS_CRITERIA)) {
			this.stopSelf();
			throw new RuntimeException("You must provide all required parameters to the CurrentLocatioService intent");
		}
		
		// The lock is acquired before the worker starts so the CPU stays awake for the whole
		// lookup.
		lockStatic = GetCurrentLocationService.getLock(this);
		lockStatic.acquire();
		
		
		/*
		 * Two modes are beeing supported
		 * 1) Strictly getting the last location and then quitting 
		 * 2) Requesting a better location update when the last known one is not good enough.
		 */
		this.workerThread = PlatformSpecificFactory.getInstance().getLocationUpdaterThread(lockStatic, manager, intent.getIntExtra(GetCurrentLocationService.LOCATION_PROVIDERS_CRITERIA, Criteria.ACCURACY_FINE), intent.getIntExtra(GetCurrentLocationService.LAST_LOC_MIN_DISTANCE,0), intent.getLongExtra(GetCurrentLocationService.LAST_LOC_MIN_TIME,0), new GetLocationThread.ThreadLocationsListener() {
			
			@Override
			public void onLocationUpdated(Location location) {
				Intent intent = new Intent(GetCurrentLocationService.ON_LOCATION_UPDATED);
				intent.putExtra(GetCurrentLocationService.LOCATION_LATITUDE, location.getLatitude());
				intent.putExtra(GetCurrentLocationService.LOCATION_LONGITUDE, location.getLongitude());
				GetCurrentLocationService.this.sendBroadcast(intent);
			}

			@Override
			public void onLocationNotFound() {
				Intent intent = new Intent(GetCurrentLocationService.ON_LOCATION_UPDATED_ERROR);
				GetCurrentLocationService.this.sendBroadcast(intent);				
			}
		});
		
		/*
		 * Starting to get the location for this thread.
		 */
		this.workerThread.start();
		
		// Combining both flags asks the system to restart the service and hand back the last
		// intent after it is killed.
		return Service.START_REDELIVER_INTENT | Service.START_STICKY;
	}
}
