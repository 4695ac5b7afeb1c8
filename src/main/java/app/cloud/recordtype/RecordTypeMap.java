/*
 * Builds two identical lookup tables indexed by RecordType ordinal, each mapping DeviceLocal to 1
 * and leaving every other type at 0, for switch statements to branch on.
 */
package app.cloud.recordtype;

import com.tellaza.pad.entity.RecordInfo;

/**
 * RecordInfo.RecordType的switch映射
 */
public final class RecordTypeMap {
    public static final int[] $SwitchMap$com$imou$pad$entity$RecordInfo$RecordType = new int[RecordInfo.RecordType.values().length];
    /**
     * Assigned in the static block, after the first table has been filled.
     */
    public static final int[] $SwitchMap$com$imou$pad$entity$RecordInfo$RecordType$;

    static {
        RecordInfo.RecordType type = RecordInfo.RecordType.DeviceLocal;
        $SwitchMap$com$imou$pad$entity$RecordInfo$RecordType[type.ordinal()] = 1;
        $SwitchMap$com$imou$pad$entity$RecordInfo$RecordType$ = new int[RecordInfo.RecordType.values().length];
        $SwitchMap$com$imou$pad$entity$RecordInfo$RecordType$[type.ordinal()] = 1;
    }
}
