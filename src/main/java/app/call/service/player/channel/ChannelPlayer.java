package app.call.service.player.channel;

import com.alibaba.android.arouter.facade.template.IProvider;

import java.util.List;

/**
 * The media player service (the play module's provider): channel keys, playing a channel, and the
 * records of recently opened channels. Only the members the home list calls; the play module adds
 * its own.
 */
public interface ChannelPlayer extends IProvider {

    /** The key of a channel, "productId$deviceId$channelId" in the play module's form. */
    String getChannelKey(String deviceId, String channelId, String productId);

    /** The parameter that play() takes to open a channel. */
    String buildPlayParam(String deviceId, String channelId, String productId);

    /** Opens live play of a channel; groupId -1: no group. */
    void play(String playParam, long groupId);

    /** Whether a channel (by key) is left out of the preview. */
    boolean isExcluded(String channelKey);

    /** The device login parameters (JSON list) the player uses to reach devices. */
    void setDeviceLoginParams(String loginParamsJson);

    /** Records that a channel was opened, under a cache group. */
    void saveChannelRecord(String channelKey, long cacheGroup);

    /** Records that these channels were opened. */
    void saveChannelRecords(List<String> channelKeys);

    /** Opens a channel at a time (ms) of its records; "ALL": every record type. */
    void play(String playParam, long time, String recordType);

    /** Drops a channel (by key) from the player's caches. */
    void removeChannel(String channelKey);

    /** The key of a device call on a channel. */
    String buildCallKey(String deviceId, String channelId, String productId);

    /** Ends the call of a key that started at a time (ms). */
    void endCall(String callKey, long time, String recordType);

    /** Hands the alarm record (JSON) of a call to the call's player. */
    void sendRecordJson(String callKey, String recordJson);
    /** Plays a local video file (a recording or a download). */
    void playLocalFile(String filePath);
}
