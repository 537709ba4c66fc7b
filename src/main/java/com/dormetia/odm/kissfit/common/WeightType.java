/*
 * AsyncDatabaseExecutor.notifyCreate picks one from the class of the created rows.
 */
package com.dormetia.odm.kissfit.common;

/**
 * Which kind of stored data a ChangeListener is told about.
 */
public enum WeightType {
    WEIGHT_INFO,
    WEIGHT_CHART,
    OTHER
}
