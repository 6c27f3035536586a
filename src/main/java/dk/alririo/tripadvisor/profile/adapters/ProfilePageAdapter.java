/*
 * Drives a two-page profile pager: position 0 is the previous-reviews page and position 1 is the
 * travel-policies page. Tab titles come from a string array resource read once in the constructor.
 * The page count is fixed at two, separately from how many titles the array holds.
 */
package dk.alririo.tripadvisor.profile.adapters;

import android.content.Context;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;

import dk.alririo.tripadvisor.R;
import dk.alririo.tripadvisor.profile.fragments.PreviousReviewsFragment;
import dk.alririo.tripadvisor.profile.fragments.TravelPoliciesFragment;

public class ProfilePageAdapter extends FragmentPagerAdapter {

    /**
     * Read once at construction, so a later resource change is not reflected until a new adapter
     * is built.
     */
    private String []titleArray;

    private static final int PREV_REVIEWS = 0;
    private static final int TRAVEL_POLICIES = 1;

    public ProfilePageAdapter(Context context, FragmentManager fm) {
        super(fm);
        titleArray = context.getResources().getStringArray(R.array.profile_tabs_titles);
    }

    @Override
    public Fragment getItem(int position) {
        // Any position other than 0 or 1 falls through to default and returns null.
        Fragment fragment = null;
        switch(position) {
            case PREV_REVIEWS:
                fragment = PreviousReviewsFragment.newInstance();
                break;
            case TRAVEL_POLICIES:
                fragment = TravelPoliciesFragment.newInstance();
                break;
            default:
                break;
        }
        return fragment;
    }

    @Override
    public int getCount() {
        // Fixed to the two cases in getItem, not to the length of titleArray.
        return 2;
    }

    @Override
    public CharSequence getPageTitle(int position) {
        // A position past the array end gets an empty title, e.g. with only one title in the
        // array, position 1 shows "".
        return position > titleArray.length-1 ? "" : titleArray[position];
    }
}
