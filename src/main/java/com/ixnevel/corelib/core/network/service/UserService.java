package com.ixnevel.corelib.core.network.service;

import com.ixnevel.corelib.entity.BaseEntity;
import com.ixnevel.corelib.entity.UserInfoSettingEntity;
import com.ixnevel.corelib.entity.baseinfo.SystemInfoEntity;

import io.reactivex.Observable;

import java.util.List;
import java.util.Map;

import retrofit2.http.GET;
import retrofit2.http.QueryMap;

/**
 * @Description: UserService 用户资料请求专用
 */

public interface UserService {
    /**
     * 配置接口
     *
     * @param params
     * @return
     */
    @GET("/business/app/baseInfo")
    Observable<BaseEntity<List<SystemInfoEntity>>> requestBaseInfo(@QueryMap Map<String, String> params);


    /**
     * 获取用户信息(/student/info/getinfo)
     *
     * @param params
     * @return Observable<BaseEntity < UserInfoSettingEntity>>
     */
    @GET("/student/info/getinfo")
    Observable<BaseEntity<UserInfoSettingEntity>> getUserInfo(@QueryMap Map<String, String> params);
}
