/*
 * Shows the resource list of one lesson preparation and, to its owner only, the class time with a
 * way to change it. onCreate reads the PrepareListBean and the viewer's user id from the extras,
 * builds the views and adapter, shows a progress dialog and asks PreResourceModelImpl for locally
 * stored data. Every model result comes back as a Message to processingMsg. The local result is
 * shown when it is non-empty, and when the network is up it is followed by a server request whose
 * result replaces it. The adapter gets the same model and ClickControlUtil; download, file-open
 * and text results also arrive through processingMsg.
 */
package com.lornenor.education.excellentlearning.ui.classes;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.lornenor.education.base.ui.ColorStatusBarActivity;
import com.lornenor.education.base.utils.UserStateUtil;
import com.lornenor.education.excellentlearning.R;
import com.lornenor.education.excellentlearning.entity.FileMappingBean;
import com.lornenor.education.excellentlearning.entity.PrepareListBean;
import com.lornenor.education.excellentlearning.entity.PrepareResourceBean;
import com.lornenor.education.excellentlearning.entity.PrepareScheduleBean;
import com.lornenor.education.excellentlearning.entity.httpparams.PreResourceParams;
import com.lornenor.education.excellentlearning.manager.FileMappingManager;
import com.lornenor.education.excellentlearning.model.prepareclass.PreResourceModelImpl;
import com.lornenor.education.excellentlearning.ui.classes.adapter.PrepareDetailsAdapter;
import com.lornenor.education.excellentlearning.utility.ClickControlUtil;
import com.lornenor.education.excellentlearning.utility.StringUtil;
import com.mirenor.hqutilslibrary.common.NetworkUtil;
import com.mirenor.hqutilslibrary.common.OtherUtilities;
import com.mirenor.hqutilslibrary.common.SystemShareUtils;
import com.mirenor.hqutilslibrary.common.ViewUtil;
import com.mirenor.hqutilslibrary.customwidget.RippleView;
import com.mirenor.hqutilslibrary.customwidget.xlistview.XListView;

import java.io.File;
import java.util.List;

/**
 * 备课详情页面
 */

public class PrepareDetailsActivity extends ColorStatusBarActivity implements RippleView.OnRippleCompleteListener {

    /**
     * Extra key that carries the preparation id to UpdateClassTimeActivity.
     */
    public static final String PREPARE_ID = "prepare_id";
    /**
     * Extra key for the user id given to jump2Me; refreshDatas compares it with the signed-in
     * user.
     */
    public static final String KEY_USER_ID = "user_id";
    /**
     * Extra key for the Parcelable PrepareListBean that init reads.
     */
    private static final String PREPARE_BEAN = "prepare_bean";
    private final int UNSHOW_NO_DATA_LAYOUT = 1;
    private final int SHOW_NO_DATA_LAYOUT = 2;
    private PrepareDetailsAdapter mAdapter;
    private LinearLayout mNoDataLy;
    private XListView mListView;
    /**
     * Latest list from the model; each list result message replaces it, and refreshDatas draws
     * from it.
     */
    private List<PrepareResourceBean> mDatas;
    /**
     * mClassTime is the title of the first schedule entry, or null when the bean has no schedule;
     * mPrepareId keys every model request and the class time update.
     */
    private String mClassTime, mPrepareId;
    private TextView mClassTimeTv;
    private RippleView mClassTimeLayout;
    private PreResourceModelImpl mModel;
    private ClickControlUtil mClickControlUtil;
    /**
     * Id of the user whose preparation is shown; the class time row is visible only when it
     * matches the current user.
     */
    private String mJump2UserId;

