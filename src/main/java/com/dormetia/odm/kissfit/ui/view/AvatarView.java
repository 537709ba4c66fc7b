/*
 * Shows an avatar from a URL, a genre and a default resource id, optionally with a listener.
 */
package com.dormetia.odm.kissfit.ui.view;

import com.dormetia.odm.kissfit.ui.basic.BaseView;

public interface AvatarView extends BaseView {
    void showAvatar(String avatarUrl, int genre, int defaultAvatarId);
    void showAvatarWithListener(String avatarUrl, int genre, int defaultAvatarId);
}
