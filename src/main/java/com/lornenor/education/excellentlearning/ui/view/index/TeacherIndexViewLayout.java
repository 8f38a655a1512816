/*
 * Builds the teacher home screen: a top bar with scan, message and search controls over a
 * pull-to-refresh RecyclerView in a 4-column vertical staggered grid. A CommonRvAdapter maps view
 * types 0 to 3 to the banner, module, message and news holders. showData must run first to create
 * the adapter. The refresh methods then end the pull animation and replace rows in the adapter's
 * source list. User actions go out as string keys through sendAction, and pause/goOn reach the
 * banner holders that are currently attached.
 */
package com.lornenor.education.excellentlearning.ui.view.index;

import android.content.Context;
import android.os.Build;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.StaggeredGridLayoutManager;
import android.util.SparseArray;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.lornenor.education.base.widget.recyclerview.SimpleItemDecoration;
import com.lornenor.education.excellentlearning.R;
import com.lornenor.education.excellentlearning.entity.TeacherIndexBean;
import com.lornenor.education.excellentlearning.utility.ViewTools;
import com.mirenor.hqutilslibrary.baseui.BaseActivity;
import com.mirenor.hqutilslibrary.common.DpSpPxSwitch;
import com.mirenor.hqutilslibrary.customwidget.recyclerview.CommonRvAdapter;
import com.mirenor.hqutilslibrary.customwidget.recyclerview.RecyclerViewFreshenLayout;
import com.mirenor.hqutilslibrary.mvp.presenter.IPresenter;
import com.mirenor.hqutilslibrary.mvp.view.ViewLayoutBase;

import java.util.ArrayList;
import java.util.List;

public class TeacherIndexViewLayout extends ViewLayoutBase {
    private TextView mMessageCountTv;
    private ImageView mMessageIv;
    private TextView mMessageRedTv;
    private RelativeLayout mSearchLayout;
    private ImageView mScanIv;
    private RelativeLayout mSearchRootLayout;

    private RecyclerView mRecyclerView;
    private RecyclerViewFreshenLayout mFreshenLayout;
    private CommonRvAdapter<TeacherIndexBean> mAdapter;

    /**
     * Assigned only when the constructor's activity implements IPresenter; otherwise it stays
     * null.
     */
    Context mContext;

    public TeacherIndexViewLayout(BaseActivity baseActivity) {
        super(baseActivity);
        // The presenter is set only if the hosting activity implements IPresenter; other
        // activities get no presenter here.
        if (baseActivity instanceof IPresenter) {
            setPresenter((IPresenter) baseActivity);
            mContext = baseActivity;
        }
    }

    /**
     * Replaces the first row of view type 0, the banner, after stopping the pull-refresh
     * indicator.
     */
    public void refreshBanner(TeacherIndexBean bannerData) {
        mFreshenLayout.pullFreshenComplete();
        rush(bannerData, 0);
    }

    public void refreshModule(ArrayList<TeacherIndexBean> moduleList) {
        mFreshenLayout.pullFreshenComplete();
        // The arguments come from the current source list size; for a list of 5 rows this passes 1
        // and 3. mAdapter must already exist, so showData has to have run first.
        mAdapter.resetDataList(1, mAdapter.getSourceList().size() - 2, moduleList);
    }

    public void refreshNews(TeacherIndexBean newsData) {
        mFreshenLayout.pullFreshenComplete();
        // View type 3 is the news row, served by TeacherIndexNewsViewHolder.
        rush(newsData, 3);
    }

    public void refreshMessage(TeacherIndexBean messageData) {
        mFreshenLayout.pullFreshenComplete();
        // View type 2 is the message row.
        rush(messageData, 2);
    }

    public void showData(ArrayList<TeacherIndexBean> globalBeanList) {
        // The adapter is created only on the first call; later calls keep the existing adapter and
        // ignore the list passed in.
        if (null == mAdapter) {
            // The keys are the view types that rush matches against each bean's getTypeForView, so
            // the two must agree.
            final SparseArray<Class> types = new SparseArray<>();
            types.put(0, IndexBannerViewHolder.class);
            types.put(1, TeacherIndexModuleViewHolder.class);
            types.put(2, TeacherIndexMessageHolder.class);
            types.put(3, TeacherIndexNewsViewHolder.class);
            mAdapter = new CommonRvAdapter<TeacherIndexBean>(globalBeanList, types);
            mRecyclerView.setAdapter(mAdapter);
        }
    }

