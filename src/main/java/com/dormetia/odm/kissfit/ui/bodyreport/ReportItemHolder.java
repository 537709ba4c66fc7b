/*
 * Binds one report row layout to a ReportItem. init looks up its views in v on every call.
 * Depending on hasValue, it then shows either the value, its evaluation and a status background,
 * or the empty-status layout.
 */
package com.dormetia.odm.kissfit.ui.bodyreport;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.dormetia.odm.kissfit.ui.widget.view.HotgroupCardColorBlockLayout;
import com.dormetia.qingling.R;

public class ReportItemHolder
{
    private ImageView iconView = null;
    private TextView titleView = null;
    private TextView proportionView = null;
    private LinearLayout nullStatusLayout = null;
    private HotgroupCardColorBlockLayout statusBackground = null;
    private TextView statusText = null;

    public void init(Context context, View v, ReportItem reportItem, boolean isStage)
    {
        iconView = v.findViewById(R.id.id_item_iv);
        titleView = v.findViewById(R.id.id_item_title_tv);
        proportionView = v.findViewById(R.id.id_item_proportion_tv);
        nullStatusLayout = v.findViewById(R.id.status_null);
        statusBackground = v.findViewById(R.id.status_bg);
        statusText = v.findViewById(R.id.status_text);

        // A row with a value shows passedRes, the value text and the evaluation, and swaps the
        // empty layout for the status background.
        if (reportItem.isHasValue())
        {
            iconView.setImageResource(reportItem.getPassedRes());
            proportionView.setText(reportItem.getValueText());
            statusText.setText(reportItem.getEvaluate());

            nullStatusLayout.setVisibility(View.GONE);
            statusBackground.setVisibility(View.VISIBLE);

            // A color is set only for an item that is not normal; for a normal item the background
            // keeps the color the layout already has.
            if (!reportItem.isNormal())
            {
                statusBackground.setmBackgroundColor(context.getResources().getColor(R.color.body_item_yellow));
            }
        }
        else
        {
            // A row without a value shows normalRes and the empty-status layout, and the
            // proportion and status texts are left as they are.
            iconView.setImageResource(reportItem.getNormalRes());
            statusBackground.setVisibility(View.GONE);
            nullStatusLayout.setVisibility(View.VISIBLE);
        }

        // The title is set in both cases.
        titleView.setText(reportItem.getTitle());
    }
}
