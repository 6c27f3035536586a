/*
 * Holds one car rental's details as an ORMLite-mapped table row that can also be passed between
 * Android components as a Parcelable. Values come in through the setters or through the nested
 * Builder, whose build() copies only the seven descriptive strings into a new instance. Through
 * that path the id and parentId stay 0: the database assigns id on insert, and parentId must be
 * set with setParentId. writeToParcel and the Parcel constructor move all nine fields in one fixed
 * order, and CREATOR rebuilds instances from that stream.
 */
package dk.alririo.data.bookings.models;

import android.os.Parcel;
import android.os.Parcelable;

import com.j256.ormlite.field.DatabaseField;

public class CarRentalDetailsModel implements Parcelable {


    //region Table columns

    @DatabaseField(generatedId = true, columnName = "id", allowGeneratedIdInsert = true)
    private long id;

    @DatabaseField(columnName = "rentalCompanyName")
    private String rentalCompanyName;

    /**
     * Kept as raw text. Nothing in this class parses or checks the format, so any date logic
     * belongs to callers.
     */
    @DatabaseField(columnName = "pickUpDateTime")
    private String pickUpDateTime;

    @DatabaseField(columnName = "returnDateTime")
    private String returnDateTime;

    @DatabaseField(columnName = "pickupAddress")
    private String pickupAddress;

    @DatabaseField(columnName = "returnAddress")
    private String returnAddress;

    @DatabaseField(columnName = "vehicleCode")
    private String vehicleCode;

    @DatabaseField(columnName = "vechicleDescription")
    private String vechicleDescription;

    /**
     * unique = true lets the table hold at most one rental row per parent id, so a second insert
     * with the same value breaks the constraint. Because the field is a primitive long, an
     * unlinked row has 0 here, and two such rows would also collide.
     */
    @DatabaseField(unique = true, columnName = "parent_id")
    private long parentId;

    //endregion

    public CarRentalDetailsModel() {

    }

    //region Accessors & Mutators

    public String getRentalCompanyName() {
        return rentalCompanyName;
    }

    public void setRentalCompanyName(String rentalCompanyName) {
        this.rentalCompanyName = rentalCompanyName;
    }

    public String getPickUpDateTime() {
        return pickUpDateTime;
    }

    public void setPickUpDateTime(String pickUpDateTime) {
        this.pickUpDateTime = pickUpDateTime;
    }

    public String getReturnDateTime() {
        return returnDateTime;
    }

    public void setReturnDateTime(String returnDateTime) {
        this.returnDateTime = returnDateTime;
    }

    public String getPickupAddress() {
        return pickupAddress;
    }

    public void setPickupAddress(String pickupAddress) {
        this.pickupAddress = pickupAddress;
    }

    public String getReturnAddress() {
        return returnAddress;
    }

    public void setReturnAddress(String returnAddress) {
        this.returnAddress = returnAddress;
    }

    public String getVehicleCode() {
        return vehicleCode;
    }

    public void setVehicleCode(String vehicleCode) {
        this.vehicleCode = vehicleCode;
    }

    public String getVechicleDescription() {
        return vechicleDescription;
    }

    public void setVechicleDescription(String vechicleDescription) {
        this.vechicleDescription = vechicleDescription;
    }

    public long getParentId() {
        return parentId;
    }

    public void setParentId(long parentId) {
        this.parentId = parentId;
    }

    //endregion


    //region CarRentalDetailsModel.Builder

    private CarRentalDetailsModel(Builder builder) {
        // id and parentId are not copied, so a built instance has no database identity or parent
        // link until it is inserted and setParentId is called.
        setRentalCompanyName(builder.rentalCompanyName);
        setPickUpDateTime(builder.pickUpDateTime);
        setReturnDateTime(builder.returnDateTime);
        setPickupAddress(builder.pickupAddress);
        setReturnAddress(builder.returnAddress);
        setVehicleCode(builder.vehicleCode);
        setVechicleDescription(builder.vechicleDescription);
    }

    /**
     * This is the only way to get a Builder, since its constructor is private. A setter left
     * uncalled leaves that field null in the built model.
     */
    public static Builder newBuilder() {
        return new Builder();
    }


    /**
     * Each setter stores its value and returns the same builder so calls can chain. Calling the
     * same setter again overwrites the earlier value.
     */
    public static final class Builder {
        private String rentalCompanyName;
        private String pickUpDateTime;
        private String returnDateTime;
        private String pickupAddress;
        private String returnAddress;
        private String vehicleCode;
        private String vechicleDescription;

        private Builder() {
        }

        public Builder rentalCompanyName(String val) {
            rentalCompanyName = val;
            return this;
        }

        public Builder pickUpDateTime(String val) {
            pickUpDateTime = val;
            return this;
        }

        public Builder returnDateTime(String val) {
            returnDateTime = val;
            return this;
        }

        public Builder pickupAddress(String val) {
            pickupAddress = val;
            return this;
        }

        public Builder returnAddress(String val) {
            returnAddress = val;
            return this;
        }

        public Builder vehicleCode(String val) {
            vehicleCode = val;
            return this;
        }

        public Builder vechicleDescription(String val) {
            vechicleDescription = val;
            return this;
        }

        public CarRentalDetailsModel build() {
            return new CarRentalDetailsModel(this);
        }
    }

    //endregion


    //region Parcelable- implemetation

    @Override
    public int describeContents() {
        // Returns 0 because the parcel carries only longs and strings, with no file descriptors.
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The write order must match the read order in the Parcel constructor: id, then the seven
        // strings, then parentId. Changing one side alone shifts every later value.
        dest.writeLong(this.id);
        dest.writeString(this.rentalCompanyName);
        dest.writeString(this.pickUpDateTime);
        dest.writeString(this.returnDateTime);
        dest.writeString(this.pickupAddress);
        dest.writeString(this.returnAddress);
        dest.writeString(this.vehicleCode);
        dest.writeString(this.vechicleDescription);
        dest.writeLong(this.parentId);
    }

    /**
     * Reads back exactly what writeToParcel wrote; readString returns null for a string written as
     * null.
     */
    protected CarRentalDetailsModel(Parcel in) {
        this.id = in.readLong();
        this.rentalCompanyName = in.readString();
        this.pickUpDateTime = in.readString();
        this.returnDateTime = in.readString();
        this.pickupAddress = in.readString();
        this.returnAddress = in.readString();
        this.vehicleCode = in.readString();
        this.vechicleDescription = in.readString();
        this.parentId = in.readLong();
    }

    /**
     * Android looks up this public static field to rebuild instances from a Parcel. newArray
     * supplies typed arrays for parcelled collections.
     */
    public static final Creator<CarRentalDetailsModel> CREATOR = new Creator<CarRentalDetailsModel>() {
        @Override
        public CarRentalDetailsModel createFromParcel(Parcel source) {
            return new CarRentalDetailsModel(source);
        }

        @Override
        public CarRentalDetailsModel[] newArray(int size) {
            return new CarRentalDetailsModel[size];
        }
    };

    //endregion

}
