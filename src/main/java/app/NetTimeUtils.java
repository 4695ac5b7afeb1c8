package app;

import com.company.NetSDK.NET_TIME;

import java.util.Calendar;
import java.util.Date;

/** Conversions between dates and the device SDK's NET_TIME (local time, months from 1). */
public final class NetTimeUtils {

    private NetTimeUtils() {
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

    public static Date toDate(NET_TIME time) {
        Calendar calendar = Calendar.getInstance();
        calendar.clear();
        calendar.set((int) time.dwYear, (int) time.dwMonth - 1, (int) time.dwDay,
                (int) time.dwHour, (int) time.dwMinute, (int) time.dwSecond);
        return calendar.getTime();
    }

    /** Negative, zero or positive as a is before, at or after b. */
    public static int compare(NET_TIME a, NET_TIME b) {
        return Long.compare(toDate(a).getTime(), toDate(b).getTime());
    }
}
