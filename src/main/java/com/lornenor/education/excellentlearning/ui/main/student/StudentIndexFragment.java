/*
 * Shows the student home screen as a one-column list of four kinds of item (banner, news, class
 * notice, homework message) and sends taps on them to other screens. initViews builds the model
 * and views, shows the model's local data through one CommonRvAdapter, and asks the model for
 * server data. Handler messages and calls such as rushMessageRedPoint then swap single items in
 * place through rush, which finds the slot by view type. The adapter gets this fragment as its
 * IPresenter, and doSomething dispatches on the action string it receives. onPause and onResume
 * stop and restart the banner and news holders that are on screen.
 */
package com.lornenor.education.excellentlearning.ui.main.student;

import android.os.Build;
import android.os.Bundle;
import android.os.Message;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.StaggeredGridLayoutManager;
import android.text.TextUtils;
import android.util.SparseArray;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.lornenor.education.base.ui.AppBaseLazyFragment;
import com.lornenor.education.base.utils.UserStateUtil;
import com.lornenor.education.excellentlearning.R;
import com.lornenor.education.excellentlearning.entity.ClassNoticeData;
import com.lornenor.education.excellentlearning.entity.HomeworkMessageBean;
import com.lornenor.education.excellentlearning.entity.IndexBannerBean;
import com.lornenor.education.excellentlearning.entity.NewsBean;
import com.lornenor.education.excellentlearning.entity.StudentIndexBean;
import com.lornenor.education.excellentlearning.model.index.IIndexModel;
import com.lornenor.education.excellentlearning.model.index.StudentIndexModel;
import com.lornenor.education.excellentlearning.ui.classes.ClassNoticeListActivity;
import com.lornenor.education.excellentlearning.ui.classes.HomeworkContentActivity;
import com.lornenor.education.excellentlearning.ui.classes.HomeworkListActivity;
import com.lornenor.education.excellentlearning.ui.conversation.ConversationActivity;
import com.lornenor.education.excellentlearning.ui.find.PreviewActivity;
import com.lornenor.education.excellentlearning.ui.news.NewsInfoActivity;
import com.lornenor.education.excellentlearning.ui.news.SchoolNewsActivity;
import com.lornenor.education.excellentlearning.ui.search.NewsSearchActivity;
import com.lornenor.education.excellentlearning.ui.signintask.TaskDetailActivity;
import com.lornenor.education.excellentlearning.ui.view.index.IndexBannerViewHolder;
import com.lornenor.education.excellentlearning.ui.view.index.StudentIndexHmMessageHolder;
import com.lornenor.education.excellentlearning.ui.view.index.StudentIndexMessageHolder;
import com.lornenor.education.excellentlearning.ui.view.index.StudentIndexViewNewsViewHolder;
import com.lornenor.education.excellentlearning.ui.widget.zxing.activity.CaptureActivity;
import com.lornenor.education.excellentlearning.utility.ClickControlUtil;
import com.lornenor.education.excellentlearning.utility.ViewTools;
import com.mirenor.hqutilslibrary.common.OtherUtilities;
import com.mirenor.hqutilslibrary.common.ViewUtil;
import com.mirenor.hqutilslibrary.customwidget.recyclerview.CommonRvAdapter;
import com.mirenor.hqutilslibrary.customwidget.recyclerview.RecyclerViewFreshenLayout;
import com.mirenor.hqutilslibrary.mvp.presenter.IPresenter;

import java.util.ArrayList;
import java.util.List;

public class StudentIndexFragment extends AppBaseLazyFragment implements IPresenter {
    private RecyclerView mRecyclerView;
    private CommonRvAdapter<StudentIndexBean> mAdapter;
    /**
     * Created in initViews with the fragment's handler; lazyLoad builds one only if this is still
     * null.
     */
    private IIndexModel.IStudentModel mModel;
    /**
     * Holds the list last read from local storage. The adapter keeps the list passed on the first
     * showData call, so reassigning this field alone does not change what is displayed.
     */
    private ArrayList<StudentIndexBean> mDataList;
    private RecyclerViewFreshenLayout mFreshenLayout;
    /**
     * Unread indicators in the title bar, updated by ViewTools.showConverRedPoint.
     */
    private TextView mMessageRedTv, mMessageCountTv;
    /**
     * One instance is shared by the title-bar buttons and doSomething, so a single click lock
     * covers all navigation from this screen.
     */
    private ClickControlUtil mClickControlUtil;

