/*
 * Orders bookings for display: by sortOrder when both sides have one, and otherwise, or on a tie,
 * by start time, then by end time. For example, orders 1 and 2 give -1 whatever the times, while
 * orders null and 5 fall through to the times.
 */
package dk.alririo.data.bookings.models;

import dk.alririo.tripadvisor.models.BookingUIModel;

import java.util.Comparator;

public class BookingUIComparator implements Comparator<BookingUIModel> {

    @Override
    public int compare(BookingUIModel leftUI, BookingUIModel rightUI) {
        int result;

        BookingModel left = leftUI.getBookingModel();
        BookingModel right = rightUI.getBookingModel();


        Integer leftOrder = left.getSortOrder();
        Integer rightOrder = right.getSortOrder();
        // A null on either side counts as no order, so the times decide instead of null sorting as
        // smallest.
        if (leftOrder != null && rightOrder != null) {
            result = leftOrder.compareTo(rightOrder);
        } else {
            result = 0;
        }

        if (result == 0) {
            long leftStart = left.getStartUTCTime();
            long rightStart = right.getStartUTCTime();
            long leftEnd = left.getEndUTCTime();
            long rightEnd = right.getEndUTCTime();
            // Explicit comparisons rather than subtraction, so long times far apart cannot
            // overflow an int result.
            if (leftStart > rightStart) {
                result = 1;
            } else if (leftStart < rightStart) {
                result = -1;
            } else {
                if (leftEnd > rightEnd) {
                    result = 1;
                } else if (leftEnd < rightEnd) {
                    result = -1;
                } else {
                    result = 0;
                }
            }
        }

        return result;
    }
}
