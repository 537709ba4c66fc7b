package com.dormetia.odm.kissfit.ui.view;

/**
 * Callbacks for sending, checking and timing a verification code.
 */
public interface VerificationCodeView {
    void onSendCodeSuccess();

    void onUpdatePwdFail();

    void onCheckVerificationCodeComplete(boolean isSuccess);

    void onCountTime(int flag, boolean isClick, boolean isResend);

    void onNextView(int flag);

    void onIntent();
}
