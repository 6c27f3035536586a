/*
 * Header row that shows one date string through the generic BaseViewHolder binding.
 */
package dk.alririo.tripadvisor.home.adapters.viewHolders;

import android.support.annotation.ColorRes;
import android.view.View;
import android.widget.TextView;

import dk.alririo.common.listUtils.BaseViewHolder;
import dk.alririo.tripadvisor.R;

public class DateHeaderHolder extends BaseViewHolder<String> implements View.OnClickListener {

    private TextView dateTextView;

    public DateHeaderHolder(View itemView) {
        super(itemView);

        dateTextView = (TextView) itemView.findViewById(R.id.headerDateText);
    }

    /**
     * Colors only the date text view's background, unlike ConversationHeaderHolder, which colors
     * the whole row.
     */
    public DateHeaderHolder(View itemView, @ColorRes int colorId) {
        this(itemView);
        dateTextView.setBackgroundColor(itemView.getResources().getColor(colorId));
    }

    @Override
    public void bindView(String date) {
        // The string is shown as given, with no date parsing or formatting here.
        dateTextView.setText(date);
    }
}
