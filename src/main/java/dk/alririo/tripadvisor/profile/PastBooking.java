package dk.alririo.tripadvisor.profile;

import dk.alririo.data.bookings.models.BookingModel;

/**
 * A finished booking in the reviews list, with the rating the user gave it, if any.
 */
public class PastBooking {

    private BookingModel bookingModel;
    private Integer rating;

    public PastBooking(BookingModel bookingModel) {
        this.bookingModel = bookingModel;
    }

    public PastBooking(BookingModel bookingModel, Integer rating) {
        this(bookingModel);
        this.rating = rating;
    }

    public BookingModel getBookingModel() {
        return bookingModel;
    }

    public boolean hasReview() {
        return rating != null;
    }

    /**
     * Only meaningful when hasReview is true.
     */
    public int getStars() {
        return rating;
    }
}
