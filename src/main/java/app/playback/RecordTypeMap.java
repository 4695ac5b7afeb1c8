/*
 * Holds two int lookup arrays sized to the number of RecordInfo.RecordType constants. The static
 * block sets only the DeviceLocal entry of each array, leaving every other entry at zero.
 */
package app.playback;

import com.tellaza.pad.entity.RecordInfo;

/**
 * Ordinal lookup tables for switches over {@link RecordInfo.RecordType}.
 */
public final class RecordTypeMap {
    public static final int[] $SwitchMap$com$imou$pad$entity$RecordInfo$RecordType = new int[RecordInfo.RecordType.values().length];
    public static final int[] $SwitchMap$com$imou$pad$entity$RecordInfo$RecordType$;

    static {
        // Both arrays map DeviceLocal's ordinal to 1, so a lookup by any other type's ordinal
        // yields 0.
        RecordInfo.RecordType type = RecordInfo.RecordType.DeviceLocal;
        $SwitchMap$com$imou$pad$entity$RecordInfo$RecordType[type.ordinal()] = 1;
        $SwitchMap$com$imou$pad$entity$RecordInfo$RecordType$ = new int[RecordInfo.RecordType.values().length];
        $SwitchMap$com$imou$pad$entity$RecordInfo$RecordType$[type.ordinal()] = 1;
    }
}
