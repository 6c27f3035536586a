/*
 * Drives the hotel, dining, transport, flight and currency screens through Robolectric, after
 * `@Before` has signed in and synced the user from the seed. Each test first makes a city current
 * with goTo and then launches or builds a screen. It then reads the screen's RecyclerView through
 * rows, which polls the ServiceRecyclerViewAdapter until a wanted text appears and renders each
 * ListItem as its type number and its text. row and click scroll to a position and run the main
 * looper with AppHost.idle before they touch the view holder. Started intents come back from
 * AppHost.nextStarted or waitForNextStarted, and background work is awaited with AppHost.waitUntil
 * for up to 10 seconds.
 */
package dk.alririo.tripadvisor.service;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static dk.alririo.tripadvisor.AppHost.SEED;
import static dk.alririo.tripadvisor.AppHost.run;
import static dk.alririo.tripadvisor.AppHost.seedWith;
import static dk.alririo.tripadvisor.AppHost.text;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.support.design.widget.TabLayout;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.RatingBar;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.concurrent.Callable;

import dk.alririo.data.bookings.BookingsTableDbAdapter;
import dk.alririo.data.bookings.models.BookingModel;
import dk.alririo.data.bookings.models.FlightDetailsModel;
import dk.alririo.data.bookings.models.HotelReservationDetailsModel;
import dk.alririo.tasks.GetCityTask;
import dk.alririo.tasks.GetServiceByIdTask;
import dk.alririo.tripadvisor.AppHost;
import dk.alririo.tripadvisor.ApplicationController;
import dk.alririo.tripadvisor.R;
import dk.alririo.tripadvisor.currency.activities.CurrencyInfoActivity;
import dk.alririo.tripadvisor.dining.activities.AddDiningActivity;
import dk.alririo.tripadvisor.dining.activities.DiningActivity;
import dk.alririo.tripadvisor.dining.fragments.DiningFragment;
import dk.alririo.tripadvisor.flight.activities.FlightDetailActivity;
import dk.alririo.tripadvisor.home.activities.HomeScreenActivity;
import dk.alririo.tripadvisor.hotels.activities.HotelsActivity;
import dk.alririo.tripadvisor.models.HotelModel;
import dk.alririo.tripadvisor.profile.activities.AddReviewActivity;
import dk.alririo.tripadvisor.profile.activities.UserProfileActivity;
import dk.alririo.tripadvisor.service.activities.AbstractServiceActivity;
import dk.alririo.tripadvisor.service.adapters.ListItem;
import dk.alririo.tripadvisor.service.adapters.ServiceRecyclerViewAdapter;
import dk.alririo.tripadvisor.transport.activities.TransportActivity;

/**
 * The place screens of a signed-in, synced user (Anna, whose trip is in London today), under
 * ApplicationController with the stand-in server answering from its seed.
 */
@RunWith(RobolectricTestRunner.class)
public class PlaceScreensTest {

    /**
     * Account signed in and synced before each test; the bookings read below by id (9112 for a
     * hotel, 9114 for a flight) come from that sync.
     */
    private static final String ANNA = "anna.berg@northwind.example";
    /**
     * City ids handed to GetCityTask by goTo; in these tests Copenhagen has no active hotel
     * booking, while London has booking 9112 and a rental car.
     */
    private static final long COPENHAGEN = 201;
    private static final long LONDON = 202;

    /**
     * Application context, fetched again for every test.
     */
    private Context app;

    @Before
    public void signInAndSync() throws Exception {
        // The sync fills the bookings database and the catalog before any screen is launched, so
        // every test starts from the same synced data.
        app = RuntimeEnvironment.getApplication();
        AppHost.signInAndSync(SEED, ANNA);
    }

