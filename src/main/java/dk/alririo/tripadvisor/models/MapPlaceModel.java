/*
 * Turns a service model into a map marker record holding an id, title, address, reservation flag,
 * coordinates and place type, and keeps the service model itself. The constructor copies these
 * values once, so later changes to the service model do not show up in the copied fields. Equality
 * uses the id, the coordinates and the type, and the Parcel methods write and read the fields in
 * one shared order.
 */
package dk.alririo.tripadvisor.models;

import android.os.Parcel;
import android.os.Parcelable;
import android.support.annotation.Nullable;

import com.google.android.gms.maps.model.LatLng;

public class MapPlaceModel implements Parcelable {

    /**
     * Checks the subclass in a fixed order and falls back to HOTEL for any other type, including
     * CommonServiceModel and null; FLIGHT is never returned here.
     */
    public static MapPlaceType getType(ServiceModel serviceModel){
        if (serviceModel instanceof HotelModel){
            return MapPlaceType.HOTEL;
        }else if (serviceModel instanceof DiningModel){
            return MapPlaceType.RESTAURANT;
        }else if (serviceModel instanceof CarRentalModel){
            return MapPlaceType.CAR_RENTAL;
        }else if (serviceModel instanceof OfficeModel){
            return MapPlaceType.OFFICE;
        }

        return MapPlaceType.HOTEL;
    }

    private long id;
    private String title;
    private String address;
    private boolean hasReservation;
    private LatLng location;
    private MapPlaceType entityType;
    private ServiceModel serviceModel;

    public MapPlaceModel(ServiceModel serviceModel) {
        this.id = serviceModel.getIdentifier();
        this.title = serviceModel.getName();
        this.address = serviceModel.getAddress();
        this.hasReservation = serviceModel.hasReservation();
        Location locationModel = serviceModel.getLocation();
        // Without a location the coordinates stay null, and getLocation reports them as nullable.
        if (locationModel != null) {
            this.location = new LatLng(locationModel.getLat(), locationModel.getLng());
        }
        entityType = getType(serviceModel);
        this.serviceModel =  serviceModel;
    }

    public String getTitle() {
        return title;
    }

    public String getAddress() {
        return address;
    }

    public boolean hasReservation() {
        return hasReservation;
    }

    public @Nullable
    LatLng getLocation() {
        return location;
    }

    public MapPlaceType getEntityType() {
        return entityType;
    }

    public ServiceModel getServiceModel() {
        return serviceModel;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;
        MapPlaceModel that = (MapPlaceModel) o;
        // Title, address, reservation flag and the service model play no part, so two markers with
        // the same id, spot and type are equal.
        return id == that.id
                && (location != null ? location.equals(that.location) : that.location == null)
                && entityType == that.entityType;
    }

    @Override
    public int hashCode() {
        int result = (int) (id ^ (id >>> 32));
        result = 31 * result + (location != null ? location.hashCode() : 0);
        result = 31 * result + entityType.hashCode();
        return result;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeLong(this.id);
        dest.writeString(this.title);
        dest.writeString(this.address);
        dest.writeParcelable(this.location, flags);
        // The type is sent as its ordinal, or -1 for null, and read back through values():
        // RESTAURANT goes out as 1 and returns as values()[1]. Reordering the enum constants
        // therefore changes what the numbers mean.
        dest.writeInt(this.entityType == null ? -1 : this.entityType.ordinal());
        dest.writeByte(this.hasReservation ? (byte) 1 : (byte) 0);
        // writeParcelable records the concrete class name, so the service model comes back as its
        // own subclass.
        dest.writeParcelable(this.serviceModel, flags);
    }

    protected MapPlaceModel(Parcel in) {
        this.id = in.readLong();
        this.title = in.readString();
        this.address = in.readString();
        this.location = in.readParcelable(LatLng.class.getClassLoader());
        int tmpEntityType = in.readInt();
        this.entityType = tmpEntityType == -1 ? null : MapPlaceType.values()[tmpEntityType];
        this.hasReservation = in.readByte() != 0;
        this.serviceModel = in.readParcelable(ServiceModel.class.getClassLoader());
    }

    public static final Parcelable.Creator<MapPlaceModel> CREATOR = new Parcelable.Creator<MapPlaceModel>() {
        @Override
        public MapPlaceModel createFromParcel(Parcel source) {
            return new MapPlaceModel(source);
        }

        @Override
        public MapPlaceModel[] newArray(int size) {
            return new MapPlaceModel[size];
        }
    };


    public enum MapPlaceType {
        HOTEL, RESTAURANT, FLIGHT, CAR_RENTAL, OFFICE;
    }
}
