/*
 * Inflates the record view overlay and offers setters for a playback scale label, a pop-up comment
 * panel with a cancel icon, and a loading indicator. Each setter finds its view again by id on the
 * root inflated in the constructor. Visibility changes use GONE, so hidden parts take no space.
 */
package app.playback.title;

import android.graphics.Color;
import android.text.SpannableString;
import android.text.style.ForegroundColorSpan;
import android.text.style.UnderlineSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import app.dialog2.DialogHost;

import com.callevex.module.R;

import java.util.Arrays;

public final class RecordViewHolder extends DialogHost {
    public final View rootView;

    @Override
    public View getRootView() {
        return this.rootView;
    }


    public RecordViewHolder(View.OnClickListener plugin, LayoutInflater inflater, ViewGroup parent) {
        super();
        // Inflated without attaching to parent, so the caller must add the root to a container.
        this.rootView = inflater.inflate(R.layout.iot_plugin_record_viewholder, parent, false);
        // Styled cloud tip (last three characters highlighted); the result is not applied to any view.
        String tipText = this.getRootView().getContext().getString(com.common.view.R.string.playback_module_cloud_tip);
        SpannableString styledTip = new SpannableString(tipText);
        // Flag 17 is SPAN_INCLUSIVE_EXCLUSIVE. A tip shorter than three characters gives a
        // negative span start, and setSpan would throw.
        styledTip.setSpan(new ForegroundColorSpan(Color.parseColor("#FFFFFF")), 0, styledTip.length() - 3, 17);
        styledTip.setSpan(new ForegroundColorSpan(Color.parseColor("#F18D00")), styledTip.length() - 3, styledTip.length(), 17);
        styledTip.setSpan(new UnderlineSpan(), styledTip.length() - 3, styledTip.length(), 17);
    }

    public final void setScaleText(float scale) {
        String format = "%.1f";
        Object[] args = new Object[]{scale};
        // Formats with one decimal in the default locale, so 1.5 gives "1.5X", or "1,5X" where the
        // locale uses a decimal comma.
        String scaleText = String.format(format, Arrays.copyOf(args, args.length));
        TextView tv_record_scale_size = (TextView) getRootView().findViewById(R.id.tv_record_scale_size);
        scaleText = scaleText + "X";
        tv_record_scale_size.setText(scaleText);
        tv_record_scale_size = (TextView) getRootView().findViewById(R.id.tv_record_scale_size);
        TextView scaleView = tv_record_scale_size;
        // Exact comparison: only a scale of exactly 1.0 hides the label. For example, 0.5 shows
        // "0.5X".
        boolean isDefaultScale = scale == 1.0F;
        scaleView.setVisibility(isDefaultScale ? View.GONE : View.VISIBLE);
    }

    /**
     * Null comment or part leaves the earlier text in place; non-null values are string resource
     * ids passed to setText(int).
     */
    public final void showComment(boolean show, Integer comment, Integer part, boolean cancelable) {
        View pop_comment_layout = getRootView().findViewById(R.id.pop_comment_layout);
        pop_comment_layout.setVisibility(show ? View.VISIBLE : View.GONE);
        if (comment != null) {
            int it = comment;
            TextView pop_comment_part1 = (TextView) getRootView().findViewById(R.id.pop_comment_part1);
            pop_comment_part1.setText(it);
        }

        if (part != null) {
            int it = part;
            TextView pop_comment_part2 = (TextView) getRootView().findViewById(R.id.pop_comment_part2);
            pop_comment_part2.setText(it);
        }

        ImageView pop_cancel = (ImageView) getRootView().findViewById(R.id.pop_cancel);
        pop_cancel.setVisibility(cancelable ? View.VISIBLE : View.GONE);
    }

    public final void setCommentLayoutVisible(boolean show) {
        View pop_comment_layout = getRootView().findViewById(R.id.pop_comment_layout);
        pop_comment_layout.setVisibility(show ? View.VISIBLE : View.GONE);
    }
    /**
     * Sets only the first part, as plain text; the second part keeps its earlier text.
     */
    public final void setCommentText(String text) {
        TextView pop_comment_part1 = (TextView) getRootView().findViewById(R.id.pop_comment_part1);
        pop_comment_part1.setText(text);
    }

    public final void setContainerVisible(boolean show) {
        View view;
        if (show) {
            view = this.getRootView();
            if (view != null) {
                view.setVisibility(View.VISIBLE);
            }

        } else {
            view = this.getRootView();
            if (view != null) {
                view.setVisibility(View.GONE);
            }

        }
    }

    /** The record is being opened. */
    public final void showLoading() {
        // Toggles only pb_record_loading, which is a separate view from the operation bar's
        // loading mark.
        getRootView().findViewById(R.id.pb_record_loading).setVisibility(View.VISIBLE);
    }

    public final void hideLoading() {
        getRootView().findViewById(R.id.pb_record_loading).setVisibility(View.GONE);
    }

    /**
     * Hides the label without changing its text; the next setScaleText call decides its visibility
     * again.
     */
    public final void hideScale() {
        TextView tv_record_scale_size = (TextView) getRootView().findViewById(R.id.tv_record_scale_size);
        tv_record_scale_size.setVisibility(View.GONE);
    }
}
