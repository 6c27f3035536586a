/*
 * An ORMLite row linking a parent id to a child id in the TagsToItemsModel table. parent is stored
 * in cat_id and child in prod_id, and both are exposed through the StandardRelationModel getters
 * and setters.
 */
package dk.alririo.bmp.bicatalog.models;

import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

@DatabaseTable(tableName = "TagsToItemsModel")
public class TagsToItemsModel extends StandardRelationModel {
	public static final String CATEGORY_ID_COLUMN = "cat_id";
	public static final String PRODUCT_ID_COLUMN = "prod_id";
	public static final String TABLE_NAME = "TagsToItemsModel";

	@DatabaseField(columnName = CATEGORY_ID_COLUMN)
	long parent;
	@DatabaseField(columnName = PRODUCT_ID_COLUMN)
	long child;
	
	public TagsToItemsModel(long parent, long child){
		this.parent = parent;
		this.child = child;
	}
	/**
	 * ORMLite needs this no-argument constructor to build objects from the rows it reads.
	 */
	public TagsToItemsModel(){}
	
	@Override
	public long getParent() { return parent; }
	@Override
	public long getChild() { return child; }
	@Override
	public void setParent(long parent) { this.parent = parent; }
	@Override
	public void setChild(long child) { this.child = child; }	

}
