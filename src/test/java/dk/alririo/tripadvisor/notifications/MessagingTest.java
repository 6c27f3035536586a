/*
 * Drives the chat screen and the push-message handling under Robolectric, with a user signed in
 * and synced before each test. Most tests feed a data map through push, which creates a
 * NotificationService and calls onMessageReceived on it directly. They then check the result in
 * the colleagues database through conversationWith, and in the shadow notification manager. The
 * asserted notification ids are the booking id for review reminders, 1 for a trip update and the
 * conversation id for a chat message. chatWith and chatMessage build the intent and the payload
 * for the colleague with id 12.
 */
package dk.alririo.tripadvisor.notifications;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static dk.alririo.tripadvisor.AppHost.SEED;
import static dk.alririo.tripadvisor.AppHost.text;

import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.RelativeLayout;

import com.google.firebase.iid.FirebaseInstanceId;
import com.google.firebase.messaging.RemoteMessage;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowApplication;
import org.robolectric.shadows.ShadowNotificationManager;

import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.Callable;

import dk.alririo.data.bookings.BookingsTableDbAdapter;
import dk.alririo.data.bookings.models.BookingModel;
import dk.alririo.data.conversations.ColleaguesTableDbAdapter;
import dk.alririo.data.conversations.models.ConversationModel;
import dk.alririo.data.conversations.models.MessageModel;
import dk.alririo.data.conversations.models.UserModel;
import dk.alririo.tripadvisor.AppHost;
import dk.alririo.tripadvisor.ApplicationController;
import dk.alririo.tripadvisor.R;
import dk.alririo.tripadvisor.home.activities.AllBookingsActivity;
import dk.alririo.tripadvisor.home.activities.MessagesActivity;
import dk.alririo.tripadvisor.home.adapters.MessagesAdapter;
import dk.alririo.tripadvisor.home.adapters.viewHolders.MessageItemHolder;
import dk.alririo.tripadvisor.preferences.UserPreferences;
import dk.alririo.tripadvisor.profile.activities.AddReviewActivity;

/**
 * The chat with a colleague and the push messages as the host delivers them, Anna signed in
 * against the stand-in server.
 */
@RunWith(RobolectricTestRunner.class)
public class MessagingTest {

    /**
     * Application context used for the database adapters, the intents and the system services.
     */
    private Context app;
    /**
     * Home-screen intent returned by the sign-in; only the token test launches it.
     */
    private Intent home;
    /**
     * Adapter over the stored users and conversations; conversationWith reads messages through it.
     */
    private ColleaguesTableDbAdapter colleagues;
    /**
     * Shadow of the system notification manager, so tests can read what the service posted.
     */
    private ShadowNotificationManager notifications;

    @Before
    public void setUp() throws Exception {
        app = RuntimeEnvironment.getApplication();
        // Signing in and syncing first gives the later lookups, such as the colleague's name, data
        // to find.
        home = AppHost.signInAndSync(SEED, "anna.berg@northwind.example");
        colleagues = new ColleaguesTableDbAdapter(app);
        // The shadow wraps the same manager the service posts to, so taking it once here is enough
        // for every later check.
        notifications = shadowOf((NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE));
    }

