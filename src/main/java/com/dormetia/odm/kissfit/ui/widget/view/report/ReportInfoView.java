/*
 * Compound view that shows one report metric as a name, a value and a unit, inflated from
 * layout_report_info into this RelativeLayout. Every constructor inflates the layout and caches
 * the three TextViews, so the setters can be used right after construction.
 */
package com.dormetia.odm.kissfit.ui.widget.view.report;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.dormetia.qingling.R;

public class ReportInfoView extends RelativeLayout {


    private TextView valueView;
    private TextView unitView;
    private TextView nameView;

    public ReportInfoView(Context context) {
        super(context);
        initViews();
    }

    public ReportInfoView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initViews();
    }

    public ReportInfoView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initViews();
    }


    private void initViews() {
        LayoutInflater.from(getContext()).inflate(R.layout.layout_report_info, this);

        valueView = findViewById(R.id.report_info_value_tv);
        unitView = findViewById(R.id.report_info_unit_tv);
        nameView = findViewById(R.id.report_info_name_tv);

    }

    public void setName(String name) {
        nameView.setText(name);
    }

    public void setUnit(String unit) {
        unitView.setText(unit);
    }

    /**
     * A new value can change the text width, so a layout pass is requested as well as a redraw.
     */
    public void setValue(String value) {
        valueView.setText(value);
        valueView.requestLayout();
        valueView.postInvalidate();
    }


}
