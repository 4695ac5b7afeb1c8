/*
 * Callback interface for a view showing a progress value and an empty state.
 */
package app.home.channel;

import app.base.LifecycleCallback;

public interface DeviceControlView extends LifecycleCallback {

    void setProgress(int progress, int maxProgress);

    void showEmpty();

    void hideEmpty();
}
