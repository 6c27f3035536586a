/*
 * Holds a read-only snapshot of one review for output. The copying constructor takes most of its
 * values from a ReviewItemModel, and the getters expose them. Nothing in this class ever sets id
 * or user.
 */
package dk.alririo.data.reviews.entity;

import dk.alririo.data.reviews.model.ReviewItemModel;

public class ReviewItemResponse {

    private Long id;
    private ReviewUserResponse user;
    private Long reservationId;
    private String entityType;
    private String description;

    /**
     * This is a primitive long, so it reads 0 rather than null when it is never set.
     */
    private long createdTimestamp;

    private Long entityId;
    private int pricePoints;
    private int ratingPoints;


    public ReviewItemResponse(ReviewItemModel from) {
        this.reservationId = from.getReservationId();
        // The entity type is kept as its toString() text. A null type leaves the field null
        // instead of throwing.
        if (from.getEntityType() != null) this.entityType = from.getEntityType().toString();
        this.description = from.getDescription();
        this.createdTimestamp = from.getCreatedTimestamp();
        this.entityId = from.getEntityId();
        this.pricePoints = from.getPricePoints();
        this.ratingPoints = from.getRatingPoints();
    }

    /**
     * This constructor leaves the object fields null and the numeric fields zero.
     */
    public ReviewItemResponse() {}

    public Long getId() {
        return id;
    }

    public ReviewUserResponse getUser() {
        return user;
    }

    public Long getReservationId() {
        return reservationId;
    }

    public String getEntityType() {
        return entityType;
    }

    public Long getEntityId() {return entityId;}

    public int getRatingPoints() {return ratingPoints;}

    public int getPricePoints() {return pricePoints;}

    public long getCreatedTimestamp() {
        return createdTimestamp;
    }

    public String getDescription() {
        return description;
    }
}
