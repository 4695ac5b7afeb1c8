/*
 * Groups message constants; its only enum lists the kinds of message source.
 */
package com.tellaza.push.utils;

public class MessageConstant {

    public enum MsgSourceType {
        AP,
        DEVICE,
        SYSTEM
    }
}
