/*
 * Declares the hooks a host app supplies to this module: getters for user type, phase and interest
 * list, and actions for kick-out, session errors, image viewing, sharing and removing an app by
 * id.
 */
package com.lornenor.appres.system;

import android.app.Activity;
import android.content.Context;

import com.lornenor.appres.entity.AppInterestBean;
import com.lornenor.appres.entity.ResourcesBean;

import java.util.List;

public interface IResCallback {
    int getCurrentUserType();

    int getDefaultPhase();

    List<AppInterestBean> getInterestList();

    String getPhase();

    void kickedOut(Activity activity);

    void sessionError();

    void lookImages(Context context, String url);

    void resShare(Context context, ResourcesBean resourcesBean, String src);

    void deleteAppById(String appId);
}
