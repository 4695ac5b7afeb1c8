// Stand-in for the device maker's media SDK class PlayResultFactory (native SDK, not available
// here): makes the play result that player listeners hand to their observers.
package core.player.media.common.util;

public final class PlayResultFactory {

    private PlayResultFactory() {
    }

    /** One play result: the data type it came from and its code. */
    public static final class PlayResult {
        public final int dataType;
        public final String code;

        PlayResult(int dataType, String code) {
            this.dataType = dataType;
            this.code = code;
        }
    }

    public static PlayResult create(int dataType, String code) {
        return new PlayResult(dataType, code);
    }
}
