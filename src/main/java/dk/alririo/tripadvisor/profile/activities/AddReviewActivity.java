/*
 * Lets the user rate and describe a booking or a service. Save checks that a rating is set, then
 * hands the built review to the worker thread. The worker's REVIEW_SAVED message marks the review
 * as stored and starts the reviews sync. When the sync finishes, the screen closes with RESULT_OK;
 * when it fails, a server error is shown. Because the stored mark survives a failed sync, a later
 * Save skips storing and only starts the sync again.
 */
package dk.alririo.tripadvisor.profile.activities;

import android.os.Bundle;
import android.os.Message;
import android.os.Parcelable;
import android.view.View;
import android.widget.EditText;
import android.widget.RatingBar;
import android.widget.TextView;
import android.widget.Toast;

import dk.alririo.data.bookings.models.BookingModel;
import dk.alririo.data.reviews.EntityType;
import dk.alririo.data.reviews.model.ReviewItemModel;
import dk.alririo.tripadvisor.R;
import dk.alririo.tripadvisor.activities.AbstractSyncActivity;
import dk.alririo.tripadvisor.models.CarRentalModel;
import dk.alririo.tripadvisor.models.DiningModel;
import dk.alririo.tripadvisor.models.HotelModel;
import dk.alririo.tripadvisor.models.ServiceModel;
import dk.alririo.tripadvisor.threads.ApplicationWorkerThread;

/**
 * Rating and text for the booking or the place passed as the "data" extra. The review is stored
 * through the worker thread, uploaded by the reviews sync service, and the screen closes with
 * RESULT_OK once the upload is done. When the upload fails the review stays stored and Save tries
 * the upload again.
 */
public class AddReviewActivity extends AbstractSyncActivity implements View.OnClickListener {

    /**
     * Must be a non-null BookingModel or ServiceModel. Both getReviewedName and buildReview cast
     * to ServiceModel whenever it is not a BookingModel.
     */
    private Parcelable data;
    private RatingBar ratingBar;
    private EditText reviewText;
    /**
     * Set once the worker thread reports REVIEW_SAVED and never reset, so from then on Save
     * retries only the upload and never stores a second review.
     */
    private boolean reviewSaved;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.add_review_layout);
        data = getIntent().getParcelableExtra("data");

        ratingBar = (RatingBar) findViewById(R.id.ratingBar);
        reviewText = (EditText) findViewById(R.id.editText);
        ((TextView) findViewById(R.id.nameText)).setText(getReviewedName());
        TextView rightButton = (TextView) findViewById(R.id.rightButton);
        rightButton.setText(R.string.btn_title_save);
        rightButton.setVisibility(View.VISIBLE);
        rightButton.setOnClickListener(this);
        setTitle(R.string.add_review_title);
    }

    @Override
    public void onClick(View view) {
        if (reviewSaved) {
            acceptOperation(31);
            startReviewsSync();
        } else if (ratingBar.getRating() == 0) {
            Toast.makeText(this, R.string.review_rating_required, Toast.LENGTH_SHORT).show();
        } else {
            acceptOperation(31);
            // The float rating is cut to an int, so a half-step value of 3.5 is stored as 3.
            dbWorkerThread.saveReview(buildReview((int) ratingBar.getRating(), reviewText.getText().toString()));
        }
    }

    private String getReviewedName() {
        if (data instanceof BookingModel) {
            BookingModel booking = (BookingModel) data;
            String[] bookingTypes = getResources().getStringArray(R.array.booking_types);
            // The label is the booking_types entry at the reservation type's ordinal, followed by
            // the city; ordinal 1 picks the second entry. The array must therefore follow the
            // enum's order and be at least as long.
            return bookingTypes[booking.getReservationType().ordinal()] + ", " + booking.getCityName();
        }
        return ((ServiceModel) data).getName();
    }

    private ReviewItemModel buildReview(int rating, String text) {
        if (data instanceof BookingModel) {
            BookingModel booking = (BookingModel) data;
            // A reservation type other than the three handled below leaves the entity type null.
            EntityType entityType = null;
            switch (booking.getReservationType()) {
                case FLIGHT:
                    entityType = EntityType.FLIGHT;
                    break;
                case HOTEL:
                    entityType = EntityType.HOTEL;
                    break;
                case CAR_RENTAL:
                    entityType = EntityType.CAR_RENTAL;
                    break;
            }
            return new ReviewItemModel(booking.getId(), entityType, booking.getEntityId(), rating, text);
        }
        ServiceModel service = (ServiceModel) data;
        EntityType entityType = null;
        if (service instanceof HotelModel) {
            entityType = EntityType.HOTEL;
        } else if (service instanceof DiningModel) {
            entityType = EntityType.RESTAURANT;
        } else if (service instanceof CarRentalModel) {
            entityType = EntityType.CAR_RENTAL;
        }
        // A service review has no booking, so its booking id is null and the service's identifier
        // serves as the entity id. A service that is not a hotel, dining place or car rental gets
        // a null entity type.
        return new ReviewItemModel(null, entityType, service.getIdentifier(), rating, text);
    }

    @Override
    protected void processUntreatedMessage(Message message) {
        switch (message.what) {
            case ApplicationWorkerThread.REVIEW_SAVED:
                reviewSaved = true;
                startReviewsSync();
                break;
            default:
                super.processUntreatedMessage(message);
                break;
        }
    }

    @Override
    protected void reviewsSyncFinished() {
        acceptOperation(32);
        setResult(RESULT_OK);
        finish();
    }

    @Override
    protected void reviewsSyncError() {
        acceptOperation(32);
        acceptOperation(30, R.string.server_error, R.string.server_error_message);
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        overridePendingTransition(R.anim.slide_in_left, R.anim.slide_out_right);
    }
}
