// Stand-in for the scale SDK's device bean (the SDK itself can't be had).
package com.yunmai.blesdk.core;

/**
 * The device a response comes from, and the packet it sent as a hex string ("" when the response
 * carries none).
 */
public class BleDeviceBean {
    private final String bleName;
    private final String bleAddr;
    private final int smartType;
    private final String result;

    public BleDeviceBean(String bleName, String bleAddr, int smartType, String result) {
        this.bleName = bleName;
        this.bleAddr = bleAddr;
        this.smartType = smartType;
        this.result = result;
    }

    public String getBleName() {
        return bleName;
    }

    public String getBleAddr() {
        return bleAddr;
    }

    /**
     * 1 for a body scale; other kinds of device use other values.
     */
    public int getSmartType() {
        return smartType;
    }

    public String getResult() {
        return result;
    }
}
