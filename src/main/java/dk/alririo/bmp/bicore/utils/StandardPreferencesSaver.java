package dk.alririo.bmp.bicore.utils;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * SharedPreferences saver for devices running an older Android OS, specifically Android versions below Froyo (2.2).
 */
public class StandardPreferencesSaver extends AbstractPreferencesSaver {

    /**
     * Constructor.
     *
     * @param context A context instance
     */
    public StandardPreferencesSaver(Context context) {
        super(context);
    }

    /**
     * This implementation just calls commit() from the Editor parameter and clears the editor instance.
     * 
     * @param editor An Editor instance of the SharedPreferences
     * @param isKeepBackup Ignored by this implementation.
     */
    @Override
    public void savePreferences(final SharedPreferences.Editor editor, boolean isKeepBackup) {
        // Clearing after commit only touches the editor's pending changes, so the values just
        // written stay stored while the editor is left empty for reuse.
        editor.commit();
        editor.clear();
    }
}
