/*
 * Builds the open-cloud message panel from an inflated layout. The constructor attaches one click
 * listener to the open-cloud area. Setters then show or hide that area, the comment message area
 * or the whole panel, and set the first comment text. Each view is looked up through getRootView
 * on every call rather than cached, so the setters depend only on the root view set at
 * construction.
 */
package app.playback.title;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;

import app.dialog2.DialogHost;

import com.callevex.module.R;

import kotlin.jvm.internal.Intrinsics;

public final class OpenCloudViewHolder extends DialogHost {
    /**
     * Inflated once in the constructor and never replaced, so every lookup in this class resolves
     * against the same tree.
     */
    public final View rootView;

    @Override
    public View getRootView() {
        return this.rootView;
    }

    /**
     * The listener and inflater are null-checked and throw if absent, but the container is not;
     * with attachToRoot false it only supplies layout parameters, and the caller must add rootView
     * to a parent itself.
     */
    public OpenCloudViewHolder(View.OnClickListener onClickListener, LayoutInflater inflater, ViewGroup container) {
        super();
        Intrinsics.checkNotNullParameter(onClickListener, "plugin");
        Intrinsics.checkNotNullParameter(inflater, "inflater");
        this.rootView = inflater.inflate(R.layout.iot_plugin_message_viewholder, container, false);
        View rootView = this.getRootView();
        Intrinsics.checkNotNullExpressionValue(rootView, "rootView");
        ((ConstraintLayout)rootView.findViewById(R.id.open_cloud_layout)).setOnClickListener(onClickListener);
    }

    /**
     * GONE rather than INVISIBLE, so the hidden open-cloud area takes no layout space and the rest
     * of the constraint layout can close the gap.
     */
    public final void setOpenCloudVisible(boolean isVisible) {
        View rootView = this.getRootView();
        Intrinsics.checkNotNullExpressionValue(rootView, "rootView");
        ConstraintLayout openCloudLayout = (ConstraintLayout)rootView.findViewById(R.id.open_cloud_layout);
        Intrinsics.checkNotNullExpressionValue(openCloudLayout, "rootView.open_cloud_layout");
        openCloudLayout.setVisibility(isVisible ? View.VISIBLE : View.GONE);
    }

    public final void setCommentLayoutVisible(boolean isVisible) {
        View rootView = this.getRootView();
        Intrinsics.checkNotNullExpressionValue(rootView, "rootView");
        View commentLayout = rootView.findViewById(R.id.pop_comment_message_layout);
        Intrinsics.checkNotNullExpressionValue(commentLayout, "rootView.pop_comment_message_layout");
        commentLayout.setVisibility(isVisible ? View.VISIBLE : View.GONE);
    }

    /**
     * A null text throws before any view is touched; the string replaces whatever the first
     * comment label showed.
     */
    public final void setCommentPart1(String comment) {
        Intrinsics.checkNotNullParameter(comment, "text");
        View rootView = this.getRootView();
        Intrinsics.checkNotNullExpressionValue(rootView, "rootView");
        TextView commentView = (TextView)rootView.findViewById(R.id.pop_comment_part1);
        Intrinsics.checkNotNullExpressionValue(commentView, "rootView.pop_comment_part1");
        commentView.setText((CharSequence)comment);
    }

    /** Shows or hides the whole holder (it comes and goes with the playback bars). */
    public final void setVisible(boolean isVisible) {
        getRootView().setVisibility(isVisible ? View.VISIBLE : View.GONE);
    }

    /**
     * Same result as setVisible(false).
     */
    public final void hide() {
        setVisible(false);
    }

    // Intentionally a no-op for this holder.
    public final void setActive(boolean isActive) {
    }
}
