// Stand-in for the device maker's media SDK class BasePlayListener (native SDK, not available here):
// the base of the player's result listeners, an Observable that hands each play result to its
// observers on the listener's handler. Only the members this app calls.
package com.lc.media.components.base;

import android.os.Handler;

import core.player.media.common.util.PlayResultFactory;

import java.util.Observable;

public abstract class BasePlayListener extends Observable {

    private final Handler handler;

    public BasePlayListener(Handler handler) {
        this.handler = handler;
    }

    public Handler getHandler() {
        return handler;
    }

    /** The kind of play this listener reports (live, record, file...). */
    public int getPlayType() {
        return 0;
    }

    /** A raw result of the player: its type, code, data type and domain. */
    public void onPlayerResult(int type, String code, int dataType, String domain) {
    }

    public void notifyPlayResult(final PlayResultFactory.PlayResult result, String domain) {
        post(result);
    }

    /** A result outside the usual set (e.g. a stream that needs its key again). */
    public void notifySpecialPlayResult(final PlayResultFactory.PlayResult result, String domain) {
        post(result);
    }

    private void post(final Object event) {
        handler.post(new Runnable() {
            @Override
            public void run() {
                setChanged();
                notifyObservers(event);
            }
        });
    }

    @Override
    public synchronized void setChanged() {
        super.setChanged();
    }
}