    @Test
    public void hotelsShowTheActiveBookingWithItsDatesThenOtherHotels() throws Exception {
        // The screen loads the current city's places, so goTo must run before the launch.
        goTo(LONDON);
        Activity hotels = AppHost.launch(new Intent(app, HotelsActivity.class));

        // Each row is its ListItem type and then its text: 0 is the booked hotel, 7 the note that
        // it has no reviews, 8 the section label and 6 another hotel. Waiting for the last row's
        // text makes sure the whole list has loaded before it is compared.
        assertEquals("[0 Bankside Lodge, 7 There are no reviews of this hotel yet., 8 Other hotels in the city, 6 Thames Court Hotel]",
                rows(hotels, "Thames Court Hotel").toString());
        // The expected dates are read back from the stored booking, so the check follows whatever
        // the sync stored.
        HotelReservationDetailsModel booking = new BookingsTableDbAdapter(app).getBookingById(9112).getHotelReservationDetailsModel();
        assertEquals("Check-in " + booking.getStartDate(), text(hotels, R.id.bookingLine1Label) + " " + text(hotels, R.id.bookingLine1Text));
        assertEquals("Check-out " + booking.getEndDate(), text(hotels, R.id.bookingLine2Label) + " " + text(hotels, R.id.bookingLine2Text));
    }

    @Test
    public void aHotelPassedFromABookingShowsAloneWithTheBooking() throws Exception {
        goTo(LONDON);
        BookingModel booking = new BookingsTableDbAdapter(app).getBookingById(9112);
        // as the booking list opens it
        HotelModel hotel = run(new GetServiceByIdTask<>(app, HotelModel.class, booking.getEntityId(), "HOTEL"));
        // With the reservation attached, the screen shows the booking block and titles it "Your
        // hotel booking".
        hotel.setReservationDetails(booking.getHotelReservationDetailsModel());
        // SHOW_OTHER_SERVICES_KEY false keeps the list to the preselected hotel, so no "Other
        // hotels in the city" section follows.
        Activity hotels = AppHost.launch(new Intent(app, HotelsActivity.class)
                .putExtra(AbstractServiceActivity.PRESELECTED_MODEL_EXTRA, hotel).putExtra(AbstractServiceActivity.SHOW_OTHER_SERVICES_KEY, false));

        // The wait is on the no-reviews row because it is the last row this screen is expected to
        // show.
        assertEquals("[0 Bankside Lodge, 7 There are no reviews of this hotel yet.]", rows(hotels, "no reviews").toString());
        assertEquals("Your hotel booking", text(hotels, R.id.bookingTitle));
    }

    @Test
    public void aCityWithoutBookingSaysSoAboveItsHotels() throws Exception {
        goTo(COPENHAGEN);
        Activity hotels = AppHost.launch(new Intent(app, HotelsActivity.class));

        // A city without a booking gets a type 5 message row in place of a type 0 booked-hotel
        // row.
        assertEquals("[5 You have no active booking in Copenhagen., 8 Other hotels in the city, 6 Hotel Kanalen]",
                rows(hotels, "Hotel Kanalen").toString());
    }

    @Test
    public void reviewsComePageByPageUntilTheLastOne() throws Exception {
        // seedWith puts one extra review for entity 2251 at the front of the seed's reviews array,
        // so the hotel has one review more than the first page shows.
        AppHost.signInAndSync(seedWith("\"reviews\": [", "\"reviews\": [{\"id\": 8009, \"userId\": 13, \"entityType\": \"HOTEL\", \"entityId\": 2251,"
                + " \"description\": \"Good gym.\", \"created\": \"-1 08:00\", \"pricePoints\": 3, \"ratingPoints\": 4},"), ANNA);
        goTo(LONDON);
        Activity hotels = AppHost.launch(new Intent(app, HotelsActivity.class));
        // The earlier list was [0 Bankside Lodge, 1 no-reviews note, 2 section label, 3 Thames
        // Court Hotel], so position 3 opens Thames Court Hotel.
        rows(hotels, "Thames Court Hotel");
        click(hotels, 3, 0);

        assertEquals("[0 Thames Court Hotel, 2, 3 Clara Dahl: Good gym., 3 Clara Dahl: Fine for a short stay; the wifi was slow.,"
                + " 3 Ben Carter: Quiet rooms and a good breakfast, ten minutes from the office., 4 Load more reviews]",
                rows(hotels, "Load more").toString());
        // Rows are 0 header, 1 a type 2 row, 2 to 4 reviews and 5 "Load more reviews", so position
        // 5 loads the next page. That page adds Anna Berg's review and no new "Load more" row,
        // which makes it the last page.
        click(hotels, 5, 0);
        assertEquals("[0 Thames Court Hotel, 2, 3 Clara Dahl: Good gym., 3 Clara Dahl: Fine for a short stay; the wifi was slow.,"
                + " 3 Ben Carter: Quiet rooms and a good breakfast, ten minutes from the office., 3 Anna Berg: Friendly staff, late check-in was no problem.]",
                rows(hotels, "Anna Berg").toString());
    }

