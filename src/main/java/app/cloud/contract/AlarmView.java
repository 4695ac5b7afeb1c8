/*
 * Declares the callbacks an alarm screen receives on top of player control. These cover paging by
 * page index and total pages, replacing or appending alarm messages, load start, error and finish
 * notices, read and handled status updates, opening a record for a message, and errors given as a
 * code with text.
 */
package app.cloud.contract;

import app.dialog2.PlayerControl;

import com.tellaza.pad.entity.RecordInfo;
import com.tellaza.pad.playback.bean.UniAlarmMessageInfo;

import java.util.List;

/**
 * Alarm View
 */
public interface AlarmView extends PlayerControl {

    void setPageIndex(int page);

    void clearAlarms();

    void appendAlarms(List<UniAlarmMessageInfo> list);

    void setTotalPages(int pageCount);

    void showProgress();

    void onLoadStart();

    void onLoadError(Exception exception, UniAlarmMessageInfo messageInfo);

    void onLoadFinish();

    void showAlarmList(List<UniAlarmMessageInfo> list);

    void updateAlarmStatus(UniAlarmMessageInfo messageInfo, boolean isRead, boolean isHandle);

    void openRecord(RecordInfo recordInfo, UniAlarmMessageInfo messageInfo);


    void showError(int errorCode, String errorMsg);
}
