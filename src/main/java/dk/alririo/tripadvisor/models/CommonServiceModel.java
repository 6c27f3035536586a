/*
 * A service model with no fields of its own; it inherits parcel writing from ServiceModel and
 * supplies the Creator that restores it as this type.
 */
package dk.alririo.tripadvisor.models;

import android.os.Parcel;
import android.os.Parcelable;

public class CommonServiceModel extends ServiceModel {

    @Override
    public int describeContents() {
        return 0;
    }

    public CommonServiceModel() {
    }

    /**
     * Reads only what the superclass wrote, matching the inherited writeToParcel.
     */
    protected CommonServiceModel(Parcel in) {
        super(in);
    }

    public static final Parcelable.Creator<CommonServiceModel> CREATOR = new Parcelable.Creator<CommonServiceModel>() {
        @Override
        public CommonServiceModel createFromParcel(Parcel source) {
            return new CommonServiceModel(source);
        }

        @Override
        public CommonServiceModel[] newArray(int size) {
            return new CommonServiceModel[size];
        }
    };
}
