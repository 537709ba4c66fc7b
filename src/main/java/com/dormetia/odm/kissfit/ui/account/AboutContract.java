/*
 * Declares the one call that fetches the about texts and reports them, or an error code, through
 * an AboutInfoCallback.
 */
package com.dormetia.odm.kissfit.ui.account;

import com.dormetia.odm.kissfit.ui.callback.AboutInfoCallback;

/**
 * Loads the about page text from the cloud.
 */
public interface AboutContract {

    void getAboutKissFitInfo(AboutInfoCallback callback);
}
