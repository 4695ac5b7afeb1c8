/*
 * Logs under the CloudRecordEditDelegate tag each time the view it is registered on attaches to or
 * detaches from a window; it changes no state.
 */
package app.cloud.edit;

import android.view.View;

import app.fileutil.Logger;

public final class LayoutAttachLogger implements View.OnAttachStateChangeListener {
    @Override
    public void onViewAttachedToWindow(View view) {
        Logger.log("CloudRecordEditDelegate", "cloudLayout : onViewAttachedToWindow");
    }

    @Override
    public void onViewDetachedFromWindow(View view) {
        Logger.log("CloudRecordEditDelegate", "cloudLayout : onViewDetachedFromWindow");
    }
}
