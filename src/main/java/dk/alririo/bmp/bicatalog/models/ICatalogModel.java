/*
 * Common contract for catalog records: local and server ids, int sync flags, reader and writer
 * group ids, timestamps, a feature id, a name, a description and a JSON key-values string. It also
 * extends Parcelable, so records can travel in Android intents and bundles.
 */
package dk.alririo.bmp.bicatalog.models;

import android.annotation.TargetApi;
import android.os.Build;
import android.os.Parcelable;

import java.util.List;

public interface ICatalogModel extends Parcelable {


	long getId();

	long getServerId();

	int getType();

	int getSortOrder();

	int isUpdated();
    /**
     * May return null: AbstractBmpModel always does, and ItemModel returns its list, which starts
     * as null.
     */
    List<MediaModel> getMedia();
	int isDeleted();

	long getReaderGroupId();

	long getWriterGroupId();

	long getCreatedTimestamp();

	long getUpdatedTimestamp();

	long getLocalUpdatedTimestamp();

	int getFeatureId();

	@TargetApi(Build.VERSION_CODES.DONUT)
	void setFeatureId(int featureId);

	String getJsonData();
	
	String getElementKey();

	String getName();

	String getDescription();

	void setId(long id);

	void setType(int type);

	void setSortOrder(int sortOrder);

	void setUpdated(int isUpdated);

	void setDeleted(int isDeleted);

	void setReaderGroupId(long readerGroupId);

	void setWriterGroupId(long writerGroupId);

	void setCreatedTimestamp(long createdTimestamp);

	void setUpdatedTimestamp(long createdTimestamp);

	void setLocalUpdatedTimestamp(long localUpdatedTimestamp);

	void setJsonData(String jsonData);

	void setElementKey(String elementKey);
	
	void setServerId(long id);

	void setName(String name);

	void setDescription(String desc);

	void setCollapsed(int collapsed);
}
