/*
 * Declares playback screen callbacks on top of player control: checking items by position, play
 * start and stop notices, play mode, applying a record filter with reload flags, and channel
 * expansion states.
 */
package app.cloud.contract;

import app.dialog2.PlayerControl;
import app.message.data.RecordResponse;

/**
 * 回放View
 */
public interface PlaybackView extends PlayerControl {

    void setItemChecked(int position, boolean isChecked);
    void onPlayStart();
    void onPlayStop();
    void setPlayMode(int mode);
    void applyFilter(RecordResponse videoFilter, boolean loadRecord, boolean updateCalendar, boolean pauseAll, boolean realChange);
    void setChannelStates(boolean[] expanded);
}
