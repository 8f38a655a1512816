/*
 * Renders one order row per OrdersBean: order number, amount, title, three content lines, an icon,
 * and a status label with an action button. Content lines fall back to three fixed promotional
 * texts when fewer than three are supplied. The action button is throttled by a ClickControlUtil
 * that must be injected through the setter. A click passes the row's bean to the hosting
 * MyOrdersActivity.
 */
package com.lornenor.education.excellentlearning.ui.mine.adapter;

import android.content.Context;
import android.net.Uri;
import android.text.TextUtils;
import android.widget.TextView;

import com.facebook.drawee.view.SimpleDraweeView;
import com.lornenor.education.excellentlearning.R;
import com.lornenor.education.excellentlearning.entity.OrdersBean;
import com.lornenor.education.excellentlearning.ui.mine.MyOrdersActivity;
import com.lornenor.education.excellentlearning.utility.ClickControlUtil;
import com.mirenor.hqutilslibrary.common.adapter.lvdapter.CommonAdapter;
import com.mirenor.hqutilslibrary.common.adapter.lvdapter.viewholder.CustomCommonViewHolder;

public class MyOrdersListAdapter extends CommonAdapter<OrdersBean> {
    private Context mContext;


    /**
     * Must be set through setmClickControlUtil before any operation button is tapped, because the
     * click listener calls it without a null check.
     */
    private ClickControlUtil mClickControlUtil;

    public void setmClickControlUtil(ClickControlUtil clickControlUtil) {
        this.mClickControlUtil = clickControlUtil;
    }


    public MyOrdersListAdapter(Context context,int resourse) {
        super(context,resourse);
        // The context is kept to build the default icon URI and is cast to MyOrdersActivity on
        // click, so this adapter must be created with that activity.
        this.mContext = context;
    }

    @Override
    public void convert(CustomCommonViewHolder holder, final OrdersBean bean, int position) {
        TextView mOrdersNumber = holder.getItemView(R.id.tv_orders_number);
        TextView mOrdersstatus = holder.getItemView(R.id.tv_orders_status);
        SimpleDraweeView mShopIcon = holder.getItemView(R.id.friendhead);
        TextView mShopName = holder.getItemView(R.id.tv_friendshipname);
        TextView mOrdersPrice = holder.getItemView(R.id.tv_price);
        TextView mOperation = holder.getItemView(R.id.tv_operation);
        TextView mOrdersContent = holder.getItemView(R.id.tv_shopping_fir);
        TextView mOrdersContenSec = holder.getItemView(R.id.tv_shopping_sec);
        TextView mOrdersContenThi = holder.getItemView(R.id.tv_shopping_thi);

        // A null bean returns after the lookups, leaving the row's views as they were.
        if (bean == null) return;
        mOrdersNumber.setText("订单号: " + bean.mOrderNo);
        mOrdersPrice.setText(bean.mAmount);
        mShopName.setText(bean.mTitle);
        // Fewer than three entries (null, 0, 1 or 2) shows the fixed texts instead; for example,
        // size 2 gives defaults and size 4 shows entries 0 to 2 and ignores the fourth.
        if (bean.mContentList == null || bean.mContentList.size() <= 2){
            mOrdersContent.setText("[口语作业]小初高全学段教材，多题型作业布置和归纳提高。");
            mOrdersContenSec.setText("[英语练习]同步练习口语，纠正口语发音。");
            mOrdersContenThi.setText("[模拟考场]模考实战演练，听说考试的快速提分神器。");
        }else {
            mOrdersContent.setText(bean.mContentList.get(0));
            mOrdersContenSec.setText(bean.mContentList.get(1));
            mOrdersContenThi.setText(bean.mContentList.get(2));
        }

        if (TextUtils.isEmpty(bean.mIcon)) {
            mShopIcon.setImageURI("res://" + mContext.getPackageName() + "/" + R.mipmap.default_icon_square);
        } else {
            mShopIcon.setImageURI(Uri.parse(bean.mIcon));
        }
        // Only statuses 0, 1 and 3 are mapped; any other value leaves both the status text and the
        // button text unchanged.
        if (bean.mStatus == 0) {
            mOperation.setText("继续支付");
            mOrdersstatus.setText("等待付款");
        } else if (bean.mStatus == 1) {
            mOperation.setText("查看详情");
            mOrdersstatus.setText("交易成功");
        } else if (bean.mStatus == 3) {
            mOperation.setText("查看详情");
            mOrdersstatus.setText("已取消");
        }

        mOperation.setOnClickListener(view -> {
            // A true lock result drops this click, so quick repeated taps open the details only
            // once.
            if (mClickControlUtil.checkClickLock()) {
                return;
            }
            ((MyOrdersActivity) mContext).JumpToDetails(bean);
        });


    }

}
