/*
 * Hotel version of the generic service activity, which supplies HotelsFragment instances and the
 * transaction id "HotelDetails".
 */
package dk.alririo.tripadvisor.hotels.activities;

import dk.alririo.tripadvisor.hotels.fragments.HotelsFragment;
import dk.alririo.tripadvisor.models.HotelModel;
import dk.alririo.tripadvisor.service.activities.AbstractServiceActivity;
import dk.alririo.tripadvisor.service.fragments.AbstractServiceFragment;

public class HotelsActivity extends AbstractServiceActivity<HotelModel> {

    @Override
    protected AbstractServiceFragment getServiceFragment() {
        return HotelsFragment.newInstance();
    }

    /**
     * Passes the hotel and the flag for showing other hotels straight to the fragment factory.
     */
    @Override
    protected AbstractServiceFragment getServiceFragment(HotelModel model, boolean showOtherHotels) {
        return HotelsFragment.newInstance(model, showOtherHotels);
    }

    @Override
    protected String getTransactionId() {
        return "HotelDetails";
    }
}
