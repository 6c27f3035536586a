package dk.alririo.tripadvisor.home.adapters;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.util.SparseArray;
import android.view.ViewGroup;

import dk.alririo.tripadvisor.home.fragments.ColleaguesPageFragment;
import dk.alririo.tripadvisor.home.fragments.HelpPageFragment;
import dk.alririo.tripadvisor.home.fragments.MapsPageFragment;
import dk.alririo.tripadvisor.home.fragments.MyTripPageFragment;
import dk.alririo.tripadvisor.home.fragments.OfficesPageFragment;

/**
 * The five pages of the home screen, in the order of the bottom menu. Keeps the fragments the
 * pager has created, so the activity can reach a page directly.
 */
public class HomeScreenPageAdapter extends FragmentPagerAdapter {

    private static final int MY_TRIP = 0;
    private static final int COLLEAGUES = 1;
    private static final int MAPS = 2;
    private static final int OFFICES = 3;
    private static final int HELP = 4;

    private final SparseArray<Fragment> registeredFragments = new SparseArray<>();

    public HomeScreenPageAdapter(FragmentManager fm) {
        super(fm);
    }

    @Override
    public Fragment getItem(int position) {
        Fragment fragment = null;
        switch (position) {
            case MY_TRIP:
                fragment = MyTripPageFragment.newInstance();
                break;
            case COLLEAGUES:
                fragment = ColleaguesPageFragment.newInstance();
                break;
            case MAPS:
                fragment = MapsPageFragment.newInstance();
                break;
            case OFFICES:
                fragment = OfficesPageFragment.newInstance();
                break;
            case HELP:
                fragment = HelpPageFragment.newInstance();
                break;
        }
        return fragment;
    }

    @Override
    public int getCount() {
        return 5;
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        Fragment fragment = (Fragment) super.instantiateItem(container, position);
        registeredFragments.put(position, fragment);
        return fragment;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        registeredFragments.remove(position);
        super.destroyItem(container, position, object);
    }

    /**
     * The page's fragment, or null while the pager has not created it.
     */
    public Fragment getRegisteredFragment(int position) {
        return registeredFragments.get(position);
    }
}
