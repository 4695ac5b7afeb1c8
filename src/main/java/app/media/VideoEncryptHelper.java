/*
 * Shows, updates and dismisses a single password-input dialog fragment, found again by the tag
 * "VIDEO_ENCRYPT_DIALOG", and picks its title and subtitle from whether an RTSP or device password
 * is wanted. A dialog is matched to its caller by an int request id or a string sign key, and only
 * a match gets updated or dismissed. It also checks the network before playback, asking once per
 * account whether cellular playback is allowed. Per-channel zoom focus and that cellular choice
 * are kept in the "MEDIA_DOCUMENT" MMKV store. Other helpers build an encryption query string,
 * encrypt with the server secret key, and map PTZ directions.
 */
package app.media;

import android.content.DialogInterface;
import android.text.TextUtils;

import androidx.fragment.app.FragmentActivity;

import app.account.AccountManager;
import app.dialog.AlertDialogs;
import app.fileutil.CryptoUtils;
import app.fileutil.Logger;
import app.cache.MediaChannelCache;
import app.config.ServerConfigProvider;
import app.module.player.callback.CellularListener;

import com.common.view.R;
import com.common.view.common_view.dialog.DHMultiChoiceDialog;
import com.tellaza.pad.annotation.Direction;
import com.tellaza.pad.annotation.PtzReqParams;
import com.tellaza.pad.cache.LCMediaChannel;
import com.tellaza.pad.cache.MediaConfig;
import com.tellaza.pad.db.utils.MMKVHelper;
import com.tellaza.pad.ui.VideoEncryptInputDialog;
import app.network.state.util.NetworkStateChecker;
import app.context.AppContext;

import kotlin.NoWhenBranchMatchedException;
import kotlin.jvm.internal.Intrinsics;

/**
 * 视频加密输入框辅助类
 */
public final class VideoEncryptHelper {

    /**
     * Shared singleton; the instance methods call each other through it rather than through this.
     */
    public static final VideoEncryptHelper INSTANCE;

    static {
        VideoEncryptHelper helper;
        helper = new VideoEncryptHelper();
        INSTANCE = helper;
    }

    /**
     * Applies defaults chosen by mask bits before delegating: bit 2 sets requestId to -1, so any
     * visible dialog matches, and bit 4 turns off input clearing. For example, mask 6 dismisses
     * whatever dialog is shown and keeps its input.
     */
    public static void dismissEncryptDialog(VideoEncryptHelper helper,
                                            FragmentActivity activity, int requestId, boolean clearInput, int mask, Object marker) {
        if ((mask & 2) != 0) {
            requestId = -1;
        }
        if ((mask & 4) != 0) {
            clearInput = false;
        }
        helper.dismissEncryptDialog(activity, requestId, clearInput);
    }

    /**
     * Bit 2 of mask replaces signKey with the empty string, which the instance method treats as
     * matching any dialog.
     */
    public static void dismissEncryptDialogBySignKey(VideoEncryptHelper helper, FragmentActivity activity, String signKey, int mask, Object marker) {
        if ((mask & 2) != 0) {
            signKey = "";
        }
        helper.dismissEncryptDialogBySignKey(activity, signKey);
    }

    /**
     * Bit 0x20 of mask resets errorTipRes to 0, so the shown dialog gets no pending error text.
     */
    public static void showEncryptDialog(VideoEncryptHelper helper, FragmentActivity activity, VideoEncryptInputDialog.VideoEncryptCallback callback, int requestId, boolean isDevicePassword, boolean isRtsp, int errorTipRes, int mask,
                                         Object marker) {
        if ((mask & 0x20) != 0) {
            errorTipRes = 0;
        }
        helper.showEncryptDialog(activity, callback, requestId, isDevicePassword, isRtsp, errorTipRes);
    }

    /**
     * Encrypts first and second with the secret key from ServerConfigProvider; both must be
     * non-null, or the checks throw before CryptoUtils runs.
     */
    public final String encryptWithServerConfig(String first, String second) {
        ServerConfigProvider serverConfigProvider = ServerConfigProvider.getInstance();
        String secretKey = serverConfigProvider.getSecretKey();
        Intrinsics.checkNotNull(first);
        Intrinsics.checkNotNull(second);
        return CryptoUtils.encrypt(secretKey, first, second);
    }

