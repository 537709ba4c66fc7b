package com.dormetia.odm.kissfit.common.event;

/**
 * A download of daily weight charts from the server finished.
 */
public class WeightChartSyncEvent {
}
