/*
 * Describes one mall item for lists and detail screens: it reports mGoodsId and mGoodsName as its
 * id and name and mViewType as its list view type, copies itself through a Parcel, clones itself
 * with its own image lists, and can be built from a server JSON object. writeToParcel and
 * CREATOR.createFromParcel share one field order, which is not the declaration order
 * (mThumbImagePath comes before mPaymentType). jsonGoods builds a new bean from JSON rather than
 * filling the one it is called on.
 */
package com.lornenor.education.mall.entity;

import android.os.Parcel;
import android.text.Html;
import android.view.View;

import com.lornenor.education.excellentlearning.entity.BaseData;
import com.lornenor.education.excellentlearning.utility.JsonUtils;
import com.mirenor.hqutilslibrary.customwidget.recyclerview.IMultiViews;

import java.util.ArrayList;

import org.json.JSONObject;

public class GoodsBean extends BaseData implements IMultiViews, Cloneable {

    public int mId;
    public String mGoodsId;   //商品ID
    public String mOrderId;
    public String mDvalue;
    public String mPrice;     //商品价格
    public int mGoodsSort;   //商品排序
    public int mSales;       //商品销量
    public int mPaymentType; //商品货币类型
    public String mThumbImagePath;   //该图片的地址
    public String mGoodsName;        //商品名称
    public int mScore;                    //商品积分
    public int mGoodsType;               //商品类别ID
    public int mDataType;
    /**
     * Both image lists start empty rather than null, so clone() and writeList have a list to work
     * on even for a bean never filled from JSON.
     */
    public ArrayList<String> mHeadImgThumb = new ArrayList<>();
    public ArrayList<String> mHeadImgBig = new ArrayList<>();
    public String mGoodsRegularPri;       //商品原价
    public int mGoodsStorage;            //商品库存
    public String mGoodsProfile;          //商品介绍
    public String mProfileImg;

    public int mBuyNum = 0;                //购买数量，默认为0
    public int mGoodsState;              //商品是否可以兑换

    public String mPageCreateTime;          //商品上架日期，页面内容生成时间

    public String mGoodsRemark;//商品备注

    /**
     * Returned by getTypeForView to pick the row layout; jsonGoods does not set it, so beans built
     * there keep 0.
     */
    public int mViewType ;
    public int mBuyerQuota;

    public int mVirtualtype;
    public String mPhone;                 //手机号
    public String mUserBalance;                 //用户余额
    public int mLabel;                   //商品标签

    @Override
    public String getId() {
        return mGoodsId;
    }

    @Override
    public String getName() {
        return mGoodsName;
    }

    @Override
    public int getTypeForView() {
        return mViewType;
    }

    @Override
    public void onClick(View view) {

    }

    @Override
    public boolean onLongClick(View view) {
        return false;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Every field goes out in the order createFromParcel reads it; ints and Strings
        // interleave, so a mismatch misreads types as well as values.
        dest.writeInt(mId);
        dest.writeString(mGoodsId);
        dest.writeString(mOrderId);
        dest.writeString(mDvalue);
        dest.writeString(mPrice);
        dest.writeInt(mGoodsSort);
        dest.writeInt(mSales);
        dest.writeString(mThumbImagePath);
        dest.writeInt(mPaymentType);
        dest.writeString(mGoodsName);
        dest.writeInt(mScore);
        dest.writeInt(mGoodsType);
        dest.writeInt(mDataType);
        // Written with writeList so createFromParcel can rebuild them with readArrayList at the
        // same position.
        dest.writeList(mHeadImgThumb);
        dest.writeList(mHeadImgBig);
        dest.writeString(mGoodsRegularPri);
        dest.writeInt(mGoodsStorage);
        dest.writeString(mGoodsProfile);
        dest.writeString(mProfileImg);
        dest.writeInt(mBuyNum);
        dest.writeInt(mGoodsState);
        dest.writeString(mPageCreateTime);
        dest.writeString(mGoodsRemark);
        dest.writeInt(mViewType);
        dest.writeInt(mBuyerQuota);
        dest.writeInt(mVirtualtype);
        dest.writeString(mPhone);
        dest.writeString(mUserBalance);
        dest.writeInt(mLabel);
    }

    public GoodsBean() {
        super();
    }


