/*
 * Runs a timed mock exam over pages held in static lists of AnswerHomeActivity. For the current
 * paper it gives the view the converted page items, then walks each item on a background thread
 * through wait, listening and answer phases, blocking while audio plays. An answer phase either
 * submits the view's answers at once or first records speech through the engine manager; the
 * engine's end and result callbacks release a shared latch and fill the request, record and
 * connect ids that the submit call sends. Navigation methods dispose the running walk, clear those
 * ids and restart on a paper index, while a one-second interval counts down the remaining time
 * that is sent as completion time. deAttach nulls the view, which makes later UI notices skip, and
 * stops playback, the walk, the timer and recording.
 */
package com.ixnevel.mockexam.ui.mockexam.testpaperv1.presenter;

import android.text.TextUtils;
import android.util.Log;

import com.ixnevel.corelib.core.AudioStateCallback;
import com.ixnevel.corelib.core.EventBusManager;
import com.ixnevel.corelib.core.analytics.AnalyticsEventAgent;
import com.ixnevel.corelib.entity.BaseEntity;
import com.ixnevel.corelib.entity.UserInfoSettingEntity;
import com.ixnevel.corelib.utils.FileUtil;
import com.ixnevel.corelib.utils.LogUtils;
import com.ixnevel.mockexam.core.IJKAudioRecorder;
import com.ixnevel.mockexam.core.TPEngineManager;
import com.ixnevel.mockexam.core.network.MoldTestRSManager;
import com.ixnevel.mockexam.core.pager.PagerVersionHelper;
import com.ixnevel.mockexam.entity.v0.testpager.PublishEntity;
import com.ixnevel.mockexam.entity.v1.TestPaperV1Entity;
import com.ixnevel.mockexam.impl.IEngineEndCallback;
import com.ixnevel.mockexam.impl.IEngineResultCallback;
import com.ixnevel.mockexam.ui.mockexam.AnswerHomeActivity;
import com.ixnevel.mockexam.ui.mockexam.testpaperv1.ITPUIOptionView;
import com.ixnevel.mockexam.utils.CountDownLatchWithTag;
import com.ixnevel.mockexam.utils.SSoundUtils;
import com.galnerex.mrouter.core.BuildConfigs;
import com.galnerex.mrouter.core.NativeConfigs;
import com.galnerex.mrouter.core.UserInfoConfigs;

import io.reactivex.Observable;
import io.reactivex.ObservableSource;
import io.reactivex.Observer;
import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.disposables.Disposable;
import io.reactivex.functions.Consumer;
import io.reactivex.functions.Function;
import io.reactivex.schedulers.Schedulers;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import org.json.JSONObject;

/**
 * Registers itself as both engine callbacks in the constructor, so the end and result notices
 * reach the same instance whose latch and ids the answer phase waits on.
 */
public class TPCorePresenter implements IEngineEndCallback, IEngineResultCallback {
    public static final String TAG = "TPCorePresenter";
    /**
     * Outer index is the paper, inner list is that paper's items in display order; it is the same
     * list object as the activity's static field, not a copy.
     */
    private List<List<TestPaperV1Entity.DataBean.PaperPageListBean>> mPaperPageList;
    private final TestPaperV1Entity.DataBean.PaperDetailDataBean mPaperDetailData;
    /**
     * Index into mPaperPageList; nextPaper and prePaper can move it outside 0..mPaperSize-1, and
     * only startExam checks the range before use.
     */
    private int mCurrentPaper = 0;
    /**
     * Fixed when the presenter is built, whereas getPaperSize reads the list size again on each
     * call.
     */
    private final int mPaperSize;
    private ITPUIOptionView mUiOption;
    /**
     * Holds the running item walk; its disposed state is the stop signal that the play loops
     * check, so each restart swaps in a fresh instance because a disposed CompositeDisposable also
     * disposes anything added to it later.
     */
    private CompositeDisposable mCompositeDisposable;
    /**
     * Kept apart from mCompositeDisposable so paper navigation does not stop the countdown; only
     * deAttach disposes it.
     */
    private Disposable mTimerDisposable;
    /**
     * Remaining seconds, decremented on the timer thread and read as the completion time of each
     * submit.
     */
    private long mCurrentTime;
    private final String mResultId;
    private final String mTaskId;
    /**
     * The answer phase waits on this latch after it stops recording; onEnd with a nonzero code or
     * onResult releases it, and notifyAnswerTime replaces it before each recording.
     */
    private CountDownLatchWithTag mCountDownLatch;
    /**
     * These three ids come from the last evaluation result; notifyAnswerTime treats any empty one
     * as no usable result and will not submit.
     */
    private String mCurrentRequestId = "";
    private String mCurrentConnectId = "";
    private String mCurrentRecordId = "";
    private final TPEngineManager mTpEngineManager;
    /**
     * The player used for the last playback, kept so pausePlayer can stop it on navigation or
     * deAttach.
     */
    private IJKAudioRecorder ijkAudioRecorder;

