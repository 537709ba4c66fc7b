/*
 * Returns a loaded UserBase on success, or an integer error code on failure.
 */
package com.dormetia.odm.kissfit.ui.callback;

import com.dormetia.odm.kissfit.logic.bean.UserBase;

public interface UserBaseCallback {
    void onSuccess(UserBase info);

    void onError(int errorCode);
}
