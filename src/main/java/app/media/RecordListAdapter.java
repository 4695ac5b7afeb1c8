/*
 * Turns a list of cloud RecordInfo entries into rows for a grouped list, and formats times and
 * durations for display. convertRecords walks the records in order and emits an hour row (view
 * type 2) each time the hour label changes, plus a record row (view type 1) for each record. A
 * record is marked downloaded when a local .mp4 with the same extra name part exists. Times use
 * the default time zone.
 */
package app.media;

import app.fileutil.Logger;

import com.tellaza.pad.entity.RecordInfo;
import com.tellaza.pad.playback.bean.ClouldRecordNewInfo;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.Locale;

public class RecordListAdapter {

    public static final String TAG = "LC_business_MessagePlaymodule_" + RecordListAdapter.class.getSimpleName();

    // 将录像记录转换成按小时分组的云录像列表数据
    public static List<ClouldRecordNewInfo> convertRecords(List<RecordInfo> clouldRecordInfo) {
        List<ClouldRecordNewInfo> clouldRecords = new ArrayList<ClouldRecordNewInfo>();

        // The list must be non-empty, or get(0) throws. The first record's hour opens the first
        // group.
        ClouldRecordNewInfo clouldRecordNewInfo = new ClouldRecordNewInfo();
        RecordInfo record = clouldRecordInfo.get(0);
        clouldRecordNewInfo.setViewType(2);
        String temp = formatHourMinute(record.getStartTime());
        clouldRecordNewInfo.setTimeScope(temp);
        clouldRecords.add(clouldRecordNewInfo);

        Logger.debug(TAG, "adapterToUIBean ,temp == " + temp);
        // Local extra parts are read once for the whole loop.
        ArrayList<String> collection = RecordFileUtils.listRecordFiles(RecordFileUtils.getRecordDir(), ".mp4");
        // Records share a group only when consecutive entries have the same hour, so input is
        // expected in time order. E.g. starts at 10:05, 10:40 and 11:10 give the rows 10:00, item,
        // item, 11:00, item.
        for (int i = 0; i < clouldRecordInfo.size(); ++i) {
            record = clouldRecordInfo.get(i);
            String strBuf = formatHourMinute(record.getStartTime());
            ClouldRecordNewInfo info = new ClouldRecordNewInfo();
            // Same label as the current group, so only a record row is added.
            if (strBuf.equalsIgnoreCase(temp)) {
                info.setViewType(1);
                info.setTimeScope(strBuf);

                // 开始时间
                info.setStartTime(record.getStartTime());
                // 结束时间
                info.setEndTime(record.getEndTime());
                // 图片地址
                info.setImgUrl(record.getBackgroudThumbUrl());

                // 录像类型
                info.setRecordType(record.getType());
                // 设备序列号
                info.setDeviceSnCode(record.getDid());
                info.setId(record.getId());
                info.setChoosed(false);
                info.setRecordInfo(record);
                String did = info.getRecordInfo().getDid();
                String suffix = "T";
                // Suffix T is used only for CloudHeaderRecord events, and C otherwise.
                if (RecordInfo.RecordEventType.CloudHeaderRecord != info.getRecordInfo().getEventType()) {
                    suffix = "C";
                }
                // Rebuilds the name a download of this record would get. Its extra part is the
                // suffix, year code and start MMddHHmmss, with no creation timestamp, so it can
                // match a saved file. This call also creates the record directories.
                String[] fileNames = RecordFileUtils.buildFileNames(did, suffix, info.getRecordInfo().getStartTime());
                String remoteRecord = RecordFileUtils.extractExtraFromPath(fileNames[0]);
                if (collection != null && collection.contains(remoteRecord)) {
                    info.setmIsPublicRecordDownLoaded(true);
                }
                clouldRecords.add(info);
            } else {
                // New hour: a type-2 row with the label goes in first, then the record row, and
                // the label becomes the current group.
                info.setViewType(2);
                info.setTimeScope(strBuf);
                clouldRecords.add(info);

                ClouldRecordNewInfo infoNew = new ClouldRecordNewInfo();
                infoNew.setViewType(1);
                infoNew.setTimeScope(strBuf);

                // 开始时间
                infoNew.setStartTime(record.getStartTime());
                // 结束时间
                infoNew.setEndTime(record.getEndTime());
                // 图片地址
                infoNew.setImgUrl(record.getBackgroudThumbUrl());

                // 录像类型
                infoNew.setRecordType(record.getType());
                // 设备序列号
                infoNew.setDeviceSnCode(record.getDid());
                infoNew.setId(record.getId());
                infoNew.setChoosed(false);
                infoNew.setRecordInfo(record);
                String did = infoNew.getRecordInfo().getDid();
                String suffix = "T";
                if (RecordInfo.RecordEventType.CloudHeaderRecord != infoNew.getRecordInfo().getEventType()) {
                    suffix = "C";
                }
                String[] fileNames = RecordFileUtils.buildFileNames(did, suffix, infoNew.getRecordInfo().getStartTime());
                String remoteRecord = RecordFileUtils.extractExtraFromPath(fileNames[0]);
                if (collection != null && collection.contains(remoteRecord)) {
                    infoNew.setmIsPublicRecordDownLoaded(true);
                }
                clouldRecords.add(infoNew);
                temp = strBuf;
            }
        }
        return clouldRecords;
    }

    // 只显示时间的小时（分钟置零）
    public static String formatHourMinute(long timeStr) {
        Calendar c = Calendar.getInstance();
        c.setTimeInMillis(timeStr);
        c.set(Calendar.MINUTE, 0);
        c.set(Calendar.SECOND, 0);
        c.set(Calendar.MILLISECOND, 0);
        SimpleDateFormat format = new SimpleDateFormat("HH:mm", Locale.getDefault());
        return format.format(c.getTime());
    }

    public static String formatDuration(ClouldRecordNewInfo cloudRecordNewInfo) {
        if (null == cloudRecordNewInfo) {
            return "";
        }

        // Whole seconds between end and start, shown as minutes'seconds", e.g. 125000 ms gives
        // 2'05" and 42 s gives 0'42". A null info gives an empty string.
        long duration = (cloudRecordNewInfo.getEndTime()
                - cloudRecordNewInfo.getStartTime()) / 1000L;
        long min = duration / (long) 60;
        long second = duration % (long) 60;
        return min > 0 ? String.format(Locale.US, "%01d" + "'" + "%02d" + "\"", min, second) :
                String.format(Locale.US, "%01d" + "'" + "%02d" + "\"", 0, second);
    }

    public static String formatStartTime(ClouldRecordNewInfo cloudRecordNewInfo) {
        if (null == cloudRecordNewInfo) {
            return "";
        }

        // Start time as HH:mm:ss; a null info gives an empty string.
        Date startDate = new Date(cloudRecordNewInfo.getStartTime());
        SimpleDateFormat simpleDateFormat = new SimpleDateFormat("HH:mm:ss", Locale.getDefault());
        return simpleDateFormat.format(startDate);
    }
}
