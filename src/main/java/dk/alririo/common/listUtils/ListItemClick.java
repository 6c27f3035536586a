package dk.alririo.common.listUtils;

import android.view.View;

/**
 * Item click callback that passes along the bound data item with its position and view.
 */
public interface ListItemClick<T> {

    /**
     * An Interface to implement to get list item click events.
     *
     * @param data     the data associated with the clicked item.
     * @param position The position of the item in a list.
     * @param view     The clicked view.
     */
    void onItemClick(T data, int position, View view);

}
