/*
 * An ORMLite row pairing a parent id with a child id in the parent_id and child_id columns. It has
 * no base class and no setters.
 */
package dk.alririo.bmp.bicatalog.models;

import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

@DatabaseTable(tableName = "TagsToMediaModel")
public class TagsToMediaModel{
	public static final String PARENT_ID_FIELD_NAME = "parent_id";
	public static final String CHILD_ID_FIELD_NAME = "child_id";
	@DatabaseField(columnName = PARENT_ID_FIELD_NAME)
	long parent;
	@DatabaseField(columnName = CHILD_ID_FIELD_NAME)
	long child;
	
	public TagsToMediaModel(){}
	/**
	 * The first argument becomes parent and the second becomes child.
	 */
	public TagsToMediaModel(long itemId, long mediaId){
		this.parent = itemId;
		this.child = mediaId;
	}
	public long getParent(){
		return parent;
	}
	public long getChild(){
		return child;
	}

}
