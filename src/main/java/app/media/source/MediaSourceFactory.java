/*
 * Builds the player source and talk-session objects for live, cloud, device-time, device-file and
 * network playback from a media channel or record plus a MediaConfig. Most builders pass the
 * stored device account and password to CryptoUtils.decrypt with the server secret key and the
 * device id. The live, time, file and talk builders get their psk from resolveDeviceId. Both live
 * builders choose the main or sub stream through selectStreamClarity, which may read a saved
 * choice from MMKV. The mask-taking variants fill in default arguments before delegating, and the
 * static builders reach instance methods through the shared INSTANCE.
 */
package app.media.source;

import android.text.TextUtils;

import app.cache.MediaChannelCache;
import app.config.ServerConfigProvider;
import app.decode.CloudKeyResolver;
import app.fileutil.CryptoUtils;
import app.stream.keys.StreamKeyFactory;
import com.lc.media.components.talk.source.DeviceChannelId;
import app.talk.session.SessionConfig;

import com.google.gson.Gson;
import com.tellaza.pad.cache.LCMediaChannel;
import com.tellaza.pad.cache.MediaConfig;
import com.tellaza.pad.cache.StreamClarity;
import com.tellaza.pad.db.utils.MMKVHelper;
import com.tellaza.pad.entity.RecordInfo;
import com.lc.media.components.cloud.LCCloudSource;
import com.lc.media.components.dev.source.LCFileDevSource;
import com.lc.media.components.dev.source.LCNetDevSource;
import com.lc.media.components.dev.source.LCTimeDevSource;
import com.lc.media.components.live.source.LCDHLiveSource;
import com.lc.media.components.live.source.LCLiveSource;

import java.util.Iterator;
import java.util.List;

public final class MediaSourceFactory {
    /**
     * Shared instance that the static builders use to call resolveDeviceId and
     * selectStreamClarity.
     */
    public static final MediaSourceFactory INSTANCE = new MediaSourceFactory();

    /**
     * Builds a live source from a channel and its config; every credential is decrypted with the
     * server secret key and the channel's device id.
     */
    public static final LCLiveSource createLiveSource(LCMediaChannel mediaChannel, MediaConfig mediaConfig) {
        LCLiveSource liveSource = new LCLiveSource();
        liveSource.setStreamEntryAddr(mediaConfig.getStreamUrl());
        // An empty or null wssekey is passed through as is; otherwise it is decrypted with the
        // server secret key and the device id.
        liveSource.setSalt(TextUtils.isEmpty(mediaConfig.getWssekey())
                ? mediaConfig.getWssekey()
                : CryptoUtils.decrypt(ServerConfigProvider.getInstance().getSecretKey(), mediaConfig.getWssekey(), mediaChannel.getDid()));
        // The psk depends on the stream encryption mode: a cached channel key, the decrypted
        // password, or the device id itself, as chosen by resolveDeviceId.
        liveSource.setPsk(INSTANCE.resolveDeviceId(mediaChannel.getDid(), mediaChannel.getCid(), mediaConfig.getDevicePassword(), mediaConfig.getStreamEncryModel()));
        liveSource.setDid(mediaChannel.getDid());
        liveSource.setCid(mediaChannel.getCid());
        liveSource.setPid(mediaChannel.getPid());
        liveSource.setSupportHardDecoding(mediaConfig.getHardDecodeSupport());
        liveSource.setTls(mediaConfig.getTls());
        liveSource.setAnHeng(mediaConfig.isAnhengEncry());
        // P2P authentication errors are raised unless the config reports that no password is set.
        liveSource.setThrowP2pAuthErr(!mediaConfig.isNonePass());
        // The clarity comes from the saved choice when saving is on, otherwise from the list entry
        // flagged as default, otherwise from defaultStreamClarity.
        StreamClarity streamClarity = INSTANCE.selectStreamClarity(mediaConfig.getStreamClarity(), mediaChannel.getUniqueId(), mediaConfig.isSaving());
        // Stream channel 0 selects the main stream; any other value selects the sub stream.
        liveSource.setMainStream(streamClarity.getStreamChannel() == 0);
        liveSource.setImageSize(streamClarity.getImageSize());
        String name = streamClarity.getName();
        if (name == null) {
            name = "";
        }
        liveSource.setStreamName(name);
        // Force-MTS and bounding-box support come from the channel's ability set; bounding boxes
        // need the TargetDetectFrame ability.
        liveSource.setForceMts(mediaChannel.getAbility().isForceMts());
        liveSource.setSupportBoundingBox(mediaChannel.getAbility().hasAbility("TargetDetectFrame"));
        // Protocol mode is 1 when live HTTP is supported, otherwise 0.
        liveSource.setProtocolMode(mediaConfig.isSupportLiveHttp() ? 1 : 0);
        liveSource.setSharedLinkMode(mediaConfig.isSupportShareLink());
        liveSource.setEncryptMode(mediaConfig.getStreamEncryModel());
        liveSource.setAuthName(CryptoUtils.decrypt(ServerConfigProvider.getInstance().getSecretKey(), mediaConfig.getDeviceAccount(), mediaChannel.getDid()));
        liveSource.setAuthPassword(CryptoUtils.decrypt(ServerConfigProvider.getInstance().getSecretKey(), mediaConfig.getDevicePassword(), mediaChannel.getDid()));
        return liveSource;
    }

