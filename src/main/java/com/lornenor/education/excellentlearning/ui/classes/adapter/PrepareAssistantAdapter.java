/*
 * Lists one row per subject, showing its name, completed and cached counts, and an icon chosen by
 * matching keywords in the subject name. A tap is handled in two steps through the shared
 * ClickControlUtil. The click registers the row with checkRippleLock, and when the ripple
 * animation finishes isCompleteEventActive decides whether to open PrepareListActivity for the
 * row's nClassId. setmClickControlUtil must be called before any row is tapped, because both
 * listeners use that object directly.
 */
package com.lornenor.education.excellentlearning.ui.classes.adapter;

import android.content.Context;
import android.view.View;

import com.lornenor.education.base.ui.ColorStatusBarActivity;
import com.lornenor.education.excellentlearning.R;
import com.lornenor.education.excellentlearning.entity.PrepareAssistantBean;
import com.lornenor.education.excellentlearning.ui.classes.PrepareListActivity;
import com.lornenor.education.excellentlearning.utility.ClickControlUtil;
import com.mirenor.hqutilslibrary.common.adapter.lvdapter.CommonAdapter;
import com.mirenor.hqutilslibrary.common.adapter.lvdapter.viewholder.CustomCommonViewHolder;
import com.mirenor.hqutilslibrary.customwidget.RippleView;

public class PrepareAssistantAdapter extends CommonAdapter<PrepareAssistantBean> {
    private Context mContext;
    /**
     * Null until setmClickControlUtil is called. The click listeners do not check for null.
     */
    private ClickControlUtil mClickControlUtil;
    public PrepareAssistantAdapter(Context context, int layoutId) {
        super(context, layoutId);
        this.mContext = context;
    }
    @Override
    public void convert(final CustomCommonViewHolder viewHolder, final PrepareAssistantBean prepareAssistantBean, final int position) {

        viewHolder.getTextView(R.id.tv_subject).setText(prepareAssistantBean.subjectName);
        // The counts are appended to fixed labels as they are, so a null count shows as "null".
        viewHolder.getTextView(R.id.tv_complete).setText("已完成：" + prepareAssistantBean.preparedCount);
        viewHolder.getTextView(R.id.tv_cache).setText("已缓存：" + prepareAssistantBean.preparingCount);
        viewHolder.getImageView(R.id.iv_subject).setImageResource(getSubjectIcon(prepareAssistantBean));

        ((RippleView)viewHolder.getView(R.id.rv_unit)).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Only records the tapped position. Navigation waits for the ripple to complete,
                // so the animation plays out before the screen changes.
                mClickControlUtil.checkRippleLock(position);
            }
        });

        ((RippleView)viewHolder.getView(R.id.rv_unit)).setOnRippleCompleteListener(new RippleView.OnRippleCompleteListener() {
            @Override
            public void onComplete(RippleView rippleView) {
                // The click control decides whether this completion still belongs to an accepted
                // tap for the same position, which keeps stray or repeated completions from
                // navigating.
                if (mClickControlUtil.isCompleteEventActive(position)) {
                    // Casts the context, so the adapter must be created with a
                    // ColorStatusBarActivity.
                    PrepareListActivity.jump2Me((ColorStatusBarActivity) mContext,prepareAssistantBean.nClassId);
                }
            }
        });
    }

    public void setmClickControlUtil(ClickControlUtil clickControlUtil) {
        mClickControlUtil = clickControlUtil;
    }

    /**
     * Checks keywords in order with contains and returns the icon for the first match, so the
     * order matters when a name contains more than one keyword. For example, "体育与健康" is matched by
     * its own check before the later "健康" and "体育" checks are reached. A name that contains no
     * keyword falls through to the generic icon, and a null subjectName throws.
     */
    private int getSubjectIcon(PrepareAssistantBean prepareAssistantBean) {
        String subjectName = prepareAssistantBean.subjectName;
        if (subjectName.contains("语文"))
            return R.drawable.common_subject_icon_chinese;
        if (subjectName.contains("数学"))
            return R.drawable.common_subject_icon_math;
        if (subjectName.contains("英语"))
            return R.drawable.common_subject_icon_english;
        if (subjectName.contains("物理"))
            return R.drawable.common_subject_icon_physics;
        if (subjectName.contains("化学"))
            return R.drawable.common_subject_icon_chemistry;
        if (subjectName.contains("生物"))
            return R.drawable.common_subject_icon_biology;
        if (subjectName.contains("政治"))
            return R.drawable.common_subject_icon_politic;
        if (subjectName.contains("历史"))
            return R.drawable.common_subject_icon_history;
        if (subjectName.contains("地理"))
            return R.drawable.common_subject_icon_geography;
        if (subjectName.contains("科学"))
            return R.drawable.common_subject_icon_science;
        if (subjectName.contains("信息与技术"))
            return R.drawable.common_subject_icon_info_tech;
        if (subjectName.contains("通用与技术"))
            return R.drawable.common_subject_icon_general_tech;
        if (subjectName.contains("思想品德"))
            return R.drawable.common_subject_icon_moral;
        if (subjectName.contains("美术"))
            return R.drawable.common_subject_icon_art;
        if (subjectName.contains("音乐"))
            return R.drawable.common_subject_icon_music;
        if (subjectName.contains("体育与健康"))
            return R.drawable.common_subject_icon_pe;
        if (subjectName.contains("历史与社会"))
            return R.drawable.common_subject_icon_his_soci;
        if (subjectName.contains("综合"))
            return R.drawable.common_subject_icon_comprehensive;
        if(subjectName.contains("文科综合"))
            return R.drawable.common_subject_icon_liberal_arts;
        if(subjectName.contains("文科基础"))
            return R.drawable.common_subject_icon_liberal_arts;
        if(subjectName.contains("理科综合"))
            return R.drawable.common_subject_icon_science_arts;
        if(subjectName.contains("理科基础"))
            return R.drawable.common_subject_icon_science_arts;
        if(subjectName.contains("基本能力"))
            return R.drawable.common_subject_icon_basic;
        if(subjectName.contains("安全教育"))
            return R.drawable.common_subject_icon_security;
        if(subjectName.contains("综合素质"))
            return R.drawable.common_subject_icon_aesthetic;
        if(subjectName.contains("心理健康"))
            return R.drawable.common_subject_icon_health;
        if(subjectName.contains("综合实践活动"))
            return R.drawable.common_subject_icon_practice;
        if(subjectName.contains("语言"))
            return R.drawable.common_subject_icon_yuyan;
        if(subjectName.contains("社会"))
            return R.drawable.common_subject_icon_his_soci;
        if(subjectName.contains("健康"))
            return R.drawable.common_subject_icon_pe;
        if(subjectName.contains("体育"))
            return R.drawable.common_subject_icon_tiyu;
        if(subjectName.contains("游戏"))
            return R.drawable.common_subject_icon_youxi;

        // Fallback for any subject name that matches none of the keywords above.
        return R.drawable.common_subject_icon_other;
    }

}
