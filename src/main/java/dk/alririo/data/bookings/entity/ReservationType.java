/*
 * Stored and parcelled by ordinal in BookingModel, so keep this order.
 */
package dk.alririo.data.bookings.entity;

public enum ReservationType {
    FLIGHT,
    HOTEL,
    CAR_RENTAL,
    CALENDAR_EVENT
}
