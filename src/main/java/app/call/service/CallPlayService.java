package app.call.service;

import com.alibaba.android.arouter.facade.template.IProvider;

/**
 * The call screen (the play module's provider at /call_play/activity/CallPlayActivity): a device
 * calls, the user answers or refuses in the call screen.
 */
public interface CallPlayService extends IProvider {

    /** Opens the call screen of a channel (by its key). */
    void startCallPlay(String uuid);

    /** Whether the call screen is the top screen. */
    boolean isCallPlayOnTop();
}
