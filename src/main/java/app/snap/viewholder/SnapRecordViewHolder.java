/*
 * Builds a dialog-host view holder that inflates its layout and wires up a thumbnail image.
 * Tapping the thumbnail opens thumbPath through the media service when the click code is 101, and
 * through the channel service for any other code. An empty string is passed when no path has been
 * set. Each showThumb call sets corridor mode, shows the image over the given video view, and then
 * restarts a timer of 3000 that is kept in the host's task map. When the timer finishes, it hides
 * the thumbnail's tip if the tip is still showing.
 */
package app.snap.viewholder;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import app.dialog2.DialogHost;
import app.util.RepeatingTimer;

import com.tellaza.pad.base.R;
import com.tellaza.pad.ui.ThumbImageView;

import app.account.AccountManager;
import service.channel.ChannelService;
import service.media.MediaService;

import kotlin.jvm.internal.Intrinsics;

public final class SnapRecordViewHolder extends DialogHost {

    public final LayoutInflater inflater;
    public final View rootView;
    public final ThumbImageView thumbImage;
    public String thumbPath; //缩略图本地路径
    /**
     * Written only by showThumb; setCorridorMode passes the flag to the image and does not update
     * this field.
     */
    public boolean corridorMode;

    public SnapRecordViewHolder(LayoutInflater inflater, ViewGroup container) {
        super();
        Intrinsics.checkNotNullParameter(inflater, "inflater");
        this.inflater = inflater;
        // Passing false for attachToRoot means the container supplies layout parameters, but the
        // view is not added to it here.
        View inflate = inflater.inflate(R.layout.snap_record_module_viewholder, container, false);
        Intrinsics.checkNotNullExpressionValue(inflate, "inflater.inflate(R.layou\u2026holder, container, false)");
        this.rootView = inflate;
        // getRootView returns the field assigned just above, so this lookup must come after that
        // assignment.
        View findViewById = getRootView().findViewById(R.id.iv_thumb_img);
        Intrinsics.checkNotNullExpressionValue(findViewById, "rootView.findViewById(R.id.iv_thumb_img)");
        ThumbImageView thumbImageView = (ThumbImageView) findViewById;
        this.thumbImage = thumbImageView;
        thumbImageView.setThumbImageOnClickListener(new ThumbImageView.ThumbClickListener() {
            @Override
            public void onThumbClick(int i) {
                if (101 == i) {
                    MediaService player = AccountManager.getMediaService();
                    // thumbPath is read when the tap happens, not at construction, so a later
                    // setThumbPath call takes effect.
                    String str = thumbPath;
                    if (str == null) {
                        str = "";
                    }
                    player.openFile(str);
                } else {
                    ChannelService channelPlayer = AccountManager.getChannelService();
                    String str2 = thumbPath;
                    if (str2 == null) {
                        str2 = "";
                    }
                    channelPlayer.openFile(str2);
                }
            }
        });
        // Registered under a fixed key that showThumb uses for its lookups, so both places must
        // use the same string.
        getTasks().put("showThumbImage_TAG", new RepeatingTimer(3000L, new RepeatingTimer.TimerListener() {
            @Override
            public void onStart() {
            }

            @Override
            public void onFinish() {
                // Dismisses the tip only while it is showing, so a timer that finishes after the
                // tip has closed does nothing.
                if (thumbImage.isShowing()) {
                    thumbImage.dismissTip();
                }
            }
        }, 0L, 4, null));
    }

    @Override
    public View getRootView() {
        return this.rootView;
    }

    public final void setCorridorMode(boolean z) {
        this.thumbImage.setCorridorMode(z);
    }

    public final void setThumbPath(String path) {
        Intrinsics.checkNotNullParameter(path, "path");
        this.thumbPath = path;
    }

    public final void showThumb(String imagePath, View videoView, boolean isThumb, boolean isCorridorMode) {
        Intrinsics.checkNotNullParameter(imagePath, "imagePath");
        Intrinsics.checkNotNullParameter(videoView, "videoView");
        this.thumbImage.setCorridorMode(isCorridorMode);
        this.corridorMode = isCorridorMode;
        this.thumbImage.showThumb(imagePath, videoView, isThumb);
        // The timer is cancelled and then started again, so each call restarts it. If no task is
        // registered under the key, both steps are skipped.
        RepeatingTimer task = getTasks().get("showThumbImage_TAG");
        if (task != null) {
            task.cancelTimer();
        }
        RepeatingTimer task2 = getTasks().get("showThumbImage_TAG");
        if (task2 != null) {
            task2.start();
        }
    }
}
