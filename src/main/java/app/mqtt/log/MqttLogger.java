/*
 * Builds a text record of each MQTT request/response exchange and prints it through a tagged
 * logger in pieces of at most 2000 characters. The same exchange also goes to the debug tool's
 * HTTP log callback when one is available. logExchange drives the rest: formatRequest and
 * formatResponse build the text, format wraps String.format, and sink is looked up lazily and
 * cached.
 */
package app.mqtt.log;

import app.log.LogTag;
import app.util2.Logger;
import app.debug.DebugToolManager;
import app.debug.callback.ResultCallback;
import app.debug.service.HttpLogProvider;

import app.util2.JsonUtils;

import com.lc.lib.mqtt.bean.MQTTRequest;
import com.lc.lib.mqtt.bean.MQTTResponse;

public class MqttLogger {
    public static Logger logger = LogTag.of("Smb-mqtt");

    public static ResultCallback sink;

    /**
     * Halves recursively until each piece is 2000 characters or less: a 5000-character message
     * prints as four pieces of 1250, and exactly 2000 prints whole.
     */
    public static void logLong(String message) {
        //保护日志，不一次性日志打印太长
        if (message.length() > 2000) {
            logLong(message.substring(0, message.length() / 2));
            logLong(message.substring(message.length() / 2));
        } else {
            logger.print(message);
        }
    }

    public static void logExchange(MQTTRequest request, MQTTResponse response, long timeStart, long timeEnd, long timeSslInitCost) {
        // The tCost field is always logged as 0.
        logLong(formatRequest(request) +
                formatResponse(response) +
                format("UserTime=%s  sslCost=%s   tCost=%s ",
                        timeEnd - timeStart,
                        timeSslInitCost,
                        0));

        // sink is fetched only while it is null; if no log service exists yet, the lookup repeats
        // on the next exchange.
        if (sink == null) {
            HttpLogProvider logService = DebugToolManager.getInstance().getHttpLogService();
            if (logService != null) {
                sink = logService.getResultCallback();
            }
        }

        if (sink != null) {
            sink.onResult(RequestLogEntry.create(request, ""), ResponseLogEntry.create(response, timeStart, timeEnd, timeSslInitCost));
        }
    }

    public static String formatRequest(MQTTRequest request) {
        StringBuilder sb = new StringBuilder();
        if (request == null) {
            return sb.toString();
        }
        // The Url field stays empty, and the api name follows it directly.
        sb.append("Request   Url=").append("");
        sb.append(request.getApi()).append("\n")
                .append("\t\t\tParams= ").append(JsonUtils.toJson(request.getParams())).append("\n");
        return sb.toString();
    }

    public static String formatResponse(MQTTResponse response) {
        StringBuilder sb = new StringBuilder();
        if (response == null) {
            return sb.toString();
        }
        // Falls back to the raw source text when the parsed body is null.
        sb.append(format("\t\t\tResponse    code=%s   desc=%s \n", "" + response.apiCode, "" + response.desc))
                .append(format("\t\t\tResultType(class %s)", response.getClass().getCanonicalName())).append("\n")
                .append("\t\t\t").append(response.getBody() == null ? response.source : response.getBody()).append("\n\t\t\t");
        return sb.toString();
    }

    /**
     * Returns the pattern unformatted if String.format throws, for example a pattern with two %s
     * and only one argument.
     */
    public static String format(String expect, Object... args) {
        String result;
        try {
            result = String.format(expect, args);
        } catch (Exception e) {
            e.printStackTrace();
            result = expect;
        }
        return result;
    }
}
