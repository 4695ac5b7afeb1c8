/*
 * Declares how a record is handed to a player and how play-state changes are reported; the nested
 * helper fills in a defaulted argument before delegating.
 */
package app.playback.callback;

import com.tellaza.pad.entity.RecordInfo;

public interface PlaybackListener {

    void playRecord(RecordInfo record, long position, boolean resume, boolean fragitem);

    /**
     * @param playing if playing now
     */
    void onStateChanged(boolean playing);

    final class Defaults {
        /**
         * Bit 8 of mask forces fragitem to true, so mask 8 with fragitem false still plays with
         * true; a non-null superCall throws instead of calling.
         */
        public static void playRecord(PlaybackListener listener, RecordInfo record, long position, boolean resume, boolean fragitem, int mask, Object superCall) {
            if (superCall != null) {
                throw new UnsupportedOperationException("Super calls with default arguments not supported in this target, function: playRecordInfo");
            } else {
                if ((mask & 8) != 0) {
                    fragitem = true;
                }

                listener.playRecord(record, position, resume, fragitem);
            }
        }
    }
}
