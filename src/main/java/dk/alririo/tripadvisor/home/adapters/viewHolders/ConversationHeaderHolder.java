/*
 * Section header for a sectioned sticky-header list that shows one title string and can report
 * clicks with its adapter position.
 */
package dk.alririo.tripadvisor.home.adapters.viewHolders;

import android.support.annotation.ColorRes;
import android.view.View;
import android.widget.TextView;

import dk.alririo.common.listUtils.SimpleListItemClick;
import dk.alririo.tripadvisor.R;

import org.zakariya.stickyheaders.SectioningAdapter;

public class ConversationHeaderHolder extends SectioningAdapter.HeaderViewHolder implements View.OnClickListener {

    private TextView dateTextView;

    private SimpleListItemClick listener;

    public ConversationHeaderHolder(View itemView) {
        super(itemView);

        dateTextView = (TextView) itemView.findViewById(R.id.conversationHeaderTitle);
    }

    /**
     * Tints the whole header row with the given color resource, not just the title.
     */
    public ConversationHeaderHolder(View itemView, @ColorRes int colorId) {
        this(itemView);
        itemView.setBackgroundColor(itemView.getResources().getColor(colorId));
    }

    /**
     * Only stores the listener. This holder does not attach itself to any view, so onClick runs
     * only where other code registers it as a click listener.
     */
    public void setItemClickListener(SimpleListItemClick clickListener) {
        this.listener = clickListener;
    }

    public void bindView(String title) {
        dateTextView.setText(title);
    }

    @Override
    public void onClick(View view) {
        if (listener != null) {
            listener.onItemClick(getAdapterPosition(), view);
        }
    }
}
