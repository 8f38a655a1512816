/*
 * Runs one mock exam paper on screen. onCreate reads the paper, start position, total time and
 * deadline from the launching Intent and builds a RecyclerView whose rows are drawn by delegates
 * keyed by entity class. It then hands the paper to TPCorePresenter, which calls back through the
 * ITPUIOptionView methods. Those callbacks redraw the current paper, update the prompt strip
 * (title, icon, countdown), show recording progress and the loading, error and completion dialogs,
 * and read answers back out of the adapter's items for submission. The countdown callbacks sleep
 * on the calling thread, and the submit-failure callback can wait on a latch; all view work is
 * posted with runOnUiThread.
 */
package com.ixnevel.mockexam.ui.mockexam.testpaperv1;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Looper;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.example.ui.adapterv1.ItemDataDelegates;
import com.example.ui.widget.RecordProgress;
import com.example.ui.widget.dialog.XSDialogHelper;
import com.example.ui.widget.toolbar.SToolBar;
import com.ixnevel.corelib.core.ActivityManager;
import com.ixnevel.corelib.core.EventBusManager;
import com.ixnevel.corelib.core.analytics.AnalyticsEventAgent;
import com.ixnevel.corelib.core.base.BaseActivity;
import com.ixnevel.corelib.utils.DialogUtils;
import com.ixnevel.corelib.utils.ToastUtils;
import com.ixnevel.mockexam.R;
import com.ixnevel.mockexam.entity.v0.TPAnswersEntity;
import com.ixnevel.mockexam.entity.v0.choice.ChoiceEntity;
import com.ixnevel.mockexam.entity.v0.choice.ChoiceItemEntity;
import com.ixnevel.mockexam.entity.v0.testpager.PublishEntity;
import com.ixnevel.mockexam.ui.mockexam.AnswerHomeActivity;
import com.ixnevel.mockexam.ui.mockexam.records.MockExamRecordsActivity;
import com.ixnevel.mockexam.ui.mockexam.testpaperv1.delegates.SSTypeDryTips;
import com.ixnevel.mockexam.ui.mockexam.testpaperv1.delegates.SSTypeDryTipsEntity;
import com.ixnevel.mockexam.ui.mockexam.testpaperv1.delegates.SSTypeEmpty;
import com.ixnevel.mockexam.ui.mockexam.testpaperv1.delegates.SSTypeEmptyEntity;
import com.ixnevel.mockexam.ui.mockexam.testpaperv1.delegates.SSTypeModuleDesc;
import com.ixnevel.mockexam.ui.mockexam.testpaperv1.delegates.SSTypeModuleDescEntity;
import com.ixnevel.mockexam.ui.mockexam.testpaperv1.delegates.SSTypeOriginal;
import com.ixnevel.mockexam.ui.mockexam.testpaperv1.delegates.SSTypeOriginalEntity;
import com.ixnevel.mockexam.ui.mockexam.testpaperv1.delegates.SSTypeQuestionEdit;
import com.ixnevel.mockexam.ui.mockexam.testpaperv1.delegates.SSTypeQuestionEditEntity;
import com.ixnevel.mockexam.ui.mockexam.testpaperv1.delegates.SSTypeQuestionParagraph;
import com.ixnevel.mockexam.ui.mockexam.testpaperv1.delegates.SSTypeQuestionParagraphEntity;
import com.ixnevel.mockexam.ui.mockexam.testpaperv1.delegates.SSTypeQuestionSelect;
import com.ixnevel.mockexam.ui.mockexam.testpaperv1.delegates.SSTypeQuestionSelectEntity;
import com.ixnevel.mockexam.ui.mockexam.testpaperv1.delegates.SSTypeTitle;
import com.ixnevel.mockexam.ui.mockexam.testpaperv1.delegates.SSTypeTitleEntity;
import com.ixnevel.mockexam.ui.mockexam.testpaperv1.presenter.TPCorePresenter;
import com.ixnevel.mockexam.utils.CountDownLatchWithTag;
import com.ixnevel.mockexam.utils.DateUtils;
import com.galnerex.mrouter.core.NativeConfigs;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * 模考界面
 */