    /**
     * Returns null for a null activity; otherwise the fragment under the shared tag, cast to the
     * dialog type, which is null when none is attached.
     */
    public final VideoEncryptInputDialog findEncryptDialog(FragmentActivity activity) {
        if (activity == null) {
            return null;
        }
        return (VideoEncryptInputDialog) activity.getSupportFragmentManager().findFragmentByTag("VIDEO_ENCRYPT_DIALOG");
    }

    // 构建设备加密串参数
    public final String buildEncryptQuery(String did, int encryptType, String psk) {

        // Produces "encrypt=<flag>-issn=<match>". The flag is true only for encryptType 1, and the
        // match is true when did equals psk, with two nulls counting as equal. For example,
        // encryptType 1 with did "a" and psk "b" gives "encrypt=true-issn=false".
        StringBuilder encryptBuilder = (new StringBuilder()).append("encrypt=");
        boolean encrypted = false;
        if (encryptType == 1) {
            encrypted = true;
        }
        StringBuilder flagBuilder = encryptBuilder.append(encrypted);
        StringBuilder prefixBuilder = flagBuilder.append("-").append("i");
        StringBuilder keyBuilder = prefixBuilder.append("s").append("s");
        return keyBuilder.append("n=").append(Intrinsics.areEqual(did, psk)).toString();
    }

    /**
     * Does the same work as encryptWithServerConfig: the server secret key plus two non-null
     * strings are passed to CryptoUtils.encrypt.
     */
    public final String encryptWithConfigCode(String first, String second) {
        ServerConfigProvider serverConfigProvider = ServerConfigProvider.getInstance();
        String secretKey = serverConfigProvider.getSecretKey();
        Intrinsics.checkNotNull(first);
        Intrinsics.checkNotNull(second);
        return CryptoUtils.encrypt(secretKey, first, second);
    }

    /**
     * Dismisses the dialog only when it is visible and its request id equals requestId, or when
     * requestId is -1. If clearInput is set, the input is cleared first.
     */
    public final void dismissEncryptDialog(FragmentActivity activity, int requestId, boolean clearInput) {
        boolean visible;
        if (activity == null) {
            return;
        }
        // Looked up by tag, so the dialog may be one added earlier by any of the show methods.
        VideoEncryptInputDialog dialog = INSTANCE.findEncryptDialog(activity);
        if (dialog != null && dialog.isVisible()) {
            visible = true;
        } else {
            visible = false;
        }

        if (visible) {
            boolean matched;
            int dialogRequestId;
            dialogRequestId = dialog.getVerifyTypeValue();
            // -1 dismisses the dialog whatever its request id
            if (requestId == dialogRequestId || requestId == -1) {
                matched = true;
            } else {
                matched = false;
            }
            if (matched) {
                try {
                    if (clearInput) {
                        dialog.clearInput();
                    }

                    // The state-loss variant lets the dismissal go through even after the activity
                    // has saved its state.
                    dialog.dismissAllowingStateLoss();
                } catch (IllegalStateException ignored) {
                    // the dialog can no longer be dismissed, nothing to do
                }
            }
        }
    }

    /**
     * Works like dismissEncryptDialog, but compares signKey with the dialog's getDefaultPassword()
     * value instead of a request id, and never clears the input.
     */
    public final void dismissEncryptDialogBySignKey(FragmentActivity activity, String signKey) {
        if (activity == null) {
            return;
        }
        VideoEncryptInputDialog dialog = INSTANCE.findEncryptDialog(activity);
        if (dialog != null && dialog.isVisible()) {
            boolean matched;
            String dialogSignKey = dialog.getDefaultPassword();
            // an empty sign key dismisses the dialog whatever its own key
            if (Intrinsics.areEqual(signKey, dialogSignKey) || Intrinsics.areEqual(signKey, "")) {
                matched = true;
            } else {
                matched = false;
            }

            if (matched) {
                try {
                    dialog.dismissAllowingStateLoss();
                } catch (IllegalStateException ignored) {
                    // the dialog can no longer be dismissed, nothing to do
                }
            }
        }
    }

