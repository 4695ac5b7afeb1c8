package app.feature.download.util;

import com.company.NetSDK.NET_TIME;

import java.util.Calendar;
import java.util.Date;

/**
 * Converts times to the device SDK's time structure (local time, months from 1).
 */
public final class NetTimeConverter {

    private NetTimeConverter() {
    }

    public static NET_TIME toNetTime(Date date) {
        Calendar calendar = Calendar.getInstance();
        calendar.setTime(date);
        NET_TIME time = new NET_TIME();
        time.dwYear = calendar.get(Calendar.YEAR);
        time.dwMonth = calendar.get(Calendar.MONTH) + 1;
        time.dwDay = calendar.get(Calendar.DAY_OF_MONTH);
        time.dwHour = calendar.get(Calendar.HOUR_OF_DAY);
        time.dwMinute = calendar.get(Calendar.MINUTE);
        time.dwSecond = calendar.get(Calendar.SECOND);
        return time;
    }
}
