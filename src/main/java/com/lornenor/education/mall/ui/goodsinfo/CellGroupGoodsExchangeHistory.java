/*
 * Builds one row of the exchange-history list. The constructor inflates the row into the given
 * parent, caches the three text views and fills them straight away from the passed data. setData
 * can be called again later to rebind the same row to another record.
 */
package com.lornenor.education.mall.ui.goodsinfo;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.ViewGroup;
import android.widget.TextView;

import com.lornenor.education.excellentlearning.entity.BaseListData;
import com.lornenor.education.excellentlearning.ui.group.BaseCellGroup;
import com.lornenor.education.excellentlearning.utility.SwitchTimeDate;
import com.lornenor.education.mall.entity.GoodsExchangeHistoryData;
import com.ixnevel.h5.R;

public class CellGroupGoodsExchangeHistory extends BaseCellGroup {

    private Context mContext;
    private TextView mNameTv;
    private TextView mNumTv;
    private TextView mTimeTv;

    public CellGroupGoodsExchangeHistory(Context context, ViewGroup parent, BaseListData data) {
        mContext = context;
        initView(parent);
        setData(data);
    }

    private void initView(ViewGroup parent) {
        mView = ((LayoutInflater) mContext.getSystemService(
                Context.LAYOUT_INFLATER_SERVICE)).inflate(2131428095, parent, false);

        mNameTv = (TextView) mView.findViewById(R.id.goods_exchange_history_name_tv);
        mNumTv = (TextView) mView.findViewById(R.id.goods_exchange_history_num_tv);
        mTimeTv = (TextView) mView.findViewById(R.id.goods_exchange_history_time_tv);
    }

    @Override
    public void setData(BaseListData data) {
        // Only the first element of mList is read. The cast fails if that element is not a
        // GoodsExchangeHistoryData.
        GoodsExchangeHistoryData history = (GoodsExchangeHistoryData) data.mList.get(0);
        // Masks the user name to its first and last character, e.g. "alice" becomes "a***e". A
        // one-character name shows that character twice; an empty name shows only "***".
        String name = history.mUserName.length() == 0 ? "***" : history.mUserName.charAt(0) + "***" + history.mUserName.charAt(history.mUserName.length() - 1);
        mNameTv.setText(name);
        // The exchanged number is passed as the format argument of a string resource rather than
        // set as raw text.
        mNumTv.setText(mContext.getString(2131690752, history.mNumber));
        // The stored time is turned into display text by SwitchTimeDate.dateToStrLong.
        mTimeTv.setText(SwitchTimeDate.dateToStrLong(history.mTime));
    }
}
