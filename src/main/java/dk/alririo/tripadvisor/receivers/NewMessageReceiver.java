/*
 * Delivers a new-message broadcast to the component that serves as the broadcast's context, if
 * that context implements MessageReceiver. onReceive reads a parcelable MessageModel from the
 * extras under NEW_MESSAGE_EXTRA and passes it to displayNewMessage. getInstance lazily creates
 * one shared receiver and afterwards always returns that same object.
 */
package dk.alririo.tripadvisor.receivers;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.util.Log;

import dk.alririo.data.conversations.models.MessageModel;

public class NewMessageReceiver extends BroadcastReceiver {

	private static final String TAG = "NewMessageReceiver";
	public static final String NEW_MESSAGE_EXTRA = "newMEssageExtra";

	private static NewMessageReceiver mInstance = null;

	public static NewMessageReceiver getInstance() {
		if (mInstance == null)
			mInstance = new NewMessageReceiver();
		return mInstance;
	}

	public interface MessageReceiver {
		void displayNewMessage(@NonNull MessageModel message);
	}

	@Override
	public void onReceive(Context context, Intent intent) {
		Bundle extras = intent.getExtras();
		// Broadcasts are ignored silently when the context does not implement the callback or the
		// extras lack the key.
		if (context instanceof MessageReceiver
				&& extras.containsKey(NEW_MESSAGE_EXTRA)) {
			MessageReceiver callback = (MessageReceiver) context;
			MessageModel messageModel = extras.getParcelable(NEW_MESSAGE_EXTRA);
			// A key that is present but maps to no parcelable only logs a warning, so the callback
			// never gets a null message.
			if (messageModel == null)
				Log.w(TAG, "Received event but with empty message!");
			else
				callback.displayNewMessage(messageModel);
		}
	}
}
