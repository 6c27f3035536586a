/*
 * Stored form of a booking, serving three roles: an ORMLite table row, an Android Parcelable, and
 * a value built through the nested Builder. Scalar fields map to the columns named in
 * BookingContract. The flight, hotel and car details are foreign rows that ORMLite loads with the
 * booking. Calendar-event details have no column and live only in memory and in parcels. Setting a
 * details model stamps it with this booking's id as its parent, so the id must be known first. Two
 * instances are equal when their ids match.
 */
package dk.alririo.data.bookings.models;

import android.os.Parcel;
import android.os.Parcelable;
import android.support.annotation.Nullable;

import com.j256.ormlite.field.DataType;
import com.j256.ormlite.field.DatabaseField;

import dk.alririo.data.bookings.entity.ReservationType;

public class BookingModel implements BookingContract, Parcelable {

    //region Member Variables
    @DatabaseField(columnName = ID, id = true)
    private long id;

    @DatabaseField(columnName = CITY_NAME)
    private String cityName;

    @DatabaseField(columnName = CITY_ID)
    private long cityId;

    @DatabaseField(columnName = START_TIME_UTC)
    private long startUTCTime;

    @DatabaseField(columnName = END_TIME_UTC)
    private long endUTCTime;

    /**
     * ENUM_INTEGER stores the ordinal, so the column holds the constant's position in
     * ReservationType, for example 1 for HOTEL.
     */
    @DatabaseField(columnName = RESERVATION_TYPE, dataType = DataType.ENUM_INTEGER)
    ReservationType reservationType;

    @DatabaseField(columnName = ENTITY_ID)
    @Nullable
    private Long entityId;

    @DatabaseField(columnName = RATING)
    private Integer rating;

    @DatabaseField(columnName = STATUS, defaultValue = "")
    private String status;

    @DatabaseField(columnName = SORT_ORDER)
    private Integer sortOrder;

    @DatabaseField(columnName = ITINERARY_ID)
    private String itineraryId;

    /**
     * Boxed, unlike the long in BookingResponse, so a row or parcel can carry no timestamp at all.
     */
    @DatabaseField(columnName = UPDATED_TIMESTAMP)
    private Long updatedTimestamp;

    /**
     * Initialised to true for any instance made with the no-arg constructor, until a stored value
     * or the setter replaces it. The Builder path instead copies the builder's value, which is
     * null unless hasNewUpdate was called.
     */
    @DatabaseField(columnName = HAS_UPDATE)
    private Boolean hasUpdate = true;

    /**
     * With foreign set, this column keeps only the details row's id. foreignAutoRefresh loads the
     * full details whenever a booking is read, nesting at most two levels. columnDefinition
     * supplies the column's SQL in place of ORMLite's generated type.
     */
    @DatabaseField(canBeNull = true, foreign = true, columnDefinition = "integer references BookingModel(" + ID + ") on delete cascade", foreignAutoRefresh = true, maxForeignAutoRefreshLevel = 2)
    private FlightDetailsModel flightDetailsModel;

    /**
     * Same foreign, auto-refreshed mapping as the flight details.
     */
    @DatabaseField(canBeNull = true, foreign = true, columnDefinition = "integer references BookingModel(" + ID + ") on delete cascade", foreignAutoRefresh = true, maxForeignAutoRefreshLevel = 2)
    private HotelReservationDetailsModel hotelReservationDetailsModel;

    @DatabaseField(canBeNull = true, foreign = true, columnDefinition = "integer references BookingModel(" + ID + ") on delete cascade", foreignAutoRefresh = true, maxForeignAutoRefreshLevel = 2)
    private CarRentalDetailsModel carRentalDetailsModel;

    /**
     * Has no DatabaseField, so ORMLite never saves or loads it; it survives only through the
     * Builder and the parcel.
     */
    private CalendarEventDetailsModel calendarEventDetailsModel;

    //endregion

    //region Constructor
    public BookingModel() {
        //Empty constructor required by ORMLite.
    }

    /**
     * Reads fields in exactly the order writeToParcel writes them; adding or moving a field in one
     * method without the other shifts every later read.
     */
    protected BookingModel(Parcel in) {
        this.id = in.readLong();
        this.cityName = in.readString();
        this.cityId = in.readLong();
        this.startUTCTime = in.readLong();
        this.endUTCTime = in.readLong();
        int tmpReservationType = in.readInt();
        // -1 is the null marker written by writeToParcel; any other value indexes values(), so 2
        // comes back as CAR_RENTAL.
        this.reservationType = tmpReservationType == -1 ? null : ReservationType.values()[tmpReservationType];
        // readValue pairs with writeValue and restores null for the boxed fields, which readLong
        // and readInt could not.
        this.entityId = (Long) in.readValue(Long.class.getClassLoader());
        this.rating = (Integer) in.readValue(Integer.class.getClassLoader());
        this.status = in.readString();
        this.sortOrder = (Integer) in.readValue(Integer.class.getClassLoader());
        this.itineraryId = in.readString();
        this.updatedTimestamp = (Long) in.readValue(Long.class.getClassLoader());
        this.hasUpdate = (Boolean) in.readValue(Boolean.class.getClassLoader());
        // Each details model is rebuilt through its own creator and comes back null if null was
        // written.
        this.flightDetailsModel = in.readParcelable(FlightDetailsModel.class.getClassLoader());
        this.hotelReservationDetailsModel = in.readParcelable(HotelReservationDetailsModel.class.getClassLoader());
        this.carRentalDetailsModel = in.readParcelable(CarRentalDetailsModel.class.getClassLoader());
        this.calendarEventDetailsModel = in.readParcelable(CalendarEventDetailsModel.class.getClassLoader());
    }

