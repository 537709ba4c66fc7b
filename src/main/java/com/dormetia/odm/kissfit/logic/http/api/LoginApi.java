/*
 * Declares the two Retrofit calls that sign in and that refresh the signed-in user, each emitting
 * the raw Response carrying an ApiResponse.
 */
package com.dormetia.odm.kissfit.logic.http.api;

import com.dormetia.odm.kissfit.logic.net.ApiResponse;

import io.reactivex.Flowable;
import retrofit2.Response;
import retrofit2.http.Field;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.GET;
import retrofit2.http.POST;

/**
 * Both calls answer data {isexistnode, userinfo{..., puId}, nodes}.
 */
public interface LoginApi {

    /**
     * Sends the credentials as a form-encoded POST under the field names userName and password.
     */
    @FormUrlEncoded
    @POST("user/login")
    Flowable<Response<ApiResponse>> login(@Field("userName") String userName, @Field("password") String password);

    /**
     * The user is the one whose id goes with the request.
     */
    @GET("user/info")
    Flowable<Response<ApiResponse>> getNewUserInfo();
}
