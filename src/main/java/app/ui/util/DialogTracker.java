/*
 * No-op hooks that BaseDialog calls on each show and dismiss.
 */
package app.ui.util;

import app.tags.ActivityProvider;

public class DialogTracker {

    public static void onDialogDismiss(ActivityProvider dialog) {
    }

    public static void onDialogShow(ActivityProvider dialog) {
    }
}
