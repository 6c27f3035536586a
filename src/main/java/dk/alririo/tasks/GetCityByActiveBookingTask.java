/*
 * Returns the city that the bookings adapter derives from the stored bookings. When it finds none,
 * this throws NoSuchElementException, so callers get an error rather than a null city.
 */
package dk.alririo.tasks;

import android.content.Context;

import dk.alririo.common.rx.SingleUseCase;
import dk.alririo.data.bookings.BookingsTableDbAdapter;
import dk.alririo.tripadvisor.models.CityModel;

import java.util.NoSuchElementException;

public class GetCityByActiveBookingTask extends SingleUseCase<CityModel> {

    private Context context;

    public GetCityByActiveBookingTask(Context context) {
        this.context = context;
    }

    @Override
    protected CityModel executeTask() throws Exception {
        BookingsTableDbAdapter bookingsTableDbAdapter = new BookingsTableDbAdapter(context);
        CityModel cityResult = bookingsTableDbAdapter.getCurrentCityByBookings();
        if (cityResult == null) {
            throw new NoSuchElementException("City not found by bookings");
        }

        return cityResult;
    }
}
