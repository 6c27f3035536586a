/*
 * Holds a latitude and longitude pair and parcels them as two doubles, lat first, then lng, read
 * back in that same order.
 */
package dk.alririo.tripadvisor.models;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * Latitude and longitude of a place, as the catalog and the place search give them.
 */
public class Location implements Parcelable {

    /**
     * The only constructor reads from a Parcel, so within this class a Location gets its values
     * only when it is rebuilt from a parcel.
     */
    private double lat;
    private double lng;

    public double getLat() {
        return lat;
    }

    public double getLng() {
        return lng;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeDouble(this.lat);
        dest.writeDouble(this.lng);
    }

    protected Location(Parcel in) {
        this.lat = in.readDouble();
        this.lng = in.readDouble();
    }

    /**
     * Lets Android rebuild Location objects and arrays from a parcel.
     */
    public static final Creator<Location> CREATOR = new Creator<Location>() {
        @Override
        public Location createFromParcel(Parcel source) {
            return new Location(source);
        }

        @Override
        public Location[] newArray(int size) {
            return new Location[size];
        }
    };
}
