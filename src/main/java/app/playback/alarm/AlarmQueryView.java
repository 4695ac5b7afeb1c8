/*
 * View contract for alarm queries: loading, error and empty states, page index and count, the
 * start, failure and result of a query, record clicks, per-item updates and appending more items
 * to the loaded list.
 */
package app.playback.alarm;

import app.dialog2.PlayerControl;

import com.tellaza.pad.entity.RecordInfo;
import com.tellaza.pad.playback.bean.UniAlarmMessageInfo;

import java.util.List;

public interface AlarmQueryView extends PlayerControl {

    void showAlarmLoading();

    void hideAlarmLoading();

    void showAlarmError(int code, String message);

    void showAlarmEmpty();

    void setAlarmPage(int index);

    void showAlarmCount(int count);

    void onAlarmQueryStart();

    void onAlarmQueryFailed(Exception error, UniAlarmMessageInfo info);

    void onAlarmListLoaded(List<UniAlarmMessageInfo> data);

    void onRecordAlarmClick(RecordInfo info, UniAlarmMessageInfo info2);

    void updateAlarmItem(UniAlarmMessageInfo info, boolean enable, boolean visible);

    void appendAlarmList(List<UniAlarmMessageInfo> data);
}
