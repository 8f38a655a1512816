/*
 * Renders each card-task comment as one styled line: the commenter's name, then either a colon and
 * the content, or 回复, the replied-to name, a colon and the content. Faces in the content are
 * expanded by FileChatTools.parseMsgFace before appending. Each name is tinted #496191 by a
 * foreground span over its own character range. The signed-in user's local profile is looked up
 * once in the constructor from the login's user id.
 */
package com.lornenor.education.excellentlearning.ui.signintask.adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Color;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.widget.TextView;

import com.lornenor.education.base.BaseManager;
import com.lornenor.education.excellentlearning.R;
import com.lornenor.education.excellentlearning.entity.CardTaskCommentBean;
import com.lornenor.education.excellentlearning.entity.UserInfoBean;
import com.lornenor.education.excellentlearning.manager.AccountManager;
import com.lornenor.education.excellentlearning.utility.FileChatTools;
import com.mirenor.hqutilslibrary.common.adapter.lvdapter.CommonAdapter;
import com.mirenor.hqutilslibrary.common.adapter.lvdapter.viewholder.CustomCommonViewHolder;

public class CommentListAdapter extends CommonAdapter<CardTaskCommentBean> {
    private Context mContext;
    private UserInfoBean userInfoBean;
    public CommentListAdapter(Context context, int layoutId) {
        super(context, layoutId);
        mContext = context;
        // Read only once here, so a profile stored after the adapter is created is not seen by
        // later rows.
        userInfoBean = AccountManager.getInstance().getUserInfoBeanByIdForLocal(BaseManager.getInstance().getLoginInfo().getUserId());
    }

    @SuppressLint("SetTextI18n")
    @Override
    public void convert(CustomCommonViewHolder holder, final CardTaskCommentBean cardTaskMessageDetailBean, final int position) {
        TextView mContentTv = holder.getItemView(R.id.content_tv);
        // The row text is set whether or not a local profile is stored, so a recycled row never
        // keeps a previous comment.
        {
            if (null != userInfoBean && !userInfoBean.mName.equals(cardTaskMessageDetailBean.mCommentUserName)) {
                String commentUserName = cardTaskMessageDetailBean.mCommentUserName;
            }
            SpannableStringBuilder builder = new SpannableStringBuilder();
            ForegroundColorSpan foregroundColorSpan = new ForegroundColorSpan(Color.parseColor("#496191"));
            CharSequence chatComment = FileChatTools.parseMsgFace(mContext, cardTaskMessageDetailBean.mContent, -1, 2);
            // An empty or null reply-target id means a top-level comment; any other value formats
            // the row as a reply.
            if (TextUtils.isEmpty(cardTaskMessageDetailBean.mTouId)) {
                builder.append(cardTaskMessageDetailBean.mCommentUserName);
                builder.append("：");
                builder.append(chatComment);
                // The span ends at the name length, so the colon and content keep the default
                // color; for the name Ann it covers 0 to 3.
                builder.setSpan(foregroundColorSpan, 0, cardTaskMessageDetailBean.mCommentUserName.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            } else {
                builder.append(cardTaskMessageDetailBean.mCommentUserName);
                builder.append("回复");
                builder.append(cardTaskMessageDetailBean.mCommentToUserName);
                builder.append("：");
                builder.append(chatComment);
                // A fresh span is needed here because calling setSpan with an object that is
                // already attached only moves it; reusing foregroundColorSpan for both names would
                // leave only the second name colored.
                builder.setSpan(new ForegroundColorSpan(Color.parseColor("#496191")), 0, cardTaskMessageDetailBean.mCommentUserName.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                // Start skips the commenter name plus 回复, and end adds the target name length:
                // commenter Ann (3) and target Bo (2) give 5 to 7, exactly Bo in Ann回复Bo：.
                builder.setSpan(foregroundColorSpan, "回复".length() + cardTaskMessageDetailBean.mCommentUserName.length(), "回复".length() + cardTaskMessageDetailBean.mCommentUserName.length() + cardTaskMessageDetailBean.mCommentToUserName.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            }
            mContentTv.setText(builder);
        }
    }
}
