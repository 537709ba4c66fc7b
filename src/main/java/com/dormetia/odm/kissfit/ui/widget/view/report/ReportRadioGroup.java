/*
 * Holds a two-tab toggle whose inflated week and month text views represent a selected type of 1
 * or 2. updateState restyles both tabs and sends an analytics click event for the current type. A
 * user click that changes the type then posts a TypeHolder on the default EventBus. Because the
 * constructor calls updateState once, the analytics event for type 1 also fires at construction.
 */
package com.dormetia.odm.kissfit.ui.widget.view.report;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.dormetia.odm.kissfit.MainApplication;
import com.dormetia.odm.kissfit.common.CommonTypes;
import com.dormetia.odm.kissfit.common.AnalyticsReporter;
import com.dormetia.qingling.R;

import org.greenrobot.eventbus.EventBus;

public class ReportRadioGroup extends RelativeLayout implements View.OnClickListener{

    private TextView weekTv,monthTv;
    /**
     * 1 selects the week tab and 2 the month tab.
     */
    private int selectedType = 1;
    /**
     * Holds a color resource id, not a color value; updateState resolves it with getColor.
     */
    private int selectedColor;

    public ReportRadioGroup(Context context, AttributeSet attrs) {
        super(context, attrs);
        selectedColor = R.color.weight_report_tab_color;
        initViews();
        updateState();
    }

    private void initViews(){
        LayoutInflater.from(getContext()).inflate(R.layout.layout_report_radiogroup,this,true);

        weekTv = findViewById(R.id.week_tv);
        monthTv = findViewById(R.id.month_tv);
        weekTv.setOnClickListener(this);
        monthTv.setOnClickListener(this);
    }

    private void updateState() {
        // Both tabs are cleared first so that only the selected one ends up highlighted.
        weekTv.setBackgroundColor(Color.TRANSPARENT);
        monthTv.setBackgroundColor(Color.TRANSPARENT);

        weekTv.setTextColor(Color.WHITE);
        monthTv.setTextColor(Color.WHITE);

        if (this.selectedType == 1) {
            weekTv.setBackgroundResource(R.drawable.shape_report_type_leftradio_bg);
            weekTv.setTextColor(getResources().getColor(selectedColor));
        } else if (this.selectedType == 2) {
            monthTv.setBackgroundResource(R.drawable.shape_report_type_rightradio_bg);
            monthTv.setTextColor(getResources().getColor(selectedColor));
        }

        // This runs on every updateState call, so construction and every change of tab each send
        // one event.
        if(selectedType == 1){
            AnalyticsReporter.umengClickReport(MainApplication.mContext, "c_home_briefreport_weight");
        }else if(selectedType == 2){
            AnalyticsReporter.umengClickReport(MainApplication.mContext, "c_home_briefreport_fat");
        }
    }

    @Override
    public void onClick(View view) {
        // Only the two tabs carry this listener, so type normally ends up 1 or 2.
        int type = 0;
        switch(view.getId()) {
            case R.id.week_tv:
                type = 1;
                break;
            case R.id.month_tv:
                type = 2;
                break;
        }
        // Tapping the already selected tab does nothing: no restyle, no analytics event and no
        // EventBus post.
        if (type != this.selectedType) {
            this.selectedType = type;
            this.updateState();

            EventBus.getDefault().post(new CommonTypes.TypeHolder(selectedType));
        }
    }
}
