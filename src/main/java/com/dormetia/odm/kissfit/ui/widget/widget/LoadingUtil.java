/*
 * Keeps one progress dialog in a static field. showLoading first dismisses any earlier dialog,
 * then shows a new one, so at most one is up at a time.
 */
package com.dormetia.odm.kissfit.ui.widget.widget;

import android.app.ProgressDialog;
import android.content.Context;

/**
 * 加载中提示框，同一时间只显示一个
 */
public class LoadingUtil {

    private static ProgressDialog loadingDialog = null;

    /**
     * The context must be an activity, since a dialog needs a window to attach to.
     */
    public static void showLoading(Context context) {
        hideLoading();
        loadingDialog = new ProgressDialog(context);
        // The back key does not close it; only hideLoading does.
        loadingDialog.setCancelable(false);
        loadingDialog.show();
    }

    public static void hideLoading() {
        if (loadingDialog != null) {
            if (loadingDialog.isShowing()) {
                loadingDialog.dismiss();
            }
            // Cleared whether or not it was showing, so a later call finds nothing left to
            // dismiss.
            loadingDialog = null;
        }
    }
}
