/*
 * Sends the AccountContract requests through the Retrofit AccountApi: email code, code check,
 * registration and password change. Each HTTP response becomes a VerifyCodeCallback call. Every
 * method pairs one request with its own subscriber, runs it on an IO thread and handles the result
 * on the Android main thread. All subscribers share one outcome rule: server result code 0 means
 * success, and any other code is passed on with the text from getMsgcn. An HTTP failure or a
 * thrown exception is reported as -2 with a null message.
 */
package com.dormetia.odm.kissfit.ui.account.impl;

import com.dormetia.odm.kissfit.common.ApiClientManager;
import com.dormetia.odm.kissfit.logic.http.api.AccountApi;
import com.dormetia.odm.kissfit.logic.net.ApiResponse;
import com.dormetia.odm.kissfit.ui.account.AccountContract;
import com.dormetia.odm.kissfit.ui.callback.VerifyCodeCallback;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;
import io.reactivex.subscribers.DisposableSubscriber;
import retrofit2.Response;

/**
 * 用户注册的表示层
 */
public class AccountRepository implements AccountContract {

    /**
     * 获取 -Retrofit 请求接口
     */
    private AccountApi getService() {
        // Fetched again on each request from the shared ApiClientManager.
        return ApiClientManager.getInstance().createService(AccountApi.class);
    }

    @Override
    public void verifyCodeEmail(String email, int type, final VerifyCodeCallback callback) {
        SendCodeSubscriber subscriber = new SendCodeSubscriber(callback);
        // The type value is forwarded to the server unchanged; this class gives it no meaning.
        getService().sendCode(email, type)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribeOn(Schedulers.io())
                .subscribe(subscriber);

    }

    @Override
    public void checkVerificationCode(String email, String code, final VerifyCodeCallback callback) {

        CheckCodeSubscriber subscriber = new CheckCodeSubscriber(callback);
        getService().checkVerificationCode(email, code)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribeOn(Schedulers.io())
                .subscribe(subscriber);

    }

    @Override
    public void register(String email, String pwd, final VerifyCodeCallback callback) {
        // Built inline rather than as a named class, but it follows the same code-0, server-code
        // and -2 rules as the subscribers below.
        DisposableSubscriber<Response<ApiResponse>> subscriber = new DisposableSubscriber<Response<ApiResponse>>() {

            @Override
            public void onNext(Response<ApiResponse> response) {

                // isSuccessful is true only for 2xx statuses; anything else, such as a 500,
                // becomes -2 below without reading the body.
                if (response.isSuccessful()) {
                    //服务请求成功 获取 返回的js数据
                    ApiResponse.UserInfoResult jsonResult = response.body().getResult();
                    //服务请求是否成功
                    if (jsonResult.getCode() == 0) {
                        callback.onSuccess();
                    } else {
                        callback.onError(jsonResult.getCode(), jsonResult.getMsgcn());
                    }
                } else {
                    // -2 stands for a failed exchange here, beside the server's own result codes
                    // that are passed on above.
                    callback.onError(-2, null);
                }

            }

            @Override
            public void onError(Throwable e) {
                callback.onError(-2, null);
            }

            @Override
            public void onComplete() {
            }
        };
        getService().register(email, pwd)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribeOn(Schedulers.io())
                .subscribe(subscriber);

    }

    @Override
    public void updatePwd(String email, String code, String newPwd, final VerifyCodeCallback callback) {

        // Code, email and new password go out in one request; this method does not check the code
        // separately first.
        UpdatePwdSubscriber subscriber = new UpdatePwdSubscriber(callback);
        getService().updatePwd(email, code, newPwd)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribeOn(Schedulers.io())
                .subscribe(subscriber);

    }

    /**
     *
     * 发送验证码
     */
    private class SendCodeSubscriber extends DisposableSubscriber<Response<ApiResponse>> {
        /**
         * Null is allowed; each callback call in this subscriber is guarded, so a null callback
         * silently drops the outcome.
         */
        private VerifyCodeCallback callback = null;
        public SendCodeSubscriber(VerifyCodeCallback callback) {
            super();
            this.callback = callback;
        }

