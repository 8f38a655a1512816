/*
 * Shows a paper's summary screen and, when the user starts, prepares the exam and opens the test
 * screen. On create, getSummaryInfo fetches the summary, and initView fills the title, the time,
 * the question count and one row per category. The start button checks the network, Wi-Fi and the
 * RECORD_AUDIO permission, then calls startTPResquest. That method either publishes the paper
 * first (formPublishPager) or goes straight to getPagerViewInfo. The paper version picks one of
 * two chains: startTestPager or startTestPagerV1. Each chain starts the test, works out the resume
 * position, downloads the needed files and launches the matching test activity, leaving the parsed
 * paper in public static fields.
 */
package com.ixnevel.mockexam.ui.mockexam;

import android.Manifest;
import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.os.Bundle;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.alibaba.android.arouter.facade.annotation.Route;
import com.example.ui.widget.AbnormalStateView;
import com.example.ui.widget.dialog.XSDialogHelper;
import com.example.ui.widget.toolbar.SToolBar;
import com.ixnevel.corelib.core.DownLoadeManagerNew;
import com.ixnevel.corelib.core.EventBusManager;
import com.ixnevel.corelib.core.base.BaseActivity;
import com.ixnevel.corelib.core.network.RetrofitRequestManager;
import com.ixnevel.corelib.core.network.observer.ObserverCallback;
import com.ixnevel.corelib.entity.FileDownloadEntity;
import com.ixnevel.corelib.utils.DialogUtils;
import com.ixnevel.corelib.utils.LogUtils;
import com.ixnevel.corelib.utils.ToastUtils;
import com.ixnevel.corelib.utils.WiFiUtils;
import com.ixnevel.mockexam.R;
import com.ixnevel.mockexam.core.network.MoldTestRSManager;
import com.ixnevel.mockexam.core.pager.PagerVersionHelper;
import com.ixnevel.mockexam.entity.v0.answer.AnswerHomeEntity;
import com.ixnevel.mockexam.entity.v0.answer.AnswerPaperEntity;
import com.ixnevel.mockexam.entity.v0.answer.AnswerQuestionsEntity;
import com.ixnevel.mockexam.entity.v0.testpager.LastProblemEntity;
import com.ixnevel.mockexam.entity.v0.testpager.PublishEntity;
import com.ixnevel.mockexam.entity.v0.testpager.StartTestPagerEntity;
import com.ixnevel.mockexam.entity.v0.testpager.TestPaperEntity;
import com.ixnevel.mockexam.entity.v1.TestPaperV1Entity;
import com.ixnevel.mockexam.ui.mockexam.testpaper.TPDatasAnalysisController;
import com.ixnevel.mockexam.ui.mockexam.testpaper.TestPaperActivity;
import com.ixnevel.mockexam.ui.mockexam.testpaperv1.TestPaperV1Activity;
import com.ixnevel.mockexam.utils.DateUtils;
import com.ixnevel.mockexam.utils.DensityUtil;
import com.ixnevel.mockexam.utils.JsonUtils;
import com.ixnevel.mockexam.utils.TPUrlsUtils;
import com.galnerex.mrouter.core.BuildConfigs;
import com.xs.utils.NetWorkUtil;

import io.reactivex.Observer;
import io.reactivex.disposables.Disposable;

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Registering this route path lets the router open the screen, in addition to the startActivity
 * helper below.
 */
@Route(path = "/mock_exam/activity_answer_home")
public class AnswerHomeActivity extends BaseActivity {

    /**
     * Only EXTRA_PAGER_ID is set by the helper below. The H5 flag, the task id and the exam name
     * must come from other callers, and the H5 flag defaults to false when absent.
     */
    public static final String EXTRA_PAGER_ID = "answer_home_a.pager_id";
    public static final String EXTRA_IS_H5 = "answer_home_a.is_h5";
    public static final String EXTRA_TASK_ID = "answer_home_a.task_id";
    public static final String EXTRA_EXAM_NAME = "answer_home_a.exam_name";
    public static final String TAG = "AnswerHomeActivity";

