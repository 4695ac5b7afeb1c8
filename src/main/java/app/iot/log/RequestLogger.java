/*
 * Builds readable text for one request and its response and writes it to AppLogger with a timing
 * line appended. logTiming is the entry point: it returns at once when
 * AssetsPathConfig.useRemoteAssets is set. Otherwise it formats both sides and passes the joined
 * text to logLong, which splits anything over 2000 characters.
 */
package app.iot.log;

import app.core.lib.request.ApiRequest;
import app.http.ApiResponse;
import app.iot.assets.AssetsPathConfig;
import app.util2.JsonUtils;
import app.ui.base.log.AppLogger;

import java.util.HashMap;
import java.util.Map;

public class RequestLogger {

    public static String formatRequest(ApiRequest request) {
        StringBuilder builder = new StringBuilder();
        // A null request or response yields an empty string, so logTiming still logs the other
        // part.
        if (request == null) return builder.toString();
        builder.append("Request   Url=")
                .append("")
                .append(request.getApi())
                .append("\n")
                .append("\t\t\tParams= ")
                .append(JsonUtils.toJson(request.getParams()))
                .append("\n");
        return builder.toString();
    }

    public static String formatResponse(ApiResponse response) {
        StringBuilder builder = new StringBuilder();
        if (response == null) return builder.toString();
        String content;
        Map map = new HashMap<String, Object>();
        map.put("code", response.getCode());
        map.put("desc", response.desc());
        // With a parsed payload, code, desc and data are serialized together as JSON; without one,
        // only rawData is shown and code and desc are left out.
        if (response.data() != null) {
            map.put("data", response.data());
            content = JsonUtils.toJson(map);
        } else {
            content = response.rawData();
        }
        builder.append(format("\t\t\tResponse--->ByTransform"))
                .append(format("\t\t\tResultType(class %s)", response.getClass().getCanonicalName()))
                .append("\n")
                .append("\t\t\t").append(content)
                .append("\n\t\t\t");
        return builder.toString();
    }


    public static void logTiming(ApiRequest request, ApiResponse response, long timeDate, long requestTime, long prepareStreamTime) {
        if (AssetsPathConfig.useRemoteAssets) {
            return;
        }
        String logReq = formatRequest(request);
        String logBack = formatResponse(response);
        logLong(logReq + logBack
                + format(
                "UserTime=%s  sslCost=%s   tCost=%s ",
                (requestTime - timeDate),
                prepareStreamTime,
                (requestTime - timeDate)));
    }

    /**
     * Falls back to the unformatted pattern when String.format throws, for example on a missing
     * argument, so a bad pattern cannot stop the log line.
     */
    public static String format(String format, Object... args) {
        try {
            return String.format(format, args);
        } catch (Exception e) {
            e.printStackTrace();
            return format;
        }
    }

    public static void logLong(String tLog) {
        // Halves recursively until each piece is at most 2000 characters: 5000 characters split
        // into 2500 and 2500, then each into 1250 and 1250, giving four log calls.
        if (tLog.length() > 2000) {
            logLong(tLog.substring(0, tLog.length() / 2));
            logLong(tLog.substring(tLog.length() / 2));
        } else {
            AppLogger.INSTANCE.log(tLog);
        }
    }
}
