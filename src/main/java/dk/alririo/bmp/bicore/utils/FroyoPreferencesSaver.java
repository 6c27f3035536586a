/*
 * Saves preferences synchronously with commit() and then clears the editor. When withBackup is
 * set, it tells the backup service that data changed through a BackupManager that the Gingerbread
 * subclass reuses.
 */
package dk.alririo.bmp.bicore.utils;

import android.app.backup.BackupManager;
import android.content.Context;
import android.content.SharedPreferences;

public class FroyoPreferencesSaver extends AbstractPreferencesSaver {

    public BackupManager backupManager;
    public FroyoPreferencesSaver(Context context) {
        super(context);
        backupManager = new BackupManager(context);
    }

    @Override
    public void savePreferences(SharedPreferences.Editor editor, boolean withBackup) {
        editor.commit();
        editor.clear();
        if (withBackup) {
            backupManager.dataChanged();
        }
    }
}