    /**
     * Returns false when either id is empty, when no cached channel exists for the key built from
     * the three ids, or when that channel has no media config. Otherwise it returns the config's
     * isSupportTCM().
     */
    public final boolean isTcmSupported(String deviceId, String channelId, String productId) {
        LCMediaChannel channel;
        MediaConfig mediaConfig;
        if (!TextUtils.isEmpty(deviceId) && !TextUtils.isEmpty(channelId)) {
            channel = MediaChannelCache.getChannel(MediaChannelCache.instance.buildChannelKey(deviceId, channelId, productId));
            if ((channel != null ? channel.getMediaConfig() : null) != null) {
                mediaConfig = channel.getMediaConfig();
                Intrinsics.checkNotNull(mediaConfig);
                return mediaConfig.isSupportTCM();
            }
        }
        return false;
    }

    /**
     * True only for a non-null activity whose tagged dialog exists and is visible; an added but
     * hidden dialog counts as not showing.
     */
    public final boolean isEncryptDialogShowing(FragmentActivity activity) {
        boolean showing;
        if (activity == null) {
            return false;
        }
        VideoEncryptInputDialog dialog = INSTANCE.findEncryptDialog(activity);
        if ((dialog != null && dialog.isVisible()) ? true : false) {
            showing = true;
        } else {
            showing = false;
        }
        return showing;
    }

    /**
     * Reports the network state to listener through one of its callbacks. No network gives
     * onNetworkUnavailable and Wi-Fi gives onWifiConnected. On another network, a stored
     * always-allow flag for the current user gives onCellularAlwaysAllowed; otherwise the choice
     * dialog is shown. A null listener still lets the choice dialog be shown.
     */
    public final void checkNetworkForPlay(FragmentActivity activity, CellularListener listener) {
        long threadId = Thread.currentThread().getId();
        Logger.log("cacheLog", "_", new Object[]{
                "",
                Long.valueOf(threadId),
                "playDealWithNetCheckListener "
        });

        // Wi-Fi is checked only after general availability, so a network that is unavailable never
        // reaches the cellular branches.
        if (NetworkStateChecker.isNetworkAvailable(AppContext.getAppContext())) {
            if (NetworkStateChecker.isWifiConnected(AppContext.getAppContext())) {
                if (listener != null) {
                    listener.onWifiConnected();
                }
            } else if (!MMKVHelper.Companion.getInstance("MEDIA_DOCUMENT").getBoolean((new StringBuilder()).append("cellular_allow_always").append(AccountManager.getInstance().getUserId()).toString())) {
                // cellular network not yet allowed for this account: ask the user
                if (listener != null) {
                    listener.onShowCellularDialog();
                }

                // Calls come in a fixed order: onShowCellularDialog, then the dialog is shown,
                // then onCellularDialogShown. The user's later choice and the dismissal reach the
                // listener through the two nested callbacks.
                AlertDialogs alertDialogs = AlertDialogs.INSTANCE;
                alertDialogs.showMultiChoiceDialog(activity, new DismissCallback(listener), new MultiChoiceCallback(listener), null);
                if (listener != null) {
                    listener.onCellularDialogShown();
                }
            } else if (listener != null) {
                listener.onCellularAlwaysAllowed();
            }
        } else if (listener != null) {
            listener.onNetworkUnavailable();
        }
    }

    /**
     * Reads the float stored by setZoomFocus; the key must be built the same way in both methods,
     * or stored values will no longer be found.
     */
    public final float getZoomFocus(String deviceSnCode, int channel) {
        float focus;
        StringBuilder keyBuilder = new StringBuilder();
        StringBuilder snBuilder = keyBuilder.append(deviceSnCode);
        StringBuilder zoomBuilder = snBuilder.append("CHANNEL_ZOOM_FOCUS");
        // The key is the serial, the literal and the channel joined together. For example, serial
        // "SN1" with channel 2 gives "SN1CHANNEL_ZOOM_FOCUS2".
        deviceSnCode = zoomBuilder.append(channel).toString();
        focus = MMKVHelper.Companion.getInstance("MEDIA_DOCUMENT").getFloat(deviceSnCode);
        return focus;
    }

