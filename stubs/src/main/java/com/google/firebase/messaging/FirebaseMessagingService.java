// Stand-in for the platform push SDK's receiving service (Firebase Cloud Messaging, whose native
// delivery cannot run here): a Service whose onMessageReceived gets each push message. Nothing
// delivers here on its own; a user of the stand-in calls onMessageReceived with a message.
package com.google.firebase.messaging;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

public class FirebaseMessagingService extends Service {

    /** A push message arrived. */
    public void onMessageReceived(RemoteMessage message) {
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }
}
