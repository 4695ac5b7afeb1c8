package com.tellaza.push.utils;

/**
 * Constant order fixes ordinal() and values(): AP is 0, SYSTEM is 2.
 */
public enum MessageConstant$MsgSourceType {
    AP,
    DEVICE,
    SYSTEM
}
