/*
 * Holds the single database manager for booking data, built on AbstractDbManager with ORMLite. It
 * creates, drops and clears four tables: one per detail model plus the booking table. It lazily
 * creates and caches a DAO per model, so callers such as the table adapter get the same instances
 * on every call. The booking model has both a checked DAO getter and a RuntimeExceptionDao getter,
 * the latter rethrowing SQLException unchecked. The detail models have only the runtime getter.
 */
package dk.alririo.data.bookings;

import com.j256.ormlite.dao.Dao;
import com.j256.ormlite.dao.RuntimeExceptionDao;
import com.j256.ormlite.table.TableUtils;

import dk.alririo.bmp.bicore.database.AbstractDbManager;
import dk.alririo.data.bookings.models.BookingModel;
import dk.alririo.data.bookings.models.CarRentalDetailsModel;
import dk.alririo.data.bookings.models.FlightDetailsModel;
import dk.alririo.data.bookings.models.HotelReservationDetailsModel;

import java.sql.SQLException;

public class BookingsDbManager extends AbstractDbManager {

    /**
     * Kept in this static field after the first getInstance call.
     */
    private static BookingsDbManager dbManager;

    private Dao<FlightDetailsModel, Long> flightDetailsModelDao = null;
    private RuntimeExceptionDao<FlightDetailsModel, Long> flightDetailsModelRuntimeDao = null;

    private Dao<CarRentalDetailsModel, Long> carRentalDetailsModelDao = null;
    private RuntimeExceptionDao<CarRentalDetailsModel, Long> carRentalDetailsModelRuntimeDao = null;

    private Dao<HotelReservationDetailsModel, Long> hotelReservationDetailsModelDao = null;
    private RuntimeExceptionDao<HotelReservationDetailsModel, Long> hotelReservationDetailsModelRuntimeDao = null;

    private Dao<BookingModel, Long> bookingModelDao = null;
    private RuntimeExceptionDao<BookingModel, Long> bookingModelRuntimeDao = null;

    private BookingsDbManager() {
    }

    /**
     * Creates the manager on the first call and returns that same instance afterwards.
     */
    public static BookingsDbManager getInstance() {
        if (dbManager == null) {
            dbManager = new BookingsDbManager();
        }
        return dbManager;
    }

    /**
     * Creates the three detail tables before the booking table; dropTables and clearTables follow
     * the same order.
     */
    @Override
    protected void createTables() throws SQLException {
        TableUtils.createTable(getConnectionSource(), FlightDetailsModel.class);
        TableUtils.createTable(getConnectionSource(), CarRentalDetailsModel.class);
        TableUtils.createTable(getConnectionSource(), HotelReservationDetailsModel.class);
        TableUtils.createTable(getConnectionSource(), BookingModel.class);
    }

    @Override
    protected void dropTables() throws SQLException {
        // The true argument tells ORMLite to ignore errors, such as a table that does not exist.
        TableUtils.dropTable(getConnectionSource(), FlightDetailsModel.class, true);
        TableUtils.dropTable(getConnectionSource(), CarRentalDetailsModel.class, true);
        TableUtils.dropTable(getConnectionSource(), HotelReservationDetailsModel.class, true);
        TableUtils.dropTable(getConnectionSource(), BookingModel.class, true);
    }

    @Override
    public void clearTables() throws SQLException {
        // Removes every row but keeps the tables and their schema.
        TableUtils.clearTable(getConnectionSource(), FlightDetailsModel.class);
        TableUtils.clearTable(getConnectionSource(), CarRentalDetailsModel.class);
        TableUtils.clearTable(getConnectionSource(), HotelReservationDetailsModel.class);
        TableUtils.clearTable(getConnectionSource(), BookingModel.class);
    }

    @Override
    public void onUpgrade(int oldVersion, int newVersion) throws SQLException {

    }

    @Override
    public void close() {
        // Only the booking DAO caches are reset, so the next booking getter fetches a new DAO
        // while the detail DAOs stay cached.
        bookingModelRuntimeDao = null;
        bookingModelDao = null;
    }

    /**
     * Each getter fills its cache on first use and returns the cached DAO afterwards, so the
     * base-class lookup runs once per model until close resets it.
     */
    protected RuntimeExceptionDao<BookingModel, Long> getBookingModelRuntimeDao() {
        if (bookingModelRuntimeDao == null) {
            bookingModelRuntimeDao = getRuntimeExceptionDao(BookingModel.class);
        }
        return bookingModelRuntimeDao;
    }

    protected Dao<BookingModel, Long> getBookingModelDao() throws SQLException {
        if (bookingModelDao == null) {
            bookingModelDao = getDao(BookingModel.class);
        }
        return bookingModelDao;
    }

    protected RuntimeExceptionDao<FlightDetailsModel, Long> getFlightDetailsModelRuntimeDao() {
        if (flightDetailsModelRuntimeDao == null) {
            flightDetailsModelRuntimeDao = getRuntimeExceptionDao(FlightDetailsModel.class);
        }
        return flightDetailsModelRuntimeDao;
    }

    protected RuntimeExceptionDao<CarRentalDetailsModel, Long> getCarRentalDetailsModelRuntimeDao() {
        if (carRentalDetailsModelRuntimeDao == null) {
            carRentalDetailsModelRuntimeDao = getRuntimeExceptionDao(CarRentalDetailsModel.class);
        }
        return carRentalDetailsModelRuntimeDao;
    }

    protected RuntimeExceptionDao<HotelReservationDetailsModel, Long> getHotelReservationDetailsModelRuntimeDao() {
        if (hotelReservationDetailsModelRuntimeDao == null) {
            hotelReservationDetailsModelRuntimeDao = getRuntimeExceptionDao(HotelReservationDetailsModel.class);
        }
        return hotelReservationDetailsModelRuntimeDao;
    }

}
