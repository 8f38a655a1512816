/*
 * Shows the student's application modules in a grid with dragging turned off. The grid is filled
 * first from the model's local list, refreshed from the server 500 ms after setup, and refreshed
 * again each time lazyLoad runs while the fragment is visible and ready. The model is bound to the
 * fragment's handler, and message 108702 reloads the grid from the model. A message icon opens
 * conversations after a click-lock and user-state check. Item clicks go to a module screen or a
 * web preview, depending on the module type.
 */
package com.lornenor.education.excellentlearning.ui.main.student;

import android.os.Message;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.lornenor.education.base.ui.AppBaseLazyFragment;
import com.lornenor.education.base.utils.UserStateUtil;
import com.lornenor.education.excellentlearning.entity.AppModuleBean;
import com.lornenor.education.excellentlearning.model.app.ApplicationModelImpl;
import com.lornenor.education.excellentlearning.model.app.IApplication;
import com.lornenor.education.excellentlearning.ui.conversation.ConversationActivity;
import com.lornenor.education.excellentlearning.ui.find.PreviewActivity;
import com.lornenor.education.excellentlearning.ui.find.adapter.AppGridAdapter;
import com.lornenor.education.excellentlearning.ui.widget.DragGridView;
import com.lornenor.education.excellentlearning.utility.ClickControlUtil;
import com.lornenor.education.excellentlearning.utility.ViewTools;
import com.mirenor.hqutilslibrary.common.ViewUtil;
import com.calvodor.live.R;

import java.util.ArrayList;
import java.util.List;

public class StudentFindFragment extends AppBaseLazyFragment {
    private TextView mEmptyTv;
    private DragGridView mAllDgv;
    private DragGridView mMoreDgv;
    private RelativeLayout mIndexLayout;
    private ImageView mScanLayout;
    private ImageView mMessageLayout;
    private RelativeLayout mSearchLayout;
    private TextView mMessageRedTv;
    private TextView mMessageCountTv;
    private AppGridAdapter mAllAdapter;
    private IApplication mAppModel;
    private List<AppModuleBean> mAllList;
    private RelativeLayout mSearchRootLayout;
    private LinearLayout mTitleLayout;
    private ClickControlUtil mClickControlUtil;

    @Override
    public void lazyLoad() {
        // Both flags must be set. Before initViews has run, mAppModel is null and the server call
        // is skipped, but the red point is still refreshed.
        if (isVisible && isReady) {
            if (mAppModel != null) {
                mAppModel.getApplicationFromServer();
            }
            rushMessageRedPoint();
        }
    }

    @Override
    public void initViews(View view) {
        mClickControlUtil = new ClickControlUtil();
        mSearchRootLayout = (RelativeLayout) view.findViewById(2131297265);
        mScanLayout = (ImageView) view.findViewById(2131299585);
        mMessageLayout = (ImageView) view.findViewById(2131299584);
        mSearchLayout = (RelativeLayout) view.findViewById(2131299586);
        // INVISIBLE rather than GONE hides the search bar but keeps its space in the layout.
        mSearchLayout.setVisibility(View.INVISIBLE);
        mMessageRedTv = (TextView) view.findViewById(2131299182);
        mMessageCountTv = (TextView) view.findViewById(2131299183);
        mTitleLayout = (LinearLayout) view
                .findViewById(2131297209);
        mIndexLayout = (RelativeLayout) view.findViewById(2131296360);
        mAllDgv = (DragGridView) view.findViewById(2131296362);
        mMoreDgv = (DragGridView) view.findViewById(2131296364);
        mEmptyTv = (TextView) view.findViewById(2131296357);
        // Starting state: the secondary grid and the index layout are removed and the empty text
        // is shown. Nothing in this class changes these afterwards.
        mMoreDgv.setVisibility(View.GONE);
        mEmptyTv.setVisibility(View.VISIBLE);
        mIndexLayout.setVisibility(View.GONE);
        mAllDgv.setDragDisabled(true);
        // The title padding and the search margin each grow by the status bar height, and the
        // status bar is made transparent so content can sit beneath it.
        ViewTools.addPaddingTopStatusBarHeight(mTitleLayout, getActivity());
        ViewTools.addMarginTopStatusBarHeight(mSearchRootLayout, getActivity());
        ViewTools.setWindowStatusBarColor(getActivity(), R.color.trans_parent);
        mScanLayout.setVisibility(View.GONE);
        mMessageLayout.setOnClickListener((v) -> {
            // The click lock is checked first, so a rapid second tap does nothing; a failed
            // user-state check also stops the jump.
            if (!mClickControlUtil.checkClickLock()) {
                if (!UserStateUtil.checkCurrentUserState(getActivity())) {
                    return;
                }
                ViewUtil.jumpToOtherActivity(getActivity(), ConversationActivity.class);
            }
        });
        initData();
        ViewTools.showConverRedPoint(mMessageCountTv, mMessageRedTv);
    }

    /**
     * Order matters: the model needs the fragment handler, and the adapter is attached before the
     * local list is added so the grid shows that list at once.
     */
    private void initData() {
        mAllList = new ArrayList<>();
        mAppModel = new ApplicationModelImpl(getFgtHandler());
        mAllAdapter = new AppGridAdapter(getActivity(), 2131427480);
        mAllAdapter.setIsEdit(false);
        mAllDgv.setAdapter(mAllAdapter);
        mAllList.addAll(mAppModel.getAllApplication());
        mAllAdapter.addData(mAllList);
        mAllAdapter.setListener(mOnClickListener);
        // Posted on the fragment handler, so the first server request runs 500 ms after setup,
        // whether or not lazyLoad has fired.
        getFgtHandler().postDelayed(() -> mAppModel.getApplicationFromServer(), 500);
    }

    private AppGridAdapter.OnItemClickListener mOnClickListener = new AppGridAdapter.OnItemClickListener() {
        @Override
        public void onActionBtnClick(AppModuleBean bean) {

        }

        @Override
        public void onItemViewClick(AppModuleBean bean) {
            if (!mClickControlUtil.checkClickLock()){
                if (!UserStateUtil.checkCurrentUserState(getActivity())) {
                    return;
                }
                // Type 1 opens its screen directly. Type 3 first calls appAdd when mIsUse is 0,
                // records the click by web URL, then opens the screen. Any other type opens a web
                // preview of mWebUrl.
                if (bean.mModuleType == 1) {
                    ViewTools.jumpActivityByModuleCode(getActivity(), bean);
                } else if (bean.mModuleType == 3) {
                    if (bean.mIsUse == 0) {
                        mAppModel.appAdd(bean.mWebUrl, bean.mModuleCode);
                    }
                    ViewTools.updateModuleClick(bean.mWebUrl);
                    ViewTools.jumpActivityByModuleCode(getActivity(), bean);
                } else {
                    PreviewActivity.jumpToMe(getActivity(), bean.mWebUrl);
                }
            }
        }
    };

    @Override
    public void fragmentProcessingMsg(Message msg) {
        switch (msg.what) {
            case 108702:
                // The same list object is cleared and refilled, so mAllList mirrors the model's
                // current list before being handed to the adapter.
                mAllList.clear();
                mAllList.addAll(mAppModel.getAllApplication());
                mAllAdapter.resetDato(mAllList);
                break;
        }
    }

    @Override
    public void rushMessageRedPoint() {
        ViewTools.showConverRedPoint(mMessageCountTv, mMessageRedTv);
    }

    @Override
    public int getViewId() {
        return 2131427468;
    }
}
