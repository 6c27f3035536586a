/*
 * View holder for a header row that shows a ListItem's name.
 */
package dk.alririo.tripadvisor.changecity.adapters;

import android.view.View;
import android.widget.TextView;

import dk.alririo.common.listUtils.BaseViewHolder;

public class HeaderHolder extends BaseViewHolder<ListItem> {
    public final View mView;
    public final TextView mText;
    public ListItem mItem;

    public HeaderHolder(View view) {
        super(view);
        mView = view;
        // The inflated root view is cast directly, so the header layout's root must be a TextView.
        mText = (TextView) mView;
    }

    @Override
    public void bindView(ListItem listItem) {
        mText.setText(listItem.name);
    }


    @Override
    public String toString() {
        return super.toString() + " '" + mText.getText() + "'";
    }
}
