/*
 * Fetches one page of reviews for an entity from the server and saves them to the local database.
 * The request uses the given entity type and id, page number, page size, sort field and sort
 * direction.
 */
package dk.alririo.tasks;

import android.content.Context;

import dk.alririo.common.rx.SingleUseCase;
import dk.alririo.data.reviews.EntityType;
import dk.alririo.data.reviews.SyncReviewsManager;
import dk.alririo.data.reviews.entity.ReviewItemResponse;

import java.util.List;

public class UpdateReviewsTask extends SingleUseCase<Boolean> {

    private Context context;
    private int certificate;
    private final EntityType entityType;
    private final long entityId;
    private final int page;
    private final int size;
    private final String sortByField;
    private final boolean sortAscending;
    private SyncReviewsManager syncReviewsManager;

    public UpdateReviewsTask(Context context, int certificate, EntityType entityType, long entityId,
                             int page, int size, String sortByField, boolean sortAscending) {
        this.context = context;
        this.certificate = certificate;
        this.entityType = entityType;
        this.entityId = entityId;
        this.page = page;
        this.size = size;
        this.sortByField = sortByField;
        this.sortAscending = sortAscending;
    }

    @Override
    protected Boolean executeTask() throws Exception {
        // The manager is called statically, and the request parameters are fixed at construction
        // because those fields are final.
        List<ReviewItemResponse> responses =
                SyncReviewsManager.getReviewsForEntity(context, entityType, entityId, page, size, sortByField, sortAscending);
        boolean result = SyncReviewsManager.saveReviewsToDatabase(context, responses);

        // A failed save becomes an exception, so the value returned is always true.
        if (!result)
            throw new Exception("Failed to save bookings");

        return result;
    }

}
