/*
 * IntentService that pulls follow-up data after the user reaches the home screen, in two delayed
 * stages on its worker thread. It first waits and fetches class basic data. It then waits again
 * and, for each of the user's groups where the user is owner, runs a group photo task. Photo tasks
 * are queued on TaskUtil but awaited one at a time, so they finish in list order, and
 * onHandleIntent returns only after the last one.
 */
package com.lornenor.education.excellentlearning.service;

import android.app.IntentService;
import android.content.Context;
import android.content.Intent;

import com.lornenor.education.excellentlearning.entity.SessionBean;
import com.lornenor.education.excellentlearning.manager.GroupManager;
import com.lornenor.education.excellentlearning.model.classes.GetClassBasicDataModel;
import com.lornenor.education.excellentlearning.utility.task.GroupPhotoTask;
import com.mirenor.hqutilslibrary.common.task.TaskUtil;

import java.util.List;
import java.util.concurrent.ExecutionException;

/**
 * 此类作用是在用户进入首页后。拉取后续使用到的相关接口数据。
 */
public final class AppMainUpdateDataService extends IntentService {
    /**
     * 12 * 1000 = 12000 ms, so the first fetch starts at least 12 seconds after the intent is
     * handled and the photo stage 12 seconds after that.
     */
    private final long sleepTime = 12 * 1000;

    public AppMainUpdateDataService() {
        super(AppMainUpdateDataService.class.getSimpleName());
    }

    @Override
    protected void onHandleIntent(Intent intent) {
        //1 拉取班级等基本数据信息
        try {
            // An interrupted sleep is only printed, and the fetch goes ahead early.
            Thread.sleep(sleepTime);
        } catch (Exception e) {
            e.printStackTrace();
        }
        new GetClassBasicDataModel().getClassBasicData(null);
        //2 拉取自己所有圈子中拥有群主权限的群组头像
        try {
            Thread.sleep(sleepTime);
        } catch (Exception e) {
            e.printStackTrace();
        }
        List<SessionBean> sessionBeanList = GroupManager.getInstance().getMyGroupList();
        // A null or empty group list skips the photo stage entirely.
        if (sessionBeanList != null && sessionBeanList.size() > 0) {
            for (SessionBean sessionBean : sessionBeanList) {
                if (GroupManager.getInstance().isGroupOwner(sessionBean.mGroupId)) {
                    GroupPhotoTask task = new GroupPhotoTask.GroupPhotoTaskBuilder(sessionBean.mGroupId).create();
                    TaskUtil.getInstance().addTask(task);
                    try {
                        // Blocks until this group's task is done. Interruption or task failure is
                        // printed, and the loop moves on to the next group.
                        task.get();
                    } catch (InterruptedException e) {
                        e.printStackTrace();
                    } catch (ExecutionException e) {
                        e.printStackTrace();
                    }
                }
            }
        }
    }

    public static void startAppMainUpdateDataService(Context context) {
        Intent intent = new Intent(context, AppMainUpdateDataService.class);
        // IntentService queues intents, so repeated starts run one after another on the same
        // worker thread, each with its own two 12-second waits.
        context.startService(intent);
    }
}
