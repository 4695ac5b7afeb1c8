/*
 * Holds a process-wide static flag, false until it is set, and an action name for electric status
 * changes.
 */
package push.weakhandler;

public class DeviceElectricStatus {
    public static boolean electricStatus = false;
    public static String ELECTRIC_STATUS_ACTION = "device_electric_status_changed";
}
