/*
 * Draws one column of a horizontally scrolled weight or fat curve: the halves of the line joining
 * this point's dot to its neighbours, the value label above the dot, the date in the bottom bar,
 * and the dot itself. The CurvePoint supplies pixel y-coordinates directly, and a negative
 * neighbour value means there is no neighbour on that side. refresh swaps the point and setSelect
 * toggles the highlighted look, and both schedule a redraw. While the item is selected, each draw
 * posts the label band's position and size on the EventBus so an outer view can place a bubble
 * over it.
 */
package com.dormetia.odm.kissfit.ui.widget.view.report;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PointF;
import android.graphics.Rect;
import android.support.annotation.Nullable;
import android.util.AttributeSet;
import android.view.View;

import com.dormetia.odm.kissfit.common.CommonTypes.FloatQuad;
import com.dormetia.odm.kissfit.common.util.ReportLayout;
import com.dormetia.odm.kissfit.common.util.SystemUtil;
import com.dormetia.odm.kissfit.logic.bean.CurvePoint;
import com.dormetia.qingling.R;

import org.greenrobot.eventbus.EventBus;

public class CurveItemView extends View {
    /**
     * Created lazily in onDraw and shared by every draw helper, so each helper sets the colour,
     * style and text size it needs before drawing.
     */
    private Paint paint;
    private int lineColor = Color.WHITE;
    private int dotColor = Color.WHITE;
    private int titleColor = getResources().getColor(R.color.body_data_title_color);
    private int valueColor = 0xCCffffff;
    private int highlightColor = getResources().getColor(R.color.weight_report_tab_color);
    /**
     * 当前数据点
     */
    private CurvePoint point;
    /**
     * Both sizes are cached by the last onDraw, so getViewHeight and getViewWidth return 0 until
     * the view has been drawn once.
     */
    private int viewHeight;
    private int viewWidth;
    private boolean selected;

    public CurveItemView(Context context) {
        super(context);
    }

