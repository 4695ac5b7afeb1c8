package push.channel.impl;

import com.google.firebase.messaging.FirebaseMessagingService;
import com.google.firebase.messaging.RemoteMessage;

import org.json.JSONObject;

/**
 * Receives the platform's push messages and forwards each (its data as a JSON object) into the
 * push pipeline through the Google channel.
 */
public class GooglePushService extends FirebaseMessagingService {

    @Override
    public void onMessageReceived(RemoteMessage message) {
        if (GoogleChannel.getForwarder() != null) {
            GoogleChannel.getForwarder().onMessage("google", new JSONObject(message.getData()).toString());
        }
    }
}
