package com.dormetia.odm.kissfit.common.event;

/**
 * The current user's weight unit changed.
 */
public class UnitChangeEvent {
}
