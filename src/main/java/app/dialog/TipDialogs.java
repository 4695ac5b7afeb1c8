/*
 * Builds TipDialog prompts shown from a Fragment: a general tip with two buttons, and a no-credit
 * prompt whose right button runs the caller's listener while the left cancel button does nothing.
 */
package app.dialog;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;

import com.common.view.R;
import com.common.view.common_view.base.TipDialog;

public final class TipDialogs {

    public final void showNoCreditDialog(Fragment context, String name, String password, TipDialog.ButtonClickListener clickListener) {
        String strMsg = context.getString(R.string.terminal_is_no_credit);
        showTipDialog(context, strMsg, R.string.common_popup_btn_immediately_validation, R.string.common_cancel,
                clickListener, new NoOpClickListener());
    }

    /**
     * rimg and lImg are string resource ids used as the button labels.
     */
    public final void showTipDialog(Fragment context, String name, int rimg, int lImg, TipDialog.ButtonClickListener rClickListener, TipDialog.ButtonClickListener lClickListener) {
        TipDialog tipDialog = new TipDialog.Builder(context.requireContext())
                .setTitleRes(R.string.common_msg_tip)
                .setCancelable(true)
                .setMessage(name)
                .setRightButton(rimg, rClickListener)
                .setLeftButton(lImg, lClickListener)
                .setNeverRemind(false)
                .build();
        // A tap outside does not close the dialog, though back still can, since the builder sets
        // it cancelable.
        tipDialog.setCanceledOnTouchOutside(false);
        FragmentManager fragmentManager = context.getFragmentManager();
        // getFragmentManager returns null while the fragment is not attached, and then nothing is
        // shown.
        if (fragmentManager != null) {
            tipDialog.show(fragmentManager, null);
        }
    }

    private static final class NoOpClickListener implements TipDialog.ButtonClickListener {
        @Override
        public final void onButtonClicked(TipDialog dialog, int which, boolean checked) {
        }
    }
}
