/*
 * Each test builds its own home screen through home(), which signs a seed user in, syncs, and
 * keeps the ActivityController in a field. Tests use that field to drive pause, stop, resume and
 * new intents, and home() waits until the city text matches. Checks poll through
 * AppHost.waitUntil, which runs the main looper until the views hold the expected texts or ten
 * seconds pass. Two nested classes change what the device answers: DeviceCalendar is registered as
 * the calendar provider per test, and CityGeocoder is a Robolectric shadow that maps latitude to a
 * city name. Seed variants are edited copies of the JSON file made with seedWith.
 */
package dk.alririo.tripadvisor.home;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static dk.alririo.tripadvisor.AppHost.SEED;
import static dk.alririo.tripadvisor.AppHost.dialog;
import static dk.alririo.tripadvisor.AppHost.seedWith;
import static dk.alririo.tripadvisor.AppHost.text;

import android.app.Activity;
import android.Manifest;
import android.app.AlertDialog;
import android.content.ComponentCallbacks2;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.location.Address;
import android.location.Geocoder;
import android.location.Location;
import android.location.LocationManager;
import android.net.Uri;
import android.os.Bundle;
import android.os.Parcelable;
import android.provider.CalendarContract;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Collections;
import java.util.List;
import java.util.Locale;
import java.util.concurrent.Callable;

import dk.alririo.common.utils.DateUtils;
import dk.alririo.data.bookings.BookingsTableDbAdapter;
import dk.alririo.data.bookings.models.CarRentalDetailsModel;
import dk.alririo.data.bookings.models.FlightDetailsModel;
import dk.alririo.tripadvisor.AppHost;
import dk.alririo.tripadvisor.ApplicationController;
import dk.alririo.tripadvisor.R;
import dk.alririo.tripadvisor.changecity.activities.ChangeCityActivity;
import dk.alririo.tripadvisor.currency.activities.CurrencyInfoActivity;
import dk.alririo.tripadvisor.dining.activities.DiningActivity;
import dk.alririo.tripadvisor.flight.activities.FlightDetailActivity;
import dk.alririo.tripadvisor.home.activities.AllBookingsActivity;
import dk.alririo.tripadvisor.home.activities.HelpDetailsActivity;
import dk.alririo.tripadvisor.home.activities.HomeScreenActivity;
import dk.alririo.tripadvisor.home.activities.MessagesActivity;
import dk.alririo.tripadvisor.home.activities.OfficeActivity;
import dk.alririo.tripadvisor.home.adapters.OfficesPageAdapter;
import dk.alririo.tripadvisor.home.adapters.UpcomingBookingsAdapter;
import dk.alririo.tripadvisor.home.adapters.viewHolders.TripHeaderHolder;
import dk.alririo.tripadvisor.hotels.activities.HotelsActivity;
import dk.alririo.tripadvisor.models.CarRentalModel;
import dk.alririo.tripadvisor.models.CityModel;
import dk.alririo.tripadvisor.models.HotelModel;
import dk.alririo.tripadvisor.models.OfficeModel;
import dk.alririo.tripadvisor.profile.activities.SettingsActivity;
import dk.alririo.tripadvisor.profile.activities.UserProfileActivity;
import dk.alririo.tripadvisor.preferences.UserPreferences;
import dk.alririo.tripadvisor.transport.activities.TransportActivity;

/**
 * The home screen's pages and the screens they open, for the seed's users signed in and synced as
 * start-up does, under ApplicationController with the stand-in server answering.
 */
@RunWith(RobolectricTestRunner.class)
public class HomeScreenTest {

    /**
     * Email of the seed user most tests sign in as; home() passes it on to AppHost.signInAndSync.
     */
    private static final String ANNA = "anna.berg@northwind.example";

    private Context app;
    /**
     * Set by every call to home() and used afterwards by tests that move the home screen through
     * its lifecycle or hand it a new intent; null until home() runs.
     */
    private ActivityController<HomeScreenActivity> controller;

    @Before
    public void setUp() {
        app = RuntimeEnvironment.getApplication();
    }

