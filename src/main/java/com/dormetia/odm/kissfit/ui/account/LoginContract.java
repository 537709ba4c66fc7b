/*
 * Declares the sign-in entry point that is called with the typed account name and password.
 */
package com.dormetia.odm.kissfit.ui.account;

import com.dormetia.odm.kissfit.ui.callback.StringCallback;

/**
 * Signs in with account name and password; the outcome goes to the StringCallback.
 */
public interface LoginContract {

    void login(String userName, String password, StringCallback callback);
}
