/*
 * Lets a caller show and hide progress, and request the follow-up onIntent action.
 */
package com.dormetia.odm.kissfit.ui.view;

public interface LoadingIndicatorView {
    void onShowProgress();

    void onHideProgress();

    void onIntent();
}
