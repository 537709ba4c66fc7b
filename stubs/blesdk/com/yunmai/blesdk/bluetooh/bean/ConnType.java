// Stand-in for the scale SDK's connection type (the SDK itself can't be had).
package com.yunmai.blesdk.bluetooh.bean;

/**
 * The kind of device a connect looks for.
 */
public enum ConnType {
    BLESmartScale
}
