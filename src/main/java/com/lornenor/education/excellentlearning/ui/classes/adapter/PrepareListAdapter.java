/*
 * Binds prepared-lesson items to list rows. Each row shows a time formatted from createTime and
 * the parent and child chapter names. When an item has schedule entries, the row also shows the
 * first entry's title and an arrow that expands the rest. Expansion state lives in mOpenClose, one
 * flag per position: resetDato resizes it when data is replaced, and convert reads it to call
 * showOrHideClassTime. Tapping the arrow flips that position's flag and redraws the list, and
 * closeClassTime clears every flag. Tapping a row opens PrepareDetailsActivity through the
 * ClickControlUtil lock, so setPrepareClickControlUtil must be called before rows are tapped.
 */
package com.lornenor.education.excellentlearning.ui.classes.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.lornenor.education.base.ui.ColorStatusBarActivity;
import com.lornenor.education.base.utils.UserStateUtil;
import com.lornenor.education.excellentlearning.R;
import com.lornenor.education.excellentlearning.entity.PrepareListBean;
import com.lornenor.education.excellentlearning.ui.classes.PrepareDetailsActivity;
import com.lornenor.education.excellentlearning.utility.ClickControlUtil;
import com.lornenor.education.excellentlearning.utility.SwitchTimeDate;
import com.mirenor.hqutilslibrary.common.adapter.lvdapter.CommonAdapter;
import com.mirenor.hqutilslibrary.common.adapter.lvdapter.viewholder.CustomCommonViewHolder;

import java.util.Arrays;
import java.util.List;

public class PrepareListAdapter extends CommonAdapter<PrepareListBean> {
    private Context mContext;
    /**
     * Indexed by list position; it is null until the first resetDato, and convert skips expansion
     * while it is null.
     */
    private boolean[] mOpenClose;
    private ClickControlUtil mClickControlUtil;

    public PrepareListAdapter(Context context, int viewLayout) {
        super(context, viewLayout);
        this.mContext = context;

    }

    @Override
    public void resetDato(List<PrepareListBean> datas) {
        super.resetDato(datas);
        // Keep one expanded/collapsed flag per item
        if (mOpenClose != null) {
            // The size is compared with the current length of the flag array.
            // Whenever the sizes differ, the array is copied to the new length; copyOf truncates a
            // shorter list and pads a longer one with false.
            if (datas.size() != mOpenClose.length) {
                mOpenClose = Arrays.copyOf(mOpenClose, datas.size());
            }

        } else {
            // On the first call every flag starts false, so 4 items give four collapsed rows.
            mOpenClose = new boolean[datas.size()];
        }

    }

    @Override
    public void convert(CustomCommonViewHolder helper, PrepareListBean contactBean, final int position) {
        // Optional views are hidden and padding and margin reset to defaults first, because a
        // row's views may still show a previous item; the schedule branch below re-enables them.
        helper.getTextView(R.id.tv_prepare_more_class).setVisibility(View.GONE);
        helper.getImageView(R.id.iv_prepare_more_class).setVisibility(View.GONE);
        helper.getTextView(R.id.tv_prepare_first_class).setVisibility(View.GONE);
        // createTime must hold a number that fits a long; Long.valueOf throws
        // NumberFormatException for null or other text.
        helper.getTextView(R.id.tv_prepare_time).setText(SwitchTimeDate.getSpecificTime(Long.valueOf(contactBean.createTime), false, false));
        helper.getTextView(R.id.tv_prepare_last_class).setText(contactBean.parentChapterName);
        helper.getTextView(R.id.tv_prepare_center_class).setText(contactBean.childChapterName);
        helper.getTextView(R.id.tv_prepare_last_class).setPadding(0, 20, 0, 40);
        RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) helper.getImageView(R.id.iv_prepare_subject).getLayoutParams();
        params.setMargins(0, 5, 0, 0);
        helper.getImageView(R.id.iv_prepare_subject).setLayoutParams(params);

