package dk.alririo.common.listUtils;

import android.view.View;

/**
 * Item click callback without a data item; the receiver looks up data by position.
 */
public interface SimpleListItemClick {

    /**
     * An Interface to implement to get list item click events.
     *
     * @param position The position of the item in a list.
     * @param view     The clicked view.
     */
    void onItemClick(int position, View view);
}
