/*
 * Shows teacher class homework messages as swipeable pages, one TeacherMessageFragment per
 * ClassHmMessageBean. initViews makes the card span every grid column at YouXue.screenWidth wide,
 * with its height wrapping the content. bindHolder rebuilds the fragment list and hands it to a
 * new TeacherMessageFragmentAdapter on the context's support fragment manager, then sets paging;
 * with no messages it hides the pager instead.
 */
package com.lornenor.education.excellentlearning.ui.view.index;

import android.support.v4.view.ViewPager;
import android.support.v7.widget.StaggeredGridLayoutManager;
import android.view.View;
import android.view.ViewGroup;

import com.lornenor.education.excellentlearning.R;
import com.lornenor.education.excellentlearning.entity.ClassHmMessageBean;
import com.lornenor.education.excellentlearning.entity.TeacherIndexBean;
import com.lornenor.education.excellentlearning.system.YouXue;
import com.lornenor.education.excellentlearning.ui.view.index.adapter.TeacherMessageFragmentAdapter;
import com.lornenor.education.excellentlearning.ui.view.index.fragment.TeacherMessageFragment;
import com.mirenor.hqutilslibrary.baseui.BaseActivity;
import com.mirenor.hqutilslibrary.common.DpSpPxSwitch;
import com.mirenor.hqutilslibrary.customwidget.recyclerview.CommonRvHolderBasic;

import java.util.ArrayList;
import java.util.List;

/**
 * 描述：教师端消息卡片
 */

public class TeacherIndexMessageHolder extends CommonRvHolderBasic<TeacherIndexBean> {
    private ViewPager mViewPager;
    /**
     * The same list object is passed to each new adapter and refilled on every bind.
     */
    private List<TeacherMessageFragment> mFragmentList = new ArrayList<>();

    public TeacherIndexMessageHolder(BaseActivity context) {
        super(context, R.layout.item_teacher_index_classroom);
    }

    @Override
    public void initViews(View view) {
        int width = YouXue.screenWidth;
        StaggeredGridLayoutManager.LayoutParams params = new StaggeredGridLayoutManager.LayoutParams(width,
                ViewGroup.LayoutParams.WRAP_CONTENT);
        params.setFullSpan(true);
        view.setLayoutParams(params);
        mViewPager = (ViewPager) view.findViewById(R.id.viewPager);
    }

    @Override
    public void bindHolder(TeacherIndexBean data) {
        List<ClassHmMessageBean> hmMessageBeanList = data.mHmMessageList;
        if (hmMessageBeanList != null && hmMessageBeanList.size() > 0) {
            mViewPager.setVisibility(View.VISIBLE);
            // The list is cleared before refilling so pages from an earlier bind are not kept.
            mFragmentList.clear();
            for (ClassHmMessageBean item : hmMessageBeanList) {
                mFragmentList.add(TeacherMessageFragment.newInstance(item));
            }

            mViewPager.removeAllViewsInLayout();
            mViewPager.removeAllViews();

            mViewPager.setAdapter(new TeacherMessageFragmentAdapter(getContext().getSupportFragmentManager(),
                    mFragmentList));
            // The limit equals the page count, so every page stays attached once created; for
            // example, 4 messages keep all 4 fragments alive.
            mViewPager.setOffscreenPageLimit(mFragmentList.size());
            // This leaves a 5 dp gap between pages, converted to pixels for the current screen
            // density.
            mViewPager.setPageMargin(DpSpPxSwitch.dp2px(getContext(), 5));
        } else {
            mViewPager.setVisibility(View.GONE);
        }
    }
}
