/*
 * Adds a star rating and a hotel reservation to the ServiceModel fields. writeToParcel writes the
 * base fields first, then the rating, then the reservation. The Parcel constructor reads them back
 * in that order through super(in), so the two sides must stay in step.
 */
package dk.alririo.tripadvisor.models;

import android.os.Parcel;
import android.os.Parcelable;

import dk.alririo.data.bookings.models.HotelReservationDetailsModel;

/**
 * Hotel service with its official star rating; its booking details are the hotel reservation,
 * written after the fields of the ServiceModel base.
 */
public class HotelModel extends ServiceModel {

    private float officialRating;

    private HotelReservationDetailsModel reservationDetails;

    public HotelModel() {
    }

    public float getOfficialRating() {
        return officialRating;
    }

    @Override
    public HotelReservationDetailsModel getBookingDetails() {
        return reservationDetails;
    }

    public void setReservationDetails(HotelReservationDetailsModel reservationDetails) {
        this.reservationDetails = reservationDetails;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        super.writeToParcel(dest, flags);
        dest.writeFloat(this.officialRating);
        dest.writeParcelable(this.reservationDetails, flags);
    }

    protected HotelModel(Parcel in) {
        super(in);
        this.officialRating = in.readFloat();
        // A null reservation is read back as null. The class loader lets the parcel find the
        // reservation's CREATOR.
        this.reservationDetails = in.readParcelable(HotelReservationDetailsModel.class.getClassLoader());
    }

    public static final Parcelable.Creator<HotelModel> CREATOR = new Parcelable.Creator<HotelModel>() {
        @Override
        public HotelModel createFromParcel(Parcel source) {
            return new HotelModel(source);
        }

        @Override
        public HotelModel[] newArray(int size) {
            return new HotelModel[size];
        }
    };
}
