/*
 * Top row of a service's detail list. It fills name, contact data, ratings, description and
 * picture, and shows a booking box when the model carries hotel or car rental booking data.
 * bindView branches on the runtime subtype (HotelModel, DiningModel, CarRentalModel) to pick the
 * rating bars and default picture. Car rental timestamps are turned into day and hour text through
 * three shared SimpleDateFormat constants. Taps on the contact and image views are forwarded to
 * BaseViewHolder's onClick.
 */
package dk.alririo.tripadvisor.service.adapters;

import android.content.Context;
import android.os.Parcelable;
import android.text.Html;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.RatingBar;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import dk.alririo.common.listUtils.BaseViewHolder;
import dk.alririo.common.widgets.CustomRatingBar;
import dk.alririo.data.bookings.models.CarRentalDetailsModel;
import dk.alririo.data.bookings.models.HotelReservationDetailsModel;
import dk.alririo.tripadvisor.R;
import dk.alririo.tripadvisor.models.CarRentalModel;
import dk.alririo.tripadvisor.models.DiningModel;
import dk.alririo.tripadvisor.models.HotelModel;
import dk.alririo.tripadvisor.models.ServiceModel;
import dk.alririo.tripadvisor.utils.ImageLoadUtils;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

public class ServiceDetailsViewHolder extends BaseViewHolder<ServiceModel> {

    @BindView(R.id.imageView)
    ImageView imageView;
    @BindView(R.id.addressText)
    TextView addressText;
    @BindView(R.id.wwwText)
    TextView wwwText;
    @BindView(R.id.contactText)
    TextView contactText;
    @BindView(R.id.descriptionText)
    TextView descriptionText;
    @BindView(R.id.aboutLabel)
    TextView aboutLabel;
    @BindView(R.id.aboutText)
    TextView aboutText;
    @BindView(R.id.generalRatingBar)
    RatingBar generalRatingBar;
    /**
     * Shows the dining price through CarRentalModel-independent CustomRatingBar; it is visible
     * only for DiningModel rows.
     */
    @BindView(R.id.ratingBar2)
    CustomRatingBar ratingBar2;

    /**
     * Holds the general rating and is set for every ServiceModel type.
     */
    @BindView(R.id.ratingBar1)
    RatingBar ratingBar1;
    @BindView(R.id.nameText)
    TextView nameText;
    /**
     * Holds the booking title and both label/text lines. It is hidden whenever the model has no
     * booking details.
     */
    @BindView(R.id.bookingDetails)
    View bookingDetails;

