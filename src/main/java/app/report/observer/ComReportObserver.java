/*
 * Extends the SDK record-playback observer so that each callback runs the parent handler first and
 * then adds logging or bookkeeping for the player index it receives. Subclasses supply getSource,
 * which the begin and finish callbacks query for that index and check with instanceof against
 * LCCloudSource. messageMap and lastEventTime are public state that the result callback reads
 * together.
 */
package app.report.observer;

import android.text.TextUtils;

import app.fileutil.Logger;

import com.lc.media.components.cloud.LCCloudSource;
import com.lc.media.components.source.RecordRemoteSource;

import mediasdk.record.observer.RecordPlayObserver;

import java.util.HashMap;

public abstract class ComReportObserver extends RecordPlayObserver {
    //region 内部类
    public static final class Companion {

        public Companion() {
        }

    }
    //endregion

    public static final Companion Companion = new Companion();

    /**
     * Timestamp read by onPlayResult: a value of 0 or less makes it return early, and after a
     * matching result it is reset to 0.
     */
    public long lastEventTime;

    /**
     * Messages keyed by player index; an absent or empty entry for an index makes onPlayResult
     * leave lastEventTime as it is.
     */
    public final HashMap<Integer, String> messageMap = new HashMap<>();

    public abstract RecordRemoteSource getSource(int i);

    @Override
    public void onDataAnalysis(int i, String info) {
        super.onDataAnalysis(i, info);
        // A null info string is skipped, so nothing is logged for it.
        if (info != null) {
            Logger.debug("29217", "onDataAnalysis(LCComReportObserver.kt:69)------->>" + info);
        }
    }

    @Override
    public void onPlayResult(int i, int i2, String sessionDesc) {
        super.onPlayResult(i, i2, sessionDesc);
        // Example: with messageMap {0: "x"} and lastEventTime 1000, a result for index 0 resets
        // the time to 0; a result for index 1, which has no entry, leaves it at 1000.
        if (TextUtils.isEmpty(messageMap.get(i)) || lastEventTime <= 0) {
            return;
        }
        lastEventTime = 0;
    }

    @Override
    public void onPlayBegin(int i) {
        super.onPlayBegin(i);
        RecordRemoteSource recordRemoteSource = getSource(i);
        // instanceof is false for null, so a missing source returns here just like a non-cloud
        // one.
        if (!(recordRemoteSource instanceof LCCloudSource)) {
            return;
        }
    }

    @Override
    public void onPlayFinished(int i) {
        super.onPlayFinished(i);
        RecordRemoteSource recordRemoteSource = getSource(i);
        if (!(recordRemoteSource instanceof LCCloudSource)) {
            return;
        }
    }

    @Override
    public void onProgressStatus(int i, String info) {
        super.onProgressStatus(i, info);
        Logger.debug("LCComReportObserver", "onProgressStatus=====>" + info);
    }

    @Override
    public void onStreamLogInfo(int i, String log) {
        super.onStreamLogInfo(i, log);
        Logger.debug("LCComReportObserver", "onStreamLogInfo=====>" + log);
    }
}
