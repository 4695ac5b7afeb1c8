/*
 * Registers alarm-message operations at an ARouter path and delegates each one to the
 * AlarmMessageService singleton: stop clears all alarms, pause clears only the alarm cache, and
 * query asks whether a message with the given flag exists.
 */
package app.alarm.cache.provider;

import android.content.Context;

import app.alarm.cache.AlarmMessageService;
import app.api.PlayMessageApi;

import com.alibaba.android.arouter.facade.annotation.Route;

@Route(path = "/BasePlay/provider/PlayMessageProvider")
public class PlayMessageProvider implements PlayMessageApi {
    @Override
    public void init(Context context) {
    }

    @Override
    public void stop() {
        AlarmMessageService.getInstance().clearAllAlarms();
    }

    @Override
    public boolean query(int queryFlag, String productId, String deviceId, String channelId) {
        return AlarmMessageService.getInstance().hasAlarmMessage(queryFlag, productId, deviceId, channelId);
    }

    @Override
    public void pause() {
        AlarmMessageService.getInstance().clearAlarmCache();
    }
}
