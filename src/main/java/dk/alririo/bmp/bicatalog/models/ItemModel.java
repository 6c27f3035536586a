/*
 * A catalog item row that adds an optional list of media records to the shared model fields. The
 * media list and the icon id have no database columns, so they exist only in memory and, for
 * media, in the Parcel. The media helpers create the list lazily and return null instead of
 * throwing for an index past the end. fillFromJson reads sortOrder only when the server version
 * constant is v1.5.
 */
package dk.alririo.bmp.bicatalog.models;

import android.os.Parcel;
import android.os.Parcelable;

import com.j256.ormlite.table.DatabaseTable;

import dk.alririo.bmp.bicore.BmpConstants;
import dk.alririo.bmp.bicore.config.BMPServerVersion;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

@DatabaseTable(tableName = ItemModel.TABLE_NAME)
public class ItemModel extends AbstractBmpModel  {
    public final static String TABLE_NAME = "BIItemModel";
    /**
     * Transient and neither stored nor parceled, so the icon id is lost whenever the item is
     * rebuilt from a Parcel or from the database.
     */
    private transient int iconResourceId;
    private int bmpServerVersion = 1;
    private List<MediaModel> media;

    public static final Parcelable.Creator<ItemModel> CREATOR = new Parcelable.Creator<ItemModel>() {

        public ItemModel[] newArray(int size) {
            return new ItemModel[size];
        }
        
        public ItemModel createFromParcel(Parcel source) {
            return new ItemModel(source);
        }
    };

    public ItemModel() {
        super();
    }
    
    /**
     * Reads the base fields first, then type, sortOrder, jsonData and the media list, matching
     * writeToParcel. A null list is written as length -1 and comes back as null.
     */
    public ItemModel(Parcel in) {
        super(in);
        type = in.readInt();
        sortOrder = in.readInt();
        jsonData = in.readString();
        if(media == null){
            media = in.createTypedArrayList(MediaModel.CREATOR);
        } else {
            in.readTypedList(media, MediaModel.CREATOR);
        }
    }
    
    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        super.writeToParcel(dest, flags);
        dest.writeInt(type);
        dest.writeInt(sortOrder);
        dest.writeString(jsonData);
        dest.writeTypedList(media);
    }
    
    public int getIconResourceId() {
        return iconResourceId;
    }

    public ItemModel setIconResourceId(int iconResourceId) {
        this.iconResourceId = iconResourceId;
        return this;
    }

    // METHODS FOR MEDIA
    public void addMediaAll(List<MediaModel> mediaModels) {
        // Copies the given list when creating it, so later changes to the argument do not show up
        // here.
        if (media == null) {
            media = new ArrayList<MediaModel>(mediaModels);
        } else {
            media.addAll(mediaModels);
        }
    }

    public void addMedia(MediaModel mediaModel) {
        if (this.media == null) {
            this.media = new ArrayList<MediaModel>();
        }
        this.media.add(mediaModel);
    }

    public MediaModel getMedia(int index) {
        // With two media, index 1 returns the second one and index 2 returns null.
        if (this.media != null && this.media.size() > index) {
            return this.media.get(index);
        }
        return null;
    }

    public MediaModel removeMedia(int index) {
        if (this.media != null && this.media.size() > index) {
            return this.media.remove(index);
        }
        return null;
    }

    public int getMediaSize() {
        return this.media != null ? this.media.size() : 0;
    }

    @Override
    public List<MediaModel> getMedia() {
        return this.media;
    }




    @Override
    public void fillFromJson(JSONObject entityObject) throws JSONException {
        super.fillFromJson(entityObject);
        if(BmpConstants.BMP_SERVER_VERSION == BMPServerVersion.BMP_SERVER_V_1_5){
            if (entityObject.has("sortOrder"))
                this.setSortOrder(entityObject.getInt("sortOrder"));
        }
    }


}
