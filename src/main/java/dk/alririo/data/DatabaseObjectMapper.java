/*
 * Converts bookings parsed from the server into the database models that the booking tables store.
 * The list overload filters the bookings and hands each one to the single-booking overload. That
 * overload copies the shared fields through the model builder, then attaches one detail model
 * chosen by reservation type, built by the matching flight, hotel or car-rental overload. Every
 * overload copies values one to one without converting them. They all share the name transform, so
 * the compiler picks one by the argument type.
 */
package dk.alririo.data;

import dk.alririo.data.bookings.entity.BookingResponse;
import dk.alririo.data.bookings.entity.CarRentalDetailsResponse;
import dk.alririo.data.bookings.entity.FlightDetailsResponse;
import dk.alririo.data.bookings.entity.HotelReservationDetailsResponse;
import dk.alririo.data.bookings.models.BookingModel;
import dk.alririo.data.bookings.models.CarRentalDetailsModel;
import dk.alririo.data.bookings.models.FlightDetailsModel;
import dk.alririo.data.bookings.models.HotelReservationDetailsModel;

import java.util.ArrayList;
import java.util.List;

public class DatabaseObjectMapper {

    /**
     * Private so the class is used only through its static methods.
     */
    private DatabaseObjectMapper() {
    }

    /**
     * Returns a new list in input order. An empty input gives an empty list, and a null input list
     * throws NullPointerException from the loop. Skipped bookings make the result shorter than the
     * input, so callers that compare counts must use the result's size.
     */
    public static List<BookingModel> transform(List<BookingResponse> from) {
        List<BookingModel> result = new ArrayList<>();
        for (BookingResponse bookingFrom : from) {
            // A booking without a known reservation type can be neither stored nor shown, so it is
            // skipped.
            if (bookingFrom.getReservationType() != null) {
                result.add(transform(bookingFrom));
            }
        }
        return result;
    }

    /**
     * Builds the common part first and reads the type back from the built model. A null
     * reservation type makes the switch throw NullPointerException, which is why the list overload
     * drops such bookings before calling here.
     */
    public static BookingModel transform(BookingResponse from) {
        BookingModel result = BookingModel.newBuilder()
                                          .id(from.getId())
                                          .cityName(from.getCityName())
                                          .cityId(from.getCityId())
                                          .startUTCTime(from.getStartUTCTime())
                                          .endUTCTime(from.getEndUTCTime())
                                          .reservationType(from.getReservationType())
                                          .entityId(from.getEntityId())
                                          .rating(from.getRating())
                                          .status(from.getStatus())
                                          .itineraryId(from.getItineraryId())
                                          .sortOrder(from.getSortOrder())
                                          .updatedTimestamp(from.getUpdatedTimestamp())
                                          .build();
        // Only the detail response that matches the type is read, and it must be non-null, since
        // the detail overloads call its getters directly. For example, a FLIGHT booking needs
        // getFlightDetailsResponse() set, while its hotel and car fields are ignored.
        switch (result.getReservationType()) {
            case FLIGHT:
                // flight
                result.setFlightDetailsModel(transform(from.getFlightDetailsResponse()));
                break;
            case HOTEL:
                // hotel
                result.setHotelReservationDetailsModel(transform(from.getHotelReservationDetailsResponse()));
                break;
            case CAR_RENTAL:
                // car_rental
                result.setCarRentalDetailsModel(transform(from.getCarRentalDetailsResponse()));
                break;
            // Any other reservation type keeps the booking with no detail model attached.
            default:
                break;
        }
        return result;
    }

    /**
     * Copies the flight fields as they are, with no unit or format conversion of the dates,
     * duration or distance.
     */
    public static FlightDetailsModel transform(FlightDetailsResponse from) {
        return FlightDetailsModel.newBuilder()
                                 .startCity(from.getStartCity())
                                 .startCityId(from.getStartCityId())
                                 .endCity(from.getEndCity())
                                 .endCityId(from.getEndCityId())
                                 .startAirportCode(from.getStartAirportCode())
                                 .startAirportName(from.getStartAirportName())
                                 .startTerminal(from.getStartTerminal())
                                 .endTerminal(from.getEndTerminal())
                                 .arrivalDateTime(from.getArrivalDateTime())
                                 .departureDateTime(from.getDepartureDateTime())
                                 .endAirportCode(from.getEndAirportCode())
                                 .endAirportName(from.getEndAirportName())
                                 .equipmentName(from.getEquipmentName())
                                 .flightNumber(from.getFlightNumber())
                                 .flightDuration(from.getFlightDuration())
                                 .milesFlown(from.getMilesFlown())
                                 .operatingAirlineName(from.getOperatingAirlineName())
                                 .operatingAirlineCode(from.getOperatingAirlineCode())
                                 .checkinURL(from.getCheckinURL())
                                 .cabinType(from.getCabinType())
                                 .build();
    }

    /**
     * Copies the stay dates and the hotel and city names and ids unchanged.
     */
    public static HotelReservationDetailsModel transform(HotelReservationDetailsResponse from) {
        return HotelReservationDetailsModel.newBuilder()
                                           .startDate(from.getStartDate())
                                           .endDate(from.getEndDate())
                                           .hotelName(from.getHotelName())
                                           .hotelId(from.getHotelId())
                                           .cityName(from.getCityName())
                                           .cityId(from.getCityId())
                                           .build();
    }

    /**
     * Copies the rental fields unchanged; the vehicle description goes through the builder method
     * and getter spelled vechicleDescription.
     */
    public static CarRentalDetailsModel transform(CarRentalDetailsResponse from) {
        return CarRentalDetailsModel.newBuilder()
                                    .rentalCompanyName(from.getRentalCompanyName())
                                    .pickUpDateTime(from.getPickUpDateTime())
                                    .returnDateTime(from.getReturnDateTime())
                                    .pickupAddress(from.getPickupAddress())
                                    .returnAddress(from.getReturnAddress())
                                    .vehicleCode(from.getVehicleCode())
                                    .vechicleDescription(from.getVechicleDescription())
                                    .build();
    }
}
