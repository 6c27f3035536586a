/*
 * Integer action codes on top of BIActionTaker: data refresh and loader control (11 to 13), sync
 * states (14 to 17), and contact sync, contact update and background media events (18 to 23).
 */
package dk.alririo.common.fragments;

import dk.alririo.bmp.bicore.BIActionTaker;

public interface ActionTaker extends BIActionTaker {
    int SYNC_STARTED = 14;
    int SYNC_FINISHED = 15;
    int SYNC_ERROR = 16;
    int SYNC_IN_PROGRESS = 17;

    int REFRESH_DATA = 11;
    int STOP_LOADER = 12;
    int REFRESH_HEADER_DATA = 13;
    int CONTACTS_SYNC_STARTED = 18;
    int CONTACTS_SYNC_FINISHED = 19;
    int CONTACTS_SYNC_ERROR = 20;
    int CONTACTS_SYNC_IN_PROGRESS = 21;
    int CONTACT_UPDATED = 22;
    int BACKGROUND_MEDIA_UPDATED = 23;
}
