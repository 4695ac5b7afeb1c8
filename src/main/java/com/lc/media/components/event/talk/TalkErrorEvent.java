package com.lc.media.components.event.talk;

/**
 * The talk failed with this error code.
 */
public class TalkErrorEvent {

    public final int errorCode;

    public TalkErrorEvent(int errorCode) {
        this.errorCode = errorCode;
    }
}
