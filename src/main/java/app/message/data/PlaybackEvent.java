package app.message.data;

/**
 * The player's window of this index plays again (sent by the playback controller to its
 * observers).
 */
public class PlaybackEvent {
    private final int index;

    public PlaybackEvent(int index) {
        this.index = index;
    }

    public int getIndex() {
        return index;
    }
}
