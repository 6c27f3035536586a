/*
 * Builds files in the app-specific external storage directories for captured images, temp files
 * and cache files, and extracts a file name's extension. Every file helper first checks that
 * external storage is mounted and returns null otherwise, so callers must handle a null result.
 */
package dk.alririo.common.utils;

import android.content.Context;
import android.os.Environment;

import java.io.File;
import java.io.IOException;

/**
 * <p>Various utilities used for file manipulation</p>
 *
 */
public class FileUtils {

    public static final String TEMP_FILE_SUFFIX = ".tmp";
    public static final String NORMAL_FILE_SUFFIX = ".jpg";

    private static final String TEMP_IMAGE_NAME = "tempImage";

    public static final String UNKNOWN = "unknown";

    private FileUtils() {
    }

    public static File getTempFile(Context context) throws IOException {
        // createTempFile adds a random part between the prefix and suffix and creates the empty
        // file, e.g. IMG_ followed by the millis, the random part and .tmp, in the pictures
        // directory.
        String fileName ="IMG_" + System.currentTimeMillis();
        File file = null;
        String stateExternalStorage = Environment.getExternalStorageState();
        if (Environment.MEDIA_MOUNTED.equals(stateExternalStorage)) {
            file = File.createTempFile(fileName, TEMP_FILE_SUFFIX, context.getExternalFilesDir(Environment.DIRECTORY_PICTURES));

        }
        return file;
    }

    public static File getFile(Context context, String filename, String sufix) throws IOException {
        File file = null;
        String stateExternalStorage = Environment.getExternalStorageState();
        if (Environment.MEDIA_MOUNTED.equals(stateExternalStorage)) {
            // Only builds the path in the root of the app's external files directory; nothing is
            // created on disk.
            file = new File(context.getExternalFilesDir(null), filename + sufix);

        }
        return file;
    }

    public static File getImageFile(Context context) throws IOException {
        String fileName = "IMG_" + System.currentTimeMillis();
        File file = null;
        String stateExternalStorage = Environment.getExternalStorageState();
        if (Environment.MEDIA_MOUNTED.equals(stateExternalStorage)) {
            file = File.createTempFile(fileName, NORMAL_FILE_SUFFIX, context.getExternalFilesDir(Environment.DIRECTORY_PICTURES));

        }
        return file;
    }


    public static File getCacheTempImageFile(Context context) throws IOException {
        String fileName = TEMP_IMAGE_NAME + System.currentTimeMillis();
        File file = null;
        String stateExternalStorage = Environment.getExternalStorageState();
        if (Environment.MEDIA_MOUNTED.equals(stateExternalStorage)) {
            // A null suffix makes createTempFile use .tmp. deleteOnExit removes the file when the
            // VM exits normally.
            file = File.createTempFile(fileName, null, context.getExternalCacheDir());
            file.deleteOnExit();
        }
        return file;
    }

    public static String getFilePathExtension(String filename) {
        // Paths without a dot have no extension
        if (filename != null && filename.lastIndexOf(".") < 0) {
            return UNKNOWN;
        }
        // Returns the part from the last dot on, dot included: photo.jpg gives .jpg and
        // archive.tar.gz gives .gz. A null name gives unknown.
        return filename != null ? filename.substring(filename.lastIndexOf("."),filename.length()) : UNKNOWN;
    }

}
