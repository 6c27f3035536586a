/*
 * Same steps as its parent, but it writes with apply(), which updates memory at once and persists
 * to disk asynchronously.
 */
package dk.alririo.bmp.bicore.utils;

import android.content.Context;
import android.content.SharedPreferences;

public class GingerbreadPreferencesSaver extends FroyoPreferencesSaver {

    public GingerbreadPreferencesSaver(Context context) {
        super(context);
    }

    @Override
    public void savePreferences(SharedPreferences.Editor editor, boolean withBackup) {
        editor.apply();
        editor.clear();
        if (withBackup) {
            backupManager.dataChanged();
        }
    }
}
