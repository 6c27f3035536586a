/*
 * Gathers app-wide constants: the allowed user role and log tag, the permission request codes,
 * string keys and tags used to pass or label data, image size limits, and HTML/CSS templates for
 * web content. It extends the shared base constants, so callers can also reach the inherited flags
 * through this class.
 */
package dk.alririo.tripadvisor;

import dk.alririo.bmp.bicore.BmpConstants;

/**
 * Extends BmpConstants, so DEBUG_MODE and HTTPS_MODE are inherited static fields shared with the
 * base class.
 */
public class Constants extends BmpConstants {

    /**
     * Name of the user role this app accepts.
     */
    public static final String ALLOWED_USER_ROLE = "Application User 2";

    public static final String LOG_TAG = "TravelApp";

    public static final String IS_DEFAULT_DATA_INITIALIZED_KEY = "data_initialized";

    public static final String PASSWORD = "YOUR_PASSWORD";
    public static final String USERNAME = "demo_user";


    /**
     * Identifier of the default city record.
     */
    public static final long COPENHAGEN_DEFAULT_ID = 3;

    /**
     * Request codes for permission results. An activity's result handler tells them apart by
     * value, so they must stay distinct.
     */
    public static final int CALENDAR_PERMISSION_REQ = 25;
    public static final int CAMERA_PERMISSION_REQ = 26;
    public static final int LOCATION_PERMISSION_REQ = 28;
    public static final int PERMISSIONS_HOMESCREEN_REQUEST = 30;

    public static final String CITY_KEY = "CITY";

    public static final String IMAGES_ROOT_TAG = "imagesRootTag";
    public static final String USER_DATA_ROOT_TAG = "userdataRootTag";


    /**
     * Broadcast action string announcing that a new message has arrived.
     */
    public static final String ACTION_NEW_MESSAGE_RECEIVED = "dk.alririo.tripadvisor.receivers.NEW_MESSAGE";
    /**
     * Delay used by pull-to-close.
     */
    public static final int PULL_TO_CLOSE_DELAY_TIME = 200;
    public static final String CURRENCY_TAG = "CURRENCY";
    public static final String CITIES_TAG = "CITIES";
    public static final String RESTAURANTS_TAG = "RESTAURANTS";
    public static final String RESTAURANT_TAG = "RESTAURANT";
    public static final String HOTELS_TAG = "HOTELS";
    public static final String TRANSPORT_TAG = "TRANSPORT";
    public static final String CAR_TAG = "CAR";
    public static final String BUSINESS_UNITS_TAG = "BUSINESS_UNITS";
    public static final String WEATHER_TAG = "WEATHER";
    public static final String HELP_TAG = "HELP";
    public static final String OFFICES_TAG = "OFFICES";
    public static final String CAR_RENTAL_TAG = "CAR_RENTAL";
    public static final String CAR_RENTAL_NAME = "Car Rental";

    public static final String TRAVEL_POLICY_TAG = "TravelPolicy";
    public static final String TERMS_AND_CONDITIONS_TAG = "TermsAndConditions";
    public static final String HOTEL_KEY = "HOTEL";
    public static final String ATTACHED_FILE_KEY = "attachedFile";
    public static final String OFFICE_TAG = "OFFICE";
    /**
     * A head fragment meant to be placed before page content. It defines go(anchor), which scrolls
     * by setting the location hash, and styles tables so the first cell takes 80% of the row.
     */
    public static final String DEFAULT_CSS_STYLES = "<head><script>function go(toAnchor){window.location.hash=toAnchor;}</script><meta http-equiv=\"Content-Type\" content=\"text/html; charset=utf-8\"><style type=\"text/css\">" +
            "body { font-family: sans-serif; line-height: 120%; font-size: 16px; color: #000000; background-color: transparent;; margin-bottom:0px;}" +
            "div.leftmargin { left: 50px; position: absolute; }" +
            "h2 { color: #444444; font-size: 20px; margin-top: 0px; margin-bottom: 4px; display: block; }" +
            "p { margin-top:0px;\t}" +
            "table{" +
            "width:100%;" +
            "margin-bottom:1.2em; " +
            "margin-left:0px; " +
            "position:relative;" +
            "left:-2px;" +
            "}" +
            "td:first-child{ width:80%; }" +
            "td{ background-color:#cccccc; padding:0.7em;color:white; }" +
            "</style></head>";
    /**
     * Size limits for contact images, kept separate from the general image limits below.
     */
    public static final int CONTACT_IMG_MAX_WIDTH = 400;
    public static final int CONTACT_IMG_MAX_HEIGHT = 400;

    public static final int IMG_MAX_HEIGHT = 800;
    public static final int IMG_MAX_WIDTH = 600;

    /** HTML page template using the app font; takes the font size and the body content */
    public static final String CSS_WITH_FONT = "<html>\n" +
            "<head>\n" +
            "<style type=\"text/css\">\n" +
            "@font-face {\n" +
            "    font-family: Regular;\n" +
            "    src: url(\"file:///android_asset/Zetta Sans.otf\")\n" +
            "}\n" +
            "body {\n" +
            "    font-family: Regular;\n" +
            "    font-size: %dpt;\n" +
            "    padding-top: 10px;\n" +
            "    padding-right: 10px;\n" +
            "    padding-left: 10px;\n" +
            "}\n" +
            "</style>\n" +
            "</head>\n" +
            "<body>\n" +
            "%s\n" +
            "</body>\n" +
            "</html>";

    static {
        // These write the inherited static flags of the base class, so once this class is
        // initialized every reader sees these values.
        DEBUG_MODE = true;
        HTTPS_MODE = false;
    }
}
