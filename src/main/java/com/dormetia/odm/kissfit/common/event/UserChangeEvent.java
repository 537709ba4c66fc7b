package com.dormetia.odm.kissfit.common.event;

/**
 * A user was added, edited or removed.
 */
public class UserChangeEvent {
}
