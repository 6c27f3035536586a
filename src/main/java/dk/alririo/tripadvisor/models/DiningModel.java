/*
 * A service model whose booking details can be any Parcelable; they are written to the parcel
 * after the superclass fields.
 */
package dk.alririo.tripadvisor.models;

import android.os.Parcel;
import android.os.Parcelable;

import dk.alririo.data.bookings.models.HotelReservationDetailsModel;

public class DiningModel extends ServiceModel {

    public DiningModel() {
    }

    /**
     * Typed as plain Parcelable, so any parcelable details object can be stored and then returned
     * from getBookingDetails.
     */
    private Parcelable reservationDetails;
    private float price;

    @Override
    public Parcelable getBookingDetails() {
        return reservationDetails;
    }

    public void setReservationDetails(Parcelable reservationDetails) {
        this.reservationDetails = reservationDetails;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        super.writeToParcel(dest, flags);
        dest.writeParcelable(this.reservationDetails, flags);
    }

    /**
     * Reads the superclass fields first, matching writeToParcel, and then the details.
     */
    protected DiningModel(Parcel in) {
        super(in);
        // The details are read with the class loader of HotelReservationDetailsModel, which must
        // be able to load the class name the parcel recorded.
        this.reservationDetails = in.readParcelable(HotelReservationDetailsModel.class.getClassLoader());
    }

    public static final Parcelable.Creator<DiningModel> CREATOR = new Parcelable.Creator<DiningModel>() {
        @Override
        public DiningModel createFromParcel(Parcel source) {
            return new DiningModel(source);
        }

        @Override
        public DiningModel[] newArray(int size) {
            return new DiningModel[size];
        }
    };

    public float getPrice() {
        return price;
    }
}
