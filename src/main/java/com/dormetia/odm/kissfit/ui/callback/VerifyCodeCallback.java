/*
 * Three outcomes: a general success, a verify-code success, or an error code with a reason.
 */
package com.dormetia.odm.kissfit.ui.callback;

public interface VerifyCodeCallback {
    void onSuccess();

    void onVerifyCodeSuccess();

    void onError(int errorCode, String reason);
}
