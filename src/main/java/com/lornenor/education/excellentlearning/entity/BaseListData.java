/*
 * Abstract holder that pairs a list of BaseData items with a LayoutType saying how the list should
 * be laid out.
 */
package com.lornenor.education.excellentlearning.entity;

import java.util.ArrayList;

public abstract class BaseListData {
    protected BaseListData(){};

    public enum LayoutType {
        EType_None,

        // 相册
        ETypeAlbum2x1,
        ETypeAlbum3x1,
        ETypeAlbumTitle,
        ETypeAlbumHeader,
        ETypeAlbumList,
        ETypeNoData,
        ETypeLoadingData,
        //首页通知记录列表
        ETypeHomeworkNoticeData,
        //收货地址类型布局
        ETypeAddressData,

        //商品类型布局
        ETypeGoodsInfoHeadImg,//商品布局头部
        ETypeGoodsProfile,//商品介绍
        ETypeGoodsProfileImg,//详情图


        //商城关于布局
        ETypeMallAboutTitle,//标题
        ETypeMallAboutItem,
        ETypeMallExchangeHistoryItem,//兑换记录

        /**
         * ETypeCount stays last, so its ordinal equals the number of constants before it.
         */
        ETypeCount
    }

    /**
     * 数据源
     */
    public ArrayList<BaseData> mList = new ArrayList<BaseData>();
    /** 样式类型 */
    public LayoutType mType = LayoutType.EType_None;
}
