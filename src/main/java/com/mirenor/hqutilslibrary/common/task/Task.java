/*
 * FutureTask that builds an identifier string when it is constructed: two random decimal digits
 * followed by the current epoch milliseconds.
 */
package com.mirenor.hqutilslibrary.common.task;

import java.util.concurrent.Callable;
import java.util.concurrent.FutureTask;

/**
 * 给FutureTask增加taskId，便于校验
 */

public class Task<T> extends FutureTask<T> {

    private String mTaskId;

    public Task(Callable<T> callable) {
        super(callable);
        mTaskId = createTaskId();
    }

    /**
     * 创建taskId,两位随机数+系统毫秒
     *
     * @return 随机ID
     */
    private String createTaskId() {
        // Math.random() is in [0,1), so each digit is 0..9.
        int rand1 = (int) (Math.random() * 10);
        int rand2 = (int) (Math.random() * 10);
        long sysTime = System.currentTimeMillis();
        // Digits 3 and 7 at time 12345 ms give "3712345".
        return String.valueOf(rand1) + String.valueOf(rand2) + String.valueOf(sysTime);
    }

}
