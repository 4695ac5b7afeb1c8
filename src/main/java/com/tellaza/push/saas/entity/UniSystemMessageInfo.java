package com.tellaza.push.saas.entity;

/**
 * A system message of the cloud: title, content and the page it links to.
 */
public class UniSystemMessageInfo extends UniMessageInfo {

    public enum Type {
        System
    }

    private Type systemType;

    public void setType(Type type) {
        this.systemType = type;
    }
}
