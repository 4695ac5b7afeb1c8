package com.lc.lib.rn.dispatch.protocol.param;

import java.io.Serializable;

/**
 * Action parameter, read from the action url's query: an event to send to the RN pages.
 */
public class NoticeReactNativeParam implements Serializable {

    /** the event name JS listens for */
    public String eventType;
    /** the event's data, as text */
    public String data;
}
