package core.platform.lib.rn.react.handler;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import androidx.annotation.NonNull;

import java.lang.ref.WeakReference;

import core.platform.lib.rn.react.ResultActivity;

/**
 * Timed messages of an RN container, on the main thread: 257 is the page's time limit
 * (onTimeout), 258 shows the loading message in msg.obj. The container is held weakly.
 */
public class LoadingHandler extends Handler {

    public static final int MSG_TIMEOUT = 257;
    public static final int MSG_SHOW_LOADING = 258;

    private final WeakReference<ResultActivity> containerRef;

    public LoadingHandler(ResultActivity container) {
        super(Looper.getMainLooper());
        containerRef = new WeakReference<>(container);
    }

    @Override
    public void handleMessage(@NonNull Message msg) {
        ResultActivity container = containerRef.get();
        if (container == null) {
            return;
        }
        if (msg.what == MSG_TIMEOUT) {
            container.onTimeout();
        } else if (msg.what == MSG_SHOW_LOADING) {
            container.showLoading((String) msg.obj);
        }
    }
}
