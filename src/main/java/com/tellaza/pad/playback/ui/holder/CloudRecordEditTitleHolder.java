/*
 * Row holder for a title entry in the cloud record edit list. It inflates the title layout, shows
 * the item's time scope text when data is set, and fixes the row height to a share of the screen
 * height.
 */
package com.tellaza.pad.playback.ui.holder;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import app.fileutil.Logger;

import com.common.view.common_view.widget.roll.BaseViewHolder;
import com.tellaza.pad.base.R;
import com.tellaza.pad.playback.bean.ClouldRecordNewInfo;

public class CloudRecordEditTitleHolder extends BaseViewHolder<ClouldRecordNewInfo, String> {

    public static final String TAG2 = "LC_ui_MessagePlaymodule_" + CloudRecordEditTitleHolder.class.getSimpleName();
    public TextView titleView;

    /**
     * Inflates without attaching to the parent and passes the view type and context on to the
     * holder.
     */
    public static CloudRecordEditTitleHolder create(ViewGroup parent, LayoutInflater inflater, int type, Context context) {
        View view = inflater.inflate(R.layout.iot_cloud_record_edit_title_item_layout, parent, false);
        CloudRecordEditTitleHolder holder = new CloudRecordEditTitleHolder(view, type, context);
        return holder;
    }

    @Override
    public void createView(View view) {
        titleView = (TextView) view.findViewById(R.id.tv_title);
    }


    @Override
    public void onDataUpdated() {
        // A null item leaves whatever text the view already shows.
        if (data != null) {
            titleView.setText(data.getTimeScope());
        }
    }

    /**
     * Sets the row to one twenty-seventh of the screen height in pixels: 2160 / 27 = 80 px, and
     * integer division drops any remainder.
     */
    @Override
    public void onViewReady(View root) {
        int screenWidth = context.getResources().getDisplayMetrics().widthPixels;
        int screenHeight = context.getResources().getDisplayMetrics().heightPixels;
        Logger.info(TAG2, "initLayoutParams,screenWidth == " + screenWidth + " ,screenHeight == " + screenHeight);
        ViewGroup.LayoutParams layoutParams = root.getLayoutParams();
        layoutParams.height = screenHeight / 27;
        root.setLayoutParams(layoutParams);
    }

    @Override
    public void onBindData(ClouldRecordNewInfo data) {

    }

    @Override
    public boolean isSameData2(ClouldRecordNewInfo oldData, ClouldRecordNewInfo newData) {
        return false;
    }

    public CloudRecordEditTitleHolder(View convertView, int roll_type_item, Context context) {
        super(convertView, roll_type_item, context);
    }

    @Override
    public boolean shouldSkipUpdate() {
        return true;
    }
}
