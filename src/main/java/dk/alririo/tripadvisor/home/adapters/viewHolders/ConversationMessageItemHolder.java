/*
 * Renders one contact row with a profile photo, name and email, followed by either the latest
 * message with its elapsed time or a prompt to start a conversation. The bound model is kept so
 * that onClick can report it to the listener together with the adapter position and the tapped
 * view.
 */
package dk.alririo.tripadvisor.home.adapters.viewHolders;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import dk.alririo.common.listUtils.ListItemClick;
import dk.alririo.common.utils.DateUtils;
import dk.alririo.tripadvisor.R;
import dk.alririo.tripadvisor.models.ConversationUIModel;
import dk.alririo.tripadvisor.utils.ImageLoadUtils;

import org.zakariya.stickyheaders.SectioningAdapter;

public class ConversationMessageItemHolder extends SectioningAdapter.ItemViewHolder implements View.OnClickListener {

    private ImageView userProfileImageView;
    private TextView userNameTextView;
    private TextView userEmailTextView;
    private TextView conversationDetailsTextView;
    private TextView conversationTimestampTextView;

    private ListItemClick<ConversationUIModel> listener;
    private ConversationUIModel currentModel;

    public ConversationMessageItemHolder(View itemView) {
        super(itemView);

        userProfileImageView = (ImageView) itemView.findViewById(R.id.userProfileIcon);
        userNameTextView = (TextView) itemView.findViewById(R.id.conversationUserName);
        userEmailTextView = (TextView) itemView.findViewById(R.id.conversationUserEmail);
        conversationDetailsTextView = (TextView) itemView.findViewById(R.id.conversationDetails);
        conversationTimestampTextView = (TextView) itemView.findViewById(R.id.conversationLastTimestamp);
    }

    /**
     * A null listener detaches the row's click handler, so taps no longer reach onClick.
     */
    public void setItemClickListener(ListItemClick<ConversationUIModel> clickListener) {
        this.listener = clickListener;
        itemView.setOnClickListener(listener == null ? null : this);
    }

    public void bindView(ConversationUIModel model) {
        currentModel = model;

        // Without a photo URL the placeholder drawable is set directly. With a URL, the same
        // drawable is passed to the image loader along with the URL.
        if (model.getUserPhotoUrl() == null) {
            userProfileImageView.setImageResource(R.drawable.ic_action_reviewprofileblue);
        } else {
            ImageLoadUtils.loadImageToImageView(userProfileImageView, model.getUserPhotoUrl(), -1, R.drawable.ic_action_reviewprofileblue);
        }

        userNameTextView.setText(model.getUserName());
        userEmailTextView.setText(model.getUserEmail());

        if (model.hasConversation()) {
            conversationDetailsTextView.setText(model.getLastMessageText());
            // The elapsed time comes from the model, and DateUtils turns it into readable text
            // using the item's resources.
            conversationTimestampTextView.setText(DateUtils.getPassedTimeString(itemView.getResources(), model.getLastMessageTimePassedTime()));
        } else {
            conversationDetailsTextView.setText(R.string.start_conversation);
            // The timestamp is cleared explicitly so that a recycled row does not keep the time of
            // a previously bound conversation.
            conversationTimestampTextView.setText("");
        }
    }

    @Override
    public void onClick(View v) {
        if (listener != null) {
            listener.onItemClick(currentModel, getAdapterPosition(), v);
        }
    }
}
