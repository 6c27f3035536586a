/*
 * Renders one booking row in a sectioned sticky-header list. bindView picks an icon, title,
 * details line, start and end hours and an optional action button according to the reservation
 * type, and onClick reports taps on the row or on the button. The bound model is kept in
 * currentModel so that a later click can hand it to the listener together with the adapter
 * position and the tapped view. Holders are recycled, so bindView sets every view on each call and
 * clears with null whatever the chosen type does not fill.
 */
package dk.alririo.tripadvisor.home.adapters.viewHolders;

import android.content.res.Resources;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import dk.alririo.common.listUtils.ListItemClick;
import dk.alririo.common.utils.DateUtils;
import dk.alririo.data.bookings.entity.ReservationType;
import dk.alririo.data.bookings.models.BookingModel;
import dk.alririo.data.bookings.models.CalendarEventDetailsModel;
import dk.alririo.data.bookings.models.CarRentalDetailsModel;
import dk.alririo.data.bookings.models.FlightDetailsModel;
import dk.alririo.data.bookings.models.HotelReservationDetailsModel;
import dk.alririo.tripadvisor.R;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Locale;

import org.zakariya.stickyheaders.SectioningAdapter;

public class BookingItemHolder extends SectioningAdapter.ItemViewHolder implements View.OnClickListener {
    /**
     * Flight and car-rental times arrive as text in this pattern. Both formats use the default
     * locale and time zone, so parsing and reformatting keep the same wall-clock hour; a value
     * whose time part is 14:05:00 displays as 14:05.
     */
    private static final SimpleDateFormat DATE_FORMAT = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.getDefault());
    private static final SimpleDateFormat HOUR_FORMAT = new SimpleDateFormat("HH:mm", Locale.getDefault());

    private ImageView bookingIcon;
    private TextView bookingType;
    private TextView bookingTitle;
    private TextView bookingDetails;
    private TextView bookingHourFrom;
    private TextView bookingHourTo;

    private Button actionButton;
    private View actionSeparatorView;

    private ListItemClick<BookingModel> listener;
    private BookingModel currentModel;

    public BookingItemHolder(View itemView) {
        super(itemView);

        bookingIcon = (ImageView) itemView.findViewById(R.id.bookingIcon);
        bookingType = (TextView) itemView.findViewById(R.id.bookingType);
        bookingTitle = (TextView) itemView.findViewById(R.id.bookingTitle);
        bookingDetails = (TextView) itemView.findViewById(R.id.bookingDetails);
        bookingHourFrom = (TextView) itemView.findViewById(R.id.bookingHourFrom);
        bookingHourTo = (TextView) itemView.findViewById(R.id.bookingHourTo);

        actionButton = (Button) itemView.findViewById(R.id.bookingActionTitle);
        actionSeparatorView = itemView.findViewById(R.id.bookingSeparator);
    }

    /**
     * Passing null removes click handling from both the row and the action button. Otherwise both
     * route to onClick, which passes the tapped view so the listener can tell a row tap from a
     * button tap.
     */
    public void setItemClickListener(ListItemClick<BookingModel> clickListener) {
        this.listener = clickListener;
        itemView.setOnClickListener(listener == null ? null : this);
        actionButton.setOnClickListener(listener == null ? null : this);
    }

    public void bindView(BookingModel bookingModel) {
        currentModel = bookingModel;

        ReservationType type = bookingModel.getReservationType();
        Resources resources = itemView.getResources();

        int iconId = -1;
        // The type label is looked up by enum ordinal, so the booking_types array must list its
        // labels in the same order as the ReservationType constants are declared; the third
        // constant reads the third entry.
        String bookingTypeString = resources.getStringArray(R.array.booking_types)[bookingModel.getReservationType().ordinal()];
        String bookingTitleString = null, bookingDetailsString = null, fromHourString = null, toHourString = null;
        boolean actionButtonVisible = false;

        // Calendar events always show the action button and take their hours from UTC start and
        // end times converted to local hours. Flights show the button only when a check-in URL is
        // present, and hotels and car rentals never show it.
        if (type == ReservationType.CALENDAR_EVENT) {
            actionButtonVisible = true;
            fromHourString = DateUtils.getLocalHourString(bookingModel.getStartUTCTime());
            toHourString = DateUtils.getLocalHourString(bookingModel.getEndUTCTime());
        } else if (type == ReservationType.FLIGHT) {
            actionButtonVisible = !TextUtils.isEmpty(bookingModel.getFlightDetailsModel().getCheckinURL());
        }

        actionButton.setVisibility(actionButtonVisible ? View.VISIBLE : View.GONE);
        // The separator follows the button, so a hidden button leaves no divider behind.
        actionSeparatorView.setVisibility(actionButtonVisible ? View.VISIBLE : View.GONE);

        switch (type) {
            case FLIGHT:
                iconId = R.drawable.ic_action_flightfeed;

                FlightDetailsModel flightDetails = bookingModel.getFlightDetailsModel();
                bookingTitleString = resources.getString(R.string.flight_title, flightDetails.getStartCity(), flightDetails.getEndCity());
                bookingDetailsString = resources.getString(R.string.flight_details, flightDetails.getOperatingAirlineCode(), flightDetails.getCabinType());

                // The button label is set only for flights and calendar events, the two types that
                // can show the button.
                actionButton.setText(R.string.checkin_link);

                try {
                    fromHourString = HOUR_FORMAT.format(DATE_FORMAT.parse(flightDetails.getDepartureDateTime()));
                    toHourString = HOUR_FORMAT.format(DATE_FORMAT.parse(flightDetails.getArrivalDateTime()));
                } catch (ParseException e) {
                    e.printStackTrace();
                }
                break;
            case HOTEL:
                iconId = R.drawable.ic_action_hotelfeed;

                HotelReservationDetailsModel hotelDetails = bookingModel.getHotelReservationDetailsModel();
                bookingTitleString = resources.getString(R.string.hotel_title, hotelDetails.getHotelName(), hotelDetails.getCityName());
                // Hotel dates are inserted into the hotel_details string as given, with no parsing
                // or reformatting.
                bookingDetailsString = resources.getString(R.string.hotel_details, hotelDetails.getStartDate(), hotelDetails.getEndDate());

                break;
            case CAR_RENTAL:
                iconId = R.drawable.ic_action_car;

                CarRentalDetailsModel carDetails = bookingModel.getCarRentalDetailsModel();
                bookingTitleString = carDetails.getRentalCompanyName();
                bookingDetailsString = carDetails.getPickupAddress();

                try {
                    fromHourString = HOUR_FORMAT.format(DATE_FORMAT.parse(carDetails.getPickUpDateTime()));
                    toHourString = HOUR_FORMAT.format(DATE_FORMAT.parse(carDetails.getReturnDateTime()));
                } catch (ParseException e) {
                    e.printStackTrace();
                }
                break;
            case CALENDAR_EVENT:
                iconId = R.drawable.ic_action_calendar;

                CalendarEventDetailsModel calendarDetails = bookingModel.getCalendarEventDetailsModel();
                bookingTitleString = calendarDetails.getTitle();
                bookingDetailsString = calendarDetails.getLocation();

                actionButton.setText(R.string.open_calendar);
                break;
        }

        bookingType.setText(bookingTypeString);
        bookingTitle.setText(bookingTitleString);
        bookingDetails.setText(bookingDetailsString);
        bookingHourFrom.setText(fromHourString);
        bookingHourTo.setText(toHourString);

        bookingIcon.setImageResource(iconId);
    }

    @Override
    public void onClick(View v) {
        if (listener != null) {
            listener.onItemClick(currentModel, getAdapterPosition(), v);
        }
    }
}
