package com.callevex.module.fragment.playback.plugin.sub_plugin.sub_presenter;

import java.util.List;

/**
 * The cloud's answer to a record query: the records of a channel in a period, or the days of a
 * month that hold records ("1" a day with records, "0" one without, from the 1st).
 */
public class RecordQueryData {
    public List<Item> records;
    public String days;

    public List<Item> getRecords() {
        return records;
    }

    public String getDays() {
        return days;
    }

    /** One record: its id (cloud) or file name (SD card), its period (epoch ms), size and kind. */
    public static class Item {
        public String recordId;
        public String fileName;
        public long beginTime;
        public long endTime;
        public long size;
        public String type;
        public String thumbUrl;
        public String region;
        public int encryptMode;
        public String cloudUrl;

        public String getCloudUrl() {
            return cloudUrl;
        }

        public String getRecordId() {
            return recordId;
        }

        public String getFileName() {
            return fileName;
        }

        public long getBeginTime() {
            return beginTime;
        }

        public long getEndTime() {
            return endTime;
        }

        public long getSize() {
            return size;
        }

        public String getType() {
            return type;
        }

        public String getThumbUrl() {
            return thumbUrl;
        }

        public String getRegion() {
            return region;
        }

        public int getEncryptMode() {
            return encryptMode;
        }
    }
}
