/*
 * Contract for a push source: a name, setup with the Application, and the listener its incoming
 * messages go to.
 */
package push.channel;

import android.app.Application;

import push.listener.ImageLoadListener;

public interface PushChannel {
    /**
     * Get channel name
     *
     * @return name
     */
    public String getName();

    public void init(Application application);

    public void setListener(ImageLoadListener channelListener);
}
