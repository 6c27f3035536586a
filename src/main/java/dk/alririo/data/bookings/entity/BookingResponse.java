/*
 * Holds one booking as read from JSON, with at most one of three details objects filled according
 * to the booking's reservation type. The nested BookingDeserializer builds it field by field. It
 * reads the id, copies each optional scalar key only when present, and converts reservationType
 * through the Gson context. It then deserializes the single reservationDetails object into the
 * details class that matches that type. Fields whose key is absent keep Java defaults, so
 * primitives read as 0 and boxed ones as null. There are no setters; the deserializer writes the
 * private fields directly.
 */
package dk.alririo.data.bookings.entity;

import com.google.gson.JsonDeserializationContext;
import com.google.gson.JsonDeserializer;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParseException;
import com.google.gson.annotations.SerializedName;

import java.lang.reflect.Type;

public class BookingResponse{

    //region Member Variables
    @SerializedName("id")
    private long id;

    @SerializedName("cityName")
    private String cityName;

    @SerializedName("cityId")
    private long cityId;

    @SerializedName("startUTCTime")
    private long startUTCTime;

    @SerializedName("endUTCTime")
    private long endUTCTime;

    @SerializedName("reservationType")
    private ReservationType reservationType;

    @SerializedName("entityId")
    private Long entityId;

    @SerializedName("rating")
    private Integer rating;

    @SerializedName("status")
    private String status;

    @SerializedName("sortOrder")
    private Integer sortOrder;

    @SerializedName("itineraryId")
    private String itineraryId;

    @SerializedName("updatedTimestamp")
    private long updatedTimestamp;

    /**
     * These three have no SerializedName because they are filled from the one reservationDetails
     * key; only the one matching reservationType is set, and the other two stay null.
     */
    private FlightDetailsResponse flightDetailsResponse;
    private HotelReservationDetailsResponse hotelReservationDetailsResponse;
    private CarRentalDetailsResponse carRentalDetailsResponse;
    //endregion

    //region Public Methods

    public long getId() {
        return id;
    }

    public String getCityName() {
        return cityName;
    }

    /**
     * Boxes the primitive field, so this never returns null; a missing cityId reads as 0.
     */
    public Long getCityId() {
        return cityId;
    }

    public long getStartUTCTime() {
        return startUTCTime;
    }

    public long getEndUTCTime() {
        return endUTCTime;
    }

    public ReservationType getReservationType() {
        return reservationType;
    }

    public Long getEntityId() {
        return entityId;
    }

    public Integer getRating() {
        return rating;
    }

    public String getStatus() {
        return status;
    }

    public Integer getSortOrder() {
        return sortOrder;
    }

    public String getItineraryId() {
        return itineraryId;
    }

    public long getUpdatedTimestamp() {
        return updatedTimestamp;
    }

    public FlightDetailsResponse getFlightDetailsResponse() {
        return flightDetailsResponse;
    }

    public CarRentalDetailsResponse getCarRentalDetailsResponse() {
        return carRentalDetailsResponse;
    }

    public HotelReservationDetailsResponse getHotelReservationDetailsResponse() {
        return hotelReservationDetailsResponse;
    }

    //endregion

    //region Inner Classes
    public static class BookingDeserializer implements JsonDeserializer<BookingResponse> {

        /**
         * Builds the response by hand rather than by reflection, so the SerializedName annotations
         * above are not consulted on this path.
         */
        @Override
        public BookingResponse deserialize(JsonElement json, Type typeOfT, JsonDeserializationContext context)
                throws JsonParseException {
            // getAsJsonObject throws if the element is not a JSON object, so each booking must
            // arrive as an object.
            JsonObject bookingJson = json.getAsJsonObject();
            BookingResponse response = new BookingResponse();
            // id is read without a has check, so the object must carry it; every later key is
            // optional.
            response.id = bookingJson.get("id").getAsLong();
            // has is true even for an explicit JSON null, so a key that is present must hold a
            // value of the kind its getter expects.
            if(bookingJson.has("cityName")) {
                response.cityName = bookingJson.get("cityName").getAsString();
            }
            if(bookingJson.has("cityId")) {
                response.cityId = bookingJson.get("cityId").getAsLong();
            }
            if(bookingJson.has("startUTCTime")) {
                response.startUTCTime = bookingJson.get("startUTCTime").getAsLong();
            }
            if(bookingJson.has("endUTCTime")) {
                response.endUTCTime = bookingJson.get("endUTCTime").getAsLong();
            }
            // Unlike the other fields this one is not guarded by has; a missing key or an unknown
            // value gives a null type, for which the switch below is skipped.
            response.reservationType = context.deserialize(bookingJson.get("reservationType"),ReservationType.class);
            if(bookingJson.has("entityId")) {
                response.entityId = bookingJson.get("entityId").getAsLong();
            }
            if(bookingJson.has("rating")) {
                response.rating = bookingJson.get("rating").getAsInt();
            }
            if(bookingJson.has("status")) {
                response.status = bookingJson.get("status").getAsString();
            }
            if(bookingJson.has("sortOrder")) {
                response.sortOrder = bookingJson.get("sortOrder").getAsInt();
            }
            if(bookingJson.has("itineraryId")) {
                response.itineraryId = bookingJson.get("itineraryId").getAsString();
            }
            if(bookingJson.has("updatedTimestamp")) {
                response.updatedTimestamp = bookingJson.get("updatedTimestamp").getAsLong();
            }

            // Without a type there is no way to pick a details class, so reservationDetails is
            // ignored and all three details stay null.
            if (response.reservationType == null) {
                return response;
            }
            // reservationDetails is one key whose shape depends on the type: HOTEL, for example,
            // sends it to HotelReservationDetailsResponse and leaves the flight and car fields
            // null. CALENDAR_EVENT has no case, so such bookings get no details.
            switch (response.reservationType) {
                case FLIGHT:
                    response.flightDetailsResponse = context.deserialize(bookingJson.get("reservationDetails"),FlightDetailsResponse.class);
                    break;
                case CAR_RENTAL:
                    response.carRentalDetailsResponse = context.deserialize(bookingJson.get("reservationDetails"),CarRentalDetailsResponse.class);
                    break;
                case HOTEL:
                    response.hotelReservationDetailsResponse = context.deserialize(bookingJson.get("reservationDetails"),HotelReservationDetailsResponse.class);
                    break;
            }

            return response;
        }
    }
    //endregion

}
