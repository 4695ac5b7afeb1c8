/*
 * Extends the SDK live-playback observer, running each parent callback first and then logging or
 * timing for each player index. onPlayBegin sets lastEventTime from the wall clock when the
 * subclass's getSource returns a source for that index. onPlayResult then resets it to 0, but only
 * if a non-empty message is stored under that index in messageMap. A result that arrives with no
 * timestamp or no message leaves the state unchanged.
 */
package app.report.observer;

import android.text.TextUtils;

import app.fileutil.Logger;

import com.lc.media.components.live.source.LCRealSource;

import mediasdk.live.observer.LivePlayObserver;

import java.util.HashMap;

public abstract class LiveReportObserver extends LivePlayObserver {

    //region 内部类
    public static final class Companion {

        public Companion() {

        }
    }
    //endregion

    public static final Companion Companion = new Companion();

    /**
     * Epoch milliseconds from the last onPlayBegin that found a source; 0 means no pending
     * timestamp.
     */
    public long lastEventTime;
    public final HashMap<Integer, String> messageMap = new HashMap<>();

    public abstract LCRealSource getSource(int i);

    @Override
    public void onDataAnalysis(int i, String info) {
        super.onDataAnalysis(i, info);
        if (info != null) {
            Logger.debug("29217", "onDataAnalysis(LCLiveReportObserver.kt:50)------->>" + info);
        }
    }

    @Override
    public void onPlayResult(int i, int i2, String sessionDesc) {
        super.onPlayResult(i, i2, sessionDesc);
        // Both conditions must hold before resetting: a stored message for this index and a
        // positive timestamp from an earlier begin.
        if (TextUtils.isEmpty(messageMap.get(i)) || lastEventTime <= 0) {
            return;
        }
        lastEventTime = 0;
    }

    @Override
    public void onPlayBegin(int i) {
        super.onPlayBegin(i);
        LCRealSource source = getSource(i);
        // A null source for the index leaves any earlier timestamp in place.
        if (source != null) {
            lastEventTime = System.currentTimeMillis();
        }
    }

    @Override
    public void onPlayFinished(int i) {
        super.onPlayFinished(i);
        LCRealSource source = getSource(i);
        if (source != null) {
            String message = messageMap.get(i);
            if (!TextUtils.isEmpty(message)) {

            }
        }
    }

    @Override
    public void onProgressStatus(int i, String info) {
        super.onProgressStatus(i, info);
        // This tag differs from the record observer's, so live and record logs appear under
        // separate tags.
        Logger.debug("LCLiveReportObserver", "onProgressStatus=====>" + info);
    }

    @Override
    public void onStreamLogInfo(int i, String log) {
        super.onStreamLogInfo(i, log);
        Logger.debug("LCLiveReportObserver", "onStreamLogInfo=====>" + log);
    }
}
