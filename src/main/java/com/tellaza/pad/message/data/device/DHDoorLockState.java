/*
 * Carries two public strings, an object type and a state, with no logic.
 */
package com.tellaza.pad.message.data.device;

import com.lc.btl.lf.bean.DataInfo;

public class DHDoorLockState extends DataInfo {
    public String objectType;
    public String state;
}
