/*
 * A BaseView host that adds, shows and removes BaseFragment instances, with one extra hook for the
 * account state described on unfinishedRegisterInfo.
 */
package com.dormetia.odm.kissfit.ui.view;

import com.dormetia.odm.kissfit.ui.basic.BaseFragment;
import com.dormetia.odm.kissfit.ui.basic.BaseView;

public interface FragmentContainerView extends BaseView {
    void addFragment(BaseFragment fragment);

    void showFragment(BaseFragment fragment);

    void delFragment(BaseFragment fragment);

    /**
     * 账号无用户信息，为未完成注册的用户
     */
    void unfinishedRegisterInfo();
}
