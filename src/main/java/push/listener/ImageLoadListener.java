/*
 * Callback for loading an image for a push channel, given a context, the channel and the message's
 * skip string.
 */
package push.listener;

import android.content.Context;

import push.channel.PushChannel;

public interface ImageLoadListener {
     void load(Context context, PushChannel channel, String skip);
}
