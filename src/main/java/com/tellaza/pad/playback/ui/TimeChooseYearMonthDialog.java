/*
 * Shows a full-screen dialog with two LoopView wheels for picking a year from 1970 to the current
 * year and a month, never past the current month when the current year is picked. The constructor
 * fills parallel value and label lists. afterViewBind binds the views, loads the lists into the
 * wheels and sizes the window, and onActivityCreated styles the wheels. The wheel listeners keep
 * yearIndex and monthIndex in step, and picking a year rebuilds the month lists. Callers set the
 * confirm listener and the initial selection before the view is bound, then read getSelectedYear
 * and getSelectedMonth.
 */
package com.tellaza.pad.playback.ui;

import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import app.fileutil.DeviceUtils;
import app.fileutil.Logger;
import app.playback.popup.loop.OnItemSelectedListener;
import app.context.AppContext;

import com.tellaza.pad.base.R;
import com.tellaza.pad.playback.ui.loopview.LoopView;
import com.lc.base.BaseDialogFragment;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

/**
 * 选择年月弹窗
 */
public class TimeChooseYearMonthDialog extends BaseDialogFragment implements View.OnClickListener,DialogInterface.OnKeyListener {
    public LoopView yearWheel;
    public LoopView monthWheel;
    public View.OnClickListener confirmClickListener;

    /**
     * Captured once at construction; currentMonth is 1-based because Calendar.MONTH counts from 0.
     */
    public int currentYear;
    public int currentMonth;

    /**
     * Positions in monthValues and yearValues, not the month or year themselves; getSelectedMonth
     * and getSelectedYear turn them back into values.
     */
    public int monthIndex ;

    public int yearIndex ;

    public List<Integer> yearValues;
    public List<String> yearLabels;
    public List<Integer> monthValues;
    public List<String> monthLabels;

    public View rootView;

    @Override
    public void afterViewBind(View view, Bundle savedInstanceState) {
        super.afterViewBind(view, savedInstanceState);
        rootView = view;

        bindViews(view);
        configureWindow();
    }

    /**
     * Falls back to AppContext.getAppContext() when the fragment's own context is null, for
     * example before it is attached or after it is detached.
     */
    @Override
    public Context getContext() {
        Context context = super.getContext();
        return context == null ? AppContext.getAppContext() : context;
    }

    public int pendingValue;

    public int offset = 0;
    public final String twoDigitFormat = "%02d";

    /**
     * Because monthValues always holds 1 to n in order, the result is monthIndex + 1.
     */
    public int getSelectedMonth() {
        return monthValues.get(monthIndex);
    }

    public TextView confirmBtn;

    @Override
    public int getRootLayoutId() {
        return R.layout.iot_play_module_pop_data_edit_year_month_layout;
    }

    /**
     * Builds the lists for the current year. With current month 5, the months are 1 to 5, labelled
     * "01" to "05". The years run from 1970 up to the current year in ascending order, so the
     * latest year is the last item.
     */
    public TimeChooseYearMonthDialog() {
        Calendar calendar = Calendar.getInstance();
        currentYear = calendar.get(Calendar.YEAR);
        currentMonth = calendar.get(Calendar.MONTH) + 1;
        monthValues = new ArrayList<>();
        monthLabels = new ArrayList<>();
        for (int i = 1; i <= currentMonth; i++) {
            if (i < 10) {
                monthLabels.add("0" + i);
            } else {
                monthLabels.add(String.valueOf(i));
            }
            monthValues.add(i);
        }
        yearValues = new ArrayList<>();
        yearLabels = new ArrayList<>();
        for (int i = 1970; i <= currentYear; i++) {
            yearLabels.add(String.valueOf(i));
            yearValues.add(i);
        }
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        Logger.debug("TimeChooseYearMonthDialog", "onActivityCreated");
        styleWheels();
    }

    /**
     * Registered on the root view and the cancel button. A click on the root itself is ignored, so
     * through this path only the cancel button dismisses.
     */
    @Override
    public void onClick(View view) {
        if (view != rootView) {
            dismiss();
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Logger.debug("TimeChooseYearMonthDialog", "onCreate");
        setStyle(STYLE_NORMAL, R.style.mobile_common_Dialog_Fullscreen);
    }

    @Override
    public void onInflate(@NonNull Context context, @NonNull AttributeSet attrs, @Nullable Bundle savedInstanceState) {
        super.onInflate(context, attrs, savedInstanceState);
        Logger.debug("TimeChooseYearMonthDialog", "onInflate");
    }

    /**
     * Dismisses on the first back press only, skipping auto-repeat events, and returns false so
     * the key is not consumed.
     */
    @Override
    public boolean onKey(DialogInterface dialogInterface, int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK && event.getRepeatCount() == 0) {
            dismissAllowingStateLoss();
        }
        return false;
    }

    /**
     * Binds the wheels and buttons, then loads the data. confirmClickListener must already be set
     * through setConfirmClickListener, because setting it later leaves the confirm button without
     * a listener.
     */
    public final void bindViews(View view) {
        view.setOnClickListener(this);
        yearWheel = (LoopView) view.findViewById(R.id.year_wheel);
        monthWheel = (LoopView) view.findViewById(R.id.month_wheel);
        confirmBtn = (TextView) view.findViewById(R.id.confirm_btn);

        TextView cancalBtn = (TextView) view.findViewById(R.id.cancal_btn);
        cancalBtn.setOnClickListener(this);
        if (confirmClickListener != null) {
            confirmBtn.setOnClickListener(confirmClickListener);
        }
        setupWheels();
    }

