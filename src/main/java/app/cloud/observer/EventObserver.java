/*
 * Base observer that routes Observable updates by argument type, PlayStoppedEvent to
 * onLibraryEvent and PlayStartedEvent to onPlaybackEvent; any other argument, including null, is
 * ignored, and both hooks do nothing by default.
 */
package app.cloud.observer;

import app.event.PlayStartedEvent;
import app.event.PlayStoppedEvent;

import java.util.Observable;
import java.util.Observer;

/**
 * 事件观察者
 */
public abstract class EventObserver implements Observer {

    public void onLibraryEvent() {}
    public void onPlaybackEvent() {}

    @Override
    public void update(Observable o, Object arg) {
        if (arg instanceof PlayStoppedEvent) {
            onLibraryEvent();
        } else if (arg instanceof PlayStartedEvent) {
            onPlaybackEvent();
        }
    }
}
