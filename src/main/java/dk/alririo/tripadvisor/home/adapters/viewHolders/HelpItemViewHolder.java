/*
 * List row that shows the title of one help item in a custom-font text view.
 */
package dk.alririo.tripadvisor.home.adapters.viewHolders;

import android.view.View;

import dk.alririo.common.listUtils.BaseViewHolder;
import dk.alririo.common.widgets.CusFontTextView;
import dk.alririo.tripadvisor.R;
import dk.alririo.tripadvisor.models.HelpModelItem;

public class HelpItemViewHolder extends BaseViewHolder<HelpModelItem> {

    private CusFontTextView helpItemTitleTextView;
    public HelpItemViewHolder(final View itemView) {
        super(itemView);

        helpItemTitleTextView = (CusFontTextView)itemView.findViewById(R.id.helpItemTitle);
        // Passing this compiles because BaseViewHolder is itself a click listener, so row taps go
        // to the onClick inherited from the base class.
        itemView.setOnClickListener(this);

    }

    @Override
    public void bindView(HelpModelItem helpModelItem) {
        helpItemTitleTextView.setText(helpModelItem.getTitle());
    }
}
