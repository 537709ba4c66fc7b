/*
 * A display target that renders a supplied AboutInfo object on screen.
 */
package com.dormetia.odm.kissfit.ui.view;

import com.dormetia.odm.kissfit.logic.bean.AboutInfo;

public interface AboutKissFitView {
    void showAboutKissFitInfo(AboutInfo mAboutInfo);
}
