/*
 * Callback interface adding camera status, sound, talk, audio mode and volume notifications to
 * PlayerControl, with status passed as TalraLioStatusInfo.
 */
package app.talralio;

import app.dialog2.PlayerControl;

import com.callevex.module.entity.TalraLioStatusInfo;

/**
 * @Description: 声光相机UI交互接口
 */
public interface TalraLioListener extends PlayerControl {

    void onCameraStatus(TalraLioStatusInfo talraLioLight);

    void onSoundEnabled(boolean soundEnabled);

    void onStatusUpdated(TalraLioStatusInfo talraLioLight);


    void onTalkStarted();

    void onTalkStopped();


    void onModeChanged(int audioMode);

    void onVolumeChanged(int volume);
}
