/*
 * Reads device calendar events in a time window whose location matches any of the given text
 * fragments, and turns each one into a BookingModel of type CALENDAR_EVENT. getCalendarEvents
 * builds a selection for the Calendar content provider. It may first narrow that selection to the
 * calendar whose account name is stored in UserPreferences, which getSelectedCalendarId resolves
 * to an id. Selection placeholders and the argument list are built in lockstep, so their order
 * must stay aligned. Without the READ_CALENDAR permission both queries are skipped and an empty
 * list is returned.
 */
package dk.alririo.data.calendar;

import android.Manifest;
import android.content.ContentResolver;
import android.content.Context;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.net.Uri;
import android.provider.CalendarContract;
import android.support.annotation.NonNull;
import android.support.v4.app.ActivityCompat;

import dk.alririo.data.bookings.entity.ReservationType;
import dk.alririo.data.bookings.models.BookingModel;
import dk.alririo.data.bookings.models.CalendarEventDetailsModel;
import dk.alririo.tripadvisor.preferences.UserPreferences;

import java.util.ArrayList;
import java.util.List;

public class CalendarBookingsManager {

    /**
     * Column order here fixes the cursor indexes EVENT_ID through EVENT_LOCATION below. Reordering
     * one without the other reads the wrong columns.
     */
    private static final String[] EVENT_PROJECTION = new String[]{
            CalendarContract.Events._ID,
            CalendarContract.Events.CALENDAR_ID,
            CalendarContract.Events.TITLE,
            CalendarContract.Events.DESCRIPTION,
            CalendarContract.Events.DTSTART,
            CalendarContract.Events.DTEND,
            CalendarContract.Events.EVENT_LOCATION
    };
    /**
     * Both bounds are inclusive, so an event is returned only if it starts at or after the minimum
     * and ends at or before the maximum. An event that crosses either edge is left out.
     */
    private static final String EVENTS_SELECTION = CalendarContract.Events.DTSTART + " >= ? and " + CalendarContract.Events.DTEND + " <= ? ";

    /**
     * Opens a parenthesis that getCalendarEvents closes after the last OR clause. This keeps the
     * location alternatives grouped so they cannot bypass the date and calendar conditions.
     */
    private static final String AND_LOCATION_LIKE = " and (" + CalendarContract.Events.EVENT_LOCATION + " like ? ";
    private static final String OR_LOCATION_LIKE = " or " + CalendarContract.Events.EVENT_LOCATION + " like ? ";

    public static final String[] CALENDAR_PROJECTION = new String[]{
            CalendarContract.Calendars._ID,                           // 0
            CalendarContract.Calendars.ACCOUNT_NAME,                  // 1
    };
    private static String CALENDAR_SELECTION = CalendarContract.Calendars.ACCOUNT_NAME + " = ?";
    private static final int PROJECTION_ID_INDEX = 0;
    private static final int PROJECTION_ACCOUNT_NAME_INDEX = 1;

    // Column index for the Event
    private static final int EVENT_ID = 0;
    private static final int CALENDAR_ID = 1;
    private static final int TITLE = 2;
    private static final int DESCRIPTION = 3;
    private static final int DATE_START = 4;
    private static final int DATE_END = 5;
    private static final int EVENT_LOCATION = 6;

    private CalendarBookingsManager() {
    }