        if (contactBean.prepareSchedule != null && contactBean.prepareSchedule.size() > 0) {
            helper.getTextView(R.id.tv_prepare_more_class).setVisibility(View.VISIBLE);
            helper.getTextView(R.id.tv_prepare_first_class).setVisibility(View.VISIBLE);
            // The arrow appears only with two or more entries, since a single entry is already
            // shown as the first title.
            if (contactBean.prepareSchedule == null || contactBean.prepareSchedule.size() <= 1) {
                helper.getImageView(R.id.iv_prepare_more_class).setVisibility(View.GONE);
            } else {
                helper.getImageView(R.id.iv_prepare_more_class).setVisibility(View.VISIBLE);
            }
            helper.getTextView(R.id.tv_prepare_first_class).setText(contactBean.prepareSchedule.get(0).title);
            helper.getImageView(R.id.iv_prepare_more_class).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                    // position is captured from this bind, so the toggled flag belongs to the row
                    // the arrow was bound to; notifyDataSetChanged makes convert run again and
                    // apply it.
                    mOpenClose[position] = !mOpenClose[position];
                    notifyDataSetChanged();


                }
            });
            // With a schedule the chapter name gets less bottom padding and the subject icon a top
            // margin of 30 instead of 5. params is the same object adjusted above, so it is set
            // again.
            helper.getTextView(R.id.tv_prepare_last_class).setPadding(0, 20, 0, 5);
            params.setMargins(0, 30, 0, 0);
            helper.getImageView(R.id.iv_prepare_subject).setLayoutParams(params);

        }
        helper.getView(R.id.item_prepare_lessons_root_layout).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // A tap passes only when checkClickLock returns false, and items without a
                // prepareId do nothing. mContext must be a ColorStatusBarActivity for the cast.
                if (!mClickControlUtil.checkClickLock()) {
                    if (!TextUtils.isEmpty(contactBean.prepareId)) {

                        PrepareDetailsActivity.jump2Me((ColorStatusBarActivity) mContext, contactBean, UserStateUtil.getCurrentUserId());
                    }
                }
            }
        });
        if (contactBean.prepareSchedule != null && contactBean.prepareSchedule.size() > 0) {
            if (mOpenClose != null) {
                showOrHideClassTime(helper, mOpenClose[position], contactBean);
            }
        }

    }

    private void showOrHideClassTime(CustomCommonViewHolder holder, boolean isOpen, PrepareListBean prepareListBean) {
        if (isOpen) {
            LinearLayout linearLayout = (LinearLayout) holder.getView(R.id.ll_prepare_more_osition_layout);
            // The open branch uses image level 1 for the arrow, and the closed branch uses level
            // 0.
            holder.getImageView(R.id.iv_prepare_more_class).setImageLevel(1);

            // Old children are removed first so rebinding never duplicates them. Entries start at
            // index 1 because index 0 is shown in the first-class text, so 3 entries add 2
            // TextViews.
            linearLayout.removeAllViews();
            linearLayout.setVisibility(View.VISIBLE);
            for (int i = 1; i < prepareListBean.prepareSchedule.size(); i++) {
                TextView child = new TextView(mContext);
                child.setText(prepareListBean.prepareSchedule.get(i).title);
                child.setTextSize(14);
                child.setSingleLine(true);
                child.setEllipsize(TextUtils.TruncateAt.END);
                child.setTextColor(mContext.getResources().getColor(R.color.common_font_color_879fa2));
                child.setPadding(0, 20, 0, 0);
                linearLayout.addView(child);
            }

        } else {
            holder.getImageView(R.id.iv_prepare_more_class).setImageLevel(0);
            LinearLayout linearLayout = (LinearLayout) holder.getView(R.id.ll_prepare_more_osition_layout);
            linearLayout.removeAllViews();
            linearLayout.setVisibility(View.GONE);
        }
    }

    /**
     * Sets every flag to false without changing the array length, then redraws so all rows
     * collapse.
     */
    public void closeClassTime() {
        if (mOpenClose != null) {
            for (int i = 0; i < mOpenClose.length; i++) {
                if (mOpenClose[i]) {
                    mOpenClose[i] = false;
                }
            }
        }

        notifyDataSetChanged();
    }

    public void setPrepareClickControlUtil(ClickControlUtil mClickControlUtil) {

        this.mClickControlUtil = mClickControlUtil;
    }
}
