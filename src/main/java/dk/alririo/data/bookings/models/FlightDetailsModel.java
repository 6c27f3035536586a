/*
 * Holds one flight segment's details as an ORMLite-mapped table row that can also be passed
 * between Android components as a Parcelable. The class mixes strings with nullable Long and
 * Double wrappers. Most columns declare a table default, but the Java fields have no initializers,
 * so a fresh instance holds null everywhere except the primitive id and parentId. The nested
 * Builder fills the twenty descriptive fields, and build() copies them through the setters.
 * writeToParcel and the Parcel constructor use one shared field order, writing the wrapper fields
 * with writeValue so null survives the round trip.
 */
package dk.alririo.data.bookings.models;

import android.os.Parcel;
import android.os.Parcelable;

import com.j256.ormlite.field.DatabaseField;

public class FlightDetailsModel implements Parcelable {


    //region Table Columns


    @DatabaseField(generatedId = true, columnName = "id", allowGeneratedIdInsert = true)
    private long id;

    /**
     * defaultValue becomes the column default when the table is created. It does not set the Java
     * field, which stays null until assigned.
     */
    @DatabaseField(columnName = "startCity", defaultValue = "")
    private String startCity;

    @DatabaseField(columnName = "endCity", defaultValue = "")
    private String endCity;

    /**
     * Boxed Long rather than long so it can hold null. For the same reason writeToParcel uses
     * writeValue for it instead of writeLong.
     */
    @DatabaseField(columnName = "startCityId", defaultValue = "-1")
    private Long startCityId;

    @DatabaseField(columnName = "endCityId", defaultValue = "-1")
    private Long endCityId;

    @DatabaseField(columnName = "startAirportCode", defaultValue = "")
    private String startAirportCode;

    @DatabaseField(columnName = "startAirportName", defaultValue = "")
    private String startAirportName;

    @DatabaseField(columnName = "startTerminal", defaultValue = "")
    private String startTerminal;

    /**
     * Unlike most string columns, the two date-time columns declare no defaultValue. Both are
     * stored as raw text and never parsed in this class.
     */
    @DatabaseField(columnName = "departureDateTime")
    private String departureDateTime;

    @DatabaseField(columnName = "arrivalDateTime")
    private String arrivalDateTime;

    @DatabaseField(columnName = "endAirportCode", defaultValue = "")
    private String endAirportCode ;

    @DatabaseField(columnName = "endAirportName", defaultValue = "")
    private String endAirportName;

    @DatabaseField(columnName = "endTerminal", defaultValue = "")
    private String endTerminal ;

    @DatabaseField(columnName = "equipmentName", defaultValue = "")
    private String equipmentName ;

    @DatabaseField(columnName = "flightNumber", defaultValue = "")
    private String flightNumber;

    /**
     * Boxed Double, so the value can be null. The column default is -1, the same as the city id
     * columns.
     */
    @DatabaseField(columnName = "flightDuration", defaultValue = "-1")
    private Double flightDuration;

    @DatabaseField(columnName = "milesFlown", defaultValue = "-1")
    private Double milesFlown ;

    @DatabaseField(columnName = "operatingAirlineName", defaultValue = "")
    private String operatingAirlineName ;

    @DatabaseField(columnName = "operatingAirlineCode", defaultValue = "")
    private String operatingAirlineCode ;

    /**
     * Declares no column default, unlike its string neighbours, so the column has no default
     * value.
     */
    @DatabaseField(columnName = "checkinURL")
    private String checkinURL ;

    @DatabaseField(columnName = "cabinType", defaultValue = "")
    private String cabinType;

    /**
     * unique = true allows at most one flight row per parent id. As a primitive long, an unset
     * value is 0, so two unlinked rows would break the constraint.
     */
    @DatabaseField(unique = true, columnName = "parent_id")
    private long parentId;

    //endregion

    public FlightDetailsModel() {

    }

    //region Accessors & Mutators

    public String getStartCity() {
        return startCity;
    }

    public void setStartCity(String startCity) {
        this.startCity = startCity;
    }

    public String getEndCity() {
        return endCity;
    }

    public void setEndCity(String endCity) {
        this.endCity = endCity;
    }

    public Long getStartCityId() {
        // Returns the boxed value, which may be null. Assigning it to a primitive long then throws
        // NullPointerException.
        return startCityId;
    }

    public void setStartCityId(Long startCityId) {
        this.startCityId = startCityId;
    }

    public Long getEndCityId() {
        return endCityId;
    }

    public void setEndCityId(Long endCityId) {
        this.endCityId = endCityId;
    }

    public String getStartAirportCode() {
        return startAirportCode;
    }

    public void setStartAirportCode(String startAirportCode) {
        this.startAirportCode = startAirportCode;
    }

    public String getStartAirportName() {
        return startAirportName;
    }

    public void setStartAirportName(String startAirportName) {
        this.startAirportName = startAirportName;
    }

    public String getStartTerminal() {
        return startTerminal;
    }

    public void setStartTerminal(String startTerminal) {
        this.startTerminal = startTerminal;
    }

