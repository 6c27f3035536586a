/*
 * Builds the review sections for a profile screen from past bookings held in the local bookings
 * table. Bookings ending before the given time are grouped by city name into ReviewSection
 * objects. Each section spans from the earliest booking start to the latest booking end among its
 * bookings. Each section also carries the city's country, looked up in the private catalog feature
 * through getCityForId.
 */
package dk.alririo.tasks;

import android.content.Context;
import android.support.annotation.Nullable;

import dk.alririo.tripadvisor.R;

import dk.alririo.bmp.bicatalog.database.BICatalogDbManager;
import dk.alririo.bmp.bicatalog.models.TagModel;
import dk.alririo.common.rx.SingleUseCase;
import dk.alririo.data.bookings.BookingsTableDbAdapter;
import dk.alririo.data.bookings.models.BookingModel;
import dk.alririo.data.reviews.model.ReviewItemModel;
import dk.alririo.tripadvisor.models.CityModel;
import dk.alririo.tripadvisor.profile.PastBooking;
import dk.alririo.tripadvisor.profile.ReviewSection;

import java.sql.SQLException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import rx.Single;

public class GetPastBookingsTask extends SingleUseCase<List<ReviewSection>> {

    private Context context;

    /**
     * The cut-off passed to getPastBookings; setEndTimeInMillis changes it for the next execution.
     */
    private long endTimeInMillis;

    private BookingsTableDbAdapter bookingsTableDbAdapter;

    public GetPastBookingsTask(Context context, long endTimeInMillis) {
        this.context = context;
        this.bookingsTableDbAdapter = new BookingsTableDbAdapter(context);
        this.endTimeInMillis = endTimeInMillis;
    }

    public void setEndTimeInMillis(long endTimeInMillis) {
        this.endTimeInMillis = endTimeInMillis;
    }

    @Override
    protected Single<List<ReviewSection>> buildUseCaseSingle() {
        return super.buildUseCaseSingle();
    }

    @Override
    protected List<ReviewSection> executeTask() throws Exception {
        List<ReviewSection> bookingSectionList = new ArrayList<>();
        List<BookingModel> bookings = bookingsTableDbAdapter.getPastBookings(endTimeInMillis);


        //generate the sections
        HashMap<String, List<BookingModel>> cityBookingMap = new HashMap<>();
        for (BookingModel booking : bookings) {
            List<BookingModel> list = cityBookingMap.get(booking.getCityName());
            // On the first booking seen for a city, an empty list is created and stored, then
            // fetched back so the add below always has a list.
            if (list == null) {
                cityBookingMap.put(booking.getCityName(), new ArrayList<BookingModel>());
                list = cityBookingMap.get(booking.getCityName());
            }
            list.add(booking);
        }

        // Sections come out in HashMap iteration order, not sorted by city or by date.
        for (List<BookingModel> bookingsForCity : cityBookingMap.values()) {
            // Each list holds at least one booking, because lists are only created when a booking
            // is added, so get(0) is always valid.
            BookingModel firstBooking = bookingsForCity.get(0);
            CityModel cityModel = getCityForId(firstBooking.getCityId());
            String cityName = firstBooking.getCityName();
            // A city missing from the catalog yields an empty country name rather than failing the
            // whole task.
            String countryName = cityModel != null ? cityModel.getCountry() : "";
            List<PastBooking> section = new ArrayList<>();
            // The start bound begins at the current time and the end bound at zero, so the loop
            // narrows them. For bookings with start times 100 and 200 and end times 150 and 300,
            // the section spans 100 to 300.
            long startTimePeriod = System.currentTimeMillis();
            long endTimePeriod = 0;
            for (BookingModel booking : bookingsForCity) {
                if (booking.getStartUTCTime() < startTimePeriod) {
                    startTimePeriod = booking.getStartUTCTime();
                }
                if (booking.getEndUTCTime() > endTimePeriod) {
                    endTimePeriod = booking.getEndUTCTime();
                }
                // A booking without a rating uses the one-argument PastBooking constructor; a
                // rated booking also passes its rating.
                section.add(booking.getRating() == null ?
                        new PastBooking(booking) :
                        new PastBooking(booking, booking.getRating()));
            }
            // The section id is its position in the output list, so ids run 0, 1, 2 and so on in
            // creation order.
            ReviewSection reviewSection = new ReviewSection(bookingSectionList.size(),
                    startTimePeriod, endTimePeriod, cityName, countryName);
            reviewSection.addAllItems(section);
            bookingSectionList.add(reviewSection);
        }
        return bookingSectionList;
    }

    @Nullable
    private CityModel getCityForId(long id) throws SQLException {
        CityModel cityResult = null;
        TagModel cityTag = BICatalogDbManager.getInstance()
                .getBITagModelDao().queryBuilder().orderBy("name", true)
                .where().eq("feature_id",
                        context.getResources().getInteger(R.integer.privateCatalogFeatureId))
                .and().eq("server_id",
                        id).queryForFirst();
        if (cityTag != null) {
            cityResult = cityTag.getElementKeyModel(CityModel.class);
            cityResult.setName(cityTag.getName());
            cityResult.setIdentifier(cityTag.getServerId());
        }
        return cityResult;
    }

    /**
     * Linear search by entity id; returns the first review whose entity id equals bookingId, or
     * null if none does.
     */
    private ReviewItemModel getReviewForBookingId(long bookingId, List<ReviewItemModel> reviews) {
        for (ReviewItemModel model: reviews) {
            if (model.getEntityId() == bookingId) {
                return model;
            }
        }
        return null;
    }

}
