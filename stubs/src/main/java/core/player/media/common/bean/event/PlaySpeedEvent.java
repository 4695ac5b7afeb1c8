// Stand-in for the device maker's media SDK class PlaySpeedEvent (native SDK, not available here):
// the play speed of a player changed.
package core.player.media.common.bean.event;

public class PlaySpeedEvent {
    public final int playType;
    public final int oldSpeed;
    public final int newSpeed;

    public PlaySpeedEvent(int playType, int oldSpeed, int newSpeed) {
        this.playType = playType;
        this.oldSpeed = oldSpeed;
        this.newSpeed = newSpeed;
    }
}