    /**
     * At least one location is required, because element 0 is read without a length check.
     * Example: with preferred calendar id 3 and locations A and B, the selection reads start >= ?
     * and end <= ? and calendar_id = ? and (location like ? or location like ?). The arguments are
     * min, max, "3", "%A%", "%B%". Results come sorted by start time, ascending.
     */
    public static List<BookingModel> getCalendarEvents(Context context, long dateStampMin, long dateStampMax,
                                                       @NonNull String... eventLocation) {
        List<BookingModel> calendarBookings = new ArrayList<>();
        ContentResolver contentResolver = context.getContentResolver();
        Uri uri = CalendarContract.Events.CONTENT_URI;
        StringBuilder selection = new StringBuilder(EVENTS_SELECTION);
        String preferredCalendarName = UserPreferences.getInstance().getPreferredCalendarAccountName(context);
        long preferredCalendarId = -1;
        boolean useCalendarForQuery = false;
        // An empty preferred account name means no calendar was chosen, so the id lookup is
        // skipped and stays -1, as it is without calendar access.
        if (!"".equals(preferredCalendarName)
                && ActivityCompat.checkSelfPermission(context, Manifest.permission.READ_CALENDAR) == PackageManager.PERMISSION_GRANTED) {
            preferredCalendarId = getSelectedCalendarId(context, preferredCalendarName);
            // An id of -1 means no calendar matched the account name, and the query then searches
            // all calendars.
            useCalendarForQuery = preferredCalendarId != -1;
        }

        if (useCalendarForQuery) {
            selection.append(" and calendar_id = ? ");
        }
        selection.append(AND_LOCATION_LIKE);

        List<String> querySelectionArgs = new ArrayList<>();
        querySelectionArgs.add(String.valueOf(dateStampMin));
        querySelectionArgs.add(String.valueOf(dateStampMax));
        // Added after the two date bounds and before the location patterns, matching the
        // placeholder order in the selection.
        if (useCalendarForQuery) {
            querySelectionArgs.add(String.valueOf(preferredCalendarId));
        }
        // Each fragment is wrapped in % wildcards, so it matches anywhere inside the event
        // location.
        querySelectionArgs.add("%" + eventLocation[0] + "%");
        for (int i = 1; i < eventLocation.length; i++) {
            selection.append(OR_LOCATION_LIKE);
            querySelectionArgs.add("%" + eventLocation[i] + "%");
        }
        selection.append(")");
        // Checked again because the earlier check only guards the calendar lookup. Without the
        // permission the method returns the empty list.
        if (ActivityCompat.checkSelfPermission(context, Manifest.permission.READ_CALENDAR) == PackageManager.PERMISSION_GRANTED) {
            String[] selectionArgs = querySelectionArgs.toArray(new String[querySelectionArgs.size()]);
            Cursor cursor = contentResolver.query(uri, EVENT_PROJECTION, selection.toString(), selectionArgs, CalendarContract.Events.DTSTART);
            if (cursor != null) {
                while (cursor.moveToNext()) {
                    String title = cursor.getString(TITLE);
                    String description = cursor.getString(DESCRIPTION);
                    String eventLocationDetails = cursor.getString(EVENT_LOCATION);
                    calendarBookings.add(BookingModel.newBuilder()
                            .id(cursor.getLong(EVENT_ID))
                            .startUTCTime(cursor.getLong(DATE_START))
                            .endUTCTime(cursor.getLong(DATE_END))
                            .reservationType(ReservationType.CALENDAR_EVENT)
                            .calendarEventDetailsModel(new CalendarEventDetailsModel(title, description, eventLocationDetails))
                            .build()
                    );
                }
                cursor.close();
            }
        }
        return calendarBookings;
    }

    /**
     * Returns the id of a calendar whose account name equals the given one, or -1 when none match.
     * With several matches the loop keeps the id from the last row.
     */
    private static long getSelectedCalendarId(Context context, String calendarAccountName) {
        ContentResolver contentResolver = context.getContentResolver();
        Uri uri = CalendarContract.Calendars.CONTENT_URI;
        String[] selectionArgs = new String[]{calendarAccountName};
        Cursor cursor = contentResolver.query(uri, CALENDAR_PROJECTION, CALENDAR_SELECTION, selectionArgs, null);
        long calID = -1;
        while (cursor.moveToNext()) {
            calID = cursor.getLong(PROJECTION_ID_INDEX);
        }
        cursor.close();
        return calID;
    }
}