    /**
     * The static page list must be set before construction because its size is read here, and a
     * null list would throw a NullPointerException. Construction does not start the exam; a caller
     * does that through startExam(int).
     */
    public TPCorePresenter(PublishEntity publishEntity, long currentTime, String resultId,
                           ITPUIOptionView view) {
        mUiOption = view;
        //1.得到试卷位置,试卷 ,试卷数量
        mPaperPageList = AnswerHomeActivity.sPaperPageList;
        mPaperDetailData = AnswerHomeActivity.sPaperDetailData;
        mPaperSize = mPaperPageList.size();

        //2.设置试卷时间
        mCompositeDisposable = new CompositeDisposable();
        mCurrentTime = currentTime;
        mResultId = resultId;
        mTaskId = publishEntity.taskId;
        //////////3.引擎初始化/////////////////
        mTpEngineManager = new TPEngineManager(BuildConfigs.getInstance().getApplication());
        // The engine is set up and both callbacks are registered before any answer phase can start
        // a recording.
        mTpEngineManager.initSingEnge();
        mTpEngineManager.setIEngineEndCallback(this);
        mTpEngineManager.setIEngineResultCallback(this);

        //3.启动计时器 单位是秒
        Disposable rx = Observable.interval(0, 1, TimeUnit.SECONDS)
                .subscribeOn(Schedulers.io())
                .subscribe(aLong -> {
                    mCurrentTime--;
                    Log.e("TAG_TP", "interval :" + mCurrentTime + "  " + aLong + " at n");
                    // The clamp keeps the stored value at zero once time runs out: each later tick
                    // goes from 0 to -1 and back to 0 inside the same callback.
                    if (mCurrentTime <= 0) {
                        mCurrentTime = 0;
                    }
                });
        mTimerDisposable = rx;

        // An initial latch exists so engine callbacks that arrive before the first recording have
        // a target.
        mCountDownLatch = CountDownLatchWithTag.instance(1);
    }


    /**
     * 绘制一张试卷的内容
     */
    private void drawViewOnPaper(int paper) {
        // Each item is converted by ssTypeFormat according to its title type. With no scheduler
        // the chain runs on the calling thread, and onError is empty, so a failed conversion draws
        // nothing.
        List<TestPaperV1Entity.DataBean.PaperPageListBean> displayList = mPaperPageList.get(paper);
        //转化显示数据
        final ArrayList lists = new ArrayList();
        // The flatMap to just and the always-true filter pass every item through unchanged and in
        // list order.
        Observable.fromIterable(displayList)
                .flatMap(Observable::just)
                .filter(bean -> true).map(bean -> PagerVersionHelper.ssTypeFormat(
                bean.getStitle_type(), bean))
                .subscribe(new Observer<Object>() {
                    @Override
                    public void onSubscribe(Disposable d) {

                    }

                    @Override
                    public void onNext(Object o) {
                        lists.add(o);
                    }

                    @Override
                    public void onError(Throwable e) {

                    }

                    @Override
                    public void onComplete() {
                        // Drawing waits for onComplete so the view gets the whole converted list
                        // in one call.
                        notifyUIDrawPaper(lists);
                    }
                });

    }

    private void notifyUIDrawPaper(ArrayList<Object> o) {
        if (isAttached()) {
            mUiOption.drawOnePaperOnView(o);
        }
    }

    /**
     * 下一试卷
     */
    public void nextPaper() {
        // The index moves before any check; when it passes the last paper, startExam only calls
        // notifyUINoMorePaperData and the index stays out of range.
        mCurrentPaper++;
        pausePlayer();
        // Disposing before the new walk starts makes the running walk's loops see a disposed
        // composite at their next check and stop.
        mCompositeDisposable.dispose();
        mCompositeDisposable = new CompositeDisposable();
        resetRequestId();
        startExam();
    }

    public void prePaper() {
        mCurrentPaper--;
        pausePlayer();
        mCompositeDisposable.dispose();
        mCompositeDisposable = new CompositeDisposable();
        resetRequestId();
        startExam();
    }


    /**
     * Sets the index and starts without disposing the current walk, unlike the other navigation
     * methods.
     */
    public void startExam(int currentPaper) {
        mCurrentPaper = currentPaper;
        startExam();
    }

    /**
     * Replays the current paper from its first item with cleared ids.
     */
    public void reStartExam() {
        mCompositeDisposable.dispose();
        mCompositeDisposable = new CompositeDisposable();
        resetRequestId();
        startExam();
    }

    /**
     * Each navigation path ends here: empty papers and out-of-range indexes stop before drawing,
     * so mPaperPageList.get is never called with a bad index from here.
     */
    private void startExam() {
        if (mPaperSize == 0) {
            notifyUINoPaperData();
            return;
        }
        if (mCurrentPaper < 0 || mCurrentPaper >= mPaperSize) {
            notifyUINoMorePaperData();
            return;
        }

        drawViewOnPaper(mCurrentPaper);
        doStartExamRx(mCurrentPaper);
    }