    /**
     * 基于视频云播放配置构建
     */
    public static final LCCloudSource createCloudSource(MediaConfig mediaConfig, String pid, RecordInfo recordInfo, long startTime,
                                                        long update, long offset, long cloudManager) {
        LCCloudSource cloudSource = new LCCloudSource();
        cloudSource.setHlsType(5);
        cloudSource.setStartTime(startTime);
        cloudSource.setEndTime(recordInfo.getEndTime());
        cloudSource.setRecordId(recordInfo.getId());
        cloudSource.setRecordPath(recordInfo.getCloudUrl());
        // Offset in seconds from the record start: update 65000 with a record start of 5000 gives
        // (65000 - 5000) / 1000 = 60, and update 0 gives no offset. The int cast is applied before
        // the division.
        cloudSource.setOffsetTime(update != 0L ? (int) (update - recordInfo.getStartTime()) / 1000 : 0);
        cloudSource.setRegion(recordInfo.getRegion());
        cloudSource.setDid(recordInfo.getDid());
        cloudSource.setCid(recordInfo.getCid());
        cloudSource.setPid(pid);
        cloudSource.setHandle(offset);
        cloudSource.setPort(cloudManager);
        cloudSource.setCloudRecordType(recordInfo.getEventType().getDescription());
        // TCM support gives encrypt mode 3; otherwise record mode 1 maps to 2 and record mode 0
        // maps to 1, and any other record mode leaves it unset.
        if (mediaConfig.isSupportTCM()) {
            cloudSource.setEncryptMode(3);
        } else if (recordInfo.getEncryptMode() == 1) {
            cloudSource.setEncryptMode(2);
        } else if (recordInfo.getEncryptMode() == 0) {
            cloudSource.setEncryptMode(1);
        }
        // The cloud psk comes from the record, the decrypted device password and the TCM flag, not
        // from resolveDeviceId.
        String psk = CloudKeyResolver.INSTANCE.getDecryptPassword(recordInfo, CryptoUtils.decrypt(ServerConfigProvider.getInstance().getSecretKey(), mediaConfig.getDevicePassword(), recordInfo.getDid()), mediaConfig.isSupportTCM());
        cloudSource.setPsk(psk);
        return cloudSource;
    }

    /**
     * 基于设备播放配置构建
     */
    public static final LCTimeDevSource createTimeDevSource(RecordInfo recordInfo, long startTime, long endTime, long update,
                                                            String pid, MediaConfig mediaConfig, int dataManager) {
        // Builds a time-range device playback source; dataManager is used as the playback speed.
        LCTimeDevSource timeDevSource = new LCTimeDevSource();
        timeDevSource.setAnHeng(mediaConfig.isAnhengEncry());
        // If any credential step throws, the exception is printed and the remaining credential
        // fields stay unset, while the identity, time and speed fields below are still filled in.
        try {
            timeDevSource.setThrowP2pAuthErr(!mediaConfig.isNonePass());
            timeDevSource.setOpt(mediaConfig.isSupportPlaybackHttp() ? 1 : 0);
            timeDevSource.setSalt(TextUtils.isEmpty(mediaConfig.getWssekey())
                    ? mediaConfig.getWssekey()
                    : CryptoUtils.decrypt(ServerConfigProvider.getInstance().getSecretKey(), mediaConfig.getWssekey(), recordInfo.getDid()));
            timeDevSource.setStreamEntryAddr(mediaConfig.getStreamUrl());
            timeDevSource.setTls(mediaConfig.getTls());
            timeDevSource.setAuthName(CryptoUtils.decrypt(ServerConfigProvider.getInstance().getSecretKey(), mediaConfig.getDeviceAccount(), recordInfo.getDid()));
            timeDevSource.setAuthPassword(CryptoUtils.decrypt(ServerConfigProvider.getInstance().getSecretKey(), mediaConfig.getDevicePassword(), recordInfo.getDid()));
            String psk = INSTANCE.resolveDeviceId(recordInfo.getDid(), recordInfo.getCid(), mediaConfig.getDevicePassword(), mediaConfig.getStreamEncryModel());
            // The same resolved psk serves as both the enable password and the psk.
            timeDevSource.setEnablePwd(psk);
            timeDevSource.setPsk(psk);
            timeDevSource.setEncryptMode(mediaConfig.getStreamEncryModel());
        } catch (Exception e) {
            e.printStackTrace();
        }
        timeDevSource.setDid(recordInfo.getDid());
        timeDevSource.setCid(recordInfo.getCid());
        timeDevSource.setPid(pid);
        timeDevSource.setStartPlayTime(endTime);
        timeDevSource.setEndPlayTime(update);
        timeDevSource.setStartTime(startTime);
        timeDevSource.setEndTime(update);
        timeDevSource.setStreamType(recordInfo.getStreamType());
        timeDevSource.setSpeed(dataManager);
        return timeDevSource;
    }

