/*
 * Shows a full-screen cloud record editing panel over a playback view and reports the records
 * deleted in it. The constructor inflates the panel and wires its CloudRecordLayout to this
 * delegate as click and UI refresh listener. show() adds the panel to the root view and slides it
 * in, and the layout's callbacks collect deleted ids. dismiss() hands those ids to the
 * Observable's observers, then slides the panel out, detaches it and clears the ids. Message and
 * loading callbacks from the layout are forwarded to the plugin.
 */
package app.play.module.playback.record.edit;

import android.animation.Animator;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;

import app.animation.ViewAnimator;
import app.fileutil.DeviceUtils;
import app.fileutil.Logger;

import com.tellaza.pad.base.BasePlayPlugin;
import com.tellaza.pad.cache.LCMediaChannel;
import com.tellaza.pad.entity.RecordInfo;
import com.callevex.module.R;
import com.callevex.module.fragment.playback.ui.CloudRecordLayout;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Observable;

public final class CloudRecordEditDelegate extends Observable implements View.OnClickListener, CloudRecordLayout.UIRefreshListener {
   /**
    * Container the panel is added to and removed from; show() does nothing unless it is non-null
    * and attached to a window.
    */
   public final ViewGroup rootView;
   /**
    * Inflated once in the constructor and reused for every show and hide cycle.
    */
   public final View cloudLayout;
   public final BasePlayPlugin<?, ?> plugin;
   // ids of the records deleted while the edit view is shown; handed to the observers on dismiss
   public final List<Long> selectedIds;
   public static final CloudRecordEditDelegate.Companion Companion = new CloudRecordEditDelegate.Companion();

   @Override
   public void showToast(int resId) {
      BasePlayPlugin<?, ?> currentPlugin = this.plugin;
      if (currentPlugin != null) {
         currentPlugin.seekTo(resId);
      }

   }

   @Override
   public void showLoading() {
      Logger.log("CloudRecordEditDelegate", "showProgress");
      BasePlayPlugin<?, ?> currentPlugin = this.plugin;
      if (currentPlugin != null) {
         currentPlugin.play();
      }

   }

   @Override
   public void onOperationFinished() {
      this.dismiss();
   }

   @Override
   public void hideLoading() {
      Logger.log("CloudRecordEditDelegate", "disShowProgress");
      BasePlayPlugin<?, ?> currentPlugin = this.plugin;
      if (currentPlugin != null) {
         currentPlugin.stop();
      }

   }

   @Override
   public void onRecordsRemoved(List<Long> ids) {
      Logger.log("CloudRecordEditDelegate", "delete, list.size == " + ids.size());
      // Ids accumulate across repeated callbacks until dismiss(). The list does no duplicate
      // check, so an id reported twice is kept twice.
      Iterator<Long> iterator = ids.iterator();

      while(iterator.hasNext()) {
         long element = iterator.next().longValue();
         this.selectedIds.add(element);
      }

   }

   // slides the edit view in from the right edge of the screen
   public final void animateIn(View v) {
      Logger.log("CloudRecordEditDelegate", "animStartIn,cloudLayout.width == " + DeviceUtils.getScreenWidth(this.plugin.getFragment().getContext()));
      // Starting at the screen width places the panel off the right edge, and it slides to
      // translation 0 over 400 ms; visibility is switched on only when the animation starts.
      ViewAnimator.animateTranslationX(v, DeviceUtils.getScreenWidth(this.plugin.getFragment().getContext()), 0, 400L, new Animator.AnimatorListener() {
         @Override
         public void onAnimationStart(Animator animator) {
            CloudRecordEditDelegate.this.cloudLayout.setVisibility(View.VISIBLE);
         }

         @Override
         public void onAnimationEnd(Animator animator) {}

         @Override
         public void onAnimationCancel(Animator animator) {}

         @Override
         public void onAnimationRepeat(Animator animator) {}
      });
   }

   // slides the edit view out to the right and removes it from the root view afterwards
   public final void animateOut(View v) {
      // Slides from 0 to the panel's own width over 500 ms. The panel is removed only in the end
      // callback, so it stays in the root view while moving.
      ViewAnimator.animateTranslationX(v, 0, this.cloudLayout.getWidth(), 500L, new Animator.AnimatorListener() {
         @Override
         public void onAnimationStart(Animator animator) {}

         @Override
         public void onAnimationCancel(Animator animator) {}

         @Override
         public void onAnimationRepeat(Animator animator) {}

         @Override
         public void onAnimationEnd(Animator animator) {
            // Skips removal when the panel no longer has a parent by the time the animation ends.
            if (CloudRecordEditDelegate.this.cloudLayout.getParent() != null) {
               ViewGroup group = CloudRecordEditDelegate.this.getRootView();
               if (group != null) {
                  group.removeView(CloudRecordEditDelegate.this.cloudLayout);
               }
            }

         }
      });
   }

