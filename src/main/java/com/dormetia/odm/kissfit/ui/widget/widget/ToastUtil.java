/*
 * Shows a short toast through MainApplication's context, so callers pass only the text.
 */
package com.dormetia.odm.kissfit.ui.widget.widget;

import android.widget.Toast;

import com.dormetia.odm.kissfit.MainApplication;

/**
 * 短提示
 */
public class ToastUtil {

    public static void showToast(String text) {
        Toast.makeText(MainApplication.mContext, text, Toast.LENGTH_SHORT).show();
    }
}
