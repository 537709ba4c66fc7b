/*
 * Declares the Retrofit calls that edit the profile, list the user's scales and upload an avatar,
 * each emitting an Observable of the raw Response with the ApiResponse envelope. editInfo is
 * form-encoded, uploadAvatar is multipart, and getBleDeviceList takes no arguments.
 */
package com.dormetia.odm.kissfit.logic.net.api;

import com.dormetia.odm.kissfit.logic.net.ApiResponse;

import io.reactivex.Observable;
import okhttp3.MultipartBody;
import retrofit2.Response;
import retrofit2.http.Field;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.GET;
import retrofit2.http.Multipart;
import retrofit2.http.POST;
import retrofit2.http.Part;

/**
 * User info and scale list calls; they act on the user whose id goes with the request.
 */
public interface UserInfoService {

    /**
     * Every value goes as a string form field, so the caller formats numbers such as height and
     * basisWeight before calling; all six fields are sent on every call.
     */
    @FormUrlEncoded
    @POST("user/edit")
    Observable<Response<ApiResponse>> editInfo(@Field("realName") String realName, @Field("height") String height,
                                               @Field("birthday") String birthday, @Field("avatarUrl") String avatarUrl,
                                               @Field("basisWeight") String basisWeight, @Field("unit") String unit);

    /**
     * Answers data {productList: [...]}.
     */
    @GET("device/list")
    Observable<Response<ApiResponse>> getBleDeviceList();

    /**
     * The cloud stores the file, makes it the user's avatarUrl and answers data {avatarUrl}.
     */
    @Multipart
    @POST("user/avatar")
    Observable<Response<ApiResponse>> uploadAvatar(@Part MultipartBody.Part avatar);
}