    public final void setupWheels() {
        bindWheelData();
    }

    /**
     * Loads both wheels at their last item, then moves them to monthIndex and yearIndex. Unless
     * setSelectedMonth or setSelectedYear ran first, those indices are 0 and the wheels open on
     * "01" and 1970.
     */
    public final void bindWheelData() {
        monthWheel.setItems(monthLabels);
        monthWheel.setCurrentPosition(monthValues.size() - 1);
        yearWheel.setItems(yearLabels);
        yearWheel.setCurrentPosition(yearValues.size() - 1);
        monthWheel.setListener(new OnItemSelectedListener() {
            @Override
            public void onItemSelected(int index) {
                Logger.debug("TimeChooseYearMonthDialog", "month_wheel,index ==" + index);
                monthIndex = index;
            }

        });
        monthWheel.setCurrentPosition(monthIndex);
        yearWheel.setListener(new OnItemSelectedListener() {
            @Override
            public void onItemSelected(int index) {
                Logger.debug("TimeChooseYearMonthDialog", "year_wheel,index ==" + index);
                // Only the current year is limited to the months that have already begun
                int maxCount = currentMonth;
                // Past years get all 12 months. With current month 5, moving from a past year back
                // to the current year cuts the list to 5 and clamps a monthIndex of 9 down to 4.
                if (yearValues.get(index) != currentYear) {
                    maxCount = 12;
                }
                monthLabels.clear();
                monthValues.clear();
                for (int i = 1; i <= maxCount; i++) {
                    if (i < 10) {
                        monthLabels.add("0" + i);
                    } else {
                        monthLabels.add(String.valueOf(i));
                    }
                    monthValues.add(i);
                }
                monthWheel.setItems(monthLabels);
                if (monthIndex > monthValues.size() - 1) {
                    monthIndex = monthValues.size() - 1;
                }
                monthWheel.setCurrentPosition(monthIndex);
                yearIndex = index;
            }
        });
        yearWheel.setCurrentPosition(yearIndex);
    }


    /** The height the dialog takes (e.g. the calendar's); 0 keeps its own. */
    public int dialogHeight;

    public void setDialogHeight(int height) {
        this.dialogHeight = height;
    }

    public void setConfirmClickListener(View.OnClickListener confirmClickListener) {
        this.confirmClickListener = confirmClickListener;
    }

    public int getSelectedYear() {
        return yearValues.get(yearIndex);
    }

    /**
     * Looks the month up in monthValues as it stands; at construction that list holds only the
     * current year's months. With current month 5, setSelectedMonth(8) finds nothing and falls
     * back to index 4.
     */
    public void setSelectedMonth(int i) {
        int index = monthValues.indexOf(i);
        if (index == -1) {
            index = monthValues.size() - 1;
        }
        this.monthIndex = index;
    }

    public void setSelectedYear(int i) {
        int index = yearValues.indexOf(i);
        if (index == -1) {
            index = yearValues.size() - 1;
        }
        this.yearIndex = index;
    }


    public void setPendingValue(int pendingValue) {
        this.pendingValue = pendingValue;
    }

    /**
     * Needs the wheels bound by bindViews. Each wheel gets 7 visible rows, 14f text, grey outer
     * text, a darker centre item and a divider colour with zero alpha, then applyStyle.
     */
    public void styleWheels() {
        monthWheel.setItemsVisibleCount(7);
        monthWheel.setTextSize(14f);
        monthWheel.setDividerColor(0x00FFFFFF);
        monthWheel.setOuterTextColor(0xFF8f8f8f);
        monthWheel.setCenterTextColor(0xFF2c2c2c);
        monthWheel.applyStyle();

        yearWheel.setItemsVisibleCount(7);
        yearWheel.setTextSize(14f);
        yearWheel.setDividerColor(0x00FFFFFF);
        yearWheel.setOuterTextColor(0xFF8f8f8f);
        yearWheel.setCenterTextColor(0xFF2c2c2c);
        yearWheel.applyStyle();
    }


    /**
     * Runs from afterViewBind, so getDialog() must already exist. The window is centred at 305dp
     * wide and dialogHeight pixels high, or 311dp when dialogHeight is 0 or less. Nothing is sized
     * if the window is null.
     */
    public final void configureWindow() {
        Logger.debug("TimeChooseYearMonthDialog", "onViewCreated");
        getDialog().setCanceledOnTouchOutside(true);
        if (getDialog().getWindow() == null) {
            return;
        }

        WindowManager.LayoutParams localLayoutParams = getDialog().getWindow().getAttributes();
        Logger.debug("TimeChooseYearMonthDialog", "localLayoutParams.height == " + DeviceUtils.getScreenHeight(getDialog().getWindow().getContext()) / 3);
        if (getContext() != null) {
            localLayoutParams.width = DeviceUtils.dp2px(getContext(), 305f);
            localLayoutParams.height = dialogHeight > 0 ? dialogHeight : DeviceUtils.dp2px(getContext(), 311f);
        }


        localLayoutParams.gravity = Gravity.CENTER;
        getDialog().getWindow().setAttributes(localLayoutParams);
    }

}
