/*
 * Receives Firebase data messages and picks one outcome from the payload's keys: a booking resync
 * followed by a trip-update notification, a review reminder for a stored reservation, or a chat
 * message that is saved locally and then either broadcast to the open chat or shown as an
 * inbox-style notification. Each notification opens its screen through a TaskStackBuilder
 * PendingIntent, so the parent back stack is present. Foreground, open-chat and login state are
 * read from ApplicationController before the payload is parsed. Any exception during handling is
 * caught and logged, so payload errors never escape the service.
 */
package dk.alririo.tripadvisor.notifications;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.graphics.BitmapFactory;
import android.support.annotation.Nullable;
import android.support.v4.app.TaskStackBuilder;
import android.support.v4.app.NotificationCompat;
import android.text.TextUtils;
import android.util.Log;

import com.google.firebase.messaging.FirebaseMessagingService;
import com.google.firebase.messaging.RemoteMessage;
import com.google.gson.Gson;

import dk.alririo.bmp.biauthentication.models.UserModel;
import dk.alririo.bmp.bicore.log.LogsHandler;
import dk.alririo.data.bookings.BookingsTableDbAdapter;
import dk.alririo.data.bookings.models.BookingModel;
import dk.alririo.data.conversations.ColleaguesTableDbAdapter;
import dk.alririo.data.conversations.entity.MessageResponse;
import dk.alririo.data.conversations.models.MessageModel;
import dk.alririo.tripadvisor.ApplicationController;
import dk.alririo.tripadvisor.R;
import dk.alririo.tripadvisor.home.activities.AllBookingsActivity;
import dk.alririo.tripadvisor.home.activities.MessagesActivity;
import dk.alririo.tripadvisor.preferences.UserPreferences;
import dk.alririo.tripadvisor.profile.activities.AddReviewActivity;

import java.sql.SQLException;
import java.util.List;
import java.util.Map;

public class NotificationService extends FirebaseMessagingService {

    private static final String TAG = "NotificationService";
    /**
     * Every chat notification is tagged with this key so the system can bundle them together.
     */
    private static final String MESSAGES_GROUP_KEY = "messagesGroupKey";
    /**
     * Trip updates always reuse id 1, so a new update replaces the previous one instead of
     * stacking.
     */
    private static final int UPDATED_TRIP_NOTIFICATION_ID = 1, POST_REVIEW_NOTIFICATION_ID = 2;
    /**
     * Request code of the trip-update PendingIntent; review and chat PendingIntents use the
     * reservation or conversation id instead, so each keeps its own extras.
     */
    private static final int REQ_CODE = 64;

