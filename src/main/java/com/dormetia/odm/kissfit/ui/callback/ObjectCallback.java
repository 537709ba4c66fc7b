/*
 * Reports an untyped result object on success, or an integer error code on failure.
 */
package com.dormetia.odm.kissfit.ui.callback;

public interface ObjectCallback {
    void onSuccess(Object info);
    void onError(int errorCode);
}
