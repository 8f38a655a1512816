/*
 * Student-side page inside TaskDetailActivity that shows the current user's own card entries for
 * the selected date. It requests the day's entries with result type "0" and keeps only those whose
 * uid matches the logged-in user. Each adapter row is then inflated straight into a LinearLayout.
 * Praise taps go to an empty handler, and the adapter's media playback is stopped on destroy.
 */
package com.lornenor.education.excellentlearning.ui.signintask;

import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.lornenor.education.base.BaseManager;
import com.lornenor.education.excellentlearning.R;
import com.lornenor.education.excellentlearning.entity.StudentCompleteBean;
import com.lornenor.education.excellentlearning.model.signintask.SignInTaskModelImpl;
import com.lornenor.education.excellentlearning.ui.signintask.adapter.SignInResultListAdapter;
import com.lornenor.education.excellentlearning.utility.ClickControlUtil;
import com.lornenor.education.excellentlearning.utility.StringUtil;
import com.mirenor.hqutilslibrary.baseui.LazyFragment;
import com.mirenor.hqutilslibrary.common.OtherUtilities;

import java.util.ArrayList;
import java.util.List;

/**
 * 打卡任务详情（学生）的“我的打卡”页：自己在所选日期的打卡。
 */
public class MyTaskSituationFragment extends LazyFragment {
    private SignInTaskModelImpl mModel;
    private SignInResultListAdapter mAdapter;
    private LinearLayout mListLayout;
    private TextView mStateTv;

    @Override
    public int getViewId() {
        return R.layout.fragment_my_task_situation;
    }

    @Override
    public void initViews(View view) {
        mModel = new SignInTaskModelImpl(getFgtHandler());
        mListLayout = view.findViewById(R.id.my_task_situation_list_ll);
        mStateTv = view.findViewById(R.id.my_task_situation_state_tv);
        mAdapter = new SignInResultListAdapter(getActivity(), R.layout.item_sign_in_result);
        mAdapter.setClickControl(new ClickControlUtil());
        mAdapter.setOnPraiseClickListener(position -> { });
        ((TaskDetailActivity) getActivity()).setObjectForPosition(view, 1);
    }

    @Override
    public void lazyLoad() {
        if (!isReady || !isVisible) {
            return;
        }
        TaskDetailActivity activity = (TaskDetailActivity) getActivity();
        // No task id yet means no request.
        if (!TextUtils.isEmpty(activity.getCardTaskId())) {
            refreshList(activity.getCardTaskId(), activity.getCurrentDate(), "0", "0");
        }
    }

    public void refreshList(String cardTaskId, String punchCardDate, String resultType, String orderBy) {
        // Guards against calls made before initViews created the model.
        if (mModel == null) {
            return;
        }
        mModel.getCardTaskDetailList(cardTaskId, punchCardDate, resultType, orderBy);
    }

    @Override
    public void fragmentProcessingMsg(Message msg) {
        if (getActivity() == null) {
            return;
        }
        switch (msg.what) {
            case 109405:
                // With result type "0" the reply is a list of entries; any other payload is
                // ignored.
                if (msg.obj instanceof List) {
                    String uid = BaseManager.getInstance().getLoginInfo().getUserId();
                    List<StudentCompleteBean> mine = new ArrayList<>();
                    for (StudentCompleteBean bean : (List<StudentCompleteBean>) msg.obj) {
                        // Matching goes through StringUtil.equlsUserId. For example, of 30 entries
                        // for the day only the user's own remain.
                        if (StringUtil.equlsUserId(uid, bean.mStuCardTaskUid)) {
                            mine.add(bean);
                        }
                    }
                    // An empty filtered list shows the not-yet-checked-in text.
                    mStateTv.setText(mine.isEmpty() ? "这一天还没有打卡" : "这一天已打卡");
                    mAdapter.resetDato(mine);
                    // Old rows are removed before the new ones are added.
                    mListLayout.removeAllViews();
                    for (int i = 0; i < mAdapter.getCount(); i++) {
                        mListLayout.addView(mAdapter.getView(i, null, mListLayout));
                    }
                }
                break;
            case 109406:
                OtherUtilities.showToastText(getActivity(), getString(R.string.request_failed));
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
        if (mAdapter != null) {
            // Stops the adapter's media playback so it does not continue after the page is gone.
            mAdapter.mediaStop();
        }
        super.onDestroy();
    }
}