    /**
     * Order matters here. init creates mModel and the click helper that setAdapter hands to the
     * adapter, and initViews must find the list before setAdapter attaches the adapter to it.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        init();
        initViews();
        setAdapter();
        showProgressDialog();
        mModel.getDataFromLocal(new PreResourceParams(mPrepareId));
    }

    /**
     * Reads the extras; without extras the id, class time and toolbar title stay unset. The model
     * is built on the UI handler so that its results reach processingMsg.
     */
    private void init() {
        Bundle bundle = this.getIntent().getExtras();
        if (bundle != null) {
            mJump2UserId = bundle.getString(KEY_USER_ID);
            PrepareListBean bean = bundle.getParcelable(PREPARE_BEAN);
            mPrepareId = bean.prepareId;
            String chapterName = bean.childChapterName;
            List<PrepareScheduleBean> prepareSchedule = bean.prepareSchedule;
            // Only the first schedule entry is used. An empty or missing schedule leaves
            // mClassTime null, and refreshDatas then shows a hint instead.
            if (prepareSchedule != null && prepareSchedule.size() > 0) {
                mClassTime = prepareSchedule.get(0).title;
            }
            setToolBarTitleText(chapterName);
        }
        mClickControlUtil = new ClickControlUtil();
        mModel = new PreResourceModelImpl(getUiHandler());
    }

    /**
     * Fills the shared no-data layout with this page's image and text, and turns off both pull
     * gestures, so the list has no pull-to-refresh or load-more.
     */
    private void initViews() {
        mNoDataLy = (LinearLayout) findViewById(R.id.layout_no_data);
        ImageView imageView = (ImageView) mNoDataLy.findViewById(R.id.iv_no_data);
        TextView textView = (TextView) mNoDataLy.findViewById(R.id.tv_no_data_hint);
        imageView.setImageResource(com.lornenor.education.base.R.drawable.base_no_data);
        textView.setText(getString(R.string.helpcenter_data_null));

        mClassTimeLayout = (RippleView) findViewById(R.id.rl_upDate_class_time);
        mClassTimeTv = (TextView) findViewById(R.id.tv_class_time);

        mListView = (XListView) findViewById(R.id.listview_prepare_details);
        mListView.setPullRefreshEnable(false);
        mListView.setPullLoadEnable(false);

        // A plain click and a ripple completion both go to this activity: onClick registers the
        // press with mClickControlUtil, and onComplete does the navigation.
        mClassTimeLayout.setOnClickListener(this);
        mClassTimeLayout.setOnRippleCompleteListener(this);
    }

    private void setAdapter() {
        mAdapter = new PrepareDetailsAdapter(this,R.layout.adapter_prepareclass_listview_item, mModel);
        mAdapter.setClickControlUtil(mClickControlUtil);
        mListView.setAdapter(mAdapter);
    }

    /**
     * Switches between the list and the no-data layout. With data, the class time row is shown
     * only to the owner: a class time of "Week 3" shows "上课时间：Week 3", and a null or empty one
     * shows the hint string. With no data, the class time row keeps whatever visibility it had.
     */
    private void refreshDatas() {
        if (mDatas != null && mDatas.size() > 0) {
            mListView.setVisibility(View.VISIBLE);
            mAdapter.resetDato(mDatas);
            mNoDataLy.setVisibility(View.GONE);
            if (StringUtil.equlsUserId(mJump2UserId, UserStateUtil.getCurrentUserId())) {
                mClassTimeLayout.setVisibility(View.VISIBLE);
                if (!TextUtils.isEmpty(mClassTime)) {
                    mClassTimeTv.setText("上课时间：" + mClassTime);
                } else {
                    mClassTimeTv.setText(getString(R.string.unified_enroll_classtime_hint));
                }
            } else {
                mClassTimeLayout.setVisibility(View.GONE);
            }
        } else {
            mListView.setVisibility(View.GONE);
            mNoDataLy.setVisibility(View.VISIBLE);
        }
    }

    @Override
    protected void onDestroy() {
        mModel.destroyModel();
        super.onDestroy();
    }

