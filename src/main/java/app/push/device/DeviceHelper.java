/*
 * Static helpers for device identity. Two methods join an id, a middle value and an app id into a
 * "$"-separated uuid and log it. parseDeviceType maps a model string to a DHDevice.DeviceType
 * through one ordered chain of substring, prefix, suffix and exact-match tests. The first test
 * that matches decides, so the order of the tests sets the result for models that match several
 * rules.
 */
package app.push.device;

import android.text.TextUtils;

import app.fileutil.Logger;

import com.tellaza.push.saas.entity.device.DHDevice;

@SuppressWarnings("all")
public class DeviceHelper {

    /**
     * 按序号拼接设备或通道的 uuid
     * */
    public static String buildUuidByIndex(String deviceIdOrSerialId, String appId, int retainedInfo){
        // For example, device "ABC", index 2 and app "x" give "ABC$2$x"; the app id comes last
        // even though it is the second parameter.
        String uuId = deviceIdOrSerialId + "$" + retainedInfo + "$" + appId;
        Logger.log("TAG", "uuid : " + uuId);
        return uuId;
    }

    /**
     * Same layout as buildUuidByIndex with a text middle part; a null argument appears as "null",
     * as Java string concatenation writes it.
     */
    public static String buildUuidByValue(String deviceIdOrSerialId, String appId, String retainedInfo){
        String uuId = deviceIdOrSerialId + "$" + retainedInfo + "$" + appId;
        Logger.log("TAG", "uuid : " + uuId);
        return uuId;
    }