    @Test
    public void myTripShowsTheUserTheCityOfTheActiveBookingAndItsBookings() throws Exception {
        // Grants the screen's permission request, so the location can be used, and waits for
        // London on the first page.
        Activity home = home(SEED, ANNA, true, "London");

        assertEquals("Anna Berg", text(home, R.id.myProfileText));
        assertEquals("United Kingdom", text(home, R.id.countryText));
        assertEquals("Rain, 11°", text(home, R.id.weatherDetailsText));
        // getCreatedFromResId gives the drawable resource the icon was loaded from, so the check
        // compares resource ids rather than pixels.
        assertEquals(R.drawable.weather_rain, shadowOf(((ImageView) home.findViewById(R.id.weatherIcon)).getDrawable()).getCreatedFromResId());
        // the first trip's bookings in London, under the trip's header
        waitForTexts(home.findViewById(R.id.bookingsList), R.id.bookingTitle, "Bankside Lodge, London", "Citydrive Heathrow");
        // header() binds the list's trip header outside any layout pass and reads its title.
        assertEquals("LON-NOW", header(home.findViewById(R.id.bookingsList)));

        // Buttons and expected screens pair by index: clicking buttons[i] must start
        // opened.get(i), so index 2, the hotel button, must start HotelsActivity.
        int[] buttons = {R.id.dinningButton, R.id.currencyButton, R.id.hotelButton, R.id.transportButton, R.id.viewAllButton, R.id.userProfileAction};
        List<Class<?>> opened = Arrays.<Class<?>>asList(DiningActivity.class, CurrencyInfoActivity.class, HotelsActivity.class,
                TransportActivity.class, AllBookingsActivity.class, UserProfileActivity.class);
        for (int i = 0; i < buttons.length; i++) {
            home.findViewById(buttons[i]).performClick();
            // nextStarted pops one started intent per click, so each assertion sees only the start
            // of its own click; a click that starts nothing fails here on a null intent.
            assertEquals(opened.get(i).getName(), AppHost.nextStarted().getComponent().getClassName());
        }
    }

    @Test
    public void allBookingsListsEveryUpcomingTripWhereMyTripShowsTheFirst() throws Exception {
        // Clara is at home in London: her trips are not limited to one city
        Activity home = home(SEED, "clara.dahl@northwind.example", true, "London");
        waitForTexts(home.findViewById(R.id.bookingsList), R.id.bookingTitle, "Bankside Lodge, London");
        home.findViewById(R.id.viewAllButton).performClick();
        // The intent the click started is launched, so the all-bookings screen itself runs.
        Activity all = AppHost.launch(AppHost.nextStarted());

        assertEquals(app.getString(R.string.all_bookings), text(all, R.id.titleField));
        // My trip showed only the London booking for this user; this list must hold both trips, in
        // this order.
        waitForTexts(all.findViewById(R.id.bookingsList), R.id.bookingTitle, "Bankside Lodge, London", "Hotel Kanalen, Copenhagen");
    }

    /** The device's calendar, with one meeting in London on the evening of the flight home; it refuses an app without calendar access. */
    public static class DeviceCalendar extends ContentProvider {
        @Override
        public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
            // Checked on every query, so a test that never grants READ_CALENDAR gets a
            // SecurityException and the app must carry on without events.
            if (getContext().checkCallingOrSelfPermission(Manifest.permission.READ_CALENDAR) != PackageManager.PERMISSION_GRANTED) {
                throw new SecurityException("Permission Denial: READ_CALENDAR");
            }
            // Columns follow the projection the app asks for, and the row below fills them by
            // position, so it only lines up while that projection lists seven columns in this
            // order.
            MatrixCursor events = new MatrixCursor(projection);
            // selectionArgs[0] is read as epoch milliseconds; the event starts 30 minutes
            // (1,800,000 ms) after it and lasts one hour, so for a value standing for 10:00 the
            // event runs 10:30 to 11:30.
            long start = Long.parseLong(selectionArgs[0]) + 30 * 60 * 1000;
            // 77 is the id that later turns up in the events URI the event row opens.
            events.addRow(new Object[] {77, 1, "Client dinner", "With the sales team", start, start + 60 * 60 * 1000, "Bankside, London"});
            return events;
        }

        @Override
        public boolean onCreate() {
            // Returning true reports the provider as loaded; the write operations below do
            // nothing, since the tests only read.
            return true;
        }

        @Override
        public String getType(Uri uri) {
            return null;
        }

