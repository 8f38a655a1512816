/*
 * Process-wide scheduler around one TaskThread. The holder idiom creates the instance and starts
 * its thread on the first getInstance call, and class initialization makes that happen only once.
 * Both add methods post without delay; addCallable first wraps the callable in a Task.
 */
package com.mirenor.hqutilslibrary.common.task;

import java.util.concurrent.Callable;

/**
 * Description：    单例任务调度类
 */

public final class TaskUtil {

    private TaskThread mTaskThread;

    private TaskUtil() {
        mTaskThread = new TaskThread("taskThread");
        mTaskThread.initAndStart();
    }

    public static TaskUtil getInstance() {
        return TaskSingletonHolder.mInstance;
    }

    private static class TaskSingletonHolder {
        private static TaskUtil mInstance = new TaskUtil();
    }

    public void addTask(Task task) {
        mTaskThread.add(task);
    }

    public void addCallable(Callable callable) {
        Task task = new Task(callable);
        mTaskThread.add(task);
    }

}
