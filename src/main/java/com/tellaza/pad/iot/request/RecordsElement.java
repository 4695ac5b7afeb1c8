package com.tellaza.pad.iot.request;

/**
 * One cloud record to delete: its id and the region it is stored in.
 */
public class RecordsElement {
    public String recordId;
    public String region;

    public RecordsElement(String recordId, String region) {
        this.recordId = recordId;
        this.region = region;
    }
}
