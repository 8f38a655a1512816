/*
 * Declares the contract for getting AppBean lists of resource apps: all apps the user has rights
 * to, a server fetch keyed by session and type, and a local read.
 */
package com.lornenor.appres.model;

import com.lornenor.appres.entity.AppBean;
import com.mirenor.hqutilslibrary.mvp.model.IBackMessage;

import java.util.List;

public interface IResModel {

    interface ICommonResApi {
        /**
         * 获取用户所有拥有权限的应用列表
         */
        List<AppBean> getResAppListOfUser();

        /**
         * 从服务器获取应用列表
         */
        List<AppBean> getResAppListFromServer(String session, final String type, final IBackMessage backMessage);

        /**
         * 本地获取应用
         */
        List<AppBean> getResAppListFromLocal();
    }
}
