/*
 * Receives verification-flow results: code sent, password update failure, check outcome, countdown
 * ticks, a next-step flag and onIntent.
 */
package com.dormetia.odm.kissfit.ui.view;

public interface VerificationCodeView {
    void onSendCodeSuccess();

    void onUpdatePwdFail();

    void onCheckVerificationCodeComplete(boolean isSuccess);

    void onCountTime(int count, boolean isFinish, boolean isVerifying);

    void onNextView(int flag);

    void onIntent();
}