    public static Builder newBuilder() {
        return new Builder();
    }

    /**
     * id is copied before any setter runs because the details setters call getId to set each
     * child's parent id; in the reverse order every child would get parent id 0.
     */
    private BookingModel(Builder builder) {
        id = builder.id;
        setCityName(builder.cityName);
        setCityId(builder.cityId);
        setStartUTCTime(builder.startUTCTime);
        setEndUTCTime(builder.endUTCTime);
        setReservationType(builder.reservationType);
        setEntityId(builder.entityId);
        setRating(builder.rating);
        status = builder.status;
        sortOrder = builder.sortOrder;
        itineraryId = builder.itineraryId;
        updatedTimestamp = builder.updatedTimestamp;
        hasUpdate = builder.hasNewUpdate;
        setFlightDetailsModel(builder.flightDetailsModel);
        setHotelReservationDetailsModel(builder.hotelReservationDetailsModel);
        setCarRentalDetailsModel(builder.carRentalDetailsModel);
        calendarEventDetailsModel = builder.calendarEventDetailsModel;
    }
    //endregion

    //region Public Methods

    public long getId() {
        return id;
    }

    public String getCityName() {
        return cityName;
    }

    public void setCityName(String cityName) {
        this.cityName = cityName;
    }

    public long getCityId() {
        return cityId;
    }

    public void setCityId(long cityId) {
        this.cityId = cityId;
    }

    public long getStartUTCTime() {
        return startUTCTime;
    }

    public void setStartUTCTime(long startUTCTime) {
        this.startUTCTime = startUTCTime;
    }

    public long getEndUTCTime() {
        return endUTCTime;
    }

    public void setEndUTCTime(long endUTCTime) {
        this.endUTCTime = endUTCTime;
    }

    public ReservationType getReservationType() {
        return reservationType;
    }

    public void setReservationType(ReservationType reservationType) {
        this.reservationType = reservationType;
    }

    public FlightDetailsModel getFlightDetailsModel() {
        return flightDetailsModel;
    }

    /**
     * Stores the child and stamps it with getId() as its parent, using the id held at this moment.
     * Passing null just clears the reference and leaves the old child's parent id as it was.
     */
    public void setFlightDetailsModel(FlightDetailsModel flightDetailsModel) {
        this.flightDetailsModel = flightDetailsModel;
        if(this.flightDetailsModel != null) {
            this.flightDetailsModel.setParentId(getId());
        }
    }

    public HotelReservationDetailsModel getHotelReservationDetailsModel() {
        return hotelReservationDetailsModel;
    }

    /**
     * Same parent stamping as setFlightDetailsModel.
     */
    public void setHotelReservationDetailsModel(HotelReservationDetailsModel hotelReservationDetailsModel) {
        this.hotelReservationDetailsModel = hotelReservationDetailsModel;
        if(this.hotelReservationDetailsModel != null) {
            this.hotelReservationDetailsModel.setParentId(getId());
        }
    }

    public CarRentalDetailsModel getCarRentalDetailsModel() {
        return carRentalDetailsModel;
    }

    public void setCarRentalDetailsModel(CarRentalDetailsModel carRentalDetailsModel) {
        this.carRentalDetailsModel = carRentalDetailsModel;
        if(this.carRentalDetailsModel != null) {
            this.carRentalDetailsModel.setParentId(getId());
        }
    }

    public CalendarEventDetailsModel getCalendarEventDetailsModel() {
        return calendarEventDetailsModel;
    }

    @Nullable
    public Long getEntityId() {
        return entityId;
    }

    public void setEntityId(Long entityId) {
        this.entityId = entityId;
    }

    public Integer getRating() {
        return rating;
    }

    public void setRating(Integer rating) {
        this.rating = rating;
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

    public void setItineraryId(String itineraryId) {
        this.itineraryId = itineraryId;
    }

    public Long getUpdatedTimestamp() {
        return updatedTimestamp;
    }

    public Boolean getHasUpdate() {
        return hasUpdate;
    }

    public void setHasUpdate(Boolean hasUpdate) {
        this.hasUpdate = hasUpdate;
    }

    /**
     * Identity is the id alone: two bookings with the same id are equal even if every other field
     * differs, and because of the getClass check a subclass never equals a BookingModel.
     */
    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;

        BookingModel that = (BookingModel) o;

        return id == that.id;

    }

