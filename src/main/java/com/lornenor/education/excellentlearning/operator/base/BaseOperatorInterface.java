/*
 * Contract for operators that fetch or submit data over the network and query, insert, delete or
 * update the local database. Arguments are loose varargs.
 */
package com.lornenor.education.excellentlearning.operator.base;

import android.os.Handler;

/**
 *获取网络或数据库数据以及增删改查功能
 */

public interface BaseOperatorInterface {

    Object queryLocalDb(Object... params);

    /**
     * Both network methods take an Android Handler and return nothing.
     */
    void getDataFromService(Handler handler, Object... params);

    void insertLocalDb(Object data, int... params);

    void delLocalDb(Object... params);

    void upDateLocalDb(Object data, String[] str, Object... params);

    void submitForService(Handler handler, Object... params);

}