    public void pause() {
        pauseOrGo(0);
    }

    public void goOn() {
        pauseOrGo(1);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.layout_teacher_index;
    }

    @Override
    protected void initViews(View view) {
        mSearchRootLayout = (RelativeLayout) view.findViewById(R.id.rlo_teacher_index_search_root);
        mScanIv = (ImageView) view.findViewById(R.id.iv_teacher_index_scan);
        mMessageIv = (ImageView) view.findViewById(R.id.iv_teacher_index_message);
        mSearchLayout = (RelativeLayout) view.findViewById(R.id.rlo_teacher_index_search);
        mMessageCountTv = (TextView) view.findViewById(R.id.tv_message_like_count);
        mMessageRedTv = (TextView) view.findViewById(R.id.new_message_red);
        mFreshenLayout = (RecyclerViewFreshenLayout) view.findViewById(R.id.pull_freshen);
        mFreshenLayout.setLoadingMore(false);
        mRecyclerView = (RecyclerView) view.findViewById(R.id.element_container);
        // Four spans per row; holders that set full-span params, such as the news holder, take the
        // whole width.
        final StaggeredGridLayoutManager layoutManager = new StaggeredGridLayoutManager(4, StaggeredGridLayoutManager.VERTICAL);
        mRecyclerView.setLayoutManager(layoutManager);
        final SimpleItemDecoration simpleItemDecoration = new SimpleItemDecoration(getContext(), new int[]{0, 3}, DpSpPxSwitch.dp2px(getContext(), 0));
        mRecyclerView.addItemDecoration(simpleItemDecoration);
        addListener();
        // The status-bar top margin is added only on API levels above KITKAT, that is 20 and up.
        if (Build.VERSION.SDK_INT > Build.VERSION_CODES.KITKAT) {
            ViewTools.addMarginTopStatusBarHeight(mSearchRootLayout, getContext());
        }
    }

    private void addListener() {
        mScanIv.setOnClickListener(v -> sendAction("scan_action", null));
        mMessageIv.setOnClickListener(v -> sendAction("message_action", null));
        mSearchLayout.setOnClickListener(v -> sendAction("search_action", null));
        mFreshenLayout.setFixedPointLoadingListener(0.4f, () -> {
        });
        mFreshenLayout.setPullFreshen(true);
        // A pull sends refresh_index; the indicator is stopped later by whichever refresh method
        // receives the data.
        mFreshenLayout.setPullFreshenListener(() -> sendAction("refresh_index", null));
    }

    /**
     * 局部刷新
     *
     * @param data
     * @param type
     */
    private void rush(TeacherIndexBean data, int type) {
        // Finds the first row whose view type equals type and swaps in the new bean. If no row
        // matches, nothing changes and no notify happens. For example, with row types [0,1,1,2,3]
        // and type 2, index 3 is replaced. The whole data set is then notified.
        final List<TeacherIndexBean> dataBeanList = mAdapter.getSourceList();
        int rushLocation = -1;
        for (int i = 0; i < dataBeanList.size(); i++) {
            if (type == dataBeanList.get(i).getTypeForView()) {
                rushLocation = i;
                break;
            }
        }
        if (rushLocation != -1) {
            dataBeanList.set(rushLocation, data);
            mAdapter.notifyDataSetChanged();
        }

    }

    /**
     * 暂停或者恢复自动轮播
     *
     * @param type 0时暂停 1时恢复
     */
    private void pauseOrGo(final int type) {
        // The loop runs up to the adapter's item count, but getChildAt returns null past the
        // attached children. Those indices are skipped, so only banner holders currently attached
        // are paused or resumed.
        int itemCount = mAdapter.getItemCount();
        for (int i = 0; i < itemCount; i++) {
            final View view = mRecyclerView.getChildAt(i);
            if (null != view) {
                final RecyclerView.ViewHolder viewHolder = mRecyclerView.getChildViewHolder(view);
                if (viewHolder instanceof IndexBannerViewHolder) {
                    if (0 == type) {
                        ((IndexBannerViewHolder) viewHolder).pause();
                    } else {
                        ((IndexBannerViewHolder) viewHolder).goOn();
                    }
                }
            }
        }
    }

    /**
     * Passes the count text and the red-dot view to ViewTools, which decides how the new-message
     * marker is shown.
     */
    public void refreshMsgCount() {
        ViewTools.showConverRedPoint(mMessageCountTv, mMessageRedTv);
    }
}
