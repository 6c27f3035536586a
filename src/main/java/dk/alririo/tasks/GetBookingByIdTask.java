/*
 * Loads one booking from the bookings table by its id. The adapter is created once in the
 * constructor, and setBookingId lets the same instance fetch a different booking. Whatever the
 * adapter returns for an unknown id is passed through unchanged.
 */
package dk.alririo.tasks;

import android.content.Context;

import dk.alririo.common.rx.SingleUseCase;
import dk.alririo.data.bookings.BookingsTableDbAdapter;
import dk.alririo.data.bookings.models.BookingModel;

import java.sql.SQLException;

public class GetBookingByIdTask extends SingleUseCase<BookingModel> {

    private Context context;
    private BookingsTableDbAdapter bookingsTableDbAdapter;
    private long bookingId;

    public GetBookingByIdTask(Context context, long bookingId) {
        this.context = context;
        this.bookingId = bookingId;
        bookingsTableDbAdapter = new BookingsTableDbAdapter(context);
    }

    public void setBookingId(long bookingId) {
        this.bookingId = bookingId;
    }

    @Override
    protected BookingModel executeTask() throws SQLException {

        return bookingsTableDbAdapter.getBookingById(this.bookingId);
    }
}
