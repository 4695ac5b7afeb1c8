/*
 * Builds a table indexed by PtzReqParams.Direction ordinal that gives Up 1, Left 2, Right 3 and
 * Down 4 as switch case numbers. Any other direction keeps the default 0.
 */
package app.ptz;

import com.tellaza.pad.annotation.PtzReqParams;

public final class PtzMapping {
    // 云台方向枚举到 switch 分支的映射
    public static final int[] $SwitchMap$com$imou$pad$annotation$PtzReqParams$Direction = new int[PtzReqParams.Direction.values().length];

    static {
        $SwitchMap$com$imou$pad$annotation$PtzReqParams$Direction[PtzReqParams.Direction.Up.ordinal()] = 1;
        $SwitchMap$com$imou$pad$annotation$PtzReqParams$Direction[PtzReqParams.Direction.Left.ordinal()] = 2;
        $SwitchMap$com$imou$pad$annotation$PtzReqParams$Direction[PtzReqParams.Direction.Right.ordinal()] = 3;
        $SwitchMap$com$imou$pad$annotation$PtzReqParams$Direction[PtzReqParams.Direction.Down.ordinal()] = 4;
    }
}
