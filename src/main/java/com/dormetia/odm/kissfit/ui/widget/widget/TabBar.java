/*
 * Bottom tab bar with three icon and text pairs: home, data and me. showLayoutIcon first sets all
 * three to their normal drawable and color, then highlights the pair that matches the given
 * fragment's class. The views are bound in onFinishInflate, so the bar must be inflated from XML
 * containing these child ids before showLayoutIcon is called.
 */
package com.dormetia.odm.kissfit.ui.widget.widget;

import android.content.Context;
import android.support.annotation.AttrRes;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.util.AttributeSet;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.dormetia.odm.kissfit.ui.fragment.MainFragment;
import com.dormetia.odm.kissfit.ui.fragment.MeFragment;
import com.dormetia.odm.kissfit.ui.fragment.ReportFragment;
import com.dormetia.odm.kissfit.ui.basic.BaseFragment;
import com.dormetia.qingling.R;

public class TabBar extends LinearLayout {
    private ImageView homeIcon = null;
    private TextView homeText = null;
    private ImageView dataIcon = null;
    private TextView dataText = null;
    private ImageView meIcon = null;
    private TextView meText = null;

    private Context context = null;

    public TabBar(@NonNull Context context) {
        this(context, null);
    }

    public TabBar(@NonNull Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public TabBar(@NonNull Context context, @Nullable AttributeSet attrs, @AttrRes int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        // Kept for resource lookups in resetIcons and showLayoutIcon.
        this.context = context;
    }


    private void bindViews() {
        homeIcon = findViewById( R.id.id_home_iv );
        homeText = findViewById( R.id.id_home_tv );
        dataIcon = findViewById( R.id.id_data_iv );
        dataText = findViewById( R.id.id_data_tv );
        meIcon = findViewById( R.id.id_me_iv );
        meText = findViewById( R.id.id_me_tv );
    }

    /**
     * 将所有按钮置为未选中状态
     */
    private void resetIcons() {
        homeIcon.setImageResource( R.drawable.ym_home_normal );
        homeText.setTextColor( context.getResources().getColor( R.color.body_shape_normal_color ) );

        dataIcon.setImageResource( R.drawable.ym_data_normal );
        dataText.setTextColor( context.getResources().getColor( R.color.body_shape_normal_color ) );

        meIcon.setImageResource( R.drawable.ym_me_normal );
        meText.setTextColor( context.getResources().getColor( R.color.body_shape_normal_color ) );
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();

        // Children exist only after inflation finishes; looking them up in the constructor would
        // return null.
        bindViews();
    }

    public void showLayoutIcon(BaseFragment fragment) {
        // Resetting first leaves at most one pair highlighted. A fragment of any other type leaves
        // all three normal, and subclasses of the three fragment types also match through
        // instanceof.
        this.resetIcons();
        if (fragment instanceof MainFragment) {
            homeIcon.setImageResource( R.drawable.ym_home_passed );
            homeText.setTextColor( context.getResources().getColor( R.color.ym_main_color_bg ) );
        } else if (fragment instanceof ReportFragment) {
            dataIcon.setImageResource( R.drawable.ym_data_passed );
            dataText.setTextColor( context.getResources().getColor( R.color.ym_main_color_bg ) );
        } else if (fragment instanceof MeFragment) {
            meIcon.setImageResource( R.drawable.ym_me_passed );
            meText.setTextColor( context.getResources().getColor( R.color.ym_main_color_bg ) );
        }
    }
}
