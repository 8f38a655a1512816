/*
 * Holds the full request URLs, each built by appending an endpoint path to
 * SystemConfig.serviceHost. Being static final, the values don't follow any later change to
 * serviceHost. Most sections come as pairs under subapps/: a catalog URL for the section's
 * directory and a list URL for its second-level page. Detail-info endpoints are mixed in, and
 * three paths sit directly on the host: QR code, app state and app delete. Each URL has an int id
 * in ResHttpType, declared in the same order, and a params class sets both, as GetQRCodeParams
 * does.
 */
package com.lornenor.appres.http;

import com.lornenor.appres.system.SystemConfig;

/**
 * Interface fields are implicitly public static final, so callers reach these constants as
 * ResHttpApi.NAME. Names here mostly match the ids in ResHttpType but not always; for example
 * GET_QRCODE_RUL goes with ResHttpType.GET_QRCODE. When adding an endpoint, check both files and
 * keep their order aligned.
 */
public interface ResHttpApi {

    /**
     * Fetches the client's resource sub-app list; its id counterpart,
     * ResHttpType.GET_RES_APP_LIST_URL, is the first id drawn, 60000.
     */
    public static final String GET_RES_APP_LIST_URL = SystemConfig.serviceHost+"subapps/getClientSubapp.do";
    /**
     * 获取试卷目录地址
     */
    public static final String GET_PAPER_CATALOG_URL=SystemConfig.serviceHost+"subapps/getExaminationPaper.do";
    /**
     * 获取试卷目录下的列表数据
     */
    public static final String GET_PAPER_LIST_URL=SystemConfig.serviceHost+"subapps/getExaminationList.do";

    /**
     * 获取备课 教案 习题 课件接口
     */
    public static final String GET_LESSOND_CATALOG_URL=SystemConfig.serviceHost+"subapps/getPrepareLessons.do";
    /* 获取列表数据 */
    public static final String GET_LESSOND_LIST_URL=SystemConfig.serviceHost+"subapps/getLessonList.do";

    /**
     * Catalog half of a pair with GET_TOPIC_LIST_URL below, using the getPastExam and getExamList
     * endpoints; their ids in ResHttpType are 60005 and 60006.
     */
    public static final String GET_TOPIC_CATALOG_URL=SystemConfig.serviceHost+"subapps/getPastExam.do";
    /* 获取列表数据 */
    public static final String GET_TOPIC_LIST_URL=SystemConfig.serviceHost+"subapps/getExamList.do";

    /**
     * 获取名师原创目录接口
     */
    public static final String GET_EXAM_CATALOG_URL=SystemConfig.serviceHost+"subapps/getSuperProCatalog.do";
    /* 获取名师原创二级页面列表数据 */
    public static final String GET_EXAM_LIST_URL=SystemConfig.serviceHost+"subapps/getSuperProList.do";

    /* 获取资源详情数据 */
    public static final String GET_RESINFO_URL=SystemConfig.serviceHost+"subapps/getResourceInfo.do";

    /* 获取二维码数据 */
    public static final String GET_QRCODE_RUL=SystemConfig.serviceHost+"getQrCode.do";

    /**
     * 获取中考模拟目录接口
     */
    public static final String GET_MIDDLE_IMITATE_CATALOG_URL=SystemConfig.serviceHost+"subapps/getSeniorSimulation.do";
    /* 获取中考模拟二级页面列表数据 */
    public static final String GET_MIDDLE_IMITATE_LIST_URL=SystemConfig.serviceHost+"subapps/getSeniorSimList.do";
    /**
     * 获取奥赛数学目录接口
     */
    public static final String GET_OLYMPIAD_MATH_CATALOG_URL=SystemConfig.serviceHost+"subapps/getInterestMath.do";
    /* 获取奥赛数学二级页面列表数据 */
    public static final String GET_OLYMPIAD_MATH_LIST_URL=SystemConfig.serviceHost+"subapps/getInterestMathList.do";
    /**
     * 获取精品练习卷目录接口
     */
    public static final String GET_BOUTIQUE_TEST_CATALOG_URL=SystemConfig.serviceHost+"subapps/getBoutiqueScroll.do";
    /* 获取精品练习卷二级页面列表数据 */
    public static final String GET_BOUTIQUE_TEST_LIST_URL=SystemConfig.serviceHost+"subapps/getBoutiqueScrollList.do";
    /**
     * Catalog URL for the getCompletePre endpoint, following the same catalog-then-list pattern as
     * the sections above; its id, ResHttpType.GET_COMPLETE_LESSON_CATALOG_URL, is 60017.
     */
    public static final String GET_COMPLETE_LESSON_CATALOG_URL=SystemConfig.serviceHost+"subapps/getCompletePre.do";
    /**
     * List counterpart of the line above, for getCompletePreList; its id is 60018, one past the
     * catalog's.
     */
    public static final String GET_COMPLETE_LESSON_LIST_URL=SystemConfig.serviceHost+"subapps/getCompletePreList.do";
    /**
     * 听力音频目录接口
     */
    public static final String GET_AUDIO_INFO_CATALOG_URL=SystemConfig.serviceHost+"subapps/getAudioMater.do";
    /* 听力音频二级页面列表数据 */
    public static final String GET_AUDIO_INFO_LIST_URL=SystemConfig.serviceHost+"subapps/getAudioMaterList.do";
    /**
     * 初高中精品目录接口
     */
    public static final String GET_QUALITY_CATALOG_URL=SystemConfig.serviceHost+"subapps/getQuality.do";
    /* 初高中精品二级页面列表数据 */
    public static final String GET_QUALITY_LIST_URL=SystemConfig.serviceHost+"subapps/getQualityList.do";
    /**
     * 同步课堂视频目录接口
     */
    public static final String GET_VIDEO_INFO_CATALOG_URL=SystemConfig.serviceHost+"subapps/getVideoRes.do";
    /* 同步课堂视频二级页面列表数据 */
    public static final String GET_VIDEO_INFO_LIST_URL=SystemConfig.serviceHost+"subapps/getVideoResList.do";
    /* 同步课堂视频二级页面列表章节数据 */
    public static final String GET_VIDEO_INFO_CHAPTER_URL=SystemConfig.serviceHost+"subapps/getVideoChapter.do";
    /**
     * 考试大纲目录接口
     */
    public static final String GET_EXAMBIBLE_CATALOG_URL=SystemConfig.serviceHost+"subapps/getExamBible.do";
    /* 考试大纲二级页面列表数据 */
    public static final String GET_EXAMBIBLE_LIST_URL=SystemConfig.serviceHost+"subapps/getExamBibleList.do";

