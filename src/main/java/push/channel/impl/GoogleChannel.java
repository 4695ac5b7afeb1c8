/*
 * Push channel that has no subscription of its own; its messages come in through a static
 * MessageCallback. setListener stores the listener in a static field and creates a
 * MessageForwarder bound to this channel. getForwarder exposes that forwarder so a caller can feed
 * it messages, and its onMessage hands the text to the stored listener with the application
 * context. init does nothing.
 */
package push.channel.impl;

import android.app.Application;

import app.mqtt.callback.MessageCallback;
import app.context.AppContext;
import push.channel.PushChannel;
import push.listener.ImageLoadListener;

public class GoogleChannel implements PushChannel {

    public static String name = "GoogleChannel";
    public static ImageLoadListener listener;
    public static MessageCallback forwarder;

    public static ImageLoadListener getListener() {
        return listener;
    }

    public static MessageCallback getForwarder() {
        return forwarder;
    }

    @Override
    public void init(Application application) {

    }

    @Override
    public void setListener(ImageLoadListener listener) {
        GoogleChannel.listener = listener;
        GoogleChannel.forwarder = new MessageForwarder(this);
    }

    public static class MessageForwarder implements MessageCallback {

        public PushChannel channel;

        public MessageForwarder(PushChannel channel) {
            this.channel = channel;
        }

        @Override
        public void onMessage(String topic, String message) {
            // A message that arrives before setListener has run is dropped, because the listener
            // is still null.
            if (GoogleChannel.getListener() != null) {
                GoogleChannel.getListener().load(AppContext.getAppContext(), channel, message);
            }
        }
    }

    @Override
    public String getName() {
        return GoogleChannel.name;
    }

}
