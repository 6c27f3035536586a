/*
 * Carries a success flag, an error message and a nested set of three connection strings, and moves
 * them through an Android Parcel. Each class writes its fields in one fixed order in writeToParcel
 * and reads them back in the same order in its Parcel constructor, so the two methods must change
 * together. The outer class writes the nested details as a parcelable and reads them back with
 * that class's loader.
 */
package dk.alririo.tripadvisor.models;

import android.os.Parcel;
import android.os.Parcelable;

public class AzureInfoModel implements Parcelable {

    public boolean success;
    public String errorMessage;
    public  AzureDetails azureDetails;

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The flag is written as one byte, 1 for true and 0 for false.
        dest.writeByte(this.success ? (byte) 1 : (byte) 0);
        dest.writeString(this.errorMessage);
        dest.writeParcelable(this.azureDetails, flags);
    }

    public AzureInfoModel() {
    }

    protected AzureInfoModel(Parcel in) {
        // Any non-zero byte reads back as true.
        this.success = in.readByte() != 0;
        this.errorMessage = in.readString();
        // A null details object written by writeParcelable reads back as null.
        this.azureDetails = in.readParcelable(AzureDetails.class.getClassLoader());
    }

    public static final Parcelable.Creator<AzureInfoModel> CREATOR = new Parcelable.Creator<AzureInfoModel>() {
        @Override
        public AzureInfoModel createFromParcel(Parcel source) {
            return new AzureInfoModel(source);
        }

        @Override
        public AzureInfoModel[] newArray(int size) {
            return new AzureInfoModel[size];
        }
    };

    public static class AzureDetails implements Parcelable {

        public String authority;
        public String androidClientId;
        public String resourceId;

        public AzureDetails() {
        }

        /**
         * Reads authority, client id and resource id in the same order writeToParcel writes them.
         */
        protected AzureDetails(Parcel in) {
            this.authority = in.readString();
            this.androidClientId = in.readString();
            this.resourceId = in.readString();
        }

        @Override
        public int describeContents() {
            return 0;
        }

        @Override
        public void writeToParcel(Parcel dest, int flags) {
            dest.writeString(this.authority);
            dest.writeString(this.androidClientId);
            dest.writeString(this.resourceId);
        }

        public static final Parcelable.Creator<AzureDetails> CREATOR = new Parcelable.Creator<AzureDetails>() {
            @Override
            public AzureDetails createFromParcel(Parcel source) {
                return new AzureDetails(source);
            }

            @Override
            public AzureDetails[] newArray(int size) {
                return new AzureDetails[size];
            }
        };
    }
}
