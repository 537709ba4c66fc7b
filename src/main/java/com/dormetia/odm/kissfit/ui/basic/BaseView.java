/*
 * The contract a presenter uses to reach its screen: the activity, the application context, the
 * root view and the presenter.
 */
package com.dormetia.odm.kissfit.ui.basic;

import android.app.Activity;
import android.content.Context;
import android.view.View;

/**
 * 视图基础接口，由BasicActivity和BaseFragment实现
 */
public interface BaseView {

    Activity getActivity();

    //应用级Context，不能用于需要Activity的界面操作
    Context getContent();

    //视图根view
    View getContentView();

    BasePresenter getPresenter();

    //初始化视图，在presenter创建之后调用
    void setupViews();
}
