package com.tellaza.pad.iot.request;

/**
 * Input of the device's VerifyPassword service: the device account and its (encrypted) password.
 */
public class IOTVerifyPasswordRequest {
    public String account;
    public String password;

    public IOTVerifyPasswordRequest(String account, String password) {
        this.account = account;
        this.password = password;
    }
}
