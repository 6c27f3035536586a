/*
 * Fetches past bookings from the server, passing 20 as the page size, and saves them to the local
 * database.
 */
package dk.alririo.tasks;

import android.content.Context;

import dk.alririo.common.rx.SingleUseCase;
import dk.alririo.data.bookings.SyncBookingsManager;
import dk.alririo.data.bookings.entity.BookingResponse;

import java.util.List;

/**
 * 
 * Fetches user's past bookings
 * 
 */
public class UpdatePastBookingsTask extends SingleUseCase<Boolean> {

    private Context context;

    public UpdatePastBookingsTask(Context context) {
        this.context = context;
    }

    @Override
    protected Boolean executeTask() throws Exception {

        List<BookingResponse> responses = SyncBookingsManager.getPastBookings(context, 20); //Page Size
        boolean result = SyncBookingsManager.saveBookingsToDatabase(context,responses);
        
        // The result is either true or an exception, so false never reaches the caller.
        if(!result)
            throw new Exception("Failed to save bookings");
        
        return result;
    }

}
