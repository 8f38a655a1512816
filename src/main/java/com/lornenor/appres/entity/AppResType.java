/*
 * Defines integer codes for kinds of app resources and a set of short lowercase string codes. The
 * integers run from 1 to 18 with one invalid marker, and the class cannot be instantiated.
 */
package com.lornenor.appres.entity;

/**
 * 应用APP资源种类名称定义
 *
 */

public class AppResType {
    private AppResType(){}

    /**
     * Kept outside the valid range 1 to 18, so it cannot collide with a real type.
     */
    public static final int RES_APP_INVALID_TYPE = -100;	//非法类型
    /**
     * Valid type codes run from 1 through 18 without gaps; a new kind would take 19.
     */
    public final static int RES_APP_QUESTIONS_TYPE = 1;
    public final static int RES_APP_LESSONS_TYPE = 2;
    public final static int RES_APP_TOPIC_TYPE = 3;		//同步专题
    public final static int RES_APP_EXAM_TYPE = 4;		//中考类型
    public final static int RES_APP_MIDDLE_IMITATE_TYPE = 5;//中考模拟类型
    public final static int RES_APP_HIGH_IMITATE_TYPE = 6;	//高考模拟类型
    public final static int RES_APP_OLYMPIAD_MATH_TYPE = 7;	//奥数类型
    public final static int RES_APP_BOUTIQUE_TEST_TYPE = 8;	//精品真题
    public final static int RES_APP_COMPLETE_LESSON_TYPE = 9;//完整课程
    public final static int RES_APP_AUDIO_INFO_TYPE = 10;
    public final static int RES_APP_VIDEO_TYPE = 11;		//视频
    public final static int RES_APP_WHOLE_QUALITY_TYPE = 12;
    public final static int RES_APP_BKHB_TYPE = 13;
    public final static int RES_APP_WNGK_TYPE = 14;			//往年高考
    public final static int RES_APP_ZGKBD_TYPE = 15;
    public final static int RES_APP_JYTS_TYPE = 16;
    public final static int RES_APP_XLTBKJ_TYPE = 17;

    /**
     * Continues the same sequence after the blank line.
     */
    public final static int RES_APP_SJSCABJ_TYPE = 18;

    //应用资源成功标志
    public static final String APPRES = "appres";
    //同步视频和同步知识
    public static final String TBBK = "tbbk";
    public static final String ZKMN = "zkmn";
    //高考模考
    public static final String GKMN = "gkmn";
    //视频资源
    public static final String SPZY = "spzy";
    //音频资源
    public static final String YYZL = "yyzl";
    /**
     * No link between these string codes and the integer codes is enforced here; a few only share
     * names, such as BKHB and RES_APP_BKHB_TYPE for 13, or WNGK and RES_APP_WNGK_TYPE for 14.
     */
    public static final String QWAS = "qwas";
    public static final String JPTJ = "jptj";
    public static final String BKHB = "bkhb";
    public static final String BKZY = "bkzy";
    public static final String ZHSZ = "zhsz";
    public static final String CTBK = "ctbk";
    //同步专题
    public static final String ZTZY = "ztzy";
    public static final String SJZY = "sjzy";
    //往年高考
    public static final String WNGK = "wngk";
    public static final String ZGKBD = "zgkbd";
    public static final String JYTS = "jyts";
    public static final String XLTBKJ = "xltbkj";
    public static final String SJSCABJ = "sjscabj";
}
