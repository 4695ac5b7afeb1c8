/*
 * Sends player events to java.util.Observable observers, calling setChanged before each
 * notifyObservers so the notification is not dropped. Start and stop events always carry 0. The
 * other methods pass their integer arguments unchanged into the event constructors.
 */
package app.dialog2;

import kotlin.jvm.internal.Intrinsics;

import java.util.Observable;

import app.module.player.event.CoverEvent;
import app.module.player.event.ErrorEvent;
import app.module.player.event.FileEvent;
import app.event.PlayStartedEvent;
import app.event.PlayStoppedEvent;
import app.module.player.event.ProgressEvent;
import app.module.player.event.StateEvent;

/**
 * 播放器的观察者，向观察者分发播放事件
 */
public class PlayerObservable extends Observable {
    public void notifyFirstFrame() {
        setChanged();
        notifyObservers(new PlayStartedEvent(0));
    }

    public void notifyStopped() {
        setChanged();
        notifyObservers(new PlayStoppedEvent(0));
    }

    public void notifyProgress(int pos) {
        setChanged();
        notifyObservers(new ProgressEvent(pos));
    }

    /**
     * The first and third integers go to CoverEvent in the same order, on either side of the path.
     */
    public void notifyCover(int year, String second, int timeLong) {
        Intrinsics.checkNotNullParameter(second, "coverPath");
        setChanged();
        notifyObservers(new CoverEvent(year, second, timeLong));
    }

    public void notifyState(int pos) {
        setChanged();
        notifyObservers(new StateEvent(pos));
    }

    /**
     * Declared final, like notifyFile, so subclasses can override the other notify methods but not
     * these two.
     */
    public final void notifyError(int year) {
        setChanged();

        notifyObservers(new ErrorEvent(year));
    }

    public final void notifyFile(int year, String second) {
        Intrinsics.checkNotNullParameter(second, "filePath");
        setChanged();
        notifyObservers(new FileEvent(year, second));
    }
}