    /**
     * observeOn a new thread keeps the blocking waits of playback, recording and submitting off
     * the caller's thread. Because the source is synchronous and single-threaded, groupBy hands
     * each item to its group in source order, so the items still run one after another in list
     * order.
     */
    private void doStartExamRx(int paper) {
        Disposable subscribe = Observable.just(paper)
                .observeOn(Schedulers.newThread())
                .flatMap((Function<Integer, ObservableSource<TestPaperV1Entity.DataBean
                        .PaperPageListBean>>) integer -> Observable.fromIterable(
                        mPaperPageList.get(paper)))
                .groupBy(bean -> {
                    //按有无order_time分组
                    Log.e(TAG, "accept:apply ");
                    // The key is true for items whose order_time list is non-empty; these follow
                    // their own step order, the others follow a fixed precedence.
                    return isListNotEmpty(bean.getOrder_time());
                })
                .flatMap(booleanTPPageDataGroupedObservable -> {
                    // Runs the steps named in order_time exactly in the order the list gives, so
                    // one item can wait, play and then answer.
                    if (booleanTPPageDataGroupedObservable.getKey()) {
                        return booleanTPPageDataGroupedObservable.doOnNext(bean -> {
                            // After deAttach items are still emitted but skipped here, so no view
                            // call or playback happens.
                            if (!isAttached()) {
                                return;
                            }
                            notifyUICurrentIndex(bean);
                            List<String> orderTimes = bean.getOrder_time();
                            for (String order : orderTimes) {
                                Log.e(TAG, "accept: " + orderTimes);
                                //退出流程，后续不要执行
                                if (mCompositeDisposable.isDisposed()) {
                                    break;
                                }
                                //wait_time、play_time、answer_time
                                switch (order) {
                                    case "wait_time":
                                        double waitTime = formatDoubleSafe(bean.getWait_time());
                                        notifyUIWaitTime(waitTime);
                                        break;
                                    case "play_time":
                                        // An empty play count becomes 0 and plays nothing; a
                                        // non-numeric one throws, which reaches the error handler
                                        // and ends the walk.
                                        int playNumber = formatIntSafe(bean.getPlaynumber());
                                        String audioUrl = bean.getAudio_url();
                                        if (isQuestion(bean)) {
                                            notifyUIListenQuestion();
                                        } else {
                                            notifyUIListenTips();
                                        }
                                        // With 2 plays the count notice goes out for i = 0 and i =
                                        // 1; with a single play no notice is sent, since i = 0 is
                                        // not above zero and multiPlay is false.
                                        boolean multiPlay = playNumber > 1;
                                        int i = 0;
                                        // Each play blocks until the audio completes or fails, and
                                        // disposal is checked before every repeat.
                                        while (i < playNumber && !mCompositeDisposable.isDisposed()) {
                                            if (isMoreThanZero(i) || multiPlay) {
                                                notifyUINumPlayAudio(i);
                                            }
                                            doPlayAudioWithUrl(audioUrl);
                                            i++;
                                        }
                                        break;
                                    case "answer_time":
                                        // Only an is_audio value of 1 makes the answer phase
                                        // record speech; any other value submits straight away.
                                        double answerTime = formatDoubleSafe(bean.getAnswer_time());
                                        notifyAnswerTime(isAudio(bean.getIs_audio()), answerTime,
                                                bean);
                                        break;
                                }
                            }
                        });
                    } else {
                        // Items without order_time get exactly one action by precedence: playtime
                        // above zero plays audio, else a wait time waits, else an answer time
                        // answers, else a play count plays. For example, playtime "0", wait_time
                        // "" and answer_time "30" lead to a 30-second answer phase.
                        return booleanTPPageDataGroupedObservable.doOnNext(bean -> {
                            if (!isAttached()) {
                                return;
                            }
                            notifyUICurrentIndex(bean);
                            double playTime = formatDoubleSafe(bean.getPlaytime());
                            if (isMoreThanZero(playTime)) {
                                int playNumber = formatIntSafe(bean.getPlaynumber());
                                String audioUrl = bean.getAudio_url();
                                boolean multiPlay = playNumber > 1;
                                for (int i = 0;
                                     i < playNumber && !mCompositeDisposable.isDisposed(); i++) {
                                    // In this branch the listening notice is sent again before
                                    // every repeat, not once before the loop.
                                    if (isQuestion(bean)) {
                                        notifyUIListenQuestion();
                                    } else {
                                        notifyUIListenTips();
                                    }
                                    if (isMoreThanZero(i) || multiPlay) {
                                        notifyUINumPlayAudio(i);
                                    }
                                    doPlayAudioWithUrl(audioUrl);
                                }
                            } else {
                                double waitTime = formatDoubleSafe(bean.getWait_time());
                                if (isMoreThanZero(waitTime)) {
                                    notifyUIWaitTime(waitTime);
                                } else {
                                    double answerTime =
                                            formatDoubleSafe(bean.getAnswer_time());
                                    if (isMoreThanZero(answerTime)) {
                                        notifyAnswerTime(isAudio(bean.getIs_audio()),
                                                answerTime, bean);
                                    } else {
                                        int playNumber = formatIntSafe(bean.getPlaynumber());
                                        String audioUrl = bean.getAudio_url();
                                        if (isMoreThanZero(playNumber)) {
                                            for (int i = 0; i < playNumber &&
                                                    !mCompositeDisposable.isDisposed(); i++) {
                                                if (isQuestion(bean)) {
                                                    notifyUIListenQuestion();
                                                } else {
                                                    notifyUIListenTips();
                                                }
                                                // Here only repeats after the first get a count
                                                // notice, even for several plays: 3 plays send
                                                // notices for i = 1 and i = 2.
                                                if (isMoreThanZero(i)) {
                                                    notifyUINumPlayAudio(i);
                                                }
                                                doPlayAudioWithUrl(audioUrl);
                                            }
                                        }
                                    }
                                }
                            }
                        });
                    }
                })
                .subscribe(bean -> {
                }, throwable -> {
                    // Errors are only logged: the walk ends and the view is not told.
                    Log.e(TAG, "accept: Throwable");
                }, () -> {
                });

        // Adding the walk to the composite lets navigation and deAttach stop it.
        mCompositeDisposable.add(subscribe);
    }

