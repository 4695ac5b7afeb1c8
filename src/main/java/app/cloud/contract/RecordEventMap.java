/*
 * Builds a lookup table indexed by RecordEventType ordinal that maps Vlog to 1 and DeviceDetect to
 * 2 for switch statements; every other type stays 0.
 */
package app.cloud.contract;

import com.tellaza.pad.entity.RecordInfo;

/**
 * RecordInfo.RecordEventType的switch映射
 */
public final class RecordEventMap {
    public static final int[] $SwitchMap$com$imou$pad$entity$RecordInfo$RecordEventType = new int[RecordInfo.RecordEventType.values().length];

    static {
        $SwitchMap$com$imou$pad$entity$RecordInfo$RecordEventType[RecordInfo.RecordEventType.Vlog.ordinal()] = 1;
        $SwitchMap$com$imou$pad$entity$RecordInfo$RecordEventType[RecordInfo.RecordEventType.DeviceDetect.ordinal()] = 2;
    }
}
