/*
 * Shows a grid of goods: each row binds one GoodsBean from the list to a card with a picture,
 * name, price, sales count, market price and up to four label icons. The holder looks up its views
 * once and makes the picture a square sized from the screen width. Binding fills the card from the
 * bean, using MallUtils for price, sales and label text. A tap on the card opens the goods detail
 * screen for that bean.
 */
package com.lornenor.education.mall.ui.search.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.facebook.drawee.view.SimpleDraweeView;
import com.lornenor.education.base.BaseManager;
import com.lornenor.education.base.ui.ColorStatusBarActivity;
import com.lornenor.education.excellentlearning.R;
import com.lornenor.education.mall.entity.GoodsBean;
import com.lornenor.education.mall.ui.goodsinfo.GoodsInfoActivity;
import com.lornenor.education.mall.utils.MallUtils;
import com.mirenor.hqutilslibrary.common.DpSpPxSwitch;
import com.mirenor.hqutilslibrary.common.SystemInfo;
import com.mirenor.hqutilslibrary.common.imageloader.ImageLoader;

import java.util.List;

public class GoodsListAdapter extends RecyclerView.Adapter <GoodsListAdapter.MasonryView> {
    /**
     * Used for string lookup and cast to ColorStatusBarActivity on click, so it must be that
     * activity type or a tap throws ClassCastException.
     */
    private Context mContext;
    /**
     * Held by reference, so changes made by the owner of the list show up in later binds and
     * counts.
     */
    private List<GoodsBean> mGoodsList;
    public GoodsListAdapter(Context context, List<GoodsBean> goodsList) {
        mContext = context;
        mGoodsList = goodsList;
    }

    @Override
    public MasonryView onCreateViewHolder(ViewGroup parent, int viewType) {
        // Inflated with attachToRoot false because RecyclerView adds the row view itself.
        View convertView = LayoutInflater.from(parent.getContext())
                .inflate(2131427980, parent, false);
        return new MasonryView(convertView);
    }

    /**
     * Only swaps the list reference that onBindViewHolder and getItemCount read from.
     */
    public void setmGoodsList(List<GoodsBean> goodsList) {
        mGoodsList = goodsList;
    }