public class TestPaperV1Activity extends BaseActivity implements ITPUIOptionView {
    /**
     * Log tag used by the countdown and key-event traces.
     */
    private static final String TAG = TestPaperV1Activity.class.getSimpleName();
    private static final String EXTRA_CURRENT_POS = "com.example.moldiest.ui.mocker.current_pos";
    private static final String EXTRA_PUBLISH_ENTITY = "com.example.moldiest.ui.mocker.publish.publish";
    private static final String EXTRA_TP_TOTAL_TIME = "com.example.moldiest.ui.mocker.tp_total_time";
    /**
     * Despite its key name, this extra carries the tpResultTime argument, which is read into
     * mTPResultEndTime and shown as the deadline in the exit dialog.
     */
    private static final String EXTRA_TP_START_TIME = "com.example.moldiest.ui.mocker.tp_start_time";
    private static final String EXTRA_TP_TASK_ID = "com.example.moldiest.ui.mocker.task_id";
    private static final String EXTRA_IS_H5 = "com.example.moldiest.ui.mocker.is_h5";
    private static final String EXTRA_RESULT_ID = "com.example.moldiest.ui.mocker.result_id";
    private RecyclerView mRvContent;
    private TPMockAdapter mAdapter;
    private View mRecordingIconLayout;
    private RecordProgress mRecordProgressView;
    /**
     * Set to false in onCreate; when true, testPaperBtn shows the manual next and previous paper
     * buttons.
     */
    private boolean mIsDebug;
    /**
     * Chooses which submit analytics event fires and where the completion dialog sends the user.
     */
    private boolean mIsH5;
    private String mTPResultEndTime;
    private TextView mTapTimeView;
    private ImageView mTapPicView;
    private TextView mTapTitle;
    private TPCorePresenter mTpCorePresenter;
    /**
     * Paper position tracked only by the debug buttons. It starts at mCurrentQuestionPosition and
     * is kept within 0 to paper size minus 1.
     */
    int index = 0;
    private int mCurrentQuestionPosition = 0;

    /**
     * Stays true until the user taps retry in the submit-failure dialog, and picks that dialog's
     * title.
     */
    private boolean isFirst = true;

