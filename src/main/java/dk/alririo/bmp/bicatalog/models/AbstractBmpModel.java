/*
 * Base for catalog records that are stored as ORMLite rows and passed between Android components
 * as Parcels. It holds the columns every record shares: a local generated id and a unique server
 * id, sync flags, group ids, timestamps, and a JSON string of extra key values. getElementKeyModel
 * parses that string into a typed object and caches it; once the caller has edited the object,
 * saveElementKeyModel merges it back into the string. fillFromJson loads fields from a server
 * entity, and writeToParcel and the Parcel constructor must keep the same field order.
 */
package dk.alririo.bmp.bicatalog.models;

import android.os.Parcel;
import android.provider.BaseColumns;
import android.text.TextUtils;

import com.google.gson.Gson;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParseException;
import com.google.gson.JsonParser;
import com.j256.ormlite.field.DatabaseField;

import java.util.List;
import java.util.Map;
import java.util.Set;

import org.json.JSONException;
import org.json.JSONObject;

abstract public class AbstractBmpModel implements ICatalogModel {

	public final static String ID_COLUMN = BaseColumns._ID;
	public final static String SERVER_ID_COLUMN = "server_id";
	public final static String NAME_COLUMN = "name";
	public final static String ELEMENT_KEY_COLUMN = "element_key";
	public final static String FEATURE_ID_COLUMN = "feature_id";
	public final static String DESCRIPTION_COLUMN = "desc";
	public final static String TYPE_COLUMN = "type";
	public final static String SORT_ORDER_COLUMN = "sort_order";
	public final static String IS_UPDATED_COLUMN = "is_updated";
	public final static String IS_DELETED_COLUMN = "is_deleted";
	public final static String READER_GROUP_ID_COLUMN = "reader_group_id";
	public final static String WRITER_GROUP_ID_COLUMN = "writer_group_id";
	public final static String JSON_DATA_COLUMN = "json_data";
	public final static String CREATED_TIMESTAMP_COLUMN = "created_timestamp";
	public final static String LEVELS_UPDATED_COLUMN = "levels_updated";
	public final static String LOCAL_UPDATED_TIMESTAMP_COLUMN = "local_updated_timestamp";
	public final static String UPDATED_TIMESTAMP_COLUMN = "updated_timestamp";


	/**
	 * Local row key that the database assigns on insert; it is separate from serverId.
	 */
	@DatabaseField(columnName = ID_COLUMN, generatedId = true)
	protected long id;

	/**
	 * The column is unique, so the table holds at most one row per server id value.
	 */
	@DatabaseField(columnName = SERVER_ID_COLUMN, unique = true, canBeNull = false)
	protected long serverId = 0;
    
    @DatabaseField(columnName = WRITER_GROUP_ID_COLUMN)
    protected long writerGroupId;

    @DatabaseField(columnName = READER_GROUP_ID_COLUMN)
    protected long readerGroupId;
    
    @DatabaseField(columnName = CREATED_TIMESTAMP_COLUMN)
    protected long createdTimestamp;
	
	@DatabaseField(columnName = NAME_COLUMN)
	protected String name;

    @DatabaseField(columnName = DESCRIPTION_COLUMN)
    protected String desc;
	
	@DatabaseField(columnName = ELEMENT_KEY_COLUMN)
	protected String elementKey;

	@DatabaseField(columnName = TYPE_COLUMN)
	protected int type;
	
	@DatabaseField(columnName = SORT_ORDER_COLUMN)
	protected int sortOrder;

	/**
	 * Starts at 1, so a newly built model counts as updated until setUpdated changes it. The flags
	 * are stored as ints rather than booleans.
	 */
	@DatabaseField(columnName = IS_UPDATED_COLUMN)
	protected int isUpdated = 1;
	
	@DatabaseField(columnName = IS_DELETED_COLUMN)
	protected int isDeleted = 0;

	@DatabaseField(columnName = FEATURE_ID_COLUMN)
    protected int featureId = 0;

	/**
	 * Defaults to an empty JSON object so that getElementKeyModel and saveElementKeyModel have an
	 * object to parse before any data arrives.
	 */
	@DatabaseField(columnName = JSON_DATA_COLUMN)
	protected String jsonData = "{}";

	@DatabaseField(columnName = UPDATED_TIMESTAMP_COLUMN)
	protected long updatedTimestamp;

	@DatabaseField(columnName = LOCAL_UPDATED_TIMESTAMP_COLUMN)
	protected long localUpdatedTimestamp;

