/*
 * Praise-count ranking tab: SignInRankListFragment with sort order "2" and the adapter's count
 * text of type 3.
 */
package com.lornenor.education.excellentlearning.ui.signintask;

/**
 * 任务统计的“获赞排行榜”（orderBy "2"）。
 */
public class BePraisedRankListFragment extends SignInRankListFragment {
    @Override
    protected String getOrderBy() {
        return "2";
    }

    @Override
    protected int getRankType() {
        return 3;
    }
}
