/*
 * Reads and writes the local booking tables through the DAOs cached by the BookingsDbManager
 * singleton. A booking row lives in one table, and its flight, hotel or car-rental details live in
 * a separate table linked back through a parent_id column. Inserts write the detail row before the
 * booking, and deletes remove details by the booking ids. Most queries select bookings with an
 * empty status column, filtered on their start or end time. Several lookups print a SQLException
 * and return null, false or an empty list instead of throwing.
 */
package dk.alririo.data.bookings;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;

import com.j256.ormlite.dao.GenericRawResults;
import com.j256.ormlite.dao.RawRowMapper;
import com.j256.ormlite.dao.RuntimeExceptionDao;
import com.j256.ormlite.stmt.DeleteBuilder;
import com.j256.ormlite.stmt.QueryBuilder;
import com.j256.ormlite.stmt.Where;

import dk.alririo.common.utils.DateUtils;
import dk.alririo.data.bookings.entity.ReservationType;
import dk.alririo.data.bookings.models.BookingModel;
import dk.alririo.data.bookings.models.CarRentalDetailsModel;
import dk.alririo.data.bookings.models.FlightDetailsModel;
import dk.alririo.data.bookings.models.HotelReservationDetailsModel;
import dk.alririo.tripadvisor.models.CityModel;

import java.sql.SQLException;
import java.util.ArrayList;
import java.util.List;

import org.apache.commons.lang.NotImplementedException;

public class BookingsTableDbAdapter {

    private Context context;
    private BookingsDbManager bookingsDbManager;
    private RuntimeExceptionDao<BookingModel, Long> bookingsDao;
    private RuntimeExceptionDao<FlightDetailsModel, Long> flightDetailsDao;
    private RuntimeExceptionDao<CarRentalDetailsModel, Long> carRentalDao;
    private RuntimeExceptionDao<HotelReservationDetailsModel, Long> hotelReservationDao;

    /**
     * All DAOs come from the shared manager, whose getters cache them, so every adapter works on
     * the same DAO instances.
     */
    public BookingsTableDbAdapter(Context context) {
        this.context = context;
        bookingsDbManager = BookingsDbManager.getInstance();
        bookingsDao = bookingsDbManager.getBookingModelRuntimeDao();
        flightDetailsDao = bookingsDbManager.getFlightDetailsModelRuntimeDao();
        carRentalDao = bookingsDbManager.getCarRentalDetailsModelRuntimeDao();
        hotelReservationDao = bookingsDbManager.getHotelReservationDetailsModelRuntimeDao();
    }

    public RuntimeExceptionDao<HotelReservationDetailsModel, Long> getHotelReservationDao() {
        return hotelReservationDao;
    }

    public RuntimeExceptionDao<CarRentalDetailsModel, Long> getCarRentalDao() {
        return carRentalDao;
    }

    public RuntimeExceptionDao<BookingModel, Long> getBookingsDao() {
        return bookingsDao;
    }

    /**
     * Groups detail models by reservation type and creates each group in one bulk call, then
     * creates the bookings. It returns only the number of booking rows created. A null type throws
     * NullPointerException in the switch. The lock is this adapter object, so it only serializes
     * calls made on the same adapter.
     */
    public synchronized long insertRows(List<BookingModel> rows) {
        List<FlightDetailsModel> flightsDetails = new ArrayList<>();
        List<HotelReservationDetailsModel> hotelDetails = new ArrayList<>();
        List<CarRentalDetailsModel> carRentalDetails = new ArrayList<>();
        for (BookingModel row : rows) {
            switch (row.getReservationType()) {
                case FLIGHT:
                    flightsDetails.add(row.getFlightDetailsModel());
                    break;
                case HOTEL:
                    hotelDetails.add(row.getHotelReservationDetailsModel());
                    break;
                case CAR_RENTAL:
                    carRentalDetails.add(row.getCarRentalDetailsModel());
                    break;
            }
        }
        flightDetailsDao.create(flightsDetails);
        hotelReservationDao.create(hotelDetails);
        carRentalDao.create(carRentalDetails);
        return bookingsDao.create(rows);
    }

    /**
     * Single-row form of insertRows: writes the matching detail row, then the booking. It returns
     * the count from creating the booking, which SyncBookingsManager adds up to check the inserts.
     */
    public synchronized long insertRow(BookingModel row) {
        switch (row.getReservationType()) {
            case FLIGHT:
                flightDetailsDao.create(row.getFlightDetailsModel());
                break;
            case HOTEL:
                hotelReservationDao.create(row.getHotelReservationDetailsModel());
                break;
            case CAR_RENTAL:
                carRentalDao.create(row.getCarRentalDetailsModel());
                break;
        }

        return bookingsDao.create(row);
    }

    private synchronized int updateRow(BookingModel row) {
        throw new NotImplementedException();
    }

    /**
     * Loads every stored booking so deleteBookings can remove them together with their details.
     */
    public boolean deleteAllBookings() throws SQLException {
        List<BookingModel> currentModels = bookingsDao.queryForAll();
        return deleteBookings(currentModels);
    }

