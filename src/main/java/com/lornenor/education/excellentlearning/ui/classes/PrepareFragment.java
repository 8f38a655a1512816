/*
 * Shows one tab of a class's lesson preparations, filterable by chapter: position 0 lists finished
 * ones and position 1 those in progress. Only the position-0 instance loads when its view is
 * created, first from local storage and then from the server. The hosting activity calls
 * loadDataFromLocal when a page is selected, and onResume re-queries after the first resume. All
 * PreListModelImpl results arrive as Messages in fragmentProcessingMsg, which stores the list or
 * chapter names and redraws. The host must be a ColorStatusBarActivity, because progress dialogs
 * are shown and closed through it.
 */
package com.lornenor.education.excellentlearning.ui.classes;

import android.os.Bundle;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AlphaAnimation;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.lornenor.education.base.ui.ColorStatusBarActivity;
import com.lornenor.education.excellentlearning.R;
import com.lornenor.education.excellentlearning.entity.PrepareListBean;
import com.lornenor.education.excellentlearning.entity.httpparams.PreListParams;
import com.lornenor.education.excellentlearning.model.prepareclass.PreListModelImpl;
import com.lornenor.education.excellentlearning.ui.classes.adapter.PrepareListAdapter;
import com.lornenor.education.excellentlearning.utility.ClickControlUtil;
import com.mirenor.hqutilslibrary.baseui.BaseActivity;
import com.mirenor.hqutilslibrary.baseui.BaseFragmentForV4;
import com.mirenor.hqutilslibrary.common.NetworkUtil;
import com.mirenor.hqutilslibrary.common.OtherUtilities;
import com.mirenor.hqutilslibrary.customwidget.xlistview.XListView;

import java.util.List;

public class PrepareFragment extends BaseFragmentForV4 {

    /**
     * Status codes passed to the model; position 0 uses PREPARED_STATUS and position 1 uses
     * PREPARING_STATUS.
     */
    public static final int PREPARING_STATUS = 1; // 备课中
    public static final int PREPARED_STATUS = 2; // 备课完成
    private static final String POSITION = "position";
    private static final String SUBJECT_ID = "nClass_id";
    private LinearLayout mNoDataLy;
    private ImageView mNoDataIv, mSelectIconIv;
    private TextView mNoDataTv, mSelectChapterTv;
    private XListView mListView;
    private PreListModelImpl mModel;
    private List<PrepareListBean> mPrepareList;
    private List<String> mChapterNames;
    private LinearLayout mVaguePlateLy;
    private ClickControlUtil mClickControlUtil;
    private int mPosition;
    private String mClassId;
    /**
     * Guards firstLoadData, so the local-then-server load runs once per instance even if the view
     * is created again.
     */
    private boolean mIsGet = true;
    /**
     * mIsFirstLoadLocalData marks the pending local result from firstLoadData so that a server
     * request follows it. mIsBack stays false until the first onResume, so re-querying happens
     * only on later resumes.
     */
    private boolean mIsFirstLoadLocalData = false, mIsBack = false;
    private View mDivide;
    private PrepareListAdapter mAdapter;

