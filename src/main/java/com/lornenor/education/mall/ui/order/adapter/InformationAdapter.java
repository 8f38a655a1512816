/*
 * Renders an order's status history as a vertical timeline, one row per OrderBean. Each row gets a
 * status label from OrderModelImpl, a formatted time, connector lines whose visibility depends on
 * the row's position, a marker image, and an optional reason or remark line. The model passed to
 * the constructor is shared by every row.
 */
package com.lornenor.education.mall.ui.order.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.lornenor.appres.R;
import com.lornenor.education.excellentlearning.utility.SwitchTimeDate;
import com.lornenor.education.mall.entity.OrderBean;
import com.lornenor.education.mall.model.OrderModelImpl;
import com.mirenor.hqutilslibrary.common.adapter.lvdapter.CommonAdapter;
import com.mirenor.hqutilslibrary.common.adapter.lvdapter.viewholder.CustomCommonViewHolder;

public class InformationAdapter extends CommonAdapter<OrderBean> {
    private Context mContext;
    private OrderModelImpl mOrderModelImpl;

    public InformationAdapter(Context context, int layoutId,OrderModelImpl orderModelImpl) {
        super(context, layoutId);
        this.mContext = context;
        mOrderModelImpl=orderModelImpl;
    }

    /**
     * Status text is delegated to the model's setOrderType, and the time is formatted through
     * SwitchTimeDate.dateToStrLong.
     */
    @Override
    public void convert(CustomCommonViewHolder holder, OrderBean value, int position) {
        TextView orderTypeTxt = (TextView) holder.getItemView(R.id.tv_order_type);
        TextView orderTimeTxt = (TextView) holder.getItemView(R.id.tv_order_time);
        View centerView = holder.getItemView(R.id.tv_line_under);
        View lineTopView =holder.getItemView(R.id.tv_line_top);
        ImageView lineView = (ImageView) holder.getItemView(R.id.imageView_line);
        TextView remarkTxt=(TextView)holder.getItemView(R.id.tv_goods_remark);
        if (value != null) {
            mOrderModelImpl.setOrderType(value,orderTypeTxt,mContext);
            orderTimeTxt.setText(SwitchTimeDate.dateToStrLong(value.mInformationTime));

            // Connector lines depend on position. With 3 rows, row 0 hides the under line and
            // shows the top line, row 2 hides the top line, and row 1 shows both. A single row
            // hides both lines.
            if(getCount()>1) {
                if(position == 0) {
                    centerView.setVisibility(View.INVISIBLE);
                    lineTopView.setVisibility(View.VISIBLE);
                } else if (position == getCount() - 1) {
                    lineTopView.setVisibility(View.INVISIBLE);
                } else {
                    lineTopView.setVisibility(View.VISIBLE);
                    centerView.setVisibility(View.VISIBLE);
                }
            }else{
                lineTopView.setVisibility(View.INVISIBLE);
                centerView.setVisibility(View.INVISIBLE);
            }
            // The first row's marker uses a different drawable resource from all later rows, which
            // use point_dot.
            if(position==0){
                lineView.setBackgroundResource(2131559424);
            }else{
                lineView.setBackgroundResource(R.drawable.point_dot);
            }

            // Type 4 labels mReason with "原因:" (reason) and every other type labels it with "备注:"
            // (remark). An empty or null reason hides the line in both cases.
            if(value.mOrderType==4){
                if(!TextUtils.isEmpty(value.mReason)) {
                    remarkTxt.setVisibility(View.VISIBLE);
                    remarkTxt.setText("原因:" + value.mReason);
                }else{
                    remarkTxt.setVisibility(View.GONE);
                }
            }else{
                if(!TextUtils.isEmpty(value.mReason)) {
                    remarkTxt.setVisibility(View.VISIBLE);
                    remarkTxt.setText("备注:" + value.mReason);
                }else{
                    remarkTxt.setVisibility(View.GONE);
                }
            }

        }
    }
}
