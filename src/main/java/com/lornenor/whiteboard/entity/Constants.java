package com.lornenor.whiteboard.entity;

import com.rm.freedrawsample.R;

/**
 * Default pictures of the board chat's cards, as Fresco "res://" addresses.
 */
public final class Constants {
    /**
     * Every constant shares this prefix, and the resource id is appended as its decimal value.
     */
    private static final String RES = "res://com.lornenor.education.excellentlearning/";

    public static final String USER_HEAD_DEF = RES + R.mipmap.wb_common_sdv_face;
    public static final String GROUP_HEAD_DEF = RES + R.mipmap.wb_card_group_icon;
    public static final String MYPHOTO_HEAD_DEF = RES + R.mipmap.wb_card_album_icon;
    public static final String RES_VIDEO_HEAD_DEF = RES + R.mipmap.res_video_res_cover;
    public static final String RES_PROFORMA_HEAD_DEF = RES + R.mipmap.res_resource_proforma;
    public static final String RES_ARTICLE_HEAD_DEF = RES + R.mipmap.res_resource_article;
    public static final String RES_DRAWING_HEAD_DEF = RES + R.mipmap.wb_board_head_img;
    public static final String RES_DEF_HEAD_DEF = RES + R.mipmap.res_resource_default;

    /**
     * The private constructor keeps the class from being instantiated, since it holds only
     * constants.
     */
    private Constants() {
    }
}
