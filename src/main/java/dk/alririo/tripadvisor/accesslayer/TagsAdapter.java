/*
 * Package-private subclass of the categories table adapter that simply passes the Android context
 * to its parent.
 */
package dk.alririo.tripadvisor.accesslayer;

import android.content.Context;

import dk.alririo.bmp.bicatalog.db.CategoriesTableDbAdapter;

class TagsAdapter extends CategoriesTableDbAdapter {
    /**
     * Constructor
     *
     * @param c android context
     */
    public TagsAdapter(Context c) {
        super(c);
    }

}