    @Override
    public void onBindViewHolder(MasonryView holder, int position) {
        final GoodsBean goodsBean = mGoodsList.get(position);
        // The thumb path may hold several paths joined by "|"; only the first is shown, e.g.
        // "a.jpg|b.jpg" loads "a.jpg". An empty or null path falls back to a bundled resource URI.
        if (!TextUtils.isEmpty(goodsBean.mThumbImagePath)) {
            if (goodsBean.mThumbImagePath.contains("|")) {
                ImageLoader.getInstance().displayImage(holder.getmPicImageView(), goodsBean.mThumbImagePath.substring(0, goodsBean.mThumbImagePath.indexOf("|")));
            } else {
                ImageLoader.getInstance().displayImage(holder.getmPicImageView(), goodsBean.mThumbImagePath);
            }
        } else {
            ImageLoader.getInstance().displayImage(holder.getmPicImageView(), "res:///2131559178");
        }

        holder.getmGoodsNameTv().setText(goodsBean.mGoodsName);
        // Price text depends on the payment type: points, money, both, or a no-quote text for any
        // other type.
        String priceStr = MallUtils.getPriceStr(goodsBean.mScore, goodsBean.mPrice, goodsBean.mPaymentType);
        holder.getmGoodsPriceTv().setText(priceStr);
        holder.getmSalesTv().setText(MallUtils.getSalesString(goodsBean.mSales));

        // Shows or hides each label icon from the bits of goodsBean.mLabel.
        MallUtils.setLabelVisibility(holder.getmGoodsLabelNew(), holder.getmGoodsLabelHot(),
                holder.getmGoodsLabelRecommend(), holder.getmGoodsLabelSpecial(), goodsBean);

        // "0.00" is treated like a missing market price, so the row shows "market reference price:
        // none" instead of a zero amount.
        if (!TextUtils.isEmpty(goodsBean.mGoodsRegularPri)
                && !"0.00".equals(goodsBean.mGoodsRegularPri)) {
            holder.getmRegularPriceTv()
                    .setText("市场参考价：" + mContext.getString(2131690714) + goodsBean.mGoodsRegularPri);
        } else {
            holder.getmRegularPriceTv().setText("市场参考价：暂无 ");
        }
        // goodsBean is final so the anonymous listener can capture it; each bind sets a new
        // listener, so a recycled card always opens its current goods.
        holder.getmRootLinearLayout().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                GoodsInfoActivity.jumpToGoodsInfoActivity((ColorStatusBarActivity) mContext, goodsBean);
            }
        });
    }

    @Override
    public int getItemCount() {
        // The row count follows the current list, so a null list makes this throw.
        return mGoodsList.size();
    }

    /**
     * Caches the card's views so binding does not repeat findViewById on each scroll.
     */
    static class MasonryView extends RecyclerView.ViewHolder {
        private SimpleDraweeView mPicImageView;
        private TextView mGoodsNameTv;
        private TextView mGoodsPriceTv;
        private LinearLayout mRootLinearLayout;
        private TextView mSalesTv;
        private TextView mRegularPriceTv;
        private ImageView mGoodsLabelNew;
        private ImageView mGoodsLabelHot;
        private ImageView mGoodsLabelRecommend;
        private ImageView mGoodsLabelSpecial;

        MasonryView(View itemView) {
            super(itemView);
            mPicImageView = itemView.findViewById(R.id.item_sifting_pic_iv);
            mGoodsNameTv = itemView.findViewById(R.id.item_sifting_goods_name_tv);
            mGoodsPriceTv = itemView.findViewById(R.id.item_sifting_goods_price_tv);
            mRootLinearLayout = itemView.findViewById(R.id.item_sifting_root_ll);
            mSalesTv = itemView.findViewById(R.id.mall_item_sifting_sales_tv);
            mRegularPriceTv =itemView.findViewById(R.id.item_sifting_goods_regular_price_tv);
            mGoodsLabelNew = itemView.findViewById(R.id.mall_item_sifting_goods_status_new);
            mGoodsLabelHot = itemView.findViewById(R.id.mall_item_sifting_goods_status_hot);
            mGoodsLabelRecommend = itemView.findViewById(R.id.mall_item_sifting_goods_status_recommend);
            mGoodsLabelSpecial = itemView.findViewById(R.id.mall_item_sifting_goods_status_special);

            // The picture is made square with side (screen width - 18dp) / 2, e.g. 1080px wide at
            // density 3: (1080 - 54) / 2 = 513px, so two cards fit side by side.
            int screenWidth = SystemInfo.getScreenWidth(BaseManager.getInstance().getContext());
            int padding = DpSpPxSwitch.dp2px(BaseManager.getInstance().getContext(), 18);
            int height = (screenWidth - padding) / 2;

            // Changes the existing layout params in place and sets them back so the new size is
            // applied.
            ViewGroup.LayoutParams layoutParams = mPicImageView.getLayoutParams();
            layoutParams.height = height;
            layoutParams.width = height;
            mPicImageView.setLayoutParams(layoutParams);
        }

        SimpleDraweeView getmPicImageView() {
            return mPicImageView;
        }

        TextView getmGoodsNameTv() {
            return mGoodsNameTv;
        }

        TextView getmGoodsPriceTv() {
            return mGoodsPriceTv;
        }

        LinearLayout getmRootLinearLayout() {
            return mRootLinearLayout;
        }

        TextView getmSalesTv() {
            return mSalesTv;
        }

        TextView getmRegularPriceTv() {
            return mRegularPriceTv;
        }

        ImageView getmGoodsLabelNew() {
            return mGoodsLabelNew;
        }

        ImageView getmGoodsLabelHot() {
            return mGoodsLabelHot;
        }

        ImageView getmGoodsLabelRecommend() {
            return mGoodsLabelRecommend;
        }

        ImageView getmGoodsLabelSpecial() {
            return mGoodsLabelSpecial;
        }
    }
}
