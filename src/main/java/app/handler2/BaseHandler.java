/*
 * Base Android Handler that filters every message before a subclass sees it. Once release() has
 * been called, all messages are dropped. A message with what 2 whose arg1 passes
 * ErrorCodes.isMappedCode goes only to onErrorMessage. Every other message goes to
 * handleMessageBody. The released flag is an AtomicBoolean, so a release from any thread is seen
 * by the next message handled.
 */
package app.handler2;

import android.os.Handler;
import android.os.Message;

import app.fileutil.ErrorCodes;
import app.fileutil.Logger;

import kotlin.jvm.internal.DefaultConstructorMarker;
import kotlin.jvm.internal.Intrinsics;

import java.util.concurrent.atomic.AtomicBoolean;

public abstract class BaseHandler extends Handler {

    public static final Companion Companion = new Companion(null);

    private static final String TAG = "LeChange.BaseHandler";

    /**
     * Starts false and is only ever set to true; nothing in this class clears it, so a released
     * handler stays silent for good.
     */
    public final AtomicBoolean released = new AtomicBoolean(false);

    public final void release() {
        released.set(true);
    }

    @Override
    public void handleMessage(Message msg) {
        Intrinsics.checkNotNullParameter(msg, "msg");
        // Handler's own handleMessage runs before the release check, so it is reached even after
        // release.
        super.handleMessage(msg);
        if (!released.get()) {
            if (msg.what == 2) {
                Logger.error(TAG, "base hander throw exception. what =" + msg.what);
                // Mapped error codes go to onErrorMessage and skip the body handler
                if (ErrorCodes.isMappedCode(msg.arg1)) {
                    onErrorMessage(msg);
                    return;
                } else {
                    int arg1 = msg.arg1;
                }
            }
            // Reached by ordinary messages and by what-2 messages whose arg1 is not a mapped code,
            // so subclasses must expect both.
            handleMessageBody(msg);
        }
    }

    public abstract void handleMessageBody(Message msg);

    /**
     * Default does nothing beyond the null check; ReportingHandler overrides it to forward the
     * code.
     */
    public void onErrorMessage(Message msg) {
        Intrinsics.checkNotNullParameter(msg, "msg");
    }

    /**
     * Holds no members; both constructors only create an empty instance.
     */
    public static final class Companion {

        public Companion() {}

        public Companion(DefaultConstructorMarker marker) {
            this();
        }
    }
}
