/*
 * Exercises the booking, catalog and review use cases against the app database. Bookings are
 * written as JSON strings, parsed with BookingResponse's deserializer and saved through
 * SyncBookingsManager. Catalog tags are inserted directly through the tag DAO. Each SingleUseCase
 * is then run to its single value on the test thread. The checks cover upcoming-booking filtering,
 * city hotel lists with their order and reservation marks, the active hotel, a missing currency
 * pair, per-city sections of past bookings, and the review cache.
 */
package dk.alririo.tasks;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import android.content.Context;

import com.google.gson.GsonBuilder;
import com.google.gson.reflect.TypeToken;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import dk.alririo.bmp.bicatalog.database.BICatalogDbManager;
import dk.alririo.bmp.bicatalog.models.TagModel;
import dk.alririo.common.rx.SingleUseCase;
import dk.alririo.common.utils.DateUtils;
import dk.alririo.data.bookings.SyncBookingsManager;
import dk.alririo.data.bookings.entity.BookingResponse;
import dk.alririo.data.reviews.EntityType;
import dk.alririo.data.reviews.model.ReviewItemModel;
import dk.alririo.tripadvisor.AppHost;
import dk.alririo.tripadvisor.R;
import dk.alririo.tripadvisor.models.BookingUIModel;
import dk.alririo.tripadvisor.models.HotelModel;
import dk.alririo.tripadvisor.models.ServiceModel;
import dk.alririo.tripadvisor.profile.ReviewSection;

import java.util.Arrays;
import java.util.Date;
import java.util.List;
import java.util.NoSuchElementException;

/**
 * The data jobs: bookings, catalog lookups, colleagues' messages and reviews, each through the
 * app's own managers and tasks on a new app database. Server answers come from the stand-in
 * server on the address running_instance names.
 */
@RunWith(RobolectricTestRunner.class)
public class DataTasksTest {

    /**
     * One day in milliseconds, used to place bookings relative to now.
     */
    private static final long DAY = 24L * 60 * 60 * 1000;

    private final Context context = RuntimeEnvironment.getApplication();

    @After
    public void closeDatabase() throws Exception {
        AppHost.closeDatabase();
    }

    /**
     * Blocks until the task's Single emits and returns the value; an error from the Single is
     * thrown here instead, which the currency test relies on.
     */
    private static <T> T run(SingleUseCase<T> task) {
        return task.getSingleToExecute().toBlocking().value();
    }

    @Test
    public void cancelledBookingsAreLeftOutOfTheUpcomingOnes() throws Exception {
        long now = System.currentTimeMillis();
        // Booking 4 is built with an empty status, which the replace then turns into "cancelled".
        String answer = "["
                + booking(1, "London", 200, now + DAY, now + DAY + 7200000, "FLIGHT", "trip-1", "{\"startCity\":\"Copenhagen\"}")
                + "," + booking(4, "London", 200, now + 2 * DAY, now + 2 * DAY + 3600000, "CAR_RENTAL", "trip-1",
                "{\"rentalCompanyName\":\"Cancelled Cars\"}").replace("\"status\":\"\"", "\"status\":\"cancelled\"")
                + "]";

        // Saved through the update path, which must report success.
        assertTrue(SyncBookingsManager.saveBookingsWithUpdatesToDatabase(context, parseBookings(answer)));

        // Both bookings lie in the future, but only booking 1 may come back because booking 4 is
        // cancelled.
        List<BookingUIModel> all = run(new GetUpcomingBookingsTask(context, now, null, null, false));
        assertEquals(1, all.size());
        assertEquals(1, all.get(0).getBookingModel().getId());
    }

