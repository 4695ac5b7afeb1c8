/*
 * Carries one record query's device, channel, login handle, stream type, time window and event
 * type. The constructor fixes these fields, and getters read them back. Only the username and
 * password can be set later.
 */
package app.playback.model;

import com.tellaza.pad.entity.RecordInfo;

/** What a device (SD card) record query asks for: a logged-in device channel, a time window and an event type. */
public class RecordQueryParams {

    private final String deviceId;
    private final int channelId;
    private final long loginHandle;
    private final int streamType;
    /**
     * The time bounds are stored as given; nothing here checks their unit or that the start comes
     * before the end.
     */
    private final long startTime;
    private final long endTime;
    private final RecordInfo.RecordEventType eventType;
    /**
     * These are public and mutable, unlike the rest, and the constructor does not set them, so
     * they stay null until assigned.
     */
    public String username;
    public String password;

    public RecordQueryParams(String deviceId, int channelId, long loginHandle, int streamType,
                             long startTime, long endTime, RecordInfo.RecordEventType eventType) {
        this.deviceId = deviceId;
        this.channelId = channelId;
        this.loginHandle = loginHandle;
        this.streamType = streamType;
        this.startTime = startTime;
        this.endTime = endTime;
        this.eventType = eventType;
    }

    public String getDeviceId() {
        return deviceId;
    }

    public int getChannelId() {
        return channelId;
    }

    public long getLoginHandle() {
        return loginHandle;
    }

    public int getStreamType() {
        return streamType;
    }

    public long getStartTime() {
        return startTime;
    }

    public long getEndTime() {
        return endTime;
    }

    public RecordInfo.RecordEventType getEventType() {
        return eventType;
    }
}
