package dk.alririo.common.utils;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.provider.MediaStore;
import android.support.v4.content.FileProvider;

import dk.alririo.tripadvisor.BuildConfig;

import java.io.File;

/**
 * Intents that take a photo or pick one from the gallery, and the picked image as a Uri. The
 * camera writes into one file in the cache directory, shared through the app's FileProvider.
 */
public class ImagePickerHelper {

    private static final String CAMERA_IMAGE_NAME = "camera_image.jpg";

    private ImagePickerHelper() {
    }

    public static Intent getCameraPickImageIntent(Context context) {
        Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        intent.putExtra(MediaStore.EXTRA_OUTPUT,
                FileProvider.getUriForFile(context, BuildConfig.FILE_AUTHORITY, getCameraImageFile(context)));
        intent.addFlags(Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
        return intent;
    }

    public static Intent getExternalPickImageIntent(Context context) {
        Intent intent = new Intent(Intent.ACTION_GET_CONTENT);
        intent.setType("image/*");
        return intent;
    }

    /**
     * The gallery answers with the image's Uri; the camera answers with no data, so its file is
     * returned. Null when the pick was not completed.
     */
    public static Uri getImageFromResultAsUri(Context context, int resultCode, Intent data) {
        if (resultCode != Activity.RESULT_OK) {
            return null;
        }
        if (data != null && data.getData() != null) {
            return data.getData();
        }
        return Uri.fromFile(getCameraImageFile(context));
    }

    private static File getCameraImageFile(Context context) {
        return new File(context.getCacheDir(), CAMERA_IMAGE_NAME);
    }
}
