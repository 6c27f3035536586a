/*
 * A row of a link table that pairs a parent id with a child id. ORMLite creates rows through the
 * no-arg constructor and sets both columns itself. Neither column is unique, so the same pair may
 * be stored twice.
 */
package dk.alririo.bmp.bicatalog.models;

import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

@DatabaseTable(tableName = "ItemsToMediaModel")
public class ItemsToMediaModel {

    public final static String PARENT_ID_FIELD_NAME = "parent_id";
    public final static String CHILD_ID_FIELD_NAME = "child_id";

    @DatabaseField(columnName = PARENT_ID_FIELD_NAME)
    long parent;

    @DatabaseField(columnName = CHILD_ID_FIELD_NAME)
    long child;

    ItemsToMediaModel() { // needed by ormlite
    }

    public ItemsToMediaModel(long parentItemId, long childMedia) {
        parent = parentItemId;
        child = childMedia;
    }

    public long getParent() {
        return parent;
    }

    public long getChild() {
        return child;
    }
}
