/*
 * Stand-in for the sticky-headers library's SectioningAdapter: lays the subclass's sections out
 * as rows (each section's header, when it has one, then its items) and calls the subclass's
 * create and bind methods with section and item indexes. The rows are counted again on
 * notifyAllSectionsDataSetChanged.
 */
package org.zakariya.stickyheaders;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;

public abstract class SectioningAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    public static class HeaderViewHolder extends RecyclerView.ViewHolder {
        public HeaderViewHolder(View itemView) {
            super(itemView);
        }
    }

    public static class ItemViewHolder extends RecyclerView.ViewHolder {
        public ItemViewHolder(View itemView) {
            super(itemView);
        }
    }

    // Per row: its section, and its item in that section (-1 for the section's header).
    private int[] mRowSections;
    private int[] mRowItems;

    public abstract int getNumberOfSections();

    public abstract int getNumberOfItemsInSection(int sectionIndex);

    public abstract boolean doesSectionHaveHeader(int sectionIndex);

    public int getSectionItemUserType(int sectionIndex, int itemIndex) {
        return 0;
    }

    public abstract HeaderViewHolder onCreateHeaderViewHolder(ViewGroup parent, int headerType);

    public abstract ItemViewHolder onCreateItemViewHolder(ViewGroup parent, int itemType);

    public abstract void onBindHeaderViewHolder(HeaderViewHolder viewHolder, int sectionIndex, int headerType);

    public abstract void onBindItemViewHolder(ItemViewHolder viewHolder, int sectionIndex, int itemIndex, int itemType);

    public void notifyAllSectionsDataSetChanged() {
        buildRows();
        notifyDataSetChanged();
    }

    private void buildRows() {
        int sections = getNumberOfSections();
        int rows = 0;
        for (int s = 0; s < sections; s++) {
            rows += (doesSectionHaveHeader(s) ? 1 : 0) + getNumberOfItemsInSection(s);
        }
        mRowSections = new int[rows];
        mRowItems = new int[rows];
        int row = 0;
        for (int s = 0; s < sections; s++) {
            if (doesSectionHaveHeader(s)) {
                mRowSections[row] = s;
                mRowItems[row++] = -1;
            }
            for (int i = 0, n = getNumberOfItemsInSection(s); i < n; i++) {
                mRowSections[row] = s;
                mRowItems[row++] = i;
            }
        }
    }

    @Override
    public int getItemCount() {
        if (mRowSections == null) {
            buildRows();
        }
        return mRowSections.length;
    }

    // A view type is the user type shifted left, with the low bit set for headers.
    @Override
    public int getItemViewType(int position) {
        int item = mRowItems[position];
        return item < 0 ? 1 : getSectionItemUserType(mRowSections[position], item) << 1;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return (viewType & 1) != 0
                ? onCreateHeaderViewHolder(parent, viewType >> 1)
                : onCreateItemViewHolder(parent, viewType >> 1);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        int section = mRowSections[position];
        int item = mRowItems[position];
        if (item < 0) {
            onBindHeaderViewHolder((HeaderViewHolder) holder, section, 0);
        } else {
            onBindItemViewHolder((ItemViewHolder) holder, section, item, getSectionItemUserType(section, item));
        }
    }
}
