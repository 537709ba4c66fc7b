/*
 * Builds a bottom popup that holds a NumberPicker over a list of PickerItem values, with a title,
 * a live value text and an OK button. The picker's values are item indices from 0 to size - 1,
 * shown with each item's text. Scrolling updates the value text. OK closes the popup and hands the
 * item at the current index to the listener, while a touch outside only closes it. The caller
 * shows the popup through getPopupWindow and showBottom.
 */
package com.dormetia.odm.kissfit.ui.widget.widget.wheel.picker.popup;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.NumberPicker;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.dormetia.qingling.R;

import java.util.List;

/**
 * 底部滚轮选择框：标题、当前值、确定按钮和一个滚轮。
 * 滚动时当前值跟着变化；点确定关闭弹框并把选中项交给监听器，点弹框外只关闭。
 */
public class WheelPickerDialog {

    private List<PickerItem> items;
    private PickerPopupWindow popupWindow;
    private TextView titleText;
    private TextView valueText;
    private NumberPicker picker;
    private OnPickerSelectListener inputListener = null;

    /**
     * current is the index of the item selected at first.
     */
    public WheelPickerDialog(Context context, List<PickerItem> items, int current) {
        this.items = items;
        View layout = LayoutInflater.from(context).inflate(R.layout.popup_wheel_picker, null);
        titleText = layout.findViewById(R.id.wheel_picker_title_tv);
        valueText = layout.findViewById(R.id.wheel_picker_value_tv);
        picker = layout.findViewById(R.id.wheel_picker_np);

        // Copied in list order, so picker value i shows items.get(i).getText().
        String[] texts = new String[items.size()];
        for (int i = 0; i < texts.length; i++) {
            texts[i] = items.get(i).getText();
        }
        picker.setMinValue(0);
        // Needs at least one item, since the maximum index is size - 1.
        picker.setMaxValue(texts.length - 1);
        picker.setDisplayedValues(texts);
        // Scrolling stops at the first and last items instead of cycling around.
        picker.setWrapSelectorWheel(false);
        // Rows are chosen by scrolling only, never typed.
        picker.setDescendantFocusability(ViewGroup.FOCUS_BLOCK_DESCENDANTS);
        // current must lie in 0..size-1; the change listener is not attached yet, so the start
        // text comes from setValueText rather than from here.
        picker.setValue(current);
        picker.setOnValueChangedListener(new NumberPicker.OnValueChangeListener() {
            @Override
            public void onValueChange(NumberPicker numberPicker, int oldVal, int newVal) {
                // newVal is an item index, because the picker's range is 0 to size - 1.
                valueText.setText(WheelPickerDialog.this.items.get(newVal).getText());
            }
        });

        popupWindow = new PickerPopupWindow(layout);
        layout.findViewById(R.id.wheel_picker_ok_tv).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Closed first; picker.getValue() is read at click time, so the listener gets the
                // row showing when OK was pressed.
                popupWindow.dismiss();
                if (inputListener != null) {
                    inputListener.selectedItem(WheelPickerDialog.this.items.get(picker.getValue()));
                }
            }
        });
    }

    public PickerPopupWindow getPopupWindow() {
        return popupWindow;
    }

    public void setTitle(String title) {
        titleText.setText(title);
    }

    public void setValueText(String text) {
        valueText.setText(text);
    }

    public void setInputListener(OnPickerSelectListener listener) {
        this.inputListener = listener;
    }

    /**
     * Full-width popup around the picker layout.
     */
    public static class PickerPopupWindow extends PopupWindow {

        private View layout;

        public PickerPopupWindow(View layout) {
            // The last argument makes the popup focusable, so it takes key presses such as back
            // while shown.
            super(layout, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT, true);
            this.layout = layout;
            // A background lets a touch outside the popup dismiss it.
            setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
            setOutsideTouchable(true);
        }

        public View getLayout() {
            return layout;
        }

        /**
         * Shows the popup below parent's bottom edge, moved by x and y; a y of minus the popup's
         * height puts it on the bottom of parent.
         */
        public void showBottom(View parent, int x, int y) {
            // Example: for a popup 600 px tall, showBottom(parent, 0, -600) draws it over the
            // bottom 600 px of parent.
            showAsDropDown(parent, x, y);
        }
    }

    public static class PickerItem {
        /**
         * Not read by this class; it reaches the listener inside the selected item.
         */
        private int id;
        private String text;

        public int getId() {
            return id;
        }

        public void setId(int id) {
            this.id = id;
        }

        public String getText() {
            return text;
        }

        public void setText(String text) {
            this.text = text;
        }
    }

    public interface OnPickerSelectListener {
        /**
         * Called only from the OK button, never when the popup is closed by a touch outside.
         */
        void selectedItem(PickerItem item);
    }
}
