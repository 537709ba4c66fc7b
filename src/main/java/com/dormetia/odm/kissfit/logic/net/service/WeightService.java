package com.dormetia.odm.kissfit.logic.net.service;

import com.dormetia.odm.kissfit.logic.net.ApiResponse;

import io.reactivex.Observable;
import retrofit2.Response;
import retrofit2.http.Field;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.GET;
import retrofit2.http.POST;
import retrofit2.http.Query;

/**
 * Weight records and daily charts of the user whose id goes with the request.
 */
public interface WeightService {

    /**
     * @param json a JSON array of upload payloads (WeightInfo.getUploadWeightinfo)
     */
    @FormUrlEncoded
    @POST("weight/save")
    Observable<Response<ApiResponse>> save(@Field("json") String json, @Field("country") String country);

    /**
     * Answers data {rows, syncTime}: the daily charts changed after syncTick.
     */
    @GET("weight/charts")
    Observable<Response<ApiResponse>> getWeightCharts(@Query("syncTick") String syncTick);

    /**
     * Answers data {rows, syncTime}: the weight records changed after syncTick.
     */
    @GET("weight/list")
    Observable<Response<ApiResponse>> getWeightInfos(@Query("syncTick") String syncTick);

    /**
     * @param id the record's timestamp (seconds)
     */
    @FormUrlEncoded
    @POST("weight/delete")
    Observable<Response<ApiResponse>> delete(@Field("id") long id);
}
