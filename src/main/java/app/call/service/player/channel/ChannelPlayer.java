package app.call.service.player.channel;

import com.alibaba.android.arouter.facade.template.IProvider;
import com.nostra13.universalimageloader.core.decode.FileImageDecoder;

import java.util.ArrayList;

import java.util.List;

/**
 * The media player service (the play module's provider): the channels it can play (their media
 * configs), the SDK's device logins, channel keys, and opening the play screens (live, several
 * channels, alarm messages, a local recording).
 */
public interface ChannelPlayer extends IProvider {

    /** The key of a channel, "productId$deviceId$channelId" in the play module's form. */
    String getChannelKey(String deviceId, String channelId, String productId);

    /** The parameter that play() takes to open a channel. */
    String buildPlayParam(String deviceId, String channelId, String productId);

    /** Opens live play of a channel; groupId -1: no group. */
    void play(String playParam, long groupId);

    /** Opens a channel's alarm messages of a day (time), of a message type. */
    void play(String playParam, long time, String type);

    /** Whether a channel (by key) is left out of the preview. */
    boolean isExcluded(String channelKey);

    /** The device login parameters (JSON list) the player uses to reach devices. */
    void setDeviceLoginParams(String loginParamsJson);

    /** Opens live play of a channel tapped in a group (cacheGroup). */
    void saveChannelRecord(String channelKey, long cacheGroup);

    /** Opens live play of these channels (a device's channels). */
    void saveChannelRecords(List<String> channelKeys);

    /** Caches the channels' media configs: JSON [{deviceId, channelId, productId, mediaConfig}]. */
    void saveMediaChannels(String mediaJson);

    void clearMediaChannels();

    void removeChannel(String channelUuid);

    void setMaxDeviceNum(int maxDeviceNum);

    /** Hands the SDK the devices' login parameters (JSON list). */
    void addDevices(String params);

    void initP2PServer(String p2pSerIP, int p2pPort, String reportSerIP, int reportPort, String userName, String pwd, boolean isLocalNet);

    void updateDevicePassword(String channelUuid, String passwordNew);

    void startPreview(String channelUuid, long groupId);

    void initSdk(String host, String userName, String password);

    void playMessage(String channelUuid, String messageInfo);

    void playMessageByType(String channelUuid, long dateTimestamp, String type);

    void startMultiPreview(ArrayList<String> channelUuids);

    /** Channels without stream password that the light player plays. */
    boolean isNonePassPlay(String channelUuid);

    /** Plays a local recording (.mp4). */
    void playLocalFile(String filePath);

    /** A decoder of the device's encrypted pictures. */
    FileImageDecoder createFileDecoder(String did, String password);

    /** The key of a device call on a channel. */
    String buildCallKey(String deviceId, String channelId, String productId);

    /** Ends the call of a key that started at a time (ms). */
    void endCall(String callKey, long time, String recordType);

    /** Hands the alarm record (JSON) of a call to the call's player. */
    void sendRecordJson(String callKey, String recordJson);
}
