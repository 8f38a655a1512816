/*
 * Binds one recommended-goods cell on the mall home page from the GoodsBean inside a
 * MallHomePageBean. initViews looks up the image, text and label views once and attaches a click
 * listener. bindHolder fills them with price, sales and label state computed by MallUtils and
 * stores the goods, so a later click can send it with the jump action.
 */
package com.lornenor.education.mall.view.home;

import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.facebook.drawee.view.SimpleDraweeView;
import com.lornenor.education.excellentlearning.R;
import com.lornenor.education.mall.entity.GoodsBean;
import com.lornenor.education.mall.entity.MallHomePageBean;
import com.lornenor.education.mall.utils.MallUtils;
import com.mirenor.hqutilslibrary.baseui.BaseActivity;
import com.mirenor.hqutilslibrary.common.imageloader.ImageLoader;
import com.mirenor.hqutilslibrary.customwidget.recyclerview.CommonRvHolderBasic;

/**
 * 商城首页的推荐商品格子：图片、标签、名称、价格、兑换数；点击进入商品详情
 */
public class HomePageGoodsViewHolder extends CommonRvHolderBasic<MallHomePageBean> {
    private SimpleDraweeView mPicIv;
    private TextView mNameTv, mPriceTv, mSalesTv, mRegularPriceTv;
    private ImageView mLabelNew, mLabelHot, mLabelRecommend, mLabelSpecial;
    /**
     * Set by bindHolder and read by the click listener, so a click sends the goods from the most
     * recent bind.
     */
    private GoodsBean mGoods;

    public HomePageGoodsViewHolder(BaseActivity activity) {
        super(activity, R.layout.mall_item_sifting_goods);
    }

    @Override
    public void initViews(View view) {
        mPicIv = (SimpleDraweeView) view.findViewById(R.id.item_sifting_pic_iv);
        mNameTv = (TextView) view.findViewById(R.id.item_sifting_goods_name_tv);
        mPriceTv = (TextView) view.findViewById(R.id.item_sifting_goods_price_tv);
        mSalesTv = (TextView) view.findViewById(R.id.mall_item_sifting_sales_tv);
        mRegularPriceTv = (TextView) view.findViewById(R.id.item_sifting_goods_regular_price_tv);
        mLabelNew = (ImageView) view.findViewById(R.id.mall_item_sifting_goods_status_new);
        mLabelHot = (ImageView) view.findViewById(R.id.mall_item_sifting_goods_status_hot);
        mLabelRecommend = (ImageView) view.findViewById(R.id.mall_item_sifting_goods_status_recommend);
        mLabelSpecial = (ImageView) view.findViewById(R.id.mall_item_sifting_goods_status_special);
        view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Stays null until the first bind, so a click before then sends nothing.
                if (mGoods != null) {
                    sendAction("action.home.jump.goods.info", mGoods);
                }
            }
        });
    }

    @Override
    public void bindHolder(MallHomePageBean bean) {
        // bean.mGoods must be non-null, because every field below is read from it.
        mGoods = bean.mGoods;
        // The image is requested only when a thumbnail path exists; an empty path leaves the image
        // view as it is.
        if (!TextUtils.isEmpty(mGoods.mThumbImagePath)) {
            ImageLoader.getInstance().displayImage(mPicIv, mGoods.mThumbImagePath);
        }
        mNameTv.setText(mGoods.mGoodsName);
        mPriceTv.setText(MallUtils.getPriceStr(mGoods.mScore, mGoods.mPrice, mGoods.mPaymentType));
        mSalesTv.setText(MallUtils.getSalesString(mGoods.mSales));
        MallUtils.setLabelVisibility(mLabelNew, mLabelHot, mLabelRecommend, mLabelSpecial, mGoods);
        // An empty value or the literal "0.00" both count as having no reference price, so the
        // fallback text is shown.
        if (!TextUtils.isEmpty(mGoods.mGoodsRegularPri) && !"0.00".equals(mGoods.mGoodsRegularPri)) {
            mRegularPriceTv.setText("市场参考价：¥" + mGoods.mGoodsRegularPri);
        } else {
            mRegularPriceTv.setText("市场参考价：暂无 ");
        }
    }
}
