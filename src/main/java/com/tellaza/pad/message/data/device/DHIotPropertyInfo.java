/*
 * Holds five plain strings for one property entry (property, value, content, icon and area) with
 * getters and setters and no parsing or checks. DHIot keeps an ArrayList of these in its homepage
 * field, which ORMLite stores serialized.
 */
package com.tellaza.pad.message.data.device;

import com.lc.btl.lf.bean.DataInfo;

public class DHIotPropertyInfo extends DataInfo {
    /**
     * Values stay exactly as given; a number in propertyValue is not parsed here.
     */
    private String propertyValue;
    private String propertyContent;
    private String property;
    private String propertyIcon;
    private String propertyArea;

    public String getProperty() {
        return property;
    }

    public String getPropertyArea() {
        return propertyArea;
    }

    public String getPropertyContent() {
        return propertyContent;
    }

    public String getPropertyIcon() {
        return propertyIcon;
    }

    public String getPropertyValue() {
        return propertyValue;
    }

    public void setProperty(String property) {
        this.property = property;
    }

    public void setPropertyArea(String propertyArea) {
        this.propertyArea = propertyArea;
    }

    public void setPropertyContent(String propertyContent) {
        this.propertyContent = propertyContent;
    }

    public void setPropertyIcon(String propertyIcon) {
        this.propertyIcon = propertyIcon;
    }

    public void setPropertyValue(String propertyValue) {
        this.propertyValue = propertyValue;
    }
}