	@DatabaseField(columnName = LEVELS_UPDATED_COLUMN)
	protected int levelsUpdated;

    /**
     * Cache for the parsed key-values object. It has no column and is not parceled, so it lives
     * only in this instance.
     */
    protected Object keyValuesModel;

    
	protected AbstractBmpModel(){
	}

	/**
	 * Reads the shared fields in exactly the order writeToParcel writes them. type, sortOrder,
	 * jsonData, the updated timestamps and levelsUpdated are not part of this block; subclasses
	 * read their own fields after it.
	 */
	public AbstractBmpModel(Parcel in) {
		id = in.readLong();
		serverId = in.readLong();
		writerGroupId = in.readLong();
		readerGroupId = in.readLong();
		createdTimestamp = in.readLong();
		isUpdated = in.readInt();
        isDeleted = in.readInt();
        featureId = in.readInt();
		name = in.readString();
		desc = in.readString();
		elementKey = in.readString();
	}

    /**
     * Parses jsonData into clazz on the first call and caches the result. Later calls skip parsing
     * and return the cached object, whatever class is passed. If parsing fails, a fresh instance
     * from the no-arg constructor is cached instead. If that also fails, the method returns null
     * and leaves the cache empty, so the next call tries again.
     */
    @SuppressWarnings("unchecked")
    public <D> D getElementKeyModel(Class<D> clazz){

        if (keyValuesModel == null) {
            Gson gson = new Gson();

			if (jsonData != null && !TextUtils.isEmpty(jsonData)) {
				try {
					keyValuesModel = (Object) gson.fromJson(jsonData, clazz);
					return (D) keyValuesModel;
				} catch (JsonParseException e) {
					e.printStackTrace();
				}
			}

            try {
                // This needs an accessible no-arg constructor on clazz; an empty or unparseable
                // jsonData ends up here.
                keyValuesModel = (Object) clazz.newInstance();
                return (D) keyValuesModel;
            } catch (IllegalAccessException e) {
                e.printStackTrace();
            } catch (InstantiationException e) {
                e.printStackTrace();
            }
        }
        // The assignment cannot fail; a wrong type only shows as a ClassCastException at the
        // caller's assignment.
        Object model = null;
        try {
            model = keyValuesModel;
        } catch (ClassCastException e) {
            e.printStackTrace();
        }

        return (D) model;
    }

    public void setKeyValuesModel(Object model) {
        this.keyValuesModel = model;
    }

    /**
     * Writes the cached object back into jsonData by merging its top-level keys over the existing
     * JSON: matching keys take the new value and all other keys stay. For example, {"a":1,"b":2}
     * merged with an object that serializes to {"b":3} becomes {"a":1,"b":3}. Does nothing until
     * getElementKeyModel or setKeyValuesModel has filled the cache. It only updates the field, so
     * the record must still be saved.
     */
    public void saveElementKeyModel(){
        if (keyValuesModel != null) {
            Gson gson = new Gson();
            JsonParser jsonParser = new JsonParser();

            try {
				gson.toJsonTree(jsonData);
                // Gson leaves out null fields by default, so clearing a field on the cached object
                // does not remove its old key.
                JsonElement newTree = gson.toJsonTree(keyValuesModel);

                // A jsonData that is not valid JSON makes this parse throw JsonParseException,
                // which is caught, so jsonData keeps its old value.
                JsonObject oldT = jsonParser.parse(jsonData).getAsJsonObject();
                JsonObject newT = newTree.getAsJsonObject();
                final Set<Map.Entry<String, JsonElement>> set = newT.entrySet();

                for (Map.Entry<String, JsonElement> entry : set)
                    oldT.add(entry.getKey(), entry.getValue());

                jsonData = oldT.toString();
            } catch (JsonParseException e) {
                e.printStackTrace();
            }
        }
    }

	@Override
	public void setId(long id) {
		this.id = id;
	}

	@Override
	public long getId() {
		return id;
	}

	@Override
	public long getServerId() {
		return serverId;
	}

	@Override
	public int getType() {
		return type;
	}

	@Override
	public int getSortOrder() {
		return sortOrder;
	}

	@Override
	public int isUpdated() {
		return isUpdated;
	}

	@Override
	public int isDeleted() {
		return isDeleted;
	}

	@Override
	public long getReaderGroupId() {
		return readerGroupId;
	}

	@Override
	public long getWriterGroupId() {
		return writerGroupId;
	}

	@Override
	public long getCreatedTimestamp() {
		return createdTimestamp;
	}

	@Override
	public long getUpdatedTimestamp(){
		return updatedTimestamp;
	}

