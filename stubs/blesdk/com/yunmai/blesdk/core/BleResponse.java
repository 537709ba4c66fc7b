// Stand-in for the scale SDK's response (the SDK itself can't be had).
package com.yunmai.blesdk.core;

public class BleResponse {
    public enum BleResponseCode {
        BLEON, BLEOFF, STARTSCAN, CONNECTING, CONNECTED, SUCCESS, DISCONNECT, FAIL
    }

    private final BleResponseCode code;
    private final BleDeviceBean bean;

    public BleResponse(BleResponseCode code, BleDeviceBean bean) {
        this.code = code;
        this.bean = bean;
    }

    public BleResponseCode getCode() {
        return code;
    }

    /**
     * Null for responses that come from no device (BLEON, BLEOFF, STARTSCAN, CONNECTING, a failed
     * scan).
     */
    public BleDeviceBean getBean() {
        return bean;
    }
}
