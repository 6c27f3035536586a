/*
 * Screen that lists every upcoming booking. It uses the shared main layout, shows the bookings
 * fragment once creation has finished, and plays the slide-out-right animation on back.
 */
package dk.alririo.tripadvisor.home.activities;

import android.os.Bundle;

import dk.alririo.tripadvisor.R;
import dk.alririo.tripadvisor.activities.BaseActivity;
import dk.alririo.tripadvisor.home.fragments.AllBookingsFragment;

/**
 * Shows every upcoming booking in AllBookingsFragment.
 */
public class AllBookingsActivity extends BaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.main_layout);
        // Fills the progress bar field, which this class inherits because it does not declare it.
        progressBar = findViewById(R.id.progressBar);
    }

    @Override
    protected void onPostCreate(Bundle savedInstanceState) {
        super.onPostCreate(savedInstanceState);
        switchToFragment(AllBookingsFragment.newInstance(), null, false, false);
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        // Runs after super.onBackPressed so that this transition replaces the default one of the
        // closing screen.
        overridePendingTransition(R.anim.slide_in_left, R.anim.slide_out_right);
    }
}
