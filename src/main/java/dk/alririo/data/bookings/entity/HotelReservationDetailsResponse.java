/*
 * Hotel details of a booking, filled by Gson from reservationDetails when the type is HOTEL; the
 * dates stay raw strings.
 */
package dk.alririo.data.bookings.entity;

import com.google.gson.annotations.SerializedName;

public class HotelReservationDetailsResponse {
    @SerializedName("startDate")
    public String startDate;

    @SerializedName("endDate")
    public String endDate;

    @SerializedName("hotelName")
    public String hotelName;

    /**
     * Primitive, so a missing hotelId reads as 0, while the boxed cityId below stays null when
     * absent.
     */
    @SerializedName("hotelId")
    public long hotelId;

    @SerializedName("cityName")
    public String cityName;

    @SerializedName("cityId")
    public Long cityId;

    public String getStartDate() {
        return startDate;
    }

    public String getEndDate() {
        return endDate;
    }

    public String getHotelName() {
        return hotelName;
    }

    public long getHotelId() {
        return hotelId;
    }

    public String getCityName() {
        return cityName;
    }

    public Long getCityId() {
        return cityId;
    }
}
