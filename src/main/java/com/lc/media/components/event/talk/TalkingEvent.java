package com.lc.media.components.event.talk;

/**
 * The talk is open.
 */
public class TalkingEvent {
}