    /**
     * Dispatches model results by msg.what. The progress dialog belongs to loading the list; the
     * loading dialog belongs to downloading and opening files.
     */
    @Override
    public void processingMsg(Message msg) {
        switch (msg.what) {
            // First result, from the local request made in onCreate. A non-empty list is shown at
            // once and the dialog closed, and the server is queried whenever the network is up.
            // Offline with an empty list, the no-data layout and a no-cache toast appear; offline
            // with data, the shown list stays.
            case 102901:
                mDatas = (List<PrepareResourceBean>) msg.obj;
                if (mDatas != null && mDatas.size() > 0) {
                    closeProgressDialog();
                    refreshDatas();
                }
                if (NetworkUtil.isNetworkAvaliable(this)) {
                    mModel.getDataFromServer(new PreResourceParams(mPrepareId));
                } else {
                    if (mDatas == null || mDatas.size() == 0) {
                        closeProgressDialog();
                        refreshDatas();
                        OtherUtilities.showToastText(this, getString(R.string.net_un_connected_have_no_cache_hint));
                        return;
                    }

                }
                break;
            // Server success. The received list replaces the current one even when it is empty, so
            // an empty response shows the no-data layout.
            case 102902:
                closeProgressDialog();
                mDatas = (List<PrepareResourceBean>) msg.obj;
                refreshDatas();
                break;
            // Server failure shows the no-data layout and an error toast only when nothing is
            // already on screen; a list that is already shown is kept without a message.
            case 102903:
                closeProgressDialog();
                if (mDatas == null || mDatas.size() == 0) {
                    refreshDatas();
                    OtherUtilities.showToastText(this, getString(R.string.service_exception));
                }
                break;
            case 50001:// 下载完成后的返回
                closeLoadingDialog();
                // The model holds the mapping for the downloaded file; it is stored through
                // FileMappingManager before the list is redrawn.
                FileMappingBean fileMappingBean = mModel.getFileMappingBean();
                FileMappingManager.getInstance().insertData(fileMappingBean);
                mAdapter.notifyDataSetChanged();
                OtherUtilities.showToastText(this, getString(R.string.download_file_success));
                break;
            case 50002:
                closeLoadingDialog();
                OtherUtilities.showToastText(this, getString(R.string.down_fail_hint));
                break;
            case 102904:// 打开文件的
                closeLoadingDialog();
                // msg.obj is a file path; any exception while opening it becomes a toast instead
                // of a crash.
                String path = (String) msg.obj;
                try {
                    SystemShareUtils.openFile(PrepareDetailsActivity.this, new File(path));
                } catch (Exception e) {
                    e.printStackTrace();
                    OtherUtilities.showToastText(this, getString(R.string.open_file_fail));
                }

                break;
            case 102905:
                closeLoadingDialog();
                // msg.obj is the text to display.
                OtherUtilities.showToastText(this, (String) msg.obj);
                break;
        }
    }

    /**
     * Packs the bean and the user id under the keys that init reads; the user id decides whether
     * the class time row is shown.
     */
    public static void jump2Me(Activity context, PrepareListBean bean, String userid) {
        Bundle bundle = new Bundle();
        bundle.putParcelable(PREPARE_BEAN, bean);
        bundle.putString(KEY_USER_ID, userid);
        ViewUtil.jumpToOtherActivity(context, PrepareDetailsActivity.class, bundle);
    }

    @Override
    public boolean isUseUnifiedToolBar() {
        return true;
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        int id = v.getId();
        switch (id) {
            case R.id.rl_upDate_class_time:
                mClickControlUtil.checkRippleLock(v.getId());
                break;

        }
    }

    @Override
    public void onComplete(RippleView rippleView) {
        // Navigates only when the helper accepts this view's pending click; onActivityResult
        // matches request code 101.
        if (mClickControlUtil.isCompleteEventActive(rippleView.getId())) {
            Bundle bundle = new Bundle();
            bundle.putString(PREPARE_ID, mPrepareId);
            ViewUtil.jumpToOherActivityForResult(PrepareDetailsActivity.this, UpdateClassTimeActivity.class,
                    bundle, 101);
        }
    }

    /**
     * Acts only on request 101 with result 102, whose "new_class_time" extra becomes the label
     * text; a result without data is ignored.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (data != null) {
            switch (requestCode) {
                case 101:
                    switch (resultCode) {
                        case 102:
                            OtherUtilities.showToastText(this, getString(R.string.toast_update_classesTime_success_hint));
                            mClassTimeTv.setText(data.getStringExtra("new_class_time"));
                            break;
                    }
                    break;
            }
        }
    }

    @Override
    public ColorStatusBarActivity getChildActivity() {
        return this;
    }

    @Override
    public int getLayoutId() {
        return R.layout.activity_prepare_details;
    }
}
