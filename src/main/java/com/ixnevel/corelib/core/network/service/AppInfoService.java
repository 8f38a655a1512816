/*
 * Retrofit interface for the two base-info GET endpoints. Each takes its query parameters from a
 * map and returns the raw retrofit Response with an unparsed ResponseBody, leaving status and body
 * handling to the caller.
 */
package com.ixnevel.corelib.core.network.service;

import io.reactivex.Observable;

import java.util.Map;

import okhttp3.ResponseBody;

import retrofit2.Response;
import retrofit2.http.GET;
import retrofit2.http.QueryMap;

public interface AppInfoService {
    @GET("/business/app/baseInfo")
    Observable<Response<ResponseBody>> requestBaseInfo(@QueryMap Map<String, String> params);

    /**
     * 新接口
     *
     * @param params
     * @return
     */
    @GET("/business/app/baseInfov2")
    Observable<Response<ResponseBody>> requestBaseInfoV2(@QueryMap Map<String, String> params);
}
