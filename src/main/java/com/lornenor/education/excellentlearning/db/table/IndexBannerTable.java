/*
 * Stores index banners as rows of a picture path and a link URL. With no key or order column, rows
 * come back in no guaranteed order unless the query sorts them, for example by rowid.
 */
package com.lornenor.education.excellentlearning.db.table;

public class IndexBannerTable {


    public static final String BANNER_TABLE = "index_banner_table";
    public static final String PIC_PATH = "pic_path";
    public static final String LINK_URL = "link_url";


    public final static String SQL_CREAT_TABLE = "CREATE TABLE IF NOT EXISTS " + BANNER_TABLE + "("
            + PIC_PATH + " TEXT" + ","
            + LINK_URL + " TEXT"
            + ");";
}
