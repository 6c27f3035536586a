/*
 * Supplies the transport screens to the generic service activity: a tabbed container when no car
 * rental is given, a rental car detail page for a given CarRentalModel, and a fixed transaction
 * id.
 */
package dk.alririo.tripadvisor.transport.activities;

import android.support.v4.app.Fragment;

import dk.alririo.tripadvisor.models.CarRentalModel;
import dk.alririo.tripadvisor.service.activities.AbstractServiceActivity;
import dk.alririo.tripadvisor.service.fragments.AbstractServiceFragment;
import dk.alririo.tripadvisor.transport.fragments.RentalCarFragment;
import dk.alririo.tripadvisor.transport.fragments.TransportFragment;

/**
 * {@link dk.alririo.tripadvisor.service.activities.AbstractServiceActivity} implementation for
 * Transport pages
 */
public class TransportActivity extends AbstractServiceActivity<CarRentalModel> {
    @Override
    protected Fragment getServiceFragment() {
        return new TransportFragment();
    }

    @Override
    protected AbstractServiceFragment getServiceFragment(CarRentalModel serviceModel,
                                                         boolean showOtherServices) {
        // Passing false keeps the detail page's own toolbar visible, unlike the tab page that
        // TransportPageAdapter builds.
        return RentalCarFragment.newInstance(false, serviceModel, showOtherServices);
    }

    @Override
    protected String getTransactionId() {
        return "rentalCarDetails";
    }
}
