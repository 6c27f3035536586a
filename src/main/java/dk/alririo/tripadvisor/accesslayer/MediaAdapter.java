/*
 * Package-private subclass of the media table adapter whose constructor hands only the Android
 * context up to the parent adapter.
 */
package dk.alririo.tripadvisor.accesslayer;

import android.content.Context;

import dk.alririo.bmp.bicatalog.db.GeneralDbAdapter;
import dk.alririo.bmp.bicatalog.db.MediaTableAdapter;

class MediaAdapter extends MediaTableAdapter {

    /**
     * Constructor
     *
     * @param c      android context
     */
    public MediaAdapter(Context c, GeneralDbAdapter adapter) {
        super(c);
    }
}
