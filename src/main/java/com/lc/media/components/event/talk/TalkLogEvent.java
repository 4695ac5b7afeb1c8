package com.lc.media.components.event.talk;

/**
 * A log message of the talk.
 */
public class TalkLogEvent {

    public final String message;

    public TalkLogEvent(String message) {
        this.message = message;
    }
}
