/*
 * Runs the version check off the main thread: doInBackground calls
 * ClientUpdateManager.checkClientUpdate, and onPostExecute stores the result on the IClientUpdate
 * owner before notifying it.
 */
package dk.alririo.bmp.biclientupdate;

import android.content.Context;
import android.os.AsyncTask;

import dk.alririo.bmp.biclientupdate.models.ClientInfoToReceiveModel;
import dk.alririo.bmp.bicore.log.LogsHandler;

public class CheckClientUpdateTask extends AsyncTask<String, Void, ClientInfoToReceiveModel>{
    private final Context context;
    private final IClientUpdate clientUpdate;

    public CheckClientUpdateTask(Context context,
                                          IClientUpdate clientUpdate) {
        this.context = context;
        this.clientUpdate = clientUpdate;
    }

    @Override
    protected ClientInfoToReceiveModel doInBackground(String... params) {
        // The String params are ignored; a task cancelled before it starts skips the network call
        // and yields null.
        return isCancelled() ? null : ClientUpdateManager.checkClientUpdate(this.context, this.clientUpdate);
    }

    @Override
    protected void onPostExecute(ClientInfoToReceiveModel message) {
        super.onPostExecute(message);
        if (!isCancelled() && clientUpdate != null) {
            clientUpdate.setClientVersionChecked(true);
            clientUpdate.setClientInfoModel(message);

            // A null result is still stored and flagged as checked; the log entry and callback
            // happen only while the owner is in the foreground.
            if (!clientUpdate.isInBackground()) {
                if (message == null)
                    LogsHandler.logException(new Exception("A null message was returned by the ClientUpdateService"), true);
                clientUpdate.clientVersionCallback();
            }
        }
    }
}
