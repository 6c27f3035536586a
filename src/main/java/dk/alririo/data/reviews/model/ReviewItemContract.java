/*
 * Key strings that name a review item's fields, such as its id, reservation, entity, points,
 * creation time and sync flag.
 */
package dk.alririo.data.reviews.model;

interface ReviewItemContract {
    String ID = "id";
    String USER = "user";
    String RESERVATION_ID = "reservationId";
    String ENTITY_TYPE = "entityType";
    String DESCRIPTION = "description";
    String ENTITY_ID = "entityId";
    String RATING_POINTS = "ratingPoints";
    String PRICE_POINTS = "pricePoints";
    String CREATED_TIMESTAMP = "createdTimestamp";

    String SYNCED = "synced";
}
