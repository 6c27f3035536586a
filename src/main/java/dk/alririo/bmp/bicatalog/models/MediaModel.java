/*
 * A media record: the shared catalog fields plus size, download and upload flags, a checksum, type
 * and file details, and two URLs. All string fields start as empty strings, so getters return ""
 * rather than null until a value is set or read from a Parcel. The Parcel constructor and
 * writeToParcel must list the extra fields in the same order after the base block. Two enums give
 * upload kinds with fixed int codes and media formats.
 */
package dk.alririo.bmp.bicatalog.models;

import android.net.Uri;
import android.os.Parcel;
import android.os.Parcelable;

import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

@DatabaseTable(tableName = MediaModel.TABLE_NAME)
public class MediaModel extends AbstractBmpModel {
    public final static String TABLE_NAME = "BIMediaModel";

    /**
     * Column names for the media-only fields, used in the annotations below and available for
     * queries.
     */
    public final static String SIZE_COLUMN = "size";
    public final static String IS_DOWNLOADED_COLUMN = "is_downloaded";
    public final static String IS_UPLOADED_COLUMN = "is_uploaded";
    public final static String BINARY_CHECK_SUM_COLUMN = "binarychecksum";
    public final static String MEDIA_TYPE_COLUMN = "mmedia_type";
    public static final String MIME_TYPE_COLUMN = "mime_type";
    public final static String FILENAME_COLUMN = "filename";
    public final static String CONTENT_URL_COLUMN = "content_url";
    public final static String DOWNLOAD_URL_COLUMN = "download_url";

    @DatabaseField(columnName = SIZE_COLUMN)
    protected long size = 0;
    /**
     * isDownloaded and isUploaded are int flags that start at 0 for a new record;
     * MediaModelDeserializer never sets them.
     */
    @DatabaseField(columnName = IS_DOWNLOADED_COLUMN)
    protected int isDownloaded = 0;
    @DatabaseField(columnName = IS_UPLOADED_COLUMN)
    protected int isUploaded = 0;
    /**
     * The checksum defaults to "" and is filled by MediaModelDeserializer from the binarychecksum
     * key.
     */
    @DatabaseField(columnName = BINARY_CHECK_SUM_COLUMN)
    protected String binarychecksum = "";
    @DatabaseField(columnName = MEDIA_TYPE_COLUMN)
    protected String mediaType = "";
    @DatabaseField(columnName = MIME_TYPE_COLUMN)
    protected String mimeType = "";
    @DatabaseField(columnName = FILENAME_COLUMN)
    protected String filename = "";
    @DatabaseField(columnName = CONTENT_URL_COLUMN)
    protected String contentURL = "";
    @DatabaseField(columnName = DOWNLOAD_URL_COLUMN)
    protected String downloadURL = "";

    /**
     * Has no database column, so it survives only in memory and through the Parcel.
     */
    protected String uploadMediaUri = "";

    public static final Parcelable.Creator<MediaModel> CREATOR = new Parcelable.Creator<MediaModel>() {

        public MediaModel createFromParcel(Parcel source) {
            return new MediaModel(source);
        }

        public MediaModel[] newArray(int size) {
            return new MediaModel[size];
        }

    };

    public MediaModel() {
        super();
    }

    /**
     * Reads the base block first, then size, the two flags and seven strings in writeToParcel's
     * order; a mismatch shifts every later field.
     */
    public MediaModel(Parcel in) {
        super(in);
        size = in.readLong();
        isDownloaded = in.readInt();
        isUploaded = in.readInt();
        binarychecksum = in.readString();
        contentURL = in.readString();
        downloadURL = in.readString();
        uploadMediaUri = in.readString();
        mediaType = in.readString();
        mimeType = in.readString();
        filename = in.readString();
    }

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * Appends after the base block. A new field must be written here and read at the same position
     * in the Parcel constructor.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        super.writeToParcel(dest, flags);
        dest.writeLong(size);
        dest.writeInt(isDownloaded);
        dest.writeInt(isUploaded);
        dest.writeString(binarychecksum);
        dest.writeString(contentURL);
        dest.writeString(downloadURL);
        dest.writeString(uploadMediaUri);
        dest.writeString(mediaType);
        dest.writeString(mimeType);
        dest.writeString(filename);
    }

    public long getSize() {
        return this.size;
    }

    public void setSize(long size) {
        this.size = size;
    }

    public int isDownloaded() {
        return this.isDownloaded;
    }

    public void setDownloaded(int isDownloaded) {
        this.isDownloaded = isDownloaded;
    }

    public int isUploaded() {
        return this.isUploaded;
    }

    public void setUploaded(int isUploaded) {
        this.isUploaded = isUploaded;
    }

    public String getBinarychecksum() {
        return this.binarychecksum;
    }

    public void setBinarychecksum(String binarychecksum) {
        this.binarychecksum = binarychecksum;
    }

    public String getContentURL() {
        return this.contentURL;
    }

    public void setContentURL(String contentURL) {
        this.contentURL = contentURL;
    }

    public String getDownloadURL() {
        return this.downloadURL;
    }

    public void setDownloadURL(String downloadURL) {
        this.downloadURL = downloadURL;
    }

    public String getUploadMediaUri() {
        return this.uploadMediaUri;
    }

    public void setUploadMediaUri(String uploadMediaUri) {
        this.uploadMediaUri = uploadMediaUri;
    }

    public String getMediaType() {
        return this.mediaType;
    }

    public void setMediaType(String mediaType) {
        this.mediaType = mediaType;
    }

    public String getMimeType() {
        return this.mimeType;
    }

    public void setMimeType(String mimeType) {
        this.mimeType = mimeType;
    }

    public void setFilename(String filename) {
        this.filename = filename;
    }

    public String getFilename() {
        return this.filename;
    }

    public String getFilePath() {
        if (this.contentURL != null && !this.contentURL.isEmpty())
            return Uri.parse(this.contentURL).getPath();
        return "";
    }

    /**
     * Maps upload kinds to fixed int codes, so the value can be stored or sent as a number that
     * does not depend on declaration order.
     */
    public enum MediaUploadType {
        GALLERY_ELEMENT(0), CONTACT_PICTURE(1);

        private int type;

        MediaUploadType(int _type) {
            this.type = _type;
        }

        public int getType() {
            return this.type;
        }

        /**
         * Scans every constant for a matching code: 1 gives CONTACT_PICTURE, and an unknown code
         * such as 2 throws IllegalArgumentException.
         */
        public static MediaUploadType forValue(int type) throws IllegalArgumentException {

            MediaUploadType[] values = values();
            for (MediaUploadType t : values)
                if (t.getType() == type)
                    return t;

            throw new IllegalArgumentException("there is no MediaUploadType for the provided type");
        }

    }

    /**
     * Has no explicit codes, so ordinal() and name() are its only built-in conversions. Inserting
     * a constant shifts the ordinals of those after it.
     */
    public enum MediaType {
        MEDIA_MP4,
        MEDIA_MP3,
        MEDIA_3GP,
        MEDIA_AVI,
        MEDIA_JPG,
        MEDIA_PNG,
        MEDIA_PDF,
        MEDIA_DOC,
        MEDIA_DOCX,
        MEDIA_MPEG,
        RSS_MEDIA;
    }
}
