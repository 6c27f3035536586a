/*
 * Car-rental details of a booking, filled by Gson from the reservationDetails object when the
 * booking type is CAR_RENTAL. Every value, the pick-up and return times included, stays the raw
 * string from JSON; nothing is parsed here.
 */
package dk.alririo.data.bookings.entity;

import com.google.gson.annotations.SerializedName;

public class CarRentalDetailsResponse {
    @SerializedName("rentalCompanyName")
    public String rentalCompanyName;

    @SerializedName("pickUpDateTime")
    public String pickUpDateTime;

    @SerializedName("returnDateTime")
    public String returnDateTime;

    @SerializedName("pickupAddress")
    public String pickupAddress;

    @SerializedName("returnAddress")
    public String returnAddress;

    @SerializedName("vehicleCode")
    public String vehicleCode;

    /**
     * The key read is spelled vechicleDescription; renaming the field changes nothing, but
     * changing the annotation changes which key is read.
     */
    @SerializedName("vechicleDescription")
    public String vechicleDescription;

    public String getRentalCompanyName() {
        return rentalCompanyName;
    }

    public String getPickUpDateTime() {
        return pickUpDateTime;
    }

    public String getReturnDateTime() {
        return returnDateTime;
    }

    public String getPickupAddress() {
        return pickupAddress;
    }

    public String getReturnAddress() {
        return returnAddress;
    }

    public String getVehicleCode() {
        return vehicleCode;
    }

    public String getVechicleDescription() {
        return vechicleDescription;
    }
}
