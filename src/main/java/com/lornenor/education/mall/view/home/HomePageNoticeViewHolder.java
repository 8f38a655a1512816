/*
 * Shows the notice titles from the home-page bean in a vertically scrolling text widget that spans
 * the full width of a staggered grid, and turns any tap into one navigation action. initViews sets
 * the layout and listeners once per holder, and bindHolder pushes the current titles on every
 * bind. pause and goOn let the owner stop and resume the scrolling.
 */
package com.lornenor.education.mall.view.home;

import android.support.v7.widget.StaggeredGridLayoutManager;
import android.view.View;

import com.lornenor.education.excellentlearning.R;
import com.lornenor.education.mall.entity.MallAnnouncementData;
import com.lornenor.education.mall.entity.MallHomePageBean;
import com.lornenor.education.mall.widget.AutoVerticalScrollTextLayout;
import com.mirenor.hqutilslibrary.baseui.BaseActivity;
import com.mirenor.hqutilslibrary.customwidget.recyclerview.CommonRvHolderBasic;

import java.util.ArrayList;
import java.util.List;

/**
 * 商城首页的公告行：轮流显示公告标题，点击进入公告列表
 */
public class HomePageNoticeViewHolder extends CommonRvHolderBasic<MallHomePageBean> {
    private AutoVerticalScrollTextLayout mNoticeLayout;

    public HomePageNoticeViewHolder(BaseActivity activity) {
        super(activity, R.layout.item_home_notice);
    }

    @Override
    public void initViews(View view) {
        StaggeredGridLayoutManager.LayoutParams params = new StaggeredGridLayoutManager.LayoutParams(StaggeredGridLayoutManager.LayoutParams.MATCH_PARENT, StaggeredGridLayoutManager.LayoutParams.WRAP_CONTENT);
        // Full span makes this row take every column of the staggered grid instead of a single
        // cell.
        params.setFullSpan(true);
        view.setLayoutParams(params);
        mNoticeLayout = (AutoVerticalScrollTextLayout) view.findViewById(R.id.tv_home_notice);
        mNoticeLayout.setDefaultShowText("暂无公告");
        // A tap on a title and a tap anywhere on the row send the same action string, and the
        // selected position is ignored.
        mNoticeLayout.setSelectedListener(new AutoVerticalScrollTextLayout.SelectedListener() {
            @Override
            public void onSelected(int position) {
                sendAction("action.home.jump.notice", null);
            }
        });
        view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                sendAction("action.home.jump.notice", null);
            }
        });
    }

    @Override
    public void bindHolder(MallHomePageBean bean) {
        // A null notice list yields an empty title list, and that empty list is still passed to
        // the widget on each bind.
        List<String> titles = new ArrayList<>();
        if (bean.mNoticeList != null) {
            for (MallAnnouncementData data : bean.mNoticeList) {
                titles.add(data.mTitle);
            }
        }
        mNoticeLayout.setTextList(titles);
        // Looping is turned on only for two or more titles, so a single title or an empty list
        // does not loop.
        mNoticeLayout.setLoop(titles.size() > 1);
    }

    public void pause() {
        mNoticeLayout.pause();
    }

    public void goOn() {
        mNoticeLayout.goON();
    }
}
