/*
 * Refreshes the push notification token through NotificationUtils and returns its result as is;
 * unlike the other tasks, a false result is returned rather than thrown.
 */
package dk.alririo.tasks;

import android.content.Context;

import dk.alririo.common.rx.SingleUseCase;
import dk.alririo.tripadvisor.notifications.NotificationUtils;

public class UpdatePushTokenTask extends SingleUseCase<Boolean> {

	Context context;

	public UpdatePushTokenTask(Context context) {
		this.context = context;
	}

	@Override
	protected Boolean executeTask() throws Exception {
		return NotificationUtils.performTokenRefresh(context);
	}

}
