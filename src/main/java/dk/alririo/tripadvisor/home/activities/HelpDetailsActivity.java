/*
 * Shows the details of one help item. onCreate reads the item from the launching intent's extras.
 * onPostCreate, which runs after onCreate has finished, shows a HelpDetailsFragment for that item,
 * or goes straight back when there is none. Going back also plays a slide-out-to-the-right
 * transition.
 */
package dk.alririo.tripadvisor.home.activities;

import android.os.Bundle;

import dk.alririo.tripadvisor.R;
import dk.alririo.tripadvisor.activities.BaseActivity;
import dk.alririo.tripadvisor.home.fragments.HelpDetailsFragment;
import dk.alririo.tripadvisor.models.HelpModelItem;

public class HelpDetailsActivity extends BaseActivity {
    public static final String HELP_ITEM_EXTRA = "helpItemExtra";

    private HelpModelItem item;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.main_layout);
        //get extras
        Bundle extras = getIntent().getExtras();
        // An intent started without extras leaves the item unset.
        if (extras != null && extras.containsKey(HELP_ITEM_EXTRA)) {
            item = extras.getParcelable(HELP_ITEM_EXTRA);
        }
        progressBar = findViewById(R.id.progressBar);
    }

    @Override
    protected void onPostCreate(Bundle savedInstanceState) {
        super.onPostCreate(savedInstanceState);
        // Without an item there is nothing to show, so the screen closes instead of showing an
        // empty fragment.
        if (item == null) {
            onBackPressed();
        } else {
            switchToFragment(HelpDetailsFragment.newInstance(item), null, false, false);
        }
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        overridePendingTransition(R.anim.slide_in_left, R.anim.slide_out_right);
    }
}
