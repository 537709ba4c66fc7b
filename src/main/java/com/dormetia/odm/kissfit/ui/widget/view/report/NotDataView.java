/*
 * Placeholder for a report with no data: an empty-state image stacked vertically and centred above
 * a white tip text. It sizes and offsets itself with FrameLayout parameters, so inside a
 * FrameLayout it fills the content band between the report's two guide lines, the same band
 * ReportBackgroundView computes.
 */
package com.dormetia.odm.kissfit.ui.widget.view.report;

import android.content.Context;
import android.graphics.Color;
import android.support.annotation.Nullable;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.dormetia.odm.kissfit.common.util.ReportLayout;
import com.dormetia.odm.kissfit.common.util.SystemUtil;
import com.dormetia.odm.kissfit.ui.widget.widget.YunmaiDraweeView;
import com.dormetia.qingling.R;

public class NotDataView extends LinearLayout {

    /**
     * Half of the height left after the content band and the date bar. Example: viewMaxHeight 300,
     * contentMaxHeight 200 and dateBarHeight 40 give 30.
     */
    private float topOffset = (ReportLayout.viewMaxHeight - ReportLayout.contentMaxHeight - ReportLayout.dateBarHeight) / 2f;

    public NotDataView(Context context) {
        super(context);
        initViews();
    }

    public NotDataView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        initViews();
    }

    public NotDataView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initViews();
    }

    private void initViews() {
        setOrientation(VERTICAL);
        setGravity(Gravity.CENTER);
        // Reuses existing params, or else creates full-width params as tall as the content band.
        // They are set on the view itself, so ViewGroup.addView(child) keeps them.
        FrameLayout.LayoutParams layoutParams = (FrameLayout.LayoutParams) getLayoutParams();
        if (layoutParams == null) {
            layoutParams = new FrameLayout.LayoutParams(LayoutParams.MATCH_PARENT, ReportLayout.contentMaxHeight);
        }
        layoutParams.topMargin = (int) topOffset;
        // NO_GRAVITY lets topMargin position the view from the parent's top.
        layoutParams.gravity = Gravity.NO_GRAVITY;
        setLayoutParams(layoutParams);

        YunmaiDraweeView imageView = new YunmaiDraweeView(getContext());
        LinearLayout.LayoutParams imageLayoutParams = new LayoutParams(SystemUtil.dipTopx(107.333336f), SystemUtil.dipTopx(76.666664f));
        imageView.displayImage(R.drawable.report_not_data);
        addView(imageView, imageLayoutParams);

        TextView tipTv = new TextView(getContext());
        tipTv.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14f);
        tipTv.setTextColor(Color.WHITE);
        tipTv.setText(getResources().getString(R.string.ym_report_not_data));
        tipTv.setGravity(Gravity.CENTER);
        LayoutParams tipLayoutParams = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        // An 8dp top margin separates the tip text from the image.
        tipLayoutParams.setMargins(0, SystemUtil.dipTopx(8), 0, 0);
        addView(tipTv, tipLayoutParams);


    }
}
