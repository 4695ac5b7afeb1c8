package com.tellaza.pad.playback.bean;

import com.tellaza.push.saas.entity.UniMessageInfo;

/**
 * An alarm message of a device channel.
 */
public class UniAlarmMessageInfo extends UniMessageInfo {
}