    /**
     * 基于设备播放配置构建
     */
    public static final LCFileDevSource createFileSourceWithDefaults(MediaSourceFactory mediaSourceFactory, RecordInfo recordInfo,
                                                                     long createTime, long offsetTime, String pid, MediaConfig mediaConfig, int dataManager,
                                                                     int mask, Object marker) {
        // Bit 32 of mask replaces the speed with 1, and marker is never read; for example mask 32
        // with speed 4 builds a source at speed 1.
        if ((mask & 32) != 0) {
            dataManager = 1;
        }
        return mediaSourceFactory.createFileDevSource(recordInfo, createTime, offsetTime, pid, mediaConfig, dataManager);
    }

    /**
     * 基于设备播放配置构建
     */
    public final LCFileDevSource createFileDevSource(RecordInfo recordInfo, long createTime, long offsetTime, String pid, MediaConfig mediaConfig, int dataManager) {
        LCFileDevSource fileDevSource = new LCFileDevSource();
        fileDevSource.setAnHeng(mediaConfig.isAnhengEncry());
        // The credential setup matches createTimeDevSource, and a failure here likewise is printed
        // and leaves the later credential fields unset.
        try {
            fileDevSource.setThrowP2pAuthErr(!mediaConfig.isNonePass());
            fileDevSource.setOpt(mediaConfig.isSupportPlaybackHttp() ? 1 : 0);
            fileDevSource.setSalt(TextUtils.isEmpty(mediaConfig.getWssekey())
                    ? mediaConfig.getWssekey()
                    : CryptoUtils.decrypt(ServerConfigProvider.getInstance().getSecretKey(), mediaConfig.getWssekey(), recordInfo.getDid()));
            fileDevSource.setStreamEntryAddr(mediaConfig.getStreamUrl());
            fileDevSource.setTls(mediaConfig.getTls());
            fileDevSource.setAuthName(CryptoUtils.decrypt(ServerConfigProvider.getInstance().getSecretKey(), mediaConfig.getDeviceAccount(), recordInfo.getDid()));
            fileDevSource.setAuthPassword(CryptoUtils.decrypt(ServerConfigProvider.getInstance().getSecretKey(), mediaConfig.getDevicePassword(), recordInfo.getDid()));
            String psk = resolveDeviceId(recordInfo.getDid(), recordInfo.getCid(), mediaConfig.getDevicePassword(), mediaConfig.getStreamEncryModel());
            fileDevSource.setEnablePwd(psk);
            fileDevSource.setPsk(psk);
            fileDevSource.setEncryptMode(mediaConfig.getStreamEncryModel());
        } catch (Exception e) {
            e.printStackTrace();
        }
        fileDevSource.setPid(pid);
        fileDevSource.setStartTime(createTime);
        fileDevSource.setEndTime(recordInfo.getEndTime());
        // Offset in seconds from the record start, with the division done before the int cast:
        // offsetTime 125000 with a start of 5000 gives 120, and 0 gives offset 0.
        fileDevSource.setOffsetTime(offsetTime != 0 ? (int) ((offsetTime - recordInfo.getStartTime()) / 1000) : 0);
        fileDevSource.setDid(recordInfo.getDid());
        fileDevSource.setCid(recordInfo.getCid());
        fileDevSource.setFileName(recordInfo.getFileName());
        fileDevSource.setSpeed(dataManager);
        return fileDevSource;
    }

