/*
 * A tagged row for a mixed service list. type holds one of the constants below and tells which of
 * label, serviceModel, reviewModel or hotelReservationDetailsModel the row uses. Only type is set
 * by the constructor; callers fill the matching field afterwards, and the rest stay null.
 */
package dk.alririo.tripadvisor.service.adapters;

import dk.alririo.data.bookings.models.HotelReservationDetailsModel;
import dk.alririo.data.reviews.model.ReviewItemModel;
import dk.alririo.tripadvisor.models.ServiceModel;

public class ListItem {
    public static final int SERVICE_DETAILS = 0;
    public static final int ABOUT = 1;
    public static final int REVIEWS_HEADER = 2;
    public static final int REVIEW = 3;
    public static final int LOAD_MORE_REVIEWS = 4;
    public static final int NO_ACTIVE_RESERVATION = 5;
    public static final int SERVICE = 6;
    public static final int REVIEWS_HEADER_WITH_BTN = 7;
    public static final int OTHER_SERVICES_HEADER = 8;
    public static final int NO_DATA_AVAILABLE = 9;

    /**
     * Expected to be one of the constants above, but neither the constructor nor the field checks
     * it.
     */
    public int type;

    public String label;

    public ServiceModel serviceModel;

    public ReviewItemModel reviewModel;

    public HotelReservationDetailsModel hotelReservationDetailsModel;

    public ListItem(int type) {
        this.type = type;
    }

}
