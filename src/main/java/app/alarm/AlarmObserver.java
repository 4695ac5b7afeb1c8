/*
 * Dispatches Observable notifications to no-op hooks that subclasses override. A PlayStoppedEvent
 * calls onStatusChanged, a PlayStartedEvent calls onIndexChanged, and any other argument is
 * ignored.
 */
package app.alarm;

import app.event.PlayStartedEvent;
import app.event.PlayStoppedEvent;

import java.util.Observable;
import java.util.Observer;

public abstract class AlarmObserver implements Observer {
    @Override
    public void update(Observable o, Object arg) {
        if(arg instanceof PlayStoppedEvent){
            onStatusChanged();
        }else if(arg instanceof PlayStartedEvent){
            onIndexChanged();
        }
    }

    public void onStatusChanged(){

    }
    public void onIndexChanged(){

    }

}