    @Test
    public void aReviewOfABookingIsUploadedAndShowsOnThePlace() throws Exception {
        // The review is started from booking 9112 itself, so the screen names it "Hotel, London"
        // rather than by the hotel's name.
        Intent intent = new Intent(app, AddReviewActivity.class).putExtra("data", new BookingsTableDbAdapter(app).getBookingById(9112));
        Activity review = AppHost.launch(intent);
        assertEquals("Hotel, London", text(review, R.id.nameText));
        writeReview(review, 4, "Quiet, close to the office.");
        goTo(LONDON);
        Activity hotels = AppHost.launch(new Intent(app, HotelsActivity.class));
        // After the upload, the booked hotel shows a type 2 row and Anna's review where the
        // no-reviews note used to be.
        assertEquals("[0 Bankside Lodge, 2, 3 Anna Berg: Quiet, close to the office., 8 Other hotels in the city, 6 Thames Court Hotel]",
                rows(hotels, "Thames Court Hotel").toString());
    }

    @Test
    public void placeDetailsOpenTheMapTheWebsiteAndTheDialer() throws Exception {
        goTo(LONDON);
        Activity hotels = AppHost.launch(new Intent(app, HotelsActivity.class));
        // Opening Thames Court Hotel and waiting for its reviews makes row 0 its detail header,
        // which holds the address, website and contact views clicked below.
        rows(hotels, "Thames Court Hotel");
        click(hotels, 3, 0);
        rows(hotels, "Friendly staff");

        // The address opens HomeScreenActivity with the place handed over as the preselected map
        // object.
        click(hotels, 0, R.id.addressText);
        Intent map = AppHost.nextStarted();
        assertEquals(HomeScreenActivity.class.getName(), map.getComponent().getClassName());
        assertNotNull(map.getParcelableExtra(HomeScreenActivity.EXTRA_PRESELECTED_MAPS_OBJECT));
        click(hotels, 0, R.id.wwwText);
        assertEquals("https://thamescourt.example", AppHost.nextStarted().getDataString());
        click(hotels, 0, R.id.contactText);
        Intent dial = AppHost.nextStarted();
        assertEquals(Intent.ACTION_DIAL, dial.getAction());
        // The contact text opens the dialer with the phone number as a tel: URI.
        assertEquals("tel:+44 20 7946 0500", dial.getDataString());
    }

    @Test
    public void diningListsTheCitysRestaurantsAndSharesASearchForOne() throws Exception {
        goTo(LONDON);
        Activity dining = AppHost.launch(new Intent(app, DiningActivity.class));
        // London has a single restaurant in the seed, so the list has one type 6 row.
        assertEquals("[6 Riverside Chippy]", rows(dining, "Riverside Chippy").toString());
        // row scrolls and idles first so that position 0 has a bound view whose rating can be
        // read.
        assertEquals(4.1f, ((RatingBar) row(dining, 0).findViewById(R.id.ratingBar2)).getRating(), 0.01);

        // Clicking the restaurant replaces the list with its detail rows and its reviews.
        click(dining, 0, 0);
        assertEquals("[0 Riverside Chippy, 7 Riverside Chippy, 3 Ben Carter: Good fish and chips, busy at lunch.]", rows(dining, "Ben Carter").toString());
        dining.findViewById(R.id.rightImageButton).performClick();
        // The started intent carries the share intent in EXTRA_INTENT, as a chooser does. Its text
        // is a search built from the URL-encoded place name, "restaurant" and the city name.
        Intent share = AppHost.nextStarted().getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals("https://www.google.ro/#q=Riverside%20Chippy+restaurant+London", share.getStringExtra(Intent.EXTRA_TEXT));
    }

