/*
 * Hosts the home screen: a non-swipeable pager whose pages are chosen from a bottom navigation
 * bar, and the detection of the user's current city. Detection first asks for missing permissions.
 * It then tries the active booking and, if that fails, the last known location from Play Services.
 * Every path ends in onCityDetectionFinished, which may set the city, ask the user, or fall back
 * to the home city. On resume it also refreshes upcoming bookings, at most once per 30 minutes,
 * and then runs the catalog sync. Child screens send numbered operations back through
 * acceptOperation, which opens help details, map places or offices.
 */
package dk.alririo.tripadvisor.home.activities;

import android.Manifest;
import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentSender;
import android.content.pm.PackageManager;
import android.location.Location;
import android.os.Bundle;
import android.os.Parcelable;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.design.widget.BottomNavigationView;
import android.support.v4.app.ActivityCompat;
import android.support.v4.app.Fragment;
import android.util.Log;
import android.view.Menu;
import android.view.MenuItem;
import android.widget.Toast;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.location.LocationServices;

import dk.alririo.bmp.bicore.dialogs.ConfirmationDialog;
import dk.alririo.bmp.bicore.log.LogsHandler;
import dk.alririo.common.rx.DefaultSingleSubscriber;
import dk.alririo.common.widgets.ViewPagerWithoutSwipe;
import dk.alririo.tasks.GetCityByActiveBookingTask;
import dk.alririo.tasks.GetCityByLocationTask;
import dk.alririo.tasks.UpdatePushTokenTask;
import dk.alririo.tripadvisor.ApplicationController;
import dk.alririo.tripadvisor.Constants;
import dk.alririo.tripadvisor.R;
import dk.alririo.tripadvisor.activities.AbstractSyncActivity;
import dk.alririo.tripadvisor.activities.BaseActivity;
import dk.alririo.tripadvisor.home.adapters.HomeScreenPageAdapter;
import dk.alririo.tripadvisor.home.fragments.AllBookingsFragment;
import dk.alririo.tripadvisor.home.fragments.ColleaguesPageFragment;
import dk.alririo.tripadvisor.home.fragments.MapsPageFragment;
import dk.alririo.tripadvisor.home.fragments.OfficesPageFragment;
import dk.alririo.tripadvisor.models.CityModel;
import dk.alririo.tripadvisor.models.HelpModelItem;
import dk.alririo.tripadvisor.models.MapPlaceModel;
import dk.alririo.tripadvisor.models.OfficeModel;
import dk.alririo.tripadvisor.models.ServiceModel;
import dk.alririo.tripadvisor.preferences.UserPreferences;

import java.util.ArrayList;
import java.util.List;