    /**
     * getFilterDisplayList reads mCurrentPaper at call time, and items are matched by equals;
     * previous is i - 1 clamped to zero, so index 0 draws (0, 0) and index 3 draws (2, 3).
     */
    private void notifyUICurrentIndex(TestPaperV1Entity.DataBean.PaperPageListBean bean) {
        List<TestPaperV1Entity.DataBean.PaperPageListBean> filterDisplayList =
                getFilterDisplayList();
        int i = filterDisplayList.indexOf(bean);
        if (i == -1) {
            return;
        }
        if (!isAttached()) {
            return;
        }
        int previous = i;
        if (i == 0) {
            previous = 0;
        } else {
            previous = i - 1;
        }
        mUiOption.drawUICurrentReading(previous, i);
    }

    /**
     * 当前题目是否是问题
     *
     * @param bean bean
     * @return true为问题
     */
    private boolean isCurrentQuestion(TestPaperV1Entity.DataBean.PaperPageListBean bean) {
        // Only title type "3" counts here, whereas isQuestion also accepts "7".
        return TextUtils.equals(bean.getStitle_type(), "3");
    }


    /**
     * Blocks the walk thread until the submit succeeds and counts down the local latch. On failure
     * that latch goes to the view through drawUIPaperSubmitFailed, so whether the walk resumes
     * depends on the view.
     */
    private void doSubmitQuestionsWithPaper(TestPaperV1Entity.DataBean.PaperPageListBean bean) {
        if (!isAttached()) {
            return;
        }
        //1.是否有更多转式题
        int hasMore = hasMoreQuestion(bean);
        //2.当前题目在列表中的位置
        List<TestPaperV1Entity.DataBean.PaperPageListBean> displayList = getFilterDisplayList();
        int indexOf = displayList.indexOf(bean);
        if (indexOf == -1) {
            return;
        }

        //下一个问题的位置
        int endIndex = getNextQuestionIndex(bean);
        //如果是问题那么就按问题提交
        if (isCurrentQuestion(bean)) {
            int tIndex = indexOf;
            if (indexOf >= displayList.size()) {
                tIndex = indexOf - 1;
            }
            endIndex = indexOf;
            indexOf = tIndex;
        }
        //3.获取提交答案
        HashMap map = mUiOption.getAnswerOfQuestion(indexOf, endIndex);
        mUiOption.drawUIPaperSubmitting();
        // The remaining seconds at the moment of submitting are sent as the completion time.
        final String completionTime = String.valueOf(mCurrentTime);
        // "1" is sent only on the last paper with no answer phase left after this item; otherwise
        // "-1" is sent.
        String isFinished = isLastPaper(bean) ? "1" : "-1";
        String requestId = mCurrentRequestId;
        String recordId = mCurrentRecordId;
        String connectionId = mCurrentConnectId;
        Log.e(TAG, "doSubmitQuestionsWithPaper: " + "requestId " + requestId + "  recordId "
                + recordId + "  connectionId  " + connectionId + " TaskId" + mTaskId + " " +
                map.toString());
        Observable<BaseEntity<String>> baseEntityObservable = MoldTestRSManager.getInstance()
                .startTestTask(BuildConfigs.getInstance().getAccessToken(), mTaskId,
                        completionTime, isFinished,
                        requestId, recordId, connectionId, mResultId, map);
        // This latch is local to one submit so concurrent recording latches are not touched.
        CountDownLatchWithTag tag = new CountDownLatchWithTag(1);
        final int questionIndex1 = indexOf;
        final int questionIndex2 = endIndex;
        final int moreQuestion = hasMore;
        baseEntityObservable
                .subscribe(new Consumer<BaseEntity<String>>() {
                               @Override
                               public void accept(BaseEntity<String> stringBaseEntity) throws
                                       Exception {
                                   if (!isAttached()) {
                                       return;
                                   }

                                   // hasMoreQuestion returns 0 when no later item on this paper
                                   // has an answer phase, and a successful submit then moves to
                                   // the next paper.
                                   boolean isNext = moreQuestion == -1
                                           || moreQuestion == 0;

                                   // Disables editing over the same range whose answers were just
                                   // sent.
                                   mUiOption.disableEdit(questionIndex1, questionIndex2);

                                   if (!isLastPaper(bean)) {

                                       if (isNext) {
                                           // nextPaper disposes the composite that holds this walk
                                           // and starts a new walk on another thread; this thread
                                           // then returns through the await below.
                                           nextPaper();
                                       }
                                       mUiOption.drawUIPaperSubmitCompleted();

                                   } else {

                                       mUiOption.drawUIPaperSubmitCompleted();
                                       mUiOption.drawUICompletePaper();
                                   }
                                   // Clearing after success stops a later submit from resending
                                   // this result's ids.
                                   resetRequestId();
                                   tag.countDown();
                               }
                           },
                        throwable -> {
                            Log.e(TAG, "doSubmitQuestionsWithPaper: " + throwable.getMessage());
                            if (isAttached()) {
                                mUiOption.drawUIPaperSubmitCompleted();
                                mUiOption.drawUIPaperSubmitFailed(tag, throwable.getMessage(),
                                        true);
                            }
                        });
        try {
            // InterruptedException is only printed, so an interrupt lets the walk carry on without
            // a confirmed submit.
            tag.await();
        } catch (InterruptedException e) {
            e.printStackTrace();
        }
        Log.e(TAG, "doSubmitQuestionsWithPaper: over");

    }

