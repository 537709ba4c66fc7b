/*
 * Logs a user in over HTTP, stores the returned users locally and reports the outcome to a
 * StringCallback. login sends the LoginApi request on an IO thread, and LoginSubscriber handles
 * the reply on the main thread. On result code 0 with data, it runs analysisServerData and then
 * saveDbData before calling onSuccess with the raw JSON text. analysisServerData also makes the
 * logged-in user current through UserManager, so session and database are updated before the
 * caller hears of success.
 */
package com.dormetia.odm.kissfit.ui.account.impl;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.dormetia.odm.kissfit.common.ApiClientManager;
import com.dormetia.odm.kissfit.common.UserManager;
import com.dormetia.odm.kissfit.logic.bean.UserBase;
import com.dormetia.odm.kissfit.logic.net.ApiResponse;
import com.dormetia.odm.kissfit.logic.http.api.LoginApi;
import com.dormetia.odm.kissfit.ui.account.LoginContract;
import com.dormetia.odm.kissfit.ui.data.db.ObjectQuery;
import com.dormetia.odm.kissfit.ui.callback.StringCallback;
import com.yunmai.blesdk.log.BleLogger;

import java.util.ArrayList;
import java.util.List;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;
import io.reactivex.subscribers.DisposableSubscriber;
import retrofit2.Response;

/**
 * 用户登录的数据表示层
 */

public class LoginRepository implements LoginContract {
    /**
     * Log tag built from the fixed prefix and the full class name.
     */
    private static final String TAG = "TrueLies"+LoginRepository.class.getName();

    /**
     * 保存用户信息
     */
    private void saveUser(UserBase user){
        // Persists the user, marks the app as logged in and sets the in-memory current user, all
        // through the UserManager singleton.
        UserManager.getInstance().saveCurrentUser(user);
        UserManager.getInstance().setLoginState(true);
        UserManager.getInstance().setCurrentUser(user);
    }

    /**
     * 创建登录-Retrofit 请求接口
     */
    private LoginApi getUserService() {
        return ApiClientManager.getInstance().createService(LoginApi.class);
    }

    /**
     * 解析处理服务器数据
     * @param strings 服务器返回的一组json数据
     * @return 实体对象列表
     */
    public Object analysisServerData(String... strings){
        List<UserBase> list=new ArrayList<UserBase>();
        // Only the first argument is read; extra values such as the "TRUE" passed from onNext have
        // no effect.
        String jsonStr = strings[0];
        JSONObject load = JSON.parseObject(jsonStr);
        // getBoolean returns a Boolean, so a missing isexistnode key unboxes null and throws a
        // NullPointerException.
        boolean isexistnode = load.getBoolean("isexistnode");
        JSONObject json =load.getJSONObject("userinfo");
        String puId = json.getString("puId");
        // Without nodes the list stays the empty ArrayList. Example: two node entries give a list
        // of three users, with the login user added last.
        if(isexistnode)
         list = JSON.parseArray(load.getJSONArray("nodes").toString(), UserBase.class);
        UserBase userBase = JSON.parseObject(json.toString(),UserBase.class);
        // puId is read as a string and parsed, so a non-numeric value throws NumberFormatException
        // before anything is saved.
        userBase.setPUId(Integer.parseInt(puId));
        list.add(userBase);
        // Only the login user becomes current; node users are returned for storage alone.
        saveUser(userBase);
        return list;
    }

    /**
     * 登录操作
     * @param userName 用户名字
     * @param password 密码
     * @param callback 回调
     */
    @Override
    public void login(String userName, String password ,StringCallback callback) {
        LoginSubscriber loginDisposableSubscriber =new LoginSubscriber(callback);
        getUserService().login(userName, password)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribeOn(Schedulers.io())
                .subscribe(loginDisposableSubscriber);
    }

    /**
     * 存储用户信息到数据库
     *
     * @param users 服务器返回的数据
     */
    public void saveDbData(Object users) {
        ArrayList<UserBase> list = (ArrayList<UserBase>) users;
        for (int i = 0; i < list.size(); i++) {
            UserBase userBase = list.get(i);
            // Looks up the stored row for this user id, turned into text for the query.
            ObjectQuery query = new ObjectQuery(1, new Object[]{String.valueOf(userBase.getUserId())});
            UserBase storedUser = query.queryOne(UserBase.class);
            // A user not found is inserted; a create result of 0 or less is only logged, not
            // raised.
            if (storedUser == null) {
                if (query.create(userBase) > 0) {
                    BleLogger.debug(TAG, "数据创建成功---->用户名---->" + userBase.getUserName());
                } else {
                    BleLogger.debug(TAG, "数据创建失败---->用户名---->" + userBase.getUserName());
                }
            } else {
                // The stored row's id is copied onto the fresh object so that update targets the
                // existing row.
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
     * 登陆后回调是否成功
     */
    private class LoginSubscriber extends DisposableSubscriber<Response<ApiResponse>> {

        private StringCallback callback=null;

        public LoginSubscriber(StringCallback callback) {
            super();
            this.callback=callback;
        }

        @Override
        public void onNext(Response<ApiResponse> response) {
            BleLogger.debug(TAG, "LoginDisposableSubscriber----->onNext");
            if (response.isSuccessful()) {//成功
                //服务请求成功 获取 返回的js数据
                ApiResponse jsonResult = response.body();//返回的数据
                ApiResponse.UserInfoResult result = jsonResult.getResult();//状态信息
                if(result.getCode()==0){
                    // With code 0 but null data, neither onSuccess nor onError is called.
                    if(jsonResult.getData()!=null){
                        String userInfo = jsonResult.getData().toString();
                        // Storage runs before onSuccess, so the current user is set when the
                        // callback runs; a parse exception thrown here skips the callback.
                        saveDbData(analysisServerData(userInfo,"TRUE"));//解析服务器数据
                        if(callback!=null){
                            callback.onSuccess(userInfo);//成功
                        }
                    }
                }else{
                    if(callback!=null){
                        callback.onError(result.getCode(),result.getMsgcn());//失败
                    }
                }
            } else {
                if(callback!=null){
                    callback.onError(-2,null);
                }
            }

        }

        @Override
        public void onError(Throwable e) {
            // Logs the exception message when there is one, then reports -2 like a non-2xx status.
            BleLogger.debug(TAG, "LoginDisposableSubscriber----->onError");
            if (e != null) {
                BleLogger.debug(TAG, e.getMessage());
            }
            if(callback!=null){
                callback.onError(-2,null);
            }
        }

        @Override
        public void onComplete() {

        }
    }

}
