/*
 * Sends in-process broadcasts through LocalBroadcastManager using the context from BaseManager, so
 * only receivers registered with that manager get them. Every intent carries the flag as the
 * "action.type" extra. Request results may add one entity under a key chosen by its type, and
 * notices may add a string array.
 */
package com.lornenor.education.base.utils.broadcast;

import android.content.Intent;
import android.support.v4.content.LocalBroadcastManager;

import com.lornenor.education.base.BaseManager;
import com.lornenor.education.excellentlearning.entity.MomentNotifyBean;
import com.lornenor.education.excellentlearning.entity.MonentBaseBean;
import com.lornenor.education.excellentlearning.entity.UploadProgressBen;

public class BroadcastUtil {

    public static void sendBroadcastOfRequestResult(String action, int flag, Object entity) {
        Intent intent = new Intent();
        intent.setAction(action);
        intent.putExtra("action.type", flag);
        // Only the three listed bean types are attached. A non-null entity of any other type is
        // dropped, and the intent goes out with the flag alone.
        if (entity != null) {
            if (entity instanceof MonentBaseBean) {
                intent.putExtra("key.moment.entity", (MonentBaseBean) entity);
            } else if (entity instanceof MomentNotifyBean) {
                intent.putExtra("key.notify.entity", (MomentNotifyBean) entity);
            } else if (entity instanceof UploadProgressBen) {
                intent.putExtra("key.progress.entity", (UploadProgressBen) entity);
            }
        }
        LocalBroadcastManager.getInstance(BaseManager.getInstance().getContext()).sendBroadcast(intent);
    }

    public static void sendBroadcastOfNotice(String action, int flag) {
        // Passing null for the varargs parameter hands over a null array, so no "key.flag" extra
        // is added. Calling the three-argument form with no strings gives an empty array, which is
        // added.
        sendBroadcastOfNotice(action,flag,null);
    }

    public static void sendBroadcastOfNotice(String action, int flag,String... flags) {
        Intent intent = new Intent();
        intent.setAction(action);
        intent.putExtra("action.type", flag);
        if (null != flags) {
            intent.putExtra("key.flag", flags);
        }
        LocalBroadcastManager.getInstance(BaseManager.getInstance().getContext()).sendBroadcast(intent);
    }
}
