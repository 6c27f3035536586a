/*
 * Wraps the reviews DAO taken once from the singleton manager, and inserts, deletes and queries
 * review rows, mostly filtering on a synced column. The insert methods are synchronized on the
 * adapter instance, so only calls through the same adapter exclude each other.
 */
package dk.alririo.data.reviews;

import android.content.Context;

import com.j256.ormlite.dao.RuntimeExceptionDao;
import com.j256.ormlite.stmt.DeleteBuilder;

import dk.alririo.data.reviews.model.ReviewItemModel;

import java.sql.SQLException;
import java.util.ArrayList;
import java.util.List;

import org.apache.commons.lang.NotImplementedException;

public class ReviewsTableDbAdapter {

    private Context context;
    private ReviewsDbManager reviewsDbManager;
    private RuntimeExceptionDao<ReviewItemModel, Long> reviewItemDao;


    public ReviewsTableDbAdapter(Context context) {
        this.context = context;
        reviewsDbManager = ReviewsDbManager.getInstance();
        reviewItemDao = reviewsDbManager.getReviewItemModelRuntimeDao();
    }

    public RuntimeExceptionDao<ReviewItemModel, Long> getReviewItemDao() {
        return reviewItemDao;
    }

    public synchronized int insertRow(ReviewItemModel row) {
        return reviewItemDao.create(row);
    }

    public synchronized int insertRows(List<ReviewItemModel> rows) {
        return reviewItemDao.create(rows);
    }

    private synchronized int updateRow(ReviewItemModel row) {
        throw new NotImplementedException();
    }


    /**
     * Removes every row whose synced column is false in one DELETE statement and returns how many
     * rows went.
     */
    public int deleteUnsyncedReviews() throws SQLException {
        DeleteBuilder<ReviewItemModel, Long> deleteBuilder = reviewItemDao.deleteBuilder();
        deleteBuilder.where().eq("synced", false);
        int rowsDeleted = deleteBuilder.delete();
        return rowsDeleted;
    }

    public int deleteSyncedReviews() throws SQLException {
        DeleteBuilder<ReviewItemModel, Long> deleteBuilder = reviewItemDao.deleteBuilder();
        deleteBuilder.where().eq("synced", true);
        int rowsDeleted = deleteBuilder.delete();
        return rowsDeleted;
    }


    public boolean deleteReviews(List<ReviewItemModel> reviews) {
        int deletedRows = reviewItemDao.delete(reviews);
        // True only when every listed review was deleted: for 3 reviews of which one has no stored
        // row, delete reports 2 and this returns false.
        return (deletedRows == reviews.size());
    }

    public List<ReviewItemModel> getAllRows() {
        return reviewItemDao.queryForAll();
    }


    public List<ReviewItemModel> getSyncedItems() {
        List<ReviewItemModel> list = null;
        try {
            // Newest first by createdTimestamp. On a SQLException the stack trace is printed and
            // an empty list is returned instead of throwing.
            list = reviewItemDao.queryBuilder().orderBy("createdTimestamp", false).where().eq("synced", true).query();
        } catch (SQLException e) {
            e.printStackTrace();
            list = new ArrayList<>();
        }
        return list;
    }

    public List<ReviewItemModel> getUnsyncedItems() {
        // Unlike getSyncedItems, this applies no ordering, and failures surface as the runtime
        // DAO's unchecked exception.
        return reviewItemDao.queryForEq("synced", false);
    }

    public List<ReviewItemModel> getUserReviewsForBookings(String userName, List<Long> bookingsIds) throws SQLException {
        // Matches rows whose entityId is any of the given ids and whose username equals userName.
        return reviewItemDao.queryBuilder().where()
                .in("entityId", bookingsIds)
                .and()
                .eq("username", userName)
                .query();
    }
}
