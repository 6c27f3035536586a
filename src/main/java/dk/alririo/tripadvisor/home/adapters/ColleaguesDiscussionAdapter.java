/*
 * Feeds a sticky-header sectioned list of conversations from a list of ConversationSection objects
 * through the SectioningAdapter callbacks. The library asks for section counts, item counts and
 * item types, then creates and binds holders, and each callback looks up its section by index in
 * the one stored list. A section flagged empty shows a single placeholder row with its empty-item
 * text, while other sections show one message row per item. A header appears only when the
 * section's header title is non-empty. The list passed in is stored, not copied, so later changes
 * to it show on the next query.
 */
package dk.alririo.tripadvisor.home.adapters;

import android.support.annotation.NonNull;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import dk.alririo.common.listUtils.ListItemClick;
import dk.alririo.tripadvisor.R;
import dk.alririo.tripadvisor.home.adapters.viewHolders.ConversationEmptyHolder;
import dk.alririo.tripadvisor.home.adapters.viewHolders.ConversationHeaderHolder;
import dk.alririo.tripadvisor.home.adapters.viewHolders.ConversationMessageItemHolder;
import dk.alririo.tripadvisor.models.ConversationSection;
import dk.alririo.tripadvisor.models.ConversationUIModel;

import java.util.List;

import org.zakariya.stickyheaders.SectioningAdapter;

public class ColleaguesDiscussionAdapter extends SectioningAdapter {

    /**
     * Item type codes returned by getSectionItemUserType and checked in onCreateItemViewHolder;
     * any type other than SECTION_ITEM_EMPTY gets a message holder.
     */
    private static final int SECTION_NORMAL_ITEM = 0;
    private static final int SECTION_ITEM_EMPTY = 1;


    // Constructors
    public ColleaguesDiscussionAdapter(@NonNull ListItemClick<ConversationUIModel> clickListener, @NonNull List<ConversationSection> conversationSections) {
        this.clickListener = clickListener;
        this.conversationSections = conversationSections;
    }

    // Members
    @NonNull
    private ListItemClick<ConversationUIModel> clickListener;
    @NonNull
    private List<ConversationSection> conversationSections;


    @Override
    public HeaderViewHolder onCreateHeaderViewHolder(ViewGroup parent, int headerType) {
        View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.conversation_header_item, parent, false);
        return new ConversationHeaderHolder(v);
    }

    @Override
    public ItemViewHolder onCreateItemViewHolder(ViewGroup parent, int itemType) {
        ItemViewHolder holder;
        LayoutInflater inflater = LayoutInflater.from(parent.getContext());
        if (itemType == SECTION_ITEM_EMPTY) {
            View view = inflater.inflate(R.layout.conversation_empty_item, parent, false);
            holder = new ConversationEmptyHolder(view);
        } else {
            View view = inflater.inflate(R.layout.conversation_message_item, parent, false);
            holder = new ConversationMessageItemHolder(view);
        }
        return holder;
    }

    @Override
    public void onBindHeaderViewHolder(HeaderViewHolder viewHolder, int sectionIndex, int headerType) {
        ConversationSection section = conversationSections.get(sectionIndex);
        ConversationHeaderHolder headerHolder = (ConversationHeaderHolder) viewHolder;
        headerHolder.bindView(section.getHeaderTitle());
    }

    @Override
    public void onBindItemViewHolder(ItemViewHolder viewHolder, int sectionIndex, int itemIndex, int itemType) {
        ConversationSection section = conversationSections.get(sectionIndex);

        // The casts below rely on getSectionItemUserType having reported the same empty flag for
        // this section, so the holder made in onCreateItemViewHolder is of the matching class.
        if (section.isEmptySection()) {
            ConversationEmptyHolder emptyHolder = (ConversationEmptyHolder) viewHolder;
            emptyHolder.bindView(section.getEmptyItemText());
        } else {
            ConversationMessageItemHolder itemHolder = (ConversationMessageItemHolder) viewHolder;
            // itemIndex indexes the section's own item list, starting at 0 in each section, not a
            // position across the whole list.
            itemHolder.bindView(section.getItems().get(itemIndex));
            itemHolder.setItemClickListener(clickListener);
        }
    }

    @Override
    public boolean doesSectionHaveHeader(int sectionIndex) {
        // Both a null and an empty title count as no header, so such a section's rows appear with
        // no header above them.
        return !TextUtils.isEmpty(conversationSections.get(sectionIndex).getHeaderTitle());
    }

    @Override
    public int getNumberOfSections() {
        return conversationSections.size();
    }

    @Override
    public int getNumberOfItemsInSection(int sectionIndex) {
        ConversationSection section = conversationSections.get(sectionIndex);
        // An empty section reports one row so the placeholder has a slot. For example, an empty
        // section gives 1 and a section with 3 messages gives 3.
        return section.isEmptySection() ? 1 : section.getNumberOfItems();
    }

    @Override
    public int getSectionItemUserType(int sectionIndex, int itemIndex) {
        ConversationSection section = conversationSections.get(sectionIndex);
        // The type depends only on the section, so every row in a section shares one type.
        return section.isEmptySection() ? SECTION_ITEM_EMPTY : SECTION_NORMAL_ITEM;
    }



}
