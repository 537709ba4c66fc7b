/*
 * Hosts the home screen, where the presenter decides which of three fragments exist and which is
 * visible. The presenter calls back into this activity through FragmentContainerView to add, show
 * or remove fragments in one shared container. In setupViews, the navigation and tab listeners are
 * wired before homePresenter.initData runs, since the presenter may add and show fragments at
 * once. Tab taps pass the index 0, 1 or 2 to the presenter. showFragment then updates the TabBar,
 * so the highlighted tab follows the visible fragment.
 */
package com.dormetia.odm.kissfit.ui.activity;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.view.View;

import com.dormetia.odm.kissfit.common.UserManager;
import com.dormetia.odm.kissfit.logic.bean.UserBase;
import com.dormetia.odm.kissfit.ui.basic.BaseFragment;
import com.dormetia.odm.kissfit.ui.basic.BasePresenter;
import com.dormetia.odm.kissfit.ui.basic.BasicActivity;
import com.dormetia.odm.kissfit.ui.home.HomePresenter;
import com.dormetia.odm.kissfit.ui.view.FragmentContainerView;
import com.dormetia.odm.kissfit.ui.widget.widget.TabBar;
import com.dormetia.odm.kissfit.ui.widget.widget.TopNavigation;
import com.dormetia.qingling.R;

/**
 * 首页：体重、报告、我的三个碎片共用一个容器，底部TabBar切换
 */
public class HomeActivity extends BasicActivity implements FragmentContainerView {

    /**
     * Created in setupPresenter and kept here, so the click handlers and setupViews can reach it
     * without casting getPresenter().
     */
    private HomePresenter homePresenter = null;
    private TopNavigation topNavigation = null;
    private TabBar tabBar = null;

    @Override
    public int getRootViewId() {
        return R.layout.activity_home;
    }

    @Override
    public BasePresenter setupPresenter() {
        homePresenter = new HomePresenter(this);
        return homePresenter;
    }

    @Override
    public void setupViews() {
        topNavigation = getTopNavigation();
        topNavigation.onTitleShowMode(0);
        topNavigation.setBackground(getResources().getColor(R.color.main_bg_color));
        topNavigation.onShowTitleWord(getString(R.string.app_name));
        topNavigation.onShowRightIvRes(R.drawable.ic_home_history);
        topNavigation.setOnClickListener(clickListener);

        tabBar = findViewById(R.id.id_home_tab_bar);
        findViewById(R.id.id_home_tab_ll).setOnClickListener(clickListener);
        findViewById(R.id.id_data_tab_ll).setOnClickListener(clickListener);
        findViewById(R.id.id_me_tab_ll).setOnClickListener(clickListener);

        homePresenter.initData();
    }

    /**
     * A fragment left from an earlier instance under the same tag is replaced.
     */
    @Override
    public void addFragment(BaseFragment fragment) {
        FragmentManager manager = getSupportFragmentManager();
        FragmentTransaction transaction = manager.beginTransaction();
        Fragment old = manager.findFragmentByTag(fragment.getFragmentTag());
        if (old != null) {
            transaction.remove(old);
        }
        // The new fragment is added hidden and only appears when showFragment is called for it.
        // Removing the old one in the same transaction keeps two fragments with one tag from
        // existing together.
        transaction.add(R.id.id_home_fragment_container, fragment, fragment.getFragmentTag());
        transaction.hide(fragment);
        transaction.commit();
    }

    /**
     * Hides every other fragment of the container and highlights the fragment's tab.
     */
    @Override
    public void showFragment(BaseFragment fragment) {
        FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
        // Every fragment the manager holds is hidden except the target, so exactly one stays
        // visible whichever was shown before.
        for (Fragment item : getSupportFragmentManager().getFragments()) {
            if (item != fragment) {
                transaction.hide(item);
            }
        }
        transaction.show(fragment);
        transaction.commit();
        // The tab highlight changes right away, while commit() runs the transaction later on the
        // main thread.
        tabBar.showLayoutIcon(fragment);
    }

    @Override
    public void delFragment(BaseFragment fragment) {
        getSupportFragmentManager().beginTransaction().remove(fragment).commit();
    }

    /**
     * 用户缺少身高或生日时去完善资料
     */
    @Override
    public void unfinishedRegisterInfo() {
        UserBase user = UserManager.getInstance().getCurrentUser();
        // A height or birthday of zero or less counts as missing. For example, a user with height
        // 170 and birthday 0 is sent to the edit screen, and Home stays beneath it on the back
        // stack.
        if (user.getHeight() <= 0 || user.getBirthday() <= 0) {
            EditInformationActivity.goActivity(this);
        }
    }

    private View.OnClickListener clickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            switch (v.getId()) {
                case R.id.id_home_tab_ll:
                    // Each tab row passes its position to the presenter, which picks the fragment
                    // and calls back showFragment.
                    homePresenter.showFragment(0);
                    break;
                case R.id.id_data_tab_ll:
                    homePresenter.showFragment(1);
                    break;
                case R.id.id_me_tab_ll:
                    homePresenter.showFragment(2);
                    break;
                // The same listener is set on the top navigation, so either of these ids opens the
                // weight history.
                case R.id.id_top_iv:
                case R.id.id_top_right_ll://历史记录
                    HistoryWeightActivity.goActivity(HomeActivity.this);
                    break;
                default:
                    break;
            }
        }
    };
}
