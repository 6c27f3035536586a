/*
 * Static converter from network review responses to database review models; each model is built by
 * its own constructor from one response.
 */
package dk.alririo.data.reviews;

import dk.alririo.data.reviews.entity.ReviewItemResponse;
import dk.alririo.data.reviews.model.ReviewItemModel;

import java.util.ArrayList;
import java.util.List;

public class DatabaseObjectMapper {

    private DatabaseObjectMapper() {

    }

    /**
     * Keeps the input order and returns a new list. An empty input gives an empty list, while a
     * null list throws NullPointerException in the for-each loop.
     */
    public static List<ReviewItemModel> transform(List<ReviewItemResponse> from) {

        List<ReviewItemModel> result = new ArrayList<>();
        for (ReviewItemResponse bookingFrom : from) {
            result.add(transform(bookingFrom));
        }

        return result;
    }

    public static ReviewItemModel transform(ReviewItemResponse from) {

        return new ReviewItemModel(from);
    }
}
