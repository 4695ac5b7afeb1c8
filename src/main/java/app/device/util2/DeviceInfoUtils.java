/*
 * Classifies a HomeDeviceInfo as multi-channel or base station, checks whether its ability list
 * holds a given string, and builds the name shown for a device or channel. getDisplayName relies
 * on isMultiChannel, and isMultiChannel treats every base station as multi-channel, so changing
 * either predicate changes the displayed names.
 */
package app.device.util2;

import android.text.TextUtils;

import com.lc.lib.entity.HomeDeviceInfo;
import com.tellaza.push.saas.entity.device.DHDevice;

public class DeviceInfoUtils {

    public static final String TAG = "LC_business_MobileCommon_" + DeviceInfoUtils.class.getSimpleName();

    /**
     * True when the catalog is NVR, DVR or HCVR, when the channel list or the channel count
     * exceeds one, or when the device is a base station; a null device gives false.
     */
    public static boolean isMultiChannel(HomeDeviceInfo homeDeviceInfo) {
        return homeDeviceInfo != null &&
                (
                        DHDevice.DeviceCatalog.NVR.name().equals(homeDeviceInfo.getCatalog()) ||
                                DHDevice.DeviceCatalog.DVR.name().equals(homeDeviceInfo.getCatalog()) ||
                                DHDevice.DeviceCatalog.HCVR.name().equals(homeDeviceInfo.getCatalog()) ||
                                (homeDeviceInfo.getChannelList() != null && homeDeviceInfo.getChannelList().size() > 1) ||
                                homeDeviceInfo.getChannelNum() > 1 ||
                                isBaseStation(homeDeviceInfo)
                );
    }

    public static boolean isBaseStation(HomeDeviceInfo homeDeviceInfo) {
        return homeDeviceInfo != null && (DHDevice.DeviceCatalog.TS.name().equals(homeDeviceInfo.getCatalog()) ||
                "Base Station".equalsIgnoreCase(homeDeviceInfo.getDeviceModelName()) ||
                "Base Station Pro".equalsIgnoreCase(homeDeviceInfo.getDeviceModelName()));
    }

    public static boolean hasAbility(HomeDeviceInfo mDeviceInfo, String abilityStr) {
        // mDeviceInfo must be non-null; a null or empty ability string gives false before the
        // ability list is read.
        return (!TextUtils.isEmpty(abilityStr) && mDeviceInfo.getAbilityArray().contains(abilityStr));
    }

    public static String getDisplayName(boolean hasDeviceName, HomeDeviceInfo deviceInfo, boolean hasChannelName, String channelName) {
        // An explicit channel name wins outright, whatever hasDeviceName says.
        if(hasChannelName){
            return channelName;
        }

        // With a null device the channel name is returned unchanged.
        String sourName = channelName;
        if(deviceInfo != null){
            String tempDeviceName = deviceInfo.getName();
            // Example: device "Hall" with NVR catalog and channel "Cam1" gives "Hall-Cam1" when
            // hasDeviceName is set, else "Cam1"; a single-channel device keeps "Hall".
            if(isMultiChannel(deviceInfo)){
                if(hasDeviceName){
                    tempDeviceName = deviceInfo.getName()+"-"+channelName;
                }else {
                    tempDeviceName = channelName;
                }
            }
            sourName = tempDeviceName;
        }
        return sourName;
    }
}