    @Test
    public void aBookingOfATypeTheAppDoesNotKnowIsSkippedAndTheOthersAreSaved() throws Exception {
        long now = System.currentTimeMillis();
        String answer = "["
                + booking(1, "London", 200, now + DAY, now + DAY + 7200000, "FLIGHT", "trip-1", "{\"startCity\":\"Copenhagen\"}")
                + "," + booking(6, "London", 200, now + 2 * DAY, now + 2 * DAY + 3600000, "TRAIN", "trip-1",
                "{\"trainNumber\":\"IC 123\"}")
                + "]";

        // Saving must still succeed although one booking has the TRAIN type.
        assertTrue(SyncBookingsManager.saveBookingsWithUpdatesToDatabase(context, parseBookings(answer)));

        List<BookingUIModel> all = run(new GetUpcomingBookingsTask(context, now, null, null, false));
        // Only booking 1 is listed; the TRAIN booking 6 is left out.
        assertEquals(1, all.size());
        assertEquals(1, all.get(0).getBookingModel().getId());
    }

    @Test
    public void cityHotelsAreSortedByOfficialRatingAndTheBookedOneIsMarked() throws Exception {
        // Tag tree: city 200, its HOTELS group 201, and hotels 202 to 204 under the group, each
        // with its rating in the JSON data.
        tag(200, 0, "CITY", "London", "{}");
        tag(201, 200, "HOTELS", "Hotels", null);
        tag(202, 201, "HOTEL", "Bankside Lodge", "{\"officialRating\":3}");
        tag(203, 201, "HOTEL", "Savoy Court", "{\"officialRating\":5}");
        tag(204, 201, "HOTEL", "Thames Court Hotel", "{\"officialRating\":4,\"address\":\"5 Thames Walk\"}");
        // Booking 2 names Thames Court Hotel with hotelId 204, the only hotel that must come out
        // reserved.
        saveBookings("[" + booking(2, "London", 200, 0, 1, "HOTEL", "trip-1",
                "{\"hotelName\":\"Thames Court Hotel\",\"hotelId\":204,\"cityName\":\"London\",\"cityId\":200}") + "]");

        List<ServiceModel> hotels = run(new GetCityHotelsTask(context, 200));

        assertEquals(3, hotels.size());
        // Ratings 5, 4 and 3 give the order 203, 204, 202, highest first.
        assertEquals(Arrays.asList(203L, 204L, 202L), Arrays.asList(hotels.get(0).getIdentifier(),
                hotels.get(1).getIdentifier(), hotels.get(2).getIdentifier()));
        assertEquals("Thames Court Hotel", hotels.get(1).getName());
        // The address comes from the tag's JSON data.
        assertEquals("5 Thames Walk", hotels.get(1).getAddress());
        assertEquals(4f, ((HotelModel) hotels.get(1)).getOfficialRating(), 0f);
        assertTrue(hotels.get(1).hasReservation());
        assertFalse(hotels.get(0).hasReservation());
        assertFalse(hotels.get(2).hasReservation());
    }

    @Test
    public void withoutACityEveryHotelIsListedAndTheBookedOneIsMarked() throws Exception {
        londonWithTwoHotels();
        saveBookings("[" + booking(2, "London", 200, 0, 1, "HOTEL", "trip-1",
                "{\"hotelName\":\"Thames Court Hotel\",\"hotelId\":204,\"cityName\":\"London\",\"cityId\":200}") + "]");

        // No city id is given, so hotels from the whole catalog are listed.
        List<ServiceModel> hotels = run(new GetCityHotelsTask(context));

        assertEquals(2, hotels.size());
        // The expected order puts the booked hotel, rated 4, ahead of Bankside Lodge, rated 3.
        assertEquals("Thames Court Hotel", hotels.get(0).getName());
        assertTrue(hotels.get(0).hasReservation());
        assertFalse(hotels.get(1).hasReservation());
    }

