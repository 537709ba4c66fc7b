/*
 * Base for the home fragments. It creates a presenter with each view and forwards resume, pause
 * and view destruction to it. It calls onResumeLoad whenever the fragment becomes visible: on
 * resume while not hidden, or when shown after being hidden. The container finds each instance by
 * the tag set through setFragmentTag.
 */
package com.dormetia.odm.kissfit.ui.basic;

import android.content.Context;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.view.View;

import com.dormetia.odm.kissfit.MainApplication;

/**
 * fragment基层封装。子类在onCreateView中设置rootView；presenter随视图创建，生命周期转发方式与BasicActivity相同。
 */
public abstract class BaseFragment extends Fragment implements BaseView {

    protected View rootView = null;
    private BasePresenter presenter = null;
    /**
     * Must be set before HomeActivity.addFragment, which looks up and adds the fragment under this
     * tag.
     */
    private String fragmentTag = null;

    //设置视图业务处理
    public abstract BasePresenter setupPresenter();

    //界面显示（恢复或由隐藏变为显示）时加载数据
    public abstract void onResumeLoad();

    /**
     * Tag under which the container adds this fragment.
     */
    public static String makeFragmentName(int index) {
        // For example, index 2 gives "home:fragment:2".
        return "home:fragment:" + index;
    }

    public void setFragmentTag(String fragmentTag) {
        this.fragmentTag = fragmentTag;
    }

    public String getFragmentTag() {
        return fragmentTag;
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Same order as BasicActivity.onCreate: presenter, then views, then the presenter's onCreate.
        presenter = setupPresenter();
        // setupViews runs before presenter.onCreate, so the presenter may use views that already
        // exist.
        setupViews();
        if (null != presenter) {
            presenter.onCreate(savedInstanceState);
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        if (null != presenter) {
            // The presenter resumes before data loads, so it is ready when onResumeLoad uses it.
            presenter.onResume();
        }
        // A hidden fragment loads when it is shown (onHiddenChanged).
        if (!isHidden()) {
            onResumeLoad();
        }
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        if (!hidden) {
            onResumeLoad();
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        if (null != presenter) {
            presenter.onPause();
        }
    }

    /**
     * The presenter lives as long as the view it was created with.
     */
    @Override
    public void onDestroyView() {
        super.onDestroyView();
        if (null != presenter) {
            presenter.onDestroy();
            // Cleared so a later getPresenter returns null rather than a destroyed presenter; the
            // next view creates a new one.
            presenter = null;
        }
    }

    @Override
    public Context getContent() {
        // Like BasicActivity, the application rather than the activity; it stays valid after detach.
        return MainApplication.mContext;
    }

    @Override
    public View getContentView() {
        // Null unless the subclass set rootView in onCreateView.
        return rootView;
    }

    @Override
    public BasePresenter getPresenter() {
        return presenter;
    }
}