    /**
     * 教研升学目录接口
     */
    public static final String GET_RESEARCH_UP_CATALOG_URL=SystemConfig.serviceHost+"subapps/getResearchPromotion.do";
    /* 教研升学二级页面列表数据 */
    public static final String GET_RESEARCH_UP_LIST_URL=SystemConfig.serviceHost+"subapps/getResearchProList.do";
    /**
     * 五年中考目录接口
     */
    public static final String GET_FIVEYEAR_EXAM_CATALOG_URL=SystemConfig.serviceHost+"subapps/getFiveYearExam.do";
    /* 五年中考二级页面列表数据 */
    public static final String GET_FIVEYEAR_EXAM_LIST_URL=SystemConfig.serviceHost+"subapps/getFiveYearExamList.do";
    /**
     * 幼小衔接目录接口
     */
    public static final String GET_PROFORMA_CATALOG_URL=SystemConfig.serviceHost+"subapps/getProForma.do";
    /* 幼小衔接二级页面列表数据 */
    public static final String GET_PROFORMA_LIST_URL=SystemConfig.serviceHost+"subapps/getProFormaList.do";
    /* 同步课堂视频信息详情数据 */
    public static final String GET_VIDEO_INFO_URL=SystemConfig.serviceHost+"subapps/getVideoInfo.do";
    /* 精品微课信息接口 */
    public static final String GET_QUALITY_VIDEO_INFO_URL=SystemConfig.serviceHost+"subapps/getQualityInfo.do";
    /* 文章资源详情地址 */
    public static final String GET_ARTICLE_RES_INFO_URL=SystemConfig.serviceHost+"subapps/getArticleResInfo.do";
    /* 解析文档资源详情地址 */
    public static final String GET_PROFORMA_RES_INFO_URL=SystemConfig.serviceHost+"subapps/getAnalyzeHtml.do";
    //增值功能权限(应用下架)
    public static final String GET_APP_STATE_URL = SystemConfig.serviceHost + "getAppState.do";
    //应用下架
    public static final String GET_APP_DELETE_URL = SystemConfig.serviceHost + "appDelete.do";
    /**
     * 电子课件目录接口
     */
    public static final String GET_COURSEWARE_CATALOG_URL=SystemConfig.serviceHost+"subapps/getCourseware.do";
    /* 电子课件二级页面列表数据 */
    public static final String GET_COURSEWARE_LIST_URL=SystemConfig.serviceHost+"subapps/getCoursewareList.do";
    /**
     * 基础知识背诵目录接口
     */
    public static final String GET_BASEDROLL_CATALOG_URL=SystemConfig.serviceHost+"subapps/getBasedRoll.do";
    /* 基础知识背诵二级页面列表数据 */
    public static final String GET_BASEDROLL_LIST_URL=SystemConfig.serviceHost+"subapps/getBasedrollList.do";
    /** 获取时事政治列表数据 */
    public static final String GET_CURRENT_AFFAIRS_LIST_URL = SystemConfig.serviceHost+"subapps/getCurrentpolitList.do";
    /**时事政治资源详情地址*/
    public static final String GET_CURRENT_AFFAIRS_INFO_URL = SystemConfig.serviceHost+"subapps/getCurrentpolitInfo.do";
    /**古诗词目录*/
    public static final String GET_POETRY_CATALOG__URL = SystemConfig.serviceHost+"subapps/getPoems.do";
    //古诗词列表
    public static final String GET_POETRY_LIST__URL = SystemConfig.serviceHost+"subapps/getPoemsList.do";
    /**作文素材目录*/
    public static final String GET_COMPOSITION_CATALOG__URL = SystemConfig.serviceHost+"subapps/getComposition.do";
    //作文素材列表
    public static final String GET_COMPOSITION_LIST__URL = SystemConfig.serviceHost+"subapps/getCompositionList.do";
}
