/*
 * Keeps one Retrofit instance for the process, built on first use, and hands out service proxies
 * from it. Every request passes an OkHttp interceptor that appends the current user's id as a
 * query parameter. Bodies are converted by fastjson, and service methods can return RxJava 2
 * types.
 */
package com.dormetia.odm.kissfit.common;

import com.alibaba.fastjson.support.retrofit.Retrofit2ConverterFactory;
import com.dormetia.odm.kissfit.MainApplication;
import com.dormetia.qingling.R;

import java.io.IOException;

import okhttp3.HttpUrl;
import okhttp3.Interceptor;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import retrofit2.Retrofit;
import retrofit2.adapter.rxjava2.RxJava2CallAdapterFactory;

/**
 * Builds the Retrofit services for the cloud. The base URL is the string resource api_base_url.
 */
public class ApiClientManager {

    private static ApiClientManager instance = null;

    private Retrofit retrofit = null;

    private ApiClientManager() {
        // Every request carries the signed-in user's id, so calls without a user argument know
        // whose data they are about.
        Interceptor userIdInterceptor = new Interceptor() {
            @Override
            public okhttp3.Response intercept(Chain chain) throws IOException {
                Request request = chain.request();
                // The id is read from UserManager as each request is sent, not when the client is
                // built, so switching user changes later requests without rebuilding Retrofit.
                HttpUrl url = request.url().newBuilder()
                        .addQueryParameter("userId", String.valueOf(UserManager.getInstance().getCurrentUId()))
                        .build();
                return chain.proceed(request.newBuilder().url(url).build());
            }
        };
        OkHttpClient client = new OkHttpClient.Builder()
                .addInterceptor(userIdInterceptor)
                .build();
        // The base URL is read only once, here, so MainApplication.mContext must be set before the
        // first getInstance.
        retrofit = new Retrofit.Builder()
                .baseUrl(MainApplication.mContext.getString(R.string.api_base_url))
                .client(client)
                .addCallAdapterFactory(RxJava2CallAdapterFactory.create())
                .addConverterFactory(Retrofit2ConverterFactory.create())
                .build();
    }

    public static ApiClientManager getInstance() {
        if (null == instance) {
            synchronized (ApiClientManager.class) {
                // This second check, inside the lock, stops two threads that both passed the first
                // check from building two instances.
                if (null == instance) {
                    instance = new ApiClientManager();
                }
            }
        }
        return instance;
    }

    public <T> T createService(Class<T> service) {
        // Each call gives a new proxy for the interface, and all of them share this client and
        // base URL.
        return retrofit.create(service);
    }
}