    /**
     * Maps each of the eight directions to the PtzReqParams constant of the same name; null maps
     * to null.
     */
    public final PtzReqParams.Direction toPtzDirection(Direction direction) {
        if (direction == null) {
            return null;
        }

        switch (direction) {
            case Up:
                return PtzReqParams.Direction.Up;
            case Down:
                return PtzReqParams.Direction.Down;
            case Left:
                return PtzReqParams.Direction.Left;
            case Right:
                return PtzReqParams.Direction.Right;
            case Left_up:
                return PtzReqParams.Direction.Left_up;
            case Left_down:
                return PtzReqParams.Direction.Left_down;
            case Right_up:
                return PtzReqParams.Direction.Right_up;
            case Right_down:
                return PtzReqParams.Direction.Right_down;
            default:
                // Reached only by a constant not listed above, which makes the mapping fail loudly
                // rather than return null.
                throw new NoWhenBranchMatchedException();
        }
    }


    /**
     * Writes focus under the same serial + "CHANNEL_ZOOM_FOCUS" + channel key that getZoomFocus
     * reads.
     */
    public final void setZoomFocus(String deviceSnCode, int channel, float focus) {
        StringBuilder keyBuilder = new StringBuilder();
        StringBuilder snBuilder = keyBuilder.append(deviceSnCode);
        StringBuilder zoomBuilder = snBuilder.append("CHANNEL_ZOOM_FOCUS");
        deviceSnCode = zoomBuilder.append(channel).toString();
        MMKVHelper.Companion.getInstance("MEDIA_DOCUMENT").putFloat(deviceSnCode, focus);
    }

    /**
     * Adds a dialog tied to requestId, which dismissEncryptDialog and updateEncryptDialog later
     * match against. Nothing happens for a null activity or when the dialog found is already
     * added, visible or being removed.
     */
    public final void showEncryptDialog(FragmentActivity activity, VideoEncryptInputDialog.VideoEncryptCallback callback, int requestId, boolean isDevicePassword, boolean isRtsp, int errorTipRes) {
        VideoEncryptInputDialog existingDialog;
        VideoEncryptInputDialog dialog;
        int tipsmsgrtsp;
        int enpwdrtsp;
        if (activity == null) {
            return;
        }
        existingDialog = INSTANCE.findEncryptDialog(activity);
        // The video-encrypt title and tip are used only when neither isRtsp nor isDevicePassword
        // is set; either flag switches both texts to the device-password ones.
        if (!isRtsp && !isDevicePassword) {
            enpwdrtsp = R.string.device_settings_video_encrypt;
        } else {
            enpwdrtsp = R.string.device_manager_device_password;
        }
        if (!isRtsp && !isDevicePassword) {
            tipsmsgrtsp = R.string.mobile_common_input_video_password_tip;
        } else {
            tipsmsgrtsp = R.string.play_module_dev_rtsp_auth_password_content;
        }
        dialog = existingDialog;
        // A dialog found by tag is reused rather than replaced, and the callback and request id
        // are fixed only when a new one is built here.
        if (existingDialog == null) {
            dialog = new VideoEncryptInputDialog(callback, enpwdrtsp, tipsmsgrtsp, requestId);
        }
        // These guards stop the same fragment from being added twice under the tag.
        if (dialog.isAdded()) {
            return;
        }
        if (dialog.isVisible()) {
            return;
        }
        if (dialog.isRemoving()) {
            return;
        }
        // Title, subtitle and the long-password mode are set again even on a reused dialog, so the
        // latest flags win.
        dialog.setLongPasswordMode(isRtsp);
        dialog.setTitle(enpwdrtsp);
        dialog.setSubtitle(tipsmsgrtsp);
        if (errorTipRes != 0) {
            dialog.setPendingErrorRes(errorTipRes);
        }
        // Added without a container and committed allowing state loss, so the add is not rejected
        // after the activity has saved its state.
        activity.getSupportFragmentManager().beginTransaction().add(dialog, "VIDEO_ENCRYPT_DIALOG").commitAllowingStateLoss();
    }

