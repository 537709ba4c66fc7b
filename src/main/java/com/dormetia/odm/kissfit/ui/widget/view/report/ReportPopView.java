/*
 * Draws a filled rounded rectangle with a small triangle under its bottom edge, centred
 * horizontally on popX, with its top at popY. Position and size are only stored by setDrawPop,
 * which either outside code or a FloatQuad event can call, and each store schedules a redraw.
 * onScroll later shifts the stored x, and onDraw simply replays the stored values.
 */
package com.dormetia.odm.kissfit.ui.widget.view.report;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.RectF;
import android.support.annotation.Nullable;
import android.util.AttributeSet;
import android.view.View;

import com.dormetia.odm.kissfit.common.CommonTypes;
import com.dormetia.odm.kissfit.common.util.SystemUtil;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

/**
 * Bubble with a downward arrow, drawn at coordinates that arrive through setDrawPop or an EventBus
 * FloatQuad. Each instance is registered with the default EventBus while attached to a window.
 */
public class ReportPopView extends View{

    private int popColor = Color.WHITE;
    private Paint paint;
    /**
     * popX is the horizontal centre and popY the top edge; popWidth and popHeight are the full
     * size. All four start at 0, so nothing is drawn until setDrawPop runs.
     */
    private float popX,popY,popWidth,popHeight;

    public ReportPopView(Context context) {
        super(context);
        init();
    }

    public ReportPopView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public ReportPopView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    private void init(){
        paint = new Paint();
        paint.setAntiAlias(true);
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        EventBus.getDefault().register(this);
    }

    @Override
    protected void onDetachedFromWindow() {
        // Unregistering before super keeps the bus from delivering to a detached view or keeping a
        // reference to it.
        EventBus.getDefault().unregister(this);
        super.onDetachedFromWindow();
    }

    // Draws a rounded bubble centered on x with a downward-pointing arrow below it
    private void drawPop(Canvas canvas, float x , float y , float width, float height){
        // Zero or negative x hides the bubble, so scrolling it to or past the left edge makes it
        // vanish.
        if (popX <= 0.0F){
            return;
        }
        float arrowWidth = SystemUtil.dipTopx(10.0F);

        paint.setTextSize(SystemUtil.sp2px(12.0F));
        paint.setStyle(Paint.Style.FILL);

        // With x=100, width=60, y=20 and height=30, the rectangle spans 70..130 horizontally and
        // 20..50 vertically.
        RectF rect = new RectF(x - width / 2.0F, y, width / 2.0F + x, y + height);
        paint.setStyle(Paint.Style.FILL);
        paint.setColor(this.popColor);

        canvas.drawRoundRect(rect, SystemUtil.dipTopx(5.0F), SystemUtil.dipTopx(5.0F), this.paint);
        Path path = new Path();
        // The triangle base sits 1px above the bubble's bottom so the two shapes overlap with no
        // seam. With arrowWidth=10px and a bottom of 50, the base runs from x-5 to x+5 at 49 and
        // the tip sits at 54.
        path.moveTo(x - arrowWidth / 2.0F, y + height - 1.0F);
        path.lineTo(x + arrowWidth / 2.0F, y + height - 1.0F);
        path.lineTo(x, arrowWidth / 2.0F + (y + height) - 1.0F);
        path.close();
        canvas.drawPath(path, this.paint);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw( canvas );
        drawPop(canvas, popX, popY, popWidth, popHeight);
    }

    @Subscribe
    public void onReportPopupViewEvent(CommonTypes.FloatQuad quad) {
        // first, second, third and fourth map to x, y, width and height.
        setDrawPop(quad.first, quad.second, quad.third, quad.fourth);
    }

    /**
     * A positive distance moves the bubble left. invalidate() must run on the UI thread, unlike
     * the postInvalidate() in setDrawPop.
     */
    public void onScroll(float distance){
        popX -= distance;
        this.invalidate();
    }

    public void setDrawPop(float x, float y, float width, float height){
        this.popX = x;
        this.popY = y;
        this.popWidth = width;
        this.popHeight = height;
        // postInvalidate() lets this be called from any thread, including an EventBus posting
        // thread.
        this.postInvalidate();
    }
}
