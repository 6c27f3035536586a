/*
 * Container for the transport tabs: it inflates its layout, binds the pager and tab layout with
 * ButterKnife, sets the toolbar title, and attaches a TransportPageAdapter so the tab strip
 * follows the two pages and their titles. Bindings are released when the view is destroyed.
 */
package dk.alririo.tripadvisor.transport.fragments;

import android.os.Bundle;
import android.support.design.widget.TabLayout;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.Unbinder;

import dk.alririo.common.fragments.BaseFragment;
import dk.alririo.common.widgets.CusFontTextView;
import dk.alririo.tripadvisor.R;
import dk.alririo.tripadvisor.transport.adapters.TransportPageAdapter;

/**
 * A container fragment which has Tabbed pages to show respective details
 */
public class TransportFragment extends BaseFragment {

    @BindView(R.id.viewPager)
    ViewPager viewPager;

    @BindView(R.id.transportSwitchTabLayout)
    TabLayout profileSwitchTabLayout;

    private Unbinder unbinder;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.transport_activity, container, false);
        unbinder = ButterKnife.bind(this, view);
        CusFontTextView titleField = (CusFontTextView) view.findViewById(R.id.titleField);
        titleField.setText(R.string.transport_label);
        // Must come after ButterKnife.bind, since initPages uses the bound viewPager and tab
        // layout.
        initPages();
        return view;
    }

    private void initPages() {
        TransportPageAdapter transportPageAdapter = new TransportPageAdapter(getContext(),
                getChildFragmentManager());
        viewPager.setAdapter(transportPageAdapter);
        /*Setup transport details switch tab*/
        profileSwitchTabLayout.setupWithViewPager(viewPager);
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // unbinder is set in onCreateView, so it is present whenever a view was created.
        unbinder.unbind();
    }
}
