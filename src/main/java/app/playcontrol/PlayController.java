/*
 * Observable playback controller that passes play, message-query and resume requests to its
 * observers and gates playback on mobile data. checkCellularAndPlay picks one CellularListener
 * callback from the network state, a stored per-user always-allow flag and the cellularAllowed
 * field. The confirmation dialog's bind and dismiss callbacks switch that field. The static
 * Defaults helpers fill in omitted arguments from a bit mask before calling the instance method.
 * stopPlay is left to subclasses.
 */
package app.playcontrol;

import android.content.Context;
import android.content.DialogInterface;

import androidx.annotation.NonNull;
import androidx.fragment.app.FragmentActivity;

import app.account.AccountManager;
import app.module.player.callback.CellularListener;
import app.dialog.AlertDialogs;
import app.network.state.util.NetworkStateChecker;
import app.request.PlaybackRequest;
import app.request.ResumeRequest;
import app.fileutil.PreferencesHelper;

import com.common.view.common_view.dialog.DHMultiChoiceDialog;
import com.tellaza.pad.cache.LCMediaChannel;
import com.tellaza.pad.entity.RecordInfo;
import com.tellaza.pad.playback.bean.UniAlarmMessageInfo;

import java.util.HashMap;
import java.util.Observable;

import kotlinx.coroutines.Job;

/**
 * @Description:   播放控制器
 */
public abstract class PlayController extends Observable {


    public final HashMap<String, Job> pendingJobs = new HashMap();
    /**
     * True from the moment the confirmation dialog binds until it is dismissed. While it is set,
     * checkCellularAndPlay shows no further dialog and calls no listener method.
     */
    public boolean cellularAllowed;

    public static final void setCellularAllowed(PlayController instance, boolean allowed) {
        instance.cellularAllowed = allowed;
    }

    /**
     * 检查网络状态，移动网络下需弹窗确认
     */
    public final void checkCellularAndPlay(@NonNull Context activity, @NonNull CellularListener listener) {
        // Any other Context returns without a callback, because the dialog needs a
        // FragmentActivity.
        if (activity instanceof FragmentActivity) {
            NetworkStateChecker networkHelper = NetworkStateChecker.INSTANCE;
            if (networkHelper.isNetworkAvailable(activity)) {
                // Wi-Fi is checked before the stored preference, so on Wi-Fi neither the
                // preference nor the dialog is consulted.
                if (networkHelper.isWifiConnected(activity)) {
                    listener.onWifiConnected();
                } else if (!PreferencesHelper.getInstance(activity).getBoolean("cellular_allow_always" + AccountManager.getInstance().getUserId(), false)) {
                    // 对话框已在显示时不再重复弹出
                    if (!this.cellularAllowed) {
                        listener.onShowCellularDialog();
                        AlertDialogs.INSTANCE.showMultiChoiceDialog((FragmentActivity) activity, new DialogInterface.OnDismissListener() {
                            @Override
                            public final void onDismiss(DialogInterface dialog) {
                                // Clearing the flag on dismiss lets the next call show the dialog
                                // again, whatever option was chosen.
                                setCellularAllowed(PlayController.this, false);
                                CellularListener cellularListener = listener;
                                if (cellularListener != null) {
                                    cellularListener.onCellularDialogDismissed();
                                }
                            }
                        }, new CellularChoiceListener(listener, activity), new DHMultiChoiceDialog.BindCallback() {
                            @Override
                            public void onBind() {
                                // Set once the dialog binds, which blocks a second dialog while
                                // this one is up.
                                setCellularAllowed(PlayController.this, true);
                            }
                        });
                        listener.onCellularDialogShown();
                    }
                } else {
                    // Reached when the per-user key "cellular_allow_always" plus the user id holds
                    // true. CellularChoiceListener writes that value when option 0 is picked.
                    listener.onCellularAlwaysAllowed();
                }
            } else {
                listener.onNetworkUnavailable();
            }
        }
    }

    public void playRecordInfo(@NonNull LCMediaChannel mediaChannel, @NonNull RecordInfo recordInfo, long startTime, long endTime, boolean playBack) {
        // java.util.Observable only notifies after setChanged. Observers receive the RecordInfo
        // itself; the channel, the times and playBack are not used here.
        this.setChanged();
        this.notifyObservers(recordInfo);
    }

    public void playMessageInfo(@NonNull UniAlarmMessageInfo message, @NonNull RecordInfo recordInfo, @NonNull LCMediaChannel mediaChannel, long t, long startTime, long endTime) {
    }

    public abstract void stopPlay(boolean keepState);

    /**
     * syncList is not used; observers receive the request object.
     */
    public void startQueryMessageInfo(@NonNull PlaybackRequest changetoPlayback, boolean syncList) {
        this.setChanged();
        this.notifyObservers(changetoPlayback);
    }

    public void resumePlayback(@NonNull ResumeRequest resumeAsync) {
        this.setChanged();
        this.notifyObservers(resumeAsync);
    }

    /**
     * Each mask bit 1<<i marks parameter i as omitted. Bit 16 covers the fifth parameter,
     * playBack: with mask 16, a passed false becomes true before delegating. A non-null thiz
     * always throws.
     */
    public static void playRecordInfoDefaults(PlayController instance, LCMediaChannel mediaChannel, RecordInfo recordInfo, long startTime, long endTime, boolean playBack, int mask, Object thiz) {
        if(thiz == null ){
            if ((mask & 16) != 0) {
                playBack = true;
            }

            instance.playRecordInfo(mediaChannel, recordInfo, startTime, endTime, playBack);
        }else{
            throw new UnsupportedOperationException("Super calls with default arguments not supported in this target, function: playRecordInfo");
        }

    }

    /**
     * Bit 16 (startTime, the fifth parameter) and bit 32 (endTime, the sixth) reset those times to
     * 0. For example, mask 48 zeroes both times before calling playMessageInfo.
     */
    public static void playMessageInfoDefaults(PlayController instance, UniAlarmMessageInfo message, RecordInfo recordInfo, LCMediaChannel mediaChannel, long t, long startTime, long endTime, int mask, Object thiz) {
        if(thiz == null ){
            if ((mask & 16) != 0) {
                startTime = 0L;
            }

            if ((mask & 32) != 0) {
                endTime = 0L;
            }
                    instance.playMessageInfo(message, recordInfo, mediaChannel, t, startTime, endTime);
        }else{
            throw new UnsupportedOperationException("Super calls with default arguments not supported in this target, function: playMessageInfo");
        }

    }

    /**
     * Bit 1 marks keepState, the first parameter, as omitted, so mask 1 makes it true and mask 0
     * keeps the passed value.
     */
    public static void stopPlayDefaults(PlayController instance, boolean keepState, int mask, Object thiz) {
        if (thiz == null) {
            if ((mask & 1) != 0) {
                keepState = true;
            }

            instance.stopPlay(keepState);
        }else{
            throw new UnsupportedOperationException("Super calls with default arguments not supported in this target, function: stopPlay");
        }

    }

    /**
     * Bit 2 marks back, the second parameter, so mask 2 forces it to true before
     * startQueryMessageInfo runs.
     */
    public static void startQueryMessageInfoDefaults(PlayController instance, PlaybackRequest request, boolean back, int mask, Object thiz) {
        if (thiz == null) {
            if ((mask & 2) != 0) {
                back = true;
            }

            instance.startQueryMessageInfo(request, back);
        }else{
            throw new UnsupportedOperationException("Super calls with default arguments not supported in this target, function: startQueryMessageInfo");
        }

    }

}