    /**
     * Same flow as showEncryptDialog, but a newly built dialog carries signKey instead of a
     * request id, for use with dismissEncryptDialogBySignKey.
     */
    public final void showEncryptDialogWithSignKey(FragmentActivity activity, VideoEncryptInputDialog.VideoEncryptCallback callback, String signKey, boolean isDevicePassword, boolean isRtsp, int errorTipRes) {
        VideoEncryptInputDialog existingDialog;
        VideoEncryptInputDialog dialog;
        int tipsmsgrtsp;
        int enpwdrtsp;

        if (activity == null) {
            return;
        }
        existingDialog = INSTANCE.findEncryptDialog(activity);

        if (!isRtsp && !isDevicePassword) {
            enpwdrtsp = R.string.device_settings_video_encrypt;
        } else {
            enpwdrtsp = R.string.device_manager_device_password;
        }
        if (!isRtsp && !isDevicePassword) {
            tipsmsgrtsp = R.string.mobile_common_input_video_password_tip;
        } else {
            tipsmsgrtsp = R.string.play_module_dev_rtsp_auth_password_content;
        }
        dialog = existingDialog;
        if (existingDialog == null) {
            // The sign key is used only when no tagged dialog exists yet; a reused dialog keeps
            // its own.
            dialog = new VideoEncryptInputDialog(callback, enpwdrtsp, tipsmsgrtsp, signKey);
        }
        if (dialog.isAdded()) {
            return;
        }

        if (dialog.isVisible()) {
            return;
        }

        if (dialog.isRemoving()) {
            return;
        }

        dialog.setLongPasswordMode(isRtsp);
        dialog.setTitle(enpwdrtsp);
        dialog.setSubtitle(tipsmsgrtsp);
        if (errorTipRes != 0) {
            dialog.setPendingErrorRes(errorTipRes);
        }

        activity.getSupportFragmentManager().beginTransaction()
                .add(dialog, "VIDEO_ENCRYPT_DIALOG").commitAllowingStateLoss();
    }

    /**
     * Same flow as showEncryptDialog, but the device-password texts are chosen from errorCode
     * together with isRtsp.
     */
    public final void showEncryptDialogForCode(FragmentActivity activity, VideoEncryptInputDialog.VideoEncryptCallback callback, int requestId, boolean isDevicePassword, boolean isRtsp, int errorTipRes,
                                               int errorCode) {
        VideoEncryptInputDialog existingDialog;
        VideoEncryptInputDialog dialog;
        boolean needDevicePassword;
        int tipsmsgrtsp;
        int enpwdrtsp;
        if (activity == null) {
            return;
        }
        existingDialog = INSTANCE.findEncryptDialog(activity);
        // Only the exact value 4011 counts; any other code, combined with isRtsp false, gives the
        // video-encrypt texts.
        if (errorCode == 4011) {
            needDevicePassword = true;
        } else {
            needDevicePassword = false;
        }
        if (!isRtsp && !needDevicePassword) {
            enpwdrtsp = R.string.device_settings_video_encrypt;
        } else {
            enpwdrtsp = R.string.device_manager_device_password;
        }
        if (!isRtsp && !needDevicePassword) {
            tipsmsgrtsp = R.string.mobile_common_input_video_password_tip;
        } else {
            tipsmsgrtsp = R.string.play_module_dev_rtsp_auth_password_content;
        }
        dialog = existingDialog;
        if (existingDialog == null) {
            dialog = new VideoEncryptInputDialog(callback, enpwdrtsp, tipsmsgrtsp, requestId);
        }
        if (dialog.isAdded()) {
            return;
        }
        if (dialog.isVisible()) {
            return;
        }
        if (dialog.isRemoving()) {
            return;
        }
        dialog.setLongPasswordMode(isRtsp);
        dialog.setTitle(enpwdrtsp);
        dialog.setSubtitle(tipsmsgrtsp);
        if (errorTipRes != 0) {
            dialog.setPendingErrorRes(errorTipRes);
        }
        activity.getSupportFragmentManager().beginTransaction().add(dialog, "VIDEO_ENCRYPT_DIALOG").commitAllowingStateLoss();
    }

