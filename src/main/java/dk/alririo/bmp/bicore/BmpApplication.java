package dk.alririo.bmp.bicore;

import android.app.Application;

import dk.alririo.bmp.bicore.httpclient.SessionHandler;
import dk.alririo.bmp.bicore.log.LogsHandler;

import java.io.File;
import java.io.FileNotFoundException;
import java.util.Map;

/**
 * Base application of the libraries: gives them the running instance, the certificate and headers
 * of the HTTP client, the media directory and the session handling.
 */
public abstract class BmpApplication extends Application implements SessionHandler {

    private static final String MEDIA_FILES_DIRECTORY = "media";
    /**
     * Version of these libraries; from 4 on the catalog sync keeps each feature's rows apart.
     */
    private static final int BMP_VERSION_CODE = 4;

    private static BmpApplication mInstance;

    public static BmpApplication getInstance() {
        return mInstance;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        mInstance = this;
    }

    /**
     * Prepares the media files directory the catalog downloads into.
     */
    public void init() {
        try {
            getMediaFilesDirectory();
        } catch (FileNotFoundException e) {
            LogsHandler.logException(e);
        }
    }

    /**
     * @return the raw resource id of the BKS keystore trusted by the HTTP client, -1 for none
     */
    public int getCurrentCertificate() {
        return -1;
    }

    /**
     * @return the headers the HTTP client adds to each secured request
     */
    public abstract Map<String, String> getHTTPHeaders();

    public File getMediaFilesDirectory() throws FileNotFoundException {
        File directory = new File(getFilesDir(), MEDIA_FILES_DIRECTORY);
        if (!directory.isDirectory() && !directory.mkdirs()) {
            throw new FileNotFoundException(directory.getAbsolutePath());
        }
        return directory;
    }

    public int getBmpVersionCode() {
        return BMP_VERSION_CODE;
    }
}
