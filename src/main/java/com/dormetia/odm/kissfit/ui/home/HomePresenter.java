/*
 * Runs the home screen: it puts three fragments into the container view, switches between them by
 * index, and reacts to user-change events and to changes in the stored scale list. The constructor
 * asks the user-info repository for fresh user data. When that data arrives, the callback tells
 * the view about unfinished registration, uploads local weights and then syncs everything.
 * onCreate registers with EventBus and adds a database change listener; onDestroy removes both and
 * shuts down the DelUserManager. initData must run before showFragment(int), because it is the
 * only place that fills the fragment list.
 */
package com.dormetia.odm.kissfit.ui.home;

import android.os.Bundle;
import android.util.Log;

import com.dormetia.odm.kissfit.common.WeightType;
import com.dormetia.odm.kissfit.common.event.UserChangeEvent;
import com.dormetia.odm.kissfit.database.DatabaseHelper;
import com.dormetia.odm.kissfit.database.operation.ChangeListener;
import com.dormetia.odm.kissfit.logic.bean.ScalesBean;
import com.dormetia.odm.kissfit.logic.ble.DelUserManager;
import com.dormetia.odm.kissfit.logic.ble.WeightSyncManager;
import com.dormetia.odm.kissfit.logic.ble.BleManager;
import com.dormetia.odm.kissfit.ui.basic.BaseFragment;
import com.dormetia.odm.kissfit.ui.basic.BasePresenter;
import com.dormetia.odm.kissfit.ui.fragment.MainFragment;
import com.dormetia.odm.kissfit.ui.fragment.MeFragment;
import com.dormetia.odm.kissfit.ui.fragment.ReportFragment;
import com.dormetia.odm.kissfit.ui.callback.NewUserInfoCallback;
import com.dormetia.odm.kissfit.ui.account.UserInfoContract;
import com.dormetia.odm.kissfit.ui.account.impl.UserInfoRepository;
import com.dormetia.odm.kissfit.ui.view.FragmentContainerView;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

import java.util.ArrayList;
import java.util.List;

/**
 * HomeActivity Presenter
 */
public class HomePresenter extends BasePresenter{


    /**
     * The view may be null, and every use in this class checks for that before calling it.
     */
    private FragmentContainerView view = null;
    /**
     * Set only in initData, to the home fragment. showFragment(int) does not change it, so a
     * UserChangeEvent brings back the fragment chosen in initData.
     */
    private BaseFragment currentFragment = null;
    /**
     * Filled in the order home, report, me, so list indexes 0..2 match the tags from
     * makeFragmentName(0..2) and the cases in showFragment(int).
     */
    private ArrayList<BaseFragment> fragments = null;
    private UserInfoContract userInfoRepository = null;
    /**
     * Created and initialised in initData; onDestroy calls unInit on it only when initData has
     * run.
     */
    public DelUserManager delUserManager = null;

    private ScalesListener scalesListener = null;

    public HomePresenter(FragmentContainerView mainView) {
        super(mainView);
        this.view = mainView;
        fragments = new ArrayList<>();
        userInfoRepository = new UserInfoRepository();
        // 获取用户新的个人信息
        userInfoRepository.getNewUserInfo(userInfoCallback);
        // One instance is kept so that onCreate and onDestroy add and remove the same listener
        // object.
        scalesListener = new ScalesListener();
    }

    /**
     * 获取新的个人信息监听
     */
    private NewUserInfoCallback userInfoCallback = new NewUserInfoCallback() {
        @Override
        public void getNewUserInfo() {
            if (view != null) {
                view.unfinishedRegisterInfo();
            }
            // A new sync manager is made for each callback. Local weights are uploaded before the
            // full sync starts.
            WeightSyncManager weightSyncManager = new WeightSyncManager();
            weightSyncManager.uploadLocalWeight();
            weightSyncManager.syncAll();
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Registration lets onAddUserChangeEvent receive posted UserChangeEvents; the matching
        // unregister is in onDestroy.
        EventBus.getDefault().register(this);

        DatabaseHelper.getInstance(getContext()).addChangeListener(scalesListener);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();

        // Null when initData never ran, for example when the presenter is destroyed first.
        if(delUserManager != null){
            delUserManager.unInit();
        }
        EventBus.getDefault().unregister(this);

        DatabaseHelper.getInstance(getContext()).removeChangeListener(scalesListener);
    }

    /**
     * 初始化定义
     */
    public void initData() {
        if (view != null) {
            // 添加碎片
            // 首页
            MainFragment mainFragment = new MainFragment();
            // Tags 0, 1 and 2 follow the list order that showFragment(int) relies on.
            mainFragment.setFragmentTag(BaseFragment.makeFragmentName(0));
            currentFragment = mainFragment;
            view.addFragment(mainFragment);
            fragments.add(mainFragment);
            // 报告
            ReportFragment reportFragment = new ReportFragment();
            reportFragment.setFragmentTag(BaseFragment.makeFragmentName(1));
            view.addFragment(reportFragment);
            fragments.add(reportFragment);
            // 我的
            MeFragment meFragment = new MeFragment();
            meFragment.setFragmentTag(BaseFragment.makeFragmentName(2));
            view.addFragment(meFragment);
            fragments.add(meFragment);
        }

        //显示第一个界面
        showCurrentFragment();

        // 初始化账户管理
        delUserManager = new DelUserManager(getContext());
        // Created after the first fragment is shown; onDestroy releases it.
        delUserManager.init();
    }

    /**
     * 显示当前碎片
     */
    private void showCurrentFragment() {
        if (view != null) {
            view.showFragment(currentFragment);
        }
    }

    /**
     * Uses EventBus's default thread mode, so it runs on the thread that posted the event.
     */
    @Subscribe
    public void onAddUserChangeEvent(UserChangeEvent event) {
        showCurrentFragment();
    }

    /**
     * 选择界面
     */
    public void showFragment(int index) {
        if (view != null) {
            // Indexes other than 0, 1 and 2 do nothing. If initData has not filled the list,
            // fragments.get throws IndexOutOfBoundsException.
            switch (index) {
                case 0:
                    view.showFragment(fragments.get(0));
                    break;
                case 1:
                    view.showFragment(fragments.get(1));
                    break;
                case 2:
                    view.showFragment(fragments.get(2));
                    break;
            }
        }
    }

    /**
     * Receives create notifications for ScalesBean rows from DatabaseHelper while the presenter is
     * between onCreate and onDestroy.
     */
    class ScalesListener extends ChangeListener<ScalesBean> {

        @Override
        public void onCreate(List<ScalesBean> data, WeightType weightType) {
            Log.d("kai", "ScaleBeanDbManager onCreate ..... ");

            // Only a non-null, non-empty list of new scales changes the BLE scanning mode; an
            // empty insert is ignored.
            if (data != null && data.size() > 0) {
                BleManager.getInstance().setIncludeScannerBleModel();
            }
        }
    }
}