        @Override
        public Uri insert(Uri uri, ContentValues values) {
            return null;
        }

        @Override
        public int delete(Uri uri, String selection, String[] selectionArgs) {
            return 0;
        }

        @Override
        public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
            return 0;
        }
    }

    @Test
    public void aBookingOpensItsScreenAFlightItsCheckInAndAnEventTheCalendar() throws Exception {
        // Registers DeviceCalendar under the calendar authority for this test only, then grants
        // calendar access so that its query answers.
        Robolectric.setupContentProvider(DeviceCalendar.class, CalendarContract.AUTHORITY);
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_CALENDAR);
        // location not answered yet: no city is detected, the home city shows the whole trip
        final Activity home = home(SEED, ANNA, false, "Copenhagen");
        final View list = home.findViewById(R.id.bookingsList);
        // Four rows in this order: hotel, car, flight, and the calendar event that DeviceCalendar
        // supplies.
        waitForTexts(list, R.id.bookingTitle, "Bankside Lodge, London", "Citydrive Heathrow", "London – Copenhagen", "Client dinner");

        ((ViewGroup) list).getChildAt(3).findViewById(R.id.bookingActionTitle).performClick();
        // Tapping the event row's action opens that event by the id 77 from the provider's row.
        assertEquals("content://com.android.calendar/events/77", AppHost.nextStarted().getDataString());
        // Row 2 is the flight; both its action and the row itself are tapped below.
        ViewGroup flight = (ViewGroup) ((ViewGroup) list).getChildAt(2);
        flight.findViewById(R.id.bookingActionTitle).performClick();
        Intent checkIn = AppHost.nextStarted();
        assertEquals(Intent.ACTION_VIEW, checkIn.getAction());
        assertEquals("https://northernwings.example/checkin", checkIn.getDataString());

        flight.performClick();
        Intent details = AppHost.nextStarted();
        assertEquals(FlightDetailActivity.class.getName(), details.getComponent().getClassName());
        // The flight's details travel as a parcelable extra under preselectedExtraModel; the
        // flight number read back shows the right model was sent.
        assertEquals("NW 812", ((FlightDetailsModel) details.getParcelableExtra("preselectedExtraModel")).getFlightNumber());

        ((ViewGroup) list).getChildAt(0).performClick();
        // The hotel and car screens are polled for up to ten seconds, not popped at once like the
        // flight's, since they start only after a wait.
        Intent hotel = AppHost.waitForNextStarted(10000);
        assertEquals(HotelsActivity.class.getName(), hotel.getComponent().getClassName());
        HotelModel hotelModel = hotel.getParcelableExtra("preselectedExtraModel");
        assertEquals("Bankside Lodge", hotelModel.getName());
        // The hotel model must carry its booking details, not just the place.
        assertNotNull(hotelModel.getBookingDetails());

        ((ViewGroup) list).getChildAt(1).performClick();
        Intent car = AppHost.waitForNextStarted(10000);
        assertEquals(TransportActivity.class.getName(), car.getComponent().getClassName());
        // The car's booking details come from the CarRentalModel extra; the pickup address shows
        // it is the seed's rental.
        CarRentalDetailsModel rental = ((CarRentalModel) car.getParcelableExtra("preselectedExtraModel")).getBookingDetails();
        assertEquals("Heathrow Terminal 2, Car Rental Centre", rental.getPickupAddress());
    }

    @Test
    public void withoutCalendarAccessTheBookingsShowWithoutEvents() throws Exception {
        // The provider is registered but READ_CALENDAR is not granted, so every DeviceCalendar
        // query throws.
        Robolectric.setupContentProvider(DeviceCalendar.class, CalendarContract.AUTHORITY);
        UserPreferences.getInstance().setPreferredCalendarAccountName(app, "anna.berg@work.example");
        Activity home = home(SEED, ANNA, false, "Copenhagen");
        // The same three bookings as with access, and no event row after them.
        waitForTexts(home.findViewById(R.id.bookingsList), R.id.bookingTitle, "Bankside Lodge, London", "Citydrive Heathrow", "London – Copenhagen");
    }

    @Test
    public void aBookingTappedJustBeforeTheHomeScreenClosesOpensNothingAndDoesNotCrash() throws Exception {
        Robolectric.setupContentProvider(DeviceCalendar.class, CalendarContract.AUTHORITY);
        Activity home = home(SEED, ANNA, false, "Copenhagen");
        View list = home.findViewById(R.id.bookingsList);
        // Waits until the list is filled, so the click below lands on a real hotel row.
        waitForTexts(list, R.id.bookingTitle, "Bankside Lodge, London", "Citydrive Heathrow", "London – Copenhagen");
        // what a crash on the main thread reaches on a device, where it ends the app
        final List<Throwable> crashes = new ArrayList<>();
        // The thread's handler is swapped for one that collects errors and is put back in finally,
        // so later tests keep the former handler.
        Thread.UncaughtExceptionHandler previous = Thread.currentThread().getUncaughtExceptionHandler();
        Thread.currentThread().setUncaughtExceptionHandler(new Thread.UncaughtExceptionHandler() {
            @Override
            public void uncaughtException(Thread thread, Throwable error) {
                crashes.add(error);
            }
        });
        try {
            // the hotel is tapped, and the screen closes before its lookup answers
            ((ViewGroup) list).getChildAt(0).performClick();
            // Destroying the screen right after the tap leaves the hotel lookup to answer after
            // the activity is gone.
            controller.pause().stop().destroy();
            // Nothing may start within two seconds of the destroy.
            assertNull(AppHost.waitForNextStarted(2000));
        } finally {
            Thread.currentThread().setUncaughtExceptionHandler(previous);
        }
        // Compared with an empty list, so a failure prints the collected errors.
        assertEquals(Collections.emptyList(), crashes);
    }

    /** Where Ben is, told by the device's location: London in the south, else Copenhagen; keeps the cities it named. */
    @Implements(Geocoder.class)
    public static class CityGeocoder {
        /**
         * Static and never cleared, so it holds every name this shadow gave during the run; the
         * tests check contains rather than a count.
         */
        static final List<String> NAMED = new ArrayList<>();

        @Implementation
        protected List<Address> getFromLocation(double latitude, double longitude, int maxResults) {
            Address address = new Address(Locale.US);
            // 53 degrees north splits the two cities: 51.5072 gives London and 55.6761 gives
            // Copenhagen.
            address.setLocality(latitude < 53 ? "London" : "Copenhagen");
            NAMED.add(address.getLocality());
            // One address is returned, whatever maxResults asks for.
            return Collections.singletonList(address);
        }
    }

    @Test
    @Config(shadows = CityGeocoder.class)
    public void withoutAnActiveBookingTheLocatedCityIsOfferedInPlaceOfTheChosenOne() throws Exception {
        // Ben's London booking starts tomorrow; he had chosen Copenhagen, where he is, with no booking there
        String seed = seedWith("\"start\": \"-2 15:00\"", "\"start\": \"1 15:00\"");
        // The device first reports a position north of 53 degrees, so the geocoder names
        // Copenhagen.
        locate(55.6761, 12.5683);
        CityModel copenhagen = new CityModel();
        copenhagen.setIdentifier(201);
        copenhagen.setName("Copenhagen");
        // The chosen city is set on the application before sign-in, with 201 as the test's
        // Copenhagen id.
        ApplicationController.getInstance().setCurrentCity(copenhagen);
        Activity home = home(seed, "ben.carter@northwind.example", true, "Copenhagen");
        // Waits until the app has asked the geocoder and been told Copenhagen, so the first
        // location is handled before the device moves.
        assertTrue(AppHost.waitUntil(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return CityGeocoder.NAMED.contains("Copenhagen");
            }
        }, 10000));

        // he lands in London, and brings the app back to the front
        locate(51.5072, -0.1276);
        // Pause and stop send the app to the background, and the trim-memory call delivers the
        // UI-hidden signal the system sends then; start and resume bring it back with London as
        // the last known location.
        controller.pause().stop();
        RuntimeEnvironment.getApplication().onTrimMemory(ComponentCallbacks2.TRIM_MEMORY_UI_HIDDEN);
        controller.start().resume();
        // The question must show in the fragment tagged dialog; its message names London,
        // Copenhagen and London, in this order.
        AlertDialog question = dialog(home, "dialog");
        assertEquals(app.getString(R.string.change_city_dialog_message, "London", "Copenhagen", "London"),
                shadowOf(question).getMessage().toString());
        // Accepting the question changes the city, which is checked both on the page and on the
        // application.
        question.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        waitForText(home, R.id.cityText, "London");
        // 202 is the id the test expects for London after the change.
        assertEquals(202, ApplicationController.getInstance().getCurrentCityId());
    }

    @Test
    public void changeCityListsTheCitiesFiltersThemAndSetsTheCurrentCity() throws Exception {
        Activity home = home(SEED, ANNA, true, "London");
        home.findViewById(R.id.changeCityAction).performClick();
        Intent intent = AppHost.nextStarted();
        assertEquals(ChangeCityActivity.class.getName(), intent.getComponent().getClassName());
        // Built with its own controller, so the test can leave the screen and come back to it
        // later.
        ActivityController<ChangeCityActivity> changing = Robolectric.buildActivity(ChangeCityActivity.class, intent).setup();
        final Activity change = changing.get();
        final View list = change.findViewById(R.id.list);
        assertTrue(AppHost.waitUntil(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                // Four rows: two section headers and one city under each.
                return ((ViewGroup) list).getChildCount() == 4;
            }
        }, 10000));
        // rowTexts reads header rows as their own text and city rows through their cityText.
        assertEquals(Arrays.asList("Home city", "Copenhagen", "Up coming", "London"), rowTexts(list));

        ((EditText) change.findViewById(R.id.searchView)).setText("cop");
        // Running the looper once applies the filter typed into the search field.
        AppHost.idle();
        assertEquals(Arrays.asList("Home city", "Copenhagen"), rowTexts(list));
        // left and come back to: the cities load again and the query still applies
        final Object filtered = ((RecyclerView) list).getAdapter();
        // Pause, stop, restart and resume act out leaving the screen and coming back.
        changing.pause().stop().restart().resume();
        assertTrue(AppHost.waitUntil(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                // A different adapter object means the cities were loaded again.
                return ((RecyclerView) list).getAdapter() != filtered;
            }
        }, 10000));
        // The reload must keep the cop query: only the home header and Copenhagen remain.
        assertEquals(Arrays.asList("Home city", "Copenhagen"), rowTexts(list));

        ((ViewGroup) list).getChildAt(1).performClick();
        // Tapping row 1, Copenhagen, sets 201 as the current city, checked right away without a
        // wait.
        assertEquals(201, ApplicationController.getInstance().getCurrentCityId());
        // the bookings are synced again, then the screen closes
        assertTrue(AppHost.waitUntil(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                // isFinishing turns true once the screen has called finish.
                return change.isFinishing();
            }
        }, 10000));
    }

    @Test
    public void colleaguesListConversationsAndColleaguesNearbyAndOpenAChat() throws Exception {
        Activity home = home(SEED, ANNA, true, "London");
        // Switches to the colleagues page; its list fills in the background and is polled below.
        home.findViewById(R.id.action_colleagues).performClick();
        View list = home.findViewById(R.id.conversationList);
        waitForTexts(list, R.id.conversationUserName, "Ben Carter");

        assertEquals(app.getString(R.string.chat_active), text(home, R.id.chatStatusInfoText));
        // The list holds one header per section, in this order.
        assertEquals(Arrays.asList("Conversations", "Colleagues nearby"), texts(list, R.id.conversationHeaderTitle));

        home.findViewById(R.id.rightButton).performClick();
        assertEquals(SettingsActivity.class.getName(), AppHost.nextStarted().getComponent().getClassName());
        ((ViewGroup) list).getChildAt(3).performClick();
        Intent chat = AppHost.nextStarted();
        assertEquals(MessagesActivity.class.getName(), chat.getComponent().getClassName());
        // The receiver id is read with a default of 0, so a missing extra fails against 12.
        assertEquals(12, chat.getLongExtra(MessagesActivity.USER_RECEIVER_ID_EXTRA, 0));
    }

    @Test
    public void theMapMarksBookedPlacesOpensATappedPlaceAndOneChosenElsewhere() throws Exception {
        final Activity home = home(SEED, ANNA, true, "London");
        // openMap returns once the hotel's marker shows.
        ViewGroup map = openMap(home, "Bankside Lodge");
        // The left compound drawable of a marker row tells its kind: booked hotels and cars draw
        // their small icons.
        assertEquals(R.drawable.my_hotel_small, icon(marker(map, "Bankside Lodge")));
        assertEquals(R.drawable.my_car_small, icon(marker(map, "Citydrive Heathrow")));
        // the current city's places only
        assertNull(marker(map, "Hotel Kanalen"));

        // Tapping a marker fills the place info and swaps that marker to its big icon.
        marker(map, "Riverside Chippy").performClick();
        assertEquals("1 Bankside, London SE1 9TG", text(home, R.id.placeAddress));
        assertEquals(R.drawable.dining_big, icon(marker(map, "Riverside Chippy")));
        home.findViewById(R.id.markerInfoLayout).performClick();
        assertEquals(DiningActivity.class.getName(), AppHost.nextStarted().getComponent().getClassName());

        // the office page's address asks for the office on the map
        home.findViewById(R.id.action_offices).performClick();
        waitForText(home, R.id.titleText, "Northwind London");
        // The address tap starts an intent for the home screen; newIntent hands it to the running
        // activity rather than building a new one.
        home.findViewById(R.id.addressText).performClick();
        controller.newIntent(AppHost.nextStarted());
        // Item 2 is the map page, which the new intent must switch to.
        assertEquals(2, ((ViewPager) home.findViewById(R.id.homeViewPager)).getCurrentItem());
        waitForText(home, R.id.placeTitle, "Northwind London");
        home.findViewById(R.id.markerInfoLayout).performClick();
        assertEquals(OfficeActivity.class.getName(), AppHost.nextStarted().getComponent().getClassName());
    }

    @Test
    public void theOpenedPlaceIsOpenAgainWhenTheHomeScreenIsRestored() throws Exception {
        Activity home = home(SEED, ANNA, true, "London");
        ViewGroup map = openMap(home, "Riverside Chippy");
        marker(map, "Riverside Chippy").performClick();

        // the process ends in the background; the home screen is created again from its saved state
        Bundle saved = new Bundle();
        // The state is saved before the activity is destroyed; a fresh activity built with
        // setup(saved) restores from it.
        controller.pause().saveInstanceState(saved).stop().destroy();
        Activity restored = Robolectric.buildActivity(HomeScreenActivity.class, home.getIntent()).setup(saved).get();
        waitForText(restored, R.id.placeTitle, "Riverside Chippy");
        // The restored map must again show the chosen place with its big icon.
        assertEquals(R.drawable.dining_big, icon(marker((ViewGroup) restored.findViewById(R.id.mapView), "Riverside Chippy")));
    }

    @Test
    public void officesShowTodaysOpeningHoursCallAndOneOfficeOnItsOwnScreen() throws Exception {
        Activity home = home(SEED, ANNA, true, "London");
        home.findViewById(R.id.action_offices).performClick();
        waitForText(home, R.id.titleText, "Northwind London");

        // Calendar numbers Sunday 1 to Saturday 7, so modulo 7 gives 1 for Sunday and 0 for
        // Saturday, both below 2; Monday gives 2 and counts as a weekday.
        boolean weekend = DateUtils.getCurrentDate().get(Calendar.DAY_OF_WEEK) % 7 < 2;
        assertEquals(weekend ? "Closed" : "09:00-17:30", text(home, R.id.officeHoursText));
        // The contact tap must open the dialer with the office's number, not place the call.
        home.findViewById(R.id.contactText).performClick();
        Intent call = AppHost.nextStarted();
        assertEquals(Intent.ACTION_DIAL, call.getAction());
        assertEquals("tel:+44 20 7946 0000", call.getDataString());

        Intent one = new Intent(app, OfficeActivity.class);
        // The cast picks the Parcelable overload of putExtra; the office is taken from the home
        // pager, so it is the synced model.
        one.putExtra(OfficeActivity.PRESELECTED_MODEL_EXTRA, (Parcelable) pagerOffice(home));
        Activity office = AppHost.launch(one);
        waitForText(office, R.id.titleText, "Northwind London");
    }

    @Test
    public void helpListsTheCitysTopicsAndOpensOne() throws Exception {
        Activity home = home(SEED, ANNA, true, "London");
        home.findViewById(R.id.action_help).performClick();
        View list = home.findViewById(R.id.helpList);
        waitForTexts(list, R.id.helpItemTitle, "Emergency", "Medical advice");
        assertTrue(webText(home, R.id.mainDescription).contains("Useful numbers in London"));

        ((ViewGroup) list).getChildAt(0).performClick();
        Intent intent = AppHost.nextStarted();
        assertEquals(HelpDetailsActivity.class.getName(), intent.getComponent().getClassName());
        Activity details = AppHost.launch(intent);
        assertEquals("Emergency", text(details, R.id.titleField));
        assertTrue(webText(details, R.id.helpDetailsText).contains("Dial 999 or 112"));
    }

    @Test
    public void bookingsAndCatalogAreSyncedAgainOnResumeOnlyAfterThirtyMinutes() throws Exception {
        // Signing in and syncing records the sync time; the bookings are then deleted so that any
        // new sync shows up again as rows.
        home(SEED, ANNA, true, "London");
        final BookingsTableDbAdapter bookings = new BookingsTableDbAdapter(app);
        bookings.getBookingsDao().deleteBuilder().delete();

        // A resume right after the sync must not sync again.
        controller.pause().resume();
        // A condition that is never true turns waitUntil into half a second of looper and
        // background work; its false result is ignored.
        AppHost.waitUntil(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return false;
            }
        }, 500);
        assertEquals(0, bookings.getBookingsDao().countOf());

        // 31 minutes back (1,860,000 ms) puts the last sync past the thirty-minute limit.
        final long synced = System.currentTimeMillis() - 31 * 60 * 1000;
        ApplicationController.getInstance().setTimestampOfLastUserCitiesSync(synced);
        controller.pause().resume();
        assertTrue(AppHost.waitUntil(new Callable<Boolean>() {
            @Override
            public Boolean call() throws Exception {
                // Three rows and a newer timestamp show that both the bookings and the city
                // catalog were fetched again.
                return bookings.getBookingsDao().countOf() == 3
                        && ApplicationController.getInstance().getTimestampOfLastUserCitiesSync() > synced;
            }
        }, 10000));
    }

    @Test
    public void aCityWithoutOfficesOrHelpShowsTheirEmptyMessages() throws Exception {
        // Renames the help element's key, so the city has no help entry.
        String seed = seedWith("{\"id\": 223, \"elementKey\": \"HELP\"", "{\"id\": 223, \"elementKey\": \"GUIDE\"");
        // seedWith replaces one text only, so the copy is rewritten in place for the offices key
        // as well.
        Files.write(Paths.get(seed), new String(Files.readAllBytes(Paths.get(seed)), StandardCharsets.UTF_8)
                .replace("{\"id\": 227, \"elementKey\": \"OFFICES\"", "{\"id\": 227, \"elementKey\": \"SITES\"").getBytes(StandardCharsets.UTF_8));
        Activity home = home(seed, ANNA, true, "London");

        home.findViewById(R.id.action_offices).performClick();
        waitForText(home, R.id.noDataText, "There are no offices in London");
        home.findViewById(R.id.action_help).performClick();
        // The search starts from the help list root's parent, so the match comes from the help
        // page rather than the offices page, which also has a noDataText.
        View help = (View) home.findViewById(R.id.helpViewListRoot).getParent();
        waitForText(help, R.id.noDataText, app.getString(R.string.no_data_help));
    }

    private void locate(double latitude, double longitude) {
        // Sets the GPS provider's last known location on the shadow, stamped with the current
        // time.
        Location location = new Location(LocationManager.GPS_PROVIDER);
        location.setLatitude(latitude);
        location.setLongitude(longitude);
        location.setTime(System.currentTimeMillis());
        shadowOf((LocationManager) app.getSystemService(Context.LOCATION_SERVICE)).setLastKnownLocation(LocationManager.GPS_PROVIDER, location);
    }

    // Signs the user in and syncs as start-up does, then opens the home screen (answering its
    // permission request when asked) and waits until its first page shows this city.
    private Activity home(String seed, String email, boolean grantPermissions, String city) throws Exception {
        // signInAndSync gives back the home intent; setup runs create, start and resume.
        controller = Robolectric.buildActivity(HomeScreenActivity.class, AppHost.signInAndSync(seed, email)).setup();
        HomeScreenActivity home = controller.get();
        // Discards the next started intent, if any, so later nextStarted calls see only what a
        // test's clicks start.
        AppHost.nextStarted();
        if (grantPermissions) {
            // Answers the permission request the screen made on start, granting everything it
            // asked for.
            AppHost.grantRequestedPermissions(home);
        }
        // The wait also covers the screen's own loading before the city shows.
        waitForText(home, R.id.cityText, city);
        return home;
    }

    private static void waitForText(Activity activity, int id, String text) throws Exception {
        waitForText(activity.getWindow().getDecorView(), id, text);
    }

    private static void waitForText(final View root, final int id, final String text) throws Exception {
        assertTrue(text + " expected", AppHost.waitUntil(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                // text() casts the view to TextView and reads it afresh on each poll.
                return text.equals(text(root, id));
            }
        }, 10000));
    }

    private static String webText(Activity activity, int id) {
        // The WebView receives its content through loadDataWithBaseURL; the data passed last is
        // returned.
        return shadowOf((WebView) activity.findViewById(id)).getLastLoadDataWithBaseURL().data;
    }

    // The trip header the list draws above its first row.
    private static String header(View list) {
        UpcomingBookingsAdapter adapter = (UpcomingBookingsAdapter) ((RecyclerView) list).getAdapter();
        // The header holder is created and bound for position 0 by hand, outside any layout pass.
        TripHeaderHolder holder = adapter.onCreateHeaderHolder((ViewGroup) list);
        adapter.onBindHeaderHolder(holder, 0);
        return ((TextView) holder.itemView.findViewById(R.id.tripTitleText)).getText().toString();
    }

    // The change-city rows: header titles and city names.
    private static List<String> rowTexts(View list) {
        List<String> rows = new ArrayList<>();
        for (int i = 0; i < ((ViewGroup) list).getChildCount(); i++) {
            View row = ((ViewGroup) list).getChildAt(i);
            // Header rows are plain TextViews; city rows are groups whose first cityText gives the
            // name.
            rows.add(row instanceof TextView ? ((TextView) row).getText().toString() : texts(row, R.id.cityText).get(0));
        }
        return rows;
    }

    // The map's row of the marker with this title, or null.
    /** Opens the map page and waits until the place's marker shows. */
    private static ViewGroup openMap(Activity home, final String place) throws Exception {
        home.findViewById(R.id.action_maps).performClick();
        // The mapView holds the marker rows that marker() searches.
        final ViewGroup map = (ViewGroup) home.findViewById(R.id.mapView);
        assertTrue(AppHost.waitUntil(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return marker(map, place) != null;
            }
        }, 10000));
        return map;
    }

    private static TextView marker(ViewGroup map, String title) {
        // Starts at child 1, so child 0 is never compared; every later child is cast to TextView.
        for (int i = 1; i < map.getChildCount(); i++) {
            TextView row = (TextView) map.getChildAt(i);
            if (title.equals(row.getText().toString())) {
                return row;
            }
        }
        return null;
    }

    private static int icon(TextView marker) {
        // Index 0 of getCompoundDrawables is the left drawable; the resource id it was created
        // from is returned.
        return shadowOf(marker.getCompoundDrawables()[0]).getCreatedFromResId();
    }

    private static OfficeModel pagerOffice(Activity home) {
        // The first office in the offices pager's adapter.
        return ((OfficesPageAdapter) ((ViewPager) home.findViewById(R.id.viewPager)).getAdapter()).getItem(0);
    }

    private static void waitForTexts(final View root, final int id, String... expected) throws Exception {
        // List equality checks count and order too, so an extra or reordered row keeps the wait
        // going.
        final List<String> texts = Arrays.asList(expected);
        assertTrue(texts + " expected", AppHost.waitUntil(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return texts.equals(texts(root, id));
            }
        }, 10000));
    }

    // The texts of the views with this id under the view, in order.
    private static List<String> texts(View view, int id) {
        List<String> found = new ArrayList<>();
        // A view with the id is cast to TextView and its children are not searched; any other
        // group is walked depth first, in child order.
        if (view.getId() == id) {
            found.add(((TextView) view).getText().toString());
        } else if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                found.addAll(texts(((ViewGroup) view).getChildAt(i), id));
            }
        }
        return found;
    }
}
