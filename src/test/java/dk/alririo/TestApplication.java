package dk.alririo;

import dk.alririo.bmp.bicore.BmpApplication;
import dk.alririo.bmp.bicore.BmpConstants;
import dk.alririo.bmp.bicore.config.BMPServerVersion;

import java.net.URL;

/**
 * Application for Robolectric tests until ApplicationController is in the build: the library
 * base with the server version the app sets, and no session to refresh.
 */
public class TestApplication extends BmpApplication {

    @Override
    public void onCreate() {
        BmpConstants.BMP_SERVER_VERSION = BMPServerVersion.BMP_SERVER_V_2_3_6;
        super.onCreate();
    }

    @Override
    public boolean refreshSession() {
        return false;
    }

    @Override
    public void onSessionExpired(URL url, String responseMessage) {
    }
}
