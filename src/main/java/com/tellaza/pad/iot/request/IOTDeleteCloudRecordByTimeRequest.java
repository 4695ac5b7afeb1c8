package com.tellaza.pad.iot.request;

/**
 * Input of the DeleteCloudRecordByTime service: the period to delete and the record type.
 */
public class IOTDeleteCloudRecordByTimeRequest {
    public String beginTime;
    public String endTime;
    public int type;

    public IOTDeleteCloudRecordByTimeRequest(String beginTime, String endTime, int type) {
        this.beginTime = beginTime;
        this.endTime = endTime;
        this.type = type;
    }
}
