/*
 * Declares the account operations of sending an email verification code, checking it, registering
 * and changing a password, each reporting its outcome to a VerifyCodeCallback.
 */
package com.dormetia.odm.kissfit.ui.account;

import com.dormetia.odm.kissfit.ui.callback.VerifyCodeCallback;

public interface AccountContract {

    // 发送邮箱验证码
    void verifyCodeEmail(String email, int type, final VerifyCodeCallback callback);

    void checkVerificationCode(String email, String code, final VerifyCodeCallback callback);

    void register(String email, String pwd, final VerifyCodeCallback callback);

    void updatePwd(String email, String code, String newPwd, final VerifyCodeCallback callback);
}
