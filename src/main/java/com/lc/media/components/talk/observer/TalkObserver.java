/*
 * Dispatches each event object an Observable hands to update() to the matching callback, passing
 * along the event's one field (error code, data text, length, log message or stream info). Each
 * callback is empty, so an event reaches only what a subclass overrides.
 */
package com.lc.media.components.talk.observer;

import com.lc.media.components.event.talk.DataAnalysisEvent;
import com.lc.media.components.event.talk.DataLengthEvent;
import com.lc.media.components.event.talk.TalkErrorEvent;
import com.lc.media.components.event.talk.TalkLogEvent;
import com.lc.media.components.event.talk.TalkStoppedEvent;
import com.lc.media.components.event.talk.TalkStreamLogEvent;
import com.lc.media.components.event.talk.TalkingEvent;

import java.util.Observable;
import java.util.Observer;

/**
 * Observer of a talk: turns the talk listener's events into callbacks. Every callback does
 * nothing here; subclasses override the ones they need. No listener event calls onTalkResult or
 * onTalkReady.
 */
public class TalkObserver implements Observer {

    /**
     * Observable passes whatever it was given to notifyObservers; null and any type not listed
     * match no check and are ignored.
     */
    @Override
    public void update(Observable o, Object arg) {
        // Only the first matching branch runs, so if one event class extended another listed here,
        // the check that comes first would decide its callback.
        if (arg instanceof TalkingEvent) {
            onTalkBegin();
        } else if (arg instanceof TalkStoppedEvent) {
            onTalkStop();
        } else if (arg instanceof TalkErrorEvent) {
            onTalkFailed(((TalkErrorEvent) arg).errorCode);
        } else if (arg instanceof DataAnalysisEvent) {
            onDataAnalysis(((DataAnalysisEvent) arg).data);
        } else if (arg instanceof DataLengthEvent) {
            onDataSize(((DataLengthEvent) arg).length);
        } else if (arg instanceof TalkLogEvent) {
            onLogMessage(((TalkLogEvent) arg).message);
        } else if (arg instanceof TalkStreamLogEvent) {
            onStreamLog(((TalkStreamLogEvent) arg).info);
        }
    }

    public void onTalkFailed(int result) {
    }

    public void onDataAnalysis(String content) {
    }

    public void onDataSize(int size) {
    }

    public void onTalkResult(int result) {
    }

    public void onLogMessage(String logMessage) {
    }

    public void onTalkBegin() {
    }

    public void onTalkStop() {
    }

    public void onStreamLog(String streamLog) {
    }

    public void onTalkReady() {
    }
}
