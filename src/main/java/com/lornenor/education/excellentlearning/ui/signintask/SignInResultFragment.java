/*
 * Shows the students who checked in on the selected day of a check-in task, and lets the user
 * toggle a like on any row. lazyLoad asks the model for the list, using the task id and date held
 * by TaskDetailActivity. The model answers through the fragment handler, and fragmentProcessingMsg
 * copies the rows into mList and rebuilds the page with showList. A like click stores its row in
 * mPraisePosition before calling the model, so the later success message can merge the reply into
 * that row. Image taps arrive through doSomething as an "image,row" string and open a zoom viewer
 * for that row's pictures.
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
import com.lornenor.education.excellentlearning.ui.widget.touchview.ZoomLookImagesActivity;
import com.lornenor.education.excellentlearning.utility.ClickControlUtil;
import com.lornenor.education.excellentlearning.utility.StringUtil;
import com.mirenor.hqutilslibrary.baseui.LazyFragment;
import com.mirenor.hqutilslibrary.common.NetworkUtil;
import com.mirenor.hqutilslibrary.common.OtherUtilities;
import com.mirenor.hqutilslibrary.customwidget.touch.PathEntry;

import java.util.ArrayList;
import java.util.List;

/**
 * 打卡任务详情的“打卡结果”页：所选日期已打卡的学生（内容、图片、语音、点赞、评论数）。
 * 列表的每一行都放进页面里（页面在 ScrollView 中，高度随内容）。
 */
public class SignInResultFragment extends LazyFragment {
    private SignInTaskModelImpl mModel;
    private SignInResultListAdapter mAdapter;
    private LinearLayout mListLayout;
    private TextView mNoDataTv;
    private final List<StudentCompleteBean> mList = new ArrayList<>();
    /**
     * Row of the like request that is waiting for its reply. It is -1 until the first like click,
     * which makes the bounds check in case 109407 skip the merge.
     */
    private int mPraisePosition = -1;

    @Override
    public int getViewId() {
        return R.layout.fragment_sign_in_result;
    }

    /**
     * Builds the model and the adapter and wires the like click. It then registers this page's
     * root view with TaskDetailActivity as page 0, so the activity can size its pager to this
     * page.
     */
    @Override
    public void initViews(View view) {
        // The model posts its replies to this fragment's handler, and they are handled in
        // fragmentProcessingMsg.
        mModel = new SignInTaskModelImpl(getFgtHandler());
        mListLayout = view.findViewById(R.id.sign_in_result_list_ll);
        mNoDataTv = view.findViewById(R.id.sign_in_result_no_data_tv);
        mAdapter = new SignInResultListAdapter(getActivity(), R.layout.item_sign_in_result);
        mAdapter.setClickControl(new ClickControlUtil());
        mAdapter.setOnPraiseClickListener(position -> {
            // Without a network the like is not sent and mPraisePosition keeps its old value.
            if (!NetworkUtil.isNetworkAvaliable(getActivity())) {
                OtherUtilities.showToastText(getActivity(), getString(R.string.network_is_not_available));
                return;
            }
            // Stored before the request so the success case can find the row. The flag sent is the
            // opposite of the row's current state: "0" sends "1" and any other value sends "0".
            mPraisePosition = position;
            StudentCompleteBean bean = mList.get(position);
            // "0" 表示已点赞，这次就是取消
            mModel.praise(bean.mStuCardTaskId, "0".equals(bean.mDigisCancel) ? "1" : "0", bean.mStuCardTaskDigId);
        });
        ((TaskDetailActivity) getActivity()).setObjectForPosition(view, 0);
    }

    @Override
    public void lazyLoad() {
        // isReady and isVisible are inherited from LazyFragment. The load waits until the view
        // exists and the page is shown.
        if (!isReady || !isVisible) {
            return;
        }
        TaskDetailActivity activity = (TaskDetailActivity) getActivity();
        // An empty task id sends no request and leaves the current rows on screen. The two "0"
        // arguments ask for the check-in result list in the default order.
        if (!TextUtils.isEmpty(activity.getCardTaskId())) {
            refreshList(activity.getCardTaskId(), activity.getCurrentDate(), "0", "0");
        }
    }

    /**
     * 重新加载某天的打卡结果；resultType "0" 为打卡结果列表
     */
    public void refreshList(String cardTaskId, String punchCardDate, String resultType, String orderBy) {
        // Before initViews has run, mModel is null and the request is dropped silently.
        if (mModel == null) {
            return;
        }
        mModel.getCardTaskDetailList(cardTaskId, punchCardDate, resultType, orderBy);
    }

