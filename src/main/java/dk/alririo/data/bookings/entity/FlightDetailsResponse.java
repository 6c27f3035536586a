/*
 * Flight details of a booking, filled by Gson from the reservationDetails object when the booking
 * type is FLIGHT. Each public field maps from the JSON key of the same name and is also exposed
 * through a getter. The city ids and the two numbers are boxed, so a missing key reads as null
 * rather than 0. The dates stay as unparsed strings.
 */
package dk.alririo.data.bookings.entity;

import com.google.gson.annotations.SerializedName;

public class FlightDetailsResponse {
    @SerializedName("startCity")
    public String startCity;

    @SerializedName("endCity")
    public String endCity;

    /**
     * Long rather than long, so an absent start or end city id can be told apart from id 0.
     */
    @SerializedName("startCityId")
    public Long startCityId;

    @SerializedName("endCityId")
    public Long endCityId;

    @SerializedName("startAirportCode")
    public String startAirportCode;

    @SerializedName("startAirportName")
    public String startAirportName;

    @SerializedName("startTerminal")
    public String startTerminal;

    /**
     * Departure and arrival are kept as the raw JSON strings; this class does no date parsing.
     */
    @SerializedName("departureDateTime")
    public String departureDateTime;

    @SerializedName("arrivalDateTime")
    public String arrivalDateTime;

    @SerializedName("endAirportCode")
    public String endAirportCode;

    @SerializedName("endAirportName")
    public String endAirportName;

    @SerializedName("endTerminal")
    public String endTerminal;

    @SerializedName("equipmentName")
    public String equipmentName;

    @SerializedName("flightNumber")
    public String flightNumber;

    /**
     * Double, so an absent duration or mileage stays null; the code attaches no unit to either.
     */
    @SerializedName("flightDuration")
    public Double flightDuration;

    @SerializedName("milesFlown")
    public Double milesFlown;

    @SerializedName("operatingAirlineName")
    public String operatingAirlineName;

    @SerializedName("operatingAirlineCode")
    public String operatingAirlineCode;

    /**
     * The check-in address is kept exactly as the string sent.
     */
    @SerializedName("checkinURL")
    public String checkinURL;

    /**
     * Cabin type is free text, not an enum, so any string Gson finds is accepted.
     */
    @SerializedName("cabinType")
    public String cabinType;

    public String getStartCity() {
        return startCity;
    }

    public String getEndCity() {
        return endCity;
    }

    public Long getStartCityId() {
        return startCityId;
    }

    public Long getEndCityId() {
        return endCityId;
    }

    public String getStartAirportCode() {
        return startAirportCode;
    }

    public String getStartAirportName() {
        return startAirportName;
    }

    public String getStartTerminal() {
        return startTerminal;
    }

    public String getDepartureDateTime() {
        return departureDateTime;
    }

    public String getArrivalDateTime() {
        return arrivalDateTime;
    }

    public String getEndAirportCode() {
        return endAirportCode;
    }

    public String getEndAirportName() {
        return endAirportName;
    }

    public String getEndTerminal() {
        return endTerminal;
    }

    public String getEquipmentName() {
        return equipmentName;
    }

    public String getFlightNumber() {
        return flightNumber;
    }

    public Double getFlightDuration() {
        return flightDuration;
    }

    public Double getMilesFlown() {
        return milesFlown;
    }

    public String getOperatingAirlineName() {
        return operatingAirlineName;
    }

    public String getOperatingAirlineCode() {
        return operatingAirlineCode;
    }

    public String getCheckinURL() {
        return checkinURL;
    }

    public String getCabinType() {
        return cabinType;
    }
}