    /**
     * 顶部广告
     */
    public static final int VIEW_INDEX_STUDENT_BANNER = 0;
    /**
     * 新闻
     */
    public static final int VIEW_INDEX_STUDENT_NEWS = VIEW_INDEX_STUDENT_BANNER + 1;
    /**
     * 通知
     */
    public static final int VIEW_INDEX_STUDENT_MESSAGE = VIEW_INDEX_STUDENT_NEWS + 1;
    /**
     * 家庭作业；
     */
    public static final int VIEW_INDEX_HOMEWORK_MESSAGE = VIEW_INDEX_STUDENT_MESSAGE + 1;

    @Override
    public int getViewId() {
        return R.layout.fgt_index_student;
    }

    /**
     * Works only once the fragment is both visible and ready. StudentMainActivity calls this when
     * this tab is selected or a red-point event arrives, so the call refreshes the notice and
     * homework items.
     */
    @Override
    public void lazyLoad() {
        if (isVisible && isReady) {
            if (mModel == null) {
                mModel = new StudentIndexModel(getFgtHandler());

            }
            rushMessageRedPoint();
        }
    }

    /**
     * Local data is shown first so the list fills at once, then the server is asked. The request
     * returns nothing here; fragmentProcessingMsg reads local storage again to get the new items.
     */
    private void setData() {
        mDataList = mModel.getDataFromLocal();
        showData(mDataList);
        mModel.getDataFromServer();
    }

    @Override
    public void onPause() {
        // Stops the on-screen banner and news holders while the fragment is not in the foreground.
        super.onPause();
        pause();
    }

    @Override
    public void onResume() {
        super.onResume();
        // Restarts those holders, then re-reads the notice and homework items, which may change
        // while another screen is open.
        resume();
        rushMessageRedPoint();
    }

