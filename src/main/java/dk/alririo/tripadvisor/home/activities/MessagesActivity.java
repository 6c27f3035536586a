/*
 * Shows one conversation between the signed-in user and another user named in the intent extras,
 * and lets the user send new messages unless the conversation is opened read-only. Startup looks
 * the other user up in the local colleagues table. When that user is found, the conversation's
 * messages are fetched. Otherwise the colleagues list is refreshed through a task and the lookup
 * is retried, and the screen closes if the user is still missing. Fetched, sent and broadcast
 * messages all land in the single messageList handed to the adapter, and each change is followed
 * by an adapter notification. The new-message broadcast receiver is registered only between
 * onResume and onPause.
 */
package dk.alririo.tripadvisor.home.activities;

import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.BindView;
import butterknife.ButterKnife;

import dk.alririo.common.rx.DefaultSingleSubscriber;
import dk.alririo.data.conversations.ColleaguesTableDbAdapter;
import dk.alririo.data.conversations.entity.MessageRequest;
import dk.alririo.data.conversations.models.MessageModel;
import dk.alririo.data.conversations.models.UserModel;
import dk.alririo.tasks.GetRefreshedMessageListTask;
import dk.alririo.tasks.SendMessageTask;
import dk.alririo.tasks.UpdateColleaguesNearMeTask;
import dk.alririo.tripadvisor.ApplicationController;
import dk.alririo.tripadvisor.R;
import dk.alririo.tripadvisor.activities.BaseActivity;
import dk.alririo.tripadvisor.home.adapters.MessagesAdapter;
import dk.alririo.tripadvisor.profile.activities.SettingsActivity;
import dk.alririo.tripadvisor.receivers.NewMessageReceiver;
import dk.alririo.tripadvisor.utils.ImageLoadUtils;
import dk.alririo.tripadvisor.widgets.CustomEditText;

import java.util.ArrayList;
import java.util.List;

/**
 * Presents a list of messages in a conversation
 */