    /**
     * Changes a showing dialog only when its request id equals requestId exactly; unlike
     * dismissal, -1 matches nothing special here.
     */
    public final void updateEncryptDialog(FragmentActivity activity, int requestId, int errorTipRes, boolean isDevicePassword, boolean isRtsp) {
        boolean matched;
        if (!isEncryptDialogShowing(activity)) {
            return;
        }
        VideoEncryptInputDialog dialog = INSTANCE.findEncryptDialog(activity);
        // The showing check above has already ruled out a missing dialog, so the null test here
        // only guards the cast lookup again.
        if (dialog != null && dialog.getVerifyTypeValue() == requestId) {
            matched = true;
        } else {
            matched = false;
        }

        if (matched) {
            int tipsmsgrtsp, enpwdrtsp;

            if (!isRtsp && !isDevicePassword) {
                enpwdrtsp = R.string.device_settings_video_encrypt;
            } else {
                enpwdrtsp = R.string.device_manager_device_password;
            }
            if (!isRtsp && !isDevicePassword) {
                tipsmsgrtsp = R.string.mobile_common_input_video_password_tip;
            } else {
                tipsmsgrtsp = R.string.play_module_dev_rtsp_auth_password_content;
            }
            // The error is shown first, then the title, subtitle and mode are reset from the flags
            // as showEncryptDialog does.
            dialog.showError(errorTipRes);
            dialog.setLongPasswordMode(isRtsp);
            dialog.setTitle(enpwdrtsp);
            dialog.setSubtitle(tipsmsgrtsp);
        }
    }

    /**
     * Shortcut that shows the password-error text on the matching dialog, with texts chosen from
     * the same flags as updateEncryptDialog.
     */
    public final void updateEncryptDialogForPasswordError(FragmentActivity activity, int requestId, boolean isDevicePassword, boolean isRtsp) {
        VideoEncryptHelper helper = INSTANCE;
        final int passwordErrorTips = R.string.device_manager_password_error;

        helper.updateEncryptDialog(activity, requestId, passwordErrorTips, isDevicePassword, isRtsp);
    }

    /**
     * Tells listener that the cellular choice dialog was closed, whatever choice was made.
     */
    static final class DismissCallback
            implements DialogInterface.OnDismissListener {

        @Override
        public final void onDismiss(DialogInterface dialog) {
            // A null listener makes dismissal a no-op.
            if (listener != null) {
                listener.onCellularDialogDismissed();
            }
        }

        DismissCallback(CellularListener listener) {
            super();
            this.listener = listener;
        }

        private final CellularListener listener;
    }

    /**
     * Turns the cellular dialog's choice into listener calls and, for the first option, into a
     * stored flag.
     */
    static final class MultiChoiceCallback
            implements DHMultiChoiceDialog.ChoiceListener {

        @Override
        public void onChoiceSelected(DHMultiChoiceDialog dialog, int which) {
            // With a null listener even the always-allow choice is not persisted, because this
            // return comes before the write.
            if (listener == null) {
                return;
            }
            boolean alwaysAllow;
            boolean allowOnce;
            // Option 0 stores true under "cellular_allow_always" + user id, which
            // checkNetworkForPlay later reads to skip the dialog for that user.
            if (which == 0) {
                alwaysAllow = true;
            } else {
                alwaysAllow = false;
            }
            if (alwaysAllow) {
                // remember the choice for the current account
                MMKVHelper.Companion mmkvHelper = MMKVHelper.Companion;
                StringBuilder keyBuilder = (new StringBuilder()).append("cellular_allow_always");
                AccountManager accountManager = AccountManager.getInstance();
                String userId = String.valueOf(accountManager.getUserId());
                mmkvHelper.getInstance("MEDIA_DOCUMENT").putBoolean(keyBuilder.append(userId).toString(), true);
                listener.onCellularPlayAllowed();
                return;
            }
            // Option 1 allows playback this time without storing anything; any other index calls
            // nothing.
            if (which == 1) {
                allowOnce = true;
            } else {
                allowOnce = false;
            }
            if (allowOnce) {
                listener.onCellularPlayAllowed();
            }
        }

        MultiChoiceCallback(CellularListener listener) {
            super();
            this.listener = listener;
        }

        private final CellularListener listener;
    }
}
