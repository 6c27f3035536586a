/*
 * Date and time helpers: millisecond constants, shared format patterns, UTC calendars truncated to
 * a day, and strings for dates, ranges, clock times and elapsed time. The calendar helpers build a
 * Calendar on the UTC zone and change it in place with removeTime, so the value returned depends
 * on the zone of the calendar passed in. The shared SimpleDateFormat fields are pinned to the
 * default zone when the class loads, so collapseDate and getLocalHourString render device-local
 * time.
 */
package dk.alririo.common.utils;

import android.content.res.Resources;

import dk.alririo.tripadvisor.R;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;
import java.util.TimeZone;

public class DateUtils {
    public static final String DASH = " - ";

    /**
     * Computed in int arithmetic. The largest value, a day at 86,400,000, still fits below the int
     * limit.
     */
    public static final long HOUR_IN_MILLIS = 1000 * 60 * 60;
    public static final long DAY_IN_MILLIS  = 1000 * 60 * 60 * 24;
    public static final long MINUTE_IN_MILLIS = 1000 * 60;
    public final static SimpleDateFormat MONTH_FORMAT =     new SimpleDateFormat("MM", Locale.getDefault());
    public final static SimpleDateFormat DAY_FORMAT =       new SimpleDateFormat("dd", Locale.getDefault());
    public final static SimpleDateFormat DAY_MONTH_FORMAT = new SimpleDateFormat("dd.MM", Locale.getDefault());
    public final static SimpleDateFormat DAY_MONTH_YEAR_FORMAT = new SimpleDateFormat("dd.MM.yyyy", Locale.getDefault());
    public final static SimpleDateFormat HEADER_DATE_FORMAT = new SimpleDateFormat("dd MMM yyyy");


    public static final SimpleDateFormat HOUR_FORMAT = new SimpleDateFormat("HH:mm");

    static {
        // Runs once when the class loads, so a later change of the default zone does not reach
        // these formats.
        HOUR_FORMAT.setTimeZone(TimeZone.getDefault());
        MONTH_FORMAT.setTimeZone(TimeZone.getDefault());
        DAY_FORMAT.setTimeZone(TimeZone.getDefault());
        DAY_MONTH_FORMAT.setTimeZone(TimeZone.getDefault());
        DAY_MONTH_YEAR_FORMAT.setTimeZone(TimeZone.getDefault());
        HEADER_DATE_FORMAT.setTimeZone(TimeZone.getDefault());
    }

    /**
     * get calendar set to UTC
     */
    public static Calendar getUTCCalendar() {
        // getInstance starts from the current instant, so once the zone is set the fields read as
        // the current UTC date and time.
        Calendar calendar = Calendar.getInstance();
        calendar.setTimeZone(TimeZone.getTimeZone("UTC"));
        return calendar;
    }

    /**
     * Get a UTC calendar based on Long timestamp
     */
    private static Calendar getUTCCalendar(long timeInMillis) {
        Calendar calendar = Calendar.getInstance();
        calendar.setTimeZone(TimeZone.getTimeZone("UTC"));
        calendar.setTimeInMillis(timeInMillis);
        return calendar;
    }

    /**
     * Set time hour, minutes, seconds and milliseconds fields of the calendar to 0
     * @param timeInMillis timestamp
     */
    public static long removeTime(Calendar calendar, long timeInMillis) {
        // Changes the caller's calendar, and day boundaries follow that calendar's zone. With a
        // UTC calendar, 90,000,000 ms returns 86,400,000.
        calendar.setTimeInMillis(timeInMillis);
        return removeTime(calendar);
    }


    /**
     * Set time hour, minutes, seconds and milliseconds fields of the calendar to 0
     * @param calendar calendar used
     */
    private static long removeTime(Calendar calendar) {
        calendar.set(Calendar.HOUR_OF_DAY, 0);
        calendar.set(Calendar.MINUTE, 0);
        calendar.set(Calendar.SECOND, 0);
        calendar.set(Calendar.MILLISECOND, 0);

        return calendar.getTimeInMillis();
    }

    /**
     * Set the year, month and day-of-month fields of the calendar to 0
     */
    public static long removeDate(Calendar calendar) {
        calendar.set(Calendar.YEAR, 0);
        calendar.set(Calendar.MONTH, 0);
        calendar.set(Calendar.DATE, 0);

        return calendar.getTimeInMillis();
    }

