/*
 * Holds an access point's door lock, power and signal readings as strings; unlike DHApLite, it is
 * not mapped to a table.
 */
package com.tellaza.pad.message.data.device;

import android.text.TextUtils;

import com.lc.btl.lf.bean.DataInfo;

public class DHApState extends DataInfo {

    private String doorlock;
    private String electric;
    private String sigIntensity;

    public String getDoorlock() {
        return doorlock;
    }

    public String getElectric() {
        return electric;
    }

    /**
     * Turns null or empty into "", unlike the other getters, which may return null.
     */
    public String getSigIntensity() {
        return TextUtils.isEmpty(sigIntensity) ? "" : sigIntensity;
    }

    public void setDoorlock(String doorlock) {
        this.doorlock = doorlock;
    }

    public void setElectric(String electric) {
        this.electric = electric;
    }

    public void setSigIntensity(String sigIntensity) {
        this.sigIntensity = sigIntensity;
    }
}
