/*
 * Maps a record to a short type code and, from that code, to the file names used to look up its
 * download. Cloud records give "C", or "T" for header-record events; device-local records give
 * "L"; the corridor variant turns these into "CCORRIDOR" and "LCORRIDOR". getLookupKeys builds
 * names from device fields for local records, and from the device id, type code and start time for
 * other records. A null record yields an empty code or an empty key array.
 */
package app.feature.download.util;

import app.media.RecordFileUtils;

import com.tellaza.pad.entity.RecordInfo;

public class RecordTypeCodes {

    public static String getTypeCode(RecordInfo info) {
        if (info == null) {
            return "";
        }
        if (RecordInfo.RecordType.PublicCloud == info.getType()) {
            if (info.getEventType() == RecordInfo.RecordEventType.CloudHeaderRecord) {
                return "T";
            }
            return "C";
        }
        if (RecordInfo.RecordType.DeviceLocal == info.getType()) {
            return "L";
        }
        // Any type other than PublicCloud and DeviceLocal falls back to the cloud code.
        return "C";
    }

    public static String getTypeCodeWithCorridor(RecordInfo info, boolean isCorridor) {
        if (info == null) {
            return "";
        }
        if (RecordInfo.RecordType.PublicCloud == info.getType()) {
            // In corridor mode a cloud record always gets "CCORRIDOR", even for a header-record
            // event that would otherwise give "T".
            if (isCorridor) {
                return "CCORRIDOR";
            }
            if (info.getEventType() == RecordInfo.RecordEventType.CloudHeaderRecord) {
                return "T";
            }
            return "C";
        }
        if (RecordInfo.RecordType.DeviceLocal == info.getType()) {
            return isCorridor ? "LCORRIDOR" : "L";
        }
        return "C";
    }

    public static String[] getLookupKeys(RecordInfo info, boolean isCorridor) {
        if (info == null) {
            return new String[0];
        }
        if (info.getType() == RecordInfo.RecordType.DeviceLocal) {
            String deviceId = info.getDid();
            String channelId = String.valueOf(info.getCid());
            // Only a stream type of "main", in any letter case, maps to "1"; any other value,
            // including null, gives "0". A null event type counts as DeviceNormal and is passed as
            // that constant's ordinal.
            String streamType = "main".equalsIgnoreCase(info.getStreamType()) ? "1" : "0";
            String eventType = (info.getEventType() != null ? info.getEventType() : RecordInfo.RecordEventType.DeviceNormal).ordinal() + "";
            return RecordFileUtils.buildRecordFileNames(deviceId, channelId, streamType, eventType, info.getStartTime());
        }
        String typeCode = RecordTypeCodes.getTypeCodeWithCorridor(info, isCorridor);
        if (isCorridor) {
            // Corridor names get both codes; for a cloud header-record that means "CCORRIDOR"
            // together with the plain code "T".
            return RecordFileUtils.buildFileNames(info.getDid(), typeCode, RecordTypeCodes.getTypeCode(info), info.getStartTime());
        }
        return RecordFileUtils.buildFileNames(info.getDid(), typeCode, info.getStartTime());
    }
}
