/*
 * Shows a full-size cloud record editing panel inside a given container, slides it in from the
 * right and out again, and passes its UI events to the play plugin. show() binds the records,
 * starts playback, re-adds the panel and slides it in after 200 ms. Ids given to onDelete collect
 * in selectedIds. dismiss() sends that list to the observers of this Observable, slides the panel
 * out and then clears the list. The panel leaves the container only when the out-animation ends.
 */
package app.cloud.edit;

import android.animation.Animator;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;

import app.animation.ViewAnimator;
import app.fileutil.DeviceUtils;
import app.fileutil.Logger;

import com.easy.play.R;
import com.easy.play.fragment.playback.ui.CloudRecordLayout;
import com.tellaza.pad.base.BasePlayPlugin;
import com.tellaza.pad.cache.LCMediaChannel;
import com.tellaza.pad.entity.RecordInfo;

import f.a0.c.o;
import f.a0.c.s;

import java.util.ArrayList;
import java.util.List;
import java.util.Observable;

public final class CloudRecordEditDelegate extends Observable implements CloudRecordLayout.UIRefreshListener, View.OnClickListener {

    /**
     * Parent the panel is added to and removed from; when null, show() does nothing.
     */
    public final ViewGroup container;
    public final View layoutView;
    public final BasePlayPlugin<?, ?> plugin;
    /**
     * Ids reported through onDelete since the last dismiss; observers receive this same list
     * object, so any that keep it will see it emptied by dismiss.
     */
    public final List<Long> selectedIds;
    public static final Companion Companion = new Companion(null);


    /**
     * The panel is inflated with the attach flag false, so only show() puts it into the container;
     * the exit button and UI refresh callbacks are then wired to this delegate.
     */
    public CloudRecordEditDelegate(BasePlayPlugin<?, ?> playPlugin, LCMediaChannel mediaChannel, ViewGroup viewGroup) {
        s.e(playPlugin, "context");
        s.e(mediaChannel, "mediaChannel");
        this.container = viewGroup;
        View inflate = playPlugin.getFragment2().getLayoutInflater().inflate(R.layout.easy_iot_cloud_record_edit_view_layout, viewGroup, false);
        s.d(inflate, "context.getFragment().la…View,\n        false\n    )");
        this.layoutView = inflate;

        this.plugin = playPlugin;
        this.selectedIds = new ArrayList();

        View findViewById = layoutView.findViewById(R.id.clould_record_main);
        s.d(findViewById, "cloudLayout.clould_record_main");
        ImageView imageView = (ImageView) ((CloudRecordLayout) findViewById).findViewById(R.id.clould_record_exit);
        imageView.setOnClickListener(this);

        ((CloudRecordLayout) layoutView.findViewById(R.id.clould_record_main)).setOnUIRefreshListener(this);
        View findViewById2 = layoutView.findViewById(R.id.clould_record_main);
        s.d(findViewById2, "cloudLayout.clould_record_main");
        ((CloudRecordLayout) findViewById2).setFragment(playPlugin.getFragment2());

        ((CloudRecordLayout) layoutView.findViewById(R.id.clould_record_main)).setFragmentPlugin(playPlugin);
        ((CloudRecordLayout) layoutView.findViewById(R.id.clould_record_main)).setMediaChannel(mediaChannel);

        layoutView.addOnAttachStateChangeListener(new LayoutAttachLogger());

    }

    public static final class Companion {
        public Companion() {}

        public /* synthetic */ Companion(o marker) {
            this();
        }
    }

    /**
     * Slides the view from translationX equal to the screen width back to 0 over 400 ms, making
     * the panel visible when the animation starts.
     */
    public final void animateIn(View view) {
        Logger.log("CloudRecordEditDelegate", "animStartIn,cloudLayout.width == " + DeviceUtils.getScreenWidth(plugin.getFragment2().getContext()));
        int width = DeviceUtils.getScreenWidth(plugin.getFragment2().getContext());
        ViewAnimator.animateTranslationX(view, width, 0, 400L,
                new Animator.AnimatorListener() {
                    @Override
                    public void onAnimationCancel(Animator animator) {
                    }

                    @Override
                    public void onAnimationEnd(Animator animator) {
                    }

                    @Override
                    public void onAnimationRepeat(Animator animator) {
                    }

                    @Override
                    public void onAnimationStart(Animator animator) {
                        layoutView.setVisibility(View.VISIBLE);
                    }
                }
        );
    }

