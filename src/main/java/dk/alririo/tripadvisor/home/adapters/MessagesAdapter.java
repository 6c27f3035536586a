/*
 * Lists chat messages in a RecyclerView, with one message_item row per MessageModel in list order.
 * The current user's id is handed to each holder once, when it is created, and only the message
 * model is passed on each bind.
 */
package dk.alririo.tripadvisor.home.adapters;

import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import dk.alririo.data.conversations.models.MessageModel;
import dk.alririo.tripadvisor.R;
import dk.alririo.tripadvisor.home.adapters.viewHolders.MessageItemHolder;

import java.util.List;

public class MessagesAdapter extends RecyclerView.Adapter<MessageItemHolder> {

    // Members
    private List<MessageModel> messages;
    /**
     * Fixed for the adapter's lifetime; a holder built earlier keeps the id it was given.
     */
    private long currentUserId;

    // Constructors
    public MessagesAdapter(List<MessageModel> messages, long currentUserId) {
        this.messages = messages;
        this.currentUserId = currentUserId;
    }

    @Override
    public MessageItemHolder onCreateViewHolder(ViewGroup parent, int viewType) {

        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.message_item, parent, false);

        return new MessageItemHolder(view, currentUserId);
    }

    @Override
    public void onBindViewHolder(MessageItemHolder holder, int position) {

        MessageModel messageModel = messages.get(position);

        holder.bindView(messageModel);
    }

    @Override
    public int getItemCount() {
        return messages.size();
    }
}
