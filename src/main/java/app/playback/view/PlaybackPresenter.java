/*
 * Base presenter for the playback page: it broadcasts play, resume and switch-to-playback requests
 * to java.util.Observable observers and leaves recording, snapshots and stopping to subclasses. It
 * also gates playback over mobile data: requestCellularConfirm checks network, Wi-Fi and a
 * per-user saved choice in order, and otherwise shows a choice dialog whose bind and dismiss
 * callbacks flip the prompting flag. Static $default helpers fill in defaulted arguments before
 * calling the matching instance method.
 */
package app.playback.view;

import android.content.Context;
import android.content.DialogInterface;

import androidx.fragment.app.FragmentActivity;

import app.account.AccountManager;
import app.module.player.callback.CellularListener;
import app.dialog.AlertDialogs;
import app.fileutil.PreferencesHelper;
import app.network.state.util.NetworkStateChecker;
import app.request.PlaybackRequest;
import app.request.ResumeRequest;

import com.common.view.common_view.dialog.DHMultiChoiceDialog;
import com.tellaza.pad.cache.LCMediaChannel;
import com.tellaza.pad.entity.RecordInfo;
import com.tellaza.pad.playback.bean.UniAlarmMessageInfo;

import java.util.HashMap;
import java.util.Observable;

import kotlinx.coroutines.Job;

/**
 * Presenter for playback page.
 */

public abstract class PlaybackPresenter extends Observable {

    /**
     * Coroutine jobs stored by string key; nothing in this class adds, reads or cancels entries.
     */
    public final HashMap<String, Job> jobs = new HashMap<>();

    /**
     * Start or stop recording.
     *
     * @param start start or stop
     */
    public abstract void startRecord(boolean start);

    /**
     * Take a snapshot.
     */
    public abstract void snapShot(boolean fullScreen);

    /**
     * Stop record or play.
     */
    public abstract void stopPlay(boolean allStop);

    /**
     * Start or resume playing of a record file
     *
     * @param record   recordInfo
     * @param position position of seek
     * @param resume   resume record
     */
    public void playRecord(LCMediaChannel mediaChannel, RecordInfo record, long position, boolean resume) {
        // setChanged must come first or Observable skips the broadcast; observers get only the
        // RecordInfo, while mediaChannel, position and resume are not passed on.
        setChanged();
        notifyObservers(record);
    }

    public void resume(ResumeRequest resumeAsync) {
        // Observers receive the ResumeRequest itself, so they tell it apart from a record by
        // its type.
        setChanged();
        notifyObservers(resumeAsync);
    }

    /**
     * Switch to playback
     *
     * @param changetoPlayback changetoPlayback
     */
    public void changeToPlayback(PlaybackRequest changetoPlayback, boolean resume) {
        // Only the PlaybackRequest reaches observers; the resume flag is ignored here and matters
        // only to overrides.
        setChanged();
        notifyObservers(changetoPlayback);
    }


    /**
     * Play a given message
     *
     * @param message         message need to play
     * @param mediaChannel    channel object
     * @param begTime         begin time
     * @param endTime         end time
     * @param offsetTimestamp offset
     */
    public void playMessage(UniAlarmMessageInfo message, RecordInfo msgRecordInfo, LCMediaChannel mediaChannel, long begTime, long endTime, long offsetTimestamp) {
    }

    /**
     * True from the moment the cellular dialog binds until it is dismissed; while set,
     * requestCellularConfirm returns early so a second dialog is not stacked.
     */
    public boolean prompting;

    /**
     * Lets the anonymous dialog callbacks flip prompting on a given presenter.
     */
    public static final void setPrompting(PlaybackPresenter presenter, boolean prompting) {
        presenter.prompting = prompting;
    }

    /**
     * A context that is not a FragmentActivity returns without calling the listener. Otherwise no
     * network reports onNetworkUnavailable, Wi-Fi reports onWifiConnected, and a saved
     * always-allow choice reports onCellularAlwaysAllowed. Only when none applies and no dialog is
     * pending does it show the dialog, bracketed by onShowCellularDialog and
     * onCellularDialogShown.
     */
    public final void requestCellularConfirm(Context activity, final CellularListener listener) {
        if (!(activity instanceof FragmentActivity)) {
            return;
        }

        if (!NetworkStateChecker.INSTANCE.isNetworkAvailable(activity)) {
            listener.onNetworkUnavailable();
            return;
        }

        if (NetworkStateChecker.INSTANCE.isWifiConnected(activity)) {
            listener.onWifiConnected();
            return;
        }

        // The key appends the current account's user id, so each user keeps a separate
        // always-allow choice.
        if (PreferencesHelper.getInstance(activity).getBoolean("cellular_allow_always" + AccountManager.getAccount().getUserId(), false)) {
            listener.onCellularAlwaysAllowed();
            return;
        }

        if (prompting) {
            return;
        }

        listener.onShowCellularDialog();
        // prompting is set in the bind callback rather than before this call, and cleared on
        // dismiss, where a non-null listener is also told the dialog closed.
        AlertDialogs.INSTANCE.showMultiChoiceDialog((FragmentActivity) activity, new DialogInterface.OnDismissListener() {
            @Override
            public final void onDismiss(DialogInterface dialogInterface) {
                setPrompting(PlaybackPresenter.this, false);
                CellularListener it2 = listener;
                if (it2 != null) {
                    it2.onCellularDialogDismissed();
                }
            }
        }, new CellularConfirmListener(listener, activity), new DHMultiChoiceDialog.BindCallback() {
            @Override
            public void onBind() {
                setPrompting(PlaybackPresenter.this, true);
            }
        });

        listener.onCellularDialogShown();
    }

