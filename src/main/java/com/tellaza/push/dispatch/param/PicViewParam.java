package com.tellaza.push.dispatch.param;

import com.tellaza.push.handler.iml.PushRedDotHandler;

/**
 * Parameters of an alarm picture view: the alarm fields of the url, with the content JSON.
 */
public class PicViewParam extends PushRedDotHandler.AlarmPushMessage {
}
