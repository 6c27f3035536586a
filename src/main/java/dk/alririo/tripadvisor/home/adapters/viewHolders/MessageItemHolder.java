/*
 * Renders one chat message as a bubble. The user's own local messages sit on the right and all
 * others on the left, with a deletion hint once a message is older than 23 hours. Rows are
 * recycled, so each bind rewrites the body's layout rules, background and text color and moves the
 * hint to the opposite side, so nothing from a previous message carries over.
 */
package dk.alririo.tripadvisor.home.adapters.viewHolders;

import android.graphics.Color;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import dk.alririo.common.listUtils.BaseViewHolder;
import dk.alririo.data.conversations.models.MessageModel;
import dk.alririo.tripadvisor.R;

public class MessageItemHolder extends BaseViewHolder<MessageModel> {

    /**
     * The id compared with each message's sender id to decide which side the message is drawn on.
     */
    private long currentUserId;
    private TextView deletionHint;
    private TextView messageBody;

    public MessageItemHolder(View itemView, long currentUserId) {
        super(itemView);

        this.currentUserId = currentUserId;
        deletionHint = (TextView) itemView.findViewById(R.id.deletionHint);
        messageBody = (TextView) itemView.findViewById(R.id.messageBody);
    }

    @Override
    public void bindView(MessageModel messageModel) {
        // A message counts as the user's own only if it is also not remote; a remote message
        // carrying the user's id still goes on the left.
        if (messageModel.getSenderId() == currentUserId && !messageModel.isRemote()) {
            setUpRightView();
        } else {
            setUpLeftView();
        }

        messageBody.setText(messageModel.getMessageBody());

        // Messages older than 23 hours show the deletion hint
        boolean willExpireSoon = System.currentTimeMillis() - messageModel.getMessageTimestamp() > 23 * 60 * 60 * 1000;
        // 23 * 60 * 60 * 1000 is 82,800,000 ms, which fits in an int, and a message 24 hours old
        // gives 86,400,000 and shows the hint. INVISIBLE keeps the hint's space in the layout, so
        // the body anchored beside it does not shift when the hint appears.
        deletionHint.setVisibility(willExpireSoon ? View.VISIBLE: View.INVISIBLE);
    }

    private void setUpRightView() {
        RelativeLayout.LayoutParams messageParams = (RelativeLayout.LayoutParams) messageBody.getLayoutParams();
        RelativeLayout.LayoutParams hintParams = (RelativeLayout.LayoutParams) deletionHint.getLayoutParams();

        // Passing 0 to addRule removes that rule, which clears the opposite parent alignment left
        // by an earlier left-side bind.
        messageParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT, RelativeLayout.TRUE);
        messageParams.addRule(RelativeLayout.ALIGN_PARENT_LEFT, 0);
        // This RIGHT_OF rule is cleared by setUpLeftView, and LEFT_OF is cleared here,
        // so a view that switches sides carries only one of them.
        messageParams.addRule(RelativeLayout.LEFT_OF, 0);
        messageParams.addRule(RelativeLayout.RIGHT_OF, R.id.deletionHint);

        hintParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT, 0);
        hintParams.addRule(RelativeLayout.ALIGN_PARENT_LEFT, RelativeLayout.TRUE);

        // Setting the modified params back makes the view request a new layout with the changed
        // rules.
        messageBody.setLayoutParams(messageParams);
        messageBody.setBackground(itemView.getContext().getResources().getDrawable(R.drawable.message_background_right));
        messageBody.setTextColor(Color.WHITE);

        deletionHint.setLayoutParams(hintParams);
    }

    private void setUpLeftView() {
        RelativeLayout.LayoutParams messageParams = (RelativeLayout.LayoutParams) messageBody.getLayoutParams();
        RelativeLayout.LayoutParams hintParams = (RelativeLayout.LayoutParams) deletionHint.getLayoutParams();

        messageParams.addRule(RelativeLayout.ALIGN_PARENT_LEFT, RelativeLayout.TRUE);
        messageParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT, 0);
        messageParams.addRule(RelativeLayout.RIGHT_OF, 0);
        messageParams.addRule(RelativeLayout.LEFT_OF, R.id.deletionHint);

        hintParams.addRule(RelativeLayout.ALIGN_PARENT_LEFT, 0);
        hintParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT, RelativeLayout.TRUE);

        messageBody.setLayoutParams(messageParams);
        messageBody.setBackground(itemView.getContext().getResources().getDrawable(R.drawable.message_background_left));
        messageBody.setTextColor(Color.BLACK);

        deletionHint.setLayoutParams(hintParams);
    }
}
