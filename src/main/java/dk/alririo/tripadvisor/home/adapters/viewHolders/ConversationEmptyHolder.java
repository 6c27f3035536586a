/*
 * Holds one text view in a sectioned-list item row and sets its text from the string passed to
 * bindView, replacing any text left from a previous binding.
 */
package dk.alririo.tripadvisor.home.adapters.viewHolders;

import android.view.View;
import android.widget.TextView;

import dk.alririo.tripadvisor.R;

import org.zakariya.stickyheaders.SectioningAdapter;

public class ConversationEmptyHolder extends SectioningAdapter.ItemViewHolder {

    private TextView emptyTextView;

    public ConversationEmptyHolder(View itemView) {
        super(itemView);

        emptyTextView = (TextView) itemView.findViewById(R.id.emptyConversationTextView);
    }

    public void bindView(String text) {
        emptyTextView.setText(text);
    }
}
