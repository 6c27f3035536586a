/*
 * Singleton that manages the reviews table through the base database manager. It creates, drops
 * and empties the one table mapped by ReviewItemModel and hands out a cached runtime-exception DAO
 * for it. Adapters get that DAO through getInstance, and close discards the cached copy so the
 * next request fetches a new one.
 */
package dk.alririo.data.reviews;

import com.j256.ormlite.dao.Dao;
import com.j256.ormlite.dao.RuntimeExceptionDao;
import com.j256.ormlite.table.TableUtils;

import dk.alririo.bmp.bicore.database.AbstractDbManager;
import dk.alririo.data.reviews.model.ReviewItemModel;

import java.sql.SQLException;

public class ReviewsDbManager extends AbstractDbManager {

    private static ReviewsDbManager dbManager;
    private Dao<ReviewItemModel, Long> reviewItemModelDao = null;
    private RuntimeExceptionDao<ReviewItemModel, Long> reviewItemModelRuntimeDao = null;

    private ReviewsDbManager() {

    }

    /**
     * Created on the first call and reused afterwards, so every adapter shares one manager and its
     * cached DAO.
     */
    public static ReviewsDbManager getInstance() {
        if (dbManager == null) {
            dbManager = new ReviewsDbManager();
        }
        return dbManager;
    }

    @Override
    protected void createTables() throws SQLException {
        TableUtils.createTable(getConnectionSource(), ReviewItemModel.class);
    }

    @Override
    protected void dropTables() throws SQLException {
        // The true argument tells OrmLite to ignore errors such as the table not existing.
        TableUtils.dropTable(getConnectionSource(), ReviewItemModel.class, true);
    }

    @Override
    public void clearTables() throws SQLException {
        TableUtils.clearTable(getConnectionSource(), ReviewItemModel.class);
    }

    @Override
    public void onUpgrade(int oldVersion, int newVersion) throws SQLException {

    }

    @Override
    public void close() {

        reviewItemModelRuntimeDao = null;
    }

    /**
     * Built on first use and then reused; RuntimeExceptionDao rethrows SQLExceptions as unchecked
     * exceptions, so callers need no throws clause.
     */
    protected RuntimeExceptionDao<ReviewItemModel, Long> getReviewItemModelRuntimeDao() {
        if (reviewItemModelRuntimeDao == null) {
            reviewItemModelRuntimeDao = getRuntimeExceptionDao(ReviewItemModel.class);
        }
        return reviewItemModelRuntimeDao;
    }
}
