/*
 * Holds the shared data of a bookable service (name, description, numeric id, optional address,
 * location, image, website and phone, place id, rating and a reservation flag) behind read-only
 * getters for the location-model interface. It moves across process or component boundaries
 * through writeToParcel and the matching Parcel constructor, which must read fields in exactly the
 * order they are written. Equality and hashing depend only on the concrete class, identifier and
 * name.
 */
package dk.alririo.tripadvisor.models;

import android.os.Parcel;
import android.os.Parcelable;
import android.support.annotation.Nullable;

/**
 * Concrete subclasses reuse the Parcel constructor and writeToParcel, so any field they add must
 * be written and read after these base fields to keep the stream aligned.
 */
public abstract class ServiceModel implements ILocationModel {

    /**
     * Starts at 0 until setIdentifier is called, so unsaved instances of the same class with equal
     * names compare equal.
     */
    private long identifier = 0;
    private String name;
    private String description;
    @Nullable
    private String address;
    @Nullable
    private Location location;
    @Nullable
    private String imageURL;
    private String placeId;
    @Nullable
    private String website;
    @Nullable
    private String phoneNumber;
    private float rating;
    private boolean hasReservation;

    public ServiceModel() {
    }

    /**
     * Reads fields in the same order writeToParcel writes them; reordering either side shifts
     * every later value, for example putting the description into name.
     */
    protected ServiceModel(Parcel in) {
        name = in.readString();
        description = in.readString();
        identifier = in.readLong();
        address = in.readString();
        location = in.readParcelable(Location.class.getClassLoader());
        imageURL = in.readString();
        placeId = in.readString();
        website = in.readString();
        phoneNumber = in.readString();
        hasReservation = in.readByte() != 0;
        rating = in.readFloat();
    }

    @Override
    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    @Override
    public String getDescription() {
        return description;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    @Override
    public long getIdentifier() {
        return identifier;
    }

    public void setIdentifier(long identifier) {
        this.identifier = identifier;
    }

    @Nullable
    @Override
    public String getAddress() {
        return address;
    }

    @Nullable
    @Override
    public Location getLocation() {
        return location;
    }

    /**
     * Callers check this before using getLocation, which is null whenever no location was set or
     * parceled.
     */
    @Override
    public boolean hasLocation() {
        return location != null;
    }

    @Nullable
    @Override
    public String getImageURL() {
        return imageURL;
    }

    public String getPlaceId() {
        return placeId;
    }

    @Nullable
    @Override
    public String getWebsite() {
        return website;
    }

    @Nullable
    @Override
    public String getPhoneNumber() {
        return phoneNumber;
    }

    public float getRating() {
        return rating;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * rating is written last as a float, so the Parcel constructor must read it last with
     * readFloat.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(name);
        dest.writeString(description);
        dest.writeLong(identifier);
        dest.writeString(address);
        dest.writeParcelable(location, flags);
        dest.writeString(imageURL);
        dest.writeString(placeId);
        dest.writeString(website);
        dest.writeString(phoneNumber);
        dest.writeByte((byte) (hasReservation ? 1 : 0));
        dest.writeFloat(rating);
    }

    public void setHasReservation(boolean hasReservation) {
        this.hasReservation = hasReservation;
    }

    public boolean hasReservation(){
        return hasReservation;
    }

    public Parcelable getBookingDetails() {
        return null;
    }

    /**
     * Two services are equal only if they are the same runtime class and share identifier and name
     * (both names null also matches); all other fields are ignored.
     */
    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;

        ServiceModel that = (ServiceModel) o;

        if (identifier != that.identifier) return false;
        return name != null ? name.equals(that.name) : that.name == null;

    }

    /**
     * Uses the same two fields as equals; for name "Spa" and identifier 5 the result is 31 *
     * "Spa".hashCode() + 5, since 5 ^ (5 >>> 32) is 5.
     */
    @Override
    public int hashCode() {
        int result = name != null ? name.hashCode() : 0;
        result = 31 * result + (int) (identifier ^ (identifier >>> 32));
        return result;
    }
}
