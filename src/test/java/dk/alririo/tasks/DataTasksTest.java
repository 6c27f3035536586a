package dk.alririo.tasks;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import android.content.Context;
import android.util.Pair;

import com.google.gson.Gson;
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
import dk.alririo.data.bookings.models.BookingModel;
import dk.alririo.data.conversations.ColleaguesTableDbAdapter;
import dk.alririo.data.conversations.SyncColleaguesManager;
import dk.alririo.data.conversations.entity.MessageRequest;
import dk.alririo.data.conversations.entity.MessageResponse;
import dk.alririo.data.conversations.entity.UserResponse;
import dk.alririo.data.conversations.models.MessageModel;
import dk.alririo.data.reviews.EntityType;
import dk.alririo.data.reviews.model.ReviewItemModel;
import dk.alririo.tripadvisor.AppHost;
import dk.alririo.tripadvisor.R;
import dk.alririo.tripadvisor.models.BookingUIModel;
import dk.alririo.tripadvisor.models.CurrencyModel;
import dk.alririo.tripadvisor.models.HotelModel;
import dk.alririo.tripadvisor.models.ServiceModel;
import dk.alririo.tripadvisor.profile.PastBooking;
import dk.alririo.tripadvisor.profile.ReviewSection;

import java.util.Arrays;
import java.util.Collections;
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

    private static final long DAY = 24L * 60 * 60 * 1000;

    private final Context context = RuntimeEnvironment.getApplication();

    @After
    public void closeDatabase() throws Exception {
        AppHost.closeDatabase();
    }

    private static <T> T run(SingleUseCase<T> task) {
        return task.getSingleToExecute().toBlocking().value();
    }

    @Test
    public void upcomingBookingsAreStoredAndComeBackGroupedByTrip() throws Exception {
        long now = System.currentTimeMillis();
        String answer = "["
                + booking(3, "Copenhagen", 100, now + 10 * DAY, now + 12 * DAY, "CAR_RENTAL", "trip-2",
                "{\"rentalCompanyName\":\"Nordcar\",\"pickUpDateTime\":\"2030-01-10 09:00:00\",\"returnDateTime\":\"2030-01-12 17:00:00\","
                        + "\"pickupAddress\":\"Airport\",\"returnAddress\":\"Airport\",\"vehicleCode\":\"CDMR\",\"vechicleDescription\":\"Compact\"}")
                + "," + booking(2, "London", 200, now + DAY + 3600000, now + 3 * DAY, "HOTEL", "trip-1",
                "{\"startDate\":\"2030-01-01\",\"endDate\":\"2030-01-03\",\"hotelName\":\"Thames Court Hotel\",\"hotelId\":2251,\"cityName\":\"London\",\"cityId\":200}")
                + "," + booking(1, "London", 200, now + DAY, now + DAY + 7200000, "FLIGHT", "trip-1",
                "{\"startCity\":\"Copenhagen\",\"endCity\":\"London\",\"startAirportCode\":\"CPH\",\"startAirportName\":\"Kastrup\","
                        + "\"startTerminal\":\"3\",\"endAirportCode\":\"LHR\",\"endAirportName\":\"Heathrow\",\"endTerminal\":\"5\","
                        + "\"departureDateTime\":\"2030-01-01 08:00:00\",\"arrivalDateTime\":\"2030-01-01 09:55:00\",\"flightNumber\":\"SK501\"}")
                + "," + booking(4, "London", 200, now + 2 * DAY, now + 2 * DAY + 3600000, "CAR_RENTAL", "trip-1",
                "{\"rentalCompanyName\":\"Cancelled Cars\"}").replace("\"status\":\"\"", "\"status\":\"cancelled\"")
                + "]";

        assertTrue(SyncBookingsManager.saveBookingsWithUpdatesToDatabase(context, parseBookings(answer)));

        List<BookingUIModel> all = run(new GetUpcomingBookingsTask(context, now, null, null, false));
        assertEquals(3, all.size());
        BookingModel flight = all.get(0).getBookingModel();
        BookingModel hotel = all.get(1).getBookingModel();
        BookingModel car = all.get(2).getBookingModel();
        assertEquals(Arrays.asList("trip-1", "trip-1", "trip-2"), Arrays.asList(all.get(0).getItineraryId(),
                all.get(1).getItineraryId(), all.get(2).getItineraryId()));
        assertEquals(1, flight.getId());
        assertEquals("Kastrup", flight.getFlightDetailsModel().getStartAirportName());
        assertEquals("CPH", flight.getFlightDetailsModel().getStartAirportCode());
        assertEquals("Heathrow", flight.getFlightDetailsModel().getEndAirportName());
        assertEquals("5", flight.getFlightDetailsModel().getEndTerminal());
        assertEquals("Thames Court Hotel", hotel.getHotelReservationDetailsModel().getHotelName());
        assertEquals("2030-01-03", hotel.getHotelReservationDetailsModel().getEndDate());
        assertEquals("Nordcar", car.getCarRentalDetailsModel().getRentalCompanyName());
        assertEquals("CDMR", car.getCarRentalDetailsModel().getVehicleCode());

        List<BookingUIModel> firstTrip = run(new GetUpcomingBookingsTask(context, now, null, null, true));
        assertEquals(2, firstTrip.size());
        assertEquals("trip-1", firstTrip.get(1).getItineraryId());
    }

    @Test
    public void cityHotelsAreSortedByOfficialRatingAndTheBookedOneIsMarked() throws Exception {
        tag(200, 0, "CITY", "London", "{}");
        tag(201, 200, "HOTELS", "Hotels", null);
        tag(202, 201, "HOTEL", "Bankside Lodge", "{\"officialRating\":3}");
        tag(203, 201, "HOTEL", "Savoy Court", "{\"officialRating\":5}");
        tag(204, 201, "HOTEL", "Thames Court Hotel", "{\"officialRating\":4,\"address\":\"5 Thames Walk\"}");
        saveBookings("[" + booking(2, "London", 200, 0, 1, "HOTEL", "trip-1",
                "{\"hotelName\":\"Thames Court Hotel\",\"hotelId\":204,\"cityName\":\"London\",\"cityId\":200}") + "]");

        List<ServiceModel> hotels = run(new GetCityHotelsTask(context, 200));

        assertEquals(3, hotels.size());
        assertEquals(Arrays.asList(203L, 204L, 202L), Arrays.asList(hotels.get(0).getIdentifier(),
                hotels.get(1).getIdentifier(), hotels.get(2).getIdentifier()));
        assertEquals("Thames Court Hotel", hotels.get(1).getName());
        assertEquals("5 Thames Walk", hotels.get(1).getAddress());
        assertEquals(4f, ((HotelModel) hotels.get(1)).getOfficialRating(), 0f);
        assertTrue(hotels.get(1).hasReservation());
        assertFalse(hotels.get(0).hasReservation());
        assertFalse(hotels.get(2).hasReservation());
    }

    @Test
    public void currencyPairComesFromBothCitiesCurrencyTags() throws Exception {
        tag(212, 100, "CURRENCY", "Danish krone",
                "{\"baseCurrency\":\"DKK\",\"rates\":{\"GBP\":0.115,\"EUR\":0.134},\"timestamp\":1717200000}");
        tag(222, 200, "CURRENCY", "Pound sterling",
                "{\"baseCurrency\":\"GBP\",\"rates\":{\"DKK\":8.7},\"timestamp\":1717200000}");
        int feature = context.getResources().getInteger(R.integer.privateCatalogFeatureId);

        Pair<CurrencyModel, CurrencyModel> pair = run(new GetCurrencyPairTask(feature, 100, 200));

        assertEquals("DKK", pair.first.getBaseCurrency());
        assertEquals("GBP", pair.second.getBaseCurrency());
        assertEquals(0.115, pair.first.getRates().get("GBP"), 0.0);
        assertEquals(1717200000L, pair.second.getTimestamp());

        try {
            run(new GetCurrencyPairTask(feature, 100, 300));
            fail("a city without a currency tag has no pair");
        } catch (NoSuchElementException expected) {
            // the task fails the whole pair
        }
    }

    @Test
    public void pastBookingsAreGroupedByCityWithTheirRatings() throws Exception {
        tag(200, 0, "CITY", "London", "{\"country\":\"United Kingdom\"}");
        long now = System.currentTimeMillis();
        saveBookings("["
                + booking(1, "London", 200, now - 9 * DAY, now - 9 * DAY + 7200000, "FLIGHT", "trip-1", "{\"startCity\":\"Copenhagen\"}")
                + "," + booking(2, "London", 200, now - 9 * DAY + 7200000, now - 7 * DAY, "HOTEL", "trip-1",
                "{\"hotelName\":\"Thames Court Hotel\",\"hotelId\":204}").replace("\"status\"", "\"rating\":4,\"status\"")
                + "," + booking(3, "Aarhus", 300, now - 5 * DAY, now - 4 * DAY, "CAR_RENTAL", "trip-2", "{\"rentalCompanyName\":\"Nordcar\"}")
                + "," + booking(5, "Aarhus", 300, now + DAY, now + 2 * DAY, "CAR_RENTAL", "trip-3", "{\"rentalCompanyName\":\"Nordcar\"}")
                + "]");

        List<ReviewSection> sections = run(new GetPastBookingsTask(context, now));

        assertEquals(2, sections.size());
        ReviewSection london = sections.get(0).getHeaderCityTitle().equals("London") ? sections.get(0) : sections.get(1);
        ReviewSection aarhus = london == sections.get(0) ? sections.get(1) : sections.get(0);
        assertEquals("United Kingdom", london.getHeaderCountryTitle());
        assertEquals("", aarhus.getHeaderCountryTitle());
        assertEquals(1, aarhus.getNumberOfItems());
        // each section's dates are its own city's bookings only
        assertEquals(DateUtils.collapseDate(new Date(now - 5 * DAY), new Date(now - 4 * DAY)), aarhus.getDateRange());
        assertEquals(DateUtils.collapseDate(new Date(now - 9 * DAY), new Date(now - 7 * DAY)), london.getDateRange());
        assertEquals(2, london.getNumberOfItems());
        PastBooking flight = london.getItems().get(0);
        PastBooking hotel = london.getItems().get(1);
        assertEquals(1, flight.getBookingModel().getId());
        assertFalse(flight.hasReview());
        assertTrue(hotel.hasReview());
        assertEquals(4, hotel.getStars());
    }

    @Test
    public void colleaguesAndMessagesShareOneConversationPerColleague() {
        assertTrue(SyncColleaguesManager.saveUsers(context,
                Collections.singletonList(new UserResponse(7, "anna@company.example", "http://127.0.0.1/anna.jpg"))));
        ColleaguesTableDbAdapter adapter = new ColleaguesTableDbAdapter(context);
        assertEquals("anna@company.example", adapter.getUser(7).getUserName());

        long now = System.currentTimeMillis();
        MessageModel sent = adapter.insertNewOutgoingMessage(new MessageRequest(7, "Lunch at noon?"), 1, now - 60000);
        MessageResponse reply = new Gson().fromJson(
                "{\"fromUserId\":7,\"message\":\"Yes, see you\",\"timestamp\":" + now + "}", MessageResponse.class);
        MessageModel received = adapter.insertNewIncommingMessage(reply);

        assertEquals(sent.getConversationId(), received.getConversationId());
        assertEquals(1, adapter.getAllConversations().size());
        assertEquals("Yes, see you", adapter.getAllConversations().get(0).getLastMessageBody());
        List<MessageModel> messages = adapter.getMessagesForConversation(sent.getConversationId());
        assertEquals(2, messages.size());
        assertFalse(messages.get(0).isRemote());
        assertEquals(1, messages.get(0).getSenderId());
        assertTrue(messages.get(1).isRemote());
        assertEquals(7, messages.get(1).getSenderId());
        assertEquals(Arrays.asList("Yes, see you", "Lunch at noon?"),
                adapter.getLastMessagesForConversation(sent.getConversationId()));
    }

    @Test
    public void reviewsAreCachedAndServedFromTheCacheWhenTheServerFails() throws Exception {
        AppHost.start(AppHost.SEED);
        AppHost.signIn("anna.berg@northwind.example", "https://travel.northwind.example");

        List<ReviewItemModel> fromServer = run(new GetReviewsTask(context, -1, 10, EntityType.HOTEL, 2251, 0, 10));
        assertEquals(3, fromServer.size());
        assertEquals("Fine for a short stay; the wifi was slow.", fromServer.get(0).getDescription());
        assertEquals("Clara Dahl", fromServer.get(0).getName());
        assertEquals(2251L, (long) fromServer.get(0).getEntityId());
        assertEquals(5, fromServer.get(2).getRatingPoints());

        // the server refuses a caller it does not know
        AppHost.signIn("mallory@elsewhere.example", "https://travel.northwind.example");
        List<ReviewItemModel> cached = run(new GetReviewsTask(context, -1, 10, EntityType.HOTEL, 2251, 0, 2));
        assertEquals(2, cached.size());
        assertEquals("Clara Dahl", cached.get(0).getName());
        assertEquals("Quiet rooms and a good breakfast, ten minutes from the office.", cached.get(1).getDescription());
        assertEquals(0, run(new GetReviewsTask(context, -1, 10, EntityType.HOTEL, 2252, 0, 10)).size());
    }

    /** As SyncBookingsManager reads the server's answer. */
    private static List<BookingResponse> parseBookings(String json) {
        return new GsonBuilder().registerTypeAdapter(BookingResponse.class, new BookingResponse.BookingDeserializer())
                .create().fromJson(json, new TypeToken<List<BookingResponse>>() {
                }.getType());
    }

    private void saveBookings(String json) throws Exception {
        assertTrue(SyncBookingsManager.saveBookingsToDatabase(context, parseBookings(json)));
    }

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

    private static String booking(long id, String city, long cityId, long start, long end, String type,
                                  String itinerary, String details) {
        return "{\"id\":" + id + ",\"cityName\":\"" + city + "\",\"cityId\":" + cityId + ",\"startUTCTime\":" + start
                + ",\"endUTCTime\":" + end + ",\"reservationType\":\"" + type + "\",\"status\":\"\",\"itineraryId\":\""
                + itinerary + "\",\"updatedTimestamp\":1,\"reservationDetails\":" + details + "}";
    }
}