    @Test
    public void theActiveHotelIsTheOneBookedSoonest() throws Exception {
        londonWithTwoHotels();
        long now = System.currentTimeMillis();
        // Each booking is given an entityId for its hotel by inserting the field just before
        // status.
        saveBookings("["
                + booking(1, "London", 200, now + 5 * DAY, now + 6 * DAY, "HOTEL", "trip-2",
                "{\"hotelName\":\"Bankside Lodge\",\"hotelId\":202}").replace("\"status\"", "\"entityId\":202,\"status\"")
                + "," + booking(2, "London", 200, now + DAY, now + 2 * DAY, "HOTEL", "trip-1",
                "{\"hotelName\":\"Thames Court Hotel\",\"hotelId\":204}").replace("\"status\"", "\"entityId\":204,\"status\"")
                + "]");
        int feature = context.getResources().getInteger(R.integer.privateCatalogFeatureId);

        // Bankside Lodge starts in five days and Thames Court Hotel in one, so the sooner booking
        // decides.
        ServiceModel hotel = run(new GetActiveHotelTask(context, feature, 200));

        assertEquals("Thames Court Hotel", hotel.getName());
    }

    @Test
    public void aCityWithoutACurrencyTagHasNoCurrencyPair() throws Exception {
        // Tag 212 gives parent 100 a currency, but nothing is stored for 300, so one side of the
        // pair is missing.
        tag(212, 100, "CURRENCY", "Danish krone", "{\"baseCurrency\":\"DKK\",\"rates\":{},\"timestamp\":1717200000}");
        int feature = context.getResources().getInteger(R.integer.privateCatalogFeatureId);

        try {
            // The NoSuchElementException reaches this catch because the blocking call in run
            // rethrows the Single's error.
            run(new GetCurrencyPairTask(feature, 100, 300));
            fail("a city without a currency tag has no pair");
        } catch (NoSuchElementException expected) {
            // the task fails the whole pair
        }
    }

    @Test
    public void eachCitySectionOfPastBookingsSpansItsOwnBookings() throws Exception {
        tag(200, 0, "CITY", "London", "{\"country\":\"United Kingdom\"}");
        long now = System.currentTimeMillis();
        // Bookings 1 and 2 are London (days −9 to −7), booking 3 is Aarhus (days −5 to −4), and
        // booking 5 is Aarhus but in the future, so it must not count as a past booking.
        saveBookings("["
                + booking(1, "London", 200, now - 9 * DAY, now - 9 * DAY + 7200000, "FLIGHT", "trip-1", "{\"startCity\":\"Copenhagen\"}")
                + "," + booking(2, "London", 200, now - 9 * DAY + 7200000, now - 7 * DAY, "HOTEL", "trip-1",
                "{\"hotelName\":\"Thames Court Hotel\",\"hotelId\":204}")
                + "," + booking(3, "Aarhus", 300, now - 5 * DAY, now - 4 * DAY, "CAR_RENTAL", "trip-2", "{\"rentalCompanyName\":\"Nordcar\"}")
                + "," + booking(5, "Aarhus", 300, now + DAY, now + 2 * DAY, "CAR_RENTAL", "trip-3", "{\"rentalCompanyName\":\"Nordcar\"}")
                + "]");

        List<ReviewSection> sections = run(new GetPastBookingsTask(context, now));

        assertEquals(2, sections.size());
        // The order of the two sections is not asserted, so each is picked out by its city title.
        ReviewSection london = sections.get(0).getHeaderCityTitle().equals("London") ? sections.get(0) : sections.get(1);
        ReviewSection aarhus = london == sections.get(0) ? sections.get(1) : sections.get(0);
        // each section's dates are its own city's bookings only
        assertEquals(DateUtils.collapseDate(new Date(now - 5 * DAY), new Date(now - 4 * DAY)), aarhus.getDateRange());
        // London spans booking 1's start (day −9) to booking 2's end (day −7); the Aarhus range
        // above stops at booking 3 and leaves out the future booking 5.
        assertEquals(DateUtils.collapseDate(new Date(now - 9 * DAY), new Date(now - 7 * DAY)), london.getDateRange());
    }

