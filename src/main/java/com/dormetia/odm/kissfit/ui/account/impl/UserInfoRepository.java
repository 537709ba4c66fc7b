/*
 * Refreshes the current user's profile from the server and reconciles it with the local copy.
 * getNewUserInfo sends the request on an IO thread. On result code 0 with data,
 * NewUserInfoSubscriber runs analysisServerData, which either pushes unsynced local edits back
 * through updateUserInfo or adopts the server copy; saveDbData then updates the rows already
 * stored. The isSyncCloud flag on the current user is the shared state: updateUserInfo clears it
 * before sending, and sets and stores it only after the server accepts the edit. Failures are only
 * logged, and the callback hears only of success.
 */
package com.dormetia.odm.kissfit.ui.account.impl;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.dormetia.odm.kissfit.common.ApiClientManager;
import com.dormetia.odm.kissfit.common.UserManager;
import com.dormetia.odm.kissfit.logic.bean.UserBase;
import com.dormetia.odm.kissfit.logic.net.ApiResponse;
import com.dormetia.odm.kissfit.logic.http.api.LoginApi;
import com.dormetia.odm.kissfit.logic.net.api.UserInfoService;
import com.dormetia.odm.kissfit.ui.account.UserInfoContract;
import com.dormetia.odm.kissfit.ui.data.db.ObjectQuery;
import com.dormetia.odm.kissfit.ui.callback.NewUserInfoCallback;
import com.yunmai.blesdk.log.BleLogger;

import java.util.ArrayList;
import java.util.List;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.observers.DisposableObserver;
import io.reactivex.schedulers.Schedulers;
import io.reactivex.subscribers.DisposableSubscriber;
import retrofit2.Response;

/**
 * 用户信息的表示
 */
public class UserInfoRepository implements UserInfoContract {
    /**
     * Log tag built from a fixed prefix and the full class name.
     */
    private static final String TAG = "TrueLies" + UserInfoRepository.class.getName();

    /**
     * 保存用户信息
     */
    private void saveUser(UserBase user) {
        UserManager.getInstance().saveCurrentUser(user);
        UserManager.getInstance().setLoginState(true);
        UserManager.getInstance().setCurrentUser(user);
    }

    /**
     * 创建获取用户信息-Retrofit 请求接口
     */
    private LoginApi getUserService() {
        // The profile request goes through LoginApi, the same interface used for login.
        return ApiClientManager.getInstance().createService(LoginApi.class);
    }

    /**
     * 解析处理服务器数据
     *
     * @param strings 服务器返回的一组json数据
     * @return 实体对象列表
     */
    public Object analysisServerData(String... strings) {
        List<UserBase> list = new ArrayList<UserBase>();
        // Only the first argument is read; the "FALSE" passed from onNext is ignored.
        String jsonStr = strings[0];
        JSONObject load = JSON.parseObject(jsonStr);
        // A missing isexistnode key unboxes null and throws a NullPointerException.
        boolean isexistnode = load.getBoolean("isexistnode");
        JSONObject json = load.getJSONObject("userinfo");
        String puId = json.getString("puId");
        if (isexistnode)
            list = JSON.parseArray(load.getJSONArray("nodes").toString(), UserBase.class);
        UserBase userBase = JSON.parseObject(json.toString(), UserBase.class);
        userBase.setPUId(Integer.parseInt(puId));
        list.add(userBase);
        // getCurrentUser must return a user here, or this line throws a NullPointerException; the
        // server's status is copied onto it before the comparison below.
        UserManager.getInstance().getCurrentUser().setStatus(userBase.getStatus());
        UserBase localCurrentUser = UserManager.getInstance().getCurrentUser();
        // Example: a local user 42 with isSyncCloud false and a server user 42 sends the local
        // profile to the server and keeps it. If the ids differ, or the local copy is synced, the
        // server copy becomes current.
        if (localCurrentUser.getUserId() == userBase.getUserId() && !localCurrentUser.isSyncCloud()) {//同一用户需要同步数据：同步为false
            updateUserInfo(localCurrentUser);
        } else {
            saveUser(userBase);
        }
        // A server record with puId 0 for the current user is also passed to setCurrentPUser.
        if (localCurrentUser.getUserId() == userBase.getUserId() && userBase.getPUId() == 0) {
            UserManager.getInstance().setCurrentPUser(userBase);
        }
        return list;
    }

