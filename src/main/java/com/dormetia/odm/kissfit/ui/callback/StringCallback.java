/*
 * Carries a string result on success, or an error code with a message on failure.
 */
package com.dormetia.odm.kissfit.ui.callback;

public interface StringCallback {
    void onSuccess(String info);
    void onError(int errorCode, String err);
}
