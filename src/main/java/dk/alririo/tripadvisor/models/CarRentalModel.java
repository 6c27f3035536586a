/*
 * A service model that also carries car rental details, which are parceled after the fields the
 * superclass writes.
 */
package dk.alririo.tripadvisor.models;

import android.os.Parcel;
import android.os.Parcelable;

import dk.alririo.data.bookings.models.CarRentalDetailsModel;

public class CarRentalModel extends ServiceModel {

    public CarRentalModel() {
    }

    private CarRentalDetailsModel carRentalDetails;

    /**
     * Returns the details set through the setter or read from a parcel, and null otherwise.
     */
    @Override
    public CarRentalDetailsModel getBookingDetails() {
        return carRentalDetails;
    }

    public void setCarRentalDetails(CarRentalDetailsModel carRentalDetails) {
        this.carRentalDetails = carRentalDetails;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The superclass fields go first because the Parcel constructor calls super(in) before it
        // reads the details, and both sides must consume the same order.
        super.writeToParcel(dest, flags);
        dest.writeParcelable(this.carRentalDetails, flags);
    }

    protected CarRentalModel(Parcel in) {
        super(in);
        this.carRentalDetails = in.readParcelable(CarRentalDetailsModel.class.getClassLoader());
    }

    public static final Parcelable.Creator<CarRentalModel> CREATOR = new Parcelable.Creator<CarRentalModel>() {
        @Override
        public CarRentalModel createFromParcel(Parcel source) {
            return new CarRentalModel(source);
        }

        @Override
        public CarRentalModel[] newArray(int size) {
            return new CarRentalModel[size];
        }
    };
}
