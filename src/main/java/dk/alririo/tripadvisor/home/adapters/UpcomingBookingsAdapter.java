/*
 * Lists bookings in a RecyclerView with two levels of sticky headers from the DoubleHeaderAdapter
 * decoration: a trip header with a date sub-header under it. Each row, header and sub-header is
 * bound from the BookingUIModel at the same position. The decoration keys headers by the ids from
 * getHeaderId and getSubHeaderId. Rows with equal itinerary ids share a trip header id, and rows
 * that also share a header date share a date id. An optional colour resource is passed to both
 * kinds of header holder.
 */
package dk.alririo.tripadvisor.home.adapters;

import android.support.annotation.ColorRes;
import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import ca.barrenechea.widget.recyclerview.decoration.DoubleHeaderAdapter;

import dk.alririo.common.listUtils.ListItemClick;
import dk.alririo.data.bookings.models.BookingModel;
import dk.alririo.tripadvisor.R;
import dk.alririo.tripadvisor.home.adapters.viewHolders.BookingItemHolder;
import dk.alririo.tripadvisor.home.adapters.viewHolders.DateHeaderHolder;
import dk.alririo.tripadvisor.home.adapters.viewHolders.TripHeaderHolder;
import dk.alririo.tripadvisor.models.BookingUIModel;

import java.util.List;

public class UpcomingBookingsAdapter extends RecyclerView.Adapter<BookingItemHolder>  implements DoubleHeaderAdapter<TripHeaderHolder, DateHeaderHolder> {
    // Members
    @NonNull
    private ListItemClick<BookingModel> clickListener;
    @NonNull
    private List<BookingUIModel> bookingModels;


    // Constructors
    public UpcomingBookingsAdapter(@NonNull ListItemClick<BookingModel> clickListener, @NonNull List<BookingUIModel> bookingModels) {
        this.clickListener = clickListener;
        this.bookingModels = bookingModels;
    }
    /**
     * -1 means no colour was given, and the header holders are then built with their one-argument
     * constructors. The three-argument constructor sets this field after this(...) has returned,
     * so the -1 initialiser has already run and is overwritten.
     */
    private @ColorRes  int headerBackgroundColor = -1;

    public UpcomingBookingsAdapter(@NonNull ListItemClick<BookingModel> clickListener, @NonNull List<BookingUIModel> bookingModels, @ColorRes int headerBackgroundColor ) {
        this(clickListener, bookingModels);
        this.headerBackgroundColor = headerBackgroundColor;
    }

    @Override
    public TripHeaderHolder onCreateHeaderHolder(ViewGroup parent) {
        View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.trip_header_cell, parent,false);
        return headerBackgroundColor != -1 ? new TripHeaderHolder(v, headerBackgroundColor) : new TripHeaderHolder(v);
    }

    @Override
    public DateHeaderHolder onCreateSubHeaderHolder(ViewGroup parent) {
        View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.date_header_cell, parent,false);
        return headerBackgroundColor != -1 ? new DateHeaderHolder(v, headerBackgroundColor) : new DateHeaderHolder(v);
    }

    @Override
    public BookingItemHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.booking_cell, parent,false);
        return new BookingItemHolder(v);
    }

    @Override
    public void onBindHeaderHolder(TripHeaderHolder headerHolder, int position) {
        BookingUIModel booking = bookingModels.get(position);
        headerHolder.bindView(booking.getItineraryId());
    }

    @Override
    public void onBindSubHeaderHolder(DateHeaderHolder subheaderHolder, int position) {
        BookingUIModel booking = bookingModels.get(position);
        subheaderHolder.bindView(booking.getHeaderDateText());
    }

    @Override
    public void onBindViewHolder(BookingItemHolder holder, int position) {
        BookingUIModel booking = bookingModels.get(position);
        holder.bindView(booking.getBookingModel());
        // Set on every bind because a holder may be reused for another position.
        holder.setItemClickListener(clickListener);
    }

    @Override
    public int getItemCount() {
        return bookingModels.size();
    }

    // Trip Header IDs
    @Override
    public long getHeaderId(int position) {
        BookingUIModel booking = bookingModels.get(position);
        // Rows with the same itinerary id return the same value, which is what ties them to one
        // trip header.
        return booking.getItineraryId().hashCode();
    }

    // Date Header Id's
    @Override
    public long getSubHeaderId(int position) {
        BookingUIModel booking = bookingModels.get(position);
        long headerDate = booking.getHeaderDate();
        long itineraryHash = booking.getItineraryId().hashCode();
        // Folds the date and the itinerary hash to ints and combines them as date * 31 + hash. The
        // int result is widened to long, and the id changes when either the date or the trip
        // changes. For example, a header date of 5 with a hash of 2 gives 5 * 31 + 2 = 157. The
        // same date under two trips gives two different ids.
        return (int) (headerDate ^ (headerDate >>> 32)) * 31 + (int) (itineraryHash ^ (itineraryHash >>> 32));
    }

}