    /**
     * Branch order matters: notificationType is tested first, then reservationId, then fromUserId,
     * so a payload carrying several keys follows only the first match.
     */
    @Override
    public void onMessageReceived(RemoteMessage remoteMessage) {
        //get data payload as map
        Map<String, String> notificationMessage = remoteMessage.getData();

        if (notificationMessage != null){
            try {
                Context context = this.getApplicationContext();
                //check if the app is in foreground, only display if it's not
                boolean isAppInForeground = false;
                boolean isChatSelected = false;
                boolean isLoggedIn = false;
                // When the context is not an ApplicationController, all three flags stay false, so
                // trip updates always notify and chat messages are dropped as if logged out.
                if (context instanceof ApplicationController) {
                    isAppInForeground = ((ApplicationController) context).isInForeground();
                    isChatSelected = ((ApplicationController) context).isChatActive();
                    UserModel userModel = ApplicationController.getInstance().getUserModel();
                    if (userModel != null && !TextUtils.isEmpty(userModel.getUsername())) {
                        isLoggedIn = true;
                    } else {
                        isLoggedIn = false;
                    }
                }

                //parse the message data
                int id = -1;
                // The "payload" value is used as the notification title for every message kind.
                String title = notificationMessage.get("payload");
                PendingIntent notificationIntent = null;

                //check the type of push notification sent
                if (notificationMessage.get("notificationType") != null) {
                    //a trip update has been received
                    id = UPDATED_TRIP_NOTIFICATION_ID;
                    //start sync bookings
                    boolean refreshSucceeded = NotificationUtils.refreshBookings(this);
                    Log.d(TAG, "Refreshed bookings after notification with status: " + refreshSucceeded);

                    // If the resync fails, notificationIntent stays null and the message ends at
                    // the "Failed to post notification" log, so no notification is shown.
                    if (refreshSucceeded) {
                        // A foreground app needs no notification because the bookings are already
                        // refreshed in the database.
                        if (isAppInForeground) {
                            return;
                        }

                        notificationIntent = buildUpdatedBookingNotification();
                    }

                } else if (notificationMessage.containsKey("reservationId")) {
                    //fetch the trip info from db using the reservationId and build a review reminder
                    long reservId = Long.parseLong(notificationMessage.get("reservationId"));
                    // The reservation id doubles as the notification id; reservation 42 posts
                    // notification 42, and a second reminder for the same reservation replaces the
                    // first.
                    id = (int) reservId;
                    // Returns null when the booking is not in the local database, which also leads
                    // to the failure log below.
                    notificationIntent = buildReviewReminderNotification(reservId);

                } else if (notificationMessage.containsKey("fromUserId")) {
                    // this means it's a chat message and we need to update the message table - also check if the chat is currently open
                    //if the chat isn't open, post a new notification for the user
                    if (isLoggedIn) {
                        // Serializing the map and parsing it again maps the string fields onto
                        // MessageResponse through Gson's field matching.
                        Gson gson = new Gson();
                        MessageResponse messageResponse = gson.fromJson(gson.toJson(notificationMessage), MessageResponse.class);
                        ColleaguesTableDbAdapter colleaguesTableDbAdapter = new ColleaguesTableDbAdapter(this);
                        // The message is stored before the chat-open check, so it is persisted
                        // whether it is later broadcast or shown as a notification.
                        MessageModel messageModel = colleaguesTableDbAdapter.insertNewIncommingMessage(messageResponse);

                        //if the user is on a chat activity send a broadcast that will add the message, else post a notification with the message
                        if (!isChatSelected) {
                            // Message notifications can be turned off in the settings; the message stays stored.
                            if (!UserPreferences.getInstance().getMessageNotificationStatus(this)) {
                                return;
                            }
                            // Reads the conversation's recent messages from the database, so the
                            // notification includes earlier unread lines as well as the new one.
                            List<String> notificationBodyMessages = colleaguesTableDbAdapter.getLastMessagesForConversation(messageModel.getConversationId());
                            //postNewMessageNotification will post a notification with the latest messages from that conversation
                            notificationIntent = buildNewMessageNotification(messageModel.getSenderId(), messageModel.getConversationId());
                            // Keying the notification by conversation id means each conversation
                            // updates a single notification instead of posting one per message.
                            postNewMessageNotification(title, (int) messageModel.getConversationId(), notificationBodyMessages, notificationIntent);
                            return;
                        } else {
                            //send the new message in a broadcast
                            sendNewMessageBroadcast(messageModel);
                        }
                    }
                    // The chat branch always ends here, so a message received while logged out is
                    // neither stored nor shown.
                    return;
                }

                if (notificationIntent != null && id != -1) {
                    //post notification for trip updates
                    postSimpleNotification(id, title, notificationIntent);
                } else {
                    Log.d(TAG, "Failed to post notification");
                }
            } catch (Exception e) {
                e.printStackTrace();
                LogsHandler.logErrorMessage(TAG, "Invalid json body");
            }
        }
    }


    @Nullable
    private PendingIntent buildReviewReminderNotification(long reserverId) {
        BookingsTableDbAdapter bookingsTableDbAdapter = new BookingsTableDbAdapter(this);
        BookingModel bookingModel = null;
        try {
            bookingModel = bookingsTableDbAdapter.getBookingById(reserverId);
        } catch (SQLException e) {
            Log.e(TAG, "Booking not found for id: " + reserverId);
            e.printStackTrace();
        }

        if (bookingModel == null) {
            return null;
        }

        Intent reviewIntent = new Intent(this, AddReviewActivity.class);
        // The whole booking travels as the "data" extra, so AddReviewActivity needs no database
        // lookup.
        reviewIntent.putExtra("data", bookingModel);

        // The stack builder object will contain an artificial back stack for the started Activity.
        TaskStackBuilder stackBuilder = TaskStackBuilder.create(this);
        // Adds the back stack
        stackBuilder.addParentStack(AddReviewActivity.class);
        // Adds the Intent to the top of the stack
        stackBuilder.addNextIntent(reviewIntent);
        // Gets a PendingIntent containing the entire back stack
        return stackBuilder.getPendingIntent((int) reserverId, PendingIntent.FLAG_UPDATE_CURRENT);
    }

