/*
 * Base activity to which subclasses give a layout id and an optional presenter. onCreate sets the
 * layout, registers the activity with MainApplication and tints the status bar. It then creates
 * the presenter, calls setupViews and finally presenter.onCreate. Later lifecycle calls record
 * Umeng page timing and are forwarded to the presenter when one exists. finish unregisters the
 * activity from MainApplication.
 */
package com.dormetia.odm.kissfit.ui.basic;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.app.AppCompatActivity;
import android.view.View;

import com.dormetia.odm.kissfit.MainApplication;
import com.dormetia.odm.kissfit.common.util.StatusBarCompat;
import com.dormetia.odm.kissfit.ui.widget.widget.TopNavigation;
import com.dormetia.qingling.R;
import com.umeng.analytics.MobclickAgent;

/**
 * activity基层封装
 */
public abstract class BasicActivity extends AppCompatActivity implements BaseView {

    private BasePresenter presenter;
    protected boolean statusBarCompat = true;              //是否支持沉浸式
    /**
     * Read while the activity object is built, so MainApplication.mContext must already be set.
     */
    protected int statusBarColor = MainApplication.mContext.getResources().getColor(R.color.main_bg_color);

    //返回资源文件中的布局id
    public abstract int getRootViewId();

    //设置视图业务处理
    public abstract BasePresenter setupPresenter();

    public String getUmengReportName() {
        return this.getClass().getSimpleName();
    }

    @Override
    public void finish(){
        // Undoes the addActivity call made in onCreate.
        MainApplication.delActivity(this);
        super.finish();
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        super.setContentView(getRootViewId());
        MainApplication.addActivity(this);
        // Subclasses can turn off tinting or change the color from their field initializers, which
        // run before onCreate.
        if( statusBarCompat ) {
            StatusBarCompat.compat(this, statusBarColor);
        }

        presenter = setupPresenter();
        // Runs once the layout is set, and before presenter.onCreate.
        setupViews();           //setupPresenter之后调用
        if( null != presenter ) {
            presenter.onCreate(savedInstanceState);
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Ends the page started in onResume under the same report name.
        MobclickAgent.onPageEnd(this.getUmengReportName());
        MobclickAgent.onPause(this);
        if (null != presenter) {
            presenter.onPause();
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        MobclickAgent.onPageStart(this.getUmengReportName());
        MobclickAgent.onResume(this);
        if (null != presenter) {
            presenter.onResume();
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (null != presenter) {
            presenter.onDestroy();
        }
    }

    public TopNavigation getTopNavigation() {
        // Returns null when the layout has no view with id id_common_title_bar.
        return this.findViewById(R.id.id_common_title_bar);
    }

    public void onBackClick(View view) {
        this.onBackPressed();
    }

    @Override
    public Intent getIntent() {
        return super.getIntent();
    }

    @Override
    public Activity getActivity() {
        return this;
    }

    @Override
    public Context getContent() {
        // Gives the application context, not this activity.
        return this.getApplication();
    }

    @Override
    public BasePresenter getPresenter() {
        return presenter;
    }

    //获取window根view
    @Override
    public View getContentView() {
        return this.getWindow().getDecorView();
    }
}
