/*
 * Inflates the recording tip panel and controls its visibility and a speed label inside it. The
 * constructor builds a coloured, underlined span over the localized cloud tip text.
 * setCloudTipVisible toggles the whole panel, while setScale and hideScale act only on the
 * tv_record_scale_size label.
 */
package com.callevex.ui.playback.plugin.holder;

import android.graphics.Color;
import android.text.SpannableString;
import android.text.style.ForegroundColorSpan;
import android.text.style.UnderlineSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import app.dialog2.DialogHost;

import com.easy.play.R;

import java.util.Arrays;

public final class RecordCloudTipViewHolder extends DialogHost {
    public final View rootView;

    @Override
    public View getRootView() {
        return this.rootView;
    }

    public RecordCloudTipViewHolder(View.OnClickListener onClickListener, LayoutInflater layoutInflater, ViewGroup viewGroup) {
        this.rootView = layoutInflater.inflate(R.layout.easy_iot_plugin_record_viewholder, viewGroup, false);
        View rootView = getRootView();
        String string = rootView.getContext().getString(com.common.view.R.string.playback_module_cloud_tip);
        // White text with the last three characters highlighted and underlined
        SpannableString spannableString = new SpannableString(string);
        // Flag 17 is SPAN_INCLUSIVE_EXCLUSIVE. For text shorter than three characters, length() -
        // 3 is negative and setSpan throws, so the tip string needs at least three characters.
        spannableString.setSpan(new ForegroundColorSpan(Color.parseColor("#FFFFFF")), 0, spannableString.length() - 3, 17);
        spannableString.setSpan(new ForegroundColorSpan(Color.parseColor("#F18D00")), spannableString.length() - 3, spannableString.length(), 17);
        spannableString.setSpan(new UnderlineSpan(), spannableString.length() - 3, spannableString.length(), 17);
    }

    public final void setCloudTipVisible(boolean z) {
        if (z) {
            View rootView = getRootView();
            if (rootView != null) {
                rootView.setVisibility(View.VISIBLE);
                return;
            }
            return;
        }
        View rootView2 = getRootView();
        if (rootView2 != null) {
            // GONE rather than INVISIBLE, so the hidden panel takes no layout space.
            rootView2.setVisibility(View.GONE);
        }
    }

    // Shows the playback speed, hidden at normal speed (1.0X)
    public final void setScale(float f2) {
        // Formats to one decimal in the default locale, so 1.5f becomes "1.5" and the label reads
        // "1.5X".
        String format = String.format("%.1f", Arrays.copyOf(new Object[]{Float.valueOf(f2)}, 1));
        View rootView = getRootView();
        TextView textView = (TextView) rootView.findViewById(R.id.tv_record_scale_size);
        textView.setText(format + "X");
        View rootView2 = getRootView();
        TextView textView2 = (TextView) rootView2.findViewById(R.id.tv_record_scale_size);
        // The nested comparison is 0 only for exactly 1.0f, which yields 8 (GONE). Values such as
        // 2.0f or 0.5f yield 0 (VISIBLE). The test is on the float itself, so 1.04f is shown even
        // though it prints as "1.0X".
        textView2.setVisibility((f2 > 1.0f ? 1 : (f2 == 1.0f ? 0 : -1)) == 0 ? 8 : 0);
    }

    public final void hideScale() {
        View rootView = getRootView();
        TextView textView = (TextView) rootView.findViewById(R.id.tv_record_scale_size);
        textView.setVisibility(View.GONE);
    }
}
