/*
 * Pairs a request with a string key as a debug log entry; NetworkLogger passes the response URL as
 * the key.
 */
package app.telberen.message;

import app.debug.model.LogEntry;

import com.telberen.client.TelberenRequest;

public class RequestInfo implements LogEntry {
    public TelberenRequest request;
    public String key;

    public RequestInfo(TelberenRequest request, String key) {
        this.request = request;
        this.key = key;
    }

    public static LogEntry create(TelberenRequest request, String key) {
        return new RequestInfo(request, key);
    }
}