    @Override
    public void initViews(View view) {
        // A new model is made each time the views are built, replacing any one made by lazyLoad.
        this.mModel = new StudentIndexModel(getFgtHandler());
        mClickControlUtil = new ClickControlUtil();
        mFreshenLayout = view.findViewById(R.id.id_news_layout);
        RelativeLayout mTitleLayout = view.findViewById(R.id.id_title_layout);
        ImageView mScan = view.findViewById(R.id.id_scan_image);
        ImageView mConverImage = view.findViewById(R.id.id_converimage_image);
        RelativeLayout mSearchLayout = view.findViewById(R.id.id_search_layout);
        mMessageRedTv = view.findViewById(R.id.id_rushberd_tv);
        mMessageCountTv = view.findViewById(R.id.id_number_tv);
        mRecyclerView = view.findViewById(R.id.id_recyclerview);
        // A single vertical span, so every item takes the full width.
        StaggeredGridLayoutManager manager = new StaggeredGridLayoutManager(1, StaggeredGridLayoutManager.VERTICAL);
        mRecyclerView.setLayoutManager(manager);
        mRecyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
                // Clears the span lookup on each scroll state change, so item placement is worked
                // out again as rows change.
                manager.invalidateSpanAssignments();
            }
        });

        // From KitKat on, the title bar gets a top margin equal to the status bar height, so it is
        // not drawn under the status bar.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            ViewTools.addMarginTopStatusBarHeight(mTitleLayout, getActivity());
        }
        mScan.setOnClickListener(v -> {
            // Each title-bar button acts only when checkClickLock returns false and the user-state
            // check passes; a failed check just returns.
            if (!mClickControlUtil.checkClickLock()) {
                if (!UserStateUtil.checkCurrentUserState(getActivity())) {
                    return;
                }
                CaptureActivity.jumpToMe(getActivity(), 0);
            }
        });
        mConverImage.setOnClickListener(v -> {
            if (!mClickControlUtil.checkClickLock()) {
                if (!UserStateUtil.checkCurrentUserState(getActivity())) {
                    return;
                }
                ViewUtil.jumpToOtherActivity(getActivity(), ConversationActivity.class);
            }
        });
        mSearchLayout.setOnClickListener(v -> {
            if (!mClickControlUtil.checkClickLock()) {
                if (!UserStateUtil.checkCurrentUserState(getActivity())) {
                    return;
                }
                ViewUtil.jumpToOtherActivity(getActivity(), NewsSearchActivity.class);
            }
        });

        // setData has to run before any rush path, because showData creates the adapter that rush
        // reads.
        setData();
        ViewTools.showConverRedPoint(mMessageCountTv, mMessageRedTv);
        mFreshenLayout.setPullFreshen(true);
        // Pull to refresh only asks the server again; fragmentProcessingMsg ends the refresh
        // animation when a message comes in.
        mFreshenLayout.setPullFreshenListener(() -> {
            mModel.getDataFromServer();
        });
    }

    /**
     * The four refresh methods wrap rush, one per item kind; each bean's view type decides which
     * slot it replaces.
     */
    public void refreshAdvert(StudentIndexBean studentIndexAdvertBean) {
        rush(studentIndexAdvertBean);
    }

    public void refreshNews(StudentIndexBean studentIndexNewsBean) {
        rush(studentIndexNewsBean);
    }

    public void refreshMessage(StudentIndexBean studentIndexMessageBean) {
        rush(studentIndexMessageBean);
    }

    public void refreshHmMessage(StudentIndexBean studentIndexHmMessageBean) {
        rush(studentIndexHmMessageBean);
    }

    public void pause() {
        // Walks only the attached child views, not every adapter position. A null child ends the
        // whole loop early.
        int childcount = mRecyclerView.getChildCount();
        for (int i = 0; i < childcount; i++) {
            View view = mRecyclerView.getChildAt(i);
            if (view == null) {
                return;
            }
            RecyclerView.ViewHolder holder = mRecyclerView.getChildViewHolder(view);
            if (holder instanceof IndexBannerViewHolder) {
                IndexBannerViewHolder bannerViewHolder = (IndexBannerViewHolder) holder;
                bannerViewHolder.pause();
            } else if (holder instanceof StudentIndexViewNewsViewHolder) {
                StudentIndexViewNewsViewHolder viewHolder = (StudentIndexViewNewsViewHolder) holder;
                viewHolder.pause();
            }
        }
    }

    public void resume() {
        // Mirror of pause: banner holders continue through goOn, news holders through resume, and
        // a null child ends the loop.
        int childcount = mRecyclerView.getChildCount();
        for (int i = 0; i < childcount; i++) {
            View view = mRecyclerView.getChildAt(i);
            if (view == null) {
                return;
            }
            RecyclerView.ViewHolder holder = mRecyclerView.getChildViewHolder(view);
            if (holder instanceof IndexBannerViewHolder) {
                IndexBannerViewHolder bannerViewHolder = (IndexBannerViewHolder) holder;
                bannerViewHolder.goOn();
            } else if (holder instanceof StudentIndexViewNewsViewHolder) {
                StudentIndexViewNewsViewHolder viewHolder = (StudentIndexViewNewsViewHolder) holder;
                viewHolder.resume();
            }
        }
    }

    public void showData(ArrayList<StudentIndexBean> dataList) {
        // Builds the adapter only on the first call. The map ties view types 0 to 3 to their
        // holder classes, and rush matches items against the same values, so the types must stay
        // distinct. Later calls are ignored.
        if (mAdapter == null) {
            SparseArray<Class<? extends RecyclerView.ViewHolder>> mViewTypeArray = new SparseArray<>();
            mViewTypeArray.put(VIEW_INDEX_STUDENT_BANNER, IndexBannerViewHolder.class);
            mViewTypeArray.put(VIEW_INDEX_STUDENT_NEWS, StudentIndexViewNewsViewHolder.class);
            mViewTypeArray.put(VIEW_INDEX_STUDENT_MESSAGE, StudentIndexMessageHolder.class);
            mViewTypeArray.put(VIEW_INDEX_HOMEWORK_MESSAGE, StudentIndexHmMessageHolder.class);
            mAdapter = new CommonRvAdapter<>(dataList, mViewTypeArray, this);
            mRecyclerView.setAdapter(mAdapter);
        }
    }

    @Override
    public void fragmentProcessingMsg(Message msg) {
        // The refresh indicator ends for every message, whatever its code.
        mFreshenLayout.pullFreshenComplete();
        switch (msg.what) {
            // Each code reloads local data and replaces one slot. This relies on the local list
            // holding the banner at index 0 and the news at index 1.
            case 108701:
                mDataList = mModel.getDataFromLocal();
                refreshNews(mDataList.get(1));
                break;
            case 108703:
                mDataList = mModel.getDataFromLocal();
                refreshAdvert(mDataList.get(0));
                break;
            default:
        }
    }

    @Override
    public void doSomething(String action, Object data) {
        // Here the user-state check runs before the click lock, the reverse of the title-bar
        // buttons.
        if (!UserStateUtil.checkCurrentUserState(getActivity())) {
            return;
        }
        if (!mClickControlUtil.checkClickLock()) {
            Bundle bundle;
            switch (action) {
                case "news_detail_action":
                    NewsInfoActivity.jumpToNewsInfoActivity(getActivity(), ((NewsBean) data).mNewId);
                    break;
                case "news_list_action":
                    ViewUtil.jumpToOtherActivity(getActivity(), SchoolNewsActivity.class);
                    break;
                case "card_action":
                    // For card_action the data is an int card index: 0 opens the homework list
                    // (type 8590), 1 the class notice list (type 8600), 2 the s_kyzy module.
                    switch ((int) data) {
                        case 0:
                            // Cards 0 and 1 need a selected class id; without one a toast is shown
                            // and nothing opens.
                            if (TextUtils.isEmpty(UserStateUtil.getSelectedClassIdBySp())) {
                                OtherUtilities.showToastText(getActivity(), "你还未加入班级");
                                return;
                            }
                            bundle = new Bundle();
                            bundle.putString("classId", UserStateUtil.getSelectedClassIdBySp());
                            bundle.putInt("type", 8590);
                            ViewUtil.jumpToOtherActivity(getActivity(), HomeworkListActivity.class, bundle);
                            break;

                        case 1:
                            if (TextUtils.isEmpty(UserStateUtil.getSelectedClassIdBySp())) {
                                OtherUtilities.showToastText(getActivity(), "你还未加入班级");
                                return;
                            }
                            bundle = new Bundle();
                            bundle.putString("classId", UserStateUtil.getSelectedClassIdBySp());
                            bundle.putInt("type", 8600);
                            ViewUtil.jumpToOtherActivity(getActivity(), ClassNoticeListActivity.class, bundle);

                            break;
                        case 2:
                            // Clears red point 2 through a separate model instance, then asks for
                            // a login token for the module with code s_kyzy, taken from the
                            // fragment's model.
                            StudentIndexModel model = new StudentIndexModel();
                            model.resetRedPoint(2);
                            ViewTools.getLoginToken(getActivity(),mModel.getAppModuleBeanByCode("s_kyzy"));
                            break;
                        default:
                    }
                    break;
                case "banner_action":
                    IndexBannerBean bannerBean = (IndexBannerBean) data;
                    // A banner without a link does nothing on tap.
                    if (!TextUtils.isEmpty(bannerBean.mLinkUrl)) {
                        PreviewActivity.jumpToMe(getActivity(), bannerBean.mLinkUrl);
                    }
                    break;
                case "homework_message_action":
                    HomeworkMessageBean messageBean1 = (HomeworkMessageBean) data;
                    // A null bean is ignored; otherwise the delete dialog gets the message's
                    // homework id.
                    if (messageBean1 != null) {
                        showDeleteDialog(messageBean1.getHomeWorkId());
                    }
                    break;
                case "homework_click_action":
                    HomeworkMessageBean messageBean = (HomeworkMessageBean) data;
                    // Type 0 opens the homework content screen with a ClassNoticeData built from
                    // the homework id and the selected class id. Any other type opens the task
                    // detail screen.
                    if (messageBean.getType() == 0) {
                        ClassNoticeData data1 = new ClassNoticeData();
                        data1.mServerId = messageBean.getHomeWorkId();
                        data1.mClassId = UserStateUtil.getSelectedClassIdBySp();
                        Bundle mBundle = new Bundle();
                        mBundle.putParcelable("data", data1);
                        ViewUtil.jumpToOtherActivity(getActivity(), HomeworkContentActivity.class, mBundle);
                    } else {
                        TaskDetailActivity.jump2Me(getActivity(), messageBean.getHomeWorkId(), true);
                    }
                    break;
                default:
            }
        }
    }

    /**
     * Offers a single delete item. Choosing it deletes the message through the model and reloads
     * the homework item from local storage, so the list shows the deletion.
     */
    private void showDeleteDialog(String data) {
        String[] deletes = {"删除"};
        new AlertDialog.Builder(getContext()).setItems(deletes, (dialog, which) -> {
            mModel.deleteHomeworkMessage(data);
            StudentIndexBean messageBean=mModel.getHmMessageForLocal();
            rush(messageBean);
        }).show();


    }

    /**
     * Replaces the first adapter item whose getTypeForView equals the new bean's mViewType and
     * notifies only that position. Example: with the list banner, news, notice, homework, a bean
     * of view type 3 replaces index 3. Callers rely on such an item already being in the source
     * list and on showData having created mAdapter.
     */
    private void rush(StudentIndexBean data) {
        List<StudentIndexBean> mdata = mAdapter.getSourceList();
        int pos = -1;
        for (int i = 0; i < mdata.size(); i++) {
            if (data.mViewType == mdata.get(i).getTypeForView()) {
                pos = i;
                break;
            }
        }
        mdata.set(pos, data);
        mAdapter.notifyItemChanged(pos);

    }

    /**
     * Updates the title-bar unread badge, then swaps in the notice and homework items read from
     * local storage.
     */
    @Override
    public void rushMessageRedPoint() {
        ViewTools.showConverRedPoint(mMessageCountTv, mMessageRedTv);
        StudentIndexBean data = mModel.getMessageFromLocal();
        rush(data);
        StudentIndexBean data2 = mModel.getHmMessageForLocal();
        rush(data2);
    }

    /**
     * StudentMainActivity calls this when its homework event arrives, even while another tab is
     * showing.
     */
    public void rushHomeworkMessage() {
        StudentIndexBean messageManagerBean = mModel.getHmMessageForLocal();
        rush(messageManagerBean);
    }
}
