/*
 * Shows the image verification code dialog for an activity through one shared INSTANCE, setting
 * the callback and method name before each show.
 */
package imagecode;

import androidx.fragment.app.FragmentActivity;

import com.tellaza.login.component.widget.LCImageValidCodeDialog;

import kotlin.jvm.internal.Intrinsics;

public final class ImageValidCodeDialogHelper {

    public static final ImageValidCodeDialogHelper INSTANCE = new ImageValidCodeDialogHelper();

    // Reuses the dialog already attached under the tag, otherwise creates a new one
    public final void show(FragmentActivity activity, String method, LCImageValidCodeDialog.ValidCodeCallback callback) {
        Intrinsics.checkNotNullParameter(callback, "callback");
        // A null activity returns quietly, without invoking the callback.
        if (activity == null) {
            return;
        }
        LCImageValidCodeDialog dialog =
                (LCImageValidCodeDialog) activity.getSupportFragmentManager().findFragmentByTag("IMAGE_VALID_CODE_DIALOG");
        if (dialog == null) {
            dialog = new LCImageValidCodeDialog();
        }
        // The callback and method name are reassigned on every call, so a reused dialog takes the
        // values from the latest call.
        dialog.setCallback(callback);
        dialog.setMethodName(method);
        dialog.show(activity.getSupportFragmentManager(), "IMAGE_VALID_CODE_DIALOG");
    }
}
