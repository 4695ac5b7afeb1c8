/*
 * Extends a player observable so callers can push a PlayStartedEvent carrying an int to observers.
 */
package app.cloud.observable;

import app.dialog2.PlayerObservable;
import app.event.PlayStartedEvent;

/**
 * 通知Observer, notifyValue发送PlayStartedEvent事件
 */
public class RecordObservable extends PlayerObservable {

    public void notifyValue(int value){
        setChanged();
        notifyObservers(new PlayStartedEvent(value));
    }

    /**
     * Only marks the state as changed; the argument is ignored, and observers hear nothing until a
     * later notify call.
     */
    public void markChanged(int value){
        setChanged();
    }

    public void markFlagChanged(boolean flag){
        setChanged();
    }
}