    private TextView mTitleView;
    private TextView mTotalTimeView;
    private TextView mTotalQuestionsView;
    private LinearLayout mAnswerLayout;
    private TextView mEnterStart;
    private String mPagerId;
    private AnswerHomeEntity mAnswerHomeEntity;
    private SToolBar mSToolBar;
    private boolean mIsH5Flag;
    private AbnormalStateView mAbnormalStateView;
    private RelativeLayout mNoNetworkView;
    private TextView mTextFreshView;
    private TextView mStudentSettingView;
    /**
     * Public static, so it outlives this activity instance and other classes can see it.
     * dataAnalysis clears and refills it, and mCurrentPostions indexes into it.
     */
    public static ArrayList<TestPaperEntity> mFinalTestPaperLists = new ArrayList<>();
    private TestPaperEntity mTestPaperEntity;
    private PublishEntity mPublishEntity;
    private StartTestPagerEntity mStartTestPagerEntity;
    /**
     * Holds the resume index into mFinalTestPaperLists for the older paper format. startTestPager
     * resets it to 0 on every successful start.
     */
    private int mCurrentPostions = 0;
    private String mTaskId;
    private String mExamName;

    /**
     * 跳转界面
     */
    public static void startActivity(Activity activity, String pagerId) {
        // Without the H5 extra, a screen opened this way always takes the non-H5 path: it
        // publishes the paper itself and sends task_id "0" for the summary.
        Intent intent = new Intent(activity, AnswerHomeActivity.class);
        intent.putExtra(EXTRA_PAGER_ID, pagerId);
        activity.startActivity(intent);
    }

    @Override
    protected View initSkinView() {
        return null;
    }

