/*
 * Declares the callbacks a screen listing alarm messages receives: clearing, refreshing, empty and
 * loading states, opening one message, and changing or removing an item at a position.
 */
package app.cloud.contract;

import android.view.View;

import com.tellaza.pad.playback.bean.UniAlarmMessageInfo;

import java.util.List;

/**
 * Alarm列表View
 */
public interface AlarmListView extends View.OnClickListener {

    void clearList();

    void refreshList();

    void showEmptyState();

    void showAlarmDetail(UniAlarmMessageInfo info);

    void onAlarmItemChanged(UniAlarmMessageInfo info,int position, List<UniAlarmMessageInfo> list);

    void removeAlarm(UniAlarmMessageInfo info, int position);

    void showLoading();
}
