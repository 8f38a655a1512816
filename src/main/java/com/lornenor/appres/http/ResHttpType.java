/*
 * Gives each request type a distinct int id by drawing from one counter during static
 * initialization. The fields initialize in textual order, so the first gets 60000 and each later
 * one is one higher, up to 60049 for the fiftieth. A params object reports one of these from
 * getApiType, and the order mirrors the URLs in ResHttpApi.
 */
package com.lornenor.appres.http;

import java.util.concurrent.atomic.AtomicInteger;

/**
 * Each id comes from a method call, so these fields are not compile-time constants and cannot be
 * switch case labels; compare them with if/else instead.
 */
public class ResHttpType {
    /**
     * The ids below are taken from this counter while the class initializes, and later calls on it
     * don't change them. Changing the start value shifts every id by the same amount.
     */
    public static AtomicInteger base = new AtomicInteger(60000);  //初始值

    /**
     * getAndIncrement returns the value before incrementing, so this first id is 60000 and the
     * counter moves to 60001.
     */
    public static final int GET_RES_APP_LIST_URL = base.getAndIncrement();
    public static final int GET_PAPER_CATALOG_URL = base.getAndIncrement();
    public static final int GET_PAPER_LIST_URL = base.getAndIncrement();
    public static final int GET_LESSOND_CATALOG_URL = base.getAndIncrement();
    public static final int GET_LESSOND_LIST_URL = base.getAndIncrement();
    public static final int GET_TOPIC_CATALOG_URL = base.getAndIncrement();
    public static final int GET_TOPIC_LIST_URL = base.getAndIncrement();
    public static final int GET_EXAM_CATALOG_URL = base.getAndIncrement();
    public static final int GET_EXAM_LIST_URL = base.getAndIncrement();
    public static final int GET_RESINFO_URL = base.getAndIncrement();
    /**
     * Eleventh draw, so this is 60010, the id GetQRCodeParams reports.
     */
    public static final int GET_QRCODE = base.getAndIncrement();
    /**
     * Inserting a field above this point renumbers every field that follows; add new ones at the
     * end to keep existing ids.
     */
    public static final int GET_MIDDLE_IMITATE_CATALOG_URL = base.getAndIncrement();
    public static final int GET_MIDDLE_IMITATE_LIST_URL = base.getAndIncrement();
    public static final int GET_OLYMPIAD_MATH_CATALOG_URL = base.getAndIncrement();
    public static final int GET_OLYMPIAD_MATH_LIST_URL = base.getAndIncrement();
    public static final int GET_BOUTIQUE_TEST_CATALOG_URL = base.getAndIncrement();
    public static final int GET_BOUTIQUE_TEST_LIST_URL = base.getAndIncrement();
    public static final int GET_COMPLETE_LESSON_CATALOG_URL = base.getAndIncrement();
    public static final int GET_COMPLETE_LESSON_LIST_URL = base.getAndIncrement();
    public static final int GET_AUDIO_INFO_CATALOG_URL = base.getAndIncrement();
    public static final int GET_AUDIO_INFO_LIST_URL = base.getAndIncrement();
    public static final int GET_QUALITY_CATALOG_URL = base.getAndIncrement();
    public static final int GET_QUALITY_LIST_URL = base.getAndIncrement();
    public static final int GET_VIDEO_INFO_CATALOG_URL = base.getAndIncrement();
    public static final int GET_VIDEO_INFO_LIST_URL = base.getAndIncrement();
    public static final int GET_VIDEO_INFO_CHAPTER_URL = base.getAndIncrement();
    public static final int GET_EXAMBIBLE_CATALOG_URL = base.getAndIncrement();
    public static final int GET_EXAMBIBLE_LIST_URL = base.getAndIncrement();
    public static final int GET_RESEARCH_UP_CATALOG_URL = base.getAndIncrement();
    public static final int GET_RESEARCH_UP_LIST_URL = base.getAndIncrement();
    public static final int GET_FIVEYEAR_EXAM_CATALOG_URL = base.getAndIncrement();
    public static final int GET_FIVEYEAR_EXAM_LIST_URL = base.getAndIncrement();
    public static final int GET_PROFORMA_CATALOG_URL = base.getAndIncrement();
    public static final int GET_PROFORMA_LIST_URL = base.getAndIncrement();
    public static final int GET_VIDEO_INFO = base.getAndIncrement();
    public static final int GET_QUALITY_VIDEO_INFO = base.getAndIncrement();
    public static final int GET_ARTICLE_RES_INFO = base.getAndIncrement();
    public static final int GET_PROFORMA_RES_INFO_URL = base.getAndIncrement();
    public static final int GET_APP_STATE_URL =  base.getAndIncrement();
    public static final int GET_APP_DELETE = base.getAndIncrement();
    public static final int GET_COURSEWARE_CATALOG_URL = base.getAndIncrement();
    public static final int GET_COURSEWARE_LIST_URL = base.getAndIncrement();
    public static final int GET_BASEDROLL_CATALOG_URL = base.getAndIncrement();
    public static final int GET_BASEDROLL_LIST_URL = base.getAndIncrement();
    public static final int GET_CURRENT_AFFAIRS_LIST = base.getAndIncrement();
    public static final int GET_CURRENT_AFFAIRS_INFO = base.getAndIncrement();
    public static final int GET_POETRY_CATALOG__URL = base.getAndIncrement();
    public static final int GET_POETRY_LIST__URL = base.getAndIncrement();
    public static final int GET_COMPOSITION_CATALOG__URL = base.getAndIncrement();
    /**
     * Fiftieth and last draw, giving 60049; the counter is left at 60050.
     */
    public static final int GET_COMPOSITION_LIST__URL = base.getAndIncrement();
}
