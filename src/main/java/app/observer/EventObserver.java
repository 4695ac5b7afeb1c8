/*
 * Routes Observable notifications to empty hooks that subclasses override. A
 * RemoteSourceMissingEvent calls onConnected, and a LoadedEvent calls onDisconnected. A
 * RemoteSourceEvent is unpacked into its did, operator id and pid for onDeviceEvent. Null or other
 * arguments are ignored, and the checks run in that order, so the first matching type wins.
 */
package app.observer;

import androidx.annotation.NonNull;

import app.event.LoadedEvent;
import app.event.RemoteSourceEvent;
import app.event.RemoteSourceMissingEvent;

import java.util.Observable;
import java.util.Observer;

/**
 * @Description:                              通过观察者，被回调中的方法
 */
public class EventObserver implements Observer {
    @Override
    public void update(Observable o, Object arg) {
        if (arg != null) {
            if (arg instanceof RemoteSourceMissingEvent) {
               onConnected();
            } else if (arg instanceof LoadedEvent) {
                onDisconnected();
            }
            else if (arg instanceof RemoteSourceEvent) {
                RemoteSourceEvent event = (RemoteSourceEvent) arg;
                onDeviceEvent(event.getDid(), event.getOperatorId(), event.getPid());
            }

        }
    }

    public void onConnected(){

    }

    public void onDisconnected() {

    }

    public void onDeviceEvent(@NonNull String did, int operatorid, @NonNull String pid) {

    }





}
