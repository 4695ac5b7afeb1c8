/*
 * Lets a call presenter drive a player view: it shows status, errors and ring volume, sets the
 * ringtone, and reacts to hang-up, answer and reject.
 */
package app.ui.calldev;

import app.dialog2.PlayerControl;

import com.eltaria.play.ring.RingstoneConfig;

public interface CallPlayView extends PlayerControl {
    void hideControls();

    void showCallStatus(int status);

    void showErrorCode(int error);

    void setRingstone(RingstoneConfig config);

    void showRingVolume(int level);

    void onHangUp();

    void onAnswer();

    void onReject();
}