   public final void dismiss() {
      // Order matters: observers are notified first, then the panel slides out, and only then is
      // the list cleared. Clearing earlier would hand observers an empty list.
      this.notifyDeleted();
      this.hide();
      // Observers receive this same list instance, so any that keep it rather than copy it see it
      // emptied here.
      this.selectedIds.clear();
   }

   public final void hide() {
      this.animateOut(this.cloudLayout);
   }

   public final ViewGroup getRootView() {
      return this.rootView;
   }

   public final void setRecords(List<RecordInfo> recordInfos) {
      ((CloudRecordLayout)this.cloudLayout.findViewById(R.id.clould_record_main)).setRecordData(recordInfos);
   }

   @Override
   public void onClick(View view) {
      // A null view yields a null id, so the exit check below fails instead of throwing.
      Integer viewId = view != null ? view.getId() : null;
      if (viewId != null && viewId == R.id.clould_record_exit) {
         this.dismiss();
      }

   }

   /**
    * A parent still counts as attached during the slide-out, until the end callback removes the
    * panel.
    */
   public final boolean isAttached() {
      return this.cloudLayout.getParent() != null;
   }

   public final void notifyDeleted() {
      Logger.log("CloudRecordEditDelegate", "notifiyDelete");
      // Without setChanged() Observable.notifyObservers does nothing; observers are then called
      // synchronously with selectedIds as the argument.
      this.setChanged();
      this.notifyObservers(this.selectedIds);
   }

   public final void show(List<RecordInfo> recordInfos) {
      // With a missing or window-detached root nothing happens: no loading call, no records set,
      // no animation.
      if (this.rootView != null && this.rootView.isAttachedToWindow()) {
         Logger.log("CloudRecordEditDelegate", "cloudLayout is added");
         this.showLoading();
         // -1 is MATCH_PARENT for both width and height, so the panel covers the root view.
         LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(-1, -1);
         this.setRecords(recordInfos);
         // Removing first keeps addView from throwing when the panel still has a parent from an
         // earlier show, for example during its slide-out; removing a view that is not a child
         // does nothing.
         this.rootView.removeView(this.cloudLayout);
         this.rootView.addView(this.cloudLayout, params);
         Logger.log("CloudRecordEditDelegate", "cloudLayout add finished");
         this.cloudLayout.postDelayed(new Runnable() {
            @Override
            public final void run() {
               CloudRecordEditDelegate delegate = CloudRecordEditDelegate.this;
               delegate.animateIn(delegate.cloudLayout);
            }
         }, 200L);
      }

   }

   public CloudRecordEditDelegate(BasePlayPlugin<?, ?> context, LCMediaChannel channel, ViewGroup rootView) {
      super();
      this.rootView = rootView;
      // attachToRoot is false, so the root view only supplies layout parameters and the panel is
      // not added until show().
      View inflatedView = context.getFragment().getLayoutInflater().inflate(R.layout.iot_cloud_record_edit_view_layout, this.rootView, false);
      this.cloudLayout = inflatedView;
      this.plugin = context;
      this.selectedIds = new ArrayList<>();
      // The exit button routes to onClick, and the layout's refresh callbacks route to this
      // delegate's overridden listener methods.
      View recordMain = this.cloudLayout.findViewById(R.id.clould_record_main);
      ((ImageView)recordMain.findViewById(R.id.clould_record_exit)).setOnClickListener(this);
      ((CloudRecordLayout)this.cloudLayout.findViewById(R.id.clould_record_main)).setOnUIRefreshListener(this);
      // The layout gets the fragment, plugin and channel here; its records arrive only later,
      // through setRecords called from show().
      recordMain = this.cloudLayout.findViewById(R.id.clould_record_main);
      ((CloudRecordLayout)recordMain).setFragment(context.getFragment());
      ((CloudRecordLayout)this.cloudLayout.findViewById(R.id.clould_record_main)).setFragmentPlugin(context);
      ((CloudRecordLayout)this.cloudLayout.findViewById(R.id.clould_record_main)).setMediaChannel(channel);
      // This listener only logs; none of the show or hide logic depends on it.
      this.cloudLayout.addOnAttachStateChangeListener(new View.OnAttachStateChangeListener() {
         @Override
         public void onViewAttachedToWindow(View v) {
            Logger.log("CloudRecordEditDelegate", "cloudLayout : onViewAttachedToWindow");
         }

         @Override
         public void onViewDetachedFromWindow(View v) {
            Logger.log("CloudRecordEditDelegate", "cloudLayout : onViewDetachedFromWindow");
         }
      });
   }

   public static final class Companion {
      public Companion() {
      }
   }
}