    private PendingIntent buildUpdatedBookingNotification() {
        Intent updatedBookingIntent = new Intent(this, AllBookingsActivity.class);

        // Using stackBuilder in order to build the backstack to support both phone and tablet devices
        TaskStackBuilder stackBuilder = TaskStackBuilder.create(this);
        stackBuilder.addParentStack(AllBookingsActivity.class);
        stackBuilder.addNextIntent(updatedBookingIntent);
        return stackBuilder.getPendingIntent(REQ_CODE, PendingIntent.FLAG_UPDATE_CURRENT);

    }

    private PendingIntent buildNewMessageNotification(long userReceiverId, long existingConversationId) {
        //open the chat activity
        Intent messagesIntent = new Intent(this, MessagesActivity.class);
        messagesIntent.putExtra("readOnlyExtra", false);
        messagesIntent.putExtra("userReceiverIdExtra", userReceiverId);
        messagesIntent.putExtra("conversationIdExtra", existingConversationId);
        // CLEAR_TOP with SINGLE_TOP brings an existing MessagesActivity to the front and delivers
        // the intent to it instead of stacking a second chat screen.
        messagesIntent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);

        // Using stackBuilder in order to build the backstack to support both phone and tablet devices
        TaskStackBuilder stackBuilder = TaskStackBuilder.create(this);
        stackBuilder.addParentStack(MessagesActivity.class);
        stackBuilder.addNextIntent(messagesIntent);
        return stackBuilder.getPendingIntent((int) existingConversationId, PendingIntent.FLAG_UPDATE_CURRENT);
    }

    private void postSimpleNotification(int notificationID, String title, PendingIntent notificationIntent) {
        //create the notification and add the intent to open the right screen
        NotificationCompat.Builder notificationBuilder = new NotificationCompat.Builder(this)
                .setSmallIcon(R.drawable.notification_icon)
                .setLargeIcon(BitmapFactory.decodeResource(this.getResources(), R.mipmap.ic_launcher))
                .setContentTitle(title)
                .setContentIntent(notificationIntent);

        // The flag is set on the built Notification because the builder here is not given
        // auto-cancel.
        Notification notification = notificationBuilder.build();
        // will get cleared when you press on the pending intent
        notification.flags |= Notification.FLAG_AUTO_CANCEL;

        NotificationManager mNotificationManager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
        // Posting with an id that is already shown replaces that notification in place.
        mNotificationManager.notify(notificationID, notification);
    }

    private void postNewMessageNotification(String title, int notificationId, List<String> newNotificationBodyMessages, PendingIntent notificationIntent) {
        // The first list entry becomes ticker and collapsed text; an empty list throws here, and
        // the exception is logged by the caller's catch.
        String subject = newNotificationBodyMessages.get(0);
        //create the notification and add the intent to open the conversation
        NotificationCompat.Builder notificationBuilder = new NotificationCompat.Builder(this)
                .setSmallIcon(R.drawable.notification_icon)
                .setLargeIcon(BitmapFactory.decodeResource(this.getResources(), R.mipmap.ic_launcher))
                .setContentTitle(title)
                .setTicker(subject)
                .setContentText(subject)
                .setContentIntent(notificationIntent)
                .setAutoCancel(true);

        android.support.v4.app.NotificationCompat.InboxStyle inboxStyle = new android.support.v4.app.NotificationCompat.InboxStyle();
        //create lines for the Inbox style, at most the last five messages
        int numOfMessages = newNotificationBodyMessages.size();
        // Walks the list backwards and stops after five lines; for 7 messages it adds indexes 6
        // down to 2, and for 3 messages indexes 2, 1, 0.
        for (int i = numOfMessages - 1; i >= Math.max(0, newNotificationBodyMessages.size() - 5); i--) {
            inboxStyle.addLine(newNotificationBodyMessages.get(i));
        }
        notificationBuilder.setStyle(inboxStyle);
        notificationBuilder.setGroup(MESSAGES_GROUP_KEY);

        // get the Notification Manager to display the notification
        NotificationManager notificationManager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
        notificationManager.notify(notificationId, notificationBuilder.build());
    }


    private void sendNewMessageBroadcast(MessageModel messageModel) {
        final Intent intent = new Intent();
        // Receivers listen on this action and read the message from the extra below, so both
        // strings must match theirs.
        intent.setAction("dk.alririo.tripadvisor.receivers.NEW_MESSAGE");
        intent.putExtra("newMEssageExtra", messageModel);
        sendBroadcast(intent);
    }

}
