package com.lc.media.components.event.talk;

/**
 * Stream analysis text of the talk.
 */
public class DataAnalysisEvent {

    public final int index;
    public final String data;

    public DataAnalysisEvent(int index, String data) {
        this.index = index;
        this.data = data;
    }
}
