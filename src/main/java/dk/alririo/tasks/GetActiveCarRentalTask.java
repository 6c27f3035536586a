/*
 * Finds the car rental to show for a city. The bookings adapter supplies the next CAR_RENTAL
 * booking in cityId from the current timestamp; its rental details are refreshed and then set on
 * the catalog entry for the booking's entity id. The result is null when there is no such booking,
 * the booking has no rental details, or the catalog has no matching tag.
 */
package dk.alririo.tasks;

import android.content.Context;
import android.support.annotation.Nullable;

import dk.alririo.bmp.bicatalog.database.CatalogManager;
import dk.alririo.bmp.bicatalog.models.TagModel;
import dk.alririo.common.rx.SingleUseCase;
import dk.alririo.common.utils.DateUtils;
import dk.alririo.data.bookings.BookingsTableDbAdapter;
import dk.alririo.data.bookings.entity.ReservationType;
import dk.alririo.data.bookings.models.BookingModel;
import dk.alririo.tripadvisor.models.CarRentalModel;
import dk.alririo.tripadvisor.models.ServiceModel;

import java.sql.SQLException;

public class GetActiveCarRentalTask extends SingleUseCase<ServiceModel> {

    private Context context;

    private int featureId;
    private long cityId;

    public GetActiveCarRentalTask(Context context, int featureId, long cityId) {
        this.context = context;
        this.featureId = featureId;
        this.cityId = cityId;
    }

    @Override
    protected CarRentalModel executeTask() throws SQLException {
        BookingsTableDbAdapter bookingsTableDbAdapter = new BookingsTableDbAdapter(context);
        BookingModel activeCarRental = bookingsTableDbAdapter.getNextBooking(cityId, ReservationType.CAR_RENTAL,
                DateUtils.getCurrentDateTimestamp());
        CarRentalModel serviceModel = null;
        if (activeCarRental != null && activeCarRental.getCarRentalDetailsModel() != null) {
            bookingsTableDbAdapter.refreshCarRental(activeCarRental.getCarRentalDetailsModel());
            CarRentalModel serviceForBooking = getEntity(activeCarRental.getEntityId());
            if (serviceForBooking != null) {
                serviceForBooking.setCarRentalDetails(activeCarRental.getCarRentalDetailsModel());
                serviceModel  = serviceForBooking;
            }
        }

        return serviceModel;


    }

    @Nullable
    private CarRentalModel getEntity(long carRentalId) {
        CarRentalModel serviceModel = null;
        // The tag is looked up by server id alone, with no check on its element key.
        TagModel serviceTag = CatalogManager.getTagByServerId(carRentalId);

        if (serviceTag != null) {
            // The element key model is assumed to be non-null. The tag's name, description and
            // server id then replace whatever values that model held.
            CarRentalModel carRentalElement = serviceTag.getElementKeyModel(CarRentalModel.class);
            carRentalElement.setName(serviceTag.getName());
            carRentalElement.setDescription(serviceTag.getDescription());
            carRentalElement.setIdentifier(serviceTag.getServerId());
            serviceModel = carRentalElement;
        }

        return  serviceModel;
    }
}
