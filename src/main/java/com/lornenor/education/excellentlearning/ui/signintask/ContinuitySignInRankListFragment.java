/*
 * Consecutive-days ranking tab: SignInRankListFragment with sort order "1" and the adapter's count
 * text of type 2.
 */
package com.lornenor.education.excellentlearning.ui.signintask;

/**
 * 任务统计的“连续打卡排行榜”（orderBy "1"）。
 */
public class ContinuitySignInRankListFragment extends SignInRankListFragment {
    @Override
    protected String getOrderBy() {
        return "1";
    }

    @Override
    protected int getRankType() {
        return 2;
    }
}