    @Override
    public void seekTo(int position) {
        plugin.seekTo(position);
    }

    /**
     * Despite its name, this starts playback on the plugin; show() calls it before the panel is
     * added.
     */
    @Override
    public void showProgress() {
        Logger.log("CloudRecordEditDelegate", "showProgress");
        plugin.play();
    }

    @Override
    public void onClose() {
        dismiss();
    }

    /**
     * Stops playback on the plugin.
     */
    @Override
    public void dismissProgress() {
        Logger.log("CloudRecordEditDelegate", "disShowProgress");
        plugin.stop();
    }

    /**
     * Appends every id without checking for duplicates; the list only shrinks when dismiss clears
     * it.
     */
    @Override
    public void onDelete(List<Long> list) {
        s.e(list, "ids");
        Logger.log("CloudRecordEditDelegate", "delete, list.size == " + list.size());
        for (Number number : list) {
            long longValue = number.longValue();
            selectedIds.add(Long.valueOf(longValue));
        }
    }

    /**
     * Slides from 0 to the panel's current width over 500 ms and removes the panel from the
     * container only when the slide ends; the parent check skips removal if the panel is already
     * detached.
     */
    public final void animateOut(View view) {
        ViewAnimator.animateTranslationX(
                    view, 0, layoutView.getWidth(), 500L,
                    new Animator.AnimatorListener() {
                        @Override
                        public void onAnimationCancel(Animator animator) {
                        }

                        @Override
                        public void onAnimationEnd(Animator animator) {
                            if (layoutView.getParent() != null && getContainer() != null) {
                                getContainer().removeView(layoutView);
                            }
                        }

                        @Override
                        public void onAnimationRepeat(Animator animator) {
                        }

                        @Override
                        public void onAnimationStart(Animator animator) {
                        }
                    }
        );
    }

    public final ViewGroup getContainer() {
        return this.container;
    }

    public final void hideLayout() {
        animateOut(layoutView);
    }

    @Override
    public void onClick(View view) {
        // A null view gives a null id, which the check below ignores; only the exit button
        // dismisses.
        Integer viewId = view != null ? view.getId() : null;
        if (viewId != null && viewId.intValue() == R.id.clould_record_exit) {
            dismiss();
        }
    }

    /**
     * setChanged must come first, because notifyObservers sends nothing otherwise; the list may be
     * empty when it is sent.
     */
    public final void notifyDeleted() {
        Logger.log("CloudRecordEditDelegate", "notifiyDelete");
        setChanged();
        notifyObservers(this.selectedIds);
    }

    /**
     * Counts the panel as showing while it has any parent, including during the out-animation
     * before removal.
     */
    public final boolean isShowing() {
        return layoutView.getParent() != null;
    }

    public final void show(List<RecordInfo> list) {
        s.e(list, "recordInfos");
        ViewGroup viewGroup = this.container;
        // Nothing happens unless the container exists and is attached to a window.
        if (viewGroup != null && viewGroup.isAttachedToWindow()) {
            Logger.log("CloudRecordEditDelegate", "cloudLayout is added");
            showProgress();

            // -1 is MATCH_PARENT, so the panel fills the container in both directions.
            ViewGroup.LayoutParams lp = new LinearLayout.LayoutParams(-1, -1);
            bindRecords(list);

            // Removing first means a repeated show() never adds the view while it still has a
            // parent, which addView would reject with an exception.
            container.removeView(layoutView);
            container.addView(layoutView, lp);
            Logger.log("CloudRecordEditDelegate", "cloudLayout add finished");
            layoutView.postDelayed(new Runnable() {
                @Override
                public final void run() {
                    animateIn(layoutView);
                }
            }, 200L);
        }
    }

    public final void bindRecords(List<RecordInfo> list) {
        ((CloudRecordLayout) layoutView.findViewById(R.id.clould_record_main)).setRecordList(list);
    }

    /**
     * Order matters: observers get the ids before the list is cleared. The slide-out runs
     * asynchronously, so the panel is still attached when this method returns.
     */
    public final void dismiss() {
        notifyDeleted();
        hideLayout();
        selectedIds.clear();
    }
}
