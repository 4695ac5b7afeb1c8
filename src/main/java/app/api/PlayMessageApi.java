package app.api;

import com.alibaba.android.arouter.facade.template.IProvider;

/**
 * The alarm messages the playback keeps on this device (route /BasePlay/provider/PlayMessageProvider).
 */
public interface PlayMessageApi extends IProvider {

    /** The playback ended: its stored alarm messages go. */
    void stop();

    /** The playback went to the background: its cached messages and notifications go. */
    void pause();

    /** Whether alarm messages of a channel (of a child type) are stored. */
    boolean query(int queryFlag, String productId, String deviceId, String channelId);
}
