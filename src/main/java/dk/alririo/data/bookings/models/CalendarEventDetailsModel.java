/*
 * Carries a calendar event's title, description and location as a Parcelable so it can travel in
 * Intents or Bundles. writeToParcel and the Parcel constructor handle the three strings in the
 * same order, which CREATOR relies on. Changing one without the other would mix up the fields.
 */
package dk.alririo.data.bookings.models;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * Details of a device calendar event shown among the bookings; never stored in the database.
 */
public class CalendarEventDetailsModel implements Parcelable {

    private String title;
    private String description;
    private String location;

    public CalendarEventDetailsModel(String title, String description, String location) {
        this.title = title;
        this.description = description;
        this.location = location;
    }

    public String getTitle() {
        return title;
    }

    public String getLocation() {
        return location;
    }

    @Override
    public int describeContents() {
        // No file descriptors are written, so no content flags are reported.
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The Parcel constructor reads the fields back in this same order: title, description,
        // location.
        dest.writeString(this.title);
        dest.writeString(this.description);
        dest.writeString(this.location);
    }

    protected CalendarEventDetailsModel(Parcel in) {
        this.title = in.readString();
        this.description = in.readString();
        this.location = in.readString();
    }

    public static final Creator<CalendarEventDetailsModel> CREATOR = new Creator<CalendarEventDetailsModel>() {
        @Override
        public CalendarEventDetailsModel createFromParcel(Parcel source) {
            return new CalendarEventDetailsModel(source);
        }

        @Override
        public CalendarEventDetailsModel[] newArray(int size) {
            return new CalendarEventDetailsModel[size];
        }
    };
}
