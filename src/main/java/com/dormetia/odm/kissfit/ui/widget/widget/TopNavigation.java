/*
 * Top bar with a title, a back icon, a back word and a right icon and area, looked up after
 * inflation. titleShowMode 0 shows only the title, 1 shows only the back icon and back word, and
 * any other value hides all three. Clicks on the right icon or right area go through an inner
 * listener to whatever listener was last passed to setOnClickListener. That listener also receives
 * clicks on the bar itself.
 */
package com.dormetia.odm.kissfit.ui.widget.widget;

import android.content.Context;
import android.graphics.Bitmap;
import android.support.annotation.Nullable;
import android.support.constraint.ConstraintLayout;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.dormetia.qingling.R;

public class TopNavigation extends ConstraintLayout{
    /**
     * Default 1 shows the back controls and hides the title.
     */
    private int titleShowMode = 1;

    private OnClickListener clickListener = null;

    private TextView titleText = null;
    private ImageView backIcon = null;
    private TextView backWordText = null;
    private ImageView rightIcon = null;
    private LinearLayout rightLayout = null;
    private Context context = null;

    public TopNavigation(Context context) {
        super(context, null);
        this.context = context;
    }

    public TopNavigation(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
        this.context = context;
    }

    public TopNavigation(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        this.context = context;
    }

    private void bindViews() {
        titleText = findViewById( R.id.id_main_tv );
        backIcon = findViewById( R.id.id_back_iv );
        backWordText = findViewById( R.id.id_back_word_tv );
        rightIcon = findViewById( R.id.id_top_iv );

        rightLayout = findViewById( R.id.id_top_right_ll );

        // Applying the mode here makes the default take effect on the freshly bound views.
        applyTitleShowMode();
    }

    private void bindClicks() {
        rightIcon.setOnClickListener( innerClickListener );
        rightLayout.setOnClickListener( innerClickListener );
    }

    private void applyTitleShowMode(){
        if (titleShowMode == 0) {
            titleText.setVisibility( VISIBLE );
        } else {
            titleText.setVisibility( GONE );
        }

        if (titleShowMode == 1) {
            backIcon.setVisibility( VISIBLE );
        } else {
            backIcon.setVisibility( GONE );
        }

        if (titleShowMode == 1) {
            backWordText.setVisibility( VISIBLE );
        } else {
            backWordText.setVisibility( GONE );
        }

    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();

        bindViews();
        bindClicks();
    }

    /**
     * Toggles only the back word; a later onTitleShowMode call overrides this.
     */
    public void onShowBack(boolean show) {
        backWordText.setVisibility( show ? VISIBLE : GONE );
    }

    public void onShowBackBmp(Bitmap bitmap) {
        backIcon.setImageBitmap( bitmap );
    }

    public void onShowBackImage(int imgRes) {
        backIcon.setImageResource( imgRes );
    }

    public void onShowBackWord(String text) {
        backWordText.setText( text );
    }

    public void onShowRightIvBmp(Bitmap bitmap) {
        rightIcon.setImageBitmap( bitmap );
        // Setting an image also reveals the icon, so callers need no separate visibility call.
        rightIcon.setVisibility( VISIBLE );
    }

    public void onShowRightIvRes(int res) {
        rightIcon.setImageResource( res );
        rightIcon.setVisibility( VISIBLE );
    }

    public void onShowRightIvVisibility(int visible) {
        // Expects a View visibility constant such as VISIBLE, INVISIBLE or GONE.
        rightIcon.setVisibility( visible );
    }

    public void onShowTitleWord(String text) {
        titleText.setText( text );
    }

    public void onTitleShowMode(int showMode) {
        // applyTitleShowMode reaches the bound views, so this must wait until after
        // onFinishInflate.
        this.titleShowMode = showMode;

        applyTitleShowMode();
    }

    public void setBackground(int color) {
        // An overload of View.setBackground(Drawable) that takes an ARGB color int.
        setBackgroundColor( color );
    }

    private OnClickListener innerClickListener = new OnClickListener() {
        @Override
        public void onClick(View view) {
            // Reads the field at click time, so a listener set later still works; until one is
            // set, clicks are ignored.
            if (clickListener != null) clickListener.onClick( view );
        }
    };

    @Override
    public void setOnClickListener(@Nullable OnClickListener l) {
        // super also puts the listener on the bar, so taps on its empty area reach the same
        // listener.
        super.setOnClickListener( l );
        this.clickListener = l;
    }
}
