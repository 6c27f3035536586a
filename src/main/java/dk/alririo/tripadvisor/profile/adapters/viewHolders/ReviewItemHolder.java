/*
 * Draws one past-booking row. The type label is taken from a string array indexed by the
 * reservation type's ordinal. The icon, title and detail text depend on the type. Either a rating
 * bar or an add-review button is shown, depending on whether the booking already has a review. The
 * holder remembers the bound BookingModel, so a tap on the add-review button reports the booking
 * currently shown and its adapter position to the listener. The button responds only after
 * setItemClickListener has been called; the adapter does this right after bindView on each bind.
 */
package dk.alririo.tripadvisor.profile.adapters.viewHolders;

import android.content.res.Resources;
import android.view.View;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;

import dk.alririo.common.listUtils.ListItemClick;
import dk.alririo.data.bookings.entity.ReservationType;
import dk.alririo.data.bookings.models.BookingModel;
import dk.alririo.data.bookings.models.CarRentalDetailsModel;
import dk.alririo.data.bookings.models.FlightDetailsModel;
import dk.alririo.data.bookings.models.HotelReservationDetailsModel;
import dk.alririo.tripadvisor.R;
import dk.alririo.tripadvisor.profile.PastBooking;

import me.zhanghai.android.materialratingbar.MaterialRatingBar;

import org.zakariya.stickyheaders.SectioningAdapter;

public class ReviewItemHolder extends SectioningAdapter.ItemViewHolder
                              implements View.OnClickListener{

    private ImageView bookingIcon;
    private TextView bookingType;
    private TextView bookingTitle;
    private TextView bookingDetails;
    private TextView reviewInfoText;
    private ImageButton addReviewButton;
    private MaterialRatingBar ratingBar;
    /**
     * Replaced on each bindView, so onClick always reports the booking last bound to this recycled
     * holder.
     */
    private BookingModel bookingModel;
    private ListItemClick<BookingModel> listener;

    public ReviewItemHolder(View itemView) {
        super(itemView);

        bookingIcon = itemView.findViewById(R.id.bookingIcon);
        bookingType = itemView.findViewById(R.id.bookingType);
        bookingTitle = itemView.findViewById(R.id.bookingTitle);
        bookingDetails = itemView.findViewById(R.id.bookingDetails);
        reviewInfoText = itemView.findViewById(R.id.reviewInfoText);
        addReviewButton = itemView.findViewById(R.id.writeReviewIcon);
        ratingBar = itemView.findViewById(R.id.ratingBar);
        // Progress is set straight from the star count, so 3 stars fills three fifths of the bar.
        ratingBar.setMax(5);
    }

    public void setItemClickListener(ListItemClick<BookingModel> clickListener){
        this.listener = clickListener;
        // The holder itself handles the button's clicks; calling this again only replaces the
        // listener.
        addReviewButton.setOnClickListener(this);
    }

    public void bindView(PastBooking booking){
        this.bookingModel = booking.getBookingModel();
        ReservationType type = bookingModel.getReservationType();

        final Resources resources = itemView.getResources();

        // Stays -1 only if the type matches none of the switch cases.
        int iconId = -1;
        final String []bookingTypes = resources.getStringArray(R.array.booking_types);
        // The booking_types array must list labels in ReservationType declaration order, with at
        // least one entry per constant. For example, ordinal 2 picks the third label; a shorter
        // array throws ArrayIndexOutOfBoundsException.
        String bookingTypeString = bookingTypes[bookingModel.getReservationType().ordinal()];
        String bookingTitleString = null;
        String bookingDetailsString = null;

        // Review widgets are set up before the type switch, so they are refreshed for every type.
        configureReviewsUI(booking);

        switch (type){
            case FLIGHT:
                iconId = R.drawable.ic_action_flightfeed;

                final FlightDetailsModel flightDetails = bookingModel.getFlightDetailsModel();
                // flight_title receives start city then end city as format arguments;
                // flight_details receives the airline code then the cabin type.
                bookingTitleString = resources.getString(R.string.flight_title,
                            flightDetails.getStartCity(),
                            flightDetails.getEndCity());
                bookingDetailsString = resources.getString(R.string.flight_details,
                                flightDetails.getOperatingAirlineCode(),
                                flightDetails.getCabinType());

                break;
            case HOTEL:
                iconId = R.drawable.ic_action_hotelfeed;

                final HotelReservationDetailsModel hotelDetails = bookingModel.getHotelReservationDetailsModel();
                bookingTitleString = resources.getString(R.string.hotel_title,
                            hotelDetails.getHotelName(),
                            hotelDetails.getCityName());
                bookingDetailsString = resources.getString(R.string.hotel_details,
                            hotelDetails.getStartDate(),
                            hotelDetails.getEndDate());
                break;
            case CAR_RENTAL:
                iconId = R.drawable.ic_action_car;

                final CarRentalDetailsModel carDetails = bookingModel.getCarRentalDetailsModel();
                // Car rentals use raw model strings with no format resource.
                bookingTitleString = carDetails.getRentalCompanyName();
                bookingDetailsString = carDetails.getPickupAddress();
                break;
            // Calendar events set only the icon. Title and details stay null, and TextView shows
            // null as empty text.
            case CALENDAR_EVENT:
                iconId = R.drawable.ic_action_calendar;
                break;
        }

        // All four views are written on every bind, so values left from a previously bound booking
        // are always overwritten.
        bookingType.setText(bookingTypeString);
        bookingTitle.setText(bookingTitleString);
        bookingDetails.setText(bookingDetailsString);
        bookingIcon.setImageResource(iconId);
    }


    private void configureReviewsUI(PastBooking booking) {
        // With a review, the add-review button is removed and the stars are shown with the caption
        // your_rating.
        if(booking.hasReview()) {
            addReviewButton.setVisibility(View.GONE);
            ratingBar.setVisibility(View.VISIBLE);
            reviewInfoText.setText(R.string.your_rating);
            ratingBar.setProgress(booking.getStars());
        }
        else {
            // Without a review, the rating bar is hidden and its old progress is left as is; it is
            // not visible until a reviewed booking sets it again.
            addReviewButton.setVisibility(View.VISIBLE);
            ratingBar.setVisibility(View.GONE);
            reviewInfoText.setText(R.string.rate_this_place);
        }
    }

    @Override
    public void onClick(View view) {
        // Taps before a listener is set are ignored. The position is the flat adapter position,
        // which counts header rows too.
        if(listener != null)
            listener.onItemClick(bookingModel, getAdapterPosition(), view);
    }
}
