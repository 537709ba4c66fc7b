/*
 * Declares the form-encoded Retrofit POSTs of account setup, each emitting the raw Response with
 * the ApiResponse envelope, so callers check both the HTTP status and the result code.
 * Registration runs sendCode with type 1, checkVerificationCode, then register; a password reset
 * runs sendCode with type 2, then updatePwd with that code.
 */
package com.dormetia.odm.kissfit.logic.http.api;

import com.dormetia.odm.kissfit.logic.net.ApiResponse;

import io.reactivex.Flowable;
import retrofit2.Response;
import retrofit2.http.Field;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.POST;

/**
 * Account calls: verification codes, registration and password reset. The account is a phone
 * number (the parameters keep the name email).
 */
public interface AccountApi {

    /**
     * @param type 1 registration, 2 password reset
     */
    @FormUrlEncoded
    @POST("user/sendCode")
    Flowable<Response<ApiResponse>> sendCode(@Field("email") String email, @Field("type") int type);

    /**
     * Sends the code the user typed together with the account it was sent to.
     */
    @FormUrlEncoded
    @POST("user/checkCode")
    Flowable<Response<ApiResponse>> checkVerificationCode(@Field("email") String email, @Field("code") String code);

    /**
     * Needs a registration code that was checked before.
     */
    @FormUrlEncoded
    @POST("user/register")
    Flowable<Response<ApiResponse>> register(@Field("email") String email, @Field("pwd") String pwd);

    /**
     * Carries the reset code itself, so no separate checkVerificationCode call is needed before
     * it.
     */
    @FormUrlEncoded
    @POST("user/updatePwd")
    Flowable<Response<ApiResponse>> updatePwd(@Field("email") String email, @Field("code") String code, @Field("newPwd") String newPwd);
}
