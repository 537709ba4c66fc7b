/*
 * A RelativeLayout that paints its own background: a rounded rectangle filled with one colour and,
 * when a stroke width is set, outlined in another, optionally dashed. All values come from XML
 * attributes read in initAttributes. An optional press alpha dims the layout while it is touched.
 * setPressAlpha and setmBackgroundColor change the touch effect and fill colour afterwards.
 */
package com.dormetia.odm.kissfit.ui.widget.view;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.DashPathEffect;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.RelativeLayout;

import com.dormetia.qingling.R;

/**
 * Class Description: 给layout 增加背景圆角，增加背景颜色，增加边框颜色，增加按下透明度.
 */
public class HotgroupCardColorBlockLayout extends RelativeLayout {

    /**
     * Sizes are in pixels, as getDimension returns them.
     */
    protected float cornerRadius = 0;
    protected float strokeWidth, dashOn, dashOff;
    protected Paint paint;
    protected RectF rect;
    protected int fillColor, strokeColor;
    /**
     * The default of 1 means no press effect, and no touch listener is installed.
     */
    private float pressAlpha;

    public HotgroupCardColorBlockLayout(Context context) {
        super(context);
        initAttributes(null);
    }

    public HotgroupCardColorBlockLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        initAttributes(attrs);
    }

    public HotgroupCardColorBlockLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initAttributes(attrs);
    }

    private void initAttributes(AttributeSet attrs) {
        // Without an AttributeSet none of the fields below are set, paint and rect stay null, and
        // drawing is not enabled.
        if (attrs != null) {
            TypedArray attributes = getContext().obtainStyledAttributes(attrs, R.styleable.HotgroupCardColorBlockLayoutStyleable);
            cornerRadius = attributes.getDimension(R.styleable.HotgroupCardColorBlockLayoutStyleable_blockCornerRadius, 0);
            fillColor = attributes.getColor(R.styleable.HotgroupCardColorBlockLayoutStyleable_blockFillColor, Color.WHITE);
            strokeWidth = attributes.getDimension(R.styleable.HotgroupCardColorBlockLayoutStyleable_blockStrokeWidth, 0);
            dashOn = attributes.getDimension(R.styleable.HotgroupCardColorBlockLayoutStyleable_blockDashOn, 0);
            dashOff = attributes.getDimension(R.styleable.HotgroupCardColorBlockLayoutStyleable_blockDashOff, 0);
            strokeColor = attributes.getColor(R.styleable.HotgroupCardColorBlockLayoutStyleable_blockStrokeColor, Color.WHITE);
            pressAlpha = attributes.getFloat(R.styleable.HotgroupCardColorBlockLayoutStyleable_blockPressAlpha, 1f);

            paint = new Paint(Paint.ANTI_ALIAS_FLAG);
            paint.setDither(true);
            paint.setStrokeWidth(strokeWidth);
            // Dashes are set only when both lengths are positive, e.g. on 6 and off 3 gives 6 px
            // dashes with 3 px gaps.
            if (dashOn > 0 && dashOff > 0) {
                paint.setPathEffect(new DashPathEffect(new float[]{dashOn, dashOff}, 0));
            }

            rect = new RectF();

            attributes.recycle();

            // ViewGroups skip onDraw by default; this turns it on so drawBackground runs.
            setWillNotDraw(false);

            if (pressAlpha != 1f) {
                setOnTouchListener(new View.OnTouchListener() {
                    @SuppressLint("ClickableViewAccessibility")
                    @Override
                    public boolean onTouch(View v, MotionEvent event) {
                        switch (event.getAction()) {
                            case MotionEvent.ACTION_DOWN:
                                v.setAlpha(pressAlpha);
                                break;
                            case MotionEvent.ACTION_CANCEL:
                            case MotionEvent.ACTION_UP:
                                v.setAlpha(1f);
                                break;
                        }
                        // Returning false lets the layout's own onTouchEvent still handle the
                        // event, so clicks keep working.
                        return false;
                    }
                });
            }
        }
    }

    /**
     * Descript: 绘制背景
     *
     * @param canvas
     */
    protected void drawBackground(Canvas canvas) {
        // The rect is inset by strokeWidth on every side, and the stroke is centred on its edge.
        // With a 4 px stroke on a 200 x 100 view, the rect is 4..196 by 4..96 and the outline
        // covers 2 to 6 px from each edge.
        rect.setEmpty();
        rect.left = strokeWidth;
        rect.top = strokeWidth;
        rect.right = getWidth() - strokeWidth;
        rect.bottom = getHeight() - strokeWidth;
        paint.setStyle(Paint.Style.FILL);
        paint.setColor(fillColor);

        // The fill is drawn first and the outline over it, with one paint that switches style and
        // colour.
        canvas.drawRoundRect(rect, cornerRadius, cornerRadius, paint);

        if (strokeWidth != 0) {
            paint.setStyle(Paint.Style.STROKE);
            paint.setColor(strokeColor);
            canvas.drawRoundRect(rect, cornerRadius, cornerRadius, paint);
        }
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // onDraw runs before the children are drawn, so the background stays under them.
        super.onDraw(canvas);
        drawBackground(canvas);
    }

    /**
     * Descript: 设置按下时透明度的变化.
     *
     * @param alpha
     */
    public void setPressAlpha(final float alpha) {
        // This replaces any listener set in initAttributes, since a view holds one touch listener.
        // An alpha of 1 still installs a listener that leaves the alpha at 1.
        setOnTouchListener(new OnTouchListener() {
            @SuppressLint("ClickableViewAccessibility")
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                switch (event.getAction()) {
                    case MotionEvent.ACTION_DOWN:
                        v.setAlpha(alpha);
                        break;
                    case MotionEvent.ACTION_CANCEL:
                    case MotionEvent.ACTION_UP:
                        v.setAlpha(1.0f);
                        break;
                }
                return false;
            }
        });
    }

    /**
     * Descript:设置背景颜色.
     *
     * @param color
     */
    public void setmBackgroundColor(int color) {
        // Only the fill changes; the next draw keeps the same stroke and corners.
        this.fillColor = color;
        invalidate();
    }
}
