/*
 * Handles the answer from the cellular playback choice dialog by passing an allow decision to the
 * CellularListener. For option 0 it also stores a per-account always-allow flag.
 */
package cellular;

import com.common.view.common_view.dialog.DHMultiChoiceDialog;
import com.tellaza.pad.db.utils.MMKVHelper;

import app.account.AccountManager;
import app.module.player.callback.CellularListener;

import kotlin.jvm.internal.Intrinsics;

public final class CellularChoiceListener implements DHMultiChoiceDialog.ChoiceListener {
    public final CellularListener listener;

    public CellularChoiceListener(CellularListener listener) {
        this.listener = listener;
    }

    // 0: always allow (remembered for the account), 1: allow this time
    @Override public void onChoiceSelected(DHMultiChoiceDialog dialog, int which) {
        Intrinsics.checkNotNullParameter(dialog, "dialog");
        // A null listener makes every choice a no-op, so the flag is not saved either. Indices
        // other than 0 and 1 are ignored.
        if (listener != null) {
            if (which == 0) {

                MMKVHelper.Companion.getInstance("MEDIA_DOCUMENT").putBoolean("cellular_allow_always" + AccountManager.getInstance().getUserId(), true);

                listener.onCellularPlayAllowed();

                return;
            }

            if (which == 1) {

                listener.onCellularPlayAllowed();
            }
        }

    }
}
