/*
 * Teacher-side completion page inside TaskDetailActivity. lazyLoad requests the selected day's
 * detail with result type "1", and the activity can call refreshData for another date.
 * fragmentProcessingMsg closes the host's loading dialog on any reply and fills the completed and
 * unfinished adapters. It then inflates every group and child row straight into two LinearLayouts,
 * since the page scrolls as a whole.
 */
package com.lornenor.education.excellentlearning.ui.signintask;

import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.widget.BaseExpandableListAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.lornenor.education.excellentlearning.R;
import com.lornenor.education.excellentlearning.entity.CardTaskCompleteBean;
import com.lornenor.education.excellentlearning.entity.CompleteClassNameBean;
import com.lornenor.education.excellentlearning.model.signintask.SignInTaskModelImpl;
import com.lornenor.education.excellentlearning.ui.signintask.adapter.CompleteExtendableListViewAdapter;
import com.lornenor.education.excellentlearning.ui.signintask.adapter.UnFinishedExtendableListViewAdapter;
import com.mirenor.hqutilslibrary.baseui.LazyFragment;
import com.mirenor.hqutilslibrary.common.OtherUtilities;

/**
 * 打卡任务详情（老师）的“完成情况”页：所选日期按班级列出已完成和未完成的学生，未完成的可以提醒。
 */
public class CompleteSituationFragment extends LazyFragment {
    /**
     * Created in initViews and null before that, which refreshData and onDestroy check.
     */
    private SignInTaskModelImpl mModel;
    private CompleteExtendableListViewAdapter mCompleteAdapter;
    private UnFinishedExtendableListViewAdapter mUnFinishedAdapter;
    private LinearLayout mCompleteLayout, mUnFinishedLayout;
    private TextView mCompleteCountTv, mUnFinishedCountTv;

    @Override
    public int getViewId() {
        return R.layout.fragment_complete_situation;
    }

    @Override
    public void initViews(View view) {
        mModel = new SignInTaskModelImpl(getFgtHandler());
        mCompleteLayout = view.findViewById(R.id.complete_situation_finished_ll);
        mUnFinishedLayout = view.findViewById(R.id.complete_situation_unfinished_ll);
        mCompleteCountTv = view.findViewById(R.id.complete_situation_finished_tv);
        mUnFinishedCountTv = view.findViewById(R.id.complete_situation_unfinished_tv);
        mCompleteAdapter = new CompleteExtendableListViewAdapter(getActivity());
        mUnFinishedAdapter = new UnFinishedExtendableListViewAdapter(getActivity());
        ((TaskDetailActivity) getActivity()).setObjectForPosition(view, 1);
    }

    @Override
    public void lazyLoad() {
        // There is no loaded flag here, so each call that passes this check sends a new request.
        if (!isReady || !isVisible) {
            return;
        }
        TaskDetailActivity activity = (TaskDetailActivity) getActivity();
        // No task id yet means no request.
        if (!TextUtils.isEmpty(activity.getCardTaskId())) {
            refreshData(activity.getCardTaskId(), activity.getCurrentDate(), "1", "0");
        }
    }

    /**
     * 重新加载某天的完成情况；resultType "1" 为按班级的完成、未完成名单
     */
    public void refreshData(String cardTaskId, String punchCardDate, String resultType, String orderBy) {
        // The activity may call this before initViews has run; then it does nothing.
        if (mModel == null) {
            return;
        }
        mModel.getCardTaskDetailList(cardTaskId, punchCardDate, resultType, orderBy);
    }

    @Override
    public void fragmentProcessingMsg(Message msg) {
        // Replies that arrive after the fragment is detached are dropped.
        if (getActivity() == null) {
            return;
        }
        ((TaskDetailActivity) getActivity()).closeLoadingDialog();
        switch (msg.what) {
            case 109405:
                // Any other payload type is ignored.
                if (msg.obj instanceof CardTaskCompleteBean) {
                    CardTaskCompleteBean bean = (CardTaskCompleteBean) msg.obj;
                    // The completed count is summed from the per-class user lists; for example,
                    // classes with 3 and 5 students show 8. The unfinished count is the server's
                    // string, shown as 0 when empty.
                    int finished = 0;
                    for (CompleteClassNameBean classBean : bean.mCompleteList) {
                        finished += classBean.userList.size();
                    }
                    mCompleteCountTv.setText("已完成（" + finished + "人）");
                    mUnFinishedCountTv.setText("未完成（" + (TextUtils.isEmpty(bean.mUnfinishedCount) ? "0" : bean.mUnfinishedCount) + "人）");
                    mCompleteAdapter.setData(bean.mCompleteList);
                    mUnFinishedAdapter.setData(bean.mUnfinishedList);
                    showAll(mCompleteAdapter, mCompleteLayout);
                    showAll(mUnFinishedAdapter, mUnFinishedLayout);
                }
                break;
            case 109406:
                OtherUtilities.showToastText(getActivity(), getString(R.string.request_failed));
                break;
            default:
                break;
        }
    }

    /**
     * 页面在 ScrollView 中，班级和学生逐行放进去
     */
    private void showAll(BaseExpandableListAdapter adapter, LinearLayout layout) {
        // Clears earlier rows so reloading a date does not append to the old ones.
        layout.removeAllViews();
        for (int i = 0; i < adapter.getGroupCount(); i++) {
            // Groups are drawn expanded with a null convertView, so fresh views are created. The
            // last-child flag is true only for the final child of each group.
            layout.addView(adapter.getGroupView(i, true, null, layout));
            for (int j = 0; j < adapter.getChildrenCount(i); j++) {
                layout.addView(adapter.getChildView(i, j, j == adapter.getChildrenCount(i) - 1, null, layout));
            }
        }
    }

    @Override
    public void onDestroy() {
        // mModel is null if initViews never ran.
        if (mModel != null) {
            mModel.destroyModel();
        }
        super.onDestroy();
    }
}
