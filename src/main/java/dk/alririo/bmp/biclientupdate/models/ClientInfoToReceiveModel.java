/*
 * Holds the version answer from the update service: required and recommended version strings and
 * an update link, any of which may be null. Parcelable support lets the model travel in a Bundle
 * or Intent; the parcel constructor and CREATOR rebuild it in the order writeToParcel writes.
 */
package dk.alririo.bmp.biclientupdate.models;

import android.os.Parcel;
import android.os.Parcelable;

public class ClientInfoToReceiveModel implements Parcelable{


    private String requiredVersion;
    private String recommendedVersion;
    private String updateLink;

    public ClientInfoToReceiveModel(){}

    public ClientInfoToReceiveModel(Parcel source){
        // Reads must follow writeToParcel's order (required, recommended, link); swapping any pair
        // would silently exchange the values.
        this.requiredVersion = source.readString();
        this.recommendedVersion = source.readString();
        this.updateLink = source.readString();
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(requiredVersion);
        dest.writeString(recommendedVersion);
        dest.writeString(updateLink);
    }

    @Override
    public int describeContents() {
        // No file descriptors are written, so no content flags are reported.
        return 0;
    }

   public static final Creator<ClientInfoToReceiveModel> CREATOR = new Creator<ClientInfoToReceiveModel>() {
       @Override
       public ClientInfoToReceiveModel createFromParcel(Parcel source) {
           return new ClientInfoToReceiveModel(source);
       }

       @Override
       public ClientInfoToReceiveModel[] newArray(int size) {
           return new ClientInfoToReceiveModel[size];
       }
   };

    public void setRecommendedVersion(String recommendedVersion){
        this.recommendedVersion = recommendedVersion;
    }

    public void setRequiredVersion(String requiredVersion){
        this.requiredVersion = requiredVersion;
    }

    public void setUpdateLink(String updateLink){
        this.updateLink = updateLink;
    }

    public String getRecommendedVersion() {
        return recommendedVersion;
    }
    public String getRequiredVersion() {
        return requiredVersion;
    }
    public String getUpdateLink() {
        return updateLink;
    }
}
