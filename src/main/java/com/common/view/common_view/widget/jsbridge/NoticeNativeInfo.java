package com.common.view.common_view.widget.jsbridge;

/**
 * A notice a web page sends to the app: an action name and its parameter text.
 */
public final class NoticeNativeInfo {

    private final String action;
    private final String param;

    private NoticeNativeInfo(String action, String param) {
        this.action = action;
        this.param = param;
    }

    public static NoticeNativeInfo of(String action, String param) {
        return new NoticeNativeInfo(action, param);
    }

    public String getAction() {
        return action;
    }

    public String getParam() {
        return param;
    }
}