    /**
     * @param activity
     * @param publish      试题
     * @param currentPos   开始做题的位置
     * @param totalTime    做题的总时长
     * @param tpResultTime 做题考试的结束时间
     */
    public static void startActivity(Activity activity, PublishEntity publish,
                                     int currentPos, long totalTime,
                                     String tpResultTime, String taskId, boolean isH5, String taskResultId) {
        // Packs every argument into the extras that onCreate reads back. The publish entity must
        // be Parcelable, because it is read with getParcelableExtra.
        Intent intent = new Intent(activity, TestPaperV1Activity.class);
        intent.putExtra(EXTRA_PUBLISH_ENTITY, publish);
        intent.putExtra(EXTRA_CURRENT_POS, currentPos);
        intent.putExtra(EXTRA_TP_TOTAL_TIME, totalTime);
        intent.putExtra(EXTRA_TP_START_TIME, tpResultTime);
        intent.putExtra(EXTRA_TP_TASK_ID, taskId);
        intent.putExtra(EXTRA_IS_H5, isH5);
        intent.putExtra(EXTRA_RESULT_ID, taskResultId);
        activity.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Keeps the display awake for the length of the exam, including the timed waits, since
        // nothing needs to be touched then.
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        setContentView(R.layout.activity_test_pager_v1);
        mIsDebug = false;
        PublishEntity publish = getIntent().getParcelableExtra(EXTRA_PUBLISH_ENTITY);
        // Without a paper the activity finishes before the presenter exists, which is why
        // onDestroy null-checks mTpCorePresenter.
        if (publish == null) {
            ToastUtils.showCenterToast(R.string.txt_mock_exam_error_restart);
            finish();
            return;
        }
        mCurrentQuestionPosition = getIntent().getIntExtra(EXTRA_CURRENT_POS, 0);
        // An absent extra gives a total time of 0 and a start position of 0.
        long totalTime = getIntent().getLongExtra(EXTRA_TP_TOTAL_TIME, 0);
        mTPResultEndTime = getIntent().getStringExtra(EXTRA_TP_START_TIME);
        mIsH5 = getIntent().getBooleanExtra(EXTRA_IS_H5, false);
        String taskResultId = getIntent().getStringExtra(EXTRA_RESULT_ID);
        AnalyticsEventAgent.getInstance().EventMockExamStart();
        SToolBar toolBar = (SToolBar) fIb(R.id.id_mock_exam_test_tool_bar);
        toolBar.setCenterTxt(R.string.txt_mock_exam_running);
        mRvContent = (RecyclerView) fIb(R.id.id_mock_exam_test_rv);
        mRecordingIconLayout = findViewById(R.id.ic_lv_tp_recording_icon);
        mRecordProgressView = (RecordProgress) findViewById(R.id.btn_record_play);
        toolBar.setLeftClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                closeTPActivityDialog();
            }
        });
        // The adapter is set up before the presenter is created and started, so callbacks that
        // touch mAdapter find it in place.
        initRvContent();
        mTpCorePresenter = new TPCorePresenter(publish, totalTime, taskResultId, this);
        mTpCorePresenter.startExam(mCurrentQuestionPosition);
        // Initial prompt shown before the presenter's first callback replaces it.
        setTapTitleView("请听提示...", R.drawable.ic_mock_play);
        testPaperBtn();

    }

    /**
     * Passes an empty time text, which hides the time view.
     */
    private void setTapTitleView(String text, int res) {
        setTapTitleView(text, "", res);
    }

    /**
     * Views are looked up lazily and null-checked, so this is safe to call before the layout holds
     * them. An empty timeText hides the time view but keeps its space.
     */
    private void setTapTitleView(final String titleText, final String timeText, final int res) {
        // runOnUiThread runs at once when already on the UI thread, so callers that have already
        // posted to the UI thread are not delayed a second time.
        runOnUiThread(() -> {
            if (mTapTitle == null) {
                mTapTitle = (TextView) findViewById(R.id.tap_title);
            }
            if (mTapTitle != null) {
                mTapTitle.setText(titleText);
            }
            if (mTapPicView == null) {
                mTapPicView = (ImageView) findViewById(R.id.tap_pic);
            }
            if (mTapPicView != null) {
                mTapPicView.setImageResource(res);
            }
            if (mTapTimeView == null) {
                mTapTimeView = (TextView) findViewById(R.id.tap_time);
            }
            if (mTapTimeView != null) {
                if (TextUtils.isEmpty(timeText)) {
                    mTapTimeView.setVisibility(View.INVISIBLE);
                } else {
                    mTapTimeView.setVisibility(View.VISIBLE);
                    mTapTimeView.setText(timeText);
                }
            }
        });
    }

    /**
     * Each delegate is registered under the entity class it renders. Items in the list are these
     * entity objects, as drawOnePaperOnView and getAnswerOfQuestion show.
     */
    private void initRvContent() {
        LinearLayoutManager manager = new LinearLayoutManager(this);
        mRvContent.setLayoutManager(manager);
        mAdapter = new TPMockAdapter();
        // With no item animator, the notifyItemRangeChanged in disableEdit redraws rows without
        // RecyclerView's default change cross-fade.
        mRvContent.setItemAnimator(null);
        mRvContent.setAdapter(mAdapter);
        HashMap<Class, ItemDataDelegates> dd = new HashMap<>();
        dd.put(SSTypeTitleEntity.class, new SSTypeTitle());
        dd.put(SSTypeDryTipsEntity.class, new SSTypeDryTips());
        dd.put(SSTypeQuestionSelectEntity.class, new SSTypeQuestionSelect());
        dd.put(SSTypeModuleDescEntity.class, new SSTypeModuleDesc());
        dd.put(SSTypeQuestionParagraphEntity.class, new SSTypeQuestionParagraph());
        dd.put(SSTypeOriginalEntity.class, new SSTypeOriginal());
        dd.put(SSTypeQuestionEditEntity.class, new SSTypeQuestionEdit());
        dd.put(SSTypeEmptyEntity.class, new SSTypeEmpty());
        mAdapter.addItemDelegate(dd);
    }

    //TODO:仅供测试
    private void testPaperBtn() {
        // Everything below runs only in debug mode. For example, with size 3 and index 2, tapping
        // next raises index to 3, which equals size, so it is set back to 2 and a toast appears
        // without changing the paper.
        if (mIsDebug) {
            fIb(R.id.id_tp_exam_btn).setVisibility(View.VISIBLE);
            index = mCurrentQuestionPosition;
            ((Button) fIb(R.id.next_click)).setOnClickListener(view -> {

                int size = mTpCorePresenter.getPaperSize();
                index++;
                if (index == size) {
                    index = size - 1;
                    ToastUtils.showCenterToast("别点了");
                    return;
                }
                // The old rows are cleared first, and the presenter then draws the new paper
                // through drawOnePaperOnView.
                mAdapter.clear();
                mTpCorePresenter.nextPaper();
            });
            ((Button) fIb(R.id.pre_click)).setOnClickListener(view -> {
                index--;
                if (index == -1) {
                    index = 0;
                    ToastUtils.showCenterToast("别点了");
                    return;
                }
                mAdapter.clear();
                mTpCorePresenter.prePaper();

            });
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // The presenter is detached only if onCreate got far enough to create it.
        if (mTpCorePresenter != null) {
            mTpCorePresenter.deAttach();
        }
        // Closes any loading dialog left open by submission or by fetching preparation info.
        DialogUtils.closeLoadingDialog();
        // The recording progress is stopped only if it is still on screen, that is, the activity
        // closed during a recording countdown.
        if (mRecordProgressView != null && mRecordProgressView.getVisibility() == View.VISIBLE) {
            mRecordProgressView.stopProgress();
        }
    }

    @Override
    protected View initSkinView() {
        return null;
    }

    /**
     * Both exit paths lead here. The negative button finishes the activity, and the positive
     * button only dismisses the dialog. Because the dialog is not cancelable, the user must pick
     * one.
     */
    private void closeTPActivityDialog() {
        XSDialogHelper.createErrorDialog(TestPaperV1Activity.this)
                .setCancelable(false)
                .setNegativeButtonText(R.string.txt_mock_exam_exit)
                .setNegativeButtonClickListener((dialog, which) -> {
                    dialog.dismiss();
                    AnalyticsEventAgent.getInstance().EventMockExamExit();
                    finish();
                })
                .setPositiveButtonText(R.string.txt_mock_exam_continue)
                .setPositiveButtonClickListener((dialog, which) -> {
                    AnalyticsEventAgent.getInstance().EventMockExamContinue();
                    dialog.dismiss();
                })
                .setMsgTitle("退出作答吗？")
                .setMsgDesc("请在" + mTPResultEndTime + "前提交试卷，时间到系统会自动收卷")
                .create().show();
    }

    /**
     * 处理back事件
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        Log.w(TAG, "keyCode: " + keyCode);
        // Back, Home and Notification all open the exit dialog and return true, so the key is
        // consumed. Every other key goes to the default handling.
        switch (keyCode) {
            case KeyEvent.KEYCODE_NOTIFICATION:
            case KeyEvent.KEYCODE_HOME:
            case KeyEvent.KEYCODE_BACK:
                closeTPActivityDialog();
                return true;
            default:
                return super.onKeyDown(keyCode, event);
        }
    }


    public boolean isNetConnected() {
        // Always reports a connection, whatever the real network state.
        return true;
    }

    /**
     * 绘制一张试题
     */
    @Override
    public void drawOnePaperOnView(ArrayList<Object> entities) {
        // Replaces the whole list with the rows of one paper, so only one paper is ever held in
        // the adapter.
        runOnUiThread(() -> {
            mAdapter.clear();
            mAdapter.addAll(entities);
        });

    }

    @Override
    public void drawUIListenTips() {
        runOnUiThread(() -> setTapTitleView("请听提示...", R.drawable.ic_mock_play));
    }

    @Override
    public void drawUIListenQuestion() {
        runOnUiThread(() -> setTapTitleView("请听题", R.drawable.ic_mock_play));
    }

    @Override
    public void drawUIWaitTime(double currentDuration) {
        // The fractional part is dropped. For example, 3.7 becomes 3, which gives three ticks that
        // show 2, 1 and 0, and about three seconds of sleep on the calling thread.
        int count = (int) currentDuration;
        while (count > 0) {
            count--;
            Log.e(TAG, "drawUIWaitTime: " + count);
            // Copied into a final local so that each posted runnable shows its own tick's value.
            final int tempCurrentDuration = count;
            runOnUiThread(() -> {
                Log.e(TAG, "run: " + tempCurrentDuration);
                setTapTitleView("准备时间：", DateUtils.TPTime(tempCurrentDuration), R.drawable.ic_mock_time);
            });
            try {
                // Paces the countdown. An interrupt is swallowed and the loop simply moves on to
                // the next tick.
                Thread.sleep(1000);
            } catch (InterruptedException e) {
            }
        }

    }

    @Override
    public void drawUIAnswerTime(boolean isRecord, double currentDuration) {
        // Counts down a copy so that currentDuration stays intact for the first-tick check and the
        // progress length. For example, 3.0 shows 2, 1 and 0 over three seconds.
        double temp = currentDuration;
        while (temp > 0) {
            // The recording UI starts only on the first pass, when temp still equals the full
            // duration.
            if (isRecord && (temp == currentDuration)) {
                runOnUiThread(() -> {
                    mRecordingIconLayout.setVisibility(View.VISIBLE);
                    // The progress length is the whole answer time in milliseconds, for example
                    // 3.0 seconds becomes 3000.
                    mRecordProgressView.setContinuedTime((long) (currentDuration * 1000));
                    mRecordProgressView.startRunning();
                });
            }
            temp--;
            Log.e(TAG, "drawUIWaitTime: " + temp);
            final double tempCurrentDuration = temp;
            runOnUiThread(() -> {
                setTapTitleView(isRecord ? "录音时间" : "作答时间：", DateUtils.TPTime(tempCurrentDuration), R.drawable.ic_mock_time);
            });
            try {
                Thread.sleep(1000);
            } catch (Exception e) {
            }
        }
        // After the countdown, the recording progress is stopped and its icon hidden, but only for
        // a recording round.
        runOnUiThread(() -> {
            if (isRecord && mRecordProgressView != null) {
                mRecordProgressView.stopProgress();
                mRecordingIconLayout.setVisibility(View.GONE);
            }
        });

    }

    @Override
    public void drawMoreThanZeroPlay(int i) {
        // i counts plays from zero, so i = 1 is shown as the second play.
        runOnUiThread(() -> setTapTitleView("请听题 第" + (i + 1) + "遍", R.drawable.ic_mock_play));

    }

    @Override
    public void drawUIPaperSubmitting() {
        // The analytics event depends on mIsH5. The loading dialog stays open until
        // drawUIPaperSubmitCompleted or a retry closes it.
        runOnUiThread(() -> {
            if (mIsH5) {
                AnalyticsEventAgent.getInstance().EventMockExamH5Submit();
            } else {
                AnalyticsEventAgent.getInstance().EventMockExamSubmit();
            }
            setTapTitleView("试题提交中...", R.drawable.ic_mock_time);
            DialogUtils.showLoadingDialog(this, "试题提交中...");
        });
    }

    @Override
    public void drawUIPaperSubmitCompleted() {
        runOnUiThread(this::closeDialog);
    }

    @Override
    public String getNativeCachePath() {
        // Directory where the presenter stores the exam's recordings.
        return NativeConfigs.getMockExamRecordPath(this);
    }

    @Override
    public void drawUIPaperSubmitFailed(CountDownLatchWithTag latch, String message, boolean showBtn) {
        // When the caller passes no latch, a one-count latch is created here, and it is only
        // awaited here.
        boolean isInner = false;
        if (latch == null) {
            latch = CountDownLatchWithTag.instance(1);
            isInner = true;
        }

        final CountDownLatchWithTag tempLatch = latch;
        final boolean innerLatch = isInner;
        // Exit counts the latch down and finishes the activity. Retry closes the loading dialog,
        // counts down, restarts the exam through the presenter, and switches later failures to the
        // second title.
        Runnable dialogRunnable = () -> XSDialogHelper.createErrorDialog(TestPaperV1Activity.this)
                .setCancelable(false)
                .setNegativeButtonText(R.string.txt_mock_exam_exit)
                .setNegativeButtonClickListener((dialog, which) -> {
                    dialog.dismiss();
                    AnalyticsEventAgent.getInstance().EventMockExamExit();
                    tempLatch.countDown();
                    finish();
                })
                .setPositiveButtonText(R.string.txt_mock_exam_repeat)
                .setPositiveButtonClickListener((dialog, which) -> {
                    dialog.dismiss();
                    AnalyticsEventAgent.getInstance().EventMockExamReContinue();
                    closeDialog();
                    tempLatch.countDown();
                    mTpCorePresenter.reStartExam();
                    isFirst = false;
                })
                .setMsgTitle(isFirst ? "网络不稳定，请切换网络再试" : "网络不稳定，请稍后再试")
                .create().show();
        // On the main thread the dialog is shown directly and nothing waits, because blocking here
        // would stop the dialog from ever being answered.
        if (Looper.myLooper() == Looper.getMainLooper()) {
            dialogRunnable.run();
        } else {
            runOnUiThread(dialogRunnable);
            // A latch supplied by the caller is not awaited here; only the one created above
            // blocks this worker thread.
            if (innerLatch) {
                try {
                    // Returns once either button counts the latch down.
                    tempLatch.await();
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }
            }
        }

    }

    /**
     * 试卷完成后弹出框
     */
    private void testPaperCompleteDialog() {
        // The only button finishes the activity and posts two numbered MessageEvents; 50102 is
        // posted in both branches. The H5 branch also removes AnswerHomeActivity, and the other
        // branch opens the exam records page. The description text matches the branch that will be
        // taken.
        XSDialogHelper.createWaitDialog(TestPaperV1Activity.this)
                .setCancelable(false)
                .setPositiveButtonText(R.string.txt_mock_exam_confirm)
                .setPositiveButtonClickListener((dialog, which) -> {
                    dialog.dismiss();
                    if (mIsH5) {
                        AnalyticsEventAgent.getInstance().EventMockExamH5Submit();
                        finish();
                        EventBusManager.getInstance().post(new EventBusManager.MessageEvent(50102));
                        EventBusManager.getInstance().post(new EventBusManager.MessageEvent(60000100));
                        //关闭答案页
                        ActivityManager.getInstance().removeTargetActivity(AnswerHomeActivity.class);
                    } else {
                        AnalyticsEventAgent.getInstance().EventMockExamSubmit();
                        finish();
                        EventBusManager.getInstance().post(new EventBusManager.MessageEvent(50102));
                        EventBusManager.getInstance().post(new EventBusManager.MessageEvent(50105));
                        //进入模拟考试记录页面
                        MockExamRecordsActivity.startActivity(TestPaperV1Activity.this, MockExamRecordsActivity.FLAG_RIGHT);
                    }
                })
                .setMsgTitle("提交成功，评分需要几分钟时间，")
                .setMsgDesc(mIsH5 ? "前往“已完成作业”查看结果" : "前往模考记录查看结果")
                .create().show();
    }

    @Override
    public void drawUICompletePaper() {
        // Sets the prompt and shows the completion dialog in the same UI-thread pass.
        runOnUiThread(() -> {
            setTapTitleView("完成试卷", R.drawable.ic_mock_time);
            testPaperCompleteDialog();
        });
    }

    @Override
    public HashMap<String, String> getAnswerOfQuestion(int start, int end) {
        // Reads the inclusive range from start to end out of the current adapter items, so both
        // must be valid positions in the paper now on screen.
        List<TPAnswersEntity> entity = new ArrayList<>();
        List<Object> list = mAdapter.getAllData();
        for (int i = start; i <= end; i++) {
            Object object = list.get(i);
            if (object instanceof SSTypeEmptyEntity) {
                // An empty row stands in for its tagged item, and that tag is what gets formatted.
                object = ((SSTypeEmptyEntity) object).tag;
            }
            TPAnswersEntity answersEntity = formatAnswerEntity(object);
            // formatAnswerEntity always returns a new object, so each position in the range adds
            // one entry. Rows that are not questions add one with whatever values a new
            // TPAnswersEntity starts with.
            if (answersEntity != null) {
                entity.add(answersEntity);
            }
        }
        HashMap<String, String> map = new HashMap<>();
        int size = entity.size();
        // Keys are indexed by collected entry, not by adapter position. For example, two entries
        // give answers[0][result], answers[0][problem_id], answers[1][result] and
        // answers[1][problem_id].
        for (int i = 0; i < size; i++) {
            TPAnswersEntity ee = entity.get(i);
            map.put("answers[" + i + "][result]", ee.result);
            map.put("answers[" + i + "][problem_id]", ee.problemId);
        }
        return map;
    }

    private TPAnswersEntity formatAnswerEntity(Object object) {
        // For a choice question, the first selected item's answer is used, and the result stays at
        // its initial value if nothing is selected. For a fill-in question, its numeric id is
        // turned into text along with the typed answer. For a paragraph question, the result is
        // empty.
        TPAnswersEntity entity = new TPAnswersEntity();
        if (object instanceof SSTypeQuestionSelectEntity) {
            ChoiceEntity ce = ((SSTypeQuestionSelectEntity) object).mChoiceEntities;
            String id = ce.id;
            List<ChoiceItemEntity> items = ce.choiceItems;
            entity.problemId = id;
            int size = items.size();
            for (int j = 0; j < size; j++) {
                ChoiceItemEntity ie = items.get(j);
                if (ie.isSelect) {
                    entity.result = ie.answer;
                    break;
                }
            }
        } else if (object instanceof SSTypeQuestionEditEntity) {
            SSTypeQuestionEditEntity ee = (SSTypeQuestionEditEntity) object;
            entity.problemId = String.valueOf(ee.id);
            entity.result = ee.answer;
        } else if (object instanceof SSTypeQuestionParagraphEntity) {
            entity.problemId = ((SSTypeQuestionParagraphEntity) object).problemId;
            entity.result = "";
        }

        return entity;
    }

    @Override
    public void disableEdit(int start, int end) {
        // Only fill-in rows are locked. The range is inclusive and indexed into the current
        // adapter data, just as in getAnswerOfQuestion.
        List<Object> list = mAdapter.getAllData();
        boolean needNotify = false;
        for (int i = start; i <= end; i++) {
            Object object = list.get(i);
            if (object instanceof SSTypeQuestionEditEntity) {
                ((SSTypeQuestionEditEntity) object).enable = false;
                needNotify = true;
            }
        }
        if (needNotify) {
            // The second argument of notifyItemRangeChanged is an item count, so the inclusive
            // range from start to end is given as a count.
            mAdapter.notifyItemRangeChanged(start, end - start + 1);
        }
    }

    @Override
    public void drawUICurrentReading(int preWC, int currentWC) {
        Log.e(TAG, "drawUICurrentReading() called with"
                + ": preIndex = [" + preWC + "], currentIndex = ["
                + currentWC + "]");
    }

    @Override
    public void drawUINoUserInfo(CountDownLatchWithTag latch, String message) {
        runOnUiThread(() -> {
            XSDialogHelper.createWaitDialog(TestPaperV1Activity.this)
                    .setMsgTitle(message)
                    .setPositiveButtonText(R.string.txt_mock_exam_confirm)
                    .setPositiveButtonClickListener((dialog, which) -> {
                        dialog.dismiss();
                        mTpCorePresenter.ensureUserInfoExist(latch);
                    })
                    .create().show();
        });
    }

    @Override
    public void drawUIGettingPrepareInfo() {
        // Paired with drawUIGettingPrepareOver, which closes this loading dialog.
        runOnUiThread(() -> {
            DialogUtils.showLoadingDialog(this, "正在获取准备信息");
        });
    }

    @Override
    public void drawUIGettingPrepareOver() {
        runOnUiThread(this::closeDialog);
    }

    public void closeDialog() {
        // The loading dialog is closed only when canOptionUI() allows it. Both the submit and the
        // prepare-info paths, and the retry button, close through here.
        if (canOptionUI()) {
            DialogUtils.closeLoadingDialog();
        }
    }

    @Override
    protected boolean isStateColor() {
        return false;
    }
}