    /**
     * With 3 papers, true only when mCurrentPaper is 2 and no later item on it has an answer
     * phase.
     */
    private boolean isLastPaper(TestPaperV1Entity.DataBean.PaperPageListBean bean) {
        return mCurrentPaper == (mPaperSize - 1) && hasMoreQuestion(bean) == 0;
    }

    private void resetRequestId() {
        mCurrentRequestId = "";
        mCurrentRecordId = "";
        mCurrentConnectId = "";
    }

    private void playStartAudio() {
        playAudio("startrecord.mp3");
    }

    private void playStopAudio() {
        playAudio("stoprecord.mp3");
    }

    /**
     * When the view is detached the cache path is empty and the bare file name is passed on;
     * playback blocks like every other call to doPlayAudioWithUrl.
     */
    private void playAudio(String fileName) {
        String cachePath = getNativeCachePath();
        String startRecord = cachePath + fileName;
        if (!TextUtils.isEmpty(startRecord)) {
            doPlayAudioWithUrl(startRecord);
        }
    }

    private String getNativeCachePath() {
        String cachePath = "";
        if (isAttached()) {
            cachePath = mUiOption.getNativeCachePath();
        }
        return cachePath;
    }

    private void playDingAudio() {
        playAudio("ding.mp3");
    }

    /**
     * 当前题目是否是问题
     *
     * @param bean bean
     * @return true为问题
     */
    private boolean isQuestion(TestPaperV1Entity.DataBean.PaperPageListBean bean) {
        // Title types "7" and "3" pick the question listening notice; every other type gets the
        // tips notice.
        return TextUtils.equals(bean.getStitle_type(), "7") || TextUtils.equals(bean.getStitle_type(), "3");
    }

    /**
     * Performs no filtering: it returns the current paper's list, and List.get throws
     * IndexOutOfBoundsException when mCurrentPaper is outside the list.
     */
    private List<TestPaperV1Entity.DataBean.PaperPageListBean> getFilterDisplayList() {
        return mPaperPageList.get(mCurrentPaper);
    }


    /**
     * 获取下个问题的位置，没有下个问题时返回最后一个位置
     *
     * @param bean bean
     * @return 下个问题的位置
     */
    private int getNextQuestionIndex(TestPaperV1Entity.DataBean.PaperPageListBean bean) {
        // Scans the items after bean and returns the first one that names answer_time in
        // order_time or, when it has no order_time, has an answer time above zero. With 6 items,
        // bean at 1 and item 4 matching, it returns 4; if nothing matches, it returns 5. A bean
        // not in the list has index -1, so the scan starts at 0.
        int curIndex = -1;
        List<TestPaperV1Entity.DataBean.PaperPageListBean> filterDisplayList =
                getFilterDisplayList();
        int i = filterDisplayList.indexOf(bean);
        int startIndex = i + 1;
        int size = filterDisplayList.size();
        if (startIndex < size) {
            for (i = startIndex; i < size; i++) {
                TestPaperV1Entity.DataBean.PaperPageListBean pageListBean = filterDisplayList.get(i);
                List<String> orderTime = pageListBean.getOrder_time();
                if (isListNotEmpty(orderTime)) {
                    for (String order : orderTime) {
                        if (TextUtils.equals(order, "answer_time")) {
                            curIndex = i;
                            // curIndex was just set to i, so this returns i.
                            return curIndex == -1 ? size - 1 : curIndex;
                        }
                    }
                } else {
                    double answerTime = formatDoubleSafe(pageListBean.getAnswer_time());
                    if (isMoreThanZero(answerTime)) {
                        curIndex = i;
                        return curIndex == -1 ? size - 1 : curIndex;
                    }
                }
            }
        }
        return curIndex == -1 ? size - 1 : curIndex;
    }

