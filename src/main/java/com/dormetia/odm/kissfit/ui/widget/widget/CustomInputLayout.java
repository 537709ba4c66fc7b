/*
 * Wraps an inflated edit text and icon, and draws its own border. The border is a full-width
 * bottom line plus short upright ticks at x=0 and at x=iconWidth. The edit text's focus listener
 * updates a flag and requests a redraw, so the border is opaque black while focused and
 * half-transparent black otherwise. XML attributes set the icon, the pixel text size, the hint and
 * the initial focus flag.
 */
package com.dormetia.odm.kissfit.ui.widget.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.dormetia.odm.kissfit.common.util.SystemUtil;
import com.dormetia.qingling.R;

public class CustomInputLayout extends RelativeLayout {

    /**
     * Both are static, so they are computed once with the density in effect when the class loads.
     */
    private static final int borderWidth = SystemUtil.dipTopx(1);
    private static final int borderOffset = SystemUtil.dipTopx(3);

    private Paint paint;
    private LayoutInflater inflater;
    private CustomEditText editText;
    private YunmaiDraweeView iconView;

    /**
     * Usually 0 when bound because layout has not run yet; onDraw fills it in once the icon
     * container has a width.
     */
    private int iconWidth;
    private boolean focused;

    private LinearLayout iconLayout;

    public CustomInputLayout(Context context) {
        super(context);
        init(null);
    }

    public CustomInputLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(attrs);
    }

    public CustomInputLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(attrs);
    }

    private void init(AttributeSet attrs) {
        inflater = LayoutInflater.from(getContext());
        inflater.inflate(R.layout.layout_input_layout, this, true);
        // ViewGroups skip onDraw by default, so without this call the border would never be drawn.
        setWillNotDraw(false);

        paint = new Paint();
        paint.setAntiAlias(true);
        paint.setStyle(Paint.Style.FILL);

        bindViews();
        applyAttributes(attrs);
    }

    private void bindViews(){
        editText = findViewById(R.id.input_et);
        iconView = findViewById(R.id.icon_iv);
        iconLayout = findViewById(R.id.icon_layout);

        iconWidth = iconLayout.getWidth();
        editText.setOnFocusChangeListener(new OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v,boolean hasFocus) {
                // Only the flag and a redraw change here; the border color is picked in onDraw.
                focused = hasFocus;
                postInvalidate();
            }
        });
    }

    private void applyAttributes(AttributeSet attrs) {
        TypedArray attributes = getContext().obtainStyledAttributes(attrs,R.styleable.CustomInputLayout);

        // Defaults are close_icon, 20px, unfocused and no hint.
        int iconId = attributes.getResourceId( R.styleable.CustomInputLayout_inputIcon, R.drawable.close_icon );
        int textSize = attributes.getDimensionPixelSize( R.styleable.CustomInputLayout_inputTextSize, 20 );
        boolean initiallyFocused = attributes.getBoolean( R.styleable.CustomInputLayout_inputFocused, false );
        String hint = attributes.getString( R.styleable.CustomInputLayout_inputHint );
        // Recycle only after every value is read, because the TypedArray must not be used
        // afterwards.
        attributes.recycle();

        // Set with COMPLEX_UNIT_PX, so the default of 20 stays 20 pixels on every density.
        editText.setTextSize( TypedValue.COMPLEX_UNIT_PX, textSize );
        editText.setHint( hint );

        iconView.displayImage( iconId );

        // This only colors the border; it does not request focus on the edit text.
        focused = initiallyFocused;
        postInvalidate();
    }

    public CustomEditText getEditText(){
        return editText;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw( canvas );

        int height = getHeight();
        int width = getWidth();

        // Retried on each draw until layout gives the icon container a nonzero width.
        if (iconWidth == 0) iconWidth = iconLayout.getWidth();

        int color = focused?0xFF000000:0x7F000000 ;
        paint.setColor( color );

        // At density 3 with height 48, the bottom line covers y 45..48 across the full width. The
        // left tick covers x 0..3 and y 36..48, and the right tick ends at x=iconWidth.
        Rect bottomRect = new Rect(0,height-borderWidth,width,height);
        Rect leftRect = new Rect(0,height-borderWidth-borderOffset,borderWidth,height);
        Rect rightRect = new Rect(iconWidth-borderWidth,height-borderWidth-borderOffset,iconWidth,height);

        canvas.drawRect( bottomRect, paint );
        canvas.drawRect( leftRect, paint );
        canvas.drawRect( rightRect, paint );
    }

    public void setInputType( int type ){
        editText.setInputType( type );
    }
}
