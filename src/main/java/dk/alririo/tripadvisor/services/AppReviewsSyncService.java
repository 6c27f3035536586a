/*
 * Supplies the reviews sync service's server path, read from the running_instance string resource.
 */
package dk.alririo.tripadvisor.services;

import dk.alririo.data.reviews.services.ReviewsSyncService;
import dk.alririo.tripadvisor.R;

public class AppReviewsSyncService extends ReviewsSyncService {
    @Override
    public String getServerPath() {
        return getString(R.string.running_instance);
    }
}
