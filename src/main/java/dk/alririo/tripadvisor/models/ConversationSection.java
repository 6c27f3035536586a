/*
 * Groups conversation items under a header, with an index and a text to use when the list holds no
 * items.
 */
package dk.alririo.tripadvisor.models;

import android.support.annotation.NonNull;

import java.util.List;

public class ConversationSection {
    private int index;
    private String headerTitle;
    private String emptyItemText;
    /**
     * Marked non-null, so the count and emptiness checks call the list directly without a null
     * check.
     */
    @NonNull
    private List<ConversationUIModel> items;

    public ConversationSection(int index, String headerTitle, String emptyItemText, @NonNull List<ConversationUIModel> items) {
        this.index = index;
        this.headerTitle = headerTitle;
        this.emptyItemText = emptyItemText;
        this.items = items;
    }

    public int getIndex() {
        return index;
    }

    public String getHeaderTitle() {
        return headerTitle;
    }

    public String getEmptyItemText() {
        return emptyItemText;
    }

    @NonNull
    public List<ConversationUIModel> getItems() {
        return items;
    }

    public int getNumberOfItems() {
        return items.size();
    }

    public boolean isEmptySection() {
        return items.isEmpty();
    }

}
