/*
 * Builds the list of hotels for one city, or for all cities when cityId is -1, marks the ones with
 * a reservation and orders them by official rating. getHotels reads booked hotel ids from the
 * hotel reservation table, loads catalogue tags through getForCity or getForAll, converts each tag
 * into a HotelModel and then sorts the list.
 */
package dk.alririo.tasks;

import android.content.Context;

import com.j256.ormlite.dao.GenericRawResults;
import com.j256.ormlite.dao.RawRowMapper;
import com.j256.ormlite.dao.RuntimeExceptionDao;

import dk.alririo.bmp.bicatalog.database.BICatalogDbManager;
import dk.alririo.bmp.bicatalog.models.TagModel;
import dk.alririo.common.rx.SingleUseCase;
import dk.alririo.data.bookings.BookingsTableDbAdapter;
import dk.alririo.data.bookings.models.HotelReservationDetailsModel;
import dk.alririo.tripadvisor.models.HotelModel;
import dk.alririo.tripadvisor.models.ServiceModel;

import java.sql.SQLException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

public class GetCityHotelsTask extends SingleUseCase<List<ServiceModel>> {

    private Context context;
    /**
     * -1 means no city filter, both for reservations and for catalogue tags.
     */
    private long cityId = -1;

    public GetCityHotelsTask(Context context) {
        this.context = context;
    }

    public GetCityHotelsTask(Context context, long id) {
        this(context);
        cityId = id;
    }

    public void setCityId(long cityId) {
        this.cityId = cityId;
    }

    @Override
    protected List<ServiceModel> executeTask() throws SQLException {
        return getHotels(cityId);
    }

    private List<ServiceModel> getHotels(long cityId) throws SQLException {
        BookingsTableDbAdapter bookingsTableDbAdapter = new BookingsTableDbAdapter(context);

        RuntimeExceptionDao<HotelReservationDetailsModel, Long> hotelReservationDao =
                bookingsTableDbAdapter.getHotelReservationDao();

        // With city 12 the query reads "select hotelId from hotelreservationdetailsmodel where
        // cityId = 12". With -1 it reads the hotel id of every reservation.
        GenericRawResults<Long> rawResults
                = hotelReservationDao.queryRaw("select hotelId from hotelreservationdetailsmodel"
                        + (cityId != -1 ? " where cityId = " + cityId : ""),
                new RawRowMapper<Long>() {
                    @Override
                    public Long mapRow(String[] columnNames, String[] resultColumns) {
                        return Long.parseLong(resultColumns[0]);
                    }
                });

        List<Long> bookedHotelIds = rawResults.getResults();

        List<ServiceModel> result = new ArrayList<>();
        List<TagModel> tagModels;
        if (cityId != -1) {
            tagModels = getForCity(cityId);
        } else {
            tagModels = getForAll();
        }
        for (TagModel tagModel : tagModels) {
            try {
                HotelModel hotelModel = tagModel.getElementKeyModel(HotelModel.class);
                hotelModel.setName(tagModel.getName());
                hotelModel.setDescription(tagModel.getDescription());
                hotelModel.setIdentifier(tagModel.getServerId());
                // A hotel is marked reserved when its server id is among the hotel ids read above.
                hotelModel.setHasReservation(bookedHotelIds.contains(hotelModel.getIdentifier()));
                result.add(hotelModel);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        // Highest official rating first
        Collections.sort(result, new Comparator<ServiceModel>() {
            // The casts hold because only HotelModel instances are added above. Collections.sort
            // is stable, so hotels with equal ratings keep the name order from the query: hotels
            // A, B and C rated 3, 5 and 5 come out as B, C, A.
            @Override
            public int compare(ServiceModel lhs, ServiceModel rhs) {
                return ((HotelModel) lhs).getOfficialRating() == ((HotelModel) rhs).getOfficialRating() ? 0
                        : ((HotelModel) lhs).getOfficialRating() > ((HotelModel) rhs).getOfficialRating() ? -1 : 1;
            }
        });
        return result;
    }

    /**
     * Every HOTEL tag across all cities, sorted by name.
     */
    private List<TagModel> getForAll() throws SQLException {
        List<TagModel> tagModels = new ArrayList<>();
        tagModels.addAll(BICatalogDbManager
                .getInstance()
                .getBITagModelDao()
                .queryBuilder()
                .orderBy("name", true)
                .where()
                .eq("element_key", "HOTEL")
                .query()
        );
        return tagModels;
    }

    /**
     * Finds the city's first HOTELS child and returns its children sorted by name. The result is
     * empty when the city has no HOTELS tag.
     */
    private List<TagModel> getForCity(long cityId) throws SQLException {
        List<TagModel> tagModels = new ArrayList<>();
        TagModel hotelsTag = BICatalogDbManager.getInstance().getBITagModelDao().queryBuilder().where()
                .eq("parent_tag_id", cityId).and().eq("element_key", "HOTELS").queryForFirst();
        if (hotelsTag != null)
            tagModels.addAll(BICatalogDbManager
                    .getInstance()
                    .getBITagModelDao()
                    .queryBuilder()
                    .orderBy("name", true)
                    .where()
                    .eq("parent_tag_id", hotelsTag.getServerId())
                    .query()
            );
        return tagModels;
    }
}
