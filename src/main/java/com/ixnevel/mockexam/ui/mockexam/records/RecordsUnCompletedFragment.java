/*
 * Lists unfinished mock exam records page by page. It uses the same refresh, load-more and page
 * rollback pattern as the finished list, but calls the unfinished-paper endpoint and does no
 * polling. Tapping any row opens the answering screen for that record's pagerId, whatever its
 * state. Events 50102 and 50105 reload the list from page 1.
 */
package com.ixnevel.mockexam.ui.mockexam.records;

import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.RecyclerView;

import com.ixnevel.corelib.core.EventBusManager;
import com.ixnevel.corelib.core.base.BaseFragment;
import com.ixnevel.corelib.core.network.RetrofitRequestManager;
import com.ixnevel.corelib.core.network.observer.ObserverCallback;
import com.ixnevel.mockexam.R;
import com.ixnevel.mockexam.adapter.MockRecordsUnCompletedAdapter;
import com.ixnevel.mockexam.core.network.MoldTestRSManager;
import com.ixnevel.mockexam.entity.v0.MockExamRecordsEntity;
import com.ixnevel.mockexam.ui.mockexam.AnswerHomeActivity;
import com.galnerex.mrouter.core.BuildConfigs;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Function: 模考-模考记录-未完成
 */
public class RecordsUnCompletedFragment extends BaseFragment {
  private RecyclerView mRecyclerView;
  private MockRecordsUnCompletedAdapter mAdapter;
  private SwipeRefreshLayout mSwipeRefreshLayout;
  private List<MockExamRecordsEntity> mHomeEntityList = new ArrayList<>();
  /**
   * The 1-based page number of the latest list request. It is reset to 1 on every refresh.
   */
  private int mPager = 1;

  @Override protected int getFragmentLayoutId() {
    // Reuses the finished-list layout resource.
    return R.layout.fragment_records_completed;
  }

  @Override protected void setupViews() {
    mRecyclerView = getLinearLayoutRecyclerView(1, true);
    mSwipeRefreshLayout = getSwipeRefreshLayout(true, false);
    mAdapter = new MockRecordsUnCompletedAdapter(getActivity(), mHomeEntityList);
    mRecyclerView.setAdapter(mAdapter);
    setListener();
  }

  private void setListener() {
    mAdapter.setOnLoadMoreListener(this);
    //打开加载更多
    mAdapter.openLoadMore(true);
    mAdapter.setOnRecyclerViewItemClickListener((itemView, position) -> {
      // There is no status check here, so every row opens the answering screen.
      AnswerHomeActivity.startActivity(getActivity(), mAdapter.getData().get(position).pagerId);
    });
  }

  @Override protected void onRefresh(int state) {
    super.onRefresh(state);
    // A refresh always restarts at page 1.
    mPager = 1;
    getUnfinishedPaperList(mPager);
  }

  @Override public void onLoadMoreRequested() {
    super.onLoadMoreRequested();
    // The page is incremented before the request and is rolled back if the request fails.
    ++mPager;
    getUnfinishedPaperList(mPager);
  }

  /**
   * 获取模考记录未完成试卷列表
   */
  private void getUnfinishedPaperList(final int pager) {
    Map<String, String> map = new HashMap<>();
    map.put("access-token", BuildConfigs.getInstance().getAccessToken());
    // The request carries the access token and the page number.
    map.put("page", String.valueOf(pager));

    RetrofitRequestManager requestManager = new RetrofitRequestManager(getActivity());
    requestManager.setSourceObservable(
        MoldTestRSManager.getInstance().getUnfinishedPaperList(map));
    requestManager.setObserverCallback(new ObserverCallback<List<MockExamRecordsEntity>>() {
      @Override
      public void onSuccess(List<MockExamRecordsEntity> list) {
        // A null body becomes an empty page, so the adapter still applies the current refresh
        // state.
        if (list == null) {
          list = new ArrayList<>();
        }
        mAdapter.refreshUIAccordingToTheCorrectState(mRefreshState, list, mRecyclerView);
        closeSwipeRefreshLayoutRefresh();
      }

      @Override
      public void onFailure(String code, String msg, boolean requireLogin) {
        // Example: the first load-more sets mPager to 2, and if that request fails mPager returns
        // to 1. A stale failure whose page no longer matches mPager, or a failed page 1, changes
        // nothing.
        if (pager > 1 && pager == mPager) {
          mPager--;
        }
        mAdapter.refreshUIAccordingToTheErrorState(mRefreshState);
        closeSwipeRefreshLayoutRefresh();

      }
    });
    requestManager.subscribe();
  }

  @Override public void onEventHandler(EventBusManager.MessageEvent event) {
    // Sets the inherited refresh state to 2 and reloads from page 1.
    if (event.eventType == 50102 || event.eventType == 50105) {
      mRefreshState = 2;
      onRefresh(mRefreshState);
    }
  }



}
