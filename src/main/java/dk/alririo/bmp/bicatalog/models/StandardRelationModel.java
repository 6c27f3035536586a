package dk.alririo.bmp.bicatalog.models;

import com.j256.ormlite.field.DatabaseField;

/**
 * A (parent, child) relation row with its position among the parent's children. Subclasses map
 * the parent and child columns.
 */
public abstract class StandardRelationModel {

	@DatabaseField(columnName = "sort_order")
	public int sortOrder;

	public abstract long getParent();

	public abstract long getChild();

	public abstract void setParent(long parent);

	public abstract void setChild(long child);
}
