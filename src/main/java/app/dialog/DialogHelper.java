package app.dialog;

import android.app.Dialog;

/**
 * Holds the dialog a page shows (a loading dialog, for example) so that the page can close it
 * when it goes away.
 */
public class DialogHelper {

    /** The dialog currently held; null when none. */
    public Dialog dialog;

    /**
     * Dismisses the held dialog if it is showing and drops it.
     */
    public void release() {
        Dialog current = dialog;
        dialog = null;
        if (current != null && current.isShowing()) {
            current.dismiss();
        }
    }
}