        @Override
        public void onNext(Response<ApiResponse> response) {
            if (response.isSuccessful()) {
                ApiResponse.UserInfoResult jsonResult = response.body().getResult();
                // Example: a body whose result code is 0 reports onVerifyCodeSuccess, while a code
                // of, say, 3 reports onError(3, message).
                if (jsonResult.getCode() == 0) {
                    if (callback != null) {
                        // Only sending a code reports through onVerifyCodeSuccess; the other three
                        // operations report success through onSuccess.
                        callback.onVerifyCodeSuccess();
                    }
                } else {
                    if (callback != null) {
                        callback.onError(jsonResult.getCode(), jsonResult.getMsgcn());
                    }
                }
            } else {
                if (callback != null) {
                    callback.onError(-2, null);
                }
            }
        }

        @Override
        public void onError(Throwable e) {
            // Exceptions from the transport, such as no network, reach here and are reported with
            // the same -2 as a non-2xx status.
            if (callback != null) {
                callback.onError(-2, null);
            }
        }

        /**
         * Nothing to do here; onNext or onError has already reported the outcome.
         */
        @Override
        public void onComplete() {
        }
    }

    /**
     * 检验code
     */
    private class CheckCodeSubscriber extends DisposableSubscriber<Response<ApiResponse>> {

        /**
         * May be null, like the other subscribers' callbacks; all uses below check it.
         */
        private VerifyCodeCallback callback = null;

        public CheckCodeSubscriber(VerifyCodeCallback callback) {
            super();
            this.callback = callback;
        }

        @Override
        public void onNext(Response<ApiResponse> response) {
            // Same three-way split as SendCodeSubscriber, except that success goes to onSuccess.
            if (response.isSuccessful()) {
                //服务请求成功 获取 返回的js数据
                ApiResponse.UserInfoResult jsonResult = response.body().getResult();
                //服务请求是否成功
                if (jsonResult.getCode() == 0) {
                    if (callback != null) {
                        callback.onSuccess();
                    }
                } else {
                    if (callback != null) {
                        callback.onError(jsonResult.getCode(), jsonResult.getMsgcn());
                    }
                }
            } else {
                if (callback != null) {
                    callback.onError(-2, null);
                }
            }

        }

        @Override
        public void onError(Throwable e) {
            if (callback != null) {
                callback.onError(-2, null);
            }
        }

        /**
         * Empty for the same reason as in SendCodeSubscriber.
         */
        @Override
        public void onComplete() {
        }
    }

    /**
     *
     * 修改密码
     */
    private class UpdatePwdSubscriber extends DisposableSubscriber<Response<ApiResponse>> {

        /**
         * Optional callback; null means outcomes are dropped.
         */
        private VerifyCodeCallback callback = null;

        public UpdatePwdSubscriber(VerifyCodeCallback callback) {
            super();
            this.callback = callback;
        }

        @Override
        public void onNext(Response<ApiResponse> response) {
            // Only the server's result code decides success; nothing is stored locally after a
            // password change.
            if (response.isSuccessful()) {
                //服务请求成功 获取 返回的js数据
                ApiResponse.UserInfoResult jsonResult = response.body().getResult();
                //服务请求是否成功
                if (jsonResult.getCode() == 0) {
                    if (callback != null) {
                        callback.onSuccess();
                    }
                } else {
                    if (callback != null) {
                        callback.onError(jsonResult.getCode(), jsonResult.getMsgcn());
                    }
                }

            } else {
                if (callback != null) {
                    callback.onError(-2, null);
                }
            }

        }

        @Override
        public void onError(Throwable e) {
            // Reported as -2, the same as a non-2xx status.
            if (callback != null) {
                callback.onError(-2, null);
            }
        }

        @Override
        public void onComplete() {
        }
    }
}
