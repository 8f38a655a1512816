/*
 * Binds each goods entry of an order being confirmed into a list row, showing thumbnail, name,
 * price and quantity, and lets the buyer change the quantity. convert fills the row and wires the
 * quantity area to setModifyCountDialog. That dialog writes the new count into the same GoodsBean
 * and then reports both the new and the old count to the hosting ConfirmOrderActivity.
 */
package com.lornenor.education.mall.ui.order.adapter;

import android.content.Context;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.facebook.drawee.view.SimpleDraweeView;
import com.lornenor.appres.R;
import com.lornenor.education.excellentlearning.utility.StringUtil;
import com.lornenor.education.excellentlearning.utility.dialog.ModifyCountDialog;
import com.lornenor.education.mall.entity.GoodsBean;
import com.lornenor.education.mall.ui.order.ConfirmOrderActivity;
import com.lornenor.education.mall.utils.MallUtils;
import com.mirenor.hqutilslibrary.common.adapter.lvdapter.CommonAdapter;
import com.mirenor.hqutilslibrary.common.adapter.lvdapter.viewholder.CustomCommonViewHolder;
import com.mirenor.hqutilslibrary.common.imageloader.ImageLoader;

public class ConfirmOrderAdapter extends CommonAdapter<GoodsBean> {
    private Context mContext;

    public ConfirmOrderAdapter(Context context, int layoutId) {
        super(context, layoutId);
        this.mContext = context;
    }

    /**
     * Fills one row from the bean; the price text comes from MallUtils.getPriceStr using score,
     * price and payment type.
     */
    @Override
    public void convert(CustomCommonViewHolder holder, final GoodsBean value, int position) {
        SimpleDraweeView simpleDraweeView = (SimpleDraweeView) holder.getItemView(R.id.sdv_thumb);
        TextView goodsName = (TextView) holder.getItemView(R.id.txt_goods_name);
        TextView goodsPrice = (TextView) holder.getItemView(R.id.txt_goods_price);
        TextView goodsNumber = (TextView) holder.getItemView(R.id.txt_goods_number);
        TextView textNumber = (TextView) holder.getItemView(R.id.text_cyc_niumber);
        LinearLayout modifyNumber = (LinearLayout) holder.getItemView(R.id.ll_modifynum);

        // When value is null nothing is written, so the row keeps whatever a recycled view last
        // showed.
        int num = 0;
        if (value != null) {
            num = value.mBuyNum;
            ImageLoader.getInstance().displayImage(simpleDraweeView, value.mThumbImagePath);
            goodsName.setText(value.mGoodsName);
            goodsPrice.setText(MallUtils.getPriceStr(value.mScore, value.mPrice, value.mPaymentType));
            // The same count appears twice: bare in one view and with an "X " prefix in the other,
            // e.g. 3 shows as "3" and "X 3".
            textNumber.setText(num + "");
            goodsNumber.setText("X "+num);
        }


        // A click opens the quantity dialog for this row's bean, passing its score and price
        // along.
        modifyNumber.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                setModifyCountDialog(value,value.mScore,value.mPrice);
            }
        });

    }

    //修改购买数量Dialog
    public void setModifyCountDialog(final GoodsBean goodsBean, final int score, final String price) {
        // The count from before the edit is kept here because the activity call receives both the
        // new and the previous quantity.
        final int count = goodsBean.mBuyNum;
        final ModifyCountDialog dialog = new ModifyCountDialog(mContext, 2131428040, goodsBean.mBuyerQuota);
        dialog.setInputEt(goodsBean.mBuyNum + "");
        dialog.getPopWindowWidth();

        // The submit path casts mContext to ConfirmOrderActivity, so this adapter must be built
        // with that activity as its context.
        dialog.setInputDialogListener(new ModifyCountDialog.InputDialogListener() {
            @Override
            public void inputDialogCancel() {
                dialog.closeDialog();
            }

            @Override
            public void inputDialogSubmit(String value) {
                // Input is trimmed and parsed by StringUtil.Str2Int, and the result is stored on
                // the bean before the activity is told, so the list data already holds the new
                // count.
                goodsBean.mBuyNum = StringUtil.Str2Int(value.trim());
                dialog.closeDialog();
                ((ConfirmOrderActivity)mContext).setGoodsNumber(score,price,goodsBean.mBuyNum, count);
            }
        });
        dialog.showDialog();
    }
}
