/*
 * Plays a looping alert sound from a bundled raw resource on the music stream and tears it down on
 * request. Each play first releases any current player, so the field holds at most one player at a
 * time. Both stop and release end with the field set to null.
 */
package app.decode;

import android.content.Context;
import android.media.AudioManager;
import android.media.MediaPlayer;

import com.tellaza.pad.base.R;

import kotlin.jvm.internal.Intrinsics;

public final class AlertPlayer {
    public MediaPlayer player;
    public final Context context;

    public AlertPlayer(Context context) {
        Intrinsics.checkNotNullParameter(context, "context");
        this.context = context;
    }


    public final void stop() {
        release();
    }

    public final void play() {
        // Releasing first keeps a repeated play from leaving an earlier looping player running
        // with no reference to it.
        release();
        this.player = MediaPlayer.create(this.context, R.raw.vto);
        MediaPlayer mediaPlayer = this.player;
        Intrinsics.checkNotNull(mediaPlayer);
        mediaPlayer.setAudioStreamType(AudioManager.STREAM_MUSIC);
        MediaPlayer mediaPlayer2 = this.player;
        Intrinsics.checkNotNull(mediaPlayer2);
        mediaPlayer2.setLooping(true);
        MediaPlayer mediaPlayer3 = this.player;
        Intrinsics.checkNotNull(mediaPlayer3);
        mediaPlayer3.start();
    }

    /**
     * Stops and frees the player if there is one; with no player it only resets the field to null.
     */
    public final void release() {
        MediaPlayer mediaPlayer = this.player;
        if (mediaPlayer != null) {
            mediaPlayer.stop();
        }

        MediaPlayer mp1 = this.player;
        if (mp1 != null) {
            mp1.release();
        }

        this.player = null;
    }
}
