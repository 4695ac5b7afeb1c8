/*
 * Forwards each LivePlayChangedEvent from an Observable to onStateChanged with the event's enabled
 * flag. Subclasses override that empty hook, and null or other arguments are dropped.
 */
package app.observer;

import app.event.LivePlayChangedEvent;

import java.util.Observable;
import java.util.Observer;

/**
 * @Description:                              通过观察者，被回调{@link #onStateChanged}
 */
public abstract class ObserverBase implements Observer {
    @Override
    public void update(Observable o, Object arg) {
        if (arg != null) {
            if (arg instanceof LivePlayChangedEvent) {
                onStateChanged(((LivePlayChangedEvent) arg).isEnabled());
            }
        }
    }


    public void onStateChanged(boolean enabled) {

    }


}
