/*
 * Defines the integer operation codes that screens pass to a controller through acceptOperation,
 * on top of the codes BIController already declares.
 */
package dk.alririo.tripadvisor;

import dk.alririo.bmp.bicore.BIController;

public interface Controller extends BIController {
    /**
     * The values are not in numeric order, and those in this interface are all different from one
     * another.
     */
    int GO_TO_MAIN_SCREEN = 143;
    int GO_TO_CHANGE_CITY = 144;
    int GO_TO_HOTELS = 145;
    int GO_TO_ALL_BOOKINGS = 146;
    int GO_TO_HELP_DETAILS = 147;



    int SHOW_SERVICE_LOCATION_ON_MAP = 160;
    int SHOW_SERVICE_DETAILS = 161;
    int SHOW_RESERVATION = 162;
    int ADD_SERVICE = 163;
    int CREATE_LOCATION_1 = 164;
    int CREATE_LOCATION_2 = 165;
    int SHOW_OFFICE = 168;


    int START_EMAIL_INTENT = 175;
    int POP_STACK_BACK = 179;
    int REFRESH_DATA = 182;
    int IMAGE_SELECTED = 189;
    int SHOW_MEDIA = 191;

    int GO_TO_CHANGE_PASSWORD_CHANNEL = 200;
    int GO_TO_CHANGE_PASSWORD_CODE = 201;
    int GO_TO_CHANGE_PASSWORD_SET_PASSWORD = 202;
    int START_URL_INTENT = 199;
    int LOCATION_SETTINGS_BACK = 204;
    int SYNC_USER_CITIES = 203;
    int SELECT_IMAGE = 206;
    int CANCEL_SELECT_IMAGE = 207;
    int BUSINESS_UNIT_SELECTED = 211;
    int LEGAL_TERMS_ACCEPTED = 212;
    int SHARE_SERVICE = 167;
    int ADD_REVIEW = 166;
    int RATE_BOOKING = 220;
    int SAVE_REVIEW = 221;

    int LOAD_MORE_DATA = 181;
    int REFRESH_LIST_DATA = 180;
    int START_PHONE_INTENT = 174;
    int START_SMS_INTENT = 178;
    int STOP_LOADER = 186;

    /**
     * The operation code selects the action; data carries any number of long arguments, such as
     * ids, and may be empty.
     */
    void acceptOperation(int operation, long... data);
}
