/*
 * Builds the upcoming-bookings list for the UI, merged with device calendar events and grouped by
 * itinerary. executeTask reads bookings from the local bookings table, gathers their cities and a
 * time window, and fetches calendar events for that window and those cities. groupBookings places
 * each calendar event into an itinerary whose date span covers its start day, then orders
 * itineraries by their earliest entry. The constructor arguments and setters supply the query
 * parameters before a run.
 */
package dk.alririo.tasks;

import android.content.Context;
import android.support.annotation.Nullable;
import android.support.v4.util.Pair;

import dk.alririo.common.rx.SingleUseCase;
import dk.alririo.data.bookings.BookingComparator;
import dk.alririo.data.bookings.BookingsTableDbAdapter;
import dk.alririo.data.bookings.entity.ReservationType;
import dk.alririo.data.bookings.models.BookingModel;
import dk.alririo.data.bookings.models.BookingUIComparator;
import dk.alririo.data.calendar.CalendarBookingsManager;
import dk.alririo.tripadvisor.models.BookingUIModel;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Set;
import java.util.concurrent.TimeUnit;

/**
 * 
 * Class that provides logic to fetch bookings for particular city or in any city if no cityId is
 * provided
 * 
 */
public class GetUpcomingBookingsTask extends SingleUseCase<List<BookingUIModel>> {

    @Nullable
    private Long cityId;
    @Nullable
    private String cityName;
    /**
     * When true, only the earliest itinerary's entries are returned; otherwise all itineraries are
     * returned in start order.
     */
    private boolean justFirstItinerary;
    private Context context;
    private BookingsTableDbAdapter bookingsTableDbAdapter;
    private long startTimeInMillis;

    public GetUpcomingBookingsTask(Context context, long startTimeInMillis, @Nullable Long cityId, @Nullable String cityName, boolean justFirstItinerary) {
        this.context = context;
        this.bookingsTableDbAdapter = new BookingsTableDbAdapter(context);
        this.startTimeInMillis = startTimeInMillis;
        this.cityId = cityId;
        this.cityName = cityName;
        this.justFirstItinerary = justFirstItinerary;
    }

    public void setCityId(@Nullable Long cityId) {
        this.cityId = cityId;
    }

    public void setStartTimeInMillis(long startTimeInMillis) {
        this.startTimeInMillis = startTimeInMillis;
    }

    public void setCityName(@Nullable String cityName) {
        this.cityName = cityName;
    }

    protected List<BookingUIModel> executeTask() throws Exception {

        // An empty result returns at once, so the code below can safely index the first and last
        // bookings.
        List<BookingModel> upcomingBookings = bookingsTableDbAdapter.getUpcomingBookingsForCityId(startTimeInMillis, cityId, cityName);
        if (upcomingBookings.isEmpty()) {
            return new ArrayList<>();
        }
        
        // Every booking's city goes into the set, where duplicates collapse, and flights set the
        // window. The first flight seen sets the start, and each later flight overwrites the end.
        // Example: flights starting at 100 and 500 with a hotel between them give the window 100
        // to 500.
        Set<String> citySet = new HashSet<>();
        long beginningData = -1;
        long endDate = -1;
        for (BookingModel b : upcomingBookings) {
            citySet.add(b.getCityName());

            if (b.getReservationType() == ReservationType.FLIGHT) {
                if (beginningData == -1) {
                    beginningData = b.getStartUTCTime();
                } else {
                    endDate = b.getStartUTCTime();
                }
            }
        }
        // With no flight, the window runs from the first booking's start to the last booking's
        // end. With exactly one flight, it runs from that flight's start to the last booking's
        // end. First and last follow the adapter's order, because sorting happens only later.
        if (beginningData == -1) {
            beginningData = upcomingBookings.get(0).getStartUTCTime();
            endDate = upcomingBookings.get(upcomingBookings.size() - 1).getEndUTCTime();
        } else if (endDate == -1) {
            endDate = upcomingBookings.get(upcomingBookings.size() - 1).getEndUTCTime();
        }

        List<BookingModel> calendarBookings = CalendarBookingsManager.getCalendarEvents(context, beginningData, endDate,
                citySet.toArray(new String[citySet.size()]));

        return groupBookings(upcomingBookings, calendarBookings);
    }

