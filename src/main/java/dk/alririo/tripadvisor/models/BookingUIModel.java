/*
 * Wraps a booking together with values derived once from its start time for display: a day number
 * to group by, a formatted header text and the itinerary id.
 */
package dk.alririo.tripadvisor.models;

import dk.alririo.common.utils.DateUtils;
import dk.alririo.data.bookings.models.BookingModel;

import java.util.Date;
import java.util.concurrent.TimeUnit;

public class BookingUIModel {

    private String itineraryId;
    private String headerDateText;
    private long headerDate;
    private BookingModel bookingModel;

    public BookingUIModel(BookingModel bookingModel) {
        // Whole days since the epoch, truncated: a start of 90,000,000 ms gives day 1, so bookings
        // starting on the same UTC day share this value.
        this.headerDate = TimeUnit.MILLISECONDS.toDays(bookingModel.getStartUTCTime());
        this.bookingModel = bookingModel;
        this.itineraryId = bookingModel.getItineraryId();
        this.headerDateText = DateUtils.HEADER_DATE_FORMAT.format(new Date(bookingModel.getStartUTCTime()));
    }

    public String getItineraryId() {
        return itineraryId;
    }

    public long getHeaderDate() {
        return headerDate;
    }

    public String getHeaderDateText() {
        return headerDateText;
    }

    public BookingModel getBookingModel() {
        return bookingModel;
    }
}
