package dk.alririo.tripadvisor;

@SuppressWarnings("all")
public final class BuildConfig {
    public static final boolean DEBUG = false;
    public static final String APPLICATION_ID = "com.example.travelapp";
    public static final String BUILD_TYPE = "release";
    public static final String FLAVOR = "PROD";
    public static final int VERSION_CODE = 33;
    public static final String VERSION_NAME = "1.0";
    public static final String FILE_AUTHORITY = "com.example.travelapp.fileprovider";
    public static final String BUILD_DATE = "0";
}
