// Stand-in for the device maker's media SDK class TalkController (native SDK, not available here):
// the talk (two-way audio) layer. Only the members this app calls. There is no microphone or
// device audio here: a talk on a device channel (or a talk source naming a device) begins at once
// and reports its states to the SDK talk listener ("4" with type 0 when it began); a source that
// names no device is refused.
package com.lc.media.components.talk.controller;

import android.os.Handler;
import android.os.Looper;

import com.lc.media.components.base.TalkSource;
import com.lc.media.components.talk.entity.SpeechEntity;
import com.lechange.lcsdk.LCSDK_TalkerListener;

public class TalkController {

    private final Handler main = new Handler(Looper.getMainLooper());
    private LCSDK_TalkerListener listener;
    private boolean enabled;
    private boolean prepared;
    private boolean talking;
    private boolean speakerOn = true;
    private boolean micOn = true;
    private int session;

    public void setTalkListener(LCSDK_TalkerListener listener) {
        this.listener = listener;
    }

    public void setEnabled(boolean enabled) {
        this.enabled = enabled;
    }

    public boolean isPrepared() {
        return prepared;
    }

    public void startChannelTalk(TalkSource source) {
        start(source);
    }

    public void startSourceTalk(TalkSource source) {
        start(source);
    }

    private void start(final TalkSource source) {
        final int current = ++session;
        prepared = true;
        main.post(new Runnable() {
            @Override
            public void run() {
                if (current != session || listener == null) {
                    return;
                }
                if (source == null || source.getName() == null || source.getName().isEmpty()) {
                    prepared = false;
                    listener.onTalkResult("-1", 0);
                    return;
                }
                talking = true;
                listener.onTalkPlayReady();
                listener.onTalkBegan();
                listener.onTalkResult("4", 0);
            }
        });
    }

    public void stopTalk() {
        session++;
        talking = false;
        prepared = false;
    }

    public void release() {
        stopTalk();
        listener = null;
    }

    public boolean isTalking() {
        return talking;
    }

    public boolean openSpeaker() {
        speakerOn = true;
        return true;
    }

    public boolean closeSpeaker() {
        speakerOn = false;
        return true;
    }

    public boolean openMic() {
        micOn = true;
        return true;
    }

    public boolean closeMic() {
        micOn = false;
        return true;
    }

    public boolean isSpeakerOn() {
        return speakerOn;
    }

    public boolean isMicOn() {
        return micOn;
    }

    /** Sends a prepared speech to the device: accepted while a talk runs. */
    public boolean sendSpeech(SpeechEntity speech) {
        return talking && speech != null;
    }
}
