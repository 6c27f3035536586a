/*
 * Fetches the user's upcoming bookings from the server and saves them with the save-with-updates
 * call, with no page size passed.
 */
package dk.alririo.tasks;

import android.content.Context;

import dk.alririo.common.rx.SingleUseCase;
import dk.alririo.data.bookings.SyncBookingsManager;
import dk.alririo.data.bookings.entity.BookingResponse;

import java.util.List;

/**
 *
 * Fetches user's upcoming bookings
 *
 */
public class UpdateUpcomingBookingsTask extends SingleUseCase<Boolean> {

    private Context context;

    public UpdateUpcomingBookingsTask(Context context) {
        this.context = context;
    }

    @Override
    protected Boolean executeTask() throws Exception {

        List<BookingResponse> responses = SyncBookingsManager.getUpcomingBookings(context);
        boolean result = SyncBookingsManager.saveBookingsWithUpdatesToDatabase(context,responses);
        // A failed save is thrown, so only true is ever returned.
        if(!result)
            throw new Exception("Failed to save bookings");

        return result;
    }

}
