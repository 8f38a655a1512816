/*
 * Shows a full-width teacher home-feed row with a list of news items and a separate task card.
 * initViews looks up the views once and wires clicks to sendAction with string action keys.
 * bindHolder rebuilds the news rows from the bound bean. The task card is not filled from the bean
 * but from values read through SPUtils by getMessageData. Click handlers call getMessageData
 * again, so each click sends the stored values as they are at click time.
 */
package com.lornenor.education.excellentlearning.ui.view.index;

import android.content.Context;
import android.support.v7.widget.StaggeredGridLayoutManager;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.facebook.drawee.view.SimpleDraweeView;
import com.lornenor.education.excellentlearning.R;
import com.lornenor.education.excellentlearning.entity.MessageEvent;
import com.lornenor.education.excellentlearning.entity.NewsBean;
import com.lornenor.education.excellentlearning.entity.TeacherIndexBean;
import com.lornenor.education.excellentlearning.system.YouXue;
import com.lornenor.education.excellentlearning.utility.SwitchTimeDate;
import com.mirenor.hqutilslibrary.baseui.BaseActivity;
import com.mirenor.hqutilslibrary.common.imageloader.ImageLoader;
import com.mirenor.hqutilslibrary.customwidget.recyclerview.CommonRvHolderBasic;
import com.ixnevel.corelib.utils.SPUtils;

/**
 * 老师首页消息
 *
 */

public class TeacherIndexNewsViewHolder extends CommonRvHolderBasic<TeacherIndexBean> {
    private LinearLayout mRootLayout;
    private TextView mNewsMoreTv;
    private RelativeLayout mNoContentLayout;
    private TextView cis_card_task_title;
    private TextView cis_card_task_content;
    private TextView cis_card_task_publisher;
    private TextView cis_card_task_more;
    private ImageView cis_student_index_hm_message_likes_iv;
    private LinearLayout ll_card_task;

    /**
     * Assigned from the constructor's activity and used by getMessageData for each SPUtils lookup.
     */
    Context mContext;

    public TeacherIndexNewsViewHolder(BaseActivity baseActivity) {
        super(baseActivity, R.layout.view_teacher_index_news);
        this.mContext = baseActivity;
    }

    @Override
    public void initViews(View itemView) {
        // Width is the full screen width and the params are full-span, so in the parent's 4-column
        // staggered grid this row covers every column instead of one.
        final int itemViewWidth = YouXue.screenWidth;
        final StaggeredGridLayoutManager.LayoutParams layoutParams = new StaggeredGridLayoutManager.LayoutParams(itemViewWidth, ViewGroup.LayoutParams.WRAP_CONTENT);
        layoutParams.setFullSpan(true);
        itemView.setLayoutParams(layoutParams);

        mRootLayout = (LinearLayout) itemView.findViewById(R.id.ly_teacher_index_news_root);
        mNoContentLayout = (RelativeLayout) itemView.findViewById(R.id.rlo_teacher_index_news_no_content);
        cis_card_task_title = (TextView) itemView.findViewById(R.id.cis_card_task_title);
        cis_card_task_content = (TextView) itemView.findViewById(R.id.cis_card_task_content);
        cis_card_task_publisher = (TextView) itemView.findViewById(R.id.cis_card_task_publisher);
        cis_card_task_more = (TextView) itemView.findViewById(R.id.cis_card_task_more);
        cis_student_index_hm_message_likes_iv = (ImageView) itemView.findViewById(R.id.cis_student_index_hm_message_likes_iv);
        ll_card_task = (LinearLayout) itemView.findViewById(R.id.ll_card_task);
        final ImageView newsMoreIv = (ImageView) itemView.findViewById(R.id.iv_teacher_index_news_more);
        mNewsMoreTv = (TextView) itemView.findViewById(R.id.tv_teacher_index_news_more);
        // The more icon and the more text send the same action with no payload.
        newsMoreIv.setOnClickListener(v -> sendAction("news_list_action", null));
        mNewsMoreTv.setOnClickListener(v -> sendAction("news_list_action", null));

        // getMessageData runs inside the lambda, so the event is rebuilt from stored values on
        // every click rather than captured once at initViews time.
        cis_card_task_more.setOnClickListener(v -> sendAction("read_more_index", getMessageData()));
        ll_card_task.setOnClickListener(v -> sendAction("clock_in_message_index", getMessageData()));
    }

