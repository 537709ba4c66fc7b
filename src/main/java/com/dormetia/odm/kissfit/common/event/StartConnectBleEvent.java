package com.dormetia.odm.kissfit.common.event;

/**
 * Asks the home screen to start connecting to the scale.
 */
public class StartConnectBleEvent {
}
