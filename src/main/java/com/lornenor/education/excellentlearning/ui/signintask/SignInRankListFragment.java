/*
 * Base ranking page for a card task's statistics. Subclasses override getOrderBy, which is sent to
 * TaskStatisticsModelImpl with the task id from TeacherTaskStatisticsActivity, and getRankType,
 * which sets the adapter's count text. mLoaded makes data load once per fragment and is cleared
 * only on failure, so a later visit retries. Rows are inflated straight into a LinearLayout.
 */
package com.lornenor.education.excellentlearning.ui.signintask;

import android.os.Message;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.lornenor.education.excellentlearning.R;
import com.lornenor.education.excellentlearning.entity.TeacherStatisticsBean;
import com.lornenor.education.excellentlearning.model.signintask.TaskStatisticsModelImpl;
import com.lornenor.education.excellentlearning.ui.signintask.adapter.SignInRankListAdapter;
import com.mirenor.hqutilslibrary.baseui.LazyFragment;
import com.mirenor.hqutilslibrary.common.OtherUtilities;

/**
 * 任务统计的“打卡排行榜”：按累计打卡天数排序（orderBy "0"）。
 * 连续打卡、获赞两个排行榜只是排序方式和计数文字不同。
 */
public class SignInRankListFragment extends LazyFragment {
    private TaskStatisticsModelImpl mModel;
    private SignInRankListAdapter mAdapter;
    private LinearLayout mListLayout;
    private TextView mNoDataTv;
    /**
     * True once a request is sent and false again after a failure.
     */
    private boolean mLoaded = false;

    /**
     * 排序方式：0 累计打卡，1 连续打卡，2 获赞
     */
    protected String getOrderBy() {
        return "0";
    }

    /**
     * SignInRankListAdapter 的计数文字：1 已打卡 n 天，2 已连续打卡 n 天，3 n 次
     */
    protected int getRankType() {
        return 1;
    }

    @Override
    public int getViewId() {
        return R.layout.fragment_sign_in_rank_list;
    }

    @Override
    public void initViews(View view) {
        mModel = new TaskStatisticsModelImpl(getFgtHandler());
        mListLayout = view.findViewById(R.id.sign_in_rank_list_ll);
        mNoDataTv = view.findViewById(R.id.sign_in_rank_no_data_tv);
        // getRankType is read here when initViews builds the adapter, so an override must not
        // depend on state set later.
        mAdapter = new SignInRankListAdapter(getActivity(), R.layout.item_sign_in_rank, getRankType());
    }

    @Override
    public void lazyLoad() {
        // The flag is set before the reply arrives, so a second visit while the request is in
        // flight sends nothing.
        if (!isReady || !isVisible || mLoaded) {
            return;
        }
        mLoaded = true;
        mModel.getTeacherStatistics(((TeacherTaskStatisticsActivity) getActivity()).getCardTaskId(), getOrderBy());
    }

    @Override
    public void fragmentProcessingMsg(Message msg) {
        if (getActivity() == null) {
            return;
        }
        switch (msg.what) {
            case 109503:
                // The success message is expected to carry a TeacherStatisticsBean.
                mAdapter.resetDato(((TeacherStatisticsBean) msg.obj).mRankingList);
                mListLayout.removeAllViews();
                for (int i = 0; i < mAdapter.getCount(); i++) {
                    mListLayout.addView(mAdapter.getView(i, null, mListLayout));
                }
                // An empty ranking shows the no-data text.
                mNoDataTv.setVisibility(mAdapter.getCount() == 0 ? View.VISIBLE : View.GONE);
                break;
            case 109504:
                // Clearing the flag lets the next lazyLoad retry.
                mLoaded = false;
                OtherUtilities.showToastText(getActivity(), getString(R.string.tip_for_result6));
                break;
            default:
                break;
        }
    }

    @Override
    public void onDestroy() {
        if (mModel != null) {
            mModel.destroyModel();
        }
        super.onDestroy();
    }
}
