/*
 * A service model that also holds a list of opening-hour strings, which are parceled after the
 * superclass fields.
 */
package dk.alririo.tripadvisor.models;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.List;

public class OfficeModel extends ServiceModel {

    public OfficeModel() {
    }

    /**
     * Within this class it is set only by the Parcel constructor, so an office built with the
     * no-argument constructor returns null.
     */
    private List<String> openingHours;

    public List<String> getOpeningHours() {
        return openingHours;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        super.writeToParcel(dest, flags);
        dest.writeStringList(this.openingHours);
    }

    protected OfficeModel(Parcel in) {
        super(in);
        // Pairs with writeStringList; a null list written there comes back as null.
        this.openingHours = in.createStringArrayList();
    }

    public static final Parcelable.Creator<OfficeModel> CREATOR = new Parcelable.Creator<OfficeModel>() {
        @Override
        public OfficeModel createFromParcel(Parcel source) {
            return new OfficeModel(source);
        }

        @Override
        public OfficeModel[] newArray(int size) {
            return new OfficeModel[size];
        }
    };
}
