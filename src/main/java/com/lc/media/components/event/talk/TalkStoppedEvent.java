package com.lc.media.components.event.talk;

/**
 * The talk stopped.
 */
public class TalkStoppedEvent {
}