    /**
     * 获取用户信息
     */
    @Override
    public void getNewUserInfo(NewUserInfoCallback callback) {
        NewUserInfoSubscriber getNewUserInfoDisposableSubscriber = new NewUserInfoSubscriber(callback);
        getUserService().getNewUserInfo()
                .observeOn(AndroidSchedulers.mainThread())
                .subscribeOn(Schedulers.io())
                .subscribe(getNewUserInfoDisposableSubscriber);
    }

    /**
     * 存储用户信息到数据库
     *
     * @param users 服务器返回的数据
     */
    public void saveDbData(Object users) {
        // Unlike the login path, only users already stored are updated; users not found are
        // skipped.
        ArrayList<UserBase> list = (ArrayList<UserBase>) users;
        for (int i = 0; i < list.size(); i++) {
            UserBase userBase = list.get(i);
            ObjectQuery query = new ObjectQuery(1, new Object[]{String.valueOf(userBase.getUserId())});
            UserBase storedUser = query.queryOne(UserBase.class);
            if (storedUser != null) {
                userBase.setId(storedUser.getId());
                if (query.update(userBase) > 0) {
                    BleLogger.debug(TAG, "数据更新成功---->用户名---->" + userBase.getUserName());
                } else {
                    BleLogger.debug(TAG, "数据更新失败---->用户名---->" + userBase.getUserName());
                }
            }
        }

    }

    /**
     * Sends the given user's profile fields to the server and marks the user synced only when the
     * server accepts them.
     */
    public void updateUserInfo(final UserBase user) {

        UserInfoService userService = ApiClientManager.getInstance().createService(UserInfoService.class);//接口请求
        DisposableObserver<Response<ApiResponse>> updateInfoDisposableSubscriber = new DisposableObserver<Response<ApiResponse>>() {
            // Errors are ignored, so isSyncCloud stays false and the next profile refresh for the
            // same user calls updateUserInfo again.
            @Override
            public void onError(Throwable e) {

            }

            @Override
            public void onNext(Response<ApiResponse> response) {
                if (response.isSuccessful()) {//请求成功
                    ApiResponse.UserInfoResult jsonResult = response.body().getResult();//状态信息
                    if (jsonResult.getCode() == 0) {//修改信息成功
                        user.setSyncCloud(true);
                        // The synced flag is written to storage only here, after a code-0 reply; a
                        // non-2xx status or any other code leaves it false.
                        new ObjectQuery().update(user);
                    }
                }
            }

            @Override
            public void onComplete() {

            }
        };
        // Cleared before sending, so a failed or unanswered request leaves the user marked for
        // another attempt.
        user.setSyncCloud(false);//需要同步数据
        // Each field after the real name is sent as text via String.valueOf.
        userService.editInfo(user.getRealName(), String.valueOf(user.getHeight()), String.valueOf(user.getBirthday()), String.valueOf(user.getAvatarUrl()), String.valueOf(user.getBasisWeight()), String.valueOf(user.getUnit()))
                .observeOn(AndroidSchedulers.mainThread())
                .subscribeOn(Schedulers.io())
                .subscribe(updateInfoDisposableSubscriber);
    }

    /**
     * 获取用户信息--回调信息
     */
    private class NewUserInfoSubscriber extends DisposableSubscriber<Response<ApiResponse>> {

        private NewUserInfoCallback callback = null;

        public NewUserInfoSubscriber(NewUserInfoCallback callback) {
            super();
            this.callback = callback;
        }

        @Override
        public void onNext(Response<ApiResponse> response) {
            BleLogger.debug(TAG, "GetNewUserInfoDisposableSubscriber----->onNext");
            // A non-2xx status, a non-zero code or null data calls nothing on the callback.
            if (response.isSuccessful()) {
                //服务请求成功 获取 返回的js数据
                ApiResponse jsonResult = response.body();
                //服务请求是否成功
                if (jsonResult.getResult().getCode() == 0) {
                    if (jsonResult.getData() != null) {
                        String userInfo = jsonResult.getData().toString();
                        // Reconciliation and storage finish before getNewUserInfo is called on the
                        // callback.
                        saveDbData(analysisServerData(userInfo, "FALSE"));//解析服务器数据
                        if (callback != null) {
                            callback.getNewUserInfo();
                        }
                    }
                }
            }

        }

        @Override
        public void onError(Throwable e) {
            // Only logged; the callback is not told of the failure.
            BleLogger.debug(TAG, "GetNewUserInfoDisposableSubscriber----->onError");
            if (e != null) {
                BleLogger.debug(TAG, e.getMessage());
            }
        }

        @Override
        public void onComplete() {
        }
    }

}
