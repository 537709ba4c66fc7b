/*
 * Fetches the about information from the server and delivers it to an AboutInfoCallback.
 * getAboutKissFitInfo wraps the callback in a new AboutSubscriber and runs the AboutApi request on
 * an IO thread. It observes the response on the Android main thread. The subscriber parses the
 * response's data field with fastjson into an AboutInfo, or reports an error code. Each call gets
 * its own subscriber, so requests share no state.
 */
package com.dormetia.odm.kissfit.ui.account.impl;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.dormetia.odm.kissfit.common.ApiClientManager;
import com.dormetia.odm.kissfit.common.util.StringUtil;
import com.dormetia.odm.kissfit.logic.bean.AboutInfo;
import com.dormetia.odm.kissfit.logic.net.ApiResponse;
import com.dormetia.odm.kissfit.logic.http.api.AboutApi;
import com.dormetia.odm.kissfit.ui.account.AboutContract;
import com.dormetia.odm.kissfit.ui.callback.AboutInfoCallback;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;
import io.reactivex.subscribers.DisposableSubscriber;
import retrofit2.Response;

/**
 * 关于
 */
public class AboutPresenter implements AboutContract {

    /**
     * 创建 关于接口-Retrofit 请求接口
     */
    private AboutApi getService() {
        // A service is requested from the shared ApiClientManager on every call rather than held
        // in a field.
        return ApiClientManager.getInstance().createService(AboutApi.class);
    }

    @Override
    public void getAboutKissFitInfo(AboutInfoCallback callback) {
        AboutSubscriber subscriber = new AboutSubscriber(callback);
        // subscribeOn moves the network call to the IO scheduler wherever it appears in the chain,
        // while observeOn makes onNext and onError, and so the callback, run on the main thread.
        getService().aboutKissFitInfo()
                .observeOn(AndroidSchedulers.mainThread())
                .subscribeOn(Schedulers.io())
                .subscribe(subscriber);
    }

    /**
     * 关于基本信息
     */
    private class AboutSubscriber extends DisposableSubscriber<Response<ApiResponse>> {

        /**
         * May be null; every callback use below is guarded, so a null callback just drops the
         * result.
         */
        private AboutInfoCallback callback = null;
        public AboutSubscriber(AboutInfoCallback callback) {
            super();
            this.callback = callback;
        }

        @Override
        public void onNext(Response<ApiResponse> response) {
            // A failed HTTP status or empty data reports -1, a non-zero result code reports that
            // code.
            if (response.isSuccessful()) {
                //服务请求成功 获取 返回的js数据
                ApiResponse jsonResult = response.body();
                //服务请求是否成功
                if (jsonResult.getResult().getCode() == 0) {
                    // String.valueOf turns the data object into text before StringUtil.isNotNull
                    // checks it; the same object is then parsed as a JSON object.
                    if (StringUtil.isNotNull(String.valueOf(jsonResult.getData()))) {
                        JSONObject aboutJson = JSON.parseObject(jsonResult.getData().toString());
                        AboutInfo aboutInfo = new AboutInfo();
                        aboutInfo.setCorporation(aboutJson.getString("Contact"));
                        aboutInfo.setDescription(aboutJson.getString("Cooperation:"));
                        aboutInfo.setName(aboutJson.getString("Feedback:"));
                        aboutInfo.setTelNo(aboutJson.getString("Website:"));
                        if (callback != null) {
                            callback.aboutKissFitInfo(aboutInfo);
                        }
                    } else if (callback != null) {
                        callback.onAboutKissFitError(-1);
                    }
                } else if (callback != null) {
                    callback.onAboutKissFitError(jsonResult.getResult().getCode());
                }
            } else {
                if (callback != null) {
                    callback.onAboutKissFitError(-1);
                }
            }
        }

        @Override
        public void onError(Throwable e) {
            // Network exceptions are reported with the same -1 as a failed HTTP status, so the
            // callback cannot tell them apart.
            if (callback != null) {
                callback.onAboutKissFitError(-1);
            }
        }

        /**
         * Nothing to do on completion; the result was already reported from onNext or onError.
         */
        @Override
        public void onComplete() {
        }
    }
}