    @Override
    public void bindHolder(TeacherIndexBean teacherIndexBean) {
        // The holder is reused across binds, so old news rows are cleared first; without this,
        // rows from earlier binds would pile up.
        mRootLayout.removeAllViews();
        // An empty list hides the rows and the more text and shows the no-content layout; the more
        // icon's visibility is not touched here.
        if (teacherIndexBean.mNewsList.size() > 0) {
            mRootLayout.setVisibility(View.VISIBLE);
            mNoContentLayout.setVisibility(View.GONE);
            mNewsMoreTv.setVisibility(View.VISIBLE);
            for (int i = 0; i < teacherIndexBean.mNewsList.size(); i++) {
                // TextUtils.isEmpty treats a null or empty thumbnail the same, and both get the
                // text-only row.
                if (TextUtils.isEmpty(teacherIndexBean.mNewsList.get(i).mThumbPic)) {
                    mRootLayout.addView(createNoPicView(teacherIndexBean.mNewsList.get(i)));
                } else {
                    mRootLayout.addView(createPicView(teacherIndexBean.mNewsList.get(i)));
                }
            }
        } else {
            mRootLayout.setVisibility(View.GONE);
            mNoContentLayout.setVisibility(View.VISIBLE);
            mNewsMoreTv.setVisibility(View.GONE);

        }

        // The task card is shown only when a homework id is stored; an absent or empty id hides
        // the whole card.
        MessageEvent messageEvent = getMessageData();
        if (TextUtils.isEmpty(messageEvent.getHomeworkId())) {
            ll_card_task.setVisibility(View.GONE);
        } else {
            ll_card_task.setVisibility(View.VISIBLE);
            cis_card_task_title.setText(messageEvent.getSubName());
            cis_card_task_content.setText(messageEvent.getContent());
            cis_card_task_publisher.setText(String.format("来自: %s", messageEvent.getUserName()));
            // Like and comment flags count only when equal to 1. Both set gives image level 2,
            // like only gives level 0, comment only gives level 1, and neither hides the icon. For
            // example, like=1 and comment=0 selects level 0.
            if (messageEvent.getLike() == 1 && messageEvent.getComment() == 1) {
                cis_student_index_hm_message_likes_iv.setVisibility(View.VISIBLE);
                cis_student_index_hm_message_likes_iv.setImageLevel(2);
            } else if (messageEvent.getLike() == 1 && messageEvent.getComment() != 1) {
                cis_student_index_hm_message_likes_iv.setVisibility(View.VISIBLE);
                cis_student_index_hm_message_likes_iv.setImageLevel(0);
            } else if (messageEvent.getLike() != 1 && messageEvent.getComment() == 1) {
                cis_student_index_hm_message_likes_iv.setVisibility(View.VISIBLE);
                cis_student_index_hm_message_likes_iv.setImageLevel(1);
            } else {
                cis_student_index_hm_message_likes_iv.setVisibility(View.GONE);
            }
        }
    }


    /**
     * Builds a new MessageEvent on each call by reading ten keys through SPUtils. Nothing is
     * cached, so two calls can differ if the stored values change between them.
     */
    private MessageEvent getMessageData() {
        MessageEvent messageEvent = new MessageEvent();
        messageEvent.setHomeworkId(SPUtils.getInstance(mContext).getString("homeworkId"));
        messageEvent.setContent(SPUtils.getInstance(mContext).getString("content"));
        messageEvent.setComment(SPUtils.getInstance(mContext).getInt("comment"));
        messageEvent.setState(SPUtils.getInstance(mContext).getInt("state"));
        messageEvent.setLike(SPUtils.getInstance(mContext).getInt("like"));
        messageEvent.setUserName(SPUtils.getInstance(mContext).getString("userName"));
        messageEvent.setSubName(SPUtils.getInstance(mContext).getString("subName"));
        messageEvent.setType(SPUtils.getInstance(mContext).getInt("type"));
        messageEvent.setLastTime(SPUtils.getInstance(mContext).getLong("lastTime"));
        messageEvent.setUniversal(SPUtils.getInstance(mContext).getString("universal"));
        return messageEvent;
    }


    private View createPicView(final NewsBean newsBean) {
        final View view = LayoutInflater.from(getContext()).inflate(R.layout.item_teacher_index_news_layout, null);
        final TextView titleTv = (TextView) view.findViewById(R.id.tv_item_teacher_news_title);
        final TextView dateTv = (TextView) view.findViewById(R.id.tv_item_teacher_news_date);
        final SimpleDraweeView thumbIv = (SimpleDraweeView) view.findViewById(R.id.iv_item_teacher_news_thumb);
        titleTv.setText(newsBean.mTitle);
        // mCreateDate is in seconds. Multiplying by the long literal 1000L gives milliseconds in
        // long arithmetic. For example, 1,600,000,000 seconds becomes 1,600,000,000,000 ms, which
        // would overflow an int product.
        dateTv.setText(SwitchTimeDate.dateTimeToString(newsBean.mCreateDate * 1000L, "yyyy-MM-dd"));
        ImageLoader.getInstance().displayImage(thumbIv, newsBean.mThumbPic);
        // The clicked bean itself is the action payload, so the receiver gets the full NewsBean.
        view.setOnClickListener(v -> sendAction("news_detail_action", newsBean));
        return view;
    }

    /**
     * Same as createPicView but uses the layout without a thumbnail, so no image is loaded.
     */
    private View createNoPicView(final NewsBean newsBean) {
        final View view = LayoutInflater.from(getContext()).inflate(R.layout.item_teacher_index_news_no_img_layout, null);
        final TextView titleTv = (TextView) view.findViewById(R.id.tv_item_teacher_news_no_img_title);
        final TextView dateTv = (TextView) view.findViewById(R.id.tv_item_teacher_news_no_img_date);
        titleTv.setText(newsBean.mTitle);
        dateTv.setText(SwitchTimeDate.dateTimeToString(newsBean.mCreateDate * 1000L, "yyyy-MM-dd"));
        view.setOnClickListener(v -> sendAction("news_detail_action", newsBean));
        return view;
    }
}
