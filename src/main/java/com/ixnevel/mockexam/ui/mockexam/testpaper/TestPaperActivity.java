/*
 * Runs a mock exam one question at a time. The question list is not passed in the Intent; it is
 * read from the static AnswerHomeActivity.mFinalTestPaperLists, so that list must be filled before
 * startActivity. Start position, total time, task id and result id travel as extras.
 * TPViewController renders the question at mCurrentPos. The button submits that question's answers
 * with the remaining time; on success the screen advances, or after the last question it finishes,
 * posts EventBus events and may open the records screen.
 */
package com.ixnevel.mockexam.ui.mockexam.testpaper;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.FrameLayout;

import com.example.ui.widget.toolbar.SToolBar;
import com.galnerex.mrouter.core.BuildConfigs;
import com.ixnevel.corelib.core.EventBusManager;
import com.ixnevel.corelib.core.base.BaseActivity;
import com.ixnevel.corelib.core.network.RetrofitRequestManager;
import com.ixnevel.corelib.core.network.observer.ObserverCallback;
import com.ixnevel.corelib.utils.DialogUtils;
import com.ixnevel.corelib.utils.ToastUtils;
import com.ixnevel.mockexam.R;
import com.ixnevel.mockexam.core.network.MoldTestRSManager;
import com.ixnevel.mockexam.entity.v0.testpager.PublishEntity;
import com.ixnevel.mockexam.entity.v0.testpager.TestPaperEntity;
import com.ixnevel.mockexam.ui.mockexam.AnswerHomeActivity;
import com.ixnevel.mockexam.ui.mockexam.records.MockExamRecordsActivity;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 旧版试卷的作答页：按题显示 AnswerHomeActivity 解析好的题目（TPViewController），
 * 每题提交一次作答，最后一题提交后进入考试记录
 */
public class TestPaperActivity extends BaseActivity {
    private static final String EXTRA_CURRENT_POS = "com.example.moldiest.ui.mocker.current_pos";
    private static final String EXTRA_PUBLISH_ENTITY = "com.example.moldiest.ui.mocker.publish.publish";
    private static final String EXTRA_TP_TOTAL_TIME = "com.example.moldiest.ui.mocker.tp_total_time";
    private static final String EXTRA_TP_START_TIME = "com.example.moldiest.ui.mocker.tp_start_time";
    private static final String EXTRA_TP_TASK_ID = "com.example.moldiest.ui.mocker.task_id";
    private static final String EXTRA_IS_H5 = "com.example.moldiest.ui.mocker.is_h5";
    private static final String EXTRA_RESULT_ID = "com.example.moldiest.ui.mocker.result_id";

    private TPViewController mViewController;
    private List<TestPaperEntity> mQuestions;
    private int mCurrentPos;
    private long mTotalTime;
    /**
     * Wall-clock time when this screen was created; remaining time is measured from here, not from
     * any earlier screen.
     */
    private long mStartMillis;
    private String mTaskId;
    private String mResultId;
    private boolean mIsH5;

    public static void startActivity(Activity activity, PublishEntity publish, int currentPos, long totalTime,
                                     String tpResultTime, String taskId, boolean isH5, String taskResultId) {
        Intent intent = new Intent(activity, TestPaperActivity.class);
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
        setContentView(R.layout.activity_test_pager);
        mQuestions = AnswerHomeActivity.mFinalTestPaperLists;
        mCurrentPos = getIntent().getIntExtra(EXTRA_CURRENT_POS, 0);
        mTotalTime = getIntent().getLongExtra(EXTRA_TP_TOTAL_TIME, 0);
        mTaskId = getIntent().getStringExtra(EXTRA_TP_TASK_ID);
        mResultId = getIntent().getStringExtra(EXTRA_RESULT_ID);
        mIsH5 = getIntent().getBooleanExtra(EXTRA_IS_H5, false);
        mStartMillis = System.currentTimeMillis();
        // Without a list or a task id nothing can be submitted, so the user is told to restart and
        // the screen closes before any view is set up.
        if (mQuestions == null || mQuestions.isEmpty() || TextUtils.isEmpty(mTaskId)) {
            ToastUtils.showCenterToast(R.string.txt_mock_exam_error_restart);
            finish();
            return;
        }
        SToolBar toolBar = (SToolBar) fIb(R.id.id_mock_exam_test_tool_bar);
        toolBar.setCenterTxt(R.string.txt_mock_exam_running);
        toolBar.setLeftClickListener(v -> finish());
        mViewController = new TPViewController(this, (FrameLayout) fIb(R.id.id_test_paper_content), mQuestions);
        fIb(R.id.next_click).setOnClickListener(v -> submitCurrent());
        showCurrent();
    }

