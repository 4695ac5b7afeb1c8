package app.live.title;

import com.tellaza.pad.ui.OpenDoorView;

/**
 * Table from open-state ordinal to case number 1–4, sized to all states. Any state not assigned
 * below keeps 0 and matches no case.
 */
public final class OpenDoorMap {
    // 开门状态枚举到 switch 分支的映射
    public static final int[] $SwitchMap$com$imou$pad$ui$OpenDoorView$OpenState = new int[OpenDoorView.OpenState.values().length];

    static {
        $SwitchMap$com$imou$pad$ui$OpenDoorView$OpenState[OpenDoorView.OpenState.OPEN_DEFUALT.ordinal()] = 1;
        $SwitchMap$com$imou$pad$ui$OpenDoorView$OpenState[OpenDoorView.OpenState.OPEN_ONCLICK.ordinal()] = 2;
        $SwitchMap$com$imou$pad$ui$OpenDoorView$OpenState[OpenDoorView.OpenState.OPEN_WAIT.ordinal()] = 3;
        $SwitchMap$com$imou$pad$ui$OpenDoorView$OpenState[OpenDoorView.OpenState.OPEN_OK.ordinal()] = 4;
    }
}
