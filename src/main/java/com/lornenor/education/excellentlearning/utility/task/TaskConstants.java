/*
 * Defines the fixed identifiers for the homework-sending task flow: integer event codes built from
 * one private base, string type tags, and a five-minute span in milliseconds. The integer codes
 * cover 2501 through 2519 with no gaps and no repeats, so a receiver can switch on them without
 * two events sharing a value.
 */
package com.lornenor.education.excellentlearning.utility.task;

/**
 * Holds only static constants and keeps no instance state.
 */
public class TaskConstants {

    /**
     * Every int code is this base plus a fixed offset, so changing it moves all nineteen codes
     * together. For example, TASK_SEND_DELETED = 2500 + 19 = 2519. The offsets are not declared in
     * order (TASK_SEND_TEXT is +2, above TASK_HOMEWORK_UPLOAD_FILE_FINISH at +1), so check the
     * used offsets before adding a new one.
     */
    private final static int TASK_BASE_CODE = 2500;

        /*添加作业文本成功*/
    public final static int TASK_SEND_TEXT= TASK_BASE_CODE + 2;
        /*上传文件work成功后*/
    public final static int TASK_HOMEWORK_UPLOAD_FILE_FINISH= TASK_BASE_CODE + 1;
        /*全部作业发送成功*/
    public final static int TASK_ALL_HOMEWORK_FINISH= TASK_BASE_CODE + 3;
        /*成功申请JSAPI接口后*/
    public final static int TASK_SEND_SUCCES =  TASK_BASE_CODE + 4;
        /*申请JSAPI接口失败*/
    public final static int TASK_SEND_ERROE =  TASK_BASE_CODE + 5;
        /*申请消息主题成功*/
    public final static int REFRESH_TASK_APPECT_MSG =  TASK_BASE_CODE + 6;
        /*发送文件types*/
    public final static int TASK_SEND_FILES =  TASK_BASE_CODE + 7;
        /*发送作业通知*/
    public final static int TASK_HOME_NOTIFY_SEND =  TASK_BASE_CODE + 8;
        /*继续发送file*/
    public final static int REFRESH_TASK_GO_ON =  TASK_BASE_CODE + 9;
        /*传文件types*/
    public final static int TASK_TRANS_FILES =  TASK_BASE_CODE + 10;
        /*添加作文成功*/
    public final static int TASK_ESSAY_SEND =  TASK_BASE_CODE + 11;
        /*所有作业发送结束*/
    public final static int TASK_ALL_FINISH =  TASK_BASE_CODE + 12;
        /*发送作业*/
    public final static int TASK_SEND_WORK =  TASK_BASE_CODE + 13;
        /*发送Uploadinfo*/
    public final static int REFRESH_TASK_SEND =  TASK_BASE_CODE + 14;
        /*发送Uploadinfo成功*/
    public final static int REFRESH_TASK_SEND_SUCCES =  TASK_BASE_CODE + 15;
        /*发送Uploadinfo报错*/
    public final static int REFRESH_TASK_SEND_ERROR =  TASK_BASE_CODE + 16;
        /*发送文本Uploadinfo成功*/
    public final static int REFRESH_TASK_SEND_TEXT_SUCCES =  TASK_BASE_CODE + 17;
        /*发送文本Uploadinfo报错*/
    public final static int REFRESH_TASK_SEND_TEXT_ERROR =  TASK_BASE_CODE + 18;
        /*当前任务被删除*/
    public final static int TASK_SEND_DELETED =  TASK_BASE_CODE + 19;


    /**
     * These text tags sit beside the REFRESH_TASK_* int codes but are separate values; nothing
     * here links a tag to its number, so any pairing lives with the code that reads them.
     */
    public final static String REFRESH_TASK_TYPE_MSG="task_type_msg";
    public final static String REFRESH_TASK_TYPE_NOTIFY="task_type_notify";
    public final static String REFRESH_TASK_TYPE_SEND_ERROR="task_type_send_error";
    public final static String REFRESH_TASK_TYPE_SEND_SUCCES="task_type_send_succes";
    public final static String REFRESH_TASK_TYPE_SEND_TEXT_ERROR="task_type_send_text_error";
    public final static String REFRESH_TASK_TYPE_SEND_TEXT_SUCCES="task_type_send_text_succes";
    /**
     * The product is 5 * 60 * 1000 = 300000 milliseconds. The L suffix makes the multiplication
     * run in long arithmetic, and the result is boxed into a Long that unboxes when used in
     * arithmetic.
     */
    public final static Long FIVE_MINTUE = 5 * 60 * 1000L;

}
