/*
 * Sends per-window events for a multi-window live plugin to Observable observers. Progress, cover,
 * state, error and file events go out for whatever index is passed. Play-change, remote-source and
 * loaded events go out only when that index equals the plugin's current window. Every path that
 * notifies calls setChanged immediately before notifyObservers.
 */
package app.dialog2;

import app.module.player.event.CoverEvent;
import app.module.player.event.ErrorEvent;
import app.module.player.event.FileEvent;
import app.event.LivePlayChangedEvent;
import app.event.LoadedEvent;
import app.module.player.event.ProgressEvent;
import app.event.RemoteSourceEvent;
import app.event.RemoteSourceMissingEvent;
import app.module.player.event.StateEvent;

import com.lc.media.components.live.LCMulLivePlugin;
import com.lc.media.components.source.RemoteSource;

import kotlin.jvm.internal.Intrinsics;

import java.util.Observable;

/**
 * 多通道实况播放器的观察者，部分事件只在对应窗口为当前窗口时分发
 */
public class MultiLivePlayerObservable extends Observable {


    public final LCMulLivePlugin videoView;


    public MultiLivePlayerObservable(LCMulLivePlugin livePlugin) {
        Intrinsics.checkNotNullParameter(livePlugin, "videoView");
        videoView = livePlugin;
    }

    /**
     * Does nothing for a window that is not current. For example, with current window 2 and index
     * 1, no event is sent.
     */
    public final void notifyChanged(int index, boolean first) {
        if (videoView.getCurrentWindowIndex() == index) {
            setChanged();
            notifyObservers(new LivePlayChangedEvent(index, first));
        }

    }

    public void notifyPlayed(int index) {
        setChanged();
        notifyObservers(new ProgressEvent(index));
    }

    public void notifyCover(int index, String filename, int type) {
        Intrinsics.checkNotNullParameter(filename, "coverPath");
        setChanged();
        notifyObservers(new CoverEvent(index, filename, type));
    }

    public void notifyState(int index) {
        setChanged();
        notifyObservers(new StateEvent(index));
    }

    public final void notifyError(int index) {
        setChanged();
        notifyObservers(new ErrorEvent(index));
    }

    public final void notifyFile(int index, String filename) {
        Intrinsics.checkNotNullParameter(filename, "filePath");
        setChanged();
        notifyObservers(new FileEvent(index, filename));
    }

    /**
     * For the current window, this looks up its remote source. It sends the source's getDid,
     * getCid and getPid values, or a missing-source event carrying the index when the plugin
     * returns no source.
     */
    public void notifyRemoteSource(int index) {
        if (videoView.getCurrentWindowIndex() == index) {

            setChanged();


            final RemoteSource remoteSource = videoView.getRemoteSource(index);
            if (remoteSource != null) {
                final String did = remoteSource.getDid();
                // A source whose getDid returns null makes this line throw, so no event is sent
                // for that source.
                Intrinsics.checkNotNull(did);
                notifyObservers(new RemoteSourceEvent(did, remoteSource.getCid(), remoteSource.getPid()));

            } else {
                notifyObservers(new RemoteSourceMissingEvent(index));
            }

        }

    }

    public final void notifyLoaded(int index) {
        if (videoView.getCurrentWindowIndex() == index) {
            setChanged();
            notifyObservers(new LoadedEvent(index));
        }

    }

}
