package com.lc.media.components.event.talk;

/**
 * A talk is being opened.
 */
public class TalkLoadingEvent {
}
