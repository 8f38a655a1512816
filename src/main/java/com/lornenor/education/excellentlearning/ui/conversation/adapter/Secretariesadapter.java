/*
 * Fills a notice list row: a notice with a title shows its title and content in the notification
 * block, one without shows its content in a single line, and a creation time, when the check
 * passes, is formatted by SwitchTimeDate.
 */
package com.lornenor.education.excellentlearning.ui.conversation.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.facebook.drawee.view.SimpleDraweeView;
import com.lornenor.education.excellentlearning.R;
import com.lornenor.education.excellentlearning.entity.NoticeMessageBean;
import com.lornenor.education.excellentlearning.utility.SwitchTimeDate;
import com.mirenor.hqutilslibrary.common.adapter.lvdapter.CommonAdapter;
import com.mirenor.hqutilslibrary.common.adapter.lvdapter.viewholder.CustomCommonViewHolder;

public class Secretariesadapter extends CommonAdapter<NoticeMessageBean> {
    private Context mContext;
    private LinearLayout mSystemNot;
    private TextView mContact;
    private TextView mContentNot;
    private SimpleDraweeView mHeadPic;
    private TextView mTime;
    private TextView mTitle;

    public Secretariesadapter(Context context, int layoutId) {
        super(context, layoutId);
        this.mContext = context;
    }

    @Override
    public void convert(CustomCommonViewHolder holder, NoticeMessageBean contactBean, final int position) {

        // The view fields are reassigned on every call, so they refer only to the most recently
        // bound row.
        mContact = ((TextView) holder.getItemView(R.id.item_contact));
        mTime = ((TextView) holder.getItemView(R.id.item_time));
        mHeadPic = (SimpleDraweeView) holder.getItemView(R.id.item_headpic);
        // Every row starts with the default head background.
        mHeadPic.setBackgroundResource(R.drawable.icon_head);
        mSystemNot = (LinearLayout) holder.getItemView(R.id.system_notification);
        mTitle = (TextView) holder.getItemView(R.id.item_title);
        mContentNot = (TextView) holder.getItemView(R.id.item_content);

        // An empty or null title selects the plain line; both branches set the visibility of both
        // blocks, so a recycled row never shows the two together.
        if (!TextUtils.isEmpty(contactBean.mTitle)) {
            mSystemNot.setVisibility(View.VISIBLE);
            mContact.setVisibility(View.GONE);
            mTitle.setText(contactBean.mTitle);
            mContentNot.setText(contactBean.mContent);

        } else {

            mSystemNot.setVisibility(View.GONE);
            mContact.setVisibility(View.VISIBLE);
            mContact.setText(contactBean.mContent);
        }
        if (contactBean != null && !TextUtils.isEmpty(String.valueOf(contactBean.mCreatTime))) {
            // SwitchTimeDate formats the raw creation time using the adapter's context.
            mTime.setText(SwitchTimeDate.getChatTime(contactBean.mCreatTime, mContext));
        }
    }
}