    public String getDepartureDateTime() {
        return departureDateTime;
    }

    public void setDepartureDateTime(String departureDateTime) {
        this.departureDateTime = departureDateTime;
    }

    public String getArrivalDateTime() {
        return arrivalDateTime;
    }

    public void setArrivalDateTime(String arrivalDateTime) {
        this.arrivalDateTime = arrivalDateTime;
    }

    public String getEndAirportCode() {
        return endAirportCode;
    }

    public void setEndAirportCode(String endAirportCode) {
        this.endAirportCode = endAirportCode;
    }

    public String getEndAirportName() {
        return endAirportName;
    }

    public void setEndAirportName(String endAirportName) {
        this.endAirportName = endAirportName;
    }

    public String getEndTerminal() {
        return endTerminal;
    }

    public void setEndTerminal(String endTerminal) {
        this.endTerminal = endTerminal;
    }

    public String getEquipmentName() {
        return equipmentName;
    }

    public void setEquipmentName(String equipmentName) {
        this.equipmentName = equipmentName;
    }

    public String getFlightNumber() {
        return flightNumber;
    }

    public void setFlightNumber(String flightNumber) {
        this.flightNumber = flightNumber;
    }

    public Double getFlightDuration() {
        return flightDuration;
    }

    public void setFlightDuration(Double flightDuration) {
        this.flightDuration = flightDuration;
    }

    /**
     * May return null, just as getFlightDuration can, so callers that unbox the value must check
     * for null first.
     */
    public Double getMilesFlown() {
        return milesFlown;
    }

    public void setMilesFlown(Double milesFlown) {
        this.milesFlown = milesFlown;
    }

    public String getOperatingAirlineName() {
        return operatingAirlineName;
    }

    public void setOperatingAirlineName(String operatingAirlineName) {
        this.operatingAirlineName = operatingAirlineName;
    }

    public String getOperatingAirlineCode() {
        return operatingAirlineCode;
    }

    public void setOperatingAirlineCode(String operatingAirlineCode) {
        this.operatingAirlineCode = operatingAirlineCode;
    }

    public String getCheckinURL() {
        return checkinURL;
    }

    public void setCheckinURL(String checkinURL) {
        this.checkinURL = checkinURL;
    }

    public String getCabinType() {
        return cabinType;
    }

    public void setCabinType(String cabinType) {
        this.cabinType = cabinType;
    }

    public long getParentId() {
        return parentId;
    }

    public void setParentId(long parentId) {
        this.parentId = parentId;
    }


    //endregion

    //region FlightDetailsModel.Builder
    private FlightDetailsModel(Builder builder) {
        // All twenty descriptive fields go through the setters, but id and parentId are left out.
        // A built instance gets its id from the database on insert and its parent link only
        // through setParentId.
        setStartCity(builder.startCity);
        setEndCity(builder.endCity);
        setStartCityId(builder.startCityId);
        setEndCityId(builder.endCityId);
        setStartAirportCode(builder.startAirportCode);
        setStartAirportName(builder.startAirportName);
        setStartTerminal(builder.startTerminal);
        setDepartureDateTime(builder.departureDateTime);
        setArrivalDateTime(builder.arrivalDateTime);
        setEndAirportCode(builder.endAirportCode);
        setEndAirportName(builder.endAirportName);
        setEndTerminal(builder.endTerminal);
        setEquipmentName(builder.equipmentName);
        setFlightNumber(builder.flightNumber);
        setFlightDuration(builder.flightDuration);
        setMilesFlown(builder.milesFlown);
        setOperatingAirlineName(builder.operatingAirlineName);
        setOperatingAirlineCode(builder.operatingAirlineCode);
        setCheckinURL(builder.checkinURL);
        setCabinType(builder.cabinType);
    }

    /**
     * The only way to get a Builder, since its constructor is private. Each call starts from an
     * all-null builder.
     */
    public static Builder newBuilder() {
        return new Builder();
    }


    /**
     * Mirrors the model's descriptive fields, including the nullable Long and Double wrappers.
     * Each setter stores its argument unchanged, null included, and returns this so calls can
     * chain.
     */
    public static final class Builder {
        private String startCity;
        private String endCity;
        private Long startCityId;
        private Long endCityId;
        private String startAirportCode;
        private String startAirportName;
        private String startTerminal;
        private String departureDateTime;
        private String arrivalDateTime;
        private String endAirportCode;
        private String endAirportName;
        private String endTerminal;
        private String equipmentName;
        private String flightNumber;
        private Double flightDuration;
        private Double milesFlown;
        private String operatingAirlineName;
        private String operatingAirlineCode;
        private String checkinURL;
        private String cabinType;

        private Builder() {
        }

        public Builder startCity(String val) {
            startCity = val;
            return this;
        }

        public Builder endCity(String val) {
            endCity = val;
            return this;
        }

        /**
         * Takes a boxed Long, so null is accepted and passed on to the model.
         */
        public Builder startCityId(Long val) {
            startCityId = val;
            return this;
        }

        public Builder endCityId(Long val) {
            endCityId = val;
            return this;
        }

