/*
 * Binds the goods of an existing order into read-only detail rows. It fills the same view ids the
 * confirm-order row uses, but hides the quantity-edit area and bottom line and shows an arrow.
 * Tapping a row opens that goods item in GoodsInfoActivity.
 */
package com.lornenor.education.mall.ui.order.adapter;

import android.app.Activity;
import android.content.Context;
import android.net.Uri;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.facebook.drawee.view.SimpleDraweeView;
import com.lornenor.appres.R;
import com.lornenor.education.mall.entity.GoodsBean;
import com.lornenor.education.mall.ui.goodsinfo.GoodsInfoActivity;
import com.lornenor.education.mall.utils.MallUtils;
import com.mirenor.hqutilslibrary.common.adapter.lvdapter.CommonAdapter;
import com.mirenor.hqutilslibrary.common.adapter.lvdapter.viewholder.CustomCommonViewHolder;

public class OrderDetailsAdapter extends CommonAdapter<GoodsBean> {
    private Context mContext;

    public OrderDetailsAdapter(Context context, int layoutId) {
        super(context, layoutId);
        this.mContext = context;
    }

    /**
     * The arrow is made visible before the null check, so it shows even for a null bean.
     */
    @Override
    public void convert(CustomCommonViewHolder holder, final GoodsBean value, int position) {
        SimpleDraweeView simpleDraweeView = (SimpleDraweeView) holder.getItemView(R.id.sdv_thumb);
        TextView goodsName = (TextView) holder.getItemView(R.id.txt_goods_name);
        TextView goodsNum = (TextView) holder.getItemView(R.id.txt_goods_number);
        TextView goodsPrice = (TextView) holder.getItemView(R.id.txt_goods_price);
        LinearLayout ll_two = (LinearLayout) holder.getItemView(R.id.ll_modifynum);
        View view = holder.getItemView(R.id.line_view_bottom);
        RelativeLayout rl_order_details = (RelativeLayout) holder.getItemView(R.id.rl_order_details);
        ImageView imageView_arrow = (ImageView) holder.getItemView(R.id.imageView_arrow);
        imageView_arrow.setVisibility(View.VISIBLE);

        if (value != null) {
            // Hiding the quantity-edit area keeps the order's quantities read-only here, and the
            // count is shown as "×n", e.g. "×2".
            ll_two.setVisibility(View.GONE);
            view.setVisibility(View.GONE);
            goodsName.setText(value.mGoodsName);
            goodsNum.setText("×"+value.mBuyNum);
            simpleDraweeView.setImageURI(Uri.parse(value.mThumbImagePath));
            // Price text uses the same MallUtils.getPriceStr formatting as the confirm-order rows,
            // from score, price and payment type.
            goodsPrice.setText(MallUtils.getPriceStr(value.mScore,value.mPrice,value.mPaymentType));


            // The listener captures this row's bean and passes it whole to GoodsInfoActivity,
            // using mContext cast to Activity.
            rl_order_details.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    GoodsInfoActivity.jumpToGoodsInfoActivity((Activity) mContext,value);
                }
            });


        }
    }
}
