package com.tellaza.push.saas.entity;

/**
 * A pushed IoT message: its type, device, time text, skip url, content, error pages and alarm id
 * (all on the base bean).
 */
public class UniIotPushMessageInfo extends UniMessageInfo {
}