    /**
     * Folds the 64-bit id into 32 bits like Long.hashCode: for id 4294967301 (2^32 + 5), the high
     * word 1 XOR the low word 5 gives 4.
     */
    @Override
    public int hashCode() {
        return (int) (id ^ (id >>> 32));
    }
    //endregion

    //region Parcelable Implementation

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * Write order is the contract with the Parcel constructor; a null reservation type is written
     * as -1 because ordinals start at 0.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeLong(this.id);
        dest.writeString(this.cityName);
        dest.writeLong(this.cityId);
        dest.writeLong(this.startUTCTime);
        dest.writeLong(this.endUTCTime);
        dest.writeInt(this.reservationType == null ? -1 : this.reservationType.ordinal());
        dest.writeValue(this.entityId);
        dest.writeValue(this.rating);
        dest.writeString(this.status);
        dest.writeValue(this.sortOrder);
        dest.writeString(this.itineraryId);
        dest.writeValue(this.updatedTimestamp);
        dest.writeValue(this.hasUpdate);
        // writeParcelable writes the class name before the contents, so each details model must be
        // Parcelable and may be null.
        dest.writeParcelable(this.flightDetailsModel, flags);
        dest.writeParcelable(this.hotelReservationDetailsModel, flags);
        dest.writeParcelable(this.carRentalDetailsModel, flags);
        dest.writeParcelable(this.calendarEventDetailsModel, flags);
    }

    /**
     * Used by Android to rebuild instances; createFromParcel delegates to the protected
     * constructor.
     */
    public static final Parcelable.Creator<BookingModel> CREATOR = new Parcelable.Creator<BookingModel>() {
        @Override
        public BookingModel createFromParcel(Parcel source) {
            return new BookingModel(source);
        }

        @Override
        public BookingModel[] newArray(int size) {
            return new BookingModel[size];
        }
    };

    //endregion

    //region Builder
    public static final class Builder {
        /**
         * Mirrors the model's fields, and anything not set stays at its Java default. An unset id,
         * for example, builds a booking with id 0 whose children get parent id 0.
         */
        private long id;
        private String cityName;
        private long cityId;
        private long startUTCTime;
        private long endUTCTime;
        private ReservationType reservationType;
        private Long entityId;
        private Integer rating;
        private String status;
        private Integer sortOrder;
        private String itineraryId;
        private Long updatedTimestamp;
        /**
         * Named hasNewUpdate here but copied into hasUpdate; left unset it is null, not true.
         */
        private Boolean hasNewUpdate;
        private FlightDetailsModel flightDetailsModel;
        private HotelReservationDetailsModel hotelReservationDetailsModel;
        private CarRentalDetailsModel carRentalDetailsModel;
        private CalendarEventDetailsModel calendarEventDetailsModel;

        /**
         * Private, so builders come only from BookingModel.newBuilder().
         */
        private Builder() {
        }

        public Builder id(long val) {
            id = val;
            return this;
        }

        public Builder cityName(String val) {
            cityName = val;
            return this;
        }

        public Builder cityId(long val) {
            cityId = val;
            return this;
        }

        public Builder startUTCTime(long val) {
            startUTCTime = val;
            return this;
        }

        public Builder endUTCTime(long val) {
            endUTCTime = val;
            return this;
        }

        public Builder reservationType(ReservationType val) {
            reservationType = val;
            return this;
        }

        /**
         * There are two entityId overloads: this boxed one accepts null, and the long one below
         * autoboxes, so it always sets a value.
         */
        public Builder entityId(Long val) {
            entityId = val;
            return this;
        }

        public Builder flightDetailsModel(FlightDetailsModel val) {
            flightDetailsModel = val;
            return this;
        }

        public Builder hotelReservationDetailsModel(HotelReservationDetailsModel val) {
            hotelReservationDetailsModel = val;
            return this;
        }

        public Builder carRentalDetailsModel(CarRentalDetailsModel val) {
            carRentalDetailsModel = val;
            return this;
        }

        public Builder calendarEventDetailsModel(CalendarEventDetailsModel val) {
            calendarEventDetailsModel = val;
            return this;
        }

        public Builder entityId(long val) {
            entityId = val;
            return this;
        }

        public Builder rating(Integer val) {
            rating = val;
            return this;
        }

        public Builder status(String val) {
            status = val;
            return this;
        }

        public Builder sortOrder(Integer val) {
            sortOrder = val;
            return this;
        }

        public Builder itineraryId(String val) {
            itineraryId = val;
            return this;
        }

        public Builder updatedTimestamp(Long val) {
            updatedTimestamp = val;
            return this;
        }

        public Builder hasNewUpdate(Boolean val) {
            hasNewUpdate = val;
            return this;
        }

        /**
         * Each call makes a new BookingModel, but the details objects passed in are shared, not
         * copied, and get their parent id set as a side effect.
         */
        public BookingModel build() {
            return new BookingModel(this);
        }
    }
    //endregion

}
