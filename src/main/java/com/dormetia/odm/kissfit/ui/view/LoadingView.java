/*
 * Same three calls as LoadingIndicatorView: show progress, hide progress and onIntent.
 */
package com.dormetia.odm.kissfit.ui.view;

public interface LoadingView {
    void onShowProgress();

    void onHideProgress();

    void onIntent();
}
