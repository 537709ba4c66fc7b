package com.dormetia.odm.kissfit.common.event;

/**
 * A new weighing was stored.
 */
public class WeightSavedEvent {
}
