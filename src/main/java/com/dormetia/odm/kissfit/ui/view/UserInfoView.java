package com.dormetia.odm.kissfit.ui.view;

import com.dormetia.odm.kissfit.ui.basic.BaseView;

/**
 * showAvatar is overloaded: one form takes genre alone, the other a URL, genre and default avatar
 * id.
 */
public interface UserInfoView extends BaseView {
    void showAvatar(int genre);

    void showAvatar(String avatarUrl, int genre, int defaultAvatarId);

    void showAvatarWithListener(String avatarUrl, int genre, int defaultAvatarId);

    void showSexIcon(int genre);

    void showUserName(String userName);

    void showUnitText(String unitText);
}