    /**
     * 构建设备播放配置
     */
    public final LCNetDevSource createNetDevSource(String did, int cid, String streamType, long startTime, long endTime, String authName, String authPassword) {
        // Credentials are stored exactly as passed, with no decryption and no psk, unlike the
        // other device builders.
        LCNetDevSource netDevSource = new LCNetDevSource();
        netDevSource.setCid(cid);
        netDevSource.setDid(did);
        netDevSource.setStreamType(streamType);
        netDevSource.setStartPlayTime(startTime);
        netDevSource.setEndPlayTime(endTime);
        netDevSource.setAuthName(authName);
        netDevSource.setAuthPassword(authPassword);
        return netDevSource;
    }

    /**
     * Builds talk-session settings; update selects the main stream and isCall picks the talk type
     * name.
     */
    public static final SessionConfig buildSessionConfig(LCMediaChannel mediaChannel, MediaConfig mediaConfig, boolean update, boolean isCall) {
        // The session's did and cid feed the decryption and psk lookups below.
        SessionConfig sessionConfig = new SessionConfig(mediaChannel.getDid(), mediaChannel.getCid());
        sessionConfig.setProductId(mediaChannel.getPid());
        sessionConfig.setEncryptMode(mediaConfig.getStreamEncryModel());
        sessionConfig.setAuthName(CryptoUtils.decrypt(ServerConfigProvider.getInstance().getSecretKey(), mediaConfig.getDeviceAccount(), sessionConfig.getDid()));
        sessionConfig.setAuthPassword(CryptoUtils.decrypt(ServerConfigProvider.getInstance().getSecretKey(), mediaConfig.getDevicePassword(), sessionConfig.getDid()));
        sessionConfig.setAnHeng(mediaConfig.isAnhengEncry());
        // Echo cancellation is enabled by the channel's own AEC flag or by an aecv2 or aecv3
        // ability.
        sessionConfig.setAecEnabled(mediaChannel.isSupportAec() || mediaChannel.getAbility().hasAbility("aecv2") || mediaChannel.getAbility().hasAbility("aecv3"));
        sessionConfig.setPsk(INSTANCE.resolveDeviceId(sessionConfig.getDid(), sessionConfig.getCid(), mediaConfig.getDevicePassword(), mediaConfig.getStreamEncryModel()));
        sessionConfig.setForceMts(mediaChannel.getAbility().isForceMts());
        sessionConfig.setMainStream(update);
        // Talk type is empty when the config has none; otherwise it is "call" when isCall is true
        // and "talk" when it is false.
        sessionConfig.setTalkType(!mediaConfig.getTalkType().isEmpty() ? isCall ? "call" : "talk" : "");
        // Talk mode is 1 when talk HTTP is supported, otherwise 0.
        sessionConfig.setTalkMode(mediaConfig.isSupportTalkHttp() ? 1 : 0);
        sessionConfig.setSharedLinkMode(mediaConfig.isSupportShareLink());
        sessionConfig.setAecFallback(!sessionConfig.isAecEnabled() && (mediaChannel.getAbility().hasAbility("aecv2") || mediaChannel.getAbility().hasAbility("aecv3")));
        sessionConfig.setTls(mediaConfig.getTls());
        sessionConfig.setStreamEntryAddr(mediaConfig.getStreamUrl());
        // The wssekey is passed through as stored, without the decryption that the source builders
        // apply to the salt.
        sessionConfig.setWssekey(mediaConfig.getWssekey());
        return sessionConfig;
    }

    public static LCCloudSource createCloudSource$default(MediaConfig mediaConfig, String pid, RecordInfo recordInfo,
                                                          long startTime, long update, long offset, long cloudManager, int mask, Object marker) {
        // Each mask bit restores one default: 8 uses the record start time, 16 zeroes update, 32
        // zeroes offset and 64 zeroes cloudManager, and marker is unused. For example mask 24
        // starts at the record start with offset time 0.
        long start = (mask & 8) != 0 ? recordInfo.getStartTime() : startTime;
        long port = cloudManager;
        long offsetTime = (mask & 16) != 0 ? 0L : update;
        long handle = (mask & 32) != 0 ? 0L : offset;
        if ((mask & 64) != 0) {
            port = 0;
        }
        return createCloudSource(mediaConfig, pid, recordInfo, start, offsetTime, handle, port);
    }

