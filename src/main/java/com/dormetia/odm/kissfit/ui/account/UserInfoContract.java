/*
 * Declares one call that hands the fetched user info to a NewUserInfoCallback.
 */
package com.dormetia.odm.kissfit.ui.account;

import com.dormetia.odm.kissfit.ui.callback.NewUserInfoCallback;

/**
 * Fetches the signed-in user's info from the cloud.
 */
public interface UserInfoContract {

    void getNewUserInfo(NewUserInfoCallback callback);
}
