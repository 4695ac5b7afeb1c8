package common.platform.mvp.delegate;

import android.content.Intent;
import android.os.Bundle;

/**
 * Receives a page's lifecycle events (activity, fragment or dialog) and keeps the page's current
 * lifecycle state and arguments.
 */
public class MvpDelegate {

    public static final int STATE_NONE = 0;
    public static final int STATE_CREATED = 1;
    public static final int STATE_VIEW_CREATED = 2;
    public static final int STATE_STARTED = 3;
    public static final int STATE_RESUMED = 4;
    public static final int STATE_PAUSED = 5;
    public static final int STATE_STOPPED = 6;
    public static final int STATE_DESTROYED = 7;

    private static final String KEY_ARGUMENTS = "mvp_delegate_arguments";

    /** The page's lifecycle state, one of the STATE_ constants. */
    public int state = STATE_NONE;

    /** The page's arguments (intent extras or fragment arguments), never null after onCreate. */
    public Bundle arguments;

    public static MvpDelegate create() {
        return new MvpDelegate();
    }

    /**
     * @param savedInstanceState state saved by onSaveInstanceState, or null
     * @param arguments          the page's arguments, or null
     */
    public void onCreate(Bundle savedInstanceState, Bundle arguments) {
        Bundle saved = savedInstanceState == null ? null : savedInstanceState.getBundle(KEY_ARGUMENTS);
        this.arguments = arguments != null ? arguments : saved != null ? saved : new Bundle();
        state = STATE_CREATED;
    }

    public void onViewCreated(Bundle savedInstanceState, Bundle arguments) {
        if (arguments != null) {
            this.arguments = arguments;
        }
        state = STATE_VIEW_CREATED;
    }

    public void onActivityResult(int requestCode, int resultCode, Intent data) {
    }

    /**
     * A new intent brings new arguments.
     */
    public void onNewIntent(Intent intent) {
        if (intent != null && intent.getExtras() != null) {
            arguments = intent.getExtras();
        }
    }

    public void onStart() {
        state = STATE_STARTED;
    }

    public void onResume() {
        state = STATE_RESUMED;
    }

    public void onPause() {
        state = STATE_PAUSED;
    }

    public void onStop() {
        state = STATE_STOPPED;
    }

    public void onDestroy() {
        state = STATE_DESTROYED;
    }

    /**
     * Saves the arguments, so that onCreate gets them back after the page was recreated.
     */
    public void onSaveInstanceState(Bundle outState) {
        if (outState != null && arguments != null) {
            outState.putBundle(KEY_ARGUMENTS, arguments);
        }
    }
}
