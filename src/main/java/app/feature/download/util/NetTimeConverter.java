package app.feature.download.util;

import com.company.NetSDK.NET_TIME;

import java.util.Date;

/**
 * Converts times to the device SDK's time structure: the download worker's name for
 * {@link app.NetTimeUtils}.
 */
public final class NetTimeConverter {

    private NetTimeConverter() {
    }

    public static NET_TIME toNetTime(Date date) {
        return app.NetTimeUtils.toNetTime(date);
    }
}