	@Override
	public long getLocalUpdatedTimestamp(){
		return localUpdatedTimestamp;
	}


	public int getLevelsUpdated() {return levelsUpdated;}

	@Override
	public int getFeatureId() {
		return featureId;
	}

	@Override
	public String getJsonData() {
		return jsonData;
	}

	@Override
	public String getElementKey() {
		return elementKey;
	}

	@Override
	public String getName() {
		return name;
	}

	@Override
	public String getDescription() {
		return desc;
	}

	@Override
	public void setType(int type) {
		this.type = type;
	}

	@Override
	public void setSortOrder(int sortOrder) {
		this.sortOrder = sortOrder;
	}

	@Override
	public void setUpdated(int isUpdated) {
		this.isUpdated = isUpdated;
	}

	@Override
	public void setDeleted(int isDeleted) {
		this.isDeleted = isDeleted;
	}

	@Override
	public void setReaderGroupId(long readerGroupId) {
		this.readerGroupId = readerGroupId;
	}

	@Override
	public void setWriterGroupId(long writerGroupId) {
		this.writerGroupId = writerGroupId;
	}

	@Override
	public void setCreatedTimestamp(long createdTimestamp) {
		this.createdTimestamp = createdTimestamp;
	}

	@Override
	public void setUpdatedTimestamp(long updatedTimestamp){
		this.updatedTimestamp = updatedTimestamp;
	}

	@Override
	public void setLocalUpdatedTimestamp(long localUpdatedTimestamp){
		this.localUpdatedTimestamp = localUpdatedTimestamp;
	}

	public void setLevelsUpdated(int levelsUpdated){
		this.levelsUpdated = levelsUpdated;
	}

	@Override
	public void setJsonData(String data) {
		this.jsonData = data;
	}

	@Override
	public void setElementKey(String elementKey) {
		this.elementKey = elementKey;
	}

    @Override
	public void setServerId(long id) {
		this.serverId = id;
	}

	@Override
	public void setName(String name) {
		this.name = name;
	}

	@Override
	public void setDescription(String desc) {
		this.desc = desc;
	}

    @Override
    public void setFeatureId(int id) {
        this.featureId = id;
    }

    /**
     * The base class has no media and returns null; callers must handle null unless a subclass
     * overrides this.
     */
    @Override
    public List<MediaModel> getMedia() {
        return null;
    }

	@Override
	public void setCollapsed(int collapsed) {

	}

	/**
	 * The write order defines the Parcel layout. Changing it, or adding a field here, means
	 * changing the Parcel constructor the same way.
	 */
	@Override
	public void writeToParcel(Parcel dest, int flags) {
		dest.writeLong(id);
		dest.writeLong(serverId);
		dest.writeLong(writerGroupId);
		dest.writeLong(readerGroupId);
		dest.writeLong(createdTimestamp);
		dest.writeInt(isUpdated);
        dest.writeInt(isDeleted);
        dest.writeInt(featureId);
		dest.writeString(name);
		dest.writeString(desc);
		dest.writeString(elementKey);
	}

	/**
	 * Copies a server entity onto this model. "id" is required and read first, so a missing id
	 * throws JSONException before any field changes. Every other key is optional, and an absent
	 * key leaves the current value in place.
	 */
	public void fillFromJson(JSONObject entityObject) throws JSONException {
		this.setServerId(entityObject.getLong("id"));

		if (entityObject.has("featureId"))
			this.setFeatureId(entityObject.getInt("featureId"));
		if (entityObject.has("readerGroupId"))
			this.setReaderGroupId(entityObject.getLong("readerGroupId"));
		if (entityObject.has("writerGroupId"))
			this.setWriterGroupId(entityObject.getLong("writerGroupId"));
		// The camel-case keyValues key wins when both spellings are present.
		if (entityObject.has("keyValues")) {
			this.setJsonData(entityObject.getString("keyValues"));
		}else if (entityObject.has("keyvalues")) {
			this.setJsonData(entityObject.getString("keyvalues"));
		}

		if (entityObject.has("name"))
			this.setName(entityObject.getString("name"));
		if (entityObject.has("description"))
			this.setDescription(entityObject.getString("description"));
		if (entityObject.has("createdTimestamp"))
			this.setCreatedTimestamp(entityObject.getLong("createdTimestamp"));
		if (entityObject.has("updatedTimestamp"))
			this.setUpdatedTimestamp(entityObject.getLong("updatedTimestamp"));
		if (entityObject.has("elementKey"))
			this.setElementKey(entityObject.getString("elementKey"));
	}
}
