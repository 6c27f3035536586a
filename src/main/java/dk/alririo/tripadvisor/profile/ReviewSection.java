/*
 * Groups one city's past bookings for the reviews list. The constructor fixes the header data,
 * addAllItems appends the bookings, and getDateRange turns the start and end times into one
 * collapsed date text through DateUtils.
 */
package dk.alririo.tripadvisor.profile;

import dk.alririo.common.utils.DateUtils;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

/**
 * One city's past bookings in the reviews list, headed by the city, its country and the time span
 * the bookings cover.
 */
public class ReviewSection {

    private int index;
    /**
     * Milliseconds since the epoch, which is what the Date constructor in getDateRange expects.
     */
    private long startTime;
    private long endTime;
    private String cityName;
    private String countryName;
    private List<PastBooking> items = new ArrayList<>();

    public ReviewSection(int index, long startTime, long endTime, String cityName, String countryName) {
        this.index = index;
        this.startTime = startTime;
        this.endTime = endTime;
        this.cityName = cityName;
        this.countryName = countryName;
    }

    public void addAllItems(List<PastBooking> items) {
        // Appends and never replaces, so adding the same list twice doubles the rows. A null list
        // throws NullPointerException.
        this.items.addAll(items);
    }

    public List<PastBooking> getItems() {
        return items;
    }

    public int getNumberOfItems() {
        return items.size();
    }

    public String getDateRange() {
        return DateUtils.collapseDate(new Date(startTime), new Date(endTime));
    }

    public String getHeaderCityTitle() {
        return cityName;
    }

    public String getHeaderCountryTitle() {
        return countryName;
    }
}
