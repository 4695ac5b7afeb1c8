/*
 * Player observable whose postIndex sends a PlayStartedEvent carrying the window index.
 */
package app.record;

import app.dialog2.PlayerObservable;

import app.event.PlayStartedEvent;

public class RecordObservable extends PlayerObservable {

    /**
     * @param index 窗口下标
     */
    public void refreshIndex(int index) {
        // Only sets the changed flag; no observer is notified here.
        setChanged();
    }

    /**
     * 通知观察者
     * @param index 窗口下标
     */
    public void postIndex(int index) {
        setChanged();
        notifyObservers(new PlayStartedEvent(index));
    }

    /**
     * @param enabled
     */
    public void setRecordingEnabled(boolean enabled) {
        setChanged();
    }
}
