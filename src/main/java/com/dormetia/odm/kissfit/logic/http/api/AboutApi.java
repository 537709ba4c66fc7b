/*
 * Declares the single Retrofit GET on the about path, emitting the raw Response that wraps the
 * ApiResponse envelope.
 */
package com.dormetia.odm.kissfit.logic.http.api;

import com.dormetia.odm.kissfit.logic.net.ApiResponse;

import io.reactivex.Flowable;
import retrofit2.Response;
import retrofit2.http.GET;

public interface AboutApi {

    @GET("about")
    Flowable<Response<ApiResponse>> aboutKissFitInfo();
}
