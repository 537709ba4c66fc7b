/*
 * Drives the "me" tab. refreshUserInfo reads the current user from UserManager and pushes name,
 * unit, avatar and sex icon to the UserInfoView. updateAvatar shows a loading indicator, uploads
 * the image on an io thread and handles the answer on the main thread. A returned URL is written
 * to the user row and back into UserManager before the view shows it. The subscription is kept in
 * disposables, so onDestroy cancels an upload still running. updateUserInfo only hands the user to
 * UserInfoRepository.
 */
package com.dormetia.odm.kissfit.ui.home;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.dormetia.odm.kissfit.common.ApiClientManager;
import com.dormetia.odm.kissfit.common.EnumWeightUnit;
import com.dormetia.odm.kissfit.common.UserManager;
import com.dormetia.odm.kissfit.common.util.StringUtil;
import com.dormetia.odm.kissfit.logic.bean.UserBase;
import com.dormetia.odm.kissfit.logic.net.ApiResponse;
import com.dormetia.odm.kissfit.logic.net.api.UserInfoService;
import com.dormetia.odm.kissfit.ui.account.impl.UserInfoRepository;
import com.dormetia.odm.kissfit.ui.basic.BasePresenter;
import com.dormetia.odm.kissfit.ui.data.db.ObjectQuery;
import com.dormetia.odm.kissfit.ui.view.UserInfoView;
import com.dormetia.odm.kissfit.ui.widget.widget.LoadingUtil;
import com.dormetia.odm.kissfit.ui.widget.widget.ToastUtil;
import com.dormetia.qingling.R;

import java.io.File;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.observers.DisposableObserver;
import io.reactivex.schedulers.Schedulers;
import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.RequestBody;
import retrofit2.Response;

/**
 * "Me" tab presenter: the signed-in user's profile, avatar upload and profile saving.
 */
public class MePresenter extends BasePresenter {

    /**
     * The same object as the base class's view, kept with its UserInfoView type so view methods
     * need no casts.
     */
    private UserInfoView view = null;

    public MePresenter(UserInfoView view) {
        super(view);
        this.view = view;
    }

    /**
     * 默认头像（按性别）
     */
    private int getDefaultAvatar(UserBase user) {
        // Only sex 1 gives the male picture; any other value, 0 included, gives the female one.
        return user.getSex() == 1 ? R.drawable.ic_default_male : R.drawable.ic_default_female;
    }

    /**
     * Shows name, unit, avatar (the default one for the user's sex when there is no URL) and sex
     * icon of the signed-in user.
     */
    public void refreshUserInfo() {
        UserBase user = UserManager.getInstance().getCurrentUser();
        view.showUserName(user.getRealName());
        view.showUnitText(EnumWeightUnit.get(user.getUnit()).getName());
        int defaultAvatar = getDefaultAvatar(user);
        // Without a URL no remote load is requested, only the default drawable is shown.
        if (StringUtil.isNotNull(user.getAvatarUrl())) {
            view.showAvatar(user.getAvatarUrl(), defaultAvatar, defaultAvatar);
        } else {
            view.showAvatar(defaultAvatar);
        }
        view.showSexIcon(user.getSex() == 1 ? R.drawable.ic_me_sex_male : R.drawable.ic_me_sex_female);
    }

    /**
     * 上传头像
     * Uploads the picture at path; the cloud makes it the user's avatar and answers its URL, which
     * is stored locally and shown. The loading indicator stays up until the view shows the result.
     */
    public void updateAvatar(String path) {
        LoadingUtil.showLoading(view.getActivity());
        File file = new File(path);
        // The part is sent under the form field "avatar" with the file's own name. It is always
        // typed image/jpeg, whatever the file's real format.
        MultipartBody.Part part = MultipartBody.Part.createFormData("avatar", file.getName(),
                RequestBody.create(MediaType.parse("image/jpeg"), file));

        DisposableObserver<Response<ApiResponse>> subscriber = new DisposableObserver<Response<ApiResponse>>() {
            @Override
            public void onComplete() {
            }

            @Override
            public void onError(Throwable e) {
                ToastUtil.showToast(getContext().getString(R.string.noNetwork));
                // A null URL only hides the loading indicator.
                view.showAvatarWithListener(null, 0, 0);
            }

            @Override
            public void onNext(Response<ApiResponse> response) {
                // Stays null on any failure, so the final view call then only hides the indicator.
                String avatarUrl = null;
                if (response.isSuccessful()) {
                    ApiResponse.UserInfoResult result = response.body().getResult();
                    if (result.getCode() == 0) {
                        // Concatenating with an empty string turns the data object into text so
                        // fastjson can parse it.
                        JSONObject data = JSON.parseObject("" + response.body().getData());
                        avatarUrl = data.getString("avatarUrl");
                        UserBase user = UserManager.getInstance().getCurrentUser();
                        user.setAvatarUrl(avatarUrl);
                        // The row is updated in the database first, then the cached user in
                        // UserManager is replaced.
                        new ObjectQuery().update(user);
                        UserManager.getInstance().setCurrentUser(user);
                    } else {
                        ToastUtil.showToast(result.getMsg());
                    }
                } else {
                    ToastUtil.showToast(getContext().getString(R.string.noNetwork));
                }
                int defaultAvatar = getDefaultAvatar(UserManager.getInstance().getCurrentUser());
                view.showAvatarWithListener(avatarUrl, defaultAvatar, defaultAvatar);
            }
        };

        // subscribeOn(io) puts the upload on a background thread wherever it sits in the chain.
        // observeOn(mainThread) delivers results on the thread where views may be touched.
        ApiClientManager.getInstance().createService(UserInfoService.class)
                .uploadAvatar(part)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribeOn(Schedulers.io())
                .subscribe(subscriber);
        // Added to disposables, so clear() in onDestroy disposes it even mid-request and no later
        // callback reaches the view.
        disposables.add(subscriber);
    }

    /**
     * 修改个人信息
     * Sends the user's profile to the cloud; only a result code of 0 marks it synced and stores it.
     */
    public void updateUserInfo(final UserBase user) {
        new UserInfoRepository().updateUserInfo(user);
    }
}
