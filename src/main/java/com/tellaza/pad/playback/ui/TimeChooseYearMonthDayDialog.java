/*
 * Shows a full-screen dialog with three LoopView wheels for hour, minute and second, and keeps the
 * chosen values in public fields. The caller sets the fields and the confirm listener before the
 * view is bound. afterViewBind fills each wheel with two-digit labels, starts it on its field and
 * has each selection write back into that field. The confirm listener then reads the fields, while
 * the cancel button only dismisses the dialog.
 */
package com.tellaza.pad.playback.ui;

import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.lc.base.BaseDialogFragment;
import com.tellaza.pad.base.R;
import com.tellaza.pad.playback.ui.loopview.LoopView;

import java.util.ArrayList;
import java.util.List;

import app.playback.popup.loop.OnItemSelectedListener;

/**
 * Picks a time of the day (hour, minute, second) on three wheels. The wheels start on the current
 * values; turning one changes its value; the confirm listener reads them.
 */
public class TimeChooseYearMonthDayDialog extends BaseDialogFragment implements View.OnClickListener {
    /**
     * These hold the starting values before the view binds and the chosen values after. A wheel's
     * index equals its value, so hour spans 0 to 23 and minute and second span 0 to 59.
     */
    public int currentHour;
    public int currentMinute;
    public int currentSecond;
    private View.OnClickListener confirmButtonClickListener;

    public void setConfirmButtonClickListener(View.OnClickListener listener) {
        this.confirmButtonClickListener = listener;
    }

    @Override
    public int getRootLayoutId() {
        return R.layout.iot_play_module_pop_time_choose_layout;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setStyle(STYLE_NORMAL, R.style.mobile_common_Dialog_Fullscreen);
    }

    @Override
    public void afterViewBind(View view, Bundle savedInstanceState) {
        super.afterViewBind(view, savedInstanceState);
        wheel(view.findViewById(R.id.hour_wheel), 24, currentHour, new OnItemSelectedListener() {
            @Override
            public void onItemSelected(int index) {
                currentHour = index;
            }
        });
        wheel(view.findViewById(R.id.minute_wheel), 60, currentMinute, new OnItemSelectedListener() {
            @Override
            public void onItemSelected(int index) {
                currentMinute = index;
            }
        });
        wheel(view.findViewById(R.id.second_wheel), 60, currentSecond, new OnItemSelectedListener() {
            @Override
            public void onItemSelected(int index) {
                currentSecond = index;
            }
        });
        TextView confirm = view.findViewById(R.id.confirm_btn);
        // The listener is read only here, so it has to be set before the view is bound; the dialog
        // does not dismiss itself on confirm.
        if (confirmButtonClickListener != null) {
            confirm.setOnClickListener(confirmButtonClickListener);
        }
        view.findViewById(R.id.cancal_btn).setOnClickListener(this);
    }

    private void wheel(LoopView wheel, int count, int value, OnItemSelectedListener listener) {
        List<String> labels = new ArrayList<>();
        for (int i = 0; i < count; i++) {
            labels.add(String.format("%02d", i));
        }
        wheel.setItems(labels);
        // This runs after setItems because setCurrentPosition ignores a position outside the
        // items. A minute value of 60 leaves that wheel on 00.
        wheel.setCurrentPosition(value);
        wheel.setListener(listener);
    }

    @Override
    public void onClick(View v) {
        dismiss();
    }
}