    /**
     * Deletes the bookings themselves, then the detail rows whose parent_id is one of their ids.
     * It returns true whenever it completes. Failures surface as exceptions: SQLException from the
     * detail deletes, or the runtime wrapper from the booking delete.
     */
    public boolean deleteBookings(@NonNull List<BookingModel> bookingModels) throws SQLException {

        bookingsDao.delete(bookingModels);
        List<FlightDetailsModel> flights = new ArrayList<>();
        List<HotelReservationDetailsModel> hotels = new ArrayList<>();
        List<CarRentalDetailsModel> carRentals = new ArrayList<>();

        List<Long> parentIdList = new ArrayList<>(bookingModels.size());
        for (BookingModel booking : bookingModels) {
            parentIdList.add(booking.getId());
        }

        DeleteBuilder<FlightDetailsModel, Long> flightsDelete = flightDetailsDao.deleteBuilder();
        DeleteBuilder<HotelReservationDetailsModel, Long> hotelsDelete = hotelReservationDao.deleteBuilder();
        DeleteBuilder<CarRentalDetailsModel, Long> carDelete = carRentalDao.deleteBuilder();

        // Each detail table is filtered on the same id list, so a booking with id 7 loses its
        // flight, hotel or car-rental row with parent_id 7, whichever type it had.
        flightsDelete.where().in("parent_id", parentIdList);
        hotelsDelete.where().in("parent_id", parentIdList);
        carDelete.where().in("parent_id", parentIdList);

        flightsDelete.delete();
        hotelsDelete.delete();
        carDelete.delete();

        return true;
    }

    /**
     * Every stored booking regardless of status or time, earliest start first.
     */
    public List<BookingModel> getAllBookings() throws SQLException {
        return bookingsDao.queryBuilder().orderBy("startUTCTime", true).query();
    }

    /**
     * Returns null when no booking has this id.
     */
    public BookingModel getBookingById(final long bookingId) throws SQLException {
        return bookingsDao.queryBuilder().orderBy("startUTCTime", true).where().eq("id", bookingId).queryForFirst();
    }

    /**
     * Returns bookings with an empty status that have not ended, limited to cityId when one is
     * given. Given a start city name as well, flights arriving there are added. ORMLite's Where
     * keeps a stack of clauses, where and(n) or or(n) merges the last n into one, so the steps
     * below depend on their order. Without cityId, startCityName is ignored.
     */
    public List<BookingModel> getUpcomingBookingsForCityId(long currentTime, @Nullable Long cityId, @Nullable String startCityName) throws SQLException {
        QueryBuilder<BookingModel, Long> builder = bookingsDao.queryBuilder().orderBy("sortOrder", true).orderBy("startUTCTime", true);
        // The chained end-time and status checks form one clause at the bottom of the stack.
        Where<BookingModel, Long> where = builder.where();
        where.ge("endUTCTime", currentTime)
             .and().eq("status", "");
        // The city clause is pushed and then joined with the first clause by and(2), leaving one
        // clause.
        if (cityId != null) {
            where.eq("cityId", cityId);

            where.and(2);

            if (startCityName != null) {
                // Flights are matched by arrival city name, and their parent ids point back to the
                // bookings to add.
                Where<FlightDetailsModel, Long> flightWhere = flightDetailsDao.queryBuilder().where();
                flightWhere.eq("endCity", startCityName);
                List<FlightDetailsModel> flights = flightWhere.query();
                if (flights != null && !flights.isEmpty()) {
                    // Pushes one id equality per matching flight.
                    for (FlightDetailsModel model : flights) {
                        where.eq("id", model.getParentId());
                    }
                    // For two flights with parent ids 5 and 9, or(2) yields (id=5 OR id=9); a
                    // single flight's clause stands alone. The end-time and FLIGHT checks are then
                    // joined to it by and(3), with no status filter, and or(2) unites that with
                    // the city clause.
                    if (flights.size() > 1) {
                        where.or(flights.size());
                    }

                    where.ge("endUTCTime", currentTime);
                    where.eq("reservationType", ReservationType.FLIGHT);

                    where.and(3);
                    where.or(2);
                }
            }

        }

        // Runs the combined clause, ordered by sortOrder and then start time.
        return where.query();
    }

    /**
     * True when the city has a booking with an empty status that has not ended at the current
     * clock time. A SQLException is printed and reported as false.
     */
    public boolean hasUpcomingBookings(long cityId) {

        long currentTime = System.currentTimeMillis();
        BookingModel model = null;

        try {
            model = bookingsDao.queryBuilder().where()
                               .eq("cityId", cityId)
                               .and().eq("status", "")
                               .and().ge("endUTCTime", currentTime).queryForFirst();
        } catch (SQLException e) {
            e.printStackTrace();
        }

        return model != null;
    }

