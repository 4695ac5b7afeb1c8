/*
 * Lifecycle hooks a screen forwards to its presenter: destruction and delivery of a new intent.
 */
package app.base;

import android.content.Intent;

public interface LifecycleCallback {
    void onDestroy();
    void onNewIntent(Intent intent);
}