    @Override
    protected boolean isStateColor() {
        return false;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_answer_home);
        Intent intent = getIntent();
        // The extras are read before any request is made, because getSummaryInfo uses mPagerId,
        // mIsH5Flag and mTaskId.
        mPagerId = intent.getStringExtra(EXTRA_PAGER_ID);
        mIsH5Flag = intent.getBooleanExtra(EXTRA_IS_H5, false);
        mTaskId = intent.getStringExtra(EXTRA_TASK_ID);
        mExamName = intent.getStringExtra(EXTRA_EXAM_NAME);
        //初始化界面
        mSToolBar = (SToolBar) fIb(R.id.id_answer_home_bar);
        mAbnormalStateView = findViewById(R.id.abnormal_state_view);
        mTitleView = findViewById(R.id.title);
        mTotalTimeView = findViewById(R.id.total_time);
        mTotalQuestionsView = findViewById(R.id.total_questions);
        mEnterStart = findViewById(R.id.enter_start);
        mNoNetworkView = findViewById(R.id.rv_no_network);
        mTextFreshView = findViewById(R.id.text_fresh_homework);
        // This refresh text sits on the no-network view, so tapping it simply runs the whole
        // summary load again.
        mTextFreshView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                getSummaryInfo();
            }
        });
        // The first load runs straight from onCreate. The screen stays empty until the request
        // returns and initView runs.
        getSummaryInfo();
    }

    /**
     * Runs on every connected getSummaryInfo call, so both listeners are set again on each load.
     * The error-view retry puts the view back into state 2, the same state getSummaryInfo sets
     * before each request.
     */
    private void setListener() {
        mAbnormalStateView.setErrorOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mAbnormalStateView.setState(2);
                getSummaryInfo();
            }
        });
        mSToolBar.setLeftClickListener(new SToolBar.OnLeftClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });
    }

    /**
     * Request code 1 is not checked later, because onRequestPermissionsResult switches only on the
     * first permission's name. If the permission is already granted, the exam chain starts at once
     * with no callback.
     */
    final void checkSelfPermission() {
        if (ContextCompat.checkSelfPermission(this, Manifest.permission.RECORD_AUDIO) != PackageManager.PERMISSION_GRANTED) {
            ActivityCompat.requestPermissions(this,
                    new String[]{Manifest.permission.RECORD_AUDIO},
                    1);
        } else {
            startTPResquest();
        }
    }

    private void startTPResquest() {
        // This loading dialog stays up across the chained requests that follow. It is closed only
        // by a failure handler, by a validation exit or when the downloads complete.
        DialogUtils.showLoadingDialog(AnswerHomeActivity.this, "正在布置考试...");
        // An H5 launch already carries its task id in the extras, so it skips publishing. A non-H5
        // launch must publish first so that mPublishEntity.taskId exists.
        if (mIsH5Flag) {
            getPagerViewInfo();
        } else {
            // isFirst is false, so ignore_old=0 is sent and the server can report an earlier
            // unfinished attempt through isOld.
            formPublishPager(false, 0);
        }
    }

    /**
     * 初始化界面的View
     */

    private void initView() {
        // Requires mAnswerHomeEntity to be non-null, so it is called only from the summary success
        // callback.
        AnswerPaperEntity paper = mAnswerHomeEntity.paper;
        //试卷名取分配任务时试卷名称
        mTitleView.setText(mIsH5Flag ? mExamName : paper.aname);
        mTotalTimeView.setText("预计用时：" + DateUtils.parseTime(paper.totalTime));
        mTotalQuestionsView.setText("共" + paper.totalQuestion + "题");
        //答题解析
        mAnswerLayout = (LinearLayout) findViewById(R.id.answer_layout);
        // The rows are cleared first so that a repeated load (refresh, retry or event 50106) does
        // not add a second set of rows.
        mAnswerLayout.removeAllViews();
        // A single oval drawable is shared by every row. setBounds is required because
        // setCompoundDrawables draws a drawable at the bounds it already has, and without them the
        // dot would have zero size.
        GradientDrawable drawable = new GradientDrawable();
        drawable.setShape(GradientDrawable.OVAL);
        drawable.setBounds(0, 0, DensityUtil.dp2px(this, 8), DensityUtil.dp2px(this, 8));
        drawable.setColor(Color.parseColor("#F6CF4D"));
        for (int i = 0; i < mAnswerHomeEntity.category.size(); i++) {
            AnswerQuestionsEntity category = mAnswerHomeEntity.category.get(i);
            View itemView = LayoutInflater.from(AnswerHomeActivity.this).inflate(R.layout.view_answer_item, null);
            TextView category_name = (TextView) itemView.findViewById(R.id.category_name);
            category_name.setTextSize(15);
            category_name.setCompoundDrawables(drawable, null, null, null);
            category_name.setCompoundDrawablePadding(DensityUtil.dp2px(this, 10));
            category_name.setPadding(0, 0, DensityUtil.dp2px(this, 10), 0);
            TextView question_num = (TextView) itemView.findViewById(R.id.question_num);
            question_num.setTextSize(15);
            ImageView question_completed = (ImageView) itemView.findViewById(R.id.question_completed);
            category_name.setText(category.name);
            //已完成 显示对勾
            if (1 == category.completed) {
                question_completed.setVisibility(View.VISIBLE);
                question_num.setVisibility(View.GONE);
            } else if (0 == category.completed) {
                question_completed.setVisibility(View.GONE);
                PagerVersionHelper.getCurrentPagerVersion(mAnswerHomeEntity.paper.id);
                question_num.setVisibility(View.VISIBLE);
                // The score goes through formatOneDecimal; for example, a totalScore of "8" shows
                // as "8.0" followed by the score suffix.
                question_num.setText(formatOneDecimal(category.totalScore) + "分");
            } else {
                question_completed.setVisibility(View.GONE);
                question_num.setVisibility(View.VISIBLE);
                question_num.setText("未做完");
            }
            mAnswerLayout.addView(itemView);
        }

        // The listener is replaced on every initView, so the latest summary is the one used by
        // formPublishPager.
        mEnterStart.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // With no connection, only a toast appears. On Wi-Fi, the flow goes on to the
                // permission check.
                if (NetWorkUtil.getInstance().isConnected(AnswerHomeActivity.this)) {
                    if (WiFiUtils.isWifiConnected(AnswerHomeActivity.this)) {
                        checkSelfPermission();
                    } else {
                        // On mobile data, a non-cancelable dialog appears instead. What follows is
                        // left to the two listener objects, since this branch never calls
                        // checkSelfPermission itself.
                        XSDialogHelper.createDownloadDialog(AnswerHomeActivity.this)
                                .setCancelable(false)
                                .setNegativeButtonText(com.ixnevel.h5.R.string.txt_add_to_class_cancel)
                                .setNegativeButtonClickListener(new CancelDownloadClickListener(AnswerHomeActivity.this))
                                .setPositiveButtonText(com.ixnevel.h5.R.string.txt_download_continue)
                                .setPositiveButtonClickListener(new ContinueDownloadClickListener(AnswerHomeActivity.this))
                                .setMsgTitle("当前是非WiFi网络！")
                                .setMsgDesc("是否使用流量继续下载？")
                                .create()
                                .show();
                    }
                } else {
                    ToastUtils.showShort("网络连接不可用，请检查网络");
                }
            }
        });
    }

    private String formatTwoDecimal(String sourceStr) {
        if (TextUtils.isEmpty(sourceStr)) {
            sourceStr = "0";
        }
        DecimalFormat decimalFormat = new DecimalFormat("0.00");
        return decimalFormat.format(Double.valueOf(sourceStr));
    }

    /**
     * An empty or null input is treated as "0", giving "0.0", and "12.46" gives "12.5". A
     * non-numeric string makes Double.valueOf throw NumberFormatException.
     */
    private String formatOneDecimal(String sourceStr) {
        if (TextUtils.isEmpty(sourceStr)) {
            sourceStr = "0";
        }
        DecimalFormat decimalFormat = new DecimalFormat("0.0");
        return decimalFormat.format(Double.valueOf(sourceStr));
    }

    /**
     * 【获取试题成绩单】
     */
    private void getSummaryInfo() {
        NetWorkUtil netWorkUtil = NetWorkUtil.getInstance();
        // When offline, no request is sent and no listeners are set. The no-network view is shown,
        // and its refresh text retries.
        if (netWorkUtil.isConnected(this)) {
            mNoNetworkView.setVisibility(View.GONE);
            setListener();
            mAbnormalStateView.setState(2);
            Map<String, String> map = new HashMap<>();
            map.put("access-token", BuildConfigs.getInstance().getAccessToken());
            map.put("paper_id", mPagerId);
            // A non-H5 summary is requested with task_id "0", because no task exists until
            // formPublishPager creates one.
            map.put("task_id", mIsH5Flag ? mTaskId : "0");
            // The map is handed over before the request is built, so any entries this call adds
            // are sent with the summary request.
            PagerVersionHelper.summaryInfoParam(map, mPagerId);
            RetrofitRequestManager retrofitRequestManager = new RetrofitRequestManager<>(this);
            retrofitRequestManager.setSourceObservable(MoldTestRSManager.getInstance().getSummaryInfo(map));
            retrofitRequestManager.setObserverCallback(new ObserverCallback<AnswerHomeEntity>() {
                @Override
                public void onSuccess(AnswerHomeEntity entity) {
                    // The entity is stored before initView runs, because initView and the later
                    // exam steps read mAnswerHomeEntity.paper.
                    mAbnormalStateView.setState(1);
                    mAnswerHomeEntity = entity;
                    initView();
                }

                @Override
                public void onFailure(String errorCode, String message, boolean subCode) {
                    // On failure, the error view is set to state 3, and its click listener from
                    // setListener re-runs this method.
                    mAbnormalStateView.setState(3);
                }
            });
            retrofitRequestManager.subscribe();
        } else {
            mNoNetworkView.setVisibility(View.VISIBLE);
        }

    }

    /**
     * 【表单形式布置试卷】
     */
    public void formPublishPager(boolean isFirst, int ignoreoOldInt) {
        // The publish form is built from the loaded summary, so this needs a successful
        // getSummaryInfo first. The name, the start date and the category all come from
        // mAnswerHomeEntity.paper.
        Map<String, String> paramterMap = new HashMap<>();
        paramterMap.put("aname", mAnswerHomeEntity.paper.aname);
        paramterMap.put("startdate", mAnswerHomeEntity.paper.nowTime);
        paramterMap.put("category", String.valueOf(mAnswerHomeEntity.paper.category));
        paramterMap.put("etype", "1");
        paramterMap.put("exam_etype", "1");
        paramterMap.put("pager_id", mPagerId);
        // Every call in this class passes isFirst false, so ignore_old is always sent: 0 on the
        // first attempt and 1 when the user declines to resume.
        if (!isFirst) {
            paramterMap.put("ignore_old", String.valueOf(ignoreoOldInt));
        }
        String token = BuildConfigs.getInstance().getAccessToken();
        RetrofitRequestManager retrofitRequestManager = new RetrofitRequestManager<>(this);
        retrofitRequestManager.setSourceObservable(MoldTestRSManager.getInstance().formPublishPager(token, paramterMap));
        retrofitRequestManager.setObserverCallback(new ObserverCallback<PublishEntity>() {
            @Override
            public void onSuccess(PublishEntity entity) {
                mPublishEntity = entity;
                // isOld 0 means nothing is pending, so the paper is fetched at once. Otherwise the
                // user is asked whether to resume. "Yes" fetches the paper as is, and "No"
                // publishes again with ignore_old=1, whose reply comes back into this same
                // callback.
                if (mPublishEntity.isOld == 0) {
                    getPagerViewInfo();
                } else {
                    XSDialogHelper.createErrorDialog(AnswerHomeActivity.this)
                            .setCancelable(false)
                            .setNegativeButtonText(R.string.txt_no)
                            .setNegativeButtonClickListener(new DialogInterface.OnClickListener() {

                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    dialog.dismiss();
                                    formPublishPager(false, 1);
                                }
                            })
                            .setPositiveButtonText(R.string.txt_yes)
                            .setPositiveButtonClickListener(new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    dialog.dismiss();
                                    getPagerViewInfo();
                                }
                            })
                            .setMsgTitle("提示")
                            .setMsgDesc("是否从上次退出位置开始答题？")
                            .create()
                            .show();
                }
            }

            @Override
            public void onFailure(String errorCode, String message, boolean subCode) {
                // Only the loading dialog is closed, with no message, so the user is left back on
                // the summary screen.
                DialogUtils.closeLoadingDialog();
            }
        });
        retrofitRequestManager.subscribe();
    }

    /**
     * 获取试卷信息
     */
    public void getPagerViewInfo() {
        // Replaces whatever loading text startTPResquest showed, because the H5 path arrives here
        // directly.
        DialogUtils.showLoadingDialog(this, "正在获取试卷信息...");
        final Map<String, String> baseMap = new HashMap<>();
        baseMap.put("access-token", BuildConfigs.getInstance().getAccessToken());
        baseMap.put("id", mPagerId);
        // A plain RxJava Observer is used here instead of RetrofitRequestManager, so failures
        // arrive in onError and the raw response is handed over as a String.
        PagerVersionHelper.getPagerInfoCompat(mPagerId).getPagerViewInfo(baseMap).subscribe(new Observer<String>() {
            @Override
            public void onSubscribe(Disposable d) {
                Log.w(TAG, "onSubscribe d:" + d);
            }

            @Override
            public void onNext(String value) {
                Log.w(TAG, "onNext testPaperEntity: " + mTestPaperEntity + " value  " + value);
                // The paper version stored for this pager id picks the parser. Any value other
                // than 30001000 takes the older JsonUtils path, and 30001000 takes the V1 entity
                // path.
                int currentPagerVersion = PagerVersionHelper.getCurrentPagerVersion(mPagerId);
                if (currentPagerVersion != 30001000) {
                    // The parsed paper is stored in mTestPaperEntity before startTestPager,
                    // because dataAnalysis reads that field.
                    mTestPaperEntity = JsonUtils.analysisTestPager(value);
                    startTestPager();
                } else {// 这边走新逻辑
                    TestPaperV1Entity testPaperV1Entity = TestPaperV1Entity.objectFromData(value);
                    // The V1 path continues only for a non-null response with status 1000 and a
                    // non-null data block. In any other case nothing is started and the loading
                    // dialog is closed.
                    if (testPaperV1Entity != null && testPaperV1Entity.getStatus() == 1000) {
                        TestPaperV1Entity.DataBean data = testPaperV1Entity.getData();
                        if (data != null) {
                            startTestPagerV1(data);
                            return;
                        }
                    }
                    DialogUtils.closeLoadingDialog();
                    ToastUtils.showShort("获取试卷信息失败");
                }

            }

            @Override
            public void onError(Throwable e) {
                Log.w(TAG, "onError Throwable: " + e);
                DialogUtils.closeLoadingDialog();
                ToastUtils.showShort("获取试卷信息失败");
            }

            @Override
            public void onComplete() {
                Log.w(TAG, "onComplete");
            }
        });
    }

    /**
     * Public static, so it outlives this activity instance. startTestPagerV1 overwrites it with
     * the page list of the latest paper, one inner list per page.
     */
    public static List<List<TestPaperV1Entity.DataBean.PaperPageListBean>> sPaperPageList = new ArrayList<>();

    /**
     * Also public static, and it is replaced by the V1 paper's detail data each time
     * startTestPagerV1 parses a paper.
     */
    public static TestPaperV1Entity.DataBean.PaperDetailDataBean sPaperDetailData = new TestPaperV1Entity.DataBean.PaperDetailDataBean();

    /**
     * 这里是新接口结果
     */
    private void startTestPagerV1(TestPaperV1Entity.DataBean data) {
        // The same start request as startTestPager is used. For a non-H5 launch, the task id comes
        // from mPublishEntity, so formPublishPager must have succeeded before this runs.
        DialogUtils.showLoadingDialog(AnswerHomeActivity.this, "准备开始考试...");
        final Map<String, String> baseMap = new HashMap<>();
        baseMap.put("access-token", BuildConfigs.getInstance().getAccessToken());
        baseMap.put("task_id", mIsH5Flag ? mTaskId : mPublishEntity.taskId);
        RetrofitRequestManager retrofitRequestManager = new RetrofitRequestManager<>(this);
        retrofitRequestManager.setSourceObservable(MoldTestRSManager.getInstance().startTestPager(baseMap));
        retrofitRequestManager.setObserverCallback(new ObserverCallback<StartTestPagerEntity>() {
            @Override
            public void onSuccess(StartTestPagerEntity entity) {
                mStartTestPagerEntity = entity;
                final String resultId = mStartTestPagerEntity.resultId;
                //校验数据合法性
                if (TextUtils.isEmpty(resultId)) {
                    DialogUtils.closeLoadingDialog();
                    ToastUtils.showCenterToast("试卷信息异常");
                    return;
                }
                DialogUtils.showLoadingDialog(AnswerHomeActivity.this, "解析试卷中...");
                // data 数据解析 并赋值
                List<List<TestPaperV1Entity.DataBean.PaperPageListBean>> data_paper_pageList = data.getPaper_page_list();
                if (data_paper_pageList == null || data_paper_pageList.isEmpty()) {
                    DialogUtils.closeLoadingDialog();
                    ToastUtils.showCenterToast("试卷信息异常");
                    return;
                }
                // The paper's pages are stored before getLastQuestionIndex runs, because that
                // method reads sPaperPageList rather than its argument.
                sPaperPageList = data_paper_pageList;
                if (sPaperPageList.isEmpty()) {
                    DialogUtils.closeLoadingDialog();
                    ToastUtils.showCenterToast("试卷信息异常");
                    return;
                }
                sPaperDetailData = data.getPaper_detail_data();
                // 获取定位信息，如果是全新的定位在0 否则在上次对应的位置
                int size = sPaperPageList.size();
                //最后一题
                int lastIndex = getLastQuestionIndex(entity, size);
                DialogUtils.showLoadingDialog(AnswerHomeActivity.this, "正在下载题型中...");
                // A one-element array lets the anonymous callback change the flag. Any single
                // failed file flips it to false, and that failure is only acted on once everything
                // completes.
                final boolean[] isSuccess = {true};
                List<String> sound_eng_array = data.getPrepare_load_list().getSound_eng_urls();
                TPUrlsUtils.downCurrentRecordFileV1(AnswerHomeActivity.this, sound_eng_array, new DownLoadeManagerNew.OnDownLoadCallback() {
                    @Override
                    public void downloadFilesSuccess(FileDownloadEntity entity) {

                    }

                    @Override
                    public void downloadFilesFailed(int errorcode, String errorDesc, FileDownloadEntity data) {
                        isSuccess[0] = false;
                    }

                    @Override
                    public void downloadCompleted(ArrayList<FileDownloadEntity> data) {
                        // The dialog is closed before the launch decision, so it also goes away
                        // when the downloads fail.
                        DialogUtils.closeLoadingDialog();
                        if (isSuccess[0]) {
                            // An H5 launch never published the paper, so a PublishEntity holding
                            // only the task id is built for the test activity.
                            if (mIsH5Flag) {
                                mPublishEntity = new PublishEntity();
                                mPublishEntity.taskId = mTaskId;
                            }
                            TestPaperV1Activity.startActivity(
                                    AnswerHomeActivity.this,
                                    mPublishEntity,
                                    lastIndex,
                                    mStartTestPagerEntity.reTime <= 0 ? mAnswerHomeEntity.paper.totalTime : mStartTestPagerEntity.reTime,
                                    mStartTestPagerEntity.resultEndTime,
                                    mPublishEntity.taskId,
                                    mIsH5Flag, resultId);
                        } else {
                            ToastUtils.showShort("下载题型失败");
                        }
                    }
                });
            }

            @Override
            public void onFailure(String errorCode, String message, boolean subCode) {
                DialogUtils.closeLoadingDialog();
            }
        });
        retrofitRequestManager.subscribe();
    }

    /**
     * Scans every page for a question whose stitle_type is "3" and whose id equals
     * entity.startQuestionId. The break leaves only the inner loop, so if several pages match, the
     * last one wins.
     */
    private int getLastQuestionIndex(StartTestPagerEntity entity, int size) {
        int lastCurrentIndex = 0;
        for (int i = 0; i < size; i++) {
            List<TestPaperV1Entity.DataBean.PaperPageListBean> paper_page_list = sPaperPageList.get(i);
            // 取i页面里面的内容 找到3 并且具体id相同即可
            for (TestPaperV1Entity.DataBean.PaperPageListBean bean : paper_page_list) {
                if (TextUtils.equals(bean.getStitle_type(), "3") && TextUtils.equals(bean.getId(), entity.startQuestionId)) {
                    lastCurrentIndex = i;
                    break;
                }
            }
        }
        return lastCurrentIndex;
    }

    /**
     * 处理试题任务
     */
    private void startTestPager() {
        DialogUtils.showLoadingDialog(AnswerHomeActivity.this, "准备开始考试...");
        final Map<String, String> baseMap = new HashMap<>();
        baseMap.put("access-token", BuildConfigs.getInstance().getAccessToken());
        baseMap.put("task_id", mIsH5Flag ? mTaskId : mPublishEntity.taskId);
        RetrofitRequestManager retrofitRequestManager = new RetrofitRequestManager<>(this);
        retrofitRequestManager.setSourceObservable(MoldTestRSManager.getInstance().startTestPager(baseMap));
        retrofitRequestManager.setObserverCallback(new ObserverCallback<StartTestPagerEntity>() {
            @Override
            public void onSuccess(StartTestPagerEntity entity) {
                mStartTestPagerEntity = entity;
                final String resultId = mStartTestPagerEntity.resultId;
                //校验数据合法性
                if (TextUtils.isEmpty(resultId)) {
                    DialogUtils.closeLoadingDialog();
                    ToastUtils.showCenterToast("试卷信息异常");
                    return;
                }
                DialogUtils.showLoadingDialog(AnswerHomeActivity.this, "解析试卷中...");
                // The paper must be flattened into mFinalTestPaperLists first, because the resume
                // lookup below searches that list.
                dataAnalysis();
                //最后一题的ID
                LastProblemEntity lastProblem = entity.lastProblem;
                // With no lastProblem, the test starts at position 0.
                mCurrentPostions = 0;
                LogUtils.warn("last");
                if (lastProblem != null) {
                    String id = lastProblem.id;
                    LogUtils.warn(id);
                    // The resume position is taken from the id of the last question. The bounds
                    // check on the next line guards the category lookup.
                    mCurrentPostions = TPUrlsUtils.recursionId(id, mFinalTestPaperLists);
                    if (mFinalTestPaperLists != null && mFinalTestPaperLists.size() > mCurrentPostions) {
                        int category = mFinalTestPaperLists.get(mCurrentPostions).category;
                        // When the resume item has category 174 and the item before it has
                        // category 173, the start moves back one. For example, position 5 becomes
                        // 4 when item 4 has category 173.
                        if (category == 174) {
                            int i = mCurrentPostions - 1;
                            if (i >= 0) {
                                int previousCategory = mFinalTestPaperLists.get(i).category;
                                if (previousCategory == 173) {
                                    mCurrentPostions -= 1;
                                }
                            }
                        }
                    }
                }
                DialogUtils.showLoadingDialog(AnswerHomeActivity.this, "正在下载题型中...");
                final boolean[] isSuccess = {true};
                // The files are downloaded starting from the resolved position, so
                // mCurrentPostions has to be final before this call.
                TPUrlsUtils.downCurrentRecordFile(AnswerHomeActivity.this, mFinalTestPaperLists, mCurrentPostions, new DownLoadeManagerNew.OnDownLoadCallback() {
                    @Override
                    public void downloadFilesSuccess(FileDownloadEntity entity) {
                    }

                    @Override
                    public void downloadFilesFailed(int errorcode, String errorDesc, FileDownloadEntity data) {
                        isSuccess[0] = false;
                    }

                    @Override
                    public void downloadCompleted(ArrayList<FileDownloadEntity> data) {

                        if (isSuccess[0]) {
                            if (mIsH5Flag) {
                                mPublishEntity = new PublishEntity();
                                mPublishEntity.taskId = mTaskId;
                            }
                            TestPaperActivity.startActivity(
                                    AnswerHomeActivity.this,
                                    mPublishEntity,
                                    mCurrentPostions,
                                    mStartTestPagerEntity.reTime <= 0 ? mAnswerHomeEntity.paper.totalTime : mStartTestPagerEntity.reTime,
                                    mStartTestPagerEntity.resultEndTime,
                                    mPublishEntity.taskId,
                                    mIsH5Flag, resultId);
                        } else {
                            ToastUtils.showShort("下载题型失败");
                        }
                        // Unlike the V1 chain, this closes the loading dialog only after the
                        // launch or the failure toast.
                        DialogUtils.closeLoadingDialog();
                    }
                });
            }

            @Override
            public void onFailure(String errorCode, String message, boolean subCode) {
                DialogUtils.closeLoadingDialog();
            }
        });
        retrofitRequestManager.subscribe();
    }


    /**
     * The shared static list is cleared first, so the controller fills it with only the current
     * paper's items.
     */
    private void dataAnalysis() {
        mFinalTestPaperLists.clear();
        TPDatasAnalysisController tpDatasAnalysisController = new TPDatasAnalysisController(mTestPaperEntity, mFinalTestPaperLists);
        tpDatasAnalysisController.createBaseViewForChild();
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // The arrays can be empty when the permission request is interrupted, and then nothing
        // happens.
        if (permissions.length == 0 || grantResults.length == 0) {
            return;
        }
        String permission = permissions[0];
        int grantResult = grantResults[0];
        if ("".equals(permission) || permission == null) {
            return;
        }
        // Only the first permission is checked, which matches the single-permission request made
        // in checkSelfPermission.
        switch (permission) {
            case Manifest.permission.RECORD_AUDIO: {//录音权限授权弹框处理
                // 0 equals PackageManager.PERMISSION_GRANTED, so granting the permission continues
                // straight into the exam chain.
                if (0 == grantResult) {
                    startTPResquest();
                } else {
                    ToastUtils.showShort("禁止'录音权限'将不能进行配音");
                }
                break;
            }
        }
    }

    @Override
    public void onEventHandler(EventBusManager.MessageEvent message) {
        // Event 50102 closes this screen. Event 50106 reloads the summary, and initView then
        // rebuilds the category rows from the fresh data.
        int eventCode = message.eventType;
        switch (eventCode) {
            case 50102:
                Log.w(TAG, "EVENT_CLOSE_TP_HOME");
                finish();
                break;
            case 50106:
                getSummaryInfo();
                break;
        }
    }
}