    /**
     * Sorts both lists in place and removes each placed event from calendarBookings, so the
     * caller's lists are changed.
     */
    private List<BookingUIModel> groupBookings(List<BookingModel> upcomingBookings, List<BookingModel> calendarBookings) {

        BookingComparator bookingComparator = new BookingComparator();
        BookingUIComparator bookingUIComparator = new BookingUIComparator();
        
        Collections.sort(upcomingBookings, bookingComparator);
        Collections.sort(calendarBookings, bookingComparator);

        // The bookings were sorted first, so each itinerary's list is in comparator order and its
        // first and last entries bound its dates.
        HashMap<String, List<BookingUIModel>> itineraryBookingMap = new HashMap<>();
        for (BookingModel b : upcomingBookings) {
            String tempItineraryId = b.getItineraryId();
            List<BookingUIModel> tempBookingList = itineraryBookingMap.get(b.getItineraryId());
            if (tempBookingList == null) {
                tempBookingList = new ArrayList<>();
                tempBookingList.add(new BookingUIModel(b));
                itineraryBookingMap.put(tempItineraryId, tempBookingList);
            } else {
                tempBookingList.add(new BookingUIModel(b));
            }
        }
        String itineraryId;
        // Iteration stops once every calendar event has been placed. HashMap order is unspecified,
        // so an event that fits two itineraries joins whichever one is visited first.
        for (Iterator<String> i = itineraryBookingMap.keySet().iterator(); i.hasNext(); ) {
            itineraryId = i.next();
            if(calendarBookings.isEmpty()) 
                break;
            
            List<BookingUIModel> tempBookingList = itineraryBookingMap.get(itineraryId);

            BookingUIModel firstBooking = tempBookingList.get(0);
            BookingUIModel lastBooking = tempBookingList.get(tempBookingList.size() - 1);

            for (Iterator<BookingModel> j = calendarBookings.iterator(); j
                    .hasNext(); ) {
                BookingModel cBooking = j.next();
                // The event start is cut to whole days since the epoch, so 259200000 ms gives 3.
                // It matches when it lies between the first and last header dates, inclusive.
                long timestampStart = TimeUnit.MILLISECONDS.toDays(cBooking.getStartUTCTime());
                if (firstBooking.getHeaderDate() <= timestampStart && lastBooking.getHeaderDate() >= timestampStart) {
                    cBooking.setItineraryId(itineraryId);
                    tempBookingList.add(new BookingUIModel(cBooking));
                    // Removing through the iterator avoids ConcurrentModificationException and
                    // keeps each event in at most one itinerary.
                    j.remove();
                }
            }
            Collections.sort(tempBookingList, bookingUIComparator);
            
        }
        if(!calendarBookings.isEmpty()) {
        
        }

        // Each itinerary is keyed by the start of its first entry after the UI sort, and that
        // entry can be a calendar event.
        List<Pair<Long, String>> groupTree = new ArrayList<>();
        for (Iterator<String> i = itineraryBookingMap.keySet().iterator(); i.hasNext(); ) {

            itineraryId = i.next();
            List<BookingUIModel> tempBooking = itineraryBookingMap.get(itineraryId);
            long startTime =  tempBooking.get(0).getBookingModel().getStartUTCTime();
            
            groupTree.add(new Pair<Long, String>(startTime, itineraryId));
            
        }
        
        Collections.sort(groupTree, new GroupTreeComparator());
        
        List<BookingUIModel> result = new ArrayList<>();
        // upcomingBookings was non-empty, so groupTree has at least one entry when only the first
        // itinerary is wanted. Calendar events that fit no itinerary are left out of the result.
        int iterations = justFirstItinerary ? 1 : groupTree.size();
        for(int i=0;i< iterations;i++) {
            Pair<Long,String> pair = groupTree.get(i);
            result.addAll(itineraryBookingMap.get(pair.second));
        }
        
        return result;
    }
    
    /**
     * Orders by start time, then by itinerary id, so equal starts come out in a fixed order; for
     * example, (100, "b") and (100, "a") give "a" first.
     */
    private static class GroupTreeComparator implements Comparator<Pair<Long, String>> {

        @Override
        public int compare(Pair<Long, String> lhs, Pair<Long, String> rhs) {
            
            Long timeLhs = lhs.first;
            String id1 = lhs.second;
            
            Long timeRhs = rhs.first;
            String id2 = rhs.second;
            
            int result = timeLhs.compareTo(timeRhs);
            if(result == 0) {
                
                result = id1.compareTo(id2);
                
            }
            
            return result;
            
        }
        
    }

}
