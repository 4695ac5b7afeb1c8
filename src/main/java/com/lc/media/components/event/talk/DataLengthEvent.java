package com.lc.media.components.event.talk;

/**
 * Length of talk data sent.
 */
public class DataLengthEvent {

    public final int length;

    public DataLengthEvent(int length) {
        this.length = length;
    }
}
