package com.lc.media.components.event.talk;

/**
 * A stream log line of the talk.
 */
public class TalkStreamLogEvent {

    public final String info;

    public TalkStreamLogEvent(String info) {
        this.info = info;
    }
}
