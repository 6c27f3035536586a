/*
 * Holds one help entry and passes it between components as a Parcelable. writeToParcel writes id,
 * title and description, and the Parcel constructor reads them back in that order, so both sides
 * must change together.
 */
package dk.alririo.tripadvisor.models;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * One help entry: a child tag of a city's HELP tag, with its name as title.
 */
public class HelpModelItem implements Parcelable {

    /**
     * Parceled along with the other fields, though no getter here returns it.
     */
    private long id;
    private String title;
    private String description;

    public HelpModelItem(long id, String title, String description) {
        this.id = id;
        this.title = title;
        this.description = description;
    }

    public String getTitle() {
        return title;
    }

    public String getDescription() {
        return description;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeLong(this.id);
        dest.writeString(this.title);
        dest.writeString(this.description);
    }

    protected HelpModelItem(Parcel in) {
        this.id = in.readLong();
        this.title = in.readString();
        this.description = in.readString();
    }

    /**
     * Used by Android to rebuild single items and arrays of items from a parcel.
     */
    public static final Creator<HelpModelItem> CREATOR = new Creator<HelpModelItem>() {
        @Override
        public HelpModelItem createFromParcel(Parcel source) {
            return new HelpModelItem(source);
        }

        @Override
        public HelpModelItem[] newArray(int size) {
            return new HelpModelItem[size];
        }
    };
}
