/*
 * Tracks the app's activities as one set of lifecycle callbacks: creation pushes the activity onto
 * ActivityStack and destruction removes it. Start and stop events fan out to the optional listener
 * sets. Resume, pause and save-state events are ignored.
 */
package app.ui.base;

import android.app.Activity;
import android.app.Application;
import android.os.Bundle;

import app.ui.util.ActivityStack;

import java.util.Set;

/**
 * @文件名: ActivityLifecycleTracker
 */
public class ActivityLifecycleTracker implements Application.ActivityLifecycleCallbacks {

    public static ActivityLifecycleTracker instance;

    /**
     * Lazily creates the shared tracker on first call and returns that same instance afterwards.
     */
    public static ActivityLifecycleTracker getInstance() {
        if (instance == null) {
            instance = new ActivityLifecycleTracker();
        }
        return instance;
    }

    public interface StartListener {
        void onStart();
    }

    public interface StopListener {
        void onStop();
    }

    /**
     * Both sets stay null until assigned from outside; the callbacks then skip notification.
     */
    public Set<StartListener> startListeners;
    public Set<StopListener> stopListeners;

    @Override
    public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
        ActivityStack.push(activity);
    }

    @Override
    public void onActivityStarted(Activity activity) {
        // Fires for every activity that starts, so listeners get one call per activity, not one
        // per app foreground.
        if (startListeners != null) {
            for (StartListener listener : startListeners) {
                listener.onStart();
            }
        }
    }

    @Override
    public void onActivityResumed(Activity activity) {

    }

    @Override
    public void onActivityPaused(Activity activity) {

    }

    @Override
    public void onActivityStopped(Activity activity) {
        if (stopListeners != null) {
            for (StopListener listener : stopListeners) {
                listener.onStop();
            }
        }
    }

    @Override
    public void onActivitySaveInstanceState(Activity activity, Bundle outState) {

    }

    @Override
    public void onActivityDestroyed(Activity activity) {
        // Keeps ActivityStack in step with real activities, so its lookups never return ones
        // already destroyed.
        ActivityStack.remove(activity);
    }
}