public class HomeScreenActivity extends AbstractSyncActivity
    implements BottomNavigationView.OnNavigationItemSelectedListener, GoogleApiClient.ConnectionCallbacks, GoogleApiClient.OnConnectionFailedListener {
  private static final String TAG = "HomeScreenActivity";

  /**
   * Carries a MapPlaceModel. Operation 160 relaunches this activity with it, and onNewIntent then
   * opens the map tab.
   */
  public static final String EXTRA_PRESELECTED_MAPS_OBJECT = "preselectedMapsObjectExtra";
  public static final String EXTRA_NEW_MESSAGE_NOTIFICATION = "extraNewMessageNotification";

  /**
   * Built lazily by connectToPlayServices. onStop disconnects it, and onStartFromBackground
   * reconnects it.
   */
  private GoogleApiClient mGoogleApiClient;

  private boolean locationDetected = false;
  private boolean locationDetectionFailed = false;
  /**
   * Both tasks are kept so a new detection can unsubscribe and reuse them, and so onDestroy can
   * unsubscribe them.
   */
  private GetCityByActiveBookingTask getCityByActiveBookingTask;
  private GetCityByLocationTask getCityByLocationTask;

  private HomeScreenPageAdapter homeScreenPageAdapter;

  @BindView(R.id.homeViewPager) ViewPagerWithoutSwipe viewPager;
  @BindView(R.id.bottom_navigation) BottomNavigationView bottomNavigationView;

    /**
     * Set when onResume runs before the database sync service is bound, so dbSyncServiceConnected
     * can start the bookings sync later.
     */
    private boolean syncUpcomingCitiesAfterSyncServiceIsConnected = false;

  @Override protected void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);

    setContentView(R.layout.home_screen_activity);
    ButterKnife.bind(this);

    final ApplicationController applicationController = ApplicationController.getInstance();
    CityModel currentCity = applicationController.getCurrentCity();
    // A city is set before the pages are built, so they never start with no city; detection may
    // replace it later.
    if (currentCity == null) {
      applicationController.setCurrentCity(applicationController.getHomeCity(), true);
    }

    initPages();
    initListeners();

    requestNeededPermissions();
    tryPushTokenRefresh();
  }

  /**
   * With SINGLE_TOP and CLEAR_TOP, relaunching this activity delivers the new intent here instead
   * of creating a new instance. A map object takes precedence over a new-message notification.
   */
  @Override protected void onNewIntent(Intent intent) {
    super.onNewIntent(intent);
    Bundle intentExtras = intent.getExtras();
    if (intentExtras != null) {
      if (intentExtras.containsKey(EXTRA_PRESELECTED_MAPS_OBJECT)) {
        Parcelable parcel = intentExtras.getParcelable(EXTRA_PRESELECTED_MAPS_OBJECT);
        if (!(parcel instanceof MapPlaceModel)) {
          LogsHandler.logDevMessage(TAG, "EXTRA_PRESELECTED_MAPS_OBJECT of wrong type: " + parcel.getClass().getSimpleName());
        } else {
          final MapPlaceModel model = (MapPlaceModel) parcel;
          moveToMapTab(model);
        }
      } else if (intentExtras.containsKey(EXTRA_NEW_MESSAGE_NOTIFICATION)) {
        moveToColleaguesTab();
      }
    }
  }

    @Override
    protected void onResume() {
        super.onResume();

        // Sync needs the bound database service; if it is not bound yet, the work is deferred
        // through the flag.
        if (isDbServiceConnected()) {
            syncUpcomingBookings();
        } else {
            syncUpcomingCitiesAfterSyncServiceIsConnected = true;
        }
    }

  @Override protected void onStartFromBackground() {
    super.onStartFromBackground();
    if (mGoogleApiClient != null && mGoogleApiClient.isConnected()) {
      getGPSLocation();
    } else {
      connectToPlayServices();
    }
  }

  private void requestNeededPermissions() {
    List<String> permissionsToRequest= new ArrayList<String>();

      // Check for location services permission
      if (ActivityCompat.checkSelfPermission(this, Manifest.permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED
              && ActivityCompat.checkSelfPermission(this, Manifest.permission.ACCESS_COARSE_LOCATION) != PackageManager.PERMISSION_GRANTED) {
          permissionsToRequest.add(Manifest.permission.ACCESS_FINE_LOCATION);
      }

    // Check for calendar service permission
    if (ActivityCompat.checkSelfPermission(this, Manifest.permission.READ_CALENDAR) != PackageManager.PERMISSION_GRANTED) {
      permissionsToRequest.add(Manifest.permission.READ_CALENDAR);
    }

      // Check for accounts service permission
      if (ActivityCompat.checkSelfPermission(this, Manifest.permission.GET_ACCOUNTS) != PackageManager.PERMISSION_GRANTED) {
          permissionsToRequest.add(Manifest.permission.GET_ACCOUNTS);
      }

      // With nothing left to request, city detection starts at once. Otherwise it waits for the
      // permission result under request code Constants.PERMISSIONS_HOMESCREEN_REQUEST.
      if (permissionsToRequest.isEmpty()){
          detectCityByBookings();
      } else {
          String[] permissionArray= permissionsToRequest.toArray(new String[permissionsToRequest.size()]);
          ActivityCompat.requestPermissions(this, permissionArray, Constants.PERMISSIONS_HOMESCREEN_REQUEST);
      }
  }

  /**
   * Uses a custom non-swipeable ViewPager.
   * Create five fragments (tabs) of the Main Screen.
   * They remain fixed as long as the activity is alive.
   **/
  private void initPages() {
    homeScreenPageAdapter = new HomeScreenPageAdapter(getSupportFragmentManager());

    viewPager.setAdapter(homeScreenPageAdapter);
    // A limit of 5 pages on each side keeps all five tabs alive, so fragments fetched through
    // getRegisteredFragment stay available.
    viewPager.setOffscreenPageLimit(5);
  }

  private void initListeners() {
    bottomNavigationView.setOnNavigationItemSelectedListener(this);
  }

  /**
   * Maps menu ids to pager indices: 0 my trip, 1 colleagues, 2 maps, 3 offices, 4 help. The move
   * methods below rely on the same indices. Returning true marks the tapped item as selected.
   */
  @Override public boolean onNavigationItemSelected(@NonNull MenuItem item) {
    switch (item.getItemId()) {
      case R.id.action_my_trip:
        viewPager.setCurrentItem(0);
        break;
      case R.id.action_colleagues:
        viewPager.setCurrentItem(1);
        break;
      case R.id.action_maps:
        viewPager.setCurrentItem(2);
        break;
      case R.id.action_offices:
        viewPager.setCurrentItem(3);
        break;
      case R.id.action_help:
        viewPager.setCurrentItem(4);
        break;
    }
    return true;
  }

  /**
   * Operation 146 swaps in the all-bookings list under the tag "AllBookingsFragment". Any other
   * code is passed to the base class.
   */
  @Override public void acceptOperation(int operation) {
    switch (operation) {
      case 146:
        switchToFragment(AllBookingsFragment.newInstance(), "AllBookingsFragment",
            true, false);
        break;
      default:
        super.acceptOperation(operation);
        break;
    }
  }

  /**
   * Each case acts only when the model has the expected type; a model of any other type is ignored
   * and the case simply breaks.
   */
  @Override public void acceptOperation(int operation, Parcelable model) {
    switch (operation) {
      case 147: {
        if (model instanceof HelpModelItem) {
          final Intent intent = new Intent(HomeScreenActivity.this, HelpDetailsActivity.class);
          // This extra is what HelpDetailsActivity reads in onCreate.
          intent.putExtra(HelpDetailsActivity.HELP_ITEM_EXTRA, model);
          startActivityWithAnimation(intent, BaseActivity.AnimationType.SLIDE_IN_RIGHT);
        }
        break;
      }
      case 160: {
        if (model instanceof ServiceModel) {
          final ServiceModel service = (ServiceModel) model;
          // A service without a location cannot be placed on the map, so the user only gets a
          // short toast.
          if (service.hasLocation()) {
            final MapPlaceModel mapPlaceModel = new MapPlaceModel(service);
            final Intent intent = new Intent(HomeScreenActivity.this, HomeScreenActivity.class);
            intent.putExtra(HomeScreenActivity.EXTRA_PRESELECTED_MAPS_OBJECT, mapPlaceModel);
            // Re-enters this same activity so onNewIntent handles the map extra; CLEAR_TOP also
            // removes any activities above it.
            intent.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP | Intent.FLAG_ACTIVITY_CLEAR_TOP);
            startActivity(intent);
          } else {
            Toast.makeText(HomeScreenActivity.this, R.string.no_location, Toast.LENGTH_SHORT).show();
          }
        }
        break;
      }
      case 168: {
        if (model instanceof OfficeModel) {
          final OfficeModel service = (OfficeModel) model;
          moveToOfficeTab(service);
        }
        break;
      }
      default:
        super.acceptOperation(operation, model);
        break;
    }
  }

  /**
   * Detection starts whatever the user granted; getGPSLocation checks the location permission
   * again before using it.
   */
  @Override public void onRequestPermissionsResult(int requestCode, @NonNull String permissions[], @NonNull int[] grantResults) {
    super.onRequestPermissionsResult(requestCode, permissions, grantResults);
    switch (requestCode) {
      case Constants.PERMISSIONS_HOMESCREEN_REQUEST:

          detectCityByBookings();

        break;
    }
  }

  @Override public void onActivityResult(int requestCode, int resultCode, Intent data) {
    super.onActivityResult(requestCode, resultCode, data);
    switch (requestCode) {
      // Code 6 is the one passed to startResolutionForResult in onConnectionFailed. A successful
      // resolution retries the connection; otherwise detection ends without a location.
      case 6:
        if (resultCode == Activity.RESULT_OK) {
          connectToPlayServices();
        } else {
          continueWithFailedLocation();
        }
        break;
      // Result code 204 only retries the Play Services connection.
      case 204:
        connectToPlayServices();
        break;
    }
  }

  /**
   * The client is disconnected before the activity stops; onStartFromBackground reconnects it or
   * reads the location again.
   */
  @Override protected void onStop() {
    if (mGoogleApiClient != null) {
      mGoogleApiClient.disconnect();
    }
    super.onStop();
  }

  /**
   * The subscribers are inner classes that call back into this activity, so pending detection
   * tasks are unsubscribed here.
   */
  @Override public void onDestroy() {
    super.onDestroy();
    if (getCityByActiveBookingTask != null) {
      getCityByActiveBookingTask.unsubscribe();
    }
    if (getCityByLocationTask != null) {
      getCityByLocationTask.unsubscribe();
    }
  }

    @Override
    protected void dbSyncServiceConnected() {
        super.dbSyncServiceConnected();

        // Only runs the bookings sync if onResume had to defer it.
        if (syncUpcomingCitiesAfterSyncServiceIsConnected) {
            syncUpcomingBookings();
        }
    }

  private void syncUpcomingBookings() {
    long timestampOfLastUserCitiesSync = ApplicationController.getInstance().getTimestampOfLastUserCitiesSync();
    // Throttles to one sync per 1,800,000 ms (30 minutes). For example, if the last sync was at T
    // and now is T + 1,000,000, then T + 1,800,000 is not below now, and nothing happens.
    if (1800000L + timestampOfLastUserCitiesSync < System.currentTimeMillis()) {
    // Operation 14 receives the wait title and message resources; operation 15 in the completion
    // callbacks pairs with it.
    acceptOperation(14, new int[] { R.string.please_wait, R.string.syncing_upcoming_bookings_message });
      updateUpcomingBookings();
    }
  }

    private void trySyncCatalog() {
        trySyncCatalog(false);
    }

  /**
   * Runs the sync of the user related data (after the
   * upcoming bookings synchronization is finished)
   * and shows a progress dialog.
   */
  private void trySyncCatalog(boolean isDataSyncFinished) {
    long timestampOfLastUserCitiesSync = ApplicationController.getInstance().getTimestampOfLastUserCitiesSync();
    // After a finished bookings update, isDataSyncFinished is true and skips the 30-minute check,
    // so the catalog sync always follows.
    if (isDataSyncFinished || 1800000L + timestampOfLastUserCitiesSync < System.currentTimeMillis()) {
      acceptOperation(14, new int[] { R.string.please_wait, R.string.syncing_data_message });
      startPrivateCatalogSync(true);
    }
  }

  @Override protected void catalogSyncFinished() {
    super.catalogSyncFinished();
    acceptOperation(15);
  }

    @Override
    protected void onUpcomingBookingsUpdateError() {
    // On failure, operation 15 is still sent, but no catalog sync follows.
    super.onUpcomingBookingsUpdateError();
    acceptOperation(15);
    Log.e(TAG, "Upcomings booking sync failed");
  }

  /**
   * Second step of the chain: a bookings update from syncUpcomingBookings leads to the catalog
   * sync, whose completion triggers catalogSyncFinished.
   */
  @Override protected void onUpcomingBookingsUpdated() {
    super.onUpcomingBookingsUpdated();
    acceptOperation(15);
    Log.e(TAG, "Updated bookings; start city sync");
    trySyncCatalog(true);
  }

  private void moveToMapTab(@NonNull MapPlaceModel modelItem) {
    // Page 2 is the maps tab. If its fragment is not registered yet, the method does nothing,
    // including not switching tabs.
    final Fragment fragment = homeScreenPageAdapter.getRegisteredFragment(2);
    if (fragment != null) {
      final MapsPageFragment mapsPageFragment = (MapsPageFragment) fragment;
      mapsPageFragment.setPreselectedMarker(modelItem);

      // Only navigation-to-pager selection is wired here, so when the pager is moved in code, the
      // bottom bar's checked item must be updated by hand.
      Menu menu = bottomNavigationView.getMenu();
      menu.getItem(viewPager.getCurrentItem()).setChecked(false);
      menu.getItem(2).setChecked(true);

      viewPager.setCurrentItem(2);
    }
  }

  private void moveToOfficeTab(@NonNull OfficeModel modelItem) {
    // Page 3 is the offices tab; like moveToMapTab, nothing happens while its fragment is
    // unregistered.
    final Fragment fragment = homeScreenPageAdapter.getRegisteredFragment(3);
    if (fragment != null) {
      final OfficesPageFragment officePageFragment = (OfficesPageFragment) fragment;
      officePageFragment.setPreselectedOffice(modelItem);

      Menu menu = bottomNavigationView.getMenu();
      menu.getItem(viewPager.getCurrentItem()).setChecked(false);
      menu.getItem(3).setChecked(true);

      viewPager.setCurrentItem(3);
    }
  }

  private void moveToColleaguesTab() {
    // Page 1 is the colleagues tab; it is selected without passing any data to the fragment.
    final Fragment fragment = homeScreenPageAdapter.getRegisteredFragment(1);
    if (fragment != null) {
      final ColleaguesPageFragment colleaguesPageFragment = (ColleaguesPageFragment) fragment;

      Menu menu = bottomNavigationView.getMenu();
      menu.getItem(viewPager.getCurrentItem()).setChecked(false);
      menu.getItem(1).setChecked(true);

      viewPager.setCurrentItem(1);
    }
  }

  /**
   * Builds the client once, with this activity as both callback listeners. It connects only when
   * the client is neither connected nor connecting, so repeated calls do not start a second
   * attempt.
   */
  private void connectToPlayServices() {
    if (mGoogleApiClient == null) {
      mGoogleApiClient = new GoogleApiClient.Builder(this).addConnectionCallbacks(this)
          .addOnConnectionFailedListener(this)
          .addApi(LocationServices.API)
          .build();
    }
    if (!mGoogleApiClient.isConnected() && !mGoogleApiClient.isConnecting()) {
      mGoogleApiClient.connect();
    }
  }

  /**
   * A successful connection goes straight to reading the last known location.
   */
  @Override public void onConnected(@Nullable Bundle bundle) {
    getGPSLocation();
  }

  @Override public void onConnectionSuspended(int i) {
    LogsHandler.logDevMessage("onConnectionSuspended", "" + i);
  }

  /**
   * Logs the error at both dev and error level. If Play Services offers a resolution, it is
   * started with request code 6, and the result comes back in onActivityResult. If there is no
   * resolution, or starting it fails, detection ends without a location.
   */
  @Override public void onConnectionFailed(@NonNull ConnectionResult connectionResult) {
    LogsHandler.logDevMessage("onConnectionFailed",
        connectionResult.getErrorCode() + ": " + connectionResult.getErrorMessage());
    LogsHandler.logErrorMessage("onConnectionFailed",
        connectionResult.getErrorCode() + ": " + connectionResult.getErrorMessage());

    if (connectionResult.hasResolution()) {
      try {
        connectionResult.startResolutionForResult(this, 6);
      } catch (IntentSender.SendIntentException e) {
        e.printStackTrace();
        continueWithFailedLocation();
      }
    } else {
      continueWithFailedLocation();
    }
  }

  /**
   * Permission may have been refused, so it is checked before calling the fused location API.
   * getLastLocation can return null, for example when no fix is cached; that case also ends
   * detection without a location.
   */
  private void getGPSLocation() {
    if (ActivityCompat.checkSelfPermission(this, Manifest.permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED
        && ActivityCompat.checkSelfPermission(this, Manifest.permission.ACCESS_COARSE_LOCATION) != PackageManager.PERMISSION_GRANTED) {
      continueWithFailedLocation();
      return;
    }
    Location mLastLocation = LocationServices.FusedLocationApi.getLastLocation(mGoogleApiClient);
    if (mLastLocation != null) {
      detectCityByLocation(mLastLocation);
    } else {
      continueWithFailedLocation();
    }
  }

  /**
   * Common end of every failed location attempt: it passes null to onCityDetectionFinished, which
   * then only fills in the home city when no city is set.
   */
  private void continueWithFailedLocation() {
    locationDetectionFailed = true;
    onCityDetectionFinished(null);
  }

  private void detectCityByBookings() {
    // Operation 31 is sent when a detection task starts; operation 32 follows when a city arrives.
    acceptOperation(31);
    // A task that already exists is unsubscribed and executed again.
    if (getCityByActiveBookingTask != null) {
      getCityByActiveBookingTask.unsubscribe();
    } else {
      getCityByActiveBookingTask = new GetCityByActiveBookingTask(this);
    }

    getCityByActiveBookingTask.execute(new GetActiveCitySubscriber());
  }

  private void detectCityByLocation(Location location) {
    acceptOperation(31);
    // A reused task gets the new location before it runs again.
    if (getCityByLocationTask != null) {
      getCityByLocationTask.unsubscribe();
      getCityByLocationTask.setLocation(location);
    } else {
      getCityByLocationTask = new GetCityByLocationTask(this, location);
    }

    getCityByLocationTask.execute(new GetCityByLocationSubscriber());
  }

  private void onDetectedCityByBookings(CityModel detectedCity) {
    acceptOperation(32);
    onCityDetectionFinished(detectedCity);
  }

  /**
   * A failed booking lookup is not final: it starts the Play Services connection, and detection
   * continues by location through onConnected.
   */
  private void onErrorDetectingCityByBookings(Throwable throwable) {
    LogsHandler.logErrorMessage(throwable.getMessage());
    connectToPlayServices();
  }

  private void onDetectedCityByLocation(CityModel detectedCity) {
    acceptOperation(32);
    locationDetected = true;
    onCityDetectionFinished(detectedCity);
  }

  private void onErrorDetectingCityByLocation(Throwable throwable) {
    LogsHandler.logErrorMessage(throwable.getMessage());
    locationDetectionFailed = true;
    onCityDetectionFinished(null);
  }

  /**
   * Three outcomes. First, a detected city with no current city, or with the default city, is
   * applied silently. Second, a detected city whose identifier differs from the current one
   * prompts the user, and only the positive button applies it. Third, with nothing detected and no
   * current city, the home city is set. In any other case the current city stays, for example a
   * detected city equal to the current one, or null with a city already set. After a city changes,
   * the adapter is notified so the pages rebuild.
   */
  private void onCityDetectionFinished(final CityModel detectedCity) {
    final ApplicationController applicationController = ApplicationController.getInstance();
    CityModel currentCity = applicationController.getCurrentCity();
    if (detectedCity != null && (currentCity == null || applicationController.isDefaultCity())) {
      applicationController.setCurrentCity(detectedCity);
      homeScreenPageAdapter.notifyDataSetChanged();
    } else if (detectedCity != null && detectedCity.getIdentifier() != currentCity.getIdentifier()) {
      final ConfirmationDialog confirmationDialog = ConfirmationDialog.newInstance(getString(R.string.info_label),
          getString(R.string.change_city_dialog_message, detectedCity.getName(), currentCity.getName(),
              detectedCity.getName()));
      confirmationDialog.setOnClickListener(new DialogInterface.OnClickListener() {
        @Override public void onClick(DialogInterface dialog, int which) {
          if (which == DialogInterface.BUTTON_POSITIVE) {
            applicationController.setCurrentCity(detectedCity);
            homeScreenPageAdapter.notifyDataSetChanged();
          }
        }
      });
      showDialog(confirmationDialog);
    } else if (detectedCity == null && currentCity == null) {
      applicationController.setCurrentCity(applicationController.getHomeCity(), true);
      homeScreenPageAdapter.notifyDataSetChanged();
    }

    // Operation 32 is sent on every path, including failures, so it pairs with the 31 sent when
    // detection starts.
    acceptOperation(32);
  }

  private void tryPushTokenRefresh() {
    // The push token is sent again only when user preferences mark it for refresh.
    if (UserPreferences.getInstance().isTokenRefresh(this)) {
      new UpdatePushTokenTask(this).execute();
    }
  }

  /**
   * Handles the result when GetCityByLocationTask finishes.
   **/
  private final class GetCityByLocationSubscriber extends DefaultSingleSubscriber<CityModel> {

    /**
     * Any error in location lookup ends detection; there is no further fallback.
     */
    @Override public void onError(@NonNull Throwable throwable) {
      onErrorDetectingCityByLocation(throwable);
    }

    @Override public void onSuccess(CityModel modelValue) {
      onDetectedCityByLocation(modelValue);
    }
  }

  /**
   * Handles the result when GetCityByActiveBookingTask finishes.
   **/
  private final class GetActiveCitySubscriber extends DefaultSingleSubscriber<CityModel> {

    /**
     * Errors here lead on to location-based detection instead of ending it.
     */
    @Override public void onError(@NonNull Throwable throwable) {
      onErrorDetectingCityByBookings(throwable);
    }

    @Override public void onSuccess(CityModel modelValue) {
      onDetectedCityByBookings(modelValue);
    }
  }
}
