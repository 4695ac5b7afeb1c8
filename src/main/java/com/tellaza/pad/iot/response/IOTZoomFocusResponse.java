package com.tellaza.pad.iot.response;

/**
 * Answer of the zoom/focus services: the lens position the device reports.
 */
public class IOTZoomFocusResponse {
    public float zoom;
    public float focus;
}