    /**
     * DATE_FORMAT parses the raw rental timestamps, and DAY_FORMAT and HOUR_FORMAT write the date
     * and time parts back out. All three use Locale.US, so parsing and digits do not follow the
     * device locale.
     */
    private static final SimpleDateFormat DATE_FORMAT = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.US);
    private static final SimpleDateFormat HOUR_FORMAT = new SimpleDateFormat("HH:mm", Locale.US);
    private static final SimpleDateFormat DAY_FORMAT = new SimpleDateFormat("dd.MM.yy", Locale.US);

    public final View mView;
    public ListItem mItem;
    @BindView(R.id.bookingTitle)
    TextView bookingTitle;
    @BindView(R.id.bookingLine1Label)
    TextView bookingLine1Label;
    @BindView(R.id.bookingLine1Text)
    TextView bookingLine1Text;
    @BindView(R.id.bookingLine2Label)
    TextView bookingLine2Label;
    @BindView(R.id.bookingLine2Text)
    TextView bookingLine2Text;

    public ServiceDetailsViewHolder(View view) {
        super(view);
        ButterKnife.bind(this, view);
        mView = view;
    }

    @Override
    public void bindView(ServiceModel data) {
        Context context = itemView.getContext();
        nameText.setText(data.getName());
        // descriptionText is always hidden; the description goes into aboutText below.
        descriptionText.setVisibility(View.GONE);

        String address = data.getAddress();
        String website = data.getWebsite();
        String number = data.getPhoneNumber();
        // A null address, website or phone shows the details_not_available string. An empty string
        // is not treated as missing and shows blank.
        addressText.setText(address != null ? address : context.getString(R.string.details_not_available));
        wwwText.setText(website != null ? website : context.getString(R.string.details_not_available));
        contactText.setText(number != null ? number : context.getString(R.string.details_not_available));

        // Each subtype check hides its bar in the else branch, so a row bound earlier to a hotel
        // or dining model does not keep showing that bar.
        if (data instanceof HotelModel) {
            generalRatingBar.setVisibility(View.VISIBLE);
            generalRatingBar.setRating(((HotelModel) data).getOfficialRating());
        } else generalRatingBar.setVisibility(View.GONE);
        if (data instanceof DiningModel) {
            ratingBar2.setVisibility(View.VISIBLE);
            ratingBar2.setRating(((DiningModel) data).getPrice());
        } else ratingBar2.setVisibility(View.GONE);
        ratingBar1.setRating(data.getRating());
        // The description is rendered as HTML. When it is null or empty, the about label is
        // hidden.
        if (!TextUtils.isEmpty(data.getDescription())) {

            aboutText.setText(Html.fromHtml(data.getDescription()));
            aboutLabel.setVisibility(View.VISIBLE);
        } else {
            aboutText.setText("");
            aboutLabel.setVisibility(View.GONE);
        }

        // For subtypes other than the three below, no placeholder is set and -1 is what reaches
        // the image loader.
        int defaultImage = -1;
        if (data instanceof HotelModel) {
            defaultImage = R.drawable.nohotel;
            imageView.setImageResource(defaultImage);
        } else if (data instanceof DiningModel) {
            defaultImage = R.drawable.norestaurant;
            imageView.setImageResource(defaultImage);
        } else if (data instanceof CarRentalModel) {
            defaultImage = R.drawable.nocar;
            imageView.setImageResource(defaultImage);
        }
        ImageLoadUtils.loadImageToImageView(imageView, data.getImageURL(), defaultImage);

        Parcelable reservationDetails = data.getBookingDetails();
        // Only hotel and car rental details fill in the box. Any other non-null Parcelable makes
        // the box visible without changing its texts.
        if (reservationDetails != null) {
            bookingDetails.setVisibility(View.VISIBLE);
            if (reservationDetails instanceof HotelReservationDetailsModel) {
                bookingTitle.setText(R.string.hotel_booking_title);
                bookingLine1Label.setText(R.string.checkin_label);
                bookingLine2Label.setText(R.string.checkout_label);
                // Hotel check-in and check-out strings are shown exactly as the model returns
                // them, unlike the car rental times below.
                bookingLine1Text.setText(((HotelReservationDetailsModel) reservationDetails).getStartDate());
                bookingLine2Text.setText(((HotelReservationDetailsModel) reservationDetails).getEndDate());
            } else if (reservationDetails instanceof CarRentalDetailsModel) {
                // The vehicle code is inserted into the car_booking_title format string.
                bookingTitle.setText(context.getString(R.string.car_booking_title, ((CarRentalDetailsModel) reservationDetails).getVehicleCode()));
                bookingLine1Label.setText(R.string.pickup_label);
                bookingLine2Label.setText(R.string.dropoff_label);
                String pickup = ((CarRentalDetailsModel) reservationDetails).getPickUpDateTime();
                String dropoff = ((CarRentalDetailsModel) reservationDetails).getReturnDateTime();

                // Reformat the raw timestamps; on parse failure the raw values are shown
                try {
                    // Pickup is parsed and rewritten before the return time. If pickup fails, both
                    // lines stay raw. If only the return time fails, pickup shows reformatted
                    // while dropoff stays raw.
                    Date date = DATE_FORMAT.parse(((CarRentalDetailsModel) reservationDetails).getPickUpDateTime());
                    // A timestamp in the yyyy-MM-dd HH:mm:ss pattern becomes day dd.MM.yy plus the
                    // hour. For example, a pickup at 09:30 reads as the day followed by " - after
                    // 09:30", and a return at 09:30 reads " - before 09:30".
                    pickup = DAY_FORMAT.format(date) + " - after " + HOUR_FORMAT.format(date);
                    date = DATE_FORMAT.parse(((CarRentalDetailsModel) reservationDetails).getReturnDateTime());
                    dropoff = DAY_FORMAT.format(date) + " - before " + HOUR_FORMAT.format(date);
                } catch (ParseException e) {
                    e.printStackTrace();
                }
                bookingLine1Text.setText(pickup);
                bookingLine2Text.setText(dropoff);
            }
        } else bookingDetails.setVisibility(View.GONE);
    }

    @Override
    @OnClick({R.id.addressText, R.id.wwwText, R.id.contactText, R.id.descriptionText, R.id.imageView})
    public void onClick(View view) {
        super.onClick(view);
    }

}
