/*
 * Inflates a confirmation layout with a title, icon, divider, message and two buttons, and finds
 * their views once in the constructor, so the setters work before or after show. Either button
 * closes the dialog and then tells the listener whether OK was pressed, together with the object
 * passed to setReturnObj. That object lets one listener tell apart which item a given dialog was
 * about.
 */
package com.dormetia.odm.kissfit.ui.widget.widget.dialog;

import android.app.Dialog;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.dormetia.qingling.R;

/**
 * 确认对话框：标题、图标、分割线、提示文字，取消/确定两个按钮。
 * 按钮关闭对话框，并把结果和setReturnObj设置的对象交给监听器。
 */
public class ConfirmDialog extends Dialog implements View.OnClickListener {

    private TextView topText;
    private ImageView iconView;
    private View lineView;
    private TextView contentText;
    private TextView okText;
    private TextView cancelText;

    /**
     * Null unless setReturnObj is called, and then passed to the listener as null.
     */
    private Object returnObj = null;
    private OnBtnClickResultListener onBtnClickResultListener = null;

    public ConfirmDialog(Context context) {
        super(context, R.style.dialog);
        View layout = LayoutInflater.from(context).inflate(R.layout.dialog_confirm, null);
        setContentView(layout);
        topText = layout.findViewById(R.id.confirm_dialog_top_tv);
        iconView = layout.findViewById(R.id.confirm_dialog_iv);
        lineView = layout.findViewById(R.id.confirm_dialog_line);
        contentText = layout.findViewById(R.id.confirm_dialog_tv);
        okText = layout.findViewById(R.id.confirm_dialog_ok_tv);
        cancelText = layout.findViewById(R.id.confirm_dialog_cancel_tv);
        okText.setOnClickListener(this);
        cancelText.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        // Closed first, so the listener always runs with the dialog already gone.
        dismiss();
        if (onBtnClickResultListener != null) {
            // Any clicked view other than okText counts as cancel.
            onBtnClickResultListener.onNotarize(v == okText, returnObj);
        }
    }

    public void setTopText(String text) {
        topText.setText(text);
    }

    public void setTv(String text) {
        contentText.setText(text);
    }

    public void setOkTv(String text) {
        okText.setText(text);
    }

    public void setIvShowing(boolean showing) {
        iconView.setVisibility(showing ? View.VISIBLE : View.GONE);
    }

    public void setLineShowing(boolean showing) {
        lineView.setVisibility(showing ? View.VISIBLE : View.GONE);
    }

    /**
     * Handed back unchanged with the answer, e.g. the list position a deletion is about.
     */
    public void setReturnObj(Object returnObj) {
        this.returnObj = returnObj;
    }

    public void setOnBtnClickResultListener(OnBtnClickResultListener listener) {
        this.onBtnClickResultListener = listener;
    }

    public interface OnBtnClickResultListener {
        /**
         * ok is true for the OK button, false for cancel.
         */
        void onNotarize(boolean ok, Object data);
    }
}
