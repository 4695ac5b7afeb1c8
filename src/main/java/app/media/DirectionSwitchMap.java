package app.media;

import com.tellaza.pad.annotation.Direction;

public final class DirectionSwitchMap {
    /**
     * Indexed by Direction ordinal; each entry holds a case number from 1 to 8. Directions not
     * listed stay 0.
     */
    public static final int[] $SwitchMap$com$imou$pad$annotation$Direction = new int[Direction.values().length];

    static {
        // Ordinals are read at class load, so reordering the Direction enum keeps the mapping
        // correct.
        $SwitchMap$com$imou$pad$annotation$Direction[Direction.Up.ordinal()] = 1;
        $SwitchMap$com$imou$pad$annotation$Direction[Direction.Down.ordinal()] = 2;
        $SwitchMap$com$imou$pad$annotation$Direction[Direction.Left.ordinal()] = 3;
        $SwitchMap$com$imou$pad$annotation$Direction[Direction.Right.ordinal()] = 4;
        $SwitchMap$com$imou$pad$annotation$Direction[Direction.Left_up.ordinal()] = 5;
        $SwitchMap$com$imou$pad$annotation$Direction[Direction.Left_down.ordinal()] = 6;
        $SwitchMap$com$imou$pad$annotation$Direction[Direction.Right_up.ordinal()] = 7;
        $SwitchMap$com$imou$pad$annotation$Direction[Direction.Right_down.ordinal()] = 8;
    }
}