    public static final Creator<GoodsBean> CREATOR = new Creator<GoodsBean>() {

        @Override
        public GoodsBean createFromParcel(Parcel source) {
            GoodsBean bean = new GoodsBean();
            bean.mId = source.readInt();
            bean.mGoodsId = source.readString();
            bean.mOrderId = source.readString();
            bean.mDvalue = source.readString();
            bean.mPrice = source.readString();
            bean.mGoodsSort = source.readInt();
            bean.mSales = source.readInt();
            bean.mThumbImagePath = source.readString();
            bean.mPaymentType = source.readInt();
            bean.mGoodsName = source.readString();
            bean.mScore = source.readInt();
            bean.mGoodsType = source.readInt();
            bean.mDataType = source.readInt();
            // readArrayList hands back a new list, replacing the empty one made by the field
            // initializer.
            bean.mHeadImgThumb = source.readArrayList(GoodsBean.class.getClassLoader());
            bean.mHeadImgBig = source.readArrayList(GoodsBean.class.getClassLoader());
            bean.mGoodsRegularPri = source.readString();
            bean.mGoodsStorage = source.readInt();
            bean.mGoodsProfile = source.readString();
            bean.mProfileImg = source.readString();
            bean.mBuyNum = source.readInt();
            bean.mGoodsState = source.readInt();
            bean.mPageCreateTime = source.readString();
            bean.mGoodsRemark = source.readString();
            bean.mViewType = source.readInt();
            bean.mBuyerQuota = source.readInt();
            bean.mVirtualtype = source.readInt();
            bean.mPhone = source.readString();
            bean.mUserBalance = source.readString();
            bean.mLabel = source.readInt();
            return bean;
        }

        @Override
        public GoodsBean[] newArray(int size) {
            return new GoodsBean[size];
        }
    };

    @Override
    public GoodsBean clone() {
        GoodsBean m = null;
        try {
            m = (GoodsBean) super.clone();
            m.mHeadImgThumb = (ArrayList<String>) mHeadImgThumb.clone();
            m.mHeadImgBig = (ArrayList<String>) mHeadImgBig.clone();
        } catch (CloneNotSupportedException e) {
            e.printStackTrace();
        }
        return m;
    }

    /**
     * Ignores the bean it is called on and returns a new one holding only the keys read here;
     * fields such as mId, mOrderId, mViewType and the image lists keep their defaults.
     */
    public GoodsBean jsonGoods(JSONObject jsonData){
        GoodsBean mGoodsBean = new GoodsBean();

        mGoodsBean.mPageCreateTime= JsonUtils.getString(jsonData,"datadate");

        // Html.fromHtml turns markup and entities in the name into plain text, for example
        // "A&amp;B" becomes "A&B".
        mGoodsBean.mGoodsName = Html.fromHtml(JsonUtils.getString(jsonData,"name")).toString();
        mGoodsBean.mScore = JsonUtils.getInt(jsonData,"score");
        mGoodsBean.mGoodsState = JsonUtils.getInt(jsonData,"state");
        //物品id
        mGoodsBean.mGoodsId =JsonUtils.getString(jsonData,"gid");
        //金额
        String price = JsonUtils.getString(jsonData,"price");
        mGoodsBean.mPrice = price;
        mGoodsBean.mBuyNum =JsonUtils.getInt(jsonData,"num");
        //临时图缩略图地址，多张时只取第一张
        String mTempPics = JsonUtils.getString(jsonData,"timg");
        // Example: "a.jpg|b.jpg" is cut at the first "|" to "a.jpg"; a value with no "|" is stored
        // unchanged.
        if (mTempPics.contains("|")) {
            int endIn = mTempPics.indexOf("|");
            mTempPics = mTempPics.substring(0, endIn);
            mGoodsBean.mThumbImagePath  = mTempPics;
        } else {
            mGoodsBean.mThumbImagePath  = mTempPics;
        }
        //兑换备注
        mGoodsBean.mGoodsRemark = JsonUtils.getString(jsonData,"remark");
        mGoodsBean.mPaymentType =JsonUtils.getInt(jsonData,"paytype");

        mGoodsBean.mBuyerQuota =JsonUtils.getInt(jsonData,"buyerquota");

        mGoodsBean.mGoodsStorage = JsonUtils.getInt(jsonData,"quantity");
        //商品状态
        mGoodsBean.mGoodsState = JsonUtils.getInt(jsonData,"gstatus");
        return mGoodsBean;
    }
}
