/*
 * Holds a response with its start time, end time and SSL cost as a debug log entry, built by
 * NetworkLogger from the values it timed.
 */
package app.telberen.message;

import app.debug.model.LogEntryInfo;

import com.telberen.client.TelberenResponse;

public class ResponseInfo implements LogEntryInfo {
    public TelberenResponse response;
    public long startTime;
    public long endTime;
    public long sslCost;

    public ResponseInfo(TelberenResponse response, long startTime, long endTime, long sslCost) {
        this.response = response;
        this.startTime = startTime;
        this.endTime = endTime;
        this.sslCost = sslCost;
    }

    /**
     * The duration is not stored; it is endTime minus startTime.
     */
    public static LogEntryInfo create(TelberenResponse response, long startTime, long endTime, long sslCost) {
        return new ResponseInfo(response, startTime, endTime, sslCost);
    }
}
