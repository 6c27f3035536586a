/*
 * A catalog tag stored by ORMLite in the BITagModel table, with in-memory child lists of items,
 * sub-tags and media. Of the fields declared here, only parentTagId is mapped to a column. The
 * add, get and remove helpers create a list on its first add and treat a null list as empty.
 * Parcelling writes the superclass fields first, then this class's fields and the three lists, and
 * the Parcel constructor reads them back in that order.
 */
package dk.alririo.bmp.bicatalog.models;

import android.os.Parcel;
import android.os.Parcelable;

import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

@DatabaseTable(tableName = "BITagModel")
public class TagModel extends AbstractBmpModel{
	public static final String TABLE_NAME = "BITagModel";
	public static final String PARENT_TAG_ID_COLUMN = "parent_tag_id";
	
	/**
	 * Marked transient, but still written to and read from the parcel below.
	 */
	transient private int collapseDetails;
	transient private int iconResourceId;

	@DatabaseField(columnName = PARENT_TAG_ID_COLUMN)
	long parentTagId;

	private List<ItemModel> items; // must be stored separately as relations
	private List<TagModel> tags; // must be stored separately as relations

	private List<MediaModel> media;
		
	public TagModel(){
		super();
	}
	
	public TagModel(Parcel in){
		super(in);
		parentTagId = in.readLong();
		// type, sortOrder and jsonData are inherited. Their place in this sequence must mirror
		// writeToParcel, because super(in) has already consumed the superclass part.
		type = in.readInt();
		collapseDetails = in.readInt();
		sortOrder = in.readInt();
		iconResourceId = in.readInt();
		jsonData = in.readString();
		// A null list gets a freshly built ArrayList, and an existing one is refilled by
		// readTypedList. Either branch consumes the count and elements that writeTypedList
		// produced.
		if(items==null){
			items = in.createTypedArrayList(ItemModel.CREATOR);
		}else{
			in.readTypedList(items,ItemModel.CREATOR);
		}
		if(tags==null){
			tags = in.createTypedArrayList(TagModel.CREATOR);
		}else{
			in.readTypedList(tags,TagModel.CREATOR);
		}
		if(media==null){
			media = in.createTypedArrayList(dk.alririo.bmp.bicatalog.models.MediaModel.CREATOR);
		}else{
			in.readTypedList(media,dk.alririo.bmp.bicatalog.models.MediaModel.CREATOR);
		}
	}

	@Override public int describeContents() {return 0;}

	public static final Parcelable.Creator<TagModel> CREATOR 
			= new Parcelable.Creator<TagModel>(){
		
		@Override
		public TagModel[] newArray(int size){
			return new TagModel[size];
		}
		@Override
		public TagModel createFromParcel(Parcel in){
			return new TagModel(in);
		}
		
	};
	
	@Override
	public void writeToParcel(Parcel dest, int flags) {
		super.writeToParcel(dest, flags);
		dest.writeLong(parentTagId);
		dest.writeInt(type);
		dest.writeInt(collapseDetails);
		dest.writeInt(sortOrder);
		dest.writeInt(iconResourceId);
		dest.writeString(jsonData);
		dest.writeTypedList(items);
		// Each sub-tag is written by its own writeToParcel, so the whole subtree is parcelled
		// recursively. The tags must therefore form a tree, not a cycle.
		dest.writeTypedList(tags);
		dest.writeTypedList(media);
		
		
		
	}

	@Override
	public void fillFromJson(JSONObject entityObject) throws JSONException{
		super.fillFromJson(entityObject);
		if(entityObject.has("parentTagId")){
			setParentTagId(entityObject.getLong("parentTagId"));
		}
		if(entityObject.has("sortOrder")){
			setSortOrder(entityObject.getInt("sortOrder"));
		}
	}

	public long getParentTagId(){ return parentTagId; }	
	public void setParentTagId(long parentTagId){ this.parentTagId = parentTagId; }	
	
	/**
	 * With a null list, a new ArrayList copies toAdd, so later adds here leave the caller's list
	 * alone. Otherwise toAdd is appended.
	 */
	public void addItemsAll(List<ItemModel> toAdd) {if(items == null){this.items = new ArrayList<ItemModel>(toAdd);}else{items.addAll(toAdd);}}
	public void addTagsAll(List<TagModel> toAdd) {if(tags == null){this.tags = new ArrayList<TagModel>(toAdd);}else{tags.addAll(toAdd);}}
	public void addMediaAll(List<MediaModel> toAdd) {if(media == null){this.media = new ArrayList<MediaModel>(toAdd);}else{media.addAll(toAdd);}}
	
	public void addMedia(MediaModel mediaModel){if(media == null){media = new ArrayList<MediaModel>();};media.add(mediaModel);}	
	/**
	 * Only the upper bound is checked: with 3 entries, index 3 gives null, while a negative index
	 * still reaches List.get and throws.
	 */
	public MediaModel getMedia(int index){return (media!=null && media.size()>index)? media.get(index) : null;}	
	public MediaModel removeMedia(int index){return (media!=null && media.size()>index)? media.remove(index) : null;}
	
	public void addItem(ItemModel item){if(items == null){items = new ArrayList<ItemModel>();};items.add(item);}
	public ItemModel getItem(int index){ return (items!=null && items.size()>index)? items.get(index) : null;}
	public ItemModel removeItem(int index){return (items!=null && items.size()>index)? items.remove(index) : null;}
	
	public void addTag(TagModel tag){
		if(tags == null){
			tags = new ArrayList<TagModel>();
		}
		tags.add(tag);
	}
	public TagModel getTag(int index){
		return (tags!=null && tags.size()>index)? tags.get(index) : null;
	}
	public List<TagModel> getTags(){return tags;}
	public List<ItemModel> getItems() {return items;}
	@Override
	public List<MediaModel> getMedia() {return media;}

	public TagModel removeTag(int index){
		return (tags!=null && tags.size()>index)? tags.remove(index) : null;	
	}

	public int getMediaSize() {
		return media != null? media.size() : 0;
	}

	public int getItemsSize() {
		return items != null? items.size() : 0;
	}

	public int getTagsSize() {
		return tags != null? tags.size() : 0;
	}
		
}
