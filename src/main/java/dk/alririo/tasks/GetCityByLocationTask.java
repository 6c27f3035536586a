/*
 * Resolves a device location to a catalog city in which the user has upcoming bookings. The
 * Geocoder turns the coordinates into a locality name, which must exactly equal the name of a
 * child tag of the CITIES tag in the private catalog feature; that tag becomes the CityModel. Each
 * step that finds nothing throws NoSuchElementException with a message naming what was missing: no
 * locality, no matching city tag, or no upcoming bookings for that city.
 */
package dk.alririo.tasks;

import android.content.Context;
import android.location.Address;
import android.location.Geocoder;
import android.location.Location;

import dk.alririo.tripadvisor.R;

import dk.alririo.bmp.bicatalog.database.BICatalogDbManager;
import dk.alririo.bmp.bicatalog.models.TagModel;
import dk.alririo.common.rx.SingleUseCase;
import dk.alririo.data.bookings.BookingsTableDbAdapter;
import dk.alririo.tripadvisor.models.CityModel;

import java.util.Locale;
import java.util.NoSuchElementException;

public class GetCityByLocationTask extends SingleUseCase<CityModel> {

    private Context context;

    private Location location;

    public GetCityByLocationTask(Context context, Location location) {
        this.context = context;
        this.location = location;
    }

    /**
     * Lets the same task instance be run again for a new position.
     */
    public void setLocation(Location location) {
        this.location = location;
    }

    @Override
    protected CityModel executeTask() throws Exception {
        CityModel cityResult = null;
        // Locale.US fixes the language of the returned locality, which is compared word for word
        // with tag names below.
        Geocoder geocoder = new Geocoder(context, Locale.US);
        String cityName = null;
        try {
            // An empty result list, a geocoder failure or a null location all end in the catch
            // block. Each leaves cityName null and leads to the throw below.
            Address address = geocoder.getFromLocation(location.getLatitude(),location.getLongitude(), 1).get(0);
            cityName = address.getLocality();
        } catch (Exception e) {
            e.printStackTrace();
        }
        if (cityName == null) {
            throw new NoSuchElementException("City not found for location: " + location);
        }
        BookingsTableDbAdapter bookingsTableDbAdapter = new BookingsTableDbAdapter(context);
        TagModel citiesTag = BICatalogDbManager.getInstance().getBITagModelDao().queryBuilder().where().eq("element_key", "CITIES").queryForFirst();
        if (citiesTag != null) {
            TagModel cityTag = BICatalogDbManager.getInstance().getBITagModelDao().queryBuilder().orderBy("name", true).where()
                    .eq("feature_id", context.getResources().getInteger(R.integer.privateCatalogFeatureId)).and()
                    .eq("name", cityName).and()
                    .eq("parent_tag_id", citiesTag.getServerId()).queryForFirst();

            if (cityTag != null) {
                cityResult = cityTag.getElementKeyModel(CityModel.class);
                cityResult.setName(cityTag.getName());
                cityResult.setIdentifier(cityTag.getServerId());
            }
        }
        if (cityResult == null) {
            throw new NoSuchElementException("City not found for name: " + cityName);
        }

        // A city is returned only when the adapter reports upcoming bookings for its server id;
        // otherwise the lookup counts as failed.
        boolean hasUpcomingBooking = bookingsTableDbAdapter.hasUpcomingBookings(cityResult.getIdentifier());
        if (!hasUpcomingBooking) {
            throw new NoSuchElementException("Found city " + cityName + " but has no upcoming bookings");
        }
        return cityResult;
    }
}
