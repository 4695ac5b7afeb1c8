/*
 * Callback contract for an alarm message list: item selection with its index and the whole list,
 * detail clicks, load more, delete, empty, error and refresh, plus plain view clicks.
 */
package app.playback.alarm;

import android.view.View;

import com.tellaza.pad.playback.bean.UniAlarmMessageInfo;

import java.util.List;

public interface AlarmMessageListener extends View.OnClickListener {

    void onAlarmItemSelected(UniAlarmMessageInfo info, int index, List<UniAlarmMessageInfo> list);

    void onAlarmDetailClick(UniAlarmMessageInfo info);

    void onAlarmLoadMore();

    void onAlarmItemDelete(UniAlarmMessageInfo info, int index);

    void onAlarmEmpty();

    void onAlarmError();

    void onAlarmListRefresh();

}