    private void showCurrent() {
        // Redraws the content frame for the current index and relabels the button: the last
        // question shows submit, and any other question shows next.
        mViewController.createBaseViewForType(mCurrentPos);
        ((Button) fIb(R.id.next_click)).setText(isLast() ? "提交试卷" : "下一题");
    }

    private boolean isLast() {
        // With three questions, positions 0 and 1 are not last and position 2 is; a single
        // question is last at position 0.
        return mCurrentPos >= mQuestions.size() - 1;
    }

    /**
     * 提交当前题的作答：剩余秒数、是否最后一题（1 / -1），以及填写过的答案
     */
    private void submitCurrent() {
        // Captured before the request, so the callback acts on the position that was submitted
        // even though mCurrentPos changes on success.
        final boolean last = isLast();
        // Seconds left: elapsed milliseconds are divided by 1000 with truncation and subtracted
        // from the total, with a floor of 0. For example, a total of 1800 after 65,400 ms gives
        // 1800 - 65 = 1735; once time runs out the value stays 0.
        long remaining = Math.max(0, mTotalTime - (System.currentTimeMillis() - mStartMillis) / 1000);
        Map<String, String> answers = new HashMap<>();
        // Only the current question and its sub-questions are collected; earlier questions were
        // sent with their own submissions.
        collectAnswers(mQuestions.get(mCurrentPos), answers);
        DialogUtils.showLoadingDialog(this, "试题提交中...");
        RetrofitRequestManager<String> manager = new RetrofitRequestManager<>(this);
        manager.setSourceObservable(MoldTestRSManager.getInstance().startTestTask(
                BuildConfigs.getInstance().getAccessToken(), mTaskId, String.valueOf(remaining),
                last ? "1" : "-1", "", "", "", mResultId, answers));
        manager.setObserverCallback(new ObserverCallback<String>() {
            @Override
            public void onSuccess(String entity) {
                DialogUtils.closeLoadingDialog();
                if (!last) {
                    mCurrentPos++;
                    showCurrent();
                    return;
                }
                // After the final submission the screen closes and event 50102 is always posted.
                // H5 launches then post 60000100 only, while native launches post 50105 and open
                // the records screen.
                finish();
                EventBusManager.getInstance().post(new EventBusManager.MessageEvent(50102));
                if (mIsH5) {
                    EventBusManager.getInstance().post(new EventBusManager.MessageEvent(60000100));
                } else {
                    EventBusManager.getInstance().post(new EventBusManager.MessageEvent(50105));
                    MockExamRecordsActivity.startActivity(TestPaperActivity.this, MockExamRecordsActivity.FLAG_RIGHT);
                }
            }

            @Override
            public void onFailure(String code, String message, boolean isNetWork) {
                // A failed submission only closes the loading dialog; the position does not
                // change, so tapping the button sends the same question again.
                DialogUtils.closeLoadingDialog();
            }
        });
        manager.subscribe();
    }

    /**
     * 题目及其小题中填写过的答案，按表单数组命名：answers[0][problem_id]、answers[0][result] ...
     */
    private static void collectAnswers(TestPaperEntity entity, Map<String, String> answers) {
        if (entity == null) {
            return;
        }
        // An entity missing either its answer or its id adds no keys, so the indexes stay
        // consecutive.
        if (!TextUtils.isEmpty(entity.answer) && !TextUtils.isEmpty(entity.id)) {
            // Each recorded answer adds two keys, so half the map size is the next free index. For
            // example, with one answer already stored the map holds 2 keys, and the next pair uses
            // index 1.
            int i = answers.size() / 2;
            answers.put("answers[" + i + "][problem_id]", entity.id);
            answers.put("answers[" + i + "][result]", entity.answer);
        }
        // Children are visited depth-first after their parent, so a parent's answer takes a lower
        // index than its sub-answers.
        if (entity.child != null) {
            for (TestPaperEntity child : entity.child) {
                collectAnswers(child, answers);
            }
        }
    }

    @Override
    protected View initSkinView() {
        return null;
    }

    @Override
    protected boolean isStateColor() {
        return false;
    }
}
