/*
 * Builds storage keys by joining a fixed prefix, the device uuid and the current account's user
 * id, with no separator. For example, uuid "A1" and user id "7" give "STREAM_CLARLTYA17". It also
 * formats the current date.
 */
package app.stream.keys;

import app.account.AccountManager;

import kotlin.jvm.internal.Intrinsics;

import java.text.SimpleDateFormat;
import java.util.Date;

public final class StreamKeyFactory {

    public final static StreamKeyFactory instance = new StreamKeyFactory();

    public final String streamClarityKey(String uuid) {
        Intrinsics.checkNotNullParameter(uuid, "uuid");

        return "STREAM_CLARLTY" + uuid + AccountManager.getAccount().getUserId();
    }

    public final String lowFlowPopKey(String uuid) {
        Intrinsics.checkNotNullParameter(uuid, "uuid");
        return "DATA_4G_FLOW_POP_DO_NOT_SHOW_LIVE" + uuid + AccountManager.getAccount().getUserId();
    }

    /**
     * @return 返回当前天
     */
    public final String getTodayDate() {
        Date date = new Date(System.currentTimeMillis());
        // A new formatter is created on each call. It uses the default locale and time zone, so
        // the date follows the device settings.
        String format = new SimpleDateFormat("yyyy-MM-dd").format(date);
        Intrinsics.checkNotNullExpressionValue(format, "sdFormatter.format(nowTime)");
        return format;
    }
}
