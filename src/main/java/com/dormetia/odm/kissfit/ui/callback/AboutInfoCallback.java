/*
 * Delivers either a loaded AboutInfo or an integer error code to a listener.
 */
package com.dormetia.odm.kissfit.ui.callback;

import com.dormetia.odm.kissfit.logic.bean.AboutInfo;

public interface AboutInfoCallback {

    void aboutKissFitInfo(AboutInfo mAboutInfo);

    void onAboutKissFitError(int code);
}