    @Test
    public void theChatLoadsTheColleagueSendsAMessageShowsOneArrivingWhileOpenAndNotifiesOnceLeft() throws Exception {
        // Ben is in London now too; the chat looks him up on the server
        ActivityController<MessagesActivity> opened = Robolectric.buildActivity(MessagesActivity.class, chatWith(12)).setup();
        final MessagesActivity chat = opened.get();
        // waitUntil polls for up to 10000 ms, because the name only appears once the server lookup
        // has finished.
        assertTrue(AppHost.waitUntil(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return "Ben Carter".equals(text(chat, R.id.conversationUserName));
            }
        }, 10000));

        EditText field = (EditText) chat.findViewById(R.id.writeMessageField);
        field.setText("Coffee at ten?");
        // Sending is triggered by the keyboard's send action on the field.
        field.onEditorAction(EditorInfo.IME_ACTION_SEND);
        final RecyclerView list = (RecyclerView) chat.findViewById(R.id.messageList);
        // Exactly one row means the send finished and the message reached the list.
        assertTrue(AppHost.waitUntil(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return list.getAdapter().getItemCount() == 1;
            }
        }, 10000));
        // The cleared field is the visible sign of a successful send.
        assertEquals("", field.getText().toString());
        MessageModel mine = last(conversationWith(12));
        assertEquals("Coffee at ten?", mine.getMessageBody());
        // isRemote false marks the message as written by this user.
        assertFalse(mine.isRemote());
        // a blank field sends nothing
        field.setText("   ");
        field.onEditorAction(EditorInfo.IME_ACTION_SEND);
        // Sleeping, then idling the main looper, gives a wrongly accepted blank send time to show
        // up in the counts below.
        Thread.sleep(500);
        AppHost.idle();
        assertEquals(1, list.getAdapter().getItemCount());
        assertEquals(1, conversationWith(12).size());

        // while the chat is open a message is stored and handed to it, with no notification
        push(chatMessage("Yes, see you there"));
        // the host hands a receiver the activity that registered it (Robolectric its base context)
        List<Intent> sent = shadowOf((Application) app).getBroadcastIntents();
        // The last broadcast is the one the service has just sent for the pushed message.
        Intent broadcast = sent.get(sent.size() - 1);
        for (ShadowApplication.Wrapper receiver : shadowOf((Application) app).getRegisteredReceivers()) {
            // Only receivers whose filter matches the action get the intent, as the system would
            // route it.
            if (receiver.getIntentFilter().matchAction(broadcast.getAction())) {
                // onReceive runs synchronously here, so the row count can be asserted straight
                // after the loop.
                receiver.getBroadcastReceiver().onReceive(chat, broadcast);
            }
        }
        assertEquals(2, list.getAdapter().getItemCount());
        assertEquals("Yes, see you there", last(conversationWith(12)).getMessageBody());
        assertTrue(notifications.getAllNotifications().isEmpty());

        // once the user has left the chat, the next message is notified
        opened.pause().stop();
        push(chatMessage("On my way"));
        // A size of 1 counts only this message, because nothing was posted while the chat was
        // open.
        assertEquals(1, notifications.size());
    }

    @Test
    public void aSendFailureStoresAndShowsNothingAndALeftColleaguesChatIsReadOnly() throws Exception {
        // a colleague the server no longer knows
        colleagues.createOrUpdateUsers(Collections.singletonList(UserModel.newBuilder().userId(99).userName("Gone").build()));
        MessagesActivity chat = (MessagesActivity) AppHost.launch(chatWith(99));
        EditText field = (EditText) chat.findViewById(R.id.writeMessageField);
        // The field is enabled for an ordinary chat, in contrast with the read-only launch below.
        assertTrue(field.isEnabled());
        field.setText("Hello?");
        field.onEditorAction(EditorInfo.IME_ACTION_SEND);
        Thread.sleep(500);
        AppHost.idle();
        // A failed send must add a row neither to the list nor to the database.
        assertEquals(0, ((RecyclerView) chat.findViewById(R.id.messageList)).getAdapter().getItemCount());
        assertTrue(conversationWith(99).isEmpty());

        // Setting READ_ONLY_EXTRA to true on the same chat intent disables the write field.
        MessagesActivity left = (MessagesActivity) AppHost.launch(chatWith(99).putExtra(MessagesActivity.READ_ONLY_EXTRA, true));
        assertFalse(left.findViewById(R.id.writeMessageField).isEnabled());
    }

    @Test
    public void aTripUpdateResyncsTheBookingsAndNotifiesToAllBookings() throws Exception {
        BookingsTableDbAdapter bookings = new BookingsTableDbAdapter(app);
        // With the table emptied first, the count of 3 below can only come from the resync that
        // the trip update triggers.
        bookings.deleteAllBookings();
        Map<String, String> data = new HashMap<>();
        data.put("payload", "Your trip to London changed");
        // The notificationType value "tripUpdate" chooses the resync path over the chat and review
        // paths.
        data.put("notificationType", "tripUpdate");
        push(data);

        // The count is asserted right after push with no wait, so the resync has completed by the
        // time push returns.
        assertEquals(3, bookings.getBookingsDao().countOf());
        Notification notification = notifications.getNotification(1);
        assertEquals("Your trip to London changed", shadowOf(notification).getContentTitle());
        // The tap target is read from the saved intent inside the notification's PendingIntent.
        assertEquals(AllBookingsActivity.class.getName(), shadowOf(notification.contentIntent).getSavedIntent().getComponent().getClassName());
    }

    @Test
    public void aReviewReminderNotifiesToReviewThatBookingAndAnUnknownBookingNotifiesNothing() throws Exception {
        Map<String, String> data = new HashMap<>();
        data.put("payload", "How was Bankside Lodge?");
        // A map holding a reservationId and neither fromUserId nor notificationType is handled as
        // a review reminder.
        data.put("reservationId", "9112");
        push(data);
        // The notification id equals the booking id, 9112.
        Intent review = shadowOf(notifications.getNotification(9112).contentIntent).getSavedIntent();
        assertEquals(AddReviewActivity.class.getName(), review.getComponent().getClassName());
        // The booking itself travels in the intent as a parcelable under the extra "data".
        assertEquals(9112, ((BookingModel) review.getParcelableExtra("data")).getId());

        // The map is reused with an id that has no booking; the count staying at 1 shows that no
        // notification is posted for it.
        data.put("reservationId", "4242");
        push(data);
        assertEquals(1, notifications.size());
    }

    @Test
    public void twoReviewRemindersEachOpenTheirOwnBooking() throws Exception {
        Map<String, String> data = new HashMap<>();
        data.put("payload", "How was your trip?");
        data.put("reservationId", "9112");
        push(data);
        // Same map and title, different booking; the check below requires the second PendingIntent
        // to leave the first one's extras untouched.
        data.put("reservationId", "9113");
        push(data);
        Intent first = shadowOf(notifications.getNotification(9112).contentIntent).getSavedIntent();
        assertEquals(9112, ((BookingModel) first.getParcelableExtra("data")).getId());
    }

    @Test
    public void aRecycledMessageRowKeepsOnlyTheRuleOfItsSide() throws Exception {
        // The signed-in user's id decides which messages the adapter treats as the user's own.
        long me = ApplicationController.getInstance().getUserModel().getUserId();
        long now = System.currentTimeMillis();
        // Both messages are in conversation 1: the first from this user, the second from user 12.
        MessagesAdapter adapter = new MessagesAdapter(Arrays.asList(new MessageModel(1, me, "Coffee at ten?", now),
                new MessageModel(1, 12, "Yes, see you there", now)), me);
        RecyclerView list = new RecyclerView(app);
        list.setLayoutManager(new LinearLayoutManager(app));
        // A single holder bound to both positions in turn behaves like a recycled row.
        MessageItemHolder row = adapter.createViewHolder(list, 0);
        // The params are fetched once, because binding changes the rules on this same object and
        // later reads see those changes.
        RelativeLayout.LayoutParams body = (RelativeLayout.LayoutParams) row.itemView.findViewById(R.id.messageBody).getLayoutParams();
        adapter.bindViewHolder(row, 0);
        // Binding the own message first, then the colleague's, checks that the earlier rule is
        // cleared and not only that a new one is added.
        adapter.bindViewHolder(row, 1);
        // A rule value of 0 means unset, so the own-message RIGHT_OF rule is gone after binding
        // the colleague's message.
        assertEquals(0, body.getRules()[RelativeLayout.RIGHT_OF]);
        assertEquals(R.id.deletionHint, body.getRules()[RelativeLayout.LEFT_OF]);
        // Rebinding the own message must clear LEFT_OF again and restore RIGHT_OF on the same
        // params.
        adapter.bindViewHolder(row, 0);
        assertEquals(0, body.getRules()[RelativeLayout.LEFT_OF]);
        assertEquals(R.id.deletionHint, body.getRules()[RelativeLayout.RIGHT_OF]);
    }

    @Test
    public void aChatMessageIsStoredAndNotifiedToItsConversationUnlessNotificationsAreOff() throws Exception {
        push(chatMessage("Lunch at the office?"));
        MessageModel stored = last(conversationWith(12));
        assertEquals("Lunch at the office?", stored.getMessageBody());
        // A chat notification uses the conversation id, cast to int, as its id.
        Notification notification = notifications.getNotification((int) stored.getConversationId());
        assertEquals("Ben Carter", shadowOf(notification).getContentTitle());
        assertEquals("Lunch at the office?", shadowOf(notification).getContentText());
        Intent open = shadowOf(notification.contentIntent).getSavedIntent();
        assertEquals(MessagesActivity.class.getName(), open.getComponent().getClassName());
        // The default of 0 makes a missing extra fail the check, since the expected user id is 12.
        assertEquals(12, open.getLongExtra(MessagesActivity.USER_RECEIVER_ID_EXTRA, 0));

        ((NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE)).cancelAll();
        UserPreferences.getInstance().setMessageNotificationStatus(app, false);
        push(chatMessage("Or later?"));
        // With notifications off the message is still stored; only the notification is suppressed.
        assertEquals("Or later?", last(conversationWith(12)).getMessageBody());
        assertTrue(notifications.getAllNotifications().isEmpty());
    }

    @Test
    public void aNewTokenIsStoredAndTheHomeScreenRegistersIt() throws Exception {
        // A created service's onTokenRefresh is called directly, as Firebase would call it.
        Robolectric.buildService(NotificationIDService.class).create().get().onTokenRefresh();
        final UserPreferences prefs = UserPreferences.getInstance();
        assertEquals(FirebaseInstanceId.getInstance().getToken(), prefs.getDeviceToken(app));
        // The refresh flag marks the stored token as not yet registered.
        assertTrue(prefs.isTokenRefresh(app));

        AppHost.launch(home);
        assertTrue(AppHost.waitUntil(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                // Launching the home screen registers the token and clears the flag, so the test
                // polls until it turns false.
                return !prefs.isTokenRefresh(app);
            }
        }, 10000));
    }

    private Intent chatWith(long userId) {
        // The receiver id extra tells the chat which colleague to open.
        return new Intent(app, MessagesActivity.class).putExtra(MessagesActivity.USER_RECEIVER_ID_EXTRA, userId);
    }

    /**
     * The payload value becomes the notification title and fromUserId ties the message to the
     * conversation with user 12; the timestamp is the current time.
     */
    private static Map<String, String> chatMessage(String text) {
        Map<String, String> data = new HashMap<>();
        data.put("payload", "Ben Carter");
        data.put("fromUserId", "12");
        data.put("message", text);
        data.put("timestamp", String.valueOf(System.currentTimeMillis()));
        return data;
    }

    private void push(Map<String, String> data) {
        // A new service is built for each push through Robolectric, so its onCreate has run before
        // the message is handled.
        Robolectric.buildService(NotificationService.class).create().get().onMessageReceived(new RemoteMessage(data));
    }

    /**
     * Looks for the conversation whose user id matches and returns its stored messages, or an
     * empty list when no conversation exists, which the failed-send test relies on.
     */
    private List<MessageModel> conversationWith(long userId) {
        for (ConversationModel conversation : colleagues.getAllConversations()) {
            if (conversation.getUserId() == userId) {
                return colleagues.getMessagesForConversation(conversation.getId());
            }
        }
        return Collections.emptyList();
    }

    private static MessageModel last(List<MessageModel> messages) {
        // Throws on an empty list, so callers use it only where a message is expected.
        return messages.get(messages.size() - 1);
    }
}
