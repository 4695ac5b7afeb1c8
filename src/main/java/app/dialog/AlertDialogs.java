/*
 * Shows and dismisses alert dialogs as fragments looked up by tag in an activity's support
 * FragmentManager, and every method returns at once for a null activity. The tag decides reuse:
 * showAlertDialog replaces any dialog under its tag, while the single-button and multi-choice
 * variants reuse one that is already present. dismissMobileDialog closes whatever
 * showMultiChoiceDialog opened under "MobileAlertDialog".
 */
package app.dialog;

import android.content.DialogInterface;

import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.FragmentActivity;

import com.common.view.R;
import com.common.view.common_view.LCAlertDialog;
import com.common.view.common_view.dialog.DHMultiChoiceDialog;
import com.lc.base.BaseDialogFragment;

import java.util.ArrayList;
import java.util.List;

public final class AlertDialogs {

    /**
     * Shared instance; the class holds no other state, so all calls can go through it.
     */
    public static final AlertDialogs INSTANCE = new AlertDialogs();

    public final void dismissDialog(FragmentActivity context, String tag) {
        if (context == null) {
            return;
        }
        // The fragment found under the tag must be a BaseDialogFragment for this cast to succeed.
        BaseDialogFragment alertDialog = (BaseDialogFragment) context.getSupportFragmentManager().findFragmentByTag(tag);
        if (alertDialog != null) {
            try {
                // Allowing state loss lets the dismissal run after the activity has saved its
                // state; an IllegalStateException is still ignored.
                alertDialog.dismissAllowingStateLoss();
            } catch (IllegalStateException e) {
            }
        }
    }


    public final void dismissMobileDialog(FragmentActivity context) {
        this.dismissDialog(context, "MobileAlertDialog");
    }

    public final void showAlertDialog(FragmentActivity context,
                                    int rightButtonTip, LCAlertDialog.ButtonClickListener rightButtonListener,
                                    int leftButtonTip, LCAlertDialog.ButtonClickListener leftButtonListener,
                                    String content, String title, String tag) {
        if (context == null) {
            return;
        }

        // Any dialog already under this tag is dismissed first, so the new content replaces it.
        LCAlertDialog alertDialog = (LCAlertDialog) context.getSupportFragmentManager().findFragmentByTag(tag);
        if (alertDialog != null) {
            alertDialog.dismissAllowingStateLoss();
        }

        LCAlertDialog.Builder builder = new LCAlertDialog.Builder(context);
        DialogFragment dialogFragment = builder
                .setTitle(title).setMessage(content)
                .setLeftButton(leftButtonTip, leftButtonListener)
                .setRightButton(rightButtonTip, rightButtonListener)
                .build();
        dialogFragment.show(context.getSupportFragmentManager(), tag);
    }

    public static void showSingleButtonDialogDefault(AlertDialogs alertDialogs, FragmentActivity activity, LCAlertDialog.ButtonClickListener listener, String title, String content, String text, boolean cancelable, int mask, Object marker) {
        // Bit 0x20 of mask forces cancelable to true; for example, mask 0x21 gives true, while
        // mask 0x01 keeps the caller's value.
        if ((mask & 0x20) != 0) {
            cancelable = true;
        }
        alertDialogs.showSingleButtonDialog(activity, listener, title, content, text, cancelable);
    }

    public final void showSingleButtonDialog(FragmentActivity context, LCAlertDialog.ButtonClickListener buttonClickListener,
                                             String title, String content, String text, boolean cancelable) {
        if (context == null) {
            return;
        }

        // An existing dialog under "SINGLE_BTN_DIALOG" is reused as it is, so the title, content,
        // button text, listener and cancelable passed here apply only when none exists.
        DialogFragment alertDialog = (LCAlertDialog) context.getSupportFragmentManager().findFragmentByTag("SINGLE_BTN_DIALOG");

        if (alertDialog == null) {
            alertDialog = (new LCAlertDialog.Builder(context))
                    .setTitle(title).setMessage(content).setCancelable(cancelable)
                    .setRightButton(text, buttonClickListener).build();

        }

        alertDialog.show(context.getSupportFragmentManager(), "SINGLE_BTN_DIALOG");
    }


    public final void showMultiChoiceDialog(FragmentActivity context,
                                            DialogInterface.OnDismissListener dismissListener, DHMultiChoiceDialog.ChoiceListener choiceListener,
                                            DHMultiChoiceDialog.BindCallback bindCallback) {
        if (context == null) {
            return;
        }

        // Reuses a dialog already under "MobileAlertDialog", so listeners passed in a later call
        // are not applied to it.
        DHMultiChoiceDialog dialog =(DHMultiChoiceDialog)context.getSupportFragmentManager().findFragmentByTag("MobileAlertDialog");
        if (dialog == null) {
            // Choices are listed in the order always, once, cancel.
            List<String> selections = new ArrayList<>();
            String choice = context.getString(R.string.mobile_common_always);
            selections.add(choice);
            choice = context.getString(R.string.mobile_common_once);
            selections.add(choice);
            choice = context.getString(R.string.common_cancel);
            selections.add(choice);
            DHMultiChoiceDialog.Builder builder = new DHMultiChoiceDialog.Builder(context);
            dialog = builder.setTitleRes(R.string.mobile_common_play_on_cellular_data)
                    .setMessageRes(R.string.mobile_common_allow_play_on_cellular_data)
                    .setChoiceData(selections)
                    .setBindCallback(bindCallback).setChoiceListener(choiceListener)
                    .setDismissListener(dismissListener).build();
        }

        try {
            // Returns when the dialog is already attached, so it is not shown twice; if the check
            // throws, the error is printed and the dialog is shown anyway.
            if (dialog.isAdded()) {
                return;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        dialog.show(context.getSupportFragmentManager(), "MobileAlertDialog");
    }


}
