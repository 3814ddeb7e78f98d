// Stand-in for Firebase Cloud Messaging's service base class, written from this app's subclass:
// the push service (here the host) hands it a new token through onNewToken.
package com.google.firebase.messaging;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

/** The base of an app's push service, which hears of the app's push token. */
public class FirebaseMessagingService extends Service {

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    /** Called with the app's token when the push service issues one, as on the app's first start. */
    public void onNewToken(String token) {
    }
}