    @Test
    public void diningsLoadedAgainAfterTheCityChangedAreTheNewCitys() throws Exception {
        goTo(LONDON);
        // The controller is kept so that the same fragment can be reached again after the city
        // changes.
        ActivityController<DiningActivity> dining = Robolectric.buildActivity(DiningActivity.class).setup();
        rows(dining.get(), "Riverside Chippy");
        // Changing the current city alone does not reload the list; the performAction call below
        // does.
        goTo(COPENHAGEN);
        // action 15, as the end of a catalog sync has the list loaded again
        ((DiningFragment) dining.get().getSupportFragmentManager().findFragmentById(R.id.fragmentContainer)).performAction(15);
        assertEquals("[6 Kanal Kitchen]", rows(dining.get(), "Kanal Kitchen").toString());
    }

    @Test
    public void otherHotelsLoadedAgainAfterTheCityChangedAreTheNewCitys() throws Exception {
        goTo(LONDON);
        // The controller is kept so the lifecycle can be stepped after the city changes.
        ActivityController<HotelsActivity> hotels = Robolectric.buildActivity(HotelsActivity.class).setup();
        rows(hotels.get(), "Thames Court Hotel");
        goTo(COPENHAGEN);
        // back on the screen, the hotel's reviews and then the other hotels are loaded again
        hotels.pause().stop().restart().resume();
        assertEquals("[0 Bankside Lodge, 7 There are no reviews of this hotel yet., 8 Other hotels in the city, 6 Hotel Kanalen]",
                rows(hotels.get(), "Hotel Kanalen").toString());
    }

    @Test
    public void aPlaceFoundByNameIsSavedReviewedAndListedAfterTheResync() throws Exception {
        goTo(LONDON);
        ActivityController<DiningActivity> dining = Robolectric.buildActivity(DiningActivity.class).setup();
        rows(dining.get(), "Riverside Chippy");
        // rightButton starts AddDiningActivity; its intent is kept so the add screen can be built
        // from it and its result can be routed back later.
        dining.get().findViewById(R.id.rightButton).performClick();
        Intent addIntent = AppHost.nextStarted();
        // The list is paused and stopped as it would be while the add screen covers it.
        dining.pause().stop();
        ActivityController<AddDiningActivity> add = Robolectric.buildActivity(AddDiningActivity.class, addIntent).setup();
        ((EditText) add.get().findViewById(R.id.searchView)).setText("kettle");
        // The search for "kettle" is expected to find exactly one place.
        searchResults(add.get(), 1);
        // Selects the found place before the review text is entered.
        click(add.get(), 0, 0);
        ((EditText) add.get().findViewById(R.id.editText)).setText("Quiet back room for calls.");
        // Saving takes a server round trip before the review screen is started, hence the
        // ten-second wait below.
        add.get().findViewById(R.id.rightButton).performClick();

        Intent reviewIntent = AppHost.waitForNextStarted(10000);
        assertEquals(AddReviewActivity.class.getName(), reviewIntent.getComponent().getClassName());
        add.pause().stop();
        Activity review = AppHost.launch(reviewIntent);
        assertEquals("The Copper Kettle", text(review, R.id.nameText));
        writeReview(review, 5, "Good pies.");
        // Robolectric does not carry results between these activities on its own, so RESULT_OK is
        // handed to the add screen by hand; it answers by finishing with RESULT_OK itself.
        shadowOf(add.get()).receiveResult(reviewIntent, Activity.RESULT_OK, null);
        assertEquals(Activity.RESULT_OK, shadowOf(add.get()).getResultCode());
        assertTrue(add.get().isFinishing());
        // The dining list gets the same result by hand and is then resumed, so it loads again and
        // now lists the new place.
        shadowOf(dining.get()).receiveResult(addIntent, Activity.RESULT_OK, null);
        dining.restart().resume();
        assertEquals("[6 Riverside Chippy, 6 The Copper Kettle]", rows(dining.get(), "The Copper Kettle").toString());
        // Position 1 is The Copper Kettle; opening it shows the review written above.
        click(dining.get(), 1, 0);
        rows(dining.get(), "Anna Berg: Good pies.");
    }

    @Test
    public void aSearchWithoutMatchesListsNothing() throws Exception {
        goTo(LONDON);
        Activity add = AppHost.launch(new Intent(app, AddDiningActivity.class));
        ((EditText) add.findViewById(R.id.searchView)).setText("sushi");
        // No match leaves the list empty, and since nothing was picked, no screen is started.
        searchResults(add, 0);
        assertNull(AppHost.nextStarted());
    }

