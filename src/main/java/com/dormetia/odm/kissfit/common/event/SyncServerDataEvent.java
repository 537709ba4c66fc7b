package com.dormetia.odm.kissfit.common.event;

/**
 * Server data reached the local database; screens reload what they show.
 */
public class SyncServerDataEvent {
}