    @Test
    public void reviewsAreCachedAndServedFromTheCacheWhenTheServerFails() throws Exception {
        // Starts AppHost with its seed data and signs in a caller the server answers, so the first
        // request is served from the server.
        AppHost.start(AppHost.SEED);
        AppHost.signIn("anna.berg@northwind.example", "https://travel.northwind.example");

        // Three reviews of hotel 2251 come from the server; the later call that the server refuses
        // must return the same ones from the cache.
        List<ReviewItemModel> fromServer = run(new GetReviewsTask(context, -1, 10, EntityType.HOTEL, 2251, 0, 10));
        assertEquals(3, fromServer.size());
        assertEquals("Fine for a short stay; the wifi was slow.", fromServer.get(0).getDescription());
        assertEquals("Clara Dahl", fromServer.get(0).getName());
        assertEquals(2251L, (long) fromServer.get(0).getEntityId());
        assertEquals(5, fromServer.get(2).getRatingPoints());

        // the server refuses a caller it does not know
        AppHost.signIn("mallory@elsewhere.example", "https://travel.northwind.example");
        // With 2 in place of 10 as the last argument, two cached reviews come back, in the
        // server's order.
        List<ReviewItemModel> cached = run(new GetReviewsTask(context, -1, 10, EntityType.HOTEL, 2251, 0, 2));
        assertEquals(2, cached.size());
        assertEquals("Clara Dahl", cached.get(0).getName());
        assertEquals("Quiet rooms and a good breakfast, ten minutes from the office.", cached.get(1).getDescription());
        // Hotel 2252 was never fetched, so with the server refusing, an empty list must come back
        // rather than an error.
        assertEquals(0, run(new GetReviewsTask(context, -1, 10, EntityType.HOTEL, 2252, 0, 10)).size());
    }

    /** As SyncBookingsManager reads the server's answer. */
    private static List<BookingResponse> parseBookings(String json) {
        // The TypeToken subclass carries the generic List<BookingResponse> type to Gson, which a
        // plain class literal cannot express.
        return new GsonBuilder().registerTypeAdapter(BookingResponse.class, new BookingResponse.BookingDeserializer())
                .create().fromJson(json, new TypeToken<List<BookingResponse>>() {
                }.getType());
    }

    /**
     * Uses the plain save path, unlike the two tests that call saveBookingsWithUpdatesToDatabase.
     */
    private void saveBookings(String json) throws Exception {
        assertTrue(SyncBookingsManager.saveBookingsToDatabase(context, parseBookings(json)));
    }

    private void londonWithTwoHotels() throws Exception {
        tag(200, 0, "CITY", "London", "{}");
        tag(201, 200, "HOTELS", "Hotels", null);
        tag(202, 201, "HOTEL", "Bankside Lodge", "{\"officialRating\":3}");
        tag(204, 201, "HOTEL", "Thames Court Hotel", "{\"officialRating\":4}");
    }

    /**
     * Inserts a catalog tag under the private catalog feature id from resources, the same id the
     * active-hotel and currency tasks are given; the name doubles as the description.
     */
    private void tag(long serverId, long parentId, String elementKey, String name, String keyValues) throws Exception {
        TagModel tag = new TagModel();
        tag.setServerId(serverId);
        tag.setParentTagId(parentId);
        tag.setElementKey(elementKey);
        tag.setName(name);
        tag.setDescription(name);
        tag.setFeatureId(context.getResources().getInteger(R.integer.privateCatalogFeatureId));
        tag.setJsonData(keyValues);
        BICatalogDbManager.getInstance().getBITagModelDao().create(tag);
    }

    /**
     * Builds one booking's JSON with an empty status and updatedTimestamp 1; tests patch it by
     * replacing text around "status", and details is inserted as it stands, so it must be a JSON
     * object.
     */
    private static String booking(long id, String city, long cityId, long start, long end, String type,
                                  String itinerary, String details) {
        return "{\"id\":" + id + ",\"cityName\":\"" + city + "\",\"cityId\":" + cityId + ",\"startUTCTime\":" + start
                + ",\"endUTCTime\":" + end + ",\"reservationType\":\"" + type + "\",\"status\":\"\",\"itineraryId\":\""
                + itinerary + "\",\"updatedTimestamp\":1,\"reservationDetails\":" + details + "}";
    }
}
