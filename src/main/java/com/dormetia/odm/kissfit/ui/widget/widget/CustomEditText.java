/*
 * An EditText subclass that adds no behaviour of its own; its three constructors pass straight
 * through, so it can be built in code or inflated from XML with or without a default style
 * attribute.
 */
package com.dormetia.odm.kissfit.ui.widget.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.EditText;

/**
 * 输入框，CustomInputLayout和找回密码页使用
 */
public class CustomEditText extends EditText {

    public CustomEditText(Context context) {
        super(context);
    }

    public CustomEditText(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public CustomEditText(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }
}
