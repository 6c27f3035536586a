/*
 * Orders bookings by sortOrder when both have one, then by start time, then by end time, all
 * ascending.
 */
package dk.alririo.data.bookings;

import dk.alririo.data.bookings.models.BookingModel;

import java.util.Comparator;

public class BookingComparator implements Comparator<BookingModel> {

    @Override
    public int compare(BookingModel rhs, BookingModel lhs) {
        Integer bookingAsortOrder = rhs.getSortOrder();
        Integer bookingBsortOrder = lhs.getSortOrder();
        int orderResult = 0;
        // If either sortOrder is null, the pair counts as tied here and falls through to the time
        // checks.
        if (bookingAsortOrder != null && bookingBsortOrder != null) {
            orderResult = bookingAsortOrder.compareTo(bookingBsortOrder);
        }

        if (orderResult == 0) {
            long aStartTimestamp = rhs.getStartUTCTime();
            long bStartTimestamp = lhs.getStartUTCTime();
            long aEndTimestamp = rhs.getEndUTCTime();
            long bEndTimestamp = lhs.getEndUTCTime();

            // Example: with equal sortOrder, starts of 100 and 200 give -1; equal starts with ends
            // of 300 and 250 give 1; identical times give 0.
            if (aStartTimestamp > bStartTimestamp) {
                return 1;
            } else if (aStartTimestamp < bStartTimestamp) {
                return -1;
            } else if (aEndTimestamp > bEndTimestamp) {
                orderResult = 1;
            } else if (aEndTimestamp < bEndTimestamp) {
                orderResult = -1;
            } else {
                orderResult = 0;
            }
        }
        return orderResult;
    }

}
