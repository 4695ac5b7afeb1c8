/*
 * Maps a push message type to the name of the state update it should trigger, returning "" both
 * for a null type and for any type not listed below.
 */
package app.push.handler2;

/**
 * The state update a push message type asks for (see StateUpdatePushMessageHandler); "" for none.
 */
public final class StateMapper {

    private StateMapper() {
    }

    public static String mapState(String msgType) {
        if (msgType == null) {
            return "";
        }
        // Matching is exact and case-sensitive: "online" and "deviceShareCancel" both give
        // "refresh_device_list_event", while "Online" falls to the default and gives "".
        switch (msgType) {
            case "online":
            case "offline":
            case "bindDevice":
            case "unbindDevice":
            case "deviceShareCancel":
                return "refresh_device_list_event";
            case "unbindApply":
                return "apply_unbind_device_event";
            case "refreshDND":
                return "refresh_dnd";
            case "groupControl":
                return "group_control_event";
            case "modifyShareDeviceFunctions":
                return "refresh_device_event";
            case "event":
                return "iot_event";
            default:
                return "";
        }
    }
}