    public static PrepareFragment newInstance(int position, String classId) {
        PrepareFragment fragment = new PrepareFragment();
        Bundle bundle = new Bundle();
        bundle.putInt(POSITION, position);
        bundle.putString(SUBJECT_ID, classId);
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mClickControlUtil = new ClickControlUtil();
        Bundle bundle = getArguments();
        // The arguments come from newInstance: the position picks the status, and the class id
        // scopes every query.
        mPosition = bundle.getInt(POSITION);
        mClassId = bundle.getString(SUBJECT_ID);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.activity_prepare_fragment_layout, container, false);
        initView(view);
        setAdapter();
        firstLoadData();
        return view;
    }

    private void initView(View view) {
        mNoDataLy = (LinearLayout) view.findViewById(R.id.layout_no_data);
        mNoDataIv = (ImageView) mNoDataLy.findViewById(R.id.iv_no_data);
        mNoDataTv = (TextView) mNoDataLy.findViewById(R.id.tv_no_data_hint);
        mNoDataIv.setImageResource(com.lornenor.education.base.R.drawable.base_no_data);
        mNoDataLy.setVisibility(View.GONE);
        mListView = (XListView) view.findViewById(R.id.xListview_prepare_fragment);

        mSelectChapterTv = (TextView) view.findViewById(R.id.tv_prepare_frag_chapter_select);
        mSelectIconIv = (ImageView) view.findViewById(R.id.iv_prepare_select_chapter_icon);
        mVaguePlateLy = (LinearLayout) view.findViewById(R.id.ll_vouge_plate);
        mDivide = (View) view.findViewById(R.id.lineview_prepare_list_divide);

        view.findViewById(R.id.layout_prepare_frag_chapter_select).setOnClickListener(this);

        mListView.setPullLoadEnable(false);
        mListView.setPullRefreshEnable(false);
        mListView.setFooterDividersEnabled(false);
        mModel = new PreListModelImpl(getFgtHandler());
    }

    /**
     * PrepareListActivity calls this when the page is selected. It queries chapter names and the
     * list for this tab's status; any position other than 0 or 1 does nothing.
     */
    protected void loadDataFromLocal() {
        if (mPosition == 0) {
            getChapterNameList(mClassId, PREPARED_STATUS);
            getPreList(mClassId, PREPARED_STATUS);
        } else if (mPosition == 1) {
            getChapterNameList(mClassId, PREPARING_STATUS);
            getPreList(mClassId, PREPARING_STATUS);
        }

    }

    /**
     * Runs only for position 0 and only once; the other tab loads through loadDataFromLocal when
     * its page is selected.
     */
    private void firstLoadData() {
        if (mPosition == 0 && mIsGet) {
            mIsGet = false;
            mIsFirstLoadLocalData = true;
            ((ColorStatusBarActivity) getContext()).showProgressDialog();
            mModel.getDataFromLocal(new PreListParams(mClassId));
        }
    }

    /**
     * With data, the chapter arrow is hidden when exactly one chapter exists and shown for none or
     * several. With no data, the hint text depends on which tab this is.
     */
    protected void refreshLayout() {
        if (mPrepareList != null && mPrepareList.size() > 0) {
            mNoDataLy.setVisibility(View.GONE);
            mAdapter.resetDato(mPrepareList);
            if (mChapterNames != null && mChapterNames.size() == 1) {
                mSelectIconIv.setVisibility(View.GONE);
            } else {
                mSelectIconIv.setVisibility(View.VISIBLE);
            }
        } else {
            mNoDataLy.setVisibility(View.VISIBLE);
            if (mPosition == 0) {
                mNoDataTv.setText(getString(R.string.unified_prepare_prepared_hint));
            } else {
                mNoDataTv.setText(getString(R.string.unified_prepare_onpreparing_hint));
            }
        }
    }

    /**
     * The label "全部" requests the unfiltered list; any other label filters by that chapter, using
     * this tab's status.
     */
    protected void selectChapter(String chapterName) {
        if (chapterName.equals("全部")) {
            getPreList(mClassId, mPosition == 0 ? PREPARED_STATUS : PREPARING_STATUS);
        } else {
            getPreListByChapter(mClassId, chapterName, mPosition == 0 ? PREPARED_STATUS : PREPARING_STATUS);
        }
    }

    /**
     * Arrow state: true shows image level 0 and false shows level 1; it is set to false while the
     * chapter popup is open.
     */
    private boolean isDown = true;

    @Override
    public void onClick(View v) {
        int id = v.getId();
        switch (id) {
            case R.id.layout_prepare_frag_chapter_select:
                // Several chapters open the popup; no chapters toggle the arrow and show a toast;
                // exactly one chapter does nothing.
                if (mChapterNames != null && mChapterNames.size() > 1) {
                    isDown = false;
                    setSelectIcon();
                    setPopWindow();
                } else if (mChapterNames == null || mChapterNames.size() == 0) {
                    isDown = !isDown;
                    setSelectIcon();
                    OtherUtilities.showToastText(getContext(), "暂无数据");
                }
                break;
        }
    }

    /**
     * Every resume except the first reloads the list for the chapter now shown in the label, so
     * the data is read again after returning from another screen; the adapter's class time state
     * is closed first.
     */
    @Override
    public void onResume() {
        super.onResume();
        mAdapter.closeClassTime();
        if (mIsBack) {
            selectChapter(mSelectChapterTv.getText().toString());
        }
        mIsBack = true;

    }

    @Override
    public void onDestroy() {
        mModel.destroyModel();
        super.onDestroy();
    }

    @Override
    public void fragmentProcessingMsg(Message msg) {
        switch (msg.what) {
            // List result. The first one after firstLoadData shows a non-empty list and then asks
            // the server when online; offline with an empty list, it shows the no-data layout and
            // a toast. Every later list result only redraws.
            case 102801:
                mPrepareList = mModel.getList();
                if (mIsFirstLoadLocalData) {
                    mIsFirstLoadLocalData = false;
                    if (mPrepareList.size() > 0) {
                        closeAnimation();
                        refreshLayout();
                    }
                    if (NetworkUtil.isNetworkAvaliable(getContext())) {
                        mModel.getDataFromServer(new PreListParams(mClassId));
                    } else {
                        if (mPrepareList.size() == 0) {
                            closeAnimation();
                            refreshLayout();
                            OtherUtilities.showToastText(getContext(), getContext().getString(R.string.net_un_connected_have_no_cache_hint));
                        }
                    }
                } else {
                    refreshLayout();
                }
                break;
            // Server result replaces the list and redraws, whether it is empty or not.
            case 102802:
                closeAnimation();
                mPrepareList = mModel.getList();
                refreshLayout();
                break;
            // On failure, the layout is redrawn and a toast shown only when the message carries
            // text.
            case 102803:
                closeAnimation();
                if (msg.obj != null) {
                    refreshLayout();
                    OtherUtilities.showToastText(getContext(), (String) msg.obj);
                }
                break;
            // Chapter names arrive. The first becomes the selector label, which onResume later
            // passes to selectChapter.
            case 102804:
                mChapterNames = mModel.getChapterNames();
                if (mChapterNames.size() > 0) {
                    mSelectChapterTv.setText(mChapterNames.get(0));
                }
                break;
            // Rows go straight to the adapter; mPrepareList is not reassigned here.
            case 102805:
                mAdapter.resetDato(mModel.getList());
                break;
        }
    }

    public TextView getSelectChapterTv() {
        return mSelectChapterTv;
    }

    private void setAdapter() {
        mAdapter = new PrepareListAdapter(getContext(), R.layout.adapter_prepareclass_listview_item);
        mAdapter.setPrepareClickControlUtil(mClickControlUtil);
        mListView.setAdapter(mAdapter);
    }

    /**
     * Closes the host's progress dialog that firstLoadData opened.
     */
    private void closeAnimation() {
        ((ColorStatusBarActivity) getContext()).closeProgressDialog();
    }

    private void getPreList(String classId, int status) {
        mModel.queryLocalDb(classId, status);
    }

    private void getChapterNameList(String classId, int status) {
        mModel.getChapterNameList(classId, status);
    }

    private void getPreListByChapter(String classId, String chapterName, int status) {
        mModel.getPrepareListByChapter(classId, chapterName, status);
    }

    /**
     * Opens the chapter popup below the divider and fades the dim layer in over 200 ms; dismissing
     * the popup resets the arrow to level 0 and hides the layer.
     */
    private void setPopWindow() {
        ChapterPopupWindow popWindow = new ChapterPopupWindow((BaseActivity) getContext());
        popWindow.showPopWindow(mDivide);
        popWindow.setFragment(this);
        popWindow.setChapterNames(mChapterNames);
        mVaguePlateLy.setVisibility(View.VISIBLE);
        setViewAlpha(mVaguePlateLy, 0.0f, 1.0f, 200);
        popWindow.setOnDismissListener(() -> {
            isDown = true;
            setSelectIcon();
            mVaguePlateLy.setVisibility(View.GONE);
            setViewAlpha(mVaguePlateLy, 1.0f, 0.0f, 200);
        });
    }

    private void setSelectIcon() {
        if (isDown) {
            mSelectIconIv.setImageLevel(0);
        } else {
            mSelectIconIv.setImageLevel(1);
        }
    }

    /**
     * Attaches an alpha animation, for example 0 to 1 over 200 ms for a fade-in; setAnimation does
     * not start it directly, and it runs when the view is next drawn.
     */
    private void setViewAlpha(View view, float start, float end, long duration) {
        AlphaAnimation animation = new AlphaAnimation(start, end);
        animation.setDuration(duration);
        view.setAnimation(animation);
    }
}
