/*
 * Feeds a sticky-header list in which each ReviewSection becomes one header followed by its
 * past-booking rows. The section list is held by reference, so the owner can change its contents
 * and then notify the adapter. There is one header type and one item type, each inflated from a
 * fixed layout. Binding looks up the section by index, then the booking by index inside that
 * section. The click listener is attached to every item holder as it is bound.
 */
package dk.alririo.tripadvisor.profile.adapters;

import android.support.annotation.NonNull;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import dk.alririo.common.listUtils.ListItemClick;
import dk.alririo.data.bookings.models.BookingModel;
import dk.alririo.tripadvisor.R;
import dk.alririo.tripadvisor.profile.PastBooking;
import dk.alririo.tripadvisor.profile.ReviewSection;
import dk.alririo.tripadvisor.profile.adapters.viewHolders.ReviewHeaderHolder;
import dk.alririo.tripadvisor.profile.adapters.viewHolders.ReviewItemHolder;

import java.util.List;

import org.zakariya.stickyheaders.SectioningAdapter;

public class ReviewsAdapter extends SectioningAdapter {

    /**
     * Stored as passed, not copied, so in-place changes by the caller become visible after a
     * notify call.
     */
    @NonNull private List<ReviewSection> reviewSections;
    @NonNull private ListItemClick<BookingModel> clickListener;

    public ReviewsAdapter(@NonNull ListItemClick<BookingModel> clickListener,
                          @NonNull List<ReviewSection> reviewSections){
        this.clickListener = clickListener;
        this.reviewSections = reviewSections;
    }

    @Override
    public HeaderViewHolder onCreateHeaderViewHolder(ViewGroup parent, int headerType) {
        final View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.review_header_cell, parent, false);
        return new ReviewHeaderHolder(v);
    }

    @Override
    public ItemViewHolder onCreateItemViewHolder(ViewGroup parent, int itemType) {
        final View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.review_item_cell, parent, false);
        return new ReviewItemHolder(v);
    }

    @Override
    public void onBindHeaderViewHolder(HeaderViewHolder viewHolder, int sectionIndex, int headerType) {
        ReviewSection section = reviewSections.get(sectionIndex);
        // The cast holds because onCreateHeaderViewHolder only ever creates ReviewHeaderHolder;
        // headerType is ignored.
        ReviewHeaderHolder headerHolder = (ReviewHeaderHolder)viewHolder;
        headerHolder.bindView(section);
    }

    @Override
    public void onBindItemViewHolder(ItemViewHolder viewHolder, int sectionIndex, int itemIndex, int itemType) {
        ReviewSection section = reviewSections.get(sectionIndex);
        ReviewItemHolder itemHolder = (ReviewItemHolder)viewHolder;
        itemHolder.bindView(section.getItems().get(itemIndex));
        // Set on every bind because holders are recycled between rows.
        itemHolder.setItemClickListener(clickListener);
    }

    @Override
    public boolean doesSectionHaveHeader(int sectionIndex) {
        // Every section gets a header, including one whose item count is zero.
        return true;
    }

    @Override
    public int getNumberOfSections() {
        return reviewSections.size();
    }

    @Override
    public int getNumberOfItemsInSection(int sectionIndex) {
        // The count comes from getNumberOfItems, while binding reads getItems(). The two must
        // agree, or onBindItemViewHolder indexes past the list.
        return reviewSections.get(sectionIndex).getNumberOfItems();
    }

    /**
     * Returns a whole section, not a booking row. A position at or beyond the section count yields
     * null, e.g. position 3 with 3 sections.
     */
    public ReviewSection getItem(int position) {
        return reviewSections != null && reviewSections.size() > position
                ? reviewSections.get(position) : null;
    }

}
