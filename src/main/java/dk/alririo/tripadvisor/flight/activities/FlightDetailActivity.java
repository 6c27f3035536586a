/*
 * Shows the details of a flight booking in a layout shared with other booking screens. A
 * FlightDetailsModel arrives as a parcelable extra; loadData hides the rating and address widgets,
 * fills the labels from the model, and only then attaches the click listeners. Without a model the
 * screen shows a short message and closes. The check-in text opens the model's check-in URL in a
 * Custom Tab, and the policies text opens UserProfileActivity with "selectPolicyExtra" set.
 */
package dk.alririo.tripadvisor.flight.activities;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.util.Log;
import android.support.customtabs.CustomTabsIntent;
import android.view.View;
import android.widget.GridLayout;
import android.widget.ImageView;
import android.widget.Toast;

import butterknife.BindView;
import butterknife.ButterKnife;

import dk.alririo.common.widgets.CusFontTextView;
import dk.alririo.common.widgets.CustomRatingBar;
import dk.alririo.data.bookings.models.FlightDetailsModel;
import dk.alririo.tripadvisor.R;
import dk.alririo.tripadvisor.activities.BaseActivity;
import dk.alririo.tripadvisor.profile.activities.UserProfileActivity;

import me.zhanghai.android.materialratingbar.MaterialRatingBar;

public class FlightDetailActivity extends BaseActivity implements View.OnClickListener {

    /**
     * Callers must put the FlightDetailsModel under this key; any other key leaves selectedExtra
     * null and closes the screen.
     */
    public final static String PRESELECTED_MODEL_EXTRA = "preselectedExtraModel";

    @BindView(R.id.imageView)
    ImageView imageView;
    @BindView(R.id.bookingTitle)
    CusFontTextView bookingTitle;
    @BindView(R.id.bookingLine1Label)
    CusFontTextView bookingLine1Label;
    @BindView(R.id.bookingLine1Text)
    CusFontTextView bookingLine1Text;
    @BindView(R.id.bookingLine2Label)
    CusFontTextView bookingLine2Label;
    @BindView(R.id.bookingLine2Text)
    CusFontTextView bookingLine2Text;
    @BindView(R.id.bookingDetails)
    GridLayout bookingDetails;
    @BindView(R.id.generalRatingBar)
    MaterialRatingBar generalRatingBar;
    @BindView(R.id.nameText)
    CusFontTextView nameText;
    @BindView(R.id.descriptionText)
    CusFontTextView descriptionText;
    @BindView(R.id.ratingBar1)
    MaterialRatingBar ratingBar1;
    @BindView(R.id.ratingBar2)
    CustomRatingBar ratingBar2;
    @BindView(R.id.addressIcon)
    ImageView addressIcon;
    @BindView(R.id.addressText)
    CusFontTextView addressText;
    @BindView(R.id.wwwText)
    CusFontTextView wwwText;
    @BindView(R.id.contactIcon)
    ImageView contactIcon;
    @BindView(R.id.contactText)
    CusFontTextView contactText;
    @BindView(R.id.locationDetails)
    GridLayout locationDetails;
    @BindView(R.id.aboutLabel)
    CusFontTextView aboutLabel;
    @BindView(R.id.aboutText)
    CusFontTextView aboutText;
    @BindView(R.id.separator)
    View separator;

    /**
     * Null when the intent lacks the extra; loadData treats that case separately.
     */
    private FlightDetailsModel selectedExtra;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.flight_details_layout);
        // Binding must follow setContentView, because the binding looks the views up in the
        // window's decor view.
        ButterKnife.bind(this);

        Bundle extar = getIntent().getExtras();

        // Both checks are needed: an intent may carry no extras at all, or extras without this
        // key.
        if (extar != null){
            if (extar.containsKey(PRESELECTED_MODEL_EXTRA)){
                selectedExtra = extar.getParcelable(PRESELECTED_MODEL_EXTRA);
            }
        }

        // The title is set even when loadData is about to close the screen.
        setTitle(R.string.flight_screen_title);

        loadData();
    }

    private void loadData(){
        // finish() does not return early; the if/else keeps the view setup from running on a null
        // model.
        if (selectedExtra == null){
            Toast.makeText(this, R.string.could_not_open_details, Toast.LENGTH_SHORT).show();
            finish();
        }
        else {
            // These views belong to the shared layout and have no flight data, so they are hidden.
            ratingBar1.setVisibility(View.GONE);
            ratingBar2.setVisibility(View.GONE);
            generalRatingBar.setVisibility(View.GONE);
            addressIcon.setVisibility(View.GONE);
            addressText.setVisibility(View.GONE);
            separator.setVisibility(View.GONE);

            imageView.setImageResource(R.drawable.review6pflight);

            bookingTitle.setText(getString(R.string.flight_booking_title, selectedExtra.getFlightNumber()));
            // String concatenation joins four fields, e.g. start "CPH", end "LHR", code "SK" and
            // number "501" give "CPH - LHR - SK - 501"; a null field prints as "null".
            nameText.setText(selectedExtra.getStartCity() + " - " + selectedExtra.getEndCity() + " - " + selectedExtra.getOperatingAirlineCode() + " - " + selectedExtra.getFlightNumber());

            bookingLine1Label.setText(R.string.departure_label);
            bookingLine1Text.setText(selectedExtra.getDepartureDateTime());

            bookingLine2Label.setText(R.string.arrival_label);
            bookingLine2Text.setText(selectedExtra.getArrivalDateTime());

            // The website and contact views are reused as the check-in link and the travel-policy
            // link.
            wwwText.setText(R.string.checkin_label);

            contactIcon.setImageResource(R.drawable.ic_action_reviewprofileblue);
            contactText.setText(R.string.see_travel_policies);

            aboutText.setText(getString(R.string.flight_booking_about, selectedExtra.getEndCity()));

            // Listeners are attached only when a model exists, so onClick never reads a null
            // selectedExtra.
            initListeners();
        }
    }

    private void initListeners(){
        wwwText.setOnClickListener(this);
        contactText.setOnClickListener(this);
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();

        // The slide animation is set after super.onBackPressed, which finishes the activity, so it
        // applies to that closing transition.
        overridePendingTransition(R.anim.slide_in_left, R.anim.slide_out_right);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.wwwText:
                String website = selectedExtra.getCheckinURL();
                if (website != null) {
                    CustomTabsIntent.Builder builder = new CustomTabsIntent.Builder();
                    builder.setToolbarColor(getResources().getColor(R.color.navigationBarColor));
                    CustomTabsIntent customTabsIntent = builder.build();

                    if (!website.startsWith("http")){
                        website = "http://" + website;
                    }

                    // Any exception from parsing or launching is caught, logged and reported to the
                    // user with a short message.
                    try {
                        Uri uri = Uri.parse(website);
                        customTabsIntent.launchUrl(this, uri);
                    } catch (Exception ex){
                        Log.w("FlightDetailActivity", "Could not open check-in link", ex);
                        Toast.makeText(this, R.string.could_not_open_details, Toast.LENGTH_SHORT).show();
                    }
                }
                break;
            case R.id.contactText:
                Intent userProfileIntent = new Intent(this, UserProfileActivity.class);
                // Passes a boolean true under "selectPolicyExtra" to UserProfileActivity.
                userProfileIntent.putExtra("selectPolicyExtra", true);

                startActivityWithAnimation(userProfileIntent, AnimationType.SLIDE_IN_RIGHT);
                break;
        }
    }
}
