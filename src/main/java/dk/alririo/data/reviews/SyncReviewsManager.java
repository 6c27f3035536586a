/*
 * Static helpers that move reviews between the server and the local database. The two get methods
 * build a URL from the running_instance string resource plus a formatted path template, fetch it
 * through the shared HTTP client, log the URL and body, and parse the JSON array into review
 * responses. The add method converts local models to responses and posts them as one JSON array.
 * saveReviewsToDatabase stores fetched responses locally, removing rows stored under the same ids
 * first.
 */
package dk.alririo.data.reviews;

import android.content.Context;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.reflect.TypeToken;
import dk.alririo.tripadvisor.R;

import dk.alririo.bmp.bicore.httpclient.BIHttpClient;
import dk.alririo.bmp.bicore.httpclient.HTTPException;
import dk.alririo.bmp.bicore.log.LogsHandler;
import dk.alririo.data.reviews.entity.ReviewItemResponse;
import dk.alririo.data.reviews.model.ReviewItemModel;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;

public class SyncReviewsManager {

    private SyncReviewsManager() {

    }

    public static List<ReviewItemResponse> getReviewsForEntity(Context context, EntityType entityType, long entityId,
                                                               int page, int size, String sortByField, boolean sortAscending) throws HTTPException {
        BIHttpClient client = BIHttpClient.getInstance(context, true);

        // The array order (entity type, entity id, page, size, sort field, ascending flag) must
        // match the placeholders in the template; if the template uses %s, the enum contributes
        // its constant name, for example HOTEL.
        String reviewsURL = context.getString(R.string.running_instance) +
                String.format(context.getString(R.string.get_reviews_for_entity), new Object[]{entityType, entityId, page, size, sortByField, sortAscending});
        String result = client.get(reviewsURL);
        LogsHandler.logDevMessage("TravelApp", reviewsURL);
        LogsHandler.logDevMessage("TravelApp", result);
        Gson parser = new GsonBuilder().create();
        // The anonymous TypeToken subclass keeps the generic element type, so Gson builds
        // ReviewItemResponse objects instead of generic maps.
        Type listType = new TypeToken<ArrayList<ReviewItemResponse>>() {
        }.getType();

        return (List<ReviewItemResponse>) parser.fromJson(result, listType);
    }

    public static List<ReviewItemResponse> getReviewsForUser(Context context, int size) throws HTTPException {
        BIHttpClient client = BIHttpClient.getInstance(context, true);

        String reviewsURL = context.getString(R.string.running_instance) + String.format(context.getString(R.string.get_reviews_for_user), new Object[]{size});
        String result = client.get(reviewsURL);
        LogsHandler.logDevMessage("TravelApp", reviewsURL);
        LogsHandler.logDevMessage("TravelApp", result);
        Gson parser = new GsonBuilder().create();
        Type listType = new TypeToken<ArrayList<ReviewItemResponse>>() {
        }.getType();

        return (List<ReviewItemResponse>) parser.fromJson(result, listType);
    }

    public static boolean addReviewsForEntity(Context context, List<ReviewItemModel> reviewItemModels) throws HTTPException {
        BIHttpClient client = BIHttpClient.getInstance(context, true);

        String reviewsURL = context.getString(R.string.running_instance) + context.getString(R.string.add_reviews_for_entity);
        GsonBuilder builder = new GsonBuilder();
        Gson parser = builder.create();
        List<ReviewItemResponse> reviewItemResponses = new ArrayList<>();
        for (ReviewItemModel reviewItemModel : reviewItemModels) {
            // Each model is wrapped in a response, so the posted JSON takes the response class's
            // serialized form.
            reviewItemResponses.add(new ReviewItemResponse(reviewItemModel));
        }

        String toPostObject = parser.toJson(reviewItemResponses);
        LogsHandler.logDevMessage("TravelApp", toPostObject);
        String result = client.post(reviewsURL, toPostObject);
        LogsHandler.logDevMessage("TravelApp", reviewsURL);
        LogsHandler.logDevMessage("TravelApp", result);
        // A failed request surfaces as the HTTPException thrown by post; the response body is only
        // logged.
        return true;
    }

    public static boolean saveReviewsToDatabase(Context context, List<ReviewItemResponse> reviewItemResponseList) {
        ReviewsTableDbAdapter reviewsTableDbAdapter = new ReviewsTableDbAdapter(context);
        List<ReviewItemModel> reviewItemModels = DatabaseObjectMapper.transform(reviewItemResponseList);
        int bookingsInserted = 0;
        // Rows stored under the same ids are removed before the insert below adds the new
        // versions.
        reviewsTableDbAdapter.deleteReviews(reviewItemModels);
        bookingsInserted += reviewsTableDbAdapter.insertRows(reviewItemModels);
        // True when the insert count equals the list length; for 10 responses with 10 rows
        // created, this returns true.
        return (bookingsInserted == reviewItemModels.size());
    }
}
