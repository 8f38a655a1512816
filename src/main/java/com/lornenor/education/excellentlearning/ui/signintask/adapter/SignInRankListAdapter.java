/*
 * Fills one row of a check-in ranking list: avatar, rank badge, real name with class name, and a
 * count label. The row position sets the rank, with badge images for the first three. The type
 * given at construction picks the count wording.
 */
package com.lornenor.education.excellentlearning.ui.signintask.adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.text.TextUtils;
import android.widget.TextView;

import com.facebook.drawee.view.SimpleDraweeView;
import com.lornenor.education.excellentlearning.R;
import com.lornenor.education.excellentlearning.entity.TeacherRankingListBean;
import com.mirenor.hqutilslibrary.common.adapter.lvdapter.CommonAdapter;
import com.mirenor.hqutilslibrary.common.adapter.lvdapter.viewholder.CustomCommonViewHolder;
import com.mirenor.hqutilslibrary.common.imageloader.ImageLoader;

public class SignInRankListAdapter extends CommonAdapter<TeacherRankingListBean> {
    /**
     * Selects the count text: 1 for total days, 2 for consecutive days, 3 for times; other values
     * set no count text.
     */
    private int mType;

    public SignInRankListAdapter(Context context, int layoutId, int type) {
        super(context, layoutId);
        mType = type;
    }

    @SuppressLint("SetTextI18n")
    @Override
    public void convert(CustomCommonViewHolder holder, TeacherRankingListBean listBean, int position) {
        TextView rank_tv = holder.getItemView(R.id.rank_tv);
        SimpleDraweeView icon_view = holder.getItemView(R.id.icon_view);
        TextView name_tv = holder.getItemView(R.id.name_tv);
        TextView count_tv = holder.getItemView(R.id.count_tv);
        // The face value is split on "|" and the second part used; "x|pic" shows "pic", and an empty
        // or missing second part shows the bundled default head.
        String[] faceParts = listBean.mFace.split("\\|");
        ImageLoader.getInstance().displayImage(icon_view, faceParts.length < 2 || TextUtils.isEmpty(faceParts[1]) ? "res://com.lornenor.education.excellentlearning/" + R.drawable.default_head_pic : faceParts[1]);
        // Positions 0 to 2 get medal images and blank text; the text is cleared because a recycled
        // row may still hold a number.
        if (position == 0) {
            rank_tv.setBackgroundResource(R.drawable.rank_icon_one);
            rank_tv.setText("");
        } else if (position == 1) {
            rank_tv.setBackgroundResource(R.drawable.rank_icon_two);
            rank_tv.setText("");
        } else if (position == 2) {
            rank_tv.setBackgroundResource(R.drawable.rank_icon_three);
            rank_tv.setText("");
        } else {
            // Ranks are one-based, so position 3 shows 4.
            rank_tv.setText((position + 1) + "");
            rank_tv.setBackgroundResource(R.drawable.card_rank_bg);
        }
        // Shown as the name followed by the class in parentheses, such as Ann(3A).
        name_tv.setText(listBean.mRealName + "(" + listBean.mClassName + ")");
        // A null or empty count is shown as 0, giving 已打卡0天 for type 1.
        String countStringNum = TextUtils.isEmpty(listBean.mCount) ? "0" : listBean.mCount;
        if (mType == 1) {//总打卡
            count_tv.setText("已打卡" + countStringNum + "天");
        } else if (mType == 2) {//最长时间
            count_tv.setText("已连续打卡" + countStringNum + "天");
        } else if (mType == 3) {//表现
            count_tv.setText(countStringNum + "次");
        }
    }
}
