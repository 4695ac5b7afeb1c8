/*
 * Handles the option picked in the mobile-data dialog that PlayController shows. Option 0 stores a
 * per-user always-allow flag under the same key PlayController reads, then permits playback.
 * Option 1 permits playback this once.
 */
package app.playcontrol;

import android.content.Context;

import androidx.annotation.NonNull;

import app.account.AccountManager;
import app.module.player.callback.CellularListener;
import app.fileutil.PreferencesHelper;

import com.common.view.common_view.dialog.DHMultiChoiceDialog;

public final class CellularChoiceListener implements DHMultiChoiceDialog.ChoiceListener {
    private final Context context;
    private final CellularListener listener;

    @Override
    public void onChoiceSelected(@NonNull DHMultiChoiceDialog dialog,
                                 int which) {
        // With a null listener no option has any effect, not even saving the preference. Indexes
        // other than 0 and 1 are ignored as well.
        if (listener != null) {
            if (which == 0) {
                // 记住“始终允许”移动网络播放
                PreferencesHelper.getInstance(this.context).putBoolean("cellular_allow_always" + AccountManager.getInstance().getUserId(), true);
                this.listener.onCellularPlayAllowed();
            } else if (which == 1) {
                this.listener.onCellularPlayAllowed();
            }
        }

    }

    public CellularChoiceListener(final CellularListener listener,
                                  final Context context) {
        this.listener = listener;
        this.context = context;
    }
}
