/*
 * Base for classes that write a SharedPreferences.Editor and may flag a backup; subclasses decide
 * how the write is done.
 */
package dk.alririo.bmp.bicore.utils;

import android.content.Context;
import android.content.SharedPreferences;

public abstract class AbstractPreferencesSaver {


    /**
     * Kept for subclasses that need a Context.
     */
    protected Context context;

    public AbstractPreferencesSaver(Context context) {
        this.context = context;
    }

    public abstract void savePreferences(SharedPreferences.Editor editor, boolean withBackup);

}
