/*
 * Decides whether a multi-window player may start on the current network. checkCellularAndPlay
 * calls the CellularListener directly for no network, for Wi-Fi, or for a stored always-allow flag
 * for the current account. Otherwise it opens a choice dialog answered through
 * CellularChoiceListener. cellularDialogShown is raised on dialog bind and lowered on dismiss.
 * Subclasses implement the sound actions and an indexed playByType, and static $default helpers
 * supply omitted checkAuthority values.
 */
package cellular;

import android.content.Context;
import android.content.DialogInterface;

import androidx.fragment.app.FragmentActivity;

import app.account.AccountManager;
import app.module.player.callback.CellularListener;
import app.network.state.util.NetworkStateChecker;
import app.dialog.AlertDialogs;

import com.common.view.common_view.dialog.DHMultiChoiceDialog;
import com.tellaza.pad.db.utils.MMKVHelper;

import kotlin.jvm.internal.Intrinsics;

public abstract class MultiChannelCellularController {

    /**
     * Written by the bind and dismiss callbacks and read by checkCellularAndPlay; while it is
     * true, the cellular branch returns without a callback.
     */
    public boolean cellularDialogShown;

    public abstract void closeSound(boolean checkAuthority);

    public abstract void openSound(boolean checkAuthority);

    public abstract void playByType(int index, int sound, boolean checkAuthority);

    // Applies the default value of checkAuthority when bit 1 of mask is set
    public static void closeSound$default(MultiChannelCellularController controller, boolean checkAuthority, int mask, Object superCall) {
        if (superCall != null) {
            throw new UnsupportedOperationException("Super calls with default arguments not supported in this target, function: closeSound");
        }
        // Mask 1 forces closeSound(true); otherwise the value passed is used.
        controller.closeSound((mask & 1) != 0 ? true : checkAuthority);
    }

    // Applies the default value of checkAuthority when bit 1 of mask is set
    public static void openSound$default(MultiChannelCellularController controller, boolean checkAuthority, int mask, Object superCall) {
        if (superCall != null) {
            throw new UnsupportedOperationException("Super calls with default arguments not supported in this target, function: openSound");
        }
        controller.openSound((mask & 1) != 0 ? true : checkAuthority);
    }

    // Applies the default value of checkAuthority when bit 3 of mask is set
    public static void playByType$default(MultiChannelCellularController controller, int index, int sound, boolean checkAuthority, int mask, Object superCall) {
        if (superCall != null) {
            throw new UnsupportedOperationException("Super calls with default arguments not supported in this target, function: playByType");
        }
        // checkAuthority is the third parameter, so its mask bit is 4. For example, mask 4 calls
        // playByType(index, sound, false).
        controller.playByType(index, sound, (mask & 4) != 0 ? false : checkAuthority);
    }

    public final void checkCellularAndPlay(Context context, final CellularListener listener) {
        Intrinsics.checkNotNullParameter(context, "activity");
        Intrinsics.checkNotNullParameter(listener, "listener");

        // Contexts that are not a FragmentActivity fall through with no listener callback, because
        // the dialog helper needs a FragmentActivity.
        if (context instanceof FragmentActivity) {

            final NetworkStateChecker networkStateChecker = NetworkStateChecker.INSTANCE;

            if (networkStateChecker.isNetworkAvailable(context)) {

                if (networkStateChecker.isWifiConnected(context)) {
                    listener.onWifiConnected();

                } else {
                    // Per-account flag set when the user chose to always allow cellular playback
                    final MMKVHelper alias = MMKVHelper.Companion.getInstance("MEDIA_DOCUMENT");
                    // Reads the key written by CellularChoiceListener for option 0; for example,
                    // cellular_allow_always7 for a user id of 7.
                    final boolean allowAlways = alias.getBoolean("cellular_allow_always" + AccountManager.getInstance().getUserId());

                    if (!allowAlways) {

                        // A repeated call while the dialog is showing produces no callback.
                        if (!cellularDialogShown) {

                            listener.onShowCellularDialog();


                            DialogInterface.OnDismissListener dismissListener = new DialogInterface.OnDismissListener() {
                                @Override
                                public final void onDismiss(DialogInterface dialog) {

                                    // Lowering the flag here is what allows a later call to show
                                    // the dialog again.
                                    setCellularDialogShown(MultiChannelCellularController.this, false);
                                    if(listener != null){
                                        listener.onCellularDialogDismissed();
                                    }


                                }
                            };

                            // Answers go through CellularChoiceListener. Option 0 stores the
                            // always-allow flag, and options 0 and 1 both call
                            // onCellularPlayAllowed.
                            AlertDialogs.INSTANCE.showMultiChoiceDialog((FragmentActivity) context, dismissListener, new CellularChoiceListener(listener), new DHMultiChoiceDialog.BindCallback() {
                                @Override
                                public void onBind() {
                                    setCellularDialogShown(MultiChannelCellularController.this, true);
                                }
                            });
                            // Follows the show request immediately, after onShowCellularDialog.
                            listener.onCellularDialogShown();
                        }

                    } else {
                        listener.onCellularAlwaysAllowed();

                    }

                }
            } else {
                listener.onNetworkUnavailable();

            }


        }
    }

    public static final void setCellularDialogShown(MultiChannelCellularController controller, boolean b) {
        controller.cellularDialogShown = b;

    }

}