    /**
     *
     * 根据设备型号解析设备类型
     * */
    public static DHDevice.DeviceType parseDeviceType(String deviceModel) {
        // A null, empty or unmatched model returns UNKNOWN.
        DHDevice.DeviceType deviceType = DHDevice.DeviceType.UNKNOWN;
        if (deviceModel != null && !TextUtils.isEmpty(deviceModel)) {
            // Any model containing "IPC" is at least IPC. Inside this branch, "C15-T" is tested
            // before "TC15", and "IPC-HFW2" gives IPC_HFW. IPC models containing "TC3" or "TK3"
            // reach those types only through the inner tests, because the outer chain is skipped
            // once "IPC" matches.
            if (deviceModel.contains("IPC")) {
                deviceType = DHDevice.DeviceType.IPC;
                if (deviceModel.contains("C15-T")) {
                    deviceType = DHDevice.DeviceType.IPC_TK3;
                } else if (deviceModel.contains("TC15")) {
                    deviceType = DHDevice.DeviceType.IPC_TC3;
                } else if (deviceModel.contains("KW12")) {
                    deviceType = DHDevice.DeviceType.IPC_KW12W;
                } else if (deviceModel.contains("HFW")) {
                    deviceType = DHDevice.DeviceType.IPC_HFW;
                } else if (deviceModel.contains("HDW")) {
                    deviceType = DHDevice.DeviceType.IPC_HDW;
                } else if (deviceModel.contains("TC3")) {
                    deviceType = DHDevice.DeviceType.IPC_TC3;
                } else if (deviceModel.contains("TK3")) {
                    deviceType = DHDevice.DeviceType.IPC_TK3;
                }
            } else if (deviceModel.contains("TC3")) {
                deviceType = DHDevice.DeviceType.IPC_TC3;
            } else if (deviceModel.contains("TK3")) {
                deviceType = DHDevice.DeviceType.IPC_TK3;
            } else if (deviceModel.endsWith("CK1")) {
                deviceType = DHDevice.DeviceType.IPC_KW12W;
            } else if (deviceModel.endsWith("CQ1")) {
                deviceType = DHDevice.DeviceType.IPC_HFW;
            } else if (deviceModel.endsWith("CH1")) {
                deviceType = DHDevice.DeviceType.IPC_HDW;
            } else if (deviceModel.contains("DVR")) {
                deviceType = DHDevice.DeviceType.DVR;
            } else if (deviceModel.contains("NVR")) {
                deviceType = DHDevice.DeviceType.NVR;
            } else if (deviceModel.equals("G10")) {
                deviceType = DHDevice.DeviceType.BOX;
            } else if (deviceModel.contains("G1")) {
                deviceType = DHDevice.DeviceType.G1;
            } else if (deviceModel.equals("CE-A-TK1")) {
                deviceType = DHDevice.DeviceType.IPC_TK1;
            } else if (deviceModel.startsWith("CE-C")) {
                deviceType = DHDevice.DeviceType.IPC_TC1;
            } else if (deviceModel.endsWith("TP1")) {
                deviceType = DHDevice.DeviceType.IPDOME;
            } else if (deviceModel.contains("IHG")) {
                deviceType = DHDevice.DeviceType.BOX;
            } else if (deviceModel.equals("PIR")) {
                deviceType = DHDevice.DeviceType.INFRARED_SENSOR;
            } else if (deviceModel.equals("IS")) {
                deviceType = DHDevice.DeviceType.JACK;
            } else if (deviceModel.equals("MV")) {
                deviceType = DHDevice.DeviceType.MOVE_SENSOR;
            } else if (deviceModel.equals("CameraAlarm")) {
                deviceType = DHDevice.DeviceType.CameraAlarm;
            } else if (deviceModel.equals("NVR")) {
                deviceType = DHDevice.DeviceType.NVR;
            } else if (deviceModel.equals("DVR")) {
                deviceType = DHDevice.DeviceType.DVR;
            } else if (deviceModel.contains("HCVR")) {
                deviceType = DHDevice.DeviceType.HCVR;
            } else if ("WP2".equals(deviceModel)) {
                deviceType = DHDevice.DeviceType.WP2;
            } else if ("WP3".equals(deviceModel)) {
                deviceType = DHDevice.DeviceType.WP3;
            } else if ("WM1".equals(deviceModel)) {
                deviceType = DHDevice.DeviceType.WM1;
            } else if ("WD1".equals(deviceModel)) {
                deviceType = DHDevice.DeviceType.WD1;
            } else if ("WR1".equals(deviceModel)) {
                deviceType = DHDevice.DeviceType.WR1;
            } else if ("WE1".equals(deviceModel)) {
                deviceType = DHDevice.DeviceType.WE1;
            } else if (TextUtils.equals("CE-TC5S", deviceModel)) {
                deviceType = DHDevice.DeviceType.CE_TC5S;
            } else if (TextUtils.equals("K4S", deviceModel) || TextUtils.equals("K1", deviceModel) || TextUtils.equals("K6", deviceModel)) {
                deviceType = DHDevice.DeviceType.LOCK;
            } else if (TextUtils.equals("WL1", deviceModel)) {
                deviceType = DHDevice.DeviceType.WL1;
            } else if (TextUtils.equals("WS1", deviceModel)) {
                deviceType = DHDevice.DeviceType.WS1;
            } else if (TextUtils.equals("K5", deviceModel)) {
                deviceType = DHDevice.DeviceType.K5;
            } else if (TextUtils.equals("WT1", deviceModel)) {
                deviceType = DHDevice.DeviceType.WT1;
            } else if (TextUtils.equals("HY-SAM-1000-E1", deviceModel)) {
                deviceType = DHDevice.DeviceType.SAM1000;
            } else if (TextUtils.equals("HY-SA-K923-E1", deviceModel)) {
                deviceType = DHDevice.DeviceType.SAK923;
            } else if (TextUtils.equals("DH-HY-GAS-K9A-E1", deviceModel)) {
                deviceType = DHDevice.DeviceType.GASK9A;
            } else if (TextUtils.equals("TP7", deviceModel)) {
                deviceType = DHDevice.DeviceType.TP7;
            } else if ("WM2".equals(deviceModel)) {
                deviceType = DHDevice.DeviceType.WM2;
            } else if (TextUtils.equals("K8", deviceModel)) {
                deviceType = DHDevice.DeviceType.K8;
            }
        }
        return deviceType;
    }
}
