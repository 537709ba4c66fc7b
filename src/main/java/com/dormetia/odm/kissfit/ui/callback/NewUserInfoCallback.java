/*
 * Declares one no-argument, no-result method that implementers supply as a notification hook.
 */
package com.dormetia.odm.kissfit.ui.callback;

public interface NewUserInfoCallback {
    void getNewUserInfo();
}
