/*
 * Draws the two horizontal guide lines that bound the chart's content band, each inset 16dp from
 * both sides, in half-transparent white. The line heights are fixed from ReportLayout when the
 * view is created, and the width is read again on every draw.
 */
package com.dormetia.odm.kissfit.ui.widget.view.report;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.support.annotation.Nullable;
import android.util.AttributeSet;
import android.view.View;

import com.dormetia.odm.kissfit.common.util.ReportLayout;
import com.dormetia.odm.kissfit.common.util.SystemUtil;

public class ReportBackgroundView extends View {
    private Paint linePaint;
    /**
     * 第一条线的位置
     */
    private float topLineY = (ReportLayout.viewMaxHeight - ReportLayout.contentMaxHeight - ReportLayout.dateBarHeight) / 2f;
    /**
     * The bottom line lies exactly contentMaxHeight below the top line. With viewMaxHeight 300,
     * contentMaxHeight 200 and dateBarHeight 40, the lines sit at 30 and 230.
     */
    private float bottomLineY = topLineY + ReportLayout.contentMaxHeight;

    private int padding = SystemUtil.dipTopx(16);

    private String maxText;
    private String minText;
    private int width;

    public ReportBackgroundView(Context context) {
        super(context);
        initPaint();
    }

    public ReportBackgroundView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        initPaint();
    }

    public ReportBackgroundView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initPaint();
    }

    private void initPaint() {
        linePaint = new Paint();
        linePaint.setAntiAlias(true);
        linePaint.setColor(0x7fffffff);
        linePaint.setTextSize(SystemUtil.sp2px(11));
    }


    private void drawLines(Canvas canvas) {
        linePaint.setColor(0x7fffffff);
        canvas.drawLine(padding, topLineY, width - padding, topLineY, linePaint);
        canvas.drawLine(padding, bottomLineY, width - padding, bottomLineY, linePaint);
    }



    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // The width is read here because it is only known after layout.
        width = getWidth();

        drawLines(canvas);
    }

    public void setMaxText(String maxText) {
        this.maxText = maxText;
        postInvalidate();
    }

    public void setMinText(String minText) {
        this.minText = minText;
        postInvalidate();
    }
}