    @Override
    public void fragmentProcessingMsg(Message msg) {
        // A reply that arrives after the fragment has left its activity is ignored.
        if (getActivity() == null) {
            return;
        }
        ((TaskDetailActivity) getActivity()).closeLoadingDialog();
        // The loading dialog has already been closed for every message code, including the ones
        // this switch ignores.
        switch (msg.what) {
            case 109405:
                // Only a List payload replaces the rows; any other payload keeps the old list. The
                // elements are cast as StudentCompleteBean without a check, and the model's
                // quantity becomes the activity's join count.
                if (msg.obj instanceof List) {
                    mList.clear();
                    mList.addAll((List<StudentCompleteBean>) msg.obj);
                    ((TaskDetailActivity) getActivity()).setJoinNumber(mModel.getQuantity());
                    showList();
                }
                break;
            case 109406:
                OtherUtilities.showToastText(getActivity(), getString(R.string.request_failed));
                break;
            case 109407:
                // 只有点赞 id 和点赞人两项，合并到原来的那一行
                if (mPraisePosition >= 0 && mPraisePosition < mList.size()) {
                    // The reply carries only the like id and the liker list. The liked flag is
                    // flipped locally with the same rule used in the request, so "0" becomes "1"
                    // and anything else becomes "0".
                    StudentCompleteBean result = (StudentCompleteBean) msg.obj;
                    StudentCompleteBean bean = mList.get(mPraisePosition);
                    bean.mStuCardTaskDigId = result.mStuCardTaskDigId;
                    bean.mDigUsers = result.mDigUsers;
                    bean.mDigisCancel = "0".equals(bean.mDigisCancel) ? "1" : "0";
                    showList();
                }
                break;
            case 109408:
                OtherUtilities.showToastText(getActivity(), getString(R.string.praise_failed_tips));
                break;
            default:
                break;
        }
    }

    /**
     * Every row is inflated again as a child of a LinearLayout, with a null convertView, so the
     * page height follows its content inside the ScrollView. The cost grows with the number of
     * rows on every refresh or like.
     */
    private void showList() {
        mAdapter.resetDato(mList);
        mListLayout.removeAllViews();
        for (int i = 0; i < mAdapter.getCount(); i++) {
            mListLayout.addView(mAdapter.getView(i, null, mListLayout));
        }
        // The empty-state text shows only when mList has no rows.
        mNoDataTv.setVisibility(mList.isEmpty() ? View.VISIBLE : View.GONE);
    }

    /**
     * 当前用户（学生）在所选日期是否已经打卡
     */
    public boolean isCompleteCardTask() {
        // Compares the logged-in user id with each row's uid and returns on the first match. An
        // empty list returns false.
        String uid = BaseManager.getInstance().getLoginInfo().getUserId();
        for (StudentCompleteBean bean : mList) {
            if (StringUtil.equlsUserId(uid, bean.mStuCardTaskUid)) {
                return true;
            }
        }
        return false;
    }

    public void mediaStop() {
        if (mAdapter != null) {
            mAdapter.mediaStop();
        }
    }

    /**
     * 列表里图片的点击（"图片序号,行号"）：打开这一行的图片
     */
    public void doSomething(String key, Object value) {
        // value is "imageIndex,row", so "2,5" opens the image at index 2 of row 5. A value without
        // a comma uses row 0, and a part that is not a number makes parseInt throw.
        if ("photo_adapter_pic_click_action".equals(key) && value != null) {
            String[] positions = String.valueOf(value).split(",");
            int index = Integer.parseInt(positions[0]);
            int row = positions.length > 1 ? Integer.parseInt(positions[1]) : 0;
            // A row past the end of the list, or a row with no images, opens nothing.
            if (row >= mList.size() || TextUtils.isEmpty(mList.get(row).mStuCardTaskImage)) {
                return;
            }
            ArrayList<PathEntry> pathList = new ArrayList<>();
            // Images are comma-separated, and each entry is split by splitPathForImgPath: element
            // 1 is the full URL and element 3 is the thumbnail. Entries that return null are
            // skipped, so later images move down and the index counts only the kept entries.
            for (String path : mList.get(row).mStuCardTaskImage.split(",")) {
                String[] paths = StringUtil.splitPathForImgPath(path);
                if (paths == null) {
                    continue;
                }
                PathEntry pathEntry = new PathEntry();
                pathEntry.setmUrl(paths[1]);
                pathEntry.setmThumbUrl(paths[3]);
                pathList.add(pathEntry);
            }
            // Stops any playing audio in the list before the viewer opens.
            mediaStop();
            ZoomLookImagesActivity.jumpToZoomLookAtyForPathEntry((TaskDetailActivity) getActivity(), index, pathList);
        }
    }

    @Override
    public void onDestroy() {
        // Releases the model first so a late reply is not handled, then stops playback.
        if (mModel != null) {
            mModel.destroyModel();
        }
        mediaStop();
        super.onDestroy();
    }
}
