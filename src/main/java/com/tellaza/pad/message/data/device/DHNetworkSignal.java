/*
 * Holds four strings (intensity, report time, signal strength and type) with getters and setters;
 * nothing is parsed, so a numeric strength or a time stays text until a caller converts it.
 */
package com.tellaza.pad.message.data.device;

import com.lc.btl.lf.bean.DataInfo;

public class DHNetworkSignal extends DataInfo {
    private String intensity;
    private String reportTime;
    private String sigStrength;
    private String type;

    public String getIntensity() {
        return intensity;
    }

    public String getReportTime() {
        return reportTime;
    }

    public String getSigStrength() {
        return sigStrength;
    }

    public String getType() {
        return type;
    }

    public void setIntensity(String intensity) {
        this.intensity = intensity;
    }

    public void setReportTime(String reportTime) {
        this.reportTime = reportTime;
    }

    public void setSigStrength(String sigStrength) {
        this.sigStrength = sigStrength;
    }

    public void setType(String type) {
        this.type = type;
    }
}