public class MessagesActivity extends BaseActivity implements View.OnClickListener, TextView.OnEditorActionListener,
        NewMessageReceiver.MessageReceiver {
    /**
     * Intent extra keys read in onCreate. When the extras bundle is null or a key is absent, the
     * receiver id stays 0, the conversation id stays -1 and read-only stays false.
     */
    public static final String USER_RECEIVER_ID_EXTRA = "userReceiverIdExtra";
    public static final String CONVERSATION_ID_EXTRA = "conversationIdExtra";
    public static final String READ_ONLY_EXTRA = "readOnlyExtra";

    /**
     * Assigned by ButterKnife.bind in onCreate, so these fields are null before that call.
     */
    @BindView(R.id.rightButton)
    ImageButton settingsButton;
    @BindView(R.id.userProfileIcon)
    ImageView userProfileImageView;
    @BindView(R.id.conversationUserName)
    TextView userNameTextView;
    @BindView(R.id.conversationUserEmail)
    TextView userEmailTextView;
    @BindView(R.id.conversationUserStatus)
    TextView conversationStatus;
    @BindView(R.id.messageList)
    RecyclerView messagesRecyclerView;
    @BindView(R.id.writeMessageField)
    CustomEditText newMessageEditText;
    /**
     * Read from the application's user model in onCreate and passed to the adapter when the list
     * is built.
     */
    private long currentUserId;
    private MessagesAdapter messagesAdapter;
    private UserModel userReceiverModel;
    private GetRefreshedMessageListTask getRefreshedMessageListTask;
    private UpdateColleaguesNearMeTask updateColleaguesNearMeTask;
    /**
     * Keeps -1 when no conversation id extra is given, and is passed to the message task
     * unchanged.
     */
    private long conversationId = -1;
    private long userReceiverIdExtra;
    private boolean isConversationReadOnly;
    /**
     * The list given to messagesAdapter. It is cleared and refilled or appended to, never
     * reassigned, and each change is followed by an adapter notification.
     */
    private List<MessageModel> messageList = new ArrayList<>();
    /**
     * Created once and reused for every run of the matching task.
     */
    private MessagesRetrievedSubscriber messagesRetrievedSubscriber = new MessagesRetrievedSubscriber();
    private MessageSentSubscriber messageSentSubscriber = new MessageSentSubscriber();
    private NewMessageReceiver newMessageReceiver;
    private SendMessageTask sendMessageTask;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.messages_activity);
        setTitle(R.string.messages_title);
        // Must run before initListeners, initList and loadUserInfo, which all use the bound views.
        ButterKnife.bind(this);
        // Read before initList, which hands this id to the adapter.
        currentUserId = ApplicationController.getInstance().getUserModel().getUserId();
        Bundle extra = getIntent().getExtras();
        if (extra != null) {
            userReceiverIdExtra = extra.getLong(USER_RECEIVER_ID_EXTRA);
            conversationId = extra.getLong(CONVERSATION_ID_EXTRA, -1);
            isConversationReadOnly = extra.getBoolean(READ_ONLY_EXTRA, false);
        }
        // Disabling the field is what keeps a read-only conversation from reaching sendNewMessage
        // through the editor action.
        newMessageEditText.setEnabled(!isConversationReadOnly);
        initListeners();
        initList();
        boolean userPresent;
        // If the other user is not stored locally, reload the colleagues list
        userPresent = loadUserInfo();
        if (!userPresent) {
            Log.d("MessageActivity", "Remote user was not present, load them");
            loadColleaguesNearMe();
        } else {
            loadConversationMessages();
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Attach for new message receiver updates
        newMessageReceiver = NewMessageReceiver.getInstance();
        // Registered on each resume and paired with the unregister in onPause, so new-message
        // broadcasts are handled only while the screen is in the foreground.
        registerReceiver(newMessageReceiver, new IntentFilter("dk.alririo.tripadvisor.receivers.NEW_MESSAGE"));
    }

    @Override
    protected void onPause() {
        super.onPause();
        unregisterReceiver(newMessageReceiver);
    }

    /**
     * Init the click and action listeners
     */
    private void initListeners() {
        settingsButton.setOnClickListener(this);
        newMessageEditText.setOnEditorActionListener(this);
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        overridePendingTransition(R.anim.slide_in_left, R.anim.slide_out_right);
    }

    @Override
    public void onClick(View view) {
        // Only the settings button is wired to this listener in initListeners.
        switch (view.getId()) {
            case R.id.rightButton:
                Intent settingsIntent = new Intent(this, SettingsActivity.class);
                startActivityWithAnimation(settingsIntent, AnimationType.SLIDE_IN_RIGHT);
                break;
        }
    }

    @Override
    public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
        boolean actionDone = false;
        // Only the send action is consumed. For any other action false is returned, so the default
        // editor handling still runs.
        switch (actionId) {
            case EditorInfo.IME_ACTION_SEND:
                sendNewMessage();
                actionDone = true;
                break;
        }
        return actionDone;
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Unsubscribing stops pending task results from reaching the subscribers of a destroyed
        // activity.
        if (getRefreshedMessageListTask != null) {
            getRefreshedMessageListTask.unsubscribe();
            getRefreshedMessageListTask = null;
        }
        if (updateColleaguesNearMeTask != null) {
            updateColleaguesNearMeTask.unsubscribe();
        }
    }

    /**
     * Initialize the list of messages
     */
    private void initList() {
        messagesAdapter = new MessagesAdapter(messageList, currentUserId);
        LinearLayoutManager layoutManager = new LinearLayoutManager(this);
        // Make sure the list always displays the newest messages
        layoutManager.setStackFromEnd(true);
        messagesRecyclerView.setLayoutManager(layoutManager);
        messagesRecyclerView.setAdapter(messagesAdapter);
    }

    /**
     * Load the information about the other user in the conversation
     *
     * @return True if valid information was found
     */
    private boolean loadUserInfo() {
        // A null result means the user is not stored locally, and the header views are left
        // untouched.
        ColleaguesTableDbAdapter colleaguesTableDbAdapter = new ColleaguesTableDbAdapter(this);
        userReceiverModel = colleaguesTableDbAdapter.getUser(userReceiverIdExtra);
        if (userReceiverModel == null) {
            return false;
        } else {
            ImageLoadUtils.loadImageToImageView(userProfileImageView, userReceiverModel.getUserPhotoUrl());
            userNameTextView.setText(userReceiverModel.getUserName());
            userEmailTextView.setText(userReceiverModel.getUserEmail());
            return true;
        }
    }

    private void loadConversationMessages() {
        // An existing task is unsubscribed from its previous run and pointed at the current
        // conversationId before being executed again. Otherwise it is created once with that id.
        if (getRefreshedMessageListTask != null) {
            getRefreshedMessageListTask.unsubscribe();
            getRefreshedMessageListTask.setConversationId(conversationId);
        } else {
            getRefreshedMessageListTask = new GetRefreshedMessageListTask(this, conversationId);
        }
        getRefreshedMessageListTask.execute(messagesRetrievedSubscriber);
    }

    private void loadColleaguesNearMe() {
        // Same reuse pattern as the message task, but no parameter is updated. Each run gets a
        // fresh subscriber.
        if (updateColleaguesNearMeTask != null) {
            updateColleaguesNearMeTask.unsubscribe();
        } else {
            updateColleaguesNearMeTask = new UpdateColleaguesNearMeTask(this);
        }
        updateColleaguesNearMeTask.execute(new ColleaguesUpdatedSubscriber());
    }

    /**
     * Runs after the colleagues refresh succeeds. This second lookup does not trigger another
     * refresh, so a missing user ends the activity instead of looping.
     */
    private void onColleaguesLoaded() {
        boolean userPresent;
        userPresent = loadUserInfo();
        if (!userPresent) {
            showToast(this, R.string.conversation_open_error, Toast.LENGTH_LONG);
            // This is now a useless activity
            finish();
        } else {
            loadConversationMessages();
        }
    }

    private void onMessagesLoaded(List<MessageModel> messages) {
        // Remove old messages in case
        messageList.clear();
        messageList.addAll(messages);
        // The whole content is replaced, so a full data-set notification is used rather than a
        // ranged one.
        messagesAdapter.notifyDataSetChanged();
    }

    @Override
    public void displayNewMessage(@NonNull MessageModel newMessage) {
        // Reached from the broadcast receiver and from a successful send. Example: with 5
        // messages, the new one goes to index 5, so item 5 is notified and scrolled to.
        messageList.add(newMessage);
        messagesAdapter.notifyItemInserted(messageList.size() - 1);
        messagesRecyclerView.smoothScrollToPosition(messageList.size() - 1);
    }

    private void sendNewMessage() {
        // The text is read before the field is cleared; an empty or blank body is not sent.
        String messageBody = newMessageEditText.getText().toString();
        if (messageBody.trim().isEmpty()) {
            return;
        }
        // Clean the edit field
        newMessageEditText.setText("");
        // The request is addressed by the receiver's user id, not by conversationId.
        MessageRequest messageRequest = new MessageRequest(userReceiverIdExtra, messageBody);
        // A single send task is reused: later sends only swap its request before executing it
        // again.
        if (sendMessageTask != null) {
            sendMessageTask.setMessageRequest(messageRequest);
        } else {
            sendMessageTask = new SendMessageTask(this, messageRequest);
        }
        sendMessageTask.execute(messageSentSubscriber);
    }

    /*
    Subscribers
     */
    private class MessagesRetrievedSubscriber extends DefaultSingleSubscriber<List<MessageModel>> {
        /**
         * Each subscriber forwards only success to the matching activity method. No other
         * callbacks are overridden here.
         */
        @Override
        public void onSuccess(List<MessageModel> value) {
            onMessagesLoaded(value);
        }
    }

    private class ColleaguesUpdatedSubscriber extends DefaultSingleSubscriber<Void> {
        @Override
        public void onSuccess(Void value) {
            onColleaguesLoaded();
        }
    }

    private class MessageSentSubscriber extends DefaultSingleSubscriber<MessageModel> {
        @Override
        public void onSuccess(MessageModel value) {
            displayNewMessage(value);
        }
    }
}
