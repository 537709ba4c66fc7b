/*
 * Paints a ring as two stacked pies: the outer oval is filled with a vertical white gradient whose
 * alpha drops toward the middle and returns to full at the bottom, then the inner oval is filled
 * with the background colour resource using SRC_ATOP. Sizes are converted from dp on construction
 * and reported by getViewMaxWidth and getViewMaxHeight, while the insets stay in raw pixels.
 */
package com.dormetia.odm.kissfit.ui.widget.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.LinearGradient;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.RectF;
import android.graphics.Shader;
import android.support.annotation.Nullable;
import android.util.AttributeSet;
import android.view.View;

import com.dormetia.qingling.R;

public class RotateProgressView extends View{
    private boolean initialized = false;
    private int viewWidth = 238;
    private int viewHeight = 223;
    
    private RectF outerRect = null;
    private RectF innerRect = null;

    private int horizontalInset = 50;
    private int verticalInset = 0;

    private int innerHorizontalInset = 80;
    private int innerVerticalInset = 10;
    private Context context = null;

    public RotateProgressView(Context context) {
        this(context, null);
    }

    public RotateProgressView(Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public RotateProgressView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        this.context = context;
        initLayout();
    }

    private void initLayout(){
    	// Runs once per instance, converting the dp sizes to pixels; the rects below are rebuilt
    	// on every call.
    	if(!initialized){
    		initialized = true;

            viewWidth = 238;
            viewHeight = 223;

            viewWidth = dip2px(viewWidth);
            viewHeight = dip2px(viewHeight);
    	}

        outerRect = new RectF();
        // The insets are not converted, so a 476 px wide view at density 2 gives an outer oval
        // spanning x 50 to 426.
        outerRect.left = horizontalInset;
        outerRect.top = verticalInset;
        outerRect.right = viewWidth - horizontalInset;
        outerRect.bottom = viewHeight - verticalInset;
        
        
        innerRect = new RectF();
        innerRect.left = innerHorizontalInset;
        innerRect.top = innerVerticalInset;
        innerRect.right = viewWidth - innerHorizontalInset;
        innerRect.bottom = viewHeight - innerVerticalInset;
    }

    private Paint getBasePaint(){
    	Paint p = new Paint();
    	p.setAntiAlias(true);
    	p.setDither(true);
    	return p;
    }

    public int dip2px(float dpValue) {
		float scale = context.getResources().getDisplayMetrics().density;
		return (int) (dpValue * scale + 0.5f);
	}

    public int getViewMaxHeight(){
    	return viewHeight;
    }

    public int getViewMaxWidth(){
    	return viewWidth;
    }

    @Override
    protected void onDraw(Canvas canvas) {
    	super.onDraw(canvas);

    	// Ten stops with null positions are spread evenly from the top down to outerRect.bottom,
    	// white at both ends and alpha 10 in the middle; the shader and paint are built anew on
    	// each draw.
    	Shader shader = new LinearGradient(outerRect.right, 0, outerRect.right, outerRect.bottom,
    			  new int[] { Color.WHITE, Color.argb(50, 255, 255, 255), Color.argb(15, 255, 255, 255),
                          Color.argb(10, 255, 255, 255), Color.argb(10, 255, 255, 255), Color.argb(10, 255, 255, 255),
                          Color.argb(10, 255, 255, 255),Color.argb(15, 255, 255, 255),Color.argb(50, 255, 255, 255), Color.WHITE  },
                          null, Shader.TileMode.REPEAT);
    	

    	Paint p = getBasePaint();
    	p.setColor(Color.WHITE);
    	p.setShader(shader);
    	canvas.drawArc(outerRect, 0, 360, true, p);
    	
    	p = getBasePaint();
    	p.setColor(context.getResources().getColor(R.color.main_bg_color));
    	// SRC_ATOP keeps the alpha already on the canvas, so the inner pie takes the coverage of
    	// what lies beneath it rather than its own opaque alpha.
    	p.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC_ATOP));
    	canvas.drawArc(innerRect, 0, 360, true, p);
    }
}
