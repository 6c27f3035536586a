/*
 * Header row that shows one trip title string through the generic BaseViewHolder binding.
 */
package dk.alririo.tripadvisor.home.adapters.viewHolders;

import android.support.annotation.ColorRes;
import android.view.View;
import android.widget.TextView;

import dk.alririo.common.listUtils.BaseViewHolder;
import dk.alririo.tripadvisor.R;

public class TripHeaderHolder extends BaseViewHolder<String> implements View.OnClickListener {

    private TextView tripTextView;

    public TripHeaderHolder(View itemView) {
        super(itemView);

        tripTextView = (TextView) itemView.findViewById(R.id.tripTitleText);
    }

    public TripHeaderHolder(View itemView, @ColorRes int colorId) {
        this(itemView);
        // Only the title text view gets the background color, not the whole row.
        tripTextView.setBackgroundColor(itemView.getResources().getColor(colorId));
    }

    @Override
    public void bindView(String tripTitle) {
        tripTextView.setText(tripTitle);
    }
}
