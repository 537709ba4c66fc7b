package com.dormetia.odm.kissfit.ui.view;

import com.dormetia.odm.kissfit.ui.basic.BaseView;

/**
 * showAvatar is overloaded: one form takes an avatar resource alone, the other a URL with
 * placeholder and failure resources.
 */
public interface UserInfoView extends BaseView {
    void showAvatar(int avatarRes);

    void showAvatar(String avatarUrl, int placeholderRes, int failureRes);

    void showAvatarWithListener(String avatarUrl, int placeholderRes, int failureRes);

    void showSexIcon(int resId);

    void showUserName(String userName);

    void showUnitText(String unitText);
}
