/*
 * Shows the discovery tab: fixed shortcut tiles, a grid of recommended apps and a grid of apps the
 * user has added, both read from a local store through AppOperator. lazyLoad asks the server for a
 * fresh hot-app list at most once per calendar day and always rebinds from local data through
 * getData. Replies from AppModelImpl land in fragmentProcessingMsg, which stops the spinner and
 * calls getData again when data arrived. After each rebind, pre-draw listeners wait until the
 * grids have a height and then call setBottomPic to size the decorative footer. mIsShowDelete,
 * mIsRequstData, mIsDrawMyApp and mHotList are shared across these paths.
 */
package com.lornenor.education.excellentlearning.ui.main;

import android.os.Build;
import android.os.Bundle;
import android.os.Message;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.dxh.RenreVexActivity;
import com.github.ksoichiro.android.observablescrollview.ObservableScrollView;
import com.github.ksoichiro.android.observablescrollview.TouchInterceptionFrameLayout;
import com.lornenor.education.base.BaseManager;
import com.lornenor.education.base.system.BaiDuMtj;
import com.lornenor.education.base.ui.AppBaseLazyFragment;
import com.lornenor.education.base.ui.ColorStatusBarActivity;
import com.lornenor.education.base.utils.UserStateUtil;
import com.lornenor.education.excellentlearning.entity.ResourcesBean;
import com.lornenor.education.excellentlearning.entity.httpparams.HotAppListParams;
import com.lornenor.education.excellentlearning.manager.NotifyUpdateRecordManager;
import com.lornenor.education.excellentlearning.model.app.AppModelImpl;
import com.lornenor.education.excellentlearning.operator.find.AppOperator;
import com.lornenor.education.excellentlearning.system.YouXue;
import com.lornenor.education.excellentlearning.ui.attendance.UserAttendanceActivity;
import com.lornenor.education.excellentlearning.ui.find.AppInfoActivity;
import com.lornenor.education.excellentlearning.ui.find.FindMoreActivity;
import com.lornenor.education.excellentlearning.ui.find.JstoAndroid;
import com.lornenor.education.excellentlearning.ui.find.MonentListActivity;
import com.lornenor.education.excellentlearning.ui.main.adapter.FindHotAdapter;
import com.lornenor.education.excellentlearning.ui.main.adapter.FindMyAdapter;
import com.lornenor.education.excellentlearning.ui.widget.BevelQuadrilateralView;
import com.lornenor.education.excellentlearning.ui.widget.StationaryGridView;
import com.lornenor.education.excellentlearning.ui.widget.ZoomScrollHelp;
import com.lornenor.education.excellentlearning.ui.widget.zxing.activity.CaptureActivity;
import com.lornenor.education.excellentlearning.utility.ClickControlUtil;
import com.lornenor.education.excellentlearning.utility.SwitchTimeDate;
import com.lornenor.education.excellentlearning.utility.ViewTools;
import com.lornenor.whiteboard.ui.BoardListActivity;
import com.mirenor.hqutilslibrary.common.DpSpPxSwitch;
import com.mirenor.hqutilslibrary.common.NetworkUtil;
import com.mirenor.hqutilslibrary.common.OtherUtilities;
import com.mirenor.hqutilslibrary.common.ViewUtil;
import com.mirenor.hqutilslibrary.customwidget.loading.RotateLoading;
import com.nineoldandroids.view.ViewHelper;
import com.rm.freedrawsample.R;

import java.util.List;

