/*
 * Column names for BookingModel's table, which BookingModel implements this interface to use
 * unqualified; all but hasUpdate equal the JSON keys BookingResponse reads.
 */
package dk.alririo.data.bookings.models;

interface BookingContract {
    String ID = "id";
    String CITY_NAME = "cityName";
    String CITY_ID = "cityId";
    String START_TIME_UTC = "startUTCTime";
    String END_TIME_UTC = "endUTCTime";
    String RESERVATION_TYPE = "reservationType";
    String ENTITY_ID = "entityId";
    String RATING = "rating";
    String STATUS = "status";
    String SORT_ORDER = "sortOrder";
    String ITINERARY_ID = "itineraryId";
    String UPDATED_TIMESTAMP = "updatedTimestamp";
    String HAS_UPDATE = "hasUpdate";
}