    public static LCTimeDevSource createTimeDevSource$default(RecordInfo recordInfo, long startTime, long endTime, long update, String pid,
                                                              MediaConfig mediaConfig, int dataManager, int mask, Object marker) {
        // Bit 64 of mask replaces the speed with 1; other bits and marker are ignored.
        return createTimeDevSource(recordInfo, startTime, endTime, update, pid, mediaConfig, (mask & 64) != 0 ? 1 : dataManager);
    }

    /**
     * 构建实时播放源
     */
    public static final LCDHLiveSource createDhLiveSource(LCMediaChannel mediaChannel, MediaConfig mediaConfig) {
        LCDHLiveSource dhLiveSource = new LCDHLiveSource();
        dhLiveSource.setDid(mediaChannel.getDid());
        dhLiveSource.setCid(mediaChannel.getCid());
        // Only the main-or-sub choice is taken from the selected clarity; image size and stream
        // name are not set on this source.
        dhLiveSource.setMainStream(INSTANCE.selectStreamClarity(mediaConfig.getStreamClarity(), mediaChannel.getUniqueId(), mediaConfig.isSaving()).getStreamChannel() == 0);
        dhLiveSource.setAuthName(CryptoUtils.decrypt(ServerConfigProvider.getInstance().getSecretKey(), mediaConfig.getDeviceAccount(), mediaChannel.getDid()));
        dhLiveSource.setAuthPassword(CryptoUtils.decrypt(ServerConfigProvider.getInstance().getSecretKey(), mediaConfig.getDevicePassword(), mediaChannel.getDid()));
        return dhLiveSource;
    }

    public final DeviceChannelId createChannelId(LCMediaChannel mediaChannel) {
        return new DeviceChannelId(mediaChannel.getDid(), mediaChannel.getCid());
    }

    public final StreamClarity defaultStreamClarity() {
        // Fallback returned when no list entry is flagged as default and no saved clarity was
        // parsed.
        return new StreamClarity("HD", -1, 0, true);
    }

    /**
     * 根据加密模式获取 psk
     *
     * @param did 设备ID
     * @param cid 通道ID
     * @param devicePassword 密码
     * @param dataManager 加密模式
     * @return psk，未命中时为设备ID
     */
    public final String resolveDeviceId(String did, int cid, String devicePassword, int dataManager) {
        // Modes other than 2 and 3 return the device id unchanged; for example mode 2 with no
        // cached key for device D, channel 1 also returns D.
        if (dataManager == 2) {
            // 加密模式 2：查询结果非空时替换设备ID
            String managerDataCache = MediaChannelCache.getChannelKey(did, String.valueOf(cid), null);
            if (managerDataCache == null) {
                managerDataCache = "";
            }
            if (!TextUtils.isEmpty(managerDataCache)) {
                did = managerDataCache;
            }
        } else if (dataManager == 3) {
            // 加密模式 3：使用解密后的设备密码
            did = CryptoUtils.decrypt(ServerConfigProvider.getInstance().getSecretKey(), devicePassword, did);
        }
        return did;
    }

    /**
     * 选择码流
     */
    public final StreamClarity selectStreamClarity(List<StreamClarity> streamClarityList, String uniqueId, boolean saving) {
        // Picks the first entry flagged as default; any later flagged entries are ignored.
        Iterator<StreamClarity> iterator = streamClarityList.iterator();
        StreamClarity defaultClarity = null;
        while (iterator.hasNext()) {
            StreamClarity clarity = iterator.next();
            if (clarity.isDefault()) {
                defaultClarity = clarity;
                break;
            }
        }
        // A saved clarity that is present and parses overrides the flagged default.
        if (saving) {
            // 读取已保存的码流信息
            String streamClarityKey = StreamKeyFactory.instance.streamClarityKey(uniqueId);
            // Saved choices are kept in the MMKV store named MEDIA_DOCUMENT, under a key derived
            // from the channel's unique id.
            String value = MMKVHelper.Companion.getInstance("MEDIA_DOCUMENT").getString(streamClarityKey);
            // The expression only tests that the stored value is non-empty, with INSTANCE serving
            // as a non-null marker.
            if ((!TextUtils.isEmpty(value) ? INSTANCE : null) != null) {
                try {
                    defaultClarity = new Gson().fromJson(value, StreamClarity.class);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
        return defaultClarity == null ? defaultStreamClarity() : defaultClarity;
    }
}