public class FindFragment extends AppBaseLazyFragment implements AdapterView.OnItemLongClickListener {
    private ZoomScrollHelp mZoomScrollHelp;
    private ObservableScrollView mScrollView;
    private RelativeLayout mBgLayout;
    private ImageView mTitleScanIv;
    private StationaryGridView mHotgview;
    private StationaryGridView mMygview;
    private TextView mThreeRedTv;
    private TextView mFourRedTv;
    private TextView mSecondRedTv;
    private RelativeLayout mFindThreeLayout;
    private RelativeLayout mFindFourLayout;
    private RelativeLayout mFindSecondLayout;
    private RelativeLayout mSolveLayout;
    private RelativeLayout mProgressLayout;
    private LinearLayout mHotAppsLayout;
    private ImageView mBottomIv;
    private RelativeLayout mBottomLayout;
    private LinearLayout mMyAppLayout;
    /**
     * Delete mode of the my-apps grid. A long press toggles it, Back clears it before the activity
     * can close, and every getData resets it.
     */
    private boolean mIsShowDelete = false;
    private AppOperator mAppOperator = new AppOperator();
    /**
     * Recommended apps as getHotData left them, with a trailing null added when non-empty; the hot
     * grid treats that last cell as the view-all entry.
     */
    private List<ResourcesBean> mHotList;
    private RotateLoading mRefreshProgressBar;
    private TextView mNoDateTv;
    private FindHotAdapter mGridViewAdapter;
    private FindMyAdapter mFindMyAdapter;
    private ClickControlUtil mClickControlUtil;
    /**
     * Cached measured height of mBottomIv. Zero means it has not been measured yet, so
     * setBottomPic reads it again on its next call.
     */
    private int mBottomHeight = 0;
    /**
     * True while the my-apps section has a pending pre-draw listener; the hot-apps listener then
     * leaves setBottomPic to it, so the footer is sized only once.
     */
    private boolean mIsDrawMyApp;
    /**
     * Set when a hot-list request is sent. getData uses it to choose between the spinner (request
     * in flight) and the empty-state text when nothing is cached.
     */
    private boolean mIsRequstData = false;
    /**
     * This single instance is used by both this fragment's hot-list requests and FindMyAdapter,
     * and it is built around the handler returned by getFgtHandler().
     */
    private AppModelImpl mAppModelImpl = new AppModelImpl(getFgtHandler());
    /**
     * Passed as the first argument of HotAppListParams, together with 0, for every hot-list
     * request made here.
     */
    private static final String HOT_TYPE = "1";

    public FindFragment() {

    }

    @Override
    public void lazyLoad() {
        // Needs both flags, because the red dots and the empty-state text below are views assigned
        // in initViews.
        if (!isVisible || !isReady) {
            return;
        }

        if(NotifyUpdateRecordManager.getInstance().isNewOfEssay()){
            mSecondRedTv.setVisibility(View.VISIBLE);
        }else {
            mSecondRedTv.setVisibility(View.GONE);
        }
        if (NotifyUpdateRecordManager.getInstance().isNewOfAttendanceMessage()) {
            mThreeRedTv.setVisibility(View.VISIBLE);
        } else {
            mThreeRedTv.setVisibility(View.GONE);
        }
        // Both times are turned into seconds and formatted as yyyy-MM-dd, so the check is by
        // calendar day, not by elapsed time. A last update at 23:50 and a check at 00:10 give
        // different strings and trigger a request. A stored time of 0 formats to an epoch date and
        // also triggers one.
        String currentDate = SwitchTimeDate.getTimeFormat("yyyy-MM-dd", System.currentTimeMillis() / 1000);
        String lastUpdateTime = SwitchTimeDate.getTimeFormat("yyyy-MM-dd", UserStateUtil.getUpdateAppDataTime() / 1000);
        if (!lastUpdateTime.equals(currentDate)) {
//        如果上次更新时间与当前时间不是同一天 刷新列表
            if (NetworkUtil.isNetworkAvaliable(getActivity())) {
                mIsRequstData = true;
                mAppModelImpl.getHotAppList(new HotAppListParams(HOT_TYPE, 0));
            } else {
                // Enabling the text lets it work as a retry button, handled by the
                // frg_find_nodata_tv case in onClick.
                mNoDateTv.setText("点击刷新");
                mNoDateTv.setEnabled(true);
            }
        }

//      数据库数据加载
        getData();

    }

