/*
 * Fetches a page of reviews for an entity from the server, stores it locally and returns the
 * stored reviews. When the server call fails with an HTTPException, it falls back to reading
 * cached reviews from the local table. The page and size fields control both the server request
 * and the size of the fallback result. Setters let one instance be reused for the next page or
 * another entity.
 */
package dk.alririo.tasks;

import android.content.Context;

import dk.alririo.bmp.bicore.httpclient.HTTPException;
import dk.alririo.common.rx.SingleUseCase;
import dk.alririo.data.reviews.EntityType;
import dk.alririo.data.reviews.ReviewsTableDbAdapter;
import dk.alririo.data.reviews.SyncReviewsManager;
import dk.alririo.data.reviews.entity.ReviewItemResponse;
import dk.alririo.data.reviews.model.ReviewItemModel;

import java.sql.SQLException;
import java.util.List;

public class GetReviewsTask extends SingleUseCase<List<ReviewItemModel>> {

    private Context context;

    private int page;

    private int size;

    private int featureId;

    private long entityId;

    private int certificate;

    private EntityType entityType;

    public GetReviewsTask(Context context, int certificate, int featureId, EntityType entityType,
                          long entityId, int page, int size) {
        this.context = context;
        this.certificate = certificate;
        this.featureId = featureId;
        this.entityId = entityId;
        this.entityType = entityType;
        this.page = page;
        this.size = size;
    }

    public void setSize(int size) {
        this.size = size;
    }

    public void setPage(int page) {
        this.page = page;
    }

    public void setEntityId(long entityId) {
        this.entityId = entityId;
    }

    @Override
    protected List<ReviewItemModel> executeTask() throws SQLException {
        return getReviews();
    }

    /**
     * On success, the result is every synced review in the table, not just the page just fetched.
     * Because page 0 clears the table first, later pages accumulate on top of earlier ones.
     */
    private List<ReviewItemModel> getReviews() throws SQLException {
        ReviewsTableDbAdapter reviewsTableDbAdapter = new ReviewsTableDbAdapter(context);
        List<ReviewItemModel> result;
        try {
            //sync from server
            List<ReviewItemResponse> response = SyncReviewsManager.getReviewsForEntity(context,
                    entityType, entityId, page, size, "createdTimestamp",
                    false);
            // Clearing only on page 0 lets pages 1, 2 and so on append to what was saved before. A
            // refresh must therefore restart at page 0, or stale reviews remain.
            if (page == 0) { //on first load, clear the saved reviews
                reviewsTableDbAdapter.deleteSyncedReviews();
            }
            SyncReviewsManager.saveReviewsToDatabase(context, response);
            result = reviewsTableDbAdapter.getSyncedItems();
        } catch (HTTPException e) {
            e.printStackTrace();
            // The fallback returns the newest cached reviews for this entity, up to the number of
            // all pages so far. For example, page 2 with size 10 gives a limit of (2 + 1) * 10 =
            // 30. The cast to long happens before the multiply, so the limit is computed in long
            // arithmetic.
            result = reviewsTableDbAdapter.getReviewItemDao().queryBuilder()
                    .orderBy("createdTimestamp", false)
                    .limit((long)(page + 1) * size).where()
                    .eq("entityId", entityId)
                    .query();
        }
        return result;
    }
}
