/*
 * Kinds of reviewable entity, passed as the first format argument when the entity reviews URL is
 * built.
 */
package dk.alririo.data.reviews;

public enum EntityType {
    HOTEL,
    RESTAURANT,
    FLIGHT,
    CAR_RENTAL
}