    @Override
    public void onInvisible() {
        if (!isReady) {
            return;
        }
        // Scrolls back to the top on hide, so the tab opens at the top next time it is shown.
        mScrollView.fullScroll(View.FOCUS_UP);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (mAppModelImpl != null) {
            // Releases the model's resources; FindMyAdapter holds the same instance.
            mAppModelImpl.destroyModel();
        }
    }

    @Override
    public int getViewId() {
        return R.layout.frg_find;
    }

    @Override
    public void initViews(View contextView) {
        mClickControlUtil = new ClickControlUtil();
        TouchInterceptionFrameLayout mInterceptionLayout = (TouchInterceptionFrameLayout) contextView.findViewById(R.id.frg_find_layout);
        LinearLayout zoomLayout = (LinearLayout) contextView.findViewById(R.id.frg_find_content);
        mScrollView = (ObservableScrollView) contextView.findViewById(R.id.frg_find_scrollView);
        mBgLayout = (RelativeLayout) contextView.findViewById(R.id.frg_find_bg_layout);
        ImageView bgIv = (ImageView) contextView.findViewById(R.id.frg_find_bg_iv);
        BevelQuadrilateralView bevelView = (BevelQuadrilateralView) contextView.findViewById(R.id.frg_find_blq);
        mTitleScanIv = (ImageView) contextView.findViewById(R.id.frg_find_title_scan_iv);
        TextView titleTv = (TextView) contextView.findViewById(R.id.frg_find_title_tv);
        mHotgview = (StationaryGridView) contextView.findViewById(R.id.frg_find_hot_gridview);
        mMygview = (StationaryGridView) contextView.findViewById(R.id.frg_find_my_gridview);
        mThreeRedTv = (TextView) contextView.findViewById(R.id.frg_find_func_subApp_three_red_iv);
        mFourRedTv = (TextView) contextView.findViewById(R.id.frg_find_func_subApp_four_red_iv);
        mSecondRedTv = (TextView) contextView.findViewById(R.id.frg_find_func_subApp_second_red_iv);
        mMyAppLayout = (LinearLayout) contextView.findViewById(R.id.frg_find_my_app_layout);
        ImageView secondIv = (ImageView) contextView.findViewById(R.id.frg_find_func_subApp_second_iv);
        TextView secondTv = (TextView) contextView.findViewById(R.id.frg_find_func_subApp_second_tv);
        ImageView threeIv = (ImageView) contextView.findViewById(R.id.frg_find_func_subApp_three_iv);
        TextView threeTv = (TextView) contextView.findViewById(R.id.frg_find_func_subApp_three_tv);
        ImageView tourIv = (ImageView) contextView.findViewById(R.id.frg_find_func_subApp_four_iv);
        TextView tourTv = (TextView) contextView.findViewById(R.id.frg_find_func_subApp_four_tv);
        mFindThreeLayout = (RelativeLayout) contextView.findViewById(R.id.frg_find_func_subApp_three_layout);
        ImageView foreIv = (ImageView) contextView.findViewById(R.id.frg_find_func_subApp_five_iv);
        TextView foreTv = (TextView) contextView.findViewById(R.id.frg_find_func_subApp_five_tv);
        mFindFourLayout = (RelativeLayout) contextView.findViewById(R.id.frg_find_func_subApp_four_layout);
        mFindSecondLayout = (RelativeLayout) contextView.findViewById(R.id.frg_find_func_subApp_second_layout);
        mSolveLayout = (RelativeLayout) contextView.findViewById(R.id.frg_find_func_subApp_five_layout);
        mHotAppsLayout = (LinearLayout) contextView.findViewById(R.id.frg_find_hot_apps_layout);
        mBottomIv = (ImageView) contextView.findViewById(R.id.frg_find_bottom_iv);
        mBottomLayout = (RelativeLayout) contextView.findViewById(R.id.frg_find_bottom_layout);
        mNoDateTv = (TextView) contextView.findViewById(R.id.frg_find_nodata_tv);
        mRefreshProgressBar = (RotateLoading) contextView.findViewById(R.id.frg_find_refresh_progressbar);
        mProgressLayout = (RelativeLayout) contextView.findViewById(R.id.frg_find_progress_layout);

        // Built before addListeners runs, which registers the parallax scroll listener on it.
        mZoomScrollHelp = new ZoomScrollHelp(mInterceptionLayout, mScrollView, bgIv, bevelView, zoomLayout);
        // User type 1 gets white text, image level 0 and the f5f5f5 background. Every other type
        // gets 333333 text, image level 1 and FAF8F8. Drawable levels pick the matching variant of
        // each icon and background.
        if (1 == UserStateUtil.getCurrentUserType()) {
            titleTv.setTextColor(getActivity().getResources().getColor(R.color.yx_main_color_ffffff));
            secondTv.setTextColor(getActivity().getResources().getColor(R.color.yx_main_color_ffffff));
            threeTv.setTextColor(getActivity().getResources().getColor(R.color.yx_main_color_ffffff));
            tourTv.setTextColor(getActivity().getResources().getColor(R.color.yx_main_color_ffffff));
            foreTv.setTextColor(getActivity().getResources().getColor(R.color.yx_main_color_ffffff));
            mTitleScanIv.setImageLevel(0);
            secondIv.setImageLevel(0);
            threeIv.setImageLevel(0);
            tourIv.setImageLevel(0);
            foreIv.setImageLevel(0);
            bgIv.setImageLevel(0);
            bevelView.setColorLevel(0);
            mBottomIv.setImageLevel(0);
            mInterceptionLayout.setBackgroundColor(getActivity().getResources().getColor(R.color.yx_btn_color_f5f5f5));
        } else {
            titleTv.setTextColor(getActivity().getResources().getColor(R.color.yx_main_color_333333));
            secondTv.setTextColor(getActivity().getResources().getColor(R.color.yx_main_color_333333));
            threeTv.setTextColor(getActivity().getResources().getColor(R.color.yx_main_color_333333));
            tourTv.setTextColor(getActivity().getResources().getColor(R.color.yx_main_color_333333));
            foreTv.setTextColor(getActivity().getResources().getColor(R.color.yx_main_color_333333));
            mTitleScanIv.setImageLevel(1);
            secondIv.setImageLevel(1);
            threeIv.setImageLevel(1);
            tourIv.setImageLevel(1);
            foreIv.setImageLevel(1);

            bgIv.setImageLevel(1);
            bevelView.setColorLevel(1);
            mBottomIv.setImageLevel(1);
            mInterceptionLayout.setBackgroundColor(getActivity().getResources().getColor(R.color.yx_btn_color_FAF8F8));
        }

        // Pushes the title bar, scroll view and bevel view down by the status-bar height on KitKat
        // and newer.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
//            解决状态栏问题
            ViewTools.addMarginTopStatusBarHeight(contextView.findViewById(R.id.frg_find_title_layout), getActivity());
            ViewTools.addMarginTopStatusBarHeight(mScrollView, getActivity());
            ViewTools.addMarginTopStatusBarHeight(bevelView, getActivity());
        }