    /**
     * Set date to midnight
     */
    public static void setMidnightDate(Calendar calendar) {
        // Calendar is lenient by default, so hour 24 rolls over to hour 0 of the following day.
        // The minute, second and millisecond fields keep their values.
        calendar.set(Calendar.HOUR_OF_DAY, 24);
    }



    /**
     * Adds the given number of 24-hour days to a timestamp
     */
    public static long addDays(long firstDate, int day) {
        // Uses fixed 24-hour days. The long cast keeps large counts from overflowing int: 30 days
        // adds 2,592,000,000 ms. A negative count subtracts.
        long result = firstDate;
        result += (long) day * 24*60*60*1000;
        return result;

    }

    /**
     * Returns the current timestamp
     */
    public static long getCurrentDatetimeTimestamp() {
        // The instant does not depend on the zone, so this equals the current epoch milliseconds
        // and the UTC setting has no effect.
        Calendar calendar = getUTCCalendar();
        return calendar.getTimeInMillis();
    }

    /**
     * Returns current date timestamp with time removed.
     */
    public static long getCurrentDateTimestamp() {
        // Returns the start of the current UTC day, e.g. 86,400,000 at any moment during the
        // second day after the epoch.
        Calendar calendar = getUTCCalendar();
        return removeTime(calendar);
    }

    /**
     * Returns the UTC calendar of the current date with time set to zero
     */
    public static Calendar getCurrentDate() {
        Calendar calendar = getUTCCalendar();
        removeTime(calendar);
        return calendar;
    }

    public static String getDateString(Date date) {
        String dateString;
        // A null date yields the literal "None" rather than an exception.
        if (date == null) {
            dateString = "None";
        } else {
            SimpleDateFormat df = new SimpleDateFormat("yyyy-MM-dd");
            dateString = df.format(date);
        }

        return dateString;
    }


    public static String getDateString(long timestamp) {
        SimpleDateFormat df = new SimpleDateFormat("yyyy-MM-dd");
        df.setTimeZone(TimeZone.getTimeZone("UTC"));
        return df.format(getUTCCalendar(timestamp).getTime());
    }

    public static String getDateString(long timestamp, String format) {
        SimpleDateFormat df = new SimpleDateFormat(format);
        return df.format(getUTCCalendar(timestamp).getTime());
    }

    public static String collapseDate(final Date startDate, final Date endDate) {
        final String formattedDateRange;
        final String startDateMonth = MONTH_FORMAT.format(startDate);
        final String endDateMonth  = MONTH_FORMAT.format(endDate);
        // The month and year are compared. When they match, the month is dropped from the
        // start, giving e.g. 03 - 17.05 plus the year. Otherwise both ends show day and month,
        // e.g. 28.04 - 03.05 plus the year.
        if(startDateMonth.equals(endDateMonth)
                && DAY_MONTH_YEAR_FORMAT.format(startDate).substring(6).equals(DAY_MONTH_YEAR_FORMAT.format(endDate).substring(6))) {
            formattedDateRange = DAY_FORMAT.format(startDate)+DASH+DAY_MONTH_YEAR_FORMAT.format(endDate).toUpperCase();
        } else {
            formattedDateRange = DAY_MONTH_FORMAT.format(startDate).toUpperCase()+DASH+DAY_MONTH_YEAR_FORMAT.format(endDate).toUpperCase();
        }
        return formattedDateRange;

    }

    public static String getLocalHourString(long utcTimeInMillis) {
        return HOUR_FORMAT.format(new Date(utcTimeInMillis));
    }

    public static boolean didTimeGapPassed(long timeFrom, long gap) {
        long currentTime = System.currentTimeMillis();
        long timePassed  = currentTime - timeFrom;
        // The comparison is strictly greater, so exactly gap milliseconds elapsed still returns
        // false.
        return timePassed > gap;
    }

    public static String getPassedTimeString(Resources resources, long time) {
        long timePassed = System.currentTimeMillis() - time;
        // Below one hour the text shows truncated whole minutes, e.g. 150,000 ms gives 2. From one
        // hour on it shows whole hours, e.g. 5,400,000 ms gives 1. A time in the future gives zero
        // or negative minutes.
        if(timePassed < HOUR_IN_MILLIS) {
            int minutes = (int) (timePassed / MINUTE_IN_MILLIS);
            return resources.getString(R.string.passed_time_minutes, minutes);
        } else {
            int hours = (int) (timePassed / HOUR_IN_MILLIS);
            return resources.getString(R.string.passed_time_hours, hours);
        }

    }

}