    /**
     * 是否有更多转式题
     *
     * @param bean bean
     * @return 1 表示还有问题，0 表示没有
     */
    private int hasMoreQuestion(TestPaperV1Entity.DataBean.PaperPageListBean bean) {
        // Uses the same test as getNextQuestionIndex but returns only 1 when a later answer item
        // exists or 0 when none does; items that list order_time without answer_time are not
        // checked for an answer-time value.
        int result = 0;
        List<TestPaperV1Entity.DataBean.PaperPageListBean> filterDisplayList =
                getFilterDisplayList();
        int i = filterDisplayList.indexOf(bean);
        int startIndex = i + 1;
        int size = filterDisplayList.size();
        if (startIndex < size) {
            for (i = startIndex; i < size; i++) {
                TestPaperV1Entity.DataBean.PaperPageListBean pageListBean = filterDisplayList.get(i);
                List<String> orderTime = pageListBean.getOrder_time();
                if (isListNotEmpty(orderTime)) {
                    for (String order : orderTime) {
                        if (TextUtils.equals(order, "answer_time")) {
                            result = 1;
                            return result;
                        }
                    }
                } else {
                    double answerTime = formatDoubleSafe(pageListBean.getAnswer_time());
                    if (isMoreThanZero(answerTime)) {
                        result = 1;
                        return result;
                    }
                }
            }
        }
        return result;
    }

    /**
     * For a recorded answer it plays the start cue, clears the ids, makes a fresh latch and starts
     * recording. Next it shows the answer phase, stops recording, plays the stop cue and waits for
     * the engine. It submits only when the result code is 0 and all three ids are present.
     */
    private void notifyAnswerTime(boolean isAudio, double answerTime,
                                  TestPaperV1Entity.DataBean.PaperPageListBean bean) {
        if (isAttached()) {

            if (isAudio) {
                //开启录音：如果开始录音失败，那么不用后续提交了
                playStartAudio();
                resetRequestId();
                // The new latch is made before the recording starts, so the callbacks of this
                // recording release this latch and not one from an earlier answer.
                mCountDownLatch = CountDownLatchWithTag.instance(1);
                if (!doStartRecordAudio(bean)) {
                    // A known student id means the start failed for another reason, so a retry
                    // cannot help; without one, user info is fetched (blocking) and the start is
                    // tried once more, and the result of that retry is ignored.
                    if (!TextUtils.isEmpty(UserInfoConfigs.getInstance().getStudentId())) {
                        //已获取学生id，但是未启动成功，不用继续了
                        AnalyticsEventAgent.getInstance().EventLabelUnKnow();
                        mUiOption.drawUIPaperSubmitFailed(null, "未获取评测到结果", false);
                        return;
                    }
                    //1.获取用户信息，2.重启录音
                    ensureUserInfoExist(null);
                    doStartRecordAudio(bean);
                }
            }

            if (!isAttached()) {
                cancelRecordEngineManager();
                return;
            }
            // Math.ceil rounds a fractional answer time up, so 29.2 is shown as 30.0.
            mUiOption.drawUIAnswerTime(isAudio, Math.ceil(answerTime));

            if (isAudio) {
                //结束录音
                doStopRecordAudio();
                playStopAudio();
                try {
                    // Waits at most 11 seconds for onResult or onEnd; after a timeout the code
                    // already on the latch decides the outcome.
                    mCountDownLatch.await(11, TimeUnit.SECONDS);
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }

                if (mCountDownLatch.code == 0) {
                    // optString yields an empty string for a missing key, so a result without any
                    // one id is treated as a failed evaluation.
                    if (TextUtils.isEmpty(mCurrentRequestId) || TextUtils.isEmpty(mCurrentRecordId)
                            || TextUtils.isEmpty(mCurrentConnectId)) {
                        cancelRecordEngineManager();
                        if (isAttached()) {
                            mUiOption.drawUIPaperSubmitFailed(null, "未获取评测到结果", false);
                        }
                        return;
                    }
                    doSubmitQuestionsWithPaper(bean);

                } else {
                    cancelRecordEngineManager();
                    if (isAttached()) {
                        mUiOption.drawUIPaperSubmitFailed(null, "未获取评测到结果", false);
                    }
                }
            } else {
                // Non-recorded answers get a ding and are submitted at once.
                playDingAudio();
                doSubmitQuestionsWithPaper(bean);
            }
        }
    }

