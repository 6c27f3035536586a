/*
 * Fetches booking lists from the server and stores them in the local booking tables. The two fetch
 * methods build an address from string resources, issue a GET through the shared BIHttpClient and
 * parse the JSON array with Gson using the booking deserializer. The two save methods transform
 * the responses with DatabaseObjectMapper, delete stored bookings with the same ids, then insert
 * the new ones through BookingsTableDbAdapter.
 */
package dk.alririo.data.bookings;

import android.content.Context;
import android.support.annotation.WorkerThread;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.reflect.TypeToken;
import dk.alririo.tripadvisor.R;

import dk.alririo.bmp.bicore.httpclient.BIHttpClient;
import dk.alririo.bmp.bicore.httpclient.HTTPException;
import dk.alririo.data.DatabaseObjectMapper;
import dk.alririo.data.bookings.entity.BookingResponse;
import dk.alririo.data.bookings.models.BookingModel;

import java.lang.reflect.Type;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.List;

public class SyncBookingsManager {

    private SyncBookingsManager() {
    }

    /**
     * Runs network I/O, so it is marked for a worker thread. The response body must be a JSON
     * array, whose elements are parsed by BookingResponse.BookingDeserializer.
     */
    @WorkerThread
    public static List<BookingResponse> getUpcomingBookings(Context context) throws HTTPException {

        BIHttpClient client = BIHttpClient.getInstance(context, true);
        String bookingsURL = context.getString(R.string.running_instance) + context.getString(R.string.get_upcoming_reservations);

        String result = client.get(bookingsURL);

        Gson parser;
        parser = new GsonBuilder().registerTypeAdapter(BookingResponse.class, new BookingResponse.BookingDeserializer()).create();
        Type listType = new TypeToken<ArrayList<BookingResponse>>() {
        }.getType();

        return parser.fromJson(result, listType);
    }

    @WorkerThread
    public static List<BookingResponse> getPastBookings(Context context, int numberOfBookings) throws HTTPException {

        BIHttpClient client = BIHttpClient.getInstance(context, true);
        // numberOfBookings is passed as the format argument of the past-reservations string
        // resource.
        String bookingsURL = context.getString(R.string.running_instance)
                + context.getString(R.string.get_past_reservations, numberOfBookings);

        String result = client.get(bookingsURL);

        Gson parser;
        parser = new GsonBuilder().registerTypeAdapter(BookingResponse.class, new BookingResponse.BookingDeserializer()).create();
        Type listType = new TypeToken<ArrayList<BookingResponse>>() {
        }.getType();

        return parser.fromJson(result, listType);
    }

    /**
     * Saves the given bookings in the local database, replacing stored bookings with the same ids.
     */
    public synchronized static boolean saveBookingsToDatabase(Context context, List<BookingResponse> bookingResponseList) throws SQLException {
        BookingsTableDbAdapter bookingsAdapter = new BookingsTableDbAdapter(context);
        int bookingsInserted = 0;
        List<BookingModel> bookingModels = DatabaseObjectMapper.transform(bookingResponseList);
        // Removing matching bookings and their details first lets the same ids be inserted again
        // without clashing.
        bookingsAdapter.deleteBookings(bookingModels);

        for (BookingModel booking : bookingModels) {
            // insertRow returns the created booking row count, normally 1, so the sum equals the
            // list size only when each insert created its row. Bookings dropped by the mapper are
            // not in the list and do not count.
            bookingsInserted += bookingsAdapter.insertRow(booking);
        }

        return bookingsInserted == bookingModels.size();
    }

    /**
     * Like saveBookingsToDatabase, but first compares against stored past bookings, then writes
     * the new ones in bulk. Both save methods are static synchronized, so they lock the class and
     * never run at the same time.
     */
    public synchronized static boolean saveBookingsWithUpdatesToDatabase(Context context, List<BookingResponse> bookingResponseList) throws SQLException {
        BookingsTableDbAdapter bookingsAdapter = new BookingsTableDbAdapter(context);
        int bookingsInserted = 0;
        List<BookingModel> updatedBookings = DatabaseObjectMapper.transform(bookingResponseList);
        List<BookingModel> oldBookings = bookingsAdapter.getPastBookings(System.currentTimeMillis());

        if (!oldBookings.isEmpty()) { // Set field that indicates if a booking has an update
            BookingModel newModel;
            for (BookingModel oldBooking : oldBookings) {
                // indexOf relies on BookingModel.equals to find the new version of an old booking.
                int newIndex = updatedBookings.indexOf(oldBooking);
                if (newIndex != -1) {
                    newModel = updatedBookings.get(newIndex);
                } else {
                    newModel = null;
                }
                if (newModel != null) {
                    // Example: a stored updatedTimestamp of 200 against a new 150 or 200 clears
                    // hasUpdate, while a new 250 leaves the new model's hasUpdate as it came.
                    if (oldBooking.getUpdatedTimestamp() >= newModel.getUpdatedTimestamp()) {
                        newModel.setHasUpdate(false);
                    }
                }
            }
        }

        bookingsAdapter.deleteBookings(updatedBookings);
        bookingsInserted += bookingsAdapter.insertRows(updatedBookings);

        return bookingsInserted == updatedBookings.size();
    }
}
