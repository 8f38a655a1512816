/*
 * Caches news items as an id, title, summary and picture URL, plus an INTEGER create_time that
 * lets queries sort newest first numerically.
 */
package com.lornenor.education.excellentlearning.db.table;

public class IndexNewsTable {


    public static final String NEWS_TABLE = "news_table";
    public static final String NEWS_ID = "news_id";
    public static final String NEWS_TITLE  = "news_title";
    public static final String NEWS_SUMMARY = "news_summary";
    public static final String PIC_URL = "pic_url";
    public static final String CREATE_TIME = "create_time";

    /**
     * news_id is TEXT and not a key, so caching the same item twice stores two rows.
     */
    public final static String SQL_CREAT_TABLE = "CREATE TABLE IF NOT EXISTS " + NEWS_TABLE + "("
            + NEWS_ID + " TEXT" + ","
            + NEWS_TITLE + " TEXT" + ","
            + NEWS_SUMMARY + " TEXT" + ","
            + PIC_URL + " TEXT" + ","
            + CREATE_TIME + " INTEGER"
            + ");";




}