    /**
     * With a null latch it makes its own and blocks until a student id is stored; with a given
     * latch it returns at once and the caller owns the wait. On every failure the latch goes to
     * the view through drawUINoUserInfo, so release then depends on the view.
     */
    public void ensureUserInfoExist(final CountDownLatchWithTag latchWithTag) {
        Map<String, String> map = new HashMap<>();
        map.put("access-token", BuildConfigs.getInstance().getAccessToken());
        boolean isNewTag = latchWithTag == null;
        final CountDownLatchWithTag finalInstance = isNewTag ? CountDownLatchWithTag.instance(1)
                : latchWithTag;
        mUiOption.drawUIGettingPrepareInfo();
        MoldTestRSManager.getInstance().requestUserInfo(map)
                .subscribe(new Observer<BaseEntity<UserInfoSettingEntity>>() {
                    @Override
                    public void onSubscribe(Disposable d) {

                    }

                    @Override
                    public void onNext(
                            BaseEntity<UserInfoSettingEntity> userInfoSettingEntityBaseEntity) {
                        if (!isAttached()) {
                            return;
                        }
                        mUiOption.drawUIGettingPrepareOver();
                        UserInfoSettingEntity userInfo = userInfoSettingEntityBaseEntity.data;
                        if (userInfo != null) {
                            String studentId = userInfo.studentId;
                            if (!TextUtils.isEmpty(studentId)) {
                                UserInfoConfigs.getInstance().setStudentId(studentId);
                                // The tag is set before countDown so a waiter that wakes can read
                                // the new student id.
                                finalInstance.tag = studentId;
                                finalInstance.countDown();
                            } else {
                                mUiOption.drawUINoUserInfo(finalInstance, "获取准备信息失败");
                            }
                        } else {
                            mUiOption.drawUINoUserInfo(finalInstance, "获取准备信息失败");
                        }
                    }

                    @Override
                    public void onError(Throwable e) {
                        if (!isAttached()) {
                            return;
                        }
                        mUiOption.drawUIGettingPrepareOver();
                        mUiOption.drawUINoUserInfo(finalInstance, "获取准备信息失败");
                    }

                    @Override
                    public void onComplete() {

                    }
                });
        if (isNewTag) {
            try {
                finalInstance.await();
            } catch (InterruptedException e) {
                e.printStackTrace();
            }
        }
    }


    private void doStopRecordAudio() {
        mTpEngineManager.stopRecord();
    }

    /**
     * Searches from bean's own position forward for the first type "3" item and builds the
     * recording parameters from the task id, the paper id and that item. It returns false when no
     * such item exists or no student id is stored. bean must be in the current list, since an
     * index of -1 would make get(-1) throw.
     */
    private boolean doStartRecordAudio(TestPaperV1Entity.DataBean.PaperPageListBean bean) {
        List<TestPaperV1Entity.DataBean.PaperPageListBean> filterDisplayList =
                getFilterDisplayList();
        int i = filterDisplayList.indexOf(bean);
        int size = filterDisplayList.size();
        TestPaperV1Entity.DataBean.PaperPageListBean pageListBean;
        pageListBean = null;
        for (; i < size; i++) {
            pageListBean = filterDisplayList.get(i);
            if (TextUtils.equals(pageListBean.getStitle_type(), "3")) {
                break;
            }
            pageListBean = null;
        }
        if (pageListBean == null) {
            return false;
        }

        //设置录音参数
        Log.e(TAG, "doSubmitQuestionsWithPaper: " + "doStartRecordAudio:" + "problemId: ===" +
                pageListBean.getId());
        JSONObject jsonObject = SSoundUtils.galneRexRequestParams1(mTaskId, mPaperDetailData.getId(),
                pageListBean);

        if (TextUtils.isEmpty(UserInfoConfigs.getInstance().getStudentId())) {
            return false;
        }
        //开始录音
        mTpEngineManager.startRecordForConfig(jsonObject);
        return true;
    }

    /**
     * Rounds up before drawing, so a wait time of 2.3 is shown as 3.0.
     */
    private void notifyUIWaitTime(double waitTime) {
        if (isAttached()) {
            mUiOption.drawUIWaitTime(Math.ceil(waitTime));
        }
    }

    private void notifyUIListenTips() {
        if (isAttached()) {
            mUiOption.drawUIListenTips();
        }
    }

    private void notifyUIListenQuestion() {
        if (isAttached()) {
            mUiOption.drawUIListenQuestion();
        }
    }

    private void notifyUINoMorePaperData() {

    }

    private void notifyUINoPaperData() {

    }

    private boolean isListNotEmpty(List list) {
        return list != null && !list.isEmpty();
    }

    /**
     * Null or empty text becomes 0, so "" gives 0.0 and "1.5" gives 1.5; other non-numeric text
     * throws NumberFormatException.
     */
    private double formatDoubleSafe(String time) {
        String timeDe = time;
        if (TextUtils.isEmpty(time)) {
            timeDe = "0";
        }
        return Double.parseDouble(timeDe);
    }

