/*
 * Holds the id and name of the new task returned for a redo.
 */
package com.ixnevel.mockexam.entity.v1;

/**
 * 重做作业（模考）时新建的任务：任务 id 和名称
 */
public class TpRedoEntity {
    private int task_id;
    private String name;

    public int getTask_id() {
        return task_id;
    }

    public String getName() {
        return name;
    }
}
