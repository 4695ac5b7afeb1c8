/*
 * Handler that passes messages to onMessage only while the FragmentActivity given at construction
 * is still reachable. Holding the activity by WeakReference stops queued messages from keeping it
 * alive.
 */
package app.handler;

import android.os.Handler;
import android.os.Message;

import androidx.fragment.app.FragmentActivity;

import java.lang.ref.WeakReference;

/**
 * <p>
 * 防止内存泄漏的Activity引用Handler
 */
public abstract class WeakActivityHandler extends Handler {

    public final WeakReference<FragmentActivity> activityRef;

    public WeakActivityHandler(FragmentActivity activity) {
        activityRef = new WeakReference<>(activity);
    }

    public abstract void onMessage(Message msg);

    @Override
    public void handleMessage(Message msg) {
        FragmentActivity activity = activityRef.get();
        // Once the activity has been collected, messages are dropped and reach neither onMessage
        // nor the base handler.
        if (activity == null) {
            return;
        }
        onMessage(msg);
        super.handleMessage(msg);
    }
}