    /**
     * "" gives 0 and "3" gives 3, while a decimal such as "2.0" throws, because parseInt accepts
     * only whole numbers.
     */
    private int formatIntSafe(String num) {
        String numDe = num;
        if (TextUtils.isEmpty(num)) {
            numDe = "0";
        }
        return Integer.parseInt(numDe);
    }

    private boolean isEqualsOneZero(int num) {
        return num == 1;
    }

    private boolean isMoreThanZero(double time) {
        return time > 0;
    }

    private boolean isAudio(int is_audio) {
        return isEqualsOneZero(is_audio);
    }

    private void notifyUINumPlayAudio(int i) {
        if (isAttached()) {
            mUiOption.drawMoreThanZeroPlay(i);
        }
    }

    /**
     * 播放音频并等待播放结束，本地已缓存时优先播放本地文件
     */
    private void doPlayAudioWithUrl(String mainAudioUrl) {
        // Uses a local copy when the record path holds a file named like the URL's last segment,
        // so "a/b/q1.mp3" is played from that path if q1.mp3 exists there. It then blocks the
        // calling thread with no timeout until the callback reports completion or an error.
        LogUtils.error("doPlayAudioWithUrl: " + mainAudioUrl);
        if (TextUtils.isEmpty(mainAudioUrl)) return;
        try {
            String[] parts = mainAudioUrl.split("/");
            String fileName = parts[parts.length - 1];
            String path =
                    NativeConfigs.getMockExamRecordPath(BuildConfigs.getInstance().getApplication()) + fileName;
            if (FileUtil.isExisted(path)) {
                mainAudioUrl = path;
            }
        } catch (Exception e) {

        }
        LogUtils.error("doPlayAudioWithUrl play: " + mainAudioUrl);
        CountDownLatch countDownLatch = new CountDownLatch(1);
        ijkAudioRecorder = IJKAudioRecorder.getInstance();
        ijkAudioRecorder.onPlay(true, mainAudioUrl);
        //2.注册播放回调
        ijkAudioRecorder.regist(new AudioStateCallback() {
            @Override
            public void audioPlayComplete() {
                countDownLatch.countDown();
                Log.w("TAG", "audioPlayComplete: " + Thread.currentThread().getName());
            }

            @Override
            public void audioPlayError() {
                countDownLatch.countDown();
            }

            @Override
            public void audioUrlDuration(long l) {
            }
        });
        try {
            countDownLatch.await();
        } catch (InterruptedException e) {
            e.printStackTrace();
        }
        Log.w("TAG", "audioPlayComplete: sleep    ");
    }

    /**
     * Reads the live list, so it can differ from mPaperSize if the shared list changes after
     * construction.
     */
    public int getPaperSize() {
        return mPaperPageList.size();
    }

    /**
     * Being attached means only that the view reference is non-null.
     */
    private boolean isAttached() {
        return mUiOption != null;
    }

    private void cancelRecordEngineManager() {
        if (mTpEngineManager != null) {
            mTpEngineManager.cancelRecord();
        }
    }

    /**
     * The view is nulled first so the walk and the engine callbacks stop touching the UI; then
     * playback, the walk, the timer and recording are stopped, and a message event with code 50106
     * is posted on the event bus.
     */
    public void deAttach() {
        mUiOption = null;
        pausePlayer();
        mCompositeDisposable.dispose();
        mTimerDisposable.dispose();
        cancelRecordEngineManager();
        EventBusManager.getInstance().post(new EventBusManager.MessageEvent(50106));
    }

    private void pausePlayer() {
        IJKAudioRecorder audioPlayer = this.ijkAudioRecorder;
        if (audioPlayer != null) {
            audioPlayer.pausePlaying();
        }
    }


    /**
     * Only nonzero end codes are handled: the code and message go onto the current latch before
     * release, so the waiting answer phase sees a failure. Success is signalled by onResult
     * instead.
     */
    @Override
    public void onEnd(int code, String msg) {
        if (code != 0) {
            Log.e(TAG, "onEnd() called with: code = [" + code + "], msg = [" + msg + "]");
            if (isAttached()) {
                mCountDownLatch.code = code;
                mCountDownLatch.tag = msg;
                mCountDownLatch.countDown();
            }
        }
    }

    @Override
    public void onResult(JSONObject resultObject) {
        Log.w(TAG, "onResult 评测成功：" + resultObject);
        if (!isAttached()) {
            return;
        }
        resetRequestId();
        JSONObject params = resultObject.optJSONObject("params");
        if (params != null) {
            JSONObject request = params.optJSONObject("request");
            if (request != null) {
                mCurrentRequestId = request.optString("request_id");
            }
            JSONObject app = params.optJSONObject("app");
            if (app != null) {
                mCurrentConnectId = app.optString("connect_id");
            }
        }
        mCurrentRecordId = resultObject.optString("recordId");
        mCountDownLatch.code = 0;
        mCountDownLatch.countDown();
    }
}