    @Test
    public void aSearchThatCannotReachTheServerKeepsTheFoundPlacesAndStopsTheBusyAnimation() throws Exception {
        goTo(LONDON);
        Activity add = AppHost.launch(new Intent(app, AddDiningActivity.class));
        ((EditText) add.findViewById(R.id.searchView)).setText("kettle");
        searchResults(add, 1);
        // Starting a server and stopping it at once leaves the next search without a server to
        // reach.
        AppHost.start(SEED).stop();
        ((EditText) add.findViewById(R.id.searchView)).setText("sushi");
        final View busy = add.findViewById(R.id.progressBar);
        // The busy indicator is hidden once the failed search has finished, so its visibility
        // serves as the signal.
        assertTrue(AppHost.waitUntil(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return busy.getVisibility() != View.VISIBLE;
            }
        }, 10000));
        // The single place from the earlier "kettle" search is still listed after the failure.
        assertEquals(1, ((RecyclerView) add.findViewById(R.id.list)).getAdapter().getItemCount());
    }

    @Test
    public void transportShowsTheActiveRentalAndTheCitysLocalTransport() throws Exception {
        goTo(LONDON);
        Activity transport = AppHost.launch(new Intent(app, TransportActivity.class));
        TabLayout tabs = (TabLayout) transport.findViewById(R.id.transportSwitchTabLayout);
        assertEquals("Rental cars", tabs.getTabAt(0).getText());
        assertEquals("Local transport", tabs.getTabAt(1).getText());

        // Only the booked rental is listed, with its no-reviews note, and no other rentals are
        // shown.
        assertEquals("[0 Citydrive Heathrow, 7 There are no reviews of this car rental yet.]", rows(transport, "Citydrive").toString());
        assertEquals("Your rental car: CDMR", text(transport, R.id.bookingTitle));
        // The dates are checked against a pattern rather than a value, so only the dd.dd.dd shape
        // and the pick-up and return times are fixed.
        assertTrue(text(transport, R.id.bookingLine1Text).matches("\\d\\d\\.\\d\\d\\.\\d\\d - after 09:00"));
        assertTrue(text(transport, R.id.bookingLine2Text).matches("\\d\\d\\.\\d\\d\\.\\d\\d - before 18:00"));
        final WebView local = (WebView) transport.findViewById(R.id.webView);
        // The local transport page loads into the WebView later, so the test waits until
        // loadDataWithBaseURL has been called.
        assertTrue(AppHost.waitUntil(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return shadowOf(local).getLastLoadDataWithBaseURL() != null;
            }
        }, 10000));
        assertTrue(shadowOf(local).getLastLoadDataWithBaseURL().data.contains("Pay with a contactless card"));
    }

    @Test
    public void localTransportShownAgainAfterTheCityChangedIsTheNewCitys() throws Exception {
        goTo(COPENHAGEN);
        final ActivityController<TransportActivity> transport = Robolectric.buildActivity(TransportActivity.class).setup();
        rows(transport.get(), "Nordcar Kastrup");
        // Opens the Copenhagen rental found at row 2 before the city changes.
        click(transport.get(), 2, 0);
        goTo(LONDON);
        // back from the car rental, the tabs and their pages are shown again
        transport.get().onBackPressed();
        // This wait's result is not asserted; the check below fails with the shown page as its
        // message.
        AppHost.waitUntil(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                // The WebView is looked up on every poll because the tabs and their pages are
                // shown again after the back press.
                WebView local = (WebView) transport.get().findViewById(R.id.webView);
                return local != null && shadowOf(local).getLastLoadDataWithBaseURL() != null
                        && shadowOf(local).getLastLoadDataWithBaseURL().data.contains("Pay with a contactless card");
            }
        }, 10000);
        String shown = shadowOf((WebView) transport.get().findViewById(R.id.webView)).getLastLoadDataWithBaseURL().data;
        assertTrue(shown, shown.contains("Pay with a contactless card"));
    }

    @Test
    public void flightDetailsShowTheFlightAndOpenCheckInAndThePolicies() throws Exception {
        // Booking 9114 holds the flight whose details are passed to the screen.
        FlightDetailsModel flight = new BookingsTableDbAdapter(app).getBookingById(9114).getFlightDetailsModel();
        Activity screen = AppHost.launch(new Intent(app, FlightDetailActivity.class).putExtra(FlightDetailActivity.PRESELECTED_MODEL_EXTRA, flight));
        // Lets the screen finish filling its fields before they are read.
        AppHost.idle();

        assertEquals("Flight", text(screen, R.id.titleField));
        assertEquals("London - Copenhagen - NW - NW 812", text(screen, R.id.nameText));
        assertEquals("Flight NW 812", text(screen, R.id.bookingTitle));
        // The expected times come from the flight model itself, just as the hotel test does with
        // its booking dates.
        assertEquals("Departure " + flight.getDepartureDateTime(), text(screen, R.id.bookingLine1Label) + " " + text(screen, R.id.bookingLine1Text));
        assertEquals("Arrival " + flight.getArrivalDateTime(), text(screen, R.id.bookingLine2Label) + " " + text(screen, R.id.bookingLine2Text));
        screen.findViewById(R.id.wwwText).performClick();
        assertEquals("https://northernwings.example/checkin", AppHost.nextStarted().getDataString());
        // The contact field opens UserProfileActivity with the policy selection flag set, not a
        // dialer.
        screen.findViewById(R.id.contactText).performClick();
        Intent policies = AppHost.nextStarted();
        assertEquals(UserProfileActivity.class.getName(), policies.getComponent().getClassName());
        assertTrue(policies.getBooleanExtra(UserProfileActivity.SELECT_POLICY_EXTRA, false));
    }

    @Test
    public void aFlightScreenWithoutAFlightCloses() throws Exception {
        // Without PRESELECTED_MODEL_EXTRA, the screen finishes at once and shows a toast.
        Activity screen = AppHost.launch(new Intent(app, FlightDetailActivity.class));
        assertTrue(screen.isFinishing());
        assertEquals("Could not open details", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void theConverterUsesTheCatalogRatesEitherWayAndPaymentInfoIsTheCurrentCitys() throws Exception {
        goTo(LONDON);
        final Activity currency = AppHost.launch(new Intent(app, CurrencyInfoActivity.class));
        // The rates load in the background; the home sign turning into "DKK" marks that they have
        // arrived.
        assertTrue(AppHost.waitUntil(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return text(currency, R.id.homeCurrencySign).equals("DKK");
            }
        }, 10000));
        // Expected rate of 1 GBP to 8.70 DKK, built from the current sign, the current value and
        // the home value.
        assertEquals("GBP 1.00 = DKK 8.70", text(currency, R.id.currentCurrencySign) + " " + text(currency, R.id.currentCurrencyValue)
                + " = DKK " + text(currency, R.id.homeCurrencyValue));
        // The expected date is formatted with the same dd.MM.yy pattern that the label shows.
        assertEquals("Exchange rate of " + new SimpleDateFormat("dd.MM.yy").format(new Date(1717200000000L)), text(currency, R.id.exchangeRateDate));

        EditText home = (EditText) currency.findViewById(R.id.homeCurrencyValue);
        // 2903.60 / 8.70 = 333.747…, which rounds to 333.75; the grouping comma in the input is
        // accepted.
        home.setText("2,903.60");
        home.onEditorAction(EditorInfo.IME_ACTION_DONE);
        assertEquals("333.75", text(currency, R.id.currentCurrencyValue));
        // Confirming an empty home value leaves the last converted value in place.
        home.setText("");
        home.onEditorAction(EditorInfo.IME_ACTION_DONE);
        assertEquals("333.75", text(currency, R.id.currentCurrencyValue));
        WebView payment = (WebView) currency.findViewById(R.id.staticPaymentInfo);
        // The payment text comes from the current city, London.
        assertTrue(shadowOf(payment).getLastLoadDataWithBaseURL().data.contains("Contactless cards work on all buses"));
    }

    @Test
    public void withoutARateTheConverterIsDisabled() throws Exception {
        // Removing the DKK entry from the seed's rates leaves the converter without a rate, so it
        // shows "N/A", disables both fields and says "No data".
        AppHost.signInAndSync(seedWith("\"DKK\": 0.115, ", ""), ANNA);
        goTo(LONDON);
        final Activity currency = AppHost.launch(new Intent(app, CurrencyInfoActivity.class));
        assertTrue(AppHost.waitUntil(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return text(currency, R.id.homeCurrencySign).equals("N/A");
            }
        }, 10000));
        assertFalse(currency.findViewById(R.id.homeCurrencyValue).isEnabled());
        assertFalse(currency.findViewById(R.id.currentCurrencyValue).isEnabled());
        assertEquals("No data", text(currency, R.id.currentCurrencyValue));
    }

    // ---- helpers

    /** Makes the city the current one, as choosing it on the change-city screen does. */
    private void goTo(long cityId) throws Exception {
        // GetCityTask looks the city up in the catalog feature named by privateCatalogFeatureId;
        // run waits for its result, and the result becomes ApplicationController's current city.
        ApplicationController.getInstance().setCurrentCity(run(new GetCityTask(app.getResources().getInteger(R.integer.privateCatalogFeatureId), cityId)));
    }

    /** The rows of the screen's list once they hold this text: each row's type, then its text. */
    private static List<String> rows(final Activity activity, final String text) throws Exception {
        final List<String> rows = new ArrayList<>();
        boolean shown = AppHost.waitUntil(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                // Cleared on every poll so that only the last snapshot is returned or reported.
                rows.clear();
                RecyclerView list = (RecyclerView) activity.findViewById(R.id.list);
                // Before the screen has inflated its list or set an adapter, the snapshot is empty
                // and the poll simply retries.
                ServiceRecyclerViewAdapter adapter = list == null ? null : (ServiceRecyclerViewAdapter) list.getAdapter();
                for (int i = 0; adapter != null && i < adapter.getItemCount(); i++) {
                    ListItem item = adapter.getItem(i);
                    // A review row reads "name: description"; a service row without a label reads
                    // the service name; any other row reads its label. A row with no text at all
                    // is shown as its type alone, such as "2".
                    String row = item.reviewModel != null ? item.reviewModel.getName() + ": " + item.reviewModel.getDescription()
                            : item.serviceModel != null && item.label == null ? item.serviceModel.getName() : item.label;
                    rows.add(row == null ? String.valueOf(item.type) : item.type + " " + row);
                }
                // The match is a substring of the whole joined list, so the text may sit anywhere
                // in any row.
                return rows.toString().contains(text);
            }
        }, 10000);
        // On timeout, the message lists the last snapshot.
        assertTrue("no row \"" + text + "\" in " + rows, shown);
        return rows;
    }

    private static View row(Activity activity, int position) {
        RecyclerView list = (RecyclerView) activity.findViewById(R.id.list);
        // Scrolling and then idling lets the RecyclerView lay out and bind the position before its
        // view holder is asked for.
        list.scrollToPosition(position);
        AppHost.idle();
        return list.findViewHolderForAdapterPosition(position).itemView;
    }

    /** Waits for the search's answer and checks how many places it lists. */
    private static void searchResults(final Activity add, int count) throws Exception {
        final RecyclerView list = (RecyclerView) add.findViewById(R.id.list);
        assertTrue(AppHost.waitUntil(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                // The adapter is set only when the search's answer arrives, so its presence marks
                // the answer; the count is checked once, after that.
                return list.getAdapter() != null;
            }
        }, 10000));
        assertEquals(count, list.getAdapter().getItemCount());
    }

    private static void writeReview(final Activity review, int stars, String text) throws Exception {
        ((RatingBar) review.findViewById(R.id.ratingBar)).setRating(stars);
        ((EditText) review.findViewById(R.id.editText)).setText(text);
        // rightButton submits the review; the screen finishes with RESULT_OK only after the
        // upload, which is why the test waits for it to finish.
        review.findViewById(R.id.rightButton).performClick();
        assertTrue(AppHost.waitUntil(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return review.isFinishing();
            }
        }, 10000));
        assertEquals(Activity.RESULT_OK, shadowOf(review).getResultCode());
    }

    /** Clicks the row at this position of the screen's list, or the view with this id in it. */
    private static void click(Activity activity, int position, int viewId) {
        View row = row(activity, position);
        (viewId == 0 ? row : row.findViewById(viewId)).performClick();
        AppHost.idle();
    }
}
