/*
 * Holds a hotel stay's dates, hotel and city both as a database row and as a Parcelable. The
 * Builder fills only the booking fields; id is generated by the database and parentId is set
 * afterwards through setParentId. writeToParcel and the Parcel constructor carry all eight fields
 * in the same order, so an object passed between components keeps its id and parent.
 */
package dk.alririo.data.bookings.models;

import android.os.Parcel;
import android.os.Parcelable;

import com.j256.ormlite.field.DatabaseField;

/**
 * Booking detail row for a hotel stay, stored through OrmLite and passed between Android
 * components as a Parcelable. At most one row may point at a given parent, since parent_id is
 * unique.
 */
public class HotelReservationDetailsModel implements Parcelable {

    //region Table columns

    @DatabaseField(generatedId = true, columnName = "id", allowGeneratedIdInsert = true)
    private long id;

    @DatabaseField(columnName = "startDate")
    private String startDate;

    @DatabaseField(columnName = "endDate")
    private String endDate;

    @DatabaseField(columnName = "hotelName")
    private String hotelName;

    @DatabaseField(columnName = "hotelId")
    private long hotelId;

    @DatabaseField(columnName = "cityName")
    private String cityName;

    /**
     * cityId is a boxed Long so it can be null, unlike hotelId, which defaults to 0.
     */
    @DatabaseField(columnName = "cityId")
    private Long cityId;

    @DatabaseField(unique = true, columnName = "parent_id")
    private long parentId;

    //endregion

    public HotelReservationDetailsModel() {

    }

    //region Accessors & Mutators

    public String getStartDate() {
        return startDate;
    }

    public String getEndDate() {
        return endDate;
    }

    public String getHotelName() {
        return hotelName;
    }

    public String getCityName() {
        return cityName;
    }

    /**
     * The Builder does not set parentId, so a built object holds 0 here until this is called.
     */
    public void setParentId(long parentId) {
        this.parentId = parentId;
    }

    //endregion

    //region HotelReservationDetailsModel.Builder

    private HotelReservationDetailsModel(Builder builder) {
        // id and parentId are not taken from the builder; id stays 0 until the database assigns
        // one.
        startDate = builder.startDate;
        endDate = builder.endDate;
        hotelName = builder.hotelName;
        hotelId = builder.hotelId;
        cityName = builder.cityName;
        cityId = builder.cityId;
    }

    public static Builder newBuilder() {
        return new Builder();
    }

    /**
     * Every setter returns the same builder so calls chain, e.g.
     * newBuilder().hotelName(n).cityId(null).build().
     */
    public static final class Builder {
        private String startDate;
        private String endDate;
        private String hotelName;
        private long hotelId;
        private String cityName;
        private Long cityId;

        private Builder() {
        }

        public Builder startDate(String val) {
            startDate = val;
            return this;
        }

        public Builder endDate(String val) {
            endDate = val;
            return this;
        }

        public Builder hotelName(String val) {
            hotelName = val;
            return this;
        }

        public Builder hotelId(long val) {
            hotelId = val;
            return this;
        }

        public Builder cityName(String val) {
            cityName = val;
            return this;
        }

        public Builder cityId(Long val) {
            cityId = val;
            return this;
        }

        /**
         * Each call makes a new model from the builder's current values, so one builder can
         * produce several.
         */
        public HotelReservationDetailsModel build() {
            return new HotelReservationDetailsModel(this);
        }
    }

    //endregion

    //region Parcelable- implemetation

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The Parcel constructor reads in this same order, so a new field must be added at the
        // same place in both.
        dest.writeLong(this.id);
        dest.writeString(this.startDate);
        dest.writeString(this.endDate);
        dest.writeString(this.hotelName);
        dest.writeLong(this.hotelId);
        dest.writeString(this.cityName);
        // writeValue stores a type tag before the value and accepts null, which writeLong cannot;
        // readValue below reads it back as a Long or null.
        dest.writeValue(this.cityId);
        dest.writeLong(this.parentId);
    }

    protected HotelReservationDetailsModel(Parcel in) {
        this.id = in.readLong();
        this.startDate = in.readString();
        this.endDate = in.readString();
        this.hotelName = in.readString();
        this.hotelId = in.readLong();
        this.cityName = in.readString();
        // Long's class loader is enough because the value is a boxed Long or null.
        this.cityId = (Long) in.readValue(Long.class.getClassLoader());
        this.parentId = in.readLong();
    }

    public static final Creator<HotelReservationDetailsModel> CREATOR = new Creator<HotelReservationDetailsModel>() {
        @Override
        public HotelReservationDetailsModel createFromParcel(Parcel source) {
            return new HotelReservationDetailsModel(source);
        }

        @Override
        public HotelReservationDetailsModel[] newArray(int size) {
            return new HotelReservationDetailsModel[size];
        }
    };

    //endregion

}
