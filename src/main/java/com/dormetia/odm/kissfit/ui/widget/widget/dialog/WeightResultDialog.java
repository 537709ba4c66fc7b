/*
 * Builds a dialog that asks a question and shows a round avatar and a name above two buttons. The
 * avatar comes from either an image address or a drawable resource through the two setIv
 * overloads. Either button closes the dialog and then tells the listener whether OK was pressed.
 */
package com.dormetia.odm.kissfit.ui.widget.widget.dialog;

import android.app.Dialog;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.dormetia.odm.kissfit.ui.widget.widget.YunmaiDraweeView;
import com.dormetia.qingling.R;

/**
 * 称重结果确认对话框：问题文字、用户头像和名字，取消/确定两个按钮。
 * 按钮关闭对话框并把结果交给监听器。
 */
public class WeightResultDialog extends Dialog implements View.OnClickListener {

    private TextView topText;
    private YunmaiDraweeView avatarView;
    private TextView nameText;
    private TextView okText;
    private TextView cancelText;

    private OnNotarizeListener onNotarizeListener = null;

    public WeightResultDialog(Context context) {
        super(context, R.style.dialog);
        View layout = LayoutInflater.from(context).inflate(R.layout.dialog_weight_result, null);
        setContentView(layout);
        topText = layout.findViewById(R.id.weight_result_top_tv);
        avatarView = layout.findViewById(R.id.weight_result_iv);
        nameText = layout.findViewById(R.id.weight_result_tv);
        okText = layout.findViewById(R.id.weight_result_ok_tv);
        cancelText = layout.findViewById(R.id.weight_result_cancel_tv);
        // Set once here, before any setIv call, so every avatar shown later uses the circle
        // setting.
        avatarView.setIsCircle(true);
        okText.setOnClickListener(this);
        cancelText.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        // Closed before the listener runs, as in ConfirmDialog.
        dismiss();
        if (onNotarizeListener != null) {
            // This dialog carries no object of its own.
            onNotarizeListener.onNotarize(v == okText, null);
        }
    }

    //头像地址
    public void setIv(String url) {
        avatarView.displayImage(url);
    }

    //头像资源
    public void setIv(int resId) {
        avatarView.displayImage(resId);
    }

    /**
     * Takes a CharSequence, so styled text can be shown as well as plain strings.
     */
    public void setTopText(CharSequence text) {
        topText.setText(text);
    }

    public void setTv(String text) {
        nameText.setText(text);
    }

    /**
     * Named like ConfirmDialog's setter, but it takes this class's own OnNotarizeListener, whose
     * data argument is always null here.
     */
    public void setOnBtnClickResultListener(OnNotarizeListener listener) {
        this.onNotarizeListener = listener;
    }

    public interface OnNotarizeListener {
        /**
         * ok is true for the OK button, false for cancel.
         */
        void onNotarize(boolean ok, Object data);
    }
}
