/*
 * Copies a picked image or media file into the app's cache directory so later code works on a
 * local file. Images are decoded through BitmapUtils within MAX_IMAGE_SIZE and written back as
 * JPEG at quality 90, while other media are copied byte for byte. The public methods return the
 * new file's Uri or path.
 */
package dk.alririo.common.utils;

import android.content.Context;
import android.graphics.Bitmap;
import android.net.Uri;

import dk.alririo.bmp.bicatalog.models.MediaModel;
import dk.alririo.bmp.bicore.utils.BitmapUtils;
import dk.alririo.bmp.bicore.utils.IOUtilities;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * Copies images and media files into the cache directory before they are uploaded; images are
 * scaled down and turned upright on the way. Each copy returns null when the source cannot be
 * read or the copy cannot be written.
 */
public class ImageCopyHelper {

    /**
     * Passed to BitmapUtils.getBitmap as both the width and the height bound.
     */
    private static final int MAX_IMAGE_SIZE = 1024;

    private ImageCopyHelper() {
    }

    public static Uri copyResizedImageToCacheDir(Context context, Uri imageUri) {
        // A plain Uri is decoded with no mime type given.
        return copyResizedImageToCacheDir(context, imageUri.toString(), null);
    }

    public static Uri copyResizedImageToCacheDir(Context context, MediaModel media) {
        return copyResizedImageToCacheDir(context, media.getUploadMediaUri(), media.getMimeType());
    }

    public static String copyMediaToCacheDir(Context context, MediaModel media) {
        InputStream in = null;
        OutputStream out = null;
        try {
            in = context.getContentResolver().openInputStream(Uri.parse(media.getUploadMediaUri()));
            // createTempFile adds a unique part after the "MEDIA_" prefix, and the null suffix
            // makes it end in ".tmp".
            File file = File.createTempFile("MEDIA_", null, context.getCacheDir());
            out = new FileOutputStream(file);
            // A false result from IOUtilities.copy is treated like an exception and yields null.
            return IOUtilities.copy(in, out) ? file.getPath() : null;
        } catch (IOException e) {
            e.printStackTrace();
            return null;
        } finally {
            // Both streams are closed whatever happened; close skips a stream that is still null
            // because opening failed.
            close(in);
            close(out);
        }
    }

    private static Uri copyResizedImageToCacheDir(Context context, String imageUri, String mimeType) {
        Bitmap bitmap = BitmapUtils.getBitmap(context, imageUri, mimeType, MAX_IMAGE_SIZE, MAX_IMAGE_SIZE);
        if (bitmap == null) {
            return null;
        }
        OutputStream out = null;
        try {
            File file = File.createTempFile("IMG_", FileUtils.NORMAL_FILE_SUFFIX, context.getCacheDir());
            out = new FileOutputStream(file);
            // A false result from compress also yields null instead of the file's Uri.
            return bitmap.compress(Bitmap.CompressFormat.JPEG, 90, out) ? Uri.fromFile(file) : null;
        } catch (IOException e) {
            e.printStackTrace();
            return null;
        } finally {
            close(out);
        }
    }

    /**
     * Close errors are only printed, so they never replace the caller's return value.
     */
    private static void close(java.io.Closeable closeable) {
        if (closeable != null) {
            try {
                closeable.close();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
    }
}
