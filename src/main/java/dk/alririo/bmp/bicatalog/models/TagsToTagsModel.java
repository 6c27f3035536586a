/*
 * An ORMLite row linking a parent id to a child id through the StandardRelationModel accessors.
 */
package dk.alririo.bmp.bicatalog.models;

import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

@DatabaseTable(tableName = "TagsToTagsModel")
public class TagsToTagsModel extends StandardRelationModel{
	public static final String CATEGORY_ID_COLUMN = "cat_id";
	public static final String PARENT_CATEGORY_ID_COLUMN = "parent_id";
	public static final String TABLE_NAME = "TagsToTagsModel";
	
	/**
	 * Here cat_id holds the child and parent_id holds the parent, whereas in TagsToItemsModel
	 * cat_id holds the parent. Queries built on these constants must respect that difference.
	 */
	@DatabaseField(columnName = PARENT_CATEGORY_ID_COLUMN)
	long parent;
	@DatabaseField(columnName = CATEGORY_ID_COLUMN)
	long child;
	
	public TagsToTagsModel(){}
	public TagsToTagsModel(long parent, long child){
		this.parent = parent;
		this.child = child;
	}
	
	@Override
	public long getParent() {
		return parent;
	}
	
	@Override
	public long getChild() {
		return child;
	}
	
	@Override
	public void setParent(long parent) {
		this.parent = parent;
	}
	
	@Override
	public void setChild(long child) {
		this.child = child;
	}

}
