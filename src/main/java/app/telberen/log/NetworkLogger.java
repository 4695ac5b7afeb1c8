/*
 * Logs one network request and its response as text, splitting long text into chunks, and forwards
 * the same exchange to a debug result callback when the debug tooling provides one. report builds
 * the request description, the response description and a timing line, logs them as one string,
 * then passes request and response wrappers to the callback.
 */
package app.telberen.log;

import app.debug.DebugToolManager;
import app.debug.callback.ResultCallback;
import app.debug.service.HttpLogProvider;
import app.telberen.message.RequestInfo;
import app.telberen.message.ResponseInfo;
import app.log.LogTag;
import app.util2.Logger;

import com.telberen.client.TelberenRequest;
import com.telberen.client.TelberenResponse;

public class NetworkLogger {
    public static Logger logger = LogTag.of("Smb-network");
    /**
     * Looked up lazily; it stays null, and is looked up again on each report, until the debug tool
     * exposes an HTTP log service.
     */
    public static ResultCallback reporter = null;

    public static void report(TelberenRequest rpcRequest, TelberenResponse rpcResponse, String responseUrl, String appName, String sslProtocol, long start, long end, long sslCost) {
        if (reporter == null) {
            HttpLogProvider httpLogProvider = DebugToolManager.getInstance().getHttpLogService();
            if (null != httpLogProvider) {
                reporter = httpLogProvider.getResultCallback();
            }
        }

        String requestDesp = describeRequest(rpcRequest, responseUrl, appName, sslProtocol);
        String response = describeResponse(rpcResponse);
        // tCost is end minus start, so a start of 1000 and an end of 1250 give 250.
        String log1 = format("UserTime=%s  sslCost=%s   tCost=%s ", start, sslCost, end - start);
        logLong(requestDesp + response + log1);
        if (null != reporter) {
            reporter.onResult(RequestInfo.create(rpcRequest, responseUrl), ResponseInfo.create(rpcResponse, start, end, sslCost));
        }
    }

    public static String describeRequest(TelberenRequest request, String responseUrl, String appName, String sslProtocol) {
        String url;
        // The scheme depends on whether the text contains 443 anywhere: host:443 yields https, and
        // any other text yields http.
        if (responseUrl.contains("443")) {
            url = "https://" + responseUrl;
        } else {
            url = "http://" + responseUrl;
        }
        StringBuffer sb = new StringBuffer();
        // A null request yields an empty string.
        if (request == null) {
            return sb.toString();
        }
        sb.append("Request   Url=").append(url + request.getUri()).append("\n");
        sb.append("\t\t\tParams= ").append(request.getBody()).append("\n");
        return sb.toString();
    }

    public static String describeResponse(TelberenResponse response) {
        StringBuffer sb = new StringBuffer();
        if (response == null) {
            return sb.toString();
        }
        sb.append(format("\t\t\tResponse    code=%s   desc=%s \n", response.getCode(), response.getDesc()));
        sb.append(format("\t\t\tResultType(class %s)", response.getClass().getCanonicalName())).append("\n");
        String appendbody = "\t\t\t" + response.getBody();
        sb.append(appendbody).append("\n").append("\t\t\t");
        return sb.toString();
    }

    public static void logLong(String log1) {
        // Halves long text recursively until each piece is at most 2000 characters; 4500
        // characters become four pieces of 1125.
        if (log1.length() > 2000) {
            logLong(log1.substring(0, log1.length() / 2));
            logLong(log1.substring(log1.length() / 2));
        } else {
            logger.log(log1);
        }
    }

    public static String format(String format, Object... args) {
        String result = format;

        try {
            result = String.format(format, args);
        } catch (Exception e) {
            e.printStackTrace();
            return result;
        }
        return result;
    }
}
