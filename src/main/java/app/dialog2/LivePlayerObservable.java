/*
 * Sends playback events from one live plugin to java.util.Observable observers. Each event is
 * stamped with the plugin's window index read at the moment of the call. Every notify method calls
 * setChanged first, because Observable drops notifyObservers calls otherwise.
 */
package app.dialog2;

import app.module.player.event.CoverEvent;
import app.module.player.event.ErrorEvent;
import app.module.player.event.FileEvent;
import app.module.player.event.ProgressEvent;
import app.module.player.event.StateEvent;

import com.lc.media.components.live.LCLivePlugin;

import kotlin.jvm.internal.Intrinsics;

import java.util.Observable;

/**
 * 实况播放器的观察者，事件均带上播放组件当前的窗口序号
 */
public class LivePlayerObservable extends Observable {

    public final LCLivePlugin plugin;

    public LivePlayerObservable(LCLivePlugin livePlugin) {
        super();
        // Rejects a null plugin up front, because every notify method dereferences it.
        Intrinsics.checkNotNullParameter(livePlugin, "livePlugin");
        plugin = livePlugin;
    }

    public void notifyPlayed() {
        setChanged();
        notifyObservers(new ProgressEvent(plugin.getWindowIndex()));
    }



    /**
     * The integer argument is passed on unchanged as CoverEvent's third value, after the window
     * index and the path.
     */
    public void notifyCover(String filePath, int year0) {
        Intrinsics.checkNotNullParameter(filePath, "coverPath");
        setChanged();
        notifyObservers(new CoverEvent(plugin.getWindowIndex(), filePath, year0));
    }

    public void notifyStopped() {
        setChanged();
        notifyObservers(new StateEvent(plugin.getWindowIndex()));
    }

    public final void notifyError() {
        setChanged();
        notifyObservers(new ErrorEvent(plugin.getWindowIndex()));
    }

    public final void notifyFile(String second) {
        Intrinsics.checkNotNullParameter(second, "filePath");
        setChanged();
        notifyObservers(new FileEvent(plugin.getWindowIndex(), second));
    }


}
