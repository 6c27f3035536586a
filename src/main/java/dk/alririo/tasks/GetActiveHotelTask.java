/*
 * Finds the hotel to show for a city. The bookings adapter supplies the next HOTEL booking in
 * cityId from the current timestamp; its reservation details are refreshed and set on the catalog
 * hotel built from the booking's entity id. Null comes back when there is no booking, the booking
 * has no reservation details, or there is no catalog tag with that id and element key HOTEL.
 */
package dk.alririo.tasks;

import android.content.Context;
import android.support.annotation.Nullable;

import dk.alririo.bmp.bicatalog.models.TagModel;
import dk.alririo.common.rx.SingleUseCase;
import dk.alririo.common.utils.DateUtils;
import dk.alririo.data.bookings.BookingsTableDbAdapter;
import dk.alririo.data.bookings.entity.ReservationType;
import dk.alririo.data.bookings.models.BookingModel;
import dk.alririo.tripadvisor.database.AppCatalogManager;
import dk.alririo.tripadvisor.models.HotelModel;
import dk.alririo.tripadvisor.models.ServiceModel;

import java.sql.SQLException;

public class GetActiveHotelTask extends SingleUseCase<ServiceModel> {

    private Context context;

    private int featureId;
    private long cityId;

    public GetActiveHotelTask(Context context, int featureId, long cityId) {
        this.context = context;
        this.featureId = featureId;
        this.cityId = cityId;
    }

    @Override
    protected HotelModel executeTask() throws SQLException {
        BookingsTableDbAdapter bookingsTableDbAdapter = new BookingsTableDbAdapter(context);
        BookingModel activeHotel = bookingsTableDbAdapter.getNextBooking(cityId, ReservationType.HOTEL,
                DateUtils.getCurrentDateTimestamp());
        HotelModel serviceModel = null;
        // Both checks are needed: a booking without reservation details yields null rather than a
        // hotel with no details attached.
        if (activeHotel != null && activeHotel.getHotelReservationDetailsModel() != null) {
            bookingsTableDbAdapter.refreshHotelReservation(activeHotel.getHotelReservationDetailsModel());
            HotelModel serviceForBooking = getHotel(activeHotel.getEntityId());
            if (serviceForBooking != null) {
                serviceForBooking.setReservationDetails(activeHotel.getHotelReservationDetailsModel());
                serviceModel = serviceForBooking;

            }
        }

        return serviceModel;
    }

    @Nullable
    private HotelModel getHotel(long identifier) {
        HotelModel serviceModel = null;
        // Matching on element key HOTEL keeps a tag of another kind that has the same id from
        // being read as a hotel.
        TagModel serviceTag = AppCatalogManager.getTagByIdAndElementKey(identifier, "HOTEL");

        if (serviceTag != null) {
            // The name, description and identifier come from the tag itself and replace any values
            // from its element key model.
            HotelModel hotelElement = serviceTag.getElementKeyModel(HotelModel.class);
            hotelElement.setName(serviceTag.getName());
            hotelElement.setDescription(serviceTag.getDescription());
            hotelElement.setIdentifier(serviceTag.getServerId());
            serviceModel = hotelElement;
        }

        return serviceModel;
    }
}
