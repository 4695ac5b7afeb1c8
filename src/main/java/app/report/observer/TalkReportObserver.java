/*
 * Extends the SDK talk observer, running each parent callback first and then tracking timing and
 * byte counts for a talk session. Subclasses supply the session config and report whether it is
 * active. onTalkBegin sets startTime, and onDataSize adds to totalBytes only while sessionMark is
 * non-zero. onTalkStop always clears startTime and lastMessage, but clears sessionMark and
 * totalBytes only when a session exists, sessionMark is set and the session is active. The Kotlin
 * null checks on string parameters throw before the parent callback runs.
 */
package app.report.observer;

import android.text.TextUtils;

import app.fileutil.Logger;

import com.lc.media.components.talk.observer.TalkObserver;
import app.talk.session.SessionConfig;

import kotlin.jvm.internal.Intrinsics;

public abstract class TalkReportObserver extends TalkObserver {

    public abstract SessionConfig getSession();

    public abstract boolean isSessionActive();

    /**
     * Running sum of chunk sizes held as a long; for example, chunks of 512 and 1024 received
     * while sessionMark is set give 1536.
     */
    public long totalBytes;
    /**
     * Gate for byte counting: 0 means counting is off. This class only ever resets it to 0.
     */
    public long sessionMark;
    public long startTime;
    public String lastMessage = "";

    @Override
    public void onDataAnalysis(String content) {
        Intrinsics.checkNotNullParameter(content, "content");
        super.onDataAnalysis(content);
        Logger.debug("29217", "onDataAnalysis(LCTalkReportObserver.kt:30)------->>" + content);
    }

    @Override
    public void onDataSize(int i2) {
        super.onDataSize(i2);
        // Chunks that arrive while sessionMark is 0 are dropped rather than added to the total.
        if (sessionMark != 0) {
            this.totalBytes += i2;
        }
    }

    @Override
    public void onTalkResult(int i2) {
        super.onTalkResult(i2);
        if (TextUtils.isEmpty(lastMessage)) {

        }
    }

    @Override
    public void onLogMessage(String logMessage) {
        Intrinsics.checkNotNullParameter(logMessage, "logMessage");
        super.onLogMessage(logMessage);
    }

    @Override
    public void onTalkBegin() {
        super.onTalkBegin();
        startTime = System.currentTimeMillis();
        getSession();
    }

    @Override
    public void onTalkStop() {
        super.onTalkStop();
        // These two fields are cleared before the guard below, so they reset even when the early
        // return skips clearing the counters.
        startTime = 0;
        lastMessage = "";
        SessionConfig session = getSession();
        // The counters survive when there is no session, when counting never started, or when the
        // session is inactive.
        if (session == null || sessionMark == 0 || !isSessionActive()) {
            return;
        }
        sessionMark = 0;
        totalBytes = 0;
    }

    @Override
    public void onStreamLog(String streamLog) {
        Intrinsics.checkNotNullParameter(streamLog, "streamLog");
        super.onStreamLog(streamLog);
    }

    @Override
    public void onTalkReady() {
        super.onTalkReady();
        if (TextUtils.isEmpty(lastMessage)) {

        }
    }

    /** The tile's player reported an error code. */
    public void onErrorCode(int code) {
    }

    /**
     * Empty hook; none of the talk callbacks in this class call it.
     */
    public void onPlaybackStarted() {
    }

    public void onPlaybackStopped() {
    }

    /** The tile's player was released. */
    public void onReleased() {
    }
}
