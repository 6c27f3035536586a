/*
 * Hosts ChangeCityFragment and refreshes its data. On operation 203 it resyncs the private catalog
 * if the last user-cities sync is more than thirty minutes old, then updates upcoming bookings,
 * and then closes itself. Both bookings outcomes end in onBackPressed, which leaves only when a
 * fragment commit is allowed.
 */
package dk.alririo.tripadvisor.changecity.activities;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Bundle;
import android.os.Message;

import dk.alririo.tripadvisor.ApplicationController;
import dk.alririo.tripadvisor.R;
import dk.alririo.tripadvisor.activities.AbstractSyncActivity;
import dk.alririo.tripadvisor.changecity.fragments.ChangeCityFragment;

public class ChangeCityActivity extends AbstractSyncActivity {

    public static final String CHANGE_CITY_TYPE_EXTRA = "changeCityTypeExtra";

    public static final int HOME_CITY_TYPE = 0;
    public static final int CURRENT_CITY_TYPE = 1;

    private int changeCityType;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.main_layout);

        Intent intent = getIntent();
        // A missing extra falls back to CURRENT_CITY_TYPE; the value is passed to the fragment
        // built in onPostCreate.
        changeCityType = intent.getExtras().getInt(CHANGE_CITY_TYPE_EXTRA, CURRENT_CITY_TYPE);

        progressBar = findViewById(R.id.progressBar);
    }

    @Override
    protected void onPostCreate(Bundle savedInstanceState) {
        super.onPostCreate(savedInstanceState);
        switchToFragment(ChangeCityFragment.newInstance(changeCityType), null, false, false);
    }

    @Override
    @SuppressLint("NewApi")
    public void acceptOperation(int operation) {
        switch (operation) {
            case 28:
                onBackPressed();
                break;
            case 203:
                long timestampOfLastUserCitiesSync = ApplicationController.getInstance().getTimestampOfLastUserCitiesSync();
                // 30 * 60 * 1000 is 1,800,000 ms. For example, with a sync 10 minutes ago, last
                // plus 1,800,000 is still later than now, so no sync runs and catalogSyncFinished
                // is called directly; after 40 minutes it syncs first.
                long syncIntervalMillis = 30 * 60 * 1000;
                if (timestampOfLastUserCitiesSync + syncIntervalMillis < System.currentTimeMillis()) {
                    acceptOperation(14, new int[]{R.string.please_wait, R.string.syncing_data_message});
                    startPrivateCatalogSync(true);
                } else {
                    catalogSyncFinished();
                }
                break;
            default:
                super.acceptOperation(operation);
                break;
        }
    }

    @Override
    protected void processUntreatedMessage(Message message) {
        switch (message.what) {
            // Messages 0 and 16 both lead to operation 15, message 15 becomes takeAction(23), and
            // any other message goes to the parent.
            case 0:
                acceptOperation(15);
                break;
            case 15:
                takeAction(23);
                break;
            case 16:
                acceptOperation(15);
                break;
            default:
                super.processUntreatedMessage(message);
                break;
        }
    }


    @Override
    protected void catalogSyncFinished() {
        super.catalogSyncFinished();
        acceptOperation(14, new int[]{R.string.please_wait, R.string.syncing_upcoming_bookings_message});
        updateUpcomingBookings();
    }

    @Override
    protected void onUpcomingBookingsUpdateError() {
        super.onUpcomingBookingsUpdateError();
        onBackPressed();
    }

    @Override
    protected void onUpcomingBookingsUpdated() {
        super.onUpcomingBookingsUpdated();
        onBackPressed();
    }

    @Override
    public void onBackPressed() {
        // When a fragment commit is not allowed the press is ignored, so the bookings callbacks
        // cannot close the screen at that moment.
        if (isSafeToCommitFragment()) {
            super.onBackPressed();
            overridePendingTransition(R.anim.slide_in_right, R.anim.slide_out_left);
        }
    }

    @Override
    protected void mediaDownloadFinished() {
        acceptOperation(15);
        super.mediaDownloadFinished();
    }
}
