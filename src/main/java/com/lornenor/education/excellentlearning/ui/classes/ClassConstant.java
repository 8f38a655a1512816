/*
 * Shared constants for the class screens: string flags that tag extras or screens, integer request
 * codes for activity results, and the string values used for list paging and for reading subject,
 * grade and version data. Each request code is CLASS_CONSTANT_BASE plus a multiple of ten, so
 * every code is unique and lies between 8510 and 8800. They can be told apart in onActivityResult,
 * and all stay within the 16-bit range Android allows for request codes.
 */
package com.lornenor.education.excellentlearning.ui.classes;

public class ClassConstant {
    /**
     * String flags, distinct from each other, used to tell class screens or extras apart.
     */
    public static final String CLASS_ALL_MEMBER_FLAG = "class_all_member_flag";
    public static final String CLASS_INFO_FLAG = "class_info_flag";
    public static final String CLASS_CHAT_MANAGER_FLAG = "class_chat_manager_flag";
    public static final String CLASS_AM_TRANSMIT_FLAG = "class_am_transmit";
    public static final String CLASS_SELECT_ADMIN_FLAG = "class_select_admin_flag";
    //重新定义requestCode
    public static final int CLASS_CONSTANT_BASE = 8500;

    /**
     * The first four codes use offsets of 10 to 40. The publishing group below starts at offset
     * 50.
     */
    public static final int CLASS_MEMBER_ALL = CLASS_CONSTANT_BASE + 10;
    public static final int CLASS_FILES_ALL = CLASS_CONSTANT_BASE + 20;

    /**
     * Like other request codes, these are plain ints, so they must not equal any other code
     * handled by the same result callback.
     */
    public static final int CLASS_FILES_DEL_SUCCESS = CLASS_CONSTANT_BASE + 30;
    public static final int CLASS_FILES_DEL_ERROR = CLASS_CONSTANT_BASE + 40;

    //发布课程作业，成功activityForResult

    public static final int CLASS_CREATE_HOMEWORK = CLASS_CONSTANT_BASE + 5 * 10;//8550
    public static final int CLASS_CREATE_NOTICE = CLASS_CONSTANT_BASE + 5 * 10 + 10;//8560
    public static final int CLASS_DRAFTS_HOMEWORK = CLASS_CONSTANT_BASE + 5 * 10 + 20;//8570
    public static final int CLASS_DRAFTS_NOTICE = CLASS_CONSTANT_BASE + 5 * 10 + 30;//8580
    //点击通知和作业的，点击加号出现的选项
    public static final int CLASS_LIST_HOMEWORK = CLASS_CONSTANT_BASE + 5 * 10 + 40;//8590
    public static final int CLASS_LIST_NOTICE = CLASS_CONSTANT_BASE + 5 * 10 + 50;//8600
    public static final int CLASS_TRANS_HOMEWORK = CLASS_CONSTANT_BASE + 5 * 10 + 60;//8610
    public static final int CLASS_TRANS_NOTICE = CLASS_CONSTANT_BASE + 5 * 10 + 70;//8620
    //发布页转发作业
    public static final int CLASS_CONTENT_HOMEWORK = CLASS_CONSTANT_BASE + 5 * 10 + 80;//8630
    public static final int CLASS_CONTENT_NOTICE = CLASS_CONSTANT_BASE + 5 * 10 + 90;//8640
    //发布页点击发布
    public static final int CLASS_CREATE_HOMEWORK_SUCCESS = CLASS_CONSTANT_BASE + 5 * 10 + 100;//8650
    public static final int CLASS_CREATE_HOMEWORK_CHOOSE_SUBJECT = CLASS_CONSTANT_BASE + 5 * 10 + 110;//8660
    public static final int CLASS_CREATE_HOMEWORK_CHOOSE_CLASS = CLASS_CONSTANT_BASE + 5 * 10 + 120;//8670
    public static final int CLASS_CREATE_HOMEWORK_CHOOSE_SUBJECT_POP = CLASS_CONSTANT_BASE + 5 * 10 + 130;//8680
    public static final int CLASS_CREATE_HOMEWORK_CHOOSE_IMAGE = CLASS_CONSTANT_BASE + 5 * 10 + 140;//8690
    public static final int CLASS_CREATE_HOMEOWRK_CHOOSE_FILE = CLASS_CONSTANT_BASE + 5 * 10 + 150;//8700
    public static final int CLASS_SELECT_HOMEOWRK = CLASS_CONSTANT_BASE + 5 * 10 + 160;//8710
    public static final int CLASS_SELECT_NOTICE = CLASS_CONSTANT_BASE + 5 * 10 + 170;//8720
    //发布页跳转到相关发布页
    public static final int CLASS_HISTORY_HOMEWORK = CLASS_CONSTANT_BASE + 5 * 10 + 180;//8730
    public static final int CLASS_HISTORY_NOTICE = CLASS_CONSTANT_BASE + 5 * 10 + 190;//8740
    public static final int CLASS_FAIL_HOMEOWRK = CLASS_CONSTANT_BASE + 5 * 10 + 200;//8750
    public static final int CLASS_FAIL_NOTICE = CLASS_CONSTANT_BASE + 5 * 10 + 210;//8760
    public static final int CLASS_CREATE_JUMP_FROME_MAIN = CLASS_CONSTANT_BASE + 5 * 10 + 220;//8770
    public static final int CLASS_CREATE_JUMP_FROME_LIST= CLASS_CONSTANT_BASE + 5 * 10 + 230;//8780
    public static final int CLASS_EDIT_HOMEWORK = CLASS_CONSTANT_BASE + 5 * 10 + 240;//8790
    public static final int CLASS_EDIT_NOTICE = CLASS_CONSTANT_BASE + 5 * 10 + 250;//8800

    //作业/通知列表请求的参数：请求页面是全部还是部分
    public static final String CLASS_GET_HOMEOWORK_NOTICE_PAGE_ALL = "all";
    public static final String CLASS_GET_HOMEOWORK_NOTICE_PAGE_PART = "pr";
    //作业列表和作业发送页面区分类型

    public static final String FILETYPE_HOMEWORK = "type_homework";

    /**
     * Text-file keys for subject, grade and version data, each with a _txt suffix.
     */
    public static final String CLASS_READ_TXT_TYPE_SUBJECT="subjects_txt";
    public static final String CLASS_READ_TXT_TYPE_GRIDE="gride_txt";
    public static final String CLASS_READ_TXT_TYPE_VERSION="version_txt";

    /**
     * Same three kinds as the text keys above, but without the suffix, for the XML-based reader.
     */
    public static final String CLASS_READ_XML_TYPE_SUBJECT="subjects";
    public static final String CLASS_READ_XML_TYPE_GRIDE="gride";
    public static final String CLASS_READ_XML_TYPE_VERSION="version";

}
