/*
 * Broadcast receiver that starts the media upload service for the private catalog feature id when
 * the received intent carries the with_media_upload flag.
 */
package dk.alririo.common.receivers;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import dk.alririo.tripadvisor.R;

import dk.alririo.bmp.bicatalog.syncutils.MediaServicesUtils;

public class DatabaseUpdatedReceiver extends BroadcastReceiver {
    @Override
    public void onReceive(Context context, Intent intent) {

        // A missing extra counts as false, so no upload starts.
        boolean startUpload = intent.getBooleanExtra("with_media_upload", false);
        if (startUpload) {
            MediaServicesUtils.startUploadMediaService(context, context.getResources().getInteger(R.integer.privateCatalogFeatureId));
        }

    }
}
