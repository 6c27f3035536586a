/*
 * Package-private subclass of the products table adapter whose constructor hands only the Android
 * context up to the parent adapter.
 */
package dk.alririo.tripadvisor.accesslayer;

import android.content.Context;

import dk.alririo.bmp.bicatalog.db.GeneralDbAdapter;
import dk.alririo.bmp.bicatalog.db.ProductsTableDbAdapter;

class ItemsAdapter extends ProductsTableDbAdapter {
    /**
     * Constructor
     *
     * @param c  android context
     */
    public ItemsAdapter(Context c, GeneralDbAdapter adapter) {
        super(c);
    }
}