    public CurveItemView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
    }

    public CurveItemView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    /**
     * When selected, draws the highlight text in a 25dp band whose top is 50dp above the dot and
     * reports that band. Otherwise draws the plain value 2dp above the dot. Band width example: a
     * 50px view with a 6px margin gives a 44px limit, so a 52px text widens rectW to 58px.
     */
    private void drawValueText(Canvas canvas) {

        paint.setTextSize(SystemUtil.sp2px(12));
        paint.setStyle(Paint.Style.FILL);

        Rect textRect = new Rect();

        if (selected) {
            String curText = "" + point.getSelectValueText();
            paint.getTextBounds(curText, 0, curText.length(), textRect);
            float rectCenterX = viewWidth / 2f;
            float rectCenterY = point.getValue() - SystemUtil.dipTopx(50f);
            float rectW = viewWidth;
            float rectH = SystemUtil.dipTopx(25f);
            float rectDrawMargin = SystemUtil.dipTopx(6f);
            if (textRect.width() > rectW - rectDrawMargin) {
                rectW = textRect.width() + rectDrawMargin;
            }
            paint.setColor(highlightColor);
            // The baseline sits half the text height below the band's middle (rectCenterY +
            // rectH/2), which centres the text vertically in the band.
            canvas.drawText(curText, rectCenterX - textRect.width() / 2, textRect.height() / 2f + (rectH / 2 + rectCenterY), paint);
            // Only x is converted to window coordinates through getLocationInWindow; the posted y
            // stays relative to this view.
            int[] location = new int[2];
            getLocationInWindow(location);
            // 通知外部选中值的气泡位置和大小
            EventBus.getDefault().post(new FloatQuad(location[0] + rectCenterX, rectCenterY, rectW, rectH));
        } else {
            String curText = "" + point.getValueText();
            paint.getTextBounds(curText, 0, curText.length(), textRect);
            paint.setColor(valueColor);
            // Integer division centres the text horizontally. The baseline sits one text height
            // plus 2dp above the dot so the label clears it.
            canvas.drawText(curText, viewWidth / 2 - textRect.width() / 2, point.getValue() - textRect.height() - SystemUtil.dipTopx(2f), paint);
        }
    }

    /**
     * A selected dot is a 6dp solid circle over a 10dp translucent halo; an unselected dot is 4dp.
     */
    private void drawPoint(Canvas canvas, float y) {

        paint.setStyle(Paint.Style.FILL);


        if (selected) {
            paint.setColor(0x7Fffffff);
            canvas.drawCircle(viewWidth / 2, y, SystemUtil.dipTopx(10), paint);
            paint.setColor(dotColor);
            canvas.drawCircle(viewWidth / 2, y, SystemUtil.dipTopx(6), paint);
        } else {
            paint.setColor(dotColor);
            canvas.drawCircle(viewWidth / 2, y, SystemUtil.dipTopx(4), paint);
        }


    }

    /**
     * The baseline is placed (dateBarHeight - textHeight)/2 above viewMaxHeight, which centres the
     * date in the bar at the bottom. Example: viewMaxHeight 300, dateBarHeight 30 and a 12px text
     * put the baseline at 291.
     */
    private void drawDateText(Canvas canvas) {
        paint.setTextSize(SystemUtil.sp2px(10));
        paint.setStyle(Paint.Style.FILL);

        if (selected) {
            paint.setColor(highlightColor);

        } else {
            paint.setColor(titleColor);
        }

        String curText = ReportLayout.getStrByDate(point.getDate());
        Rect textRect = new Rect();
        paint.getTextBounds(curText, 0, curText.length(), textRect);
        canvas.drawText(curText, viewWidth / 2 - textRect.width() / 2, ReportLayout.viewMaxHeight - (ReportLayout.dateBarHeight - textRect.height()) / 2, paint);
    }


    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        viewHeight = getHeight();
        viewWidth = getWidth();
        if (paint == null) {
            paint = new Paint();
            paint.setAntiAlias(true);
        }

        // With no point set yet, the view stays blank.
        if (point == null) {
            return;
        }
        float y = point.getValue();

        float prevY = point.getUpValue();
        float nextY = point.getNextValue();
        Path path = new Path();

        // The incoming half runs from the previous column's centre at x = -viewWidth/2 to this
        // centre. Both control points lie on x = 0, at the start and end heights, which gives
        // horizontal tangents at each dot. Example: width 60, prevY 100 and y 40 run from
        // (-30,100) to (30,40).
        if (prevY >= 0f) {
            path.moveTo(-viewWidth / 2, prevY);
            PointF control1 = new PointF();
            PointF control2 = new PointF();
            control1.y = prevY;
            control1.x = 0;
            control2.y = y;
            control2.x = 0;
            path.cubicTo(control1.x, control1.y, control2.x, control2.y, viewWidth / 2, y);
        } else {
            // For the first point the path starts at the dot, so only the outgoing half can be
            // added.
            path.moveTo(viewWidth / 2, y);
        }

        // The outgoing half runs to the next column's centre, one width further right, with
        // controls on x = width, so it is again flat at both ends. With width 60 it ends at (90,
        // nextY).
        if (nextY >= 0f) {
            int width = viewWidth;
            PointF control1 = new PointF();
            PointF control2 = new PointF();
            control1.y = y;
            control1.x = width;
            control2.y = nextY;
            control2.x = width;
            path.cubicTo(control1.x, control1.y, control2.x, control2.y, viewWidth / 2 + width, nextY);

        }

        paint.setColor(lineColor);
        paint.setStrokeWidth(SystemUtil.dipTopx(2));
        paint.setStyle(Paint.Style.STROKE);
        // The line is drawn first and the dot last, so the dot covers the end of the curve.
        canvas.drawPath(path, paint);
        drawValueText(canvas);
        drawDateText(canvas);
        drawPoint(canvas, y);

    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int w = getDefaultSize(ReportLayout.itemViewWidth, widthMeasureSpec);
        int h = getDefaultSize(ReportLayout.getItemViewMaxHeight(), heightMeasureSpec);
        setMeasuredDimension(w, h);
    }

    /**
     * Used by onMeasure. UNSPECIFIED keeps the default, while AT_MOST and EXACTLY take the
     * parent's size, so wrap_content in a bounded parent fills the bound instead of using the
     * default item size.
     */
    public static int getDefaultSize(int defaultSize, int measureSpec) {
        int result = defaultSize;

        int specMode = MeasureSpec.getMode(measureSpec);
        int specSize = MeasureSpec.getSize(measureSpec);

        switch (specMode) {
            case MeasureSpec.UNSPECIFIED:
                result = defaultSize;
                break;
            case MeasureSpec.AT_MOST:
            case MeasureSpec.EXACTLY:
                result = specSize;
                break;
        }
        return result;
    }

    /**
     * postInvalidate lets this be called off the UI thread; the new point is read on the next
     * onDraw.
     */
    public void refresh(CurvePoint point) {
        this.point = point;
        postInvalidate();
    }


    public int getViewHeight() {
        return viewHeight;
    }

    public int getViewWidth() {
        return viewWidth;
    }


    public void setSelect(boolean select) {
        this.selected = select;
        postInvalidate();
    }

}
