/*
 * Maps enum ordinals to fixed case numbers, so that switches branch on stable numbers rather than
 * on ordinals.
 */
package app.ui.switchmap;

import com.tellaza.pad.ui.OpenDoorView;
import com.tellaza.pad.utils.MediaPlayFuncSupportUtils;

/**
 * Ordinal lookup tables used by switches over enums.
 */
public final class SwitchMaps {
    /**
     * Sized to the enum's constant count; constants that are not assigned below keep 0, which
     * matches no numbered case.
     */
    public static final int[] $SwitchMap$com$imou$pad$ui$OpenDoorView$OpenState = new int[OpenDoorView.OpenState.values().length];
    public static final int[] $SwitchMap$com$imou$pad$utils$MediaPlayFuncSupportUtils$TalkType;

    static {
        // Example: the slot at OPEN_WAIT's ordinal holds 3, wherever OPEN_WAIT sits in the enum.
        $SwitchMap$com$imou$pad$ui$OpenDoorView$OpenState[OpenDoorView.OpenState.OPEN_DEFUALT.ordinal()] = 1;
        $SwitchMap$com$imou$pad$ui$OpenDoorView$OpenState[OpenDoorView.OpenState.OPEN_ONCLICK.ordinal()] = 2;
        $SwitchMap$com$imou$pad$ui$OpenDoorView$OpenState[OpenDoorView.OpenState.OPEN_WAIT.ordinal()] = 3;
        $SwitchMap$com$imou$pad$ui$OpenDoorView$OpenState[OpenDoorView.OpenState.OPEN_OK.ordinal()] = 4;
        // Filled inside the static block, so it is ready before any switch reads it.
        $SwitchMap$com$imou$pad$utils$MediaPlayFuncSupportUtils$TalkType = new int[MediaPlayFuncSupportUtils.TalkType.values().length];
        $SwitchMap$com$imou$pad$utils$MediaPlayFuncSupportUtils$TalkType[MediaPlayFuncSupportUtils.TalkType.NORMAL.ordinal()] = 1;
        $SwitchMap$com$imou$pad$utils$MediaPlayFuncSupportUtils$TalkType[MediaPlayFuncSupportUtils.TalkType.CALL_BY_RTSP.ordinal()] = 2;
        $SwitchMap$com$imou$pad$utils$MediaPlayFuncSupportUtils$TalkType[MediaPlayFuncSupportUtils.TalkType.CALL_BY_HTTP.ordinal()] = 3;
    }
}
