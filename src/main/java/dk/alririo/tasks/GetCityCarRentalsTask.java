/*
 * Builds the list of car rental services for one city, or for all cities, from the catalogue tag
 * table, and marks the ones the user has booked. executeTask reads cityId, where -1 means no city
 * filter. getCarRentals first collects booked entity ids from the bookings table, then loads the
 * matching catalogue tags through getForCity or getForAll and turns each tag into a
 * CarRentalModel. Catalogue tags form a tree in which a child's parent_tag_id holds its parent's
 * server id, so a city's rentals sit two levels below the city tag.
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
import dk.alririo.data.bookings.entity.ReservationType;
import dk.alririo.data.bookings.models.BookingModel;
import dk.alririo.tripadvisor.models.CarRentalModel;
import dk.alririo.tripadvisor.models.ServiceModel;

import java.sql.SQLException;
import java.util.ArrayList;
import java.util.List;

public class GetCityCarRentalsTask extends SingleUseCase<List<ServiceModel>> {

    private Context context;
    /**
     * -1 is the "no city" value: both the bookings query and the tag lookup drop their city filter
     * when it is left at -1.
     */
    private long cityId = -1;

    public GetCityCarRentalsTask(Context context) {
        this.context = context;
    }

    public GetCityCarRentalsTask(Context context, long id) {
        this(context);
        cityId = id;
    }

    /**
     * The field is read on each execution, so a new id takes effect on the next run.
     */
    public void setCityId(long cityId) {
        this.cityId = cityId;
    }

    @Override
    protected List<ServiceModel> executeTask() throws SQLException {
        return getCarRentals(cityId);
    }

    private List<ServiceModel> getCarRentals(long cityId) throws SQLException {
        BookingsTableDbAdapter bookingsTableDbAdapter = new BookingsTableDbAdapter(context);
        RuntimeExceptionDao<BookingModel, Long> bookingsDao = bookingsTableDbAdapter.getBookingsDao();

        // The city clause and its second argument are added under the same cityId check, so the
        // placeholders and the argument array always match. For city 12 the query gets two
        // arguments, the CAR_RENTAL ordinal and "12". The reservation type is compared against its
        // enum ordinal written as text.
        GenericRawResults<Long> rawResults =
                bookingsDao.queryRaw("select entityId from bookingmodel where reservationType = ?"
                                + (cityId != -1 ? " and cityId = ?" : ""),
                        new RawRowMapper<Long>() {
                            @Override
                            public Long mapRow(String[] columnNames, String[] resultColumns) {
                                // Only the selected entityId column is read; Long.parseLong throws
                                // NumberFormatException on a non-numeric value.
                                return Long.parseLong(resultColumns[0]);
                            }
                        }, cityId != -1
                                ? new String[]{ReservationType.CAR_RENTAL.ordinal() + "", cityId + ""}
                                : new String[]{ReservationType.CAR_RENTAL.ordinal() + ""});

        List<Long> bookedCarRentalIds = rawResults.getResults();

        List<ServiceModel> result = new ArrayList<>();

        try {
            List<TagModel> tagModels;
            // Booked ids are read for every city when no city is set.
            if (cityId != -1) {
                tagModels = getForCity(cityId);
            } else

            {
                tagModels = getForAll();
            }

            for (TagModel tagModel : tagModels) {
                CarRentalModel carRentalModel = tagModel.getElementKeyModel(CarRentalModel.class);
                carRentalModel.setName(tagModel.getName());
                carRentalModel.setDescription(tagModel.getDescription());
                carRentalModel.setIdentifier(tagModel.getServerId());
                // hasReservation is true when the tag's server id appears among the booked entity
                // ids of the car rental type.
                carRentalModel.setHasReservation(bookedCarRentalIds.contains(carRentalModel.getIdentifier()));
                result.add(carRentalModel);
            }
        } catch (SQLException e) {
            e.printStackTrace();
        }
        return result;
    }

    /**
     * Every tag with element key CAR, sorted by name ascending, regardless of city.
     */
    private List<TagModel> getForAll() throws SQLException {
        List<TagModel> tagModels = new ArrayList<>();
        tagModels.addAll(BICatalogDbManager
                .getInstance()
                .getBITagModelDao()
                .queryBuilder()
                .orderBy("name", true)
                .where()
                .eq("element_key", "CAR")
                .query()
        );
        return tagModels;
    }

    /**
     * Walks from the city tag to its first TRANSPORT child, then to that child's first CAR_RENTAL
     * child, and returns the CAR_RENTAL tag's children sorted by name. If either intermediate tag
     * is missing, the list stays empty.
     */
    private List<TagModel> getForCity(long cityId) throws SQLException {
        List<TagModel> tagModels = new ArrayList<>();
        TagModel transportTag = BICatalogDbManager.getInstance().getBITagModelDao().queryBuilder().where()
                .eq("parent_tag_id", cityId).and().eq("element_key", "TRANSPORT").queryForFirst();
        if (transportTag != null) {
            TagModel carRental = BICatalogDbManager.getInstance().getBITagModelDao().queryBuilder().where()
                    .eq("parent_tag_id", transportTag.getServerId()).and().eq("element_key", "CAR_RENTAL").queryForFirst();
            if (carRental != null)
                tagModels.addAll( BICatalogDbManager
                        .getInstance()
                        .getBITagModelDao()
                        .queryBuilder()
                        .orderBy("name", true)
                        .where()
                        .eq("parent_tag_id", carRental.getServerId())
                        .query()
                );
        }
        return tagModels;
    }
}
