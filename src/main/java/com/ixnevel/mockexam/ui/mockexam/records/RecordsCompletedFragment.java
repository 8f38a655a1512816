/*
 * Lists finished mock exam records page by page, with pull-to-refresh and load-more both feeding
 * the same paged request, and opens a score report for any row whose score status is not 0. While
 * the fragment lives, a background thread wakes every 30 seconds and posts to a handler, which
 * calls refreshData. refreshData collects the rows still at score status 0 and asks the server for
 * each one's state, patching that adapter row in place. onDestroy stops the thread and drops
 * pending handler messages. Events 50102 and 50105 trigger a full reload from page 1.
 */
package com.ixnevel.mockexam.ui.mockexam.records;

import android.os.Handler;
import android.os.Message;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.RecyclerView;

import com.ixnevel.corelib.core.EventBusManager;
import com.ixnevel.corelib.core.base.BaseFragment;
import com.ixnevel.corelib.core.network.RetrofitRequestManager;
import com.ixnevel.corelib.core.network.observer.ObserverCallback;
import com.ixnevel.mockexam.R;
import com.ixnevel.mockexam.adapter.MockRecordsCompletedAdapter;
import com.ixnevel.mockexam.core.network.MoldTestRSManager;
import com.ixnevel.mockexam.entity.v0.MockExamRecordsEntity;
import com.ixnevel.mockexam.ui.mockexam.SchoolReportActivity;
import com.galnerex.mrouter.core.BuildConfigs;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Function: 模考-模考记录-已完成
 *
 */
public class RecordsCompletedFragment extends BaseFragment {
    private List<MockExamRecordsEntity> needRefreshList;
    private RecyclerView mRecyclerView;
    private MockRecordsCompletedAdapter mAdapter;
    private SwipeRefreshLayout mSwipeRefreshLayout;
    /**
     * Backing list handed to the adapter when it is created.
     */
    private List<MockExamRecordsEntity> mHomeEntityList = new ArrayList<>();
    /**
     * The 1-based page number of the most recent list request. It starts at 1 and is reset to 1 on
     * every refresh.
     */
    private int mPager = 1;
    /**
     * Kept so that onDestroy can interrupt the thread.
     */
    private Thread mPollThread;

    @Override
    protected int getFragmentLayoutId() {
        return R.layout.fragment_records_completed;
    }

    @Override
    protected void setupViews() {
        mRecyclerView = getLinearLayoutRecyclerView(1, false);
        mSwipeRefreshLayout = getSwipeRefreshLayout(true, false);
        mAdapter = new MockRecordsCompletedAdapter(getActivity(), mHomeEntityList);
        mRecyclerView.setAdapter(mAdapter);
        setListener();
        // Starts the 30-second polling loop for entries still waiting on a score. The thread is
        // stopped when the fragment is destroyed.
        mPollThread = new Thread(new MyThread());
        mPollThread.start();
    }

    @Override
    public void onDestroy() {
        // Interrupting wakes the sleeping poll thread with InterruptedException, which ends its
        // loop. Removing all callbacks and messages then drops any tick already queued, so
        // refreshData does not run after the fragment is destroyed.
        if (mPollThread != null) {
            mPollThread.interrupt();
            mPollThread = null;
        }
        handler.removeCallbacksAndMessages(null);
        super.onDestroy();
    }

    private void setListener() {
        mAdapter.setOnLoadMoreListener(this);
        //打开加载更多
        mAdapter.openLoadMore(true);
        mAdapter.setOnRecyclerViewItemClickListener((itemView, position) -> {
            //状态成功和失败跳转要转换
            if (mAdapter.getData().get(position).scoreStatus!=0){
                SchoolReportActivity.startActivity(getActivity(),mAdapter.getData().get(position).id);
            }
        });
    }

    @Override
    protected void onRefresh(int state) {
        super.onRefresh(state);
        // A refresh always restarts at page 1, however far load-more had gone.
        mPager = 1;
        getCompletedPaperList(mPager);
    }

    @Override
    public void onLoadMoreRequested() {
        super.onLoadMoreRequested();
        // The page is incremented before the request and is rolled back if the request fails.
        ++mPager;
        getCompletedPaperList(mPager);
    }

    /**
     * 获取模考记录已完成试卷列表
     */
    private void getCompletedPaperList(final int pager) {
        // The request carries the access token from BuildConfigs and the page number.
        Map<String, String> map = new HashMap<>();
        map.put("access-token", BuildConfigs.getInstance().getAccessToken());
        map.put("page", String.valueOf(pager));

        RetrofitRequestManager requestManager = new RetrofitRequestManager(getActivity());
        requestManager.setSourceObservable(
                MoldTestRSManager.getInstance().getCompletedPaperList(map));
        requestManager.setObserverCallback(new ObserverCallback<List<MockExamRecordsEntity>>() {
            @Override
            public void onSuccess(List<MockExamRecordsEntity> list) {
                // A null body is treated as an empty page, so the adapter still gets a list to
                // apply under the current refresh state.
                if (list == null) {
                    list = new ArrayList<>();
                }
                mAdapter.refreshUIAccordingToTheCorrectState(mRefreshState, list, mRecyclerView);
                closeSwipeRefreshLayoutRefresh();
            }

            @Override
            public void onFailure(String code, String msg, boolean requireLogin) {
                // Example: mPager is 3 after two load-mores and the page-3 request fails, so
                // mPager goes back to 2 and the next load-more asks for page 3 again. If a refresh
                // has reset mPager to 1 before the failure arrives, pager 3 no longer equals
                // mPager and nothing is rolled back. A failed page 1 is never decremented.
                if (pager > 1 && pager == mPager) {
                    mPager--;
                }
                mAdapter.refreshUIAccordingToTheErrorState(mRefreshState);
                closeSwipeRefreshLayoutRefresh();
            }
        });
        requestManager.subscribe();
    }