        // Both grids use the same item layout. Only FindMyAdapter gets the model, which it needs
        // for its own operations on added apps.
        mGridViewAdapter = new FindHotAdapter(getActivity(), R.layout.findwork_item);
        mHotgview.setAdapter(mGridViewAdapter);
        mFindMyAdapter = new FindMyAdapter(getActivity(), R.layout.findwork_item, mAppModelImpl);
        mMygview.setAdapter(mFindMyAdapter);
        // Must come last, because the listeners use both adapters and mZoomScrollHelp created
        // above.
        addListeners();

    }

    @Override
    public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {
        // Each long press flips delete mode, so a second long press turns it off again. Returning
        // true consumes the event, so no item click follows.
        mIsShowDelete = !mIsShowDelete;
        mFindMyAdapter.setIsShowDelete(mIsShowDelete);
        return true;
    }


    @Override
    public void onResume() {
        super.onResume();
        // Registers the Back handler again on every resume, because the root view must hold focus
        // to receive key events.
        getFocus();
    }

    private void getFocus() {
        if (null != this.getView()) {
            this.getView().setFocusable(true);
            this.getView().setFocusableInTouchMode(true);
            this.getView().requestFocus();
            final FindFragment findFragment = FindFragment.this;
            // setOnKeyListener replaces any earlier listener, so repeated resumes leave only one
            // handler.
            this.getView().setOnKeyListener(new View.OnKeyListener() {
                @Override
                public boolean onKey(View v, int keyCode, KeyEvent event) {
                    // Acts on ACTION_DOWN only. Back first leaves delete mode; only when it is
                    // already off does it finish the host activity. Both cases return true, so the
                    // default Back handling never runs.
                    if (event.getAction() == KeyEvent.ACTION_DOWN && keyCode == KeyEvent.KEYCODE_BACK) {
                        if (findFragment.mIsShowDelete) {
                            findFragment.mIsShowDelete = false;
                            findFragment.mFindMyAdapter.setIsShowDelete(findFragment.mIsShowDelete);
                        } else {
                            getActivity().finish();
                        }
                        return true;
                    }
                    return false;
                }
            });
        }
    }

    @Override
    public void onClick(View v) {
        // Every tile and button shares one click lock, so a fast second tap on any of them is
        // dropped.
        if (mClickControlUtil.checkClickLock()) {
            return;
        }
        switch (v.getId()) {
            case R.id.frg_find_title_scan_iv:
                // Scan, attendance, drawing board and friend essays each need a passing user-state
                // check. The photo-solving tile is the only case that skips it.
                if (!UserStateUtil.checkCurrentUserState(getActivity())) {
                    return;
                }
                BaiDuMtj.setEvent(getActivity(), "HQ_007", "点击扫一扫");
                ViewUtil.jumpToOtherActivity(getActivity(), CaptureActivity.class);
                break;
            case R.id.frg_find_func_subApp_five_layout:
                BaiDuMtj.setEvent(getActivity(), "HQ_003", "点击拍照解题");
                ViewUtil.jumpToOtherActivity(getActivity(), RenreVexActivity.class);
                break;
            case R.id.frg_find_func_subApp_three_layout:
                if (!UserStateUtil.checkCurrentUserState(getActivity())) {
                    return;
                }
                BaiDuMtj.setEvent(getActivity(), "HQ_005", "点击考勤");
                UserAttendanceActivity.jump2Me(getActivity(), BaseManager.getInstance().getLoginInfo().getUserId());
                break;
            case R.id.frg_find_func_subApp_four_layout:
                if (!UserStateUtil.checkCurrentUserState(getActivity())) {
                    return;
                }
                BaiDuMtj.setEvent(getActivity(), "HQ_006", "点击画板");
                ViewUtil.jumpToOtherActivity(getActivity(), BoardListActivity.class);
                break;
            case R.id.frg_find_func_subApp_second_layout:
                if (!UserStateUtil.checkCurrentUserState(getActivity())) {
                    return;
                }
                BaiDuMtj.setEvent(getActivity(), "HQ_004", "点击好友随笔");
                Bundle bundle = new Bundle();
                if(NotifyUpdateRecordManager.getInstance().isNewOfEssay()){
                    bundle.putBoolean("entery_activity_auto_refresh", true);
                }
                NotifyUpdateRecordManager.getInstance().setNewOfEssay(false);
                mSecondRedTv.setVisibility(View.GONE);
                ViewUtil.jumpToOtherActivity(getActivity(), MonentListActivity.class,bundle);
                break;
            case R.id.frg_find_nodata_tv:
                // With a network, the text is swapped for the spinner and a new request goes out.
                // Without one, the text stays as an enabled retry button and a toast is shown.
                if (NetworkUtil.isNetworkAvaliable(getActivity())) {
                    mIsRequstData = true;
                    mNoDateTv.setVisibility(View.GONE);
                    mProgressLayout.setVisibility(View.VISIBLE);
                    mRefreshProgressBar.start();
                    mAppModelImpl.getHotAppList(new HotAppListParams(HOT_TYPE, 0));
                } else {
                    OtherUtilities.showToastText(getActivity(), getString(R.string.net_error_please_check));
                    mNoDateTv.setText("点击刷新");
                    mNoDateTv.setEnabled(true);
                }
                break;
            default:
                break;
        }
    }

    @Override
    public void fragmentProcessingMsg(Message msg) {
        ((ColorStatusBarActivity) getActivity()).closeLoadingDialog();
        switch (msg.what) {
            // Codes 106705 and 106711 rebind from the local store. 106706 and 106712 show msg.obj
            // as a toast string. 106709 and 106710 end a hot-list request.
            case 106705:
                getData();
                OtherUtilities.showToastText(getActivity(), getString(R.string.add_app_success));
                break;
            case 106706:
                OtherUtilities.showToastText(getActivity(), (String) msg.obj);
                break;
            case 106709:
                // A hot-list reply always stops the spinner first. An empty or null list shows a
                // disabled empty-state text, so it cannot be tapped to retry. Otherwise getData
                // reads the data back from AppOperator instead of using msg.obj directly.
                mRefreshProgressBar.stop();
                mProgressLayout.setVisibility(View.GONE);
                List<ResourcesBean> resourcesBeanList = (List<ResourcesBean>) msg.obj;
                if (resourcesBeanList == null || resourcesBeanList.size() <= 0) {//当没有数据时
                    mNoDateTv.setVisibility(View.VISIBLE);
                    mNoDateTv.setEnabled(false);
                    mNoDateTv.setText("暂时还没有应用O(∩_∩)O~");
                } else {
                    getData();
                }
                break;
            case 106710:
                // The retry text appears only when nothing is cached. A failed refresh leaves an
                // already shown hot list untouched.
                mRefreshProgressBar.stop();
                mProgressLayout.setVisibility(View.GONE);
                if (mHotList == null || mHotList.size() <= 0) {
                    mNoDateTv.setVisibility(View.VISIBLE);
                    mNoDateTv.setText("点击刷新");
                    mNoDateTv.setEnabled(true);
                }
                break;
            case 106711:
                List<ResourcesBean> myAppList = (List<ResourcesBean>) msg.obj;
                // An empty list hides the my-apps section at once, with no getData and therefore
                // no footer resize.
                if (myAppList != null && myAppList.size() > 0) {
                    getData();
                } else {
                    mMyAppLayout.setVisibility(View.GONE);
                }
                break;
            case 106712:
                OtherUtilities.showToastText(getActivity(), (String) msg.obj);
                break;
            default:
                break;
        }
    }


    private void addListeners() {
        mMygview.setOnItemLongClickListener(this);
        mFindThreeLayout.setOnClickListener(this);
        mFindFourLayout.setOnClickListener(this);
        mFindSecondLayout.setOnClickListener(this);
        mSolveLayout.setOnClickListener(this);
        mTitleScanIv.setOnClickListener(this);
        mNoDateTv.setOnClickListener(this);

        // The hot grid checks the click lock first and then the network. The my-apps grid below
        // does these in the reverse order.
        mHotgview.setOnItemClickListener((parent, view, position, id) -> {
            if (mClickControlUtil.checkClickLock()) {
                return;
            }
            if (!NetworkUtil.isNetworkAvaliable(getActivity())) {
                OtherUtilities.showToastText(getActivity(), getString(R.string.check_network_and_try_again));
                return;
            }
            // The last position is the null that getHotData appended, so get(position) is only
            // reached for real items and never returns that null.
            if (position == mGridViewAdapter.getCount() - 1) {//最后一个为查看全部
                BaiDuMtj.setEvent(getActivity(), "HQ_008", "点击全部应用");
                ViewUtil.jumpToOtherActivity(getActivity(), FindMoreActivity.class);
            } else {
                BaiDuMtj.setEvent(getActivity(), "HQ_012", "点击子应用");
                ResourcesBean resourcesBean = mGridViewAdapter.getSourceList().get(position);
                // For type 5, an added item opens locally when haveLocalResAppOpen returns true,
                // and otherwise goes through JstoAndroid with its name, web URL and id. Other
                // added items launch their package. Any item not added opens its AppInfoActivity
                // page.
                if (resourcesBean.mType == 5) {
                    if (resourcesBean.mIsadd == 1) {
                        if (ViewTools.haveLocalResAppOpen(getActivity(), resourcesBean)) {
                            return;
                        }
                        JstoAndroid.jumpToJstoAndroid(getActivity(), resourcesBean.mAppname, resourcesBean.mWeburl, resourcesBean.mID);
                    } else {
                        AppInfoActivity.jumpToAppInfoActivity(getActivity(), resourcesBean.mID, AppInfoActivity.APP_RESPONCE_TYPE_MAIN);
                    }
                } else {
                    if (resourcesBean.mIsadd == 1) {
                        ViewTools.openOtherApp(getActivity(), resourcesBean.mPackage);
                    } else {
                        AppInfoActivity.jumpToAppInfoActivity(getActivity(), resourcesBean.mID, AppInfoActivity.APP_RESPONCE_TYPE_MAIN);
                    }
                }
            }
        });

        mMygview.setOnItemClickListener((parent, view, position, id) -> {
            if (!NetworkUtil.isNetworkAvaliable(getActivity())) {
                OtherUtilities.showToastText(getActivity(), getString(R.string.check_network_and_try_again));
                return;
            }

            if (mClickControlUtil.checkClickLock()) {
                return;
            }

            BaiDuMtj.setEvent(getActivity(), "HQ_012", "点击子应用");
            // Items here come from the is_add = 1 query in getData, so there is no added check and
            // no view-all cell. Type 5 uses the local/JstoAndroid path and all other types launch
            // by package.
            ResourcesBean resourcesBean = mFindMyAdapter.getSourceList().get(position);
            if (resourcesBean.mType == 5) {
                if (ViewTools.haveLocalResAppOpen(getActivity(), resourcesBean)) {
                    return;
                }
                JstoAndroid.jumpToJstoAndroid(getActivity(), resourcesBean.mAppname, resourcesBean.mWeburl, resourcesBean.mID);
            } else {
                ViewTools.openOtherApp(getActivity(), resourcesBean.mPackage);
            }
        });
        mZoomScrollHelp.setScrollChangedListener((scrollY, isDragging, isFromTouch) -> {
            // Moves the background up a third of the scroll distance in integer pixels. For
            // example, scrollY 100 gives a translation of -33.
            ViewHelper.setTranslationY(mBgLayout, -scrollY / 3);
        });
    }

    /**
     * Sizes the footer to fill the screen space below the last visible section. Example: my-apps
     * layout 600 px tall at screen y 400, with 10 dp = 30 px, gives 1030. With a screen height of
     * 2000 and 50 dp = 150 px, that leaves 820. If the image is 200 px tall, 820 - 200 = 620 is
     * more than 30 dp = 90 px, so the footer becomes 820 px and visible. A gap of 90 px or less
     * hides it.
     */
    private void setBottomPic() {
        if (mBottomIv == null) {
            return;
        }
        if (mBottomHeight == 0) {
            mBottomHeight = mBottomIv.getHeight();
        }
        int bottomLayoutHeight = 0;
        int[] location = new int[2];
        // The my-apps section sits below the hot-apps section, so its bottom edge is used while it
        // is visible.
        if (mMyAppLayout.getVisibility() == View.VISIBLE) {
            bottomLayoutHeight = mMyAppLayout.getHeight();
            mMyAppLayout.getLocationOnScreen(location);
        } else {
            bottomLayoutHeight = mHotAppsLayout.getHeight();
            mHotAppsLayout.getLocationOnScreen(location);
        }
        int height = bottomLayoutHeight + location[1] + DpSpPxSwitch.dp2px(getActivity(), 10);
        bottomLayoutHeight = YouXue.screenHeight - height - DpSpPxSwitch.dp2px(getActivity(), 50);
        ViewGroup.LayoutParams layoutParams = mBottomLayout.getLayoutParams();
        if (bottomLayoutHeight - mBottomHeight > DpSpPxSwitch.dp2px(getActivity(), 30)) {
            layoutParams.height = bottomLayoutHeight;
            mBottomLayout.setLayoutParams(layoutParams);
            mBottomLayout.setVisibility(View.VISIBLE);
        } else {
            mBottomLayout.setVisibility(View.GONE);
        }
    }

    private void getData() {
        // Any rebind turns off delete mode, so the new my-apps list never opens with delete marks
        // shown.
        if (mIsShowDelete) {
            mIsShowDelete = false;
            mFindMyAdapter.setIsShowDelete(mIsShowDelete);
        }
        // Cleared before the two branches so that only the my-apps branch, when it has data, can
        // take over the footer sizing.
        mIsDrawMyApp = false;
        getHotData();
        boolean mIsHave = false;
        if (mHotList != null && mHotList.size() > 0) {
            mIsHave = true;
            mNoDateTv.setVisibility(View.GONE);
            // The listener waits until the layout has a real height, then removes itself so it
            // fires only once. If the my-apps listener is pending it leaves setBottomPic to that
            // listener. Returning false cancels the current draw pass, as the ViewTreeObserver
            // contract defines.
            mHotAppsLayout.getViewTreeObserver().addOnPreDrawListener(new ViewTreeObserver.OnPreDrawListener() {
                @Override
                public boolean onPreDraw() {
                    if (mHotAppsLayout.getHeight() > 0) {
                        mHotAppsLayout.getViewTreeObserver().removeOnPreDrawListener(this);
                        if (!mIsDrawMyApp) {
                            setBottomPic();
                        }
                    }
                    return false;
                }
            });
            mGridViewAdapter.resetDato(mHotList);
        } else {//缓存全没有数据的操作
            // With nothing cached: before any request only the empty-state text shows; once a
            // request was sent, the spinner runs until fragmentProcessingMsg stops it.
            if (!mIsRequstData) {//是否网络请求过
                mNoDateTv.setVisibility(View.VISIBLE);
            } else {
                mProgressLayout.setVisibility(View.VISIBLE);
                mRefreshProgressBar.start();
            }
        }
        List<ResourcesBean> datoList = mAppOperator.getResourceList("is_add", 1);
        if (datoList != null && datoList.size() > 0) {
            mIsDrawMyApp = true;
            // Same one-shot wait as above. Clearing mIsDrawMyApp before setBottomPic means the
            // footer is measured against the my-apps section, which is the lowest one.
            mMyAppLayout.getViewTreeObserver().addOnPreDrawListener(new ViewTreeObserver.OnPreDrawListener() {
                @Override
                public boolean onPreDraw() {
                    if (mMyAppLayout.getHeight() > 0) {
                        mMyAppLayout.getViewTreeObserver().removeOnPreDrawListener(this);
                        mIsDrawMyApp = false;
                        setBottomPic();
                    }
                    return false;
                }
            });
            mMyAppLayout.setVisibility(View.VISIBLE);
            mFindMyAdapter.resetDato(datoList);
        } else {
            mMyAppLayout.setVisibility(View.GONE);
            // No pre-draw listener was added in either branch, so the footer is sized right away
            // against the hot-apps layout.
            if (!mIsHave) {
                setBottomPic();
            }
        }
    }


    private void getHotData() {
//        查询推荐应用
        mHotList = mAppOperator.getResourceList("is_top", 1);
        if (mHotList != null && mHotList.size() > 0) {
            mHotList.add(null);
        } else {
            mHotList = mAppOperator.getResourceList("is_top", 0);
            if (mHotList != null && mHotList.size() > 0) {
                mHotList.add(null);
            }
        }
    }
}
