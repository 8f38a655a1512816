package com.lornenor.education.excellentlearning.ui.find.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.facebook.drawee.view.SimpleDraweeView;
import com.lornenor.education.excellentlearning.entity.MonentBaseBean;
import com.mirenor.hqutilslibrary.common.adapter.lvdapter.viewholder.CustomCommonViewHolder;
import com.mirenor.hqutilslibrary.common.adapter.lvdapter.viewholder.ViewHolderFactory;
import com.ixnevel.h5.R;

import java.util.ArrayList;
import java.util.List;

/**
 * Abstract list adapter for moment items with two row kinds: items whose mType is 3 use a built-in
 * unread-notice row, all others are bound by the subclass through convert.
 */
public abstract class MomentBaseAdapter extends BaseAdapter {
    private static final String TAG = "MomentBaseAdapter";
    private Context mContext;
    private int mItemLayoutId;
    private List<MonentBaseBean> mDatas;

    /**
     * A null list is replaced by an empty one, so mDatas is never null and getCount returns 0
     * instead of failing.
     */
    public MomentBaseAdapter(Context context, List<MonentBaseBean> datas, int itemLayoutId) {
        mContext = context;
        if (datas == null) {
            mDatas = new ArrayList<>();
        } else {
            mDatas = datas;
        }
        mItemLayoutId = itemLayoutId;
    }
    /**
     * Returns the live backing list, not a copy; changes made through it show only after
     * notifyDataSetChanged.
     */
    public List<MonentBaseBean> getSourceList() {
        return mDatas;
    }

    public MomentBaseAdapter(Context context, int mItemLayoutId) {
        this(context, null, mItemLayoutId);
    }

    /**
     * Clears and refills the adapter's own list, so a list passed in the constructor is emptied as
     * well. Passing that same list here leaves it empty after clear.
     */
    public void resetDato(List<MonentBaseBean> datas) {
        mDatas.clear();
        mDatas.addAll(datas);
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return mDatas.size();
    }

    @Override
    public MonentBaseBean getItem(int position) {
        return mDatas.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    /**
     * Must equal the number of distinct values getItemViewType returns (0 and 1), or recycled
     * views of the wrong kind can be handed back.
     */
    @Override
    public int getViewTypeCount() {
        return 2;
    }

    @Override
    public int getItemViewType(int position) {
        // Only mType 3 maps to the notice row; every other value, including unknown ones, uses the
        // subclass layout.
        if (mDatas.get(position).mType == 3) {
            return 1;
        } else {
            return 0;
        }
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // Type 0 rows go through the shared view-holder factory; type 1 rows inflate and reuse the
        // notice layout directly.
        if (getItemViewType(position) == 0) {
            CustomCommonViewHolder customViewHolder = ViewHolderFactory.getViewHolder(mContext, position, convertView, parent, mItemLayoutId);
            convert(customViewHolder, getItem(position), position);
            return customViewHolder.getConvertView();
        } else {
            TextView tvMsgContent;
            MonentBaseBean itemData = mDatas.get(position);
            if (convertView == null)
                convertView = LayoutInflater.from(mContext).inflate(R.layout.moment_unread_notice, parent, false);
            tvMsgContent = (TextView) convertView.findViewById(R.id.tv_my_news);
            LinearLayout linearLayout = ((LinearLayout) convertView.findViewById(R.id.ll_moment));
            // The mType check always holds here, so in practice visibility depends on whether
            // mClassId is empty.
            if (!TextUtils.isEmpty(itemData.mClassId) && itemData.mType == 3) {
                linearLayout.setVisibility(View.VISIBLE);
            } else {
                linearLayout.setVisibility(View.GONE);
            }

            loadPhoto((SimpleDraweeView) convertView.findViewById(R.id.gmv_teacher_photo), itemData.mCreatUserId);
            // Shows the unread count followed by the fixed suffix, e.g. 5 gives "5条新消息".
            tvMsgContent.setText(itemData.unReadMsg + "条新消息");
            return convertView;
        }
    }

    public abstract void convert(CustomCommonViewHolder holder, MonentBaseBean bean,
                                 int position);

    /**
     * 加载头像
     */
    public abstract void loadPhoto(SimpleDraweeView view, String uid);
}
