/*
 * Holds a power report for a channel: three level readings as strings, a power type and a report
 * time. The has* checks treat an empty value or "-1" as missing, and getDefaultElectric and
 * getMinElectric pick one present reading in opposite orders and parse it as an int. The is*
 * checks classify the type against the constants.
 */
package com.tellaza.pad.message.data.device;

import android.text.TextUtils;

import com.lc.btl.lf.bean.DataInfo;

public class DeviceEletricInfo extends DataInfo {
    public static final String BATTERY_ADAPTER = "batteryAdapter";
    public static final String ADAPTER = "adapter";
    public static final String BATTTERY = "battery";
    public static final String SOLAR_CHARGED = "solarConnected";
    public static final String SOLAR_CHARGING = "solarCharging";
    private int channelId;
    private String electric;
    private String alkElec;
    private String litElec;
    private String type; // 区别电池或者电源
    private String reportTime;

    public String getAlkElec() {
        return alkElec;
    }

    public int getChannelId() {
        return channelId;
    }

    /**
     * Tries electric, then alkElec, then litElec, and returns the first present one; e.g. electric
     * "-1" and alkElec "80" give 80. A present value that does not parse as an int ends the search
     * and yields 0, as does having no reading at all.
     */
    public int getDefaultElectric() {
        try {
            if (hasElectric()) {
                return Integer.parseInt(electric);
            }
            if (hasAlkElec()) {
                return Integer.parseInt(alkElec);
            }
            if (hasLitElec()) {
                return Integer.parseInt(litElec);
            }
        } catch (Exception ignored) {
        }
        return 0;
    }

    public String getElectric() {
        return electric;
    }

    public String getLitElec() {
        return litElec;
    }

    /**
     * Uses the reverse order: litElec, then alkElec, then electric; returns -1 when none is
     * present or the chosen value does not parse, e.g. litElec "20" and electric "90" give 20.
     */
    public int getMinElectric() {
        if (!hasElectric() && !hasAlkElec() && !hasLitElec()) {
            return -1;
        }
        try {
            if (hasLitElec()) {
                return Integer.parseInt(litElec);
            }
            if (hasAlkElec()) {
                return Integer.parseInt(alkElec);
            }
            if (hasElectric()) {
                return Integer.parseInt(electric);
            }
        } catch (Exception ignored) {
        }
        return -1;
    }

    public String getReportTime() {
        return reportTime;
    }

    public String getType() {
        return type;
    }

    public boolean hasAlkElec() {
        return !TextUtils.isEmpty(alkElec) && !"-1".equals(alkElec);
    }

    public boolean hasElectric() {
        return !TextUtils.isEmpty(electric) && !"-1".equals(electric);
    }

    public boolean hasLitElec() {
        return !TextUtils.isEmpty(litElec) && !"-1".equals(litElec);
    }

    public boolean isAdapter() {
        return ADAPTER.equals(this.type);
    }

    public boolean isBattery() {
        // A null or empty type also counts as battery.
        return TextUtils.isEmpty(this.type) || BATTTERY.equals(this.type);
    }

    public boolean isBatteryAdapter() {
        return BATTERY_ADAPTER.equals(this.type);
    }

    public void setAlkElec(String alkElec) {
        this.alkElec = alkElec;
    }

    public void setChannelId(int channelId) {
        this.channelId = channelId;
    }

    public void setElectric(String electric) {
        this.electric = electric;
    }

    public void setLitElec(String litElec) {
        this.litElec = litElec;
    }

    public void setReportTime(String reportTime) {
        this.reportTime = reportTime;
    }

    public void setType(String type) {
        this.type = type;
    }
}
