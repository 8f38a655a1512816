/*
 * Renders one row of the money record list. bindHolder copies the record's type and id into
 * fields, and the row click listener set up in initViews reads them later, so a click acts on the
 * record bound most recently. Types 4 and 5 show the order number and get no sign before the
 * amount. Types 1 to 3 get a "+ " or "- " sign that depends on the status. The status label and
 * its color also come from the status code, and status 4 reads differently for types 4 and 5 than
 * for the others.
 */
package com.lornenor.education.mall.view.balance;

import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.lornenor.education.excellentlearning.R;
import com.lornenor.education.excellentlearning.utility.SwitchTimeDate;
import com.lornenor.education.mall.entity.MoneyRecord;
import com.mirenor.hqutilslibrary.baseui.BaseActivity;
import com.mirenor.hqutilslibrary.customwidget.recyclerview.CommonRvHolderBasic;

public class MoneyRecordViewHolder extends CommonRvHolderBasic<MoneyRecord> {
    private TextView mTypeTv,mMoneyTv,mStatusTv,mTimeTv,mOrderIdTv;
    /**
     * Type and id of the bound record, written by bindHolder and read by the click listener; both
     * are replaced on every rebind.
     */
    private int mType;
    private String mOrderId;
    public MoneyRecordViewHolder(BaseActivity activity) {
        super(activity, R.layout.item_mall_expenses);
    }

    @Override
    public void initViews(View view) {
        mTypeTv=(TextView)view.findViewById(R.id.tv_money_type_mall);
        mTimeTv=(TextView)view.findViewById(R.id.tv_money_time_mall);
        mMoneyTv=(TextView)view.findViewById(R.id.tv_money_count_mall);
        mStatusTv=(TextView)view.findViewById(R.id.tv_money_status_mall);
        mOrderIdTv=(TextView)view.findViewById(R.id.tv_money_orderid_mall);
        view.findViewById(R.id.rl_content_mall).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Alipay (4) and WeChat (5) payments have no detail page
                if (mType!=4&&mType!=5){
                    // A record without an id sends no action, so the click does nothing.
                    if (TextUtils.isEmpty(mOrderId))return;
                    sendAction("action.money.record.jump.info",mOrderId);
                }
            }
        });
    }

    @Override
    public void bindHolder(MoneyRecord myGoods) {
        mType=myGoods.mType;
        // The creation time is parsed from a string to an int before it is formatted.
        mTimeTv.setText(SwitchTimeDate.dateToStrLong(Integer.valueOf(myGoods.mCreateTime)));
        mOrderId=myGoods.mId;
        if (myGoods.mType==4||myGoods.mType==5){
            mOrderIdTv.setVisibility(View.VISIBLE);
            mOrderIdTv.setText(String.format("订单号: %s", myGoods.mId));
        }else{
            mOrderIdTv.setVisibility(View.GONE);
        }
        // For a type outside 1 to 5 both strings stay empty, so the row shows a blank type label
        // and the bare amount.
        String type = "";
        String prefix = "";
        switch (myGoods.mType){
            case 1:
                type = "下载应用消费";
                // Status 4 is the refund case for these types, so it is shown as money coming
                // back; for example, type 1 with status 4 shows "+ " before the amount, and any
                // other status shows "- ".
                prefix = myGoods.mStatus== 4 ? "+ " : "- ";
                break;
            case 2:
                type = "下载资源消费";
                prefix = myGoods.mStatus==4 ? "+ " : "- ";
                break;
            case 3:
                type = "积分商城消费";
                prefix = myGoods.mStatus== 4 ? "+ " : "- ";
                break;
            case 4:
                type = "支付宝支付";
                prefix = "";
                break;
            case 5:
                type = "微信支付";
                prefix = "";
                break;
        }
        // Only status 1 (success) uses color c34; every other status, including unknown ones, uses
        // c64.
        if (myGoods.mStatus==1){
            mStatusTv.setTextColor(getContext().getResources().getColor(R.color.c34));
        }else{
            mStatusTv.setTextColor(getContext().getResources().getColor(R.color.c64));
        }
        mStatusTv.setText(getTextByStatus(myGoods.mType,myGoods.mStatus));
        mTypeTv.setText(type);
        mMoneyTv.setText(prefix+myGoods.mMoney);
    }

    /**
     * Maps a status code to its label, and only status 4 looks at the type. Codes outside 0 to 4
     * return an empty string, which leaves the status text blank.
     */
    private String getTextByStatus(int type,int status){
        String content="";
        switch (status){
            case 0:
                content="未支付";
                break;
            case 1:
                content="支付成功";
                break;
            case 2:
                content="支付失败";
                break;
            case 3:
                content="支付取消";
                break;
            case 4:
                if (type == 4 || type == 5){
                    content = "超时支付";
                }else{
                    content = "退款";
                }
                break;
        }
        return content;
    }
}