        public Builder startAirportCode(String val) {
            startAirportCode = val;
            return this;
        }

        public Builder startAirportName(String val) {
            startAirportName = val;
            return this;
        }

        public Builder startTerminal(String val) {
            startTerminal = val;
            return this;
        }

        public Builder departureDateTime(String val) {
            departureDateTime = val;
            return this;
        }

        public Builder arrivalDateTime(String val) {
            arrivalDateTime = val;
            return this;
        }

        public Builder endAirportCode(String val) {
            endAirportCode = val;
            return this;
        }

        public Builder endAirportName(String val) {
            endAirportName = val;
            return this;
        }

        public Builder endTerminal(String val) {
            endTerminal = val;
            return this;
        }

        public Builder equipmentName(String val) {
            equipmentName = val;
            return this;
        }

        public Builder flightNumber(String val) {
            flightNumber = val;
            return this;
        }

        /**
         * Takes a boxed Double, so null is accepted and stored as is.
         */
        public Builder flightDuration(Double val) {
            flightDuration = val;
            return this;
        }

        public Builder milesFlown(Double val) {
            milesFlown = val;
            return this;
        }

        public Builder operatingAirlineName(String val) {
            operatingAirlineName = val;
            return this;
        }

        public Builder operatingAirlineCode(String val) {
            operatingAirlineCode = val;
            return this;
        }

        public Builder checkinURL(String val) {
            checkinURL = val;
            return this;
        }

        public Builder cabinType(String val) {
            cabinType = val;
            return this;
        }

        public FlightDetailsModel build() {
            // Each call makes a new model from the builder's current values, so one builder can
            // produce several separate instances.
            return new FlightDetailsModel(this);
        }
    }

    //endregion

    //region Parcelable- implemetation

    @Override
    public int describeContents() {
        // Returns 0 because the parcel carries only primitives, strings and boxed numbers, with no
        // file descriptors.
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The write order is id, twenty descriptive fields, then parentId. It must match the read
        // order in the Parcel constructor exactly. Inserting, removing or reordering a field on
        // one side only shifts every later value and breaks the casts there.
        dest.writeLong(this.id);
        dest.writeString(this.startCity);
        dest.writeString(this.endCity);
        // writeValue writes a type tag before the value. A null Long therefore comes back as null
        // instead of failing as an unboxing to writeLong would.
        dest.writeValue(this.startCityId);
        dest.writeValue(this.endCityId);
        dest.writeString(this.startAirportCode);
        dest.writeString(this.startAirportName);
        dest.writeString(this.startTerminal);
        dest.writeString(this.departureDateTime);
        dest.writeString(this.arrivalDateTime);
        dest.writeString(this.endAirportCode);
        dest.writeString(this.endAirportName);
        dest.writeString(this.endTerminal);
        dest.writeString(this.equipmentName);
        dest.writeString(this.flightNumber);
        // The two Double fields use writeValue for the same null-preserving reason as the Long
        // ids.
        dest.writeValue(this.flightDuration);
        dest.writeValue(this.milesFlown);
        dest.writeString(this.operatingAirlineName);
        dest.writeString(this.operatingAirlineCode);
        dest.writeString(this.checkinURL);
        dest.writeString(this.cabinType);
        dest.writeLong(this.parentId);
    }

    /**
     * Used only by CREATOR. It reads each field at the same position writeToParcel wrote it.
     */
    protected FlightDetailsModel(Parcel in) {
        this.id = in.readLong();
        this.startCity = in.readString();
        this.endCity = in.readString();
        // readValue returns Object. The cast to Long works because writeValue at this position
        // wrote either a Long or null.
        this.startCityId = (Long) in.readValue(Long.class.getClassLoader());
        this.endCityId = (Long) in.readValue(Long.class.getClassLoader());
        this.startAirportCode = in.readString();
        this.startAirportName = in.readString();
        this.startTerminal = in.readString();
        this.departureDateTime = in.readString();
        this.arrivalDateTime = in.readString();
        this.endAirportCode = in.readString();
        this.endAirportName = in.readString();
        this.endTerminal = in.readString();
        this.equipmentName = in.readString();
        this.flightNumber = in.readString();
        // The Double casts depend on the same position matching with writeToParcel as the Long
        // casts above.
        this.flightDuration = (Double) in.readValue(Double.class.getClassLoader());
        this.milesFlown = (Double) in.readValue(Double.class.getClassLoader());
        this.operatingAirlineName = in.readString();
        this.operatingAirlineCode = in.readString();
        this.checkinURL = in.readString();
        this.cabinType = in.readString();
        this.parentId = in.readLong();
    }

    /**
     * Android looks up this public static field to rebuild instances from a Parcel. newArray
     * supplies typed arrays for parcelled collections.
     */
    public static final Creator<FlightDetailsModel> CREATOR = new Creator<FlightDetailsModel>() {
        @Override
        public FlightDetailsModel createFromParcel(Parcel source) {
            return new FlightDetailsModel(source);
        }

        @Override
        public FlightDetailsModel[] newArray(int size) {
            return new FlightDetailsModel[size];
        }
    };

    //endregion
}