    /**
     * Both time bounds are inclusive, so a booking ending exactly at currentTime is returned here
     * and also by getPastBookings.
     */
    public List<BookingModel> getUpcomingBookings(long currentTime) throws SQLException {
        return bookingsDao.queryBuilder()
                          .orderBy("startUTCTime", true)
                          .where()
                          .ge("endUTCTime", currentTime)
                          .and().eq("status", "")
                          .query();
    }

    public List<BookingModel> getPastBookings(long currentTime) throws SQLException {
        return bookingsDao.queryBuilder()
                          .orderBy("startUTCTime", true)
                          .where()
                          .le("endUTCTime", currentTime)
                          .and().eq("status", "")
                          .query();
    }

    /**
     * Returns the earliest-starting unfinished booking of the given type in the city that has an
     * entityId. It returns null when nothing matches or the query throws SQLException.
     */
    public BookingModel getNextBooking(long cityId, ReservationType reservationType, long currentTime) {
        BookingModel model = null;
        try {
            model = bookingsDao.queryBuilder().orderBy("startUTCTime", true).where()
                               .eq("cityId", cityId)
                               .and().eq("reservationType", reservationType)
                               .and().eq("status", "")
                               .and().isNotNull("entityId")
                               .and().ge("endUTCTime", currentTime)
                               .queryForFirst();
        } catch (SQLException e) {
            e.printStackTrace();
        }

        return model;
    }

    /**
     * Returns null, not an empty list, when the query throws SQLException; with no matching rows
     * the list is empty.
     */
    public List<BookingModel> getCityBookings(long cityId, ReservationType reservationType) {
        List<BookingModel> list = null;
        try {
            list = bookingsDao.queryBuilder().where().eq("cityId", cityId)
                              .and().eq("reservationType", reservationType)
                              .and().eq("status", "")
                              .query();
        } catch (SQLException e) {
            e.printStackTrace();
        }

        return list;
    }

    /**
     * Overwrites the given object's fields with the values stored for its id.
     */
    public void refreshHotelReservation(HotelReservationDetailsModel hotelReservationDetailsModel) {
        hotelReservationDao.refresh(hotelReservationDetailsModel);
    }

    public void refreshCarRental(CarRentalDetailsModel carRentalDetailsModel) {
        carRentalDao.refresh(carRentalDetailsModel);
    }

    /**
     * Collects the city id of every unfinished booking with an empty status, one entry per
     * booking, so a city can repeat. The raw SQL runs through the hotel DAO and parses each row's
     * single column as a long. A SQLException gives an empty list.
     */
    public List<Long> getUpcomingCities() {
        List<Long> results;

        try {
            GenericRawResults<Long> rawResults = hotelReservationDao.queryRaw("select cityId from bookingmodel where endUTCTime >= " + DateUtils.getCurrentDateTimestamp() + " and status = \"\"", new RawRowMapper<Long>() {
                @Override
                public Long mapRow(String[] columnNames, String[] resultColumns) {
                    return Long.parseLong(resultColumns[0]);
                }
            });

            results = rawResults.getResults();
        } catch (SQLException e) {
            e.printStackTrace();
            results = new ArrayList<>();
        }
        return results;
    }

    /**
     * Finds a booking whose span contains the current timestamp, preferring the lowest sortOrder
     * and then the earliest start. Its city id and name become a CityModel. Returns null when none
     * matches, and any exception, not only SQLException, is printed and gives null.
     */
    @Nullable
    public CityModel getCurrentCityByBookings() {
        try {
            long currentTimestamp = DateUtils.getCurrentDateTimestamp();

            QueryBuilder<BookingModel, Long> builder = bookingsDao.queryBuilder()
                                                                  .orderBy("sortOrder", true)
                                                                  .orderBy("startUTCTime", true);
            Where<BookingModel, Long> where = builder.where().le("startUTCTime", currentTimestamp)
                                                     .and().eq("status", "")
                                                     .and().ge("endUTCTime", currentTimestamp);

            BookingModel bookingModel = where.queryForFirst();

            if (bookingModel != null) {
                CityModel model = new CityModel();
                model.setIdentifier(bookingModel.getCityId());
                model.setName(bookingModel.getCityName());
                return model;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }

    @Nullable
    public CityModel getFirstUpcomingCity() {
        try {
            long currentTimestamp = DateUtils.getCurrentDateTimestamp();

            QueryBuilder<BookingModel, Long> builder = bookingsDao.queryBuilder()
                                                                  .orderBy("startUTCTime", true);
            // Unlike getCurrentCityByBookings, a booking already under way does not count; only
            // starts at or after now match.
            Where<BookingModel, Long> where = builder.where().ge("startUTCTime", currentTimestamp)
                                                     .and().eq("status", "");

            BookingModel bookingModel = where.queryForFirst();

            if (bookingModel != null) {
                CityModel model = new CityModel();
                model.setIdentifier(bookingModel.getCityId());
                model.setName(bookingModel.getCityName());
                return model;
            }
        } catch (SQLException e) {
            e.printStackTrace();
        }
        return null;
    }
}
