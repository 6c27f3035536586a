/*
 * Stand-in for the push messaging library's token service: a plain Service whose onTokenRefresh
 * the host (or a test) calls when the device token is new.
 */
package com.google.firebase.iid;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

public class FirebaseInstanceIdService extends Service {

    public void onTokenRefresh() {
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }
}