    /**
     * 获取模考记录已完成试卷状态
     *
     */
    private void getPapersState() {
        // Requests page 1 again and, on success, rebinds adapter rows 0 through size-1 of the
        // response. No response data is written into the adapter, and failures are ignored.
        Map<String, String> map = new HashMap<>();
        map.put("access-token", BuildConfigs.getInstance().getAccessToken());
        map.put("page", "1");

        RetrofitRequestManager requestManager = new RetrofitRequestManager(getActivity());
        requestManager.setSourceObservable(
                MoldTestRSManager.getInstance().getCompletedPaperList(map));
        requestManager.setObserverCallback(new ObserverCallback<List<MockExamRecordsEntity>>() {
            @Override
            public void onSuccess(List<MockExamRecordsEntity> list) {
                if (list==null){
                    return;
                }
                for (int i = 0; i < list.size(); i++) {
                    mAdapter.notifyItemChanged(i);
                }
            }

            @Override
            public void onFailure(String code, String msg, boolean requireLogin) {

            }
        });
        requestManager.subscribe();
    }

    /**
     * 获取未完成试卷状态
     *
     */
    private void getUnCompletedPaperState(String taskId, int position) {
        // Asks for one record's state by task id. The returned score status and score are written
        // into the adapter row at position, and then that row is rebound. A failure leaves the row
        // as it was.
        Map<String, String> map = new HashMap<>();
        map.put("access-token", BuildConfigs.getInstance().getAccessToken());
        map.put("task_id", taskId);

        RetrofitRequestManager requestManager = new RetrofitRequestManager(getActivity());
        requestManager.setSourceObservable(
                MoldTestRSManager.getInstance().getPaperState(map));
        requestManager.setObserverCallback(new ObserverCallback<MockExamRecordsEntity>() {
            @Override
            public void onSuccess(MockExamRecordsEntity notReviewedMockEntities) {
                //更新数据
                mAdapter.getData().get(position).scoreStatus = notReviewedMockEntities.scoreStatus;
                mAdapter.getData().get(position).score = notReviewedMockEntities.score;
                try {
                    // The "HH" pattern reads a 24-hour clock.
                    Date date = new SimpleDateFormat("yyyy-MM-dd HH:mm:s").parse(
                            notReviewedMockEntities.exaEnddate);
                    // Minutes since the exam end date, from milliseconds divided by 1000 and then
                    // by 60. Example: an end 12 minutes ago gives 720000 ms, which is 12 minutes,
                    // so status is forced to 2 and the score shows "-.-", which also makes the row
                    // tappable. If parsing throws, the catch keeps the server's values.
                    long l = (System.currentTimeMillis() - date.getTime()) / 1000 / 60;
                    if ((int)l>=10){
                        mAdapter.getData().get(position).scoreStatus=2;
                        mAdapter.getData().get(position).score="-.-";
                    }
                } catch (Exception e) {
                }

                mAdapter.notifyItemChanged(position);

            }

            @Override
            public void onFailure(String code, String msg, boolean requireLogin) {

            }
        });
        requestManager.subscribe();
    }

    @Override
    public void onEventHandler(EventBusManager.MessageEvent event) {
        // Sets the inherited refresh state to 2 and reloads from page 1.
        if (event.eventType == 50102 || event.eventType == 50105) {
            mRefreshState = 2;
            onRefresh(mRefreshState);
        }
    }

    /**
     * Created along with the fragment, so its callback runs on the UI thread that builds the
     * fragment. This lets refreshData touch the adapter while the poll thread only sleeps and
     * posts empty messages.
     */
    Handler handler = new Handler(new Handler.Callback() {
        @Override
        public boolean handleMessage(Message msg) {
            refreshData();
            return true;
        }
    });

    /**
     * Poll loop. When onDestroy interrupts the thread, sleep throws InterruptedException and the
     * return ends the thread. The loop condition stops it if the interrupt flag is already set
     * before sleeping.
     */
    public class MyThread implements Runnable {
        @Override
        public void run() {
            while (!Thread.currentThread().isInterrupted()) {
                try {
                    Thread.sleep(30000); // 每隔30秒发送 1个消息提醒
                    handler.sendEmptyMessage(0);
                } catch (InterruptedException e) {
                    return;
                }
            }
        }
    }

    /**
     * Maps the task id of every row with score status 0 to its row index. A null adapter or null
     * data yields an empty map. If two rows share a task id, the later index wins because put
     * overwrites.
     */
    private Map<String, Integer> getNeedRefresh() {
        Map<String, Integer> integerHashMap = new HashMap<>();
        if (mAdapter == null || mAdapter.getData() == null) {
            return integerHashMap;
        }
        List<MockExamRecordsEntity> data = mAdapter.getData();
        for (int i = 0; i < data.size(); i++) {
            MockExamRecordsEntity entity = data.get(i);
            if (entity.scoreStatus == 0) {
                integerHashMap.put(entity.taskId, i);
            }
        }
        return integerHashMap;
    }

    /**
     * Sends one status request per waiting row. When no row is waiting, the tick sends nothing.
     */
    private void refreshData() {
        Map<String, Integer> needRefresh = getNeedRefresh();
        for (Map.Entry<String, Integer> entry : needRefresh.entrySet()) {
            getUnCompletedPaperState(entry.getKey(), entry.getValue());
        }
    }
}
