/*
 * Feeds the transport ViewPager two pages, rental cars at position 0 and local transport at
 * position 1, with tab titles read once from a string array resource.
 */
package dk.alririo.tripadvisor.transport.adapters;

import android.content.Context;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;

import dk.alririo.tripadvisor.R;
import dk.alririo.tripadvisor.transport.fragments.LocalFragment;
import dk.alririo.tripadvisor.transport.fragments.RentalCarFragment;

/**
 * {@link android.support.v4.app.FragmentPagerAdapter} implementation for Transport fragment
 */
public class TransportPageAdapter extends FragmentPagerAdapter {

    private static final int RENTAL_CAR = 0;
    private static final int LOCAL = 1;

    private String[] titleArray;

    public TransportPageAdapter(Context context, FragmentManager fm) {
        super(fm);
        titleArray = context.getResources().getStringArray(R.array.transport_tabs_titles);
    }

    @Override
    public Fragment getItem(int position) {
        Fragment fragment = null;
        switch (position) {
            case RENTAL_CAR:
                // True hides the page's own toolbar, since the page sits inside a container that
                // already shows the title.
                fragment = RentalCarFragment.newInstance(true);
                break;

            case LOCAL:
                fragment = LocalFragment.newInstance();
                break;
        }
        return fragment;
    }

    @Override
    public int getCount() {
        // Fixed at two, so the pager only asks getItem for positions 0 and 1 and the null default
        // is not returned.
        return 2;
    }

    @Override
    public CharSequence getPageTitle(int position) {
        // Falls back to an empty title if the resource array is shorter than the page count; with
        // one title, position 1 yields an empty string.
        return position > titleArray.length - 1 ? "" : titleArray[position];
    }
}