    /**
     * Turns the dialog's selected option into playback permission for the wrapped listener.
     */
    public static final class CellularConfirmListener implements DHMultiChoiceDialog.ChoiceListener {

        public final CellularListener listener;
        public final Context context;

        public CellularConfirmListener(CellularListener listener, Context context) {
            this.listener = listener;
            this.context = context;
        }

        /**
         * Position 0 saves the always-allow flag for the current user and allows play, so later
         * requestCellularConfirm calls skip the dialog; position 1 allows this play only; any
         * other position, or a null listener, does nothing.
         */
        @Override
        public void onChoiceSelected(DHMultiChoiceDialog dialog, int selectedPosition) {
            CellularListener it = listener;
            if (it == null) {
                return;
            }

            if (selectedPosition == 0) {
                PreferencesHelper.getInstance(context).putBoolean("cellular_allow_always" + AccountManager.getAccount().getUserId(), true);
                listener.onCellularPlayAllowed();
            } else if (selectedPosition == 1) {
                it.onCellularPlayAllowed();
            }

        }
    }

    // Default-argument bridges: bits of mask select the default value of the matching parameter
    public static void playMessage$default(PlaybackPresenter presenter, UniAlarmMessageInfo message, RecordInfo msgRecordInfo, LCMediaChannel mediaChannel, long begTime, long endTime, long offsetTimestamp, int mask, Object superCall) {
        // A non-null superCall throws here and in every bridge below, before any argument is
        // filled in.
        if (superCall != null) {
            throw new UnsupportedOperationException("Super calls with default arguments not supported in this target, function: playMessageInfo");
        }
        // Bit 0x10 zeroes endTime and bit 0x20 zeroes offsetTimestamp; e.g. mask 0x30 calls
        // playMessage with both set to 0L while the other arguments pass through.
        presenter.playMessage(message, msgRecordInfo, mediaChannel, begTime, (mask & 0x10) != 0 ? 0L : endTime, (mask & 0x20) != 0 ? 0L : offsetTimestamp);
    }

    public static void playRecord$default(PlaybackPresenter presenter, LCMediaChannel mediaChannel, RecordInfo record, long position, boolean resume, int mask, Object superCall) {
        if (superCall != null) {
            throw new UnsupportedOperationException("Super calls with default arguments not supported in this target, function: playRecordInfo");
        }
        // Bit 8 forces resume to true whatever the caller passed.
        presenter.playRecord(mediaChannel, record, position, (mask & 8) != 0 ? true : resume);
    }

    public static void snapShot$default(PlaybackPresenter presenter, boolean fullScreen, int mask, Object superCall) {
        if (superCall != null) {
            throw new UnsupportedOperationException("Super calls with default arguments not supported in this target, function: snapShot");
        }
        // Bit 1 forces fullScreen to false.
        presenter.snapShot((mask & 1) != 0 ? false : fullScreen);
    }

    public static void changeToPlayback$default(PlaybackPresenter presenter, PlaybackRequest changetoPlayback, boolean resume, int mask, Object superCall) {
        if (superCall != null) {
            throw new UnsupportedOperationException("Super calls with default arguments not supported in this target, function: startQueryMessageInfo");
        }
        // Bit 2 forces resume to true, so mask 2 with resume false still resumes.
        presenter.changeToPlayback(changetoPlayback, (mask & 2) != 0 ? true : resume);
    }

    public static void startRecord$default(PlaybackPresenter presenter, boolean start, int mask, Object superCall) {
        if (superCall != null) {
            throw new UnsupportedOperationException("Super calls with default arguments not supported in this target, function: startRecord");
        }
        // Bit 1 forces start to false, so mask 1 stops recording.
        presenter.startRecord((mask & 1) != 0 ? false : start);
    }

    public static void stopPlay$default(PlaybackPresenter presenter, boolean allStop, int mask, Object superCall) {
        if (superCall != null) {
            throw new UnsupportedOperationException("Super calls with default arguments not supported in this target, function: stopPlay");
        }
        // Bit 1 forces allStop to true.
        presenter.stopPlay((mask & 1) != 0 ? true : allStop);
    }

}
