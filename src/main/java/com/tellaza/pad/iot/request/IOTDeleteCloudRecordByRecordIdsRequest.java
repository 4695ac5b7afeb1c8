package com.tellaza.pad.iot.request;

import java.util.List;

/**
 * Input of the DeleteCloudRecordByRecordIds service: the records to delete and the record type.
 */
public class IOTDeleteCloudRecordByRecordIdsRequest {
    public List<RecordsElement> records;
    public int type;

    public IOTDeleteCloudRecordByRecordIdsRequest(List<RecordsElement> records, int type) {
        this.records = records;
        this.type = type;
    }
}
