/*
 * Base activity that gives every screen shared setup for lifecycle, permissions and list widgets.
 * The layout-ID setContentView registers the activity with the event bus and the activity registry
 * and sets the status bar colour, and onDestroy removes both registrations. The View overloads
 * only apply the skin background. Runtime permissions are requested again on each resume until a
 * request is denied. Lazy helpers find the toolbar, RecyclerView and SwipeRefreshLayout once and
 * cache them in fields. The refresh callbacks record in mRefreshState which kind of load ran last,
 * and the static isActive flag tracks foreground state across all activities.
 */
package com.ixnevel.corelib.core.base;

import android.annotation.TargetApi;
import android.app.ActivityManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;
import android.provider.Settings;
import android.support.v4.app.ActivityCompat;
import android.support.v4.app.FragmentActivity;
import android.support.v4.content.ContextCompat;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.example.ui.utils.DisplayUtil;
import com.example.ui.utils.DrawableUtil;
import com.example.ui.utils.statusbar.StatusBarUtils;
import com.example.ui.widget.DividerItemDecoration;
import com.example.ui.widget.dialog.XSDialogHelper;
import com.ixnevel.corelib.R;
import com.ixnevel.corelib.callback.ExceptionViewCallBack;
import com.ixnevel.corelib.core.EventBusManager;
import com.ixnevel.corelib.utils.XSSpUtil;
import com.galnerex.library.adapter.base.BaseQuickAdapter;

import java.util.ArrayList;
import java.util.List;

/**
 * Subclasses must provide initSkinView, and may override the permission, refresh and event hooks,
 * which do nothing by default.
 */
public abstract class BaseActivity extends FragmentActivity
        implements ActivityCompat.OnRequestPermissionsResultCallback, ExceptionViewCallBack,
        EventBusManager.SubscriberListener, BaseQuickAdapter.RequestLoadMoreListener {

    /**
     * 应用是否处于前台
     * */
    public static boolean isActive = false;

    /**
     * The same code is passed to requestPermissions and checked in onRequestPermissionsResult, so
     * results for other request codes only reach super.
     */
    private static final int PERMISSION_REQUEST_CODE = 0x100;

    /**
     * A single colour resource ID, passed as the colour scheme of the swipe layout.
     */
    public final static int[] SWIPE_REFRESH_COLOR = new int[] {R.color.colorPrimary};

    /**
     * 1 means initial load, 2 means pull-to-refresh and 3 means load more. It is assigned after
     * onRefresh returns, so onRefresh still sees the previous value.
     */
    protected int mRefreshState = 1;
    protected ImageView mBackView;
    protected TextView mTitleNameView;
    protected TextView mSettingView;
    protected Toolbar mToolbar;
    protected RecyclerView mRecyclerView;
    protected LinearLayoutManager mLinearLayoutManager;
    protected SwipeRefreshLayout mSwipeRefreshLayout;
    /**
     * Cleared after any denial so that onResume stops asking again. Nothing in this class sets it
     * back to true.
     */
    private boolean isNeedCheckPermission = true;
    /**
     * Read only on API levels below 17, where the platform isDestroyed is not used.
     */
    private boolean destroyed;

    /**
     * Only this overload registers with the event bus and the activity registry and sets the
     * status bar colour.
     */
    @Override
    public void setContentView(int layoutResID) {
        super.setContentView(layoutResID);
        EventBusManager.getInstance().register(this);
        com.ixnevel.corelib.core.ActivityManager.getInstance().addActivity(this);
        // Runs after the layout has been set, so initSkinView can find views in the new layout.
        initSkin();
        StatusBarUtils.setStatusBarColorDefault(this);
    }

    @Override
    public void setContentView(View view) {
        super.setContentView(view);
        initSkin();
    }

    @Override public void setContentView(View view, ViewGroup.LayoutParams params) {
        super.setContentView(view, params);
        initSkin();
    }

    private void initSkin() {
        View skinView = initSkinView();
        if (skinView != null) {
            // 50dp is converted to pixels for the current screen density. For example, it gives
            // 150px at density 3.0.
            int dip2px = DisplayUtil.dip2px(this, 50F);
            DrawableUtil.getInstance().setButtonBackground(this, skinView, dip2px);
        }
    }

    /**
     * 需要设置皮肤背景的 View
     */
    protected abstract View initSkinView() ;

    /**
     * 是否需要手动修改状态栏
     */
    protected boolean isStateColor() {
        return true;
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Checks on every resume, so a user who returns from settings is asked again unless a
        // denial has already stopped the checks.
        if (isNeedCheckPermission) {
            checkAllNeedPermissions();
        }

        // The flag is static and shared by every activity, so only the first resume after going to
        // the background logs the wake-up.
        if (!isActive) {//app 从后台唤醒，进入前台
            isActive = true;
            Log.i("ACTIVITY", "程序从后台唤醒");
        }
    }

    // 停止时若本应用已不在前台，则认为进入后台
    @Override protected void onStop() {
        // When switching between this app's own activities, the process is still foreground, so
        // isActive stays true. It is cleared only when no foreground process of this package
        // remains.
        if (!isAppOnForeground()) {//app 进入后台
            isActive = false;//记录当前已经进入后台
            Log.i("ACTIVITY", "程序进入后台");
        }
        super.onStop();
    }

    /**
     * 查看所有需要的权限 是否已授予
     */
    protected void checkAllNeedPermissions() {

        // Below API 23, permissions are granted at install time, so there is nothing to request.
        if (Build.VERSION.SDK_INT < 23) {
            // 如果版本低于6.0，不需要授权
            return;
        }

        // 检测申请的权限中是否有没有授予的权限，有则申请
        List<String> deniedPermissions = getDeniedPermissions(getNeedPermissions());
        // The list is never null, and the default empty permission array makes it empty, so no
        // request is made.
        if (deniedPermissions != null && deniedPermissions.size() > 0) {
            String[] permissions = new String[deniedPermissions.size()];
            permissions = deniedPermissions.toArray(permissions);
            ActivityCompat.requestPermissions(this, permissions, PERMISSION_REQUEST_CODE);
        }
    }

    /**
     * 返回需要申请的权限：
     * 1、尚未被授予的权限
     * 2、之前被拒绝过、需要向用户说明理由的权限
     */
    private List<String> getDeniedPermissions(String[] mPermissionList) {
        List<String> needRequestPermissionList = new ArrayList<>();
        // A permission is added if it is not granted, or if the system says a rationale should be
        // shown. A permission that is already granted is skipped.
        for (String perm : mPermissionList) {

            // 判断是否已经授予当前请求的权限
            if (ContextCompat.checkSelfPermission(this,
                    perm) != PackageManager.PERMISSION_GRANTED
                    || ActivityCompat.shouldShowRequestPermissionRationale(this,
                    perm)) {

                needRequestPermissionList.add(perm);
            }
        }
        return needRequestPermissionList;
    }

    /**
     * 检测是否所有的权限都已经授权
     */
    private boolean verifyPermissions(int[] grantResults) {
        for (int result : grantResults) {
            if (result != PackageManager.PERMISSION_GRANTED) {
                return false;
            }
        }
        return true;
    }

    /**
     * 返回当前没有授予的权限的下标
     */
    private int filterPermissions(int[] grantResults) {
        for (int i = 0; i < grantResults.length; i++) {
            if (grantResults[i] != PackageManager.PERMISSION_GRANTED) {
                return i;
            }
        }
        return -1;
    }

    /**
     * 获取权限后处理
     * @param requestCode   请求码
     * @param permissions   权限
     * @param grantResults  结果
     */
    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions,
            int[] grantResults) {
        // The grant results line up with permissions, so the index names the denied permission. An
        // empty results array gives -1 and takes the success path.
        if (requestCode == PERMISSION_REQUEST_CODE) {
            // 如果所有的权限都授予了, 则继续 否则询问用户

            int index = filterPermissions(grantResults);

            if (index != -1) {
                permissionGrantedFail();
                // The dialog names only the first denied permission, even if several were refused.
                XSDialogHelper.showNoPermissionDialog(this,
                        permissions[index]);
                // 禁止再次检查权限
                isNeedCheckPermission = false;
            } else {
                permissionGrantedSuccess();
            }
        }
        // super is always called, whatever the request code.
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
    }

    /**
     * 启动 AppSetting 页面
     */
    private void startAppSettings() {
        // Opens the system details screen for this package, using the URI "package:" followed by
        // the package name.
        Intent intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
        intent.setData(Uri.parse("package:" + getPackageName()));
        startActivity(intent);
    }

    /**
     * 获取需要检测的权限
     */
    protected String[] getNeedPermissions() {
        // The default empty array means no permission is ever requested unless a subclass
        // overrides this.
        return new String[] {};
    }

    /**
     * 权限被拒绝后处理
     */
    protected void permissionGrantedFail() {
    }

    /**
     * 权限允许后的处理
     */
    protected void permissionGrantedSuccess() {
    }

    /**
     * 显示提示菜单
     * 提示用户缺少权限，可前往设置中心授权
     */
    protected void showTipsDialog() {

        // 获取权限提示信息
        String tipsPart = getDialogTipsPart();

        // The positive button leads to startAppSettings, and the negative button only closes the
        // dialog.
        new AlertDialog.Builder(this).setTitle("提示信息")
                .setMessage("当前应用缺少" + tipsPart + "权限，该功能暂时无法使用。"
                        + "如若需要，请单击【确定】按钮"
                        + "前往设置中心进行权限授权。")
                .setNegativeButton("取消", (dialog, which) -> dialog.dismiss())
                .setPositiveButton("确定", (dialog, which) -> startAppSettings())
                .show();
    }

    /**
     * 获取提示框部分的内容
     */
    protected String getDialogTipsPart() {
        // Inserted into the dialog message as the name of the missing permission.
        return "必要";
    }

    /**
     * The return type is inferred from the assignment, so assigning to the wrong view type fails
     * with a ClassCastException at runtime.
     */
    protected <T extends View> T fIb(int viewID) {
        return findViewById(viewID);
    }

    /**
     * 初始化返回按钮、标题和设置按钮
     */
    protected void getToolbar(boolean state, String titleName) {
        // Each view is optional, and IDs missing from the layout are skipped. The back button is
        // shown only when state is true and always finishes the activity.
        mBackView = fIb(R.id.back);
        if (null != mBackView) {
            mBackView.setVisibility(state ? View.VISIBLE : View.GONE);
            mBackView.setOnClickListener(v -> finish());
        }

        mTitleNameView = fIb(R.id.title_name);
        if (null != mTitleNameView) {
            mTitleNameView.setText(titleName);
        }

        mSettingView = fIb(R.id.student_setting);
        if (null != mSettingView) {
            // The settings view is always hidden here, and subclasses must show it themselves.
            mSettingView.setVisibility(View.GONE);
        }
    }

    /**
     * 点击事件处理
     */
    private boolean onMenuItemClick() {
        // Returning false leaves menu clicks unhandled, so every menu item does nothing here.
        return false;
    }

    // 获取布局中的 Toolbar 并初始化
    protected Toolbar getToolbar(String title, int menuId, boolean displayHomeAsUpEnabled) {
        // After the first successful lookup, later calls return the cached toolbar and ignore
        // their arguments. If the toolbar is not found, the next call looks it up again.
        if (mToolbar == null) {
            mToolbar = findViewById(R.id.toolbar);
            if (mToolbar != null) {
                // 设置标题
                mToolbar.setTitle(title);
                // 设置导航按钮
                if (displayHomeAsUpEnabled) {
                    mToolbar.setNavigationIcon(R.drawable.ic_svg_navigation_back);
                    mToolbar.setNavigationOnClickListener(v -> finish());
                }
                // 添加菜单
                if (menuId > 0) {
                    // A menuId of 0 or less means no menu is inflated.
                    mToolbar.inflateMenu(menuId);
                    mToolbar.setOnMenuItemClickListener(
                            item -> onMenuItemClick());
                }
            }
        }
        return mToolbar;
    }

    /**
     * 获取 RecyclerView 布局
     * @param orientation 指定方向 ，有垂直和水平两种
     * @param isAddDivider 是否分割线
     */
    protected RecyclerView getLinearLayoutRecyclerView(int orientation, boolean isAddDivider) {
        // The field is shared with the grid helpers, so the first helper called decides the layout
        // manager. Later calls return that view unchanged.
        if (mRecyclerView == null) {
            mRecyclerView = findViewById(R.id.recycler_view);

            if (mRecyclerView != null) {
                mLinearLayoutManager = new LinearLayoutManager(this);
                mLinearLayoutManager.setOrientation(orientation);

                mRecyclerView.setLayoutManager(mLinearLayoutManager);

                if (isAddDivider) {
                    // 分割线
                    mRecyclerView.addItemDecoration(
                            new DividerItemDecoration(this, LinearLayoutManager.VERTICAL));
                }

            } else {
                // Fails fast when the layout has no recycler_view. The grid variant returns null
                // in that case instead.
                throw new RuntimeException("AppActivity: RecyclerView is null");
            }
        }

        return mRecyclerView;
    }

    /**
     * 获取 SwipeRefreshLayout
     * @param autoRefreshOnce 是否自动刷新一次
     * @param openSwipeRefreshAnim 自动刷新时是否打开刷新动画
     */
    protected SwipeRefreshLayout getSwipeRefreshLayout(boolean autoRefreshOnce,
            boolean openSwipeRefreshAnim) {
        // The layout is found and configured once. Later calls ignore both flags.
        if (mSwipeRefreshLayout == null) {
            mSwipeRefreshLayout = findViewById(R.id.swipe_refresh_layout);

            if (mSwipeRefreshLayout != null) {
                // Set colors for SwipeRefreshLayout
                mSwipeRefreshLayout.setColorSchemeResources(SWIPE_REFRESH_COLOR);
                // 布局就绪后自动刷新一次
                if (autoRefreshOnce) {
                    // post defers the first refresh until the view's message queue runs, so the
                    // spinner appears after layout.
                    mSwipeRefreshLayout.post(() -> {
                        if (openSwipeRefreshAnim) {
                            openSwipeRefreshLayoutRefresh();
                        }
                        onRefresh(1);
                        mRefreshState = 1;
                    });
                }
                // Every user pull reports flag 2 to onRefresh.
                mSwipeRefreshLayout.setOnRefreshListener(() -> {
                    onRefresh(2);
                    mRefreshState = 2;
                });

            } else {
                throw new RuntimeException("AppActivity: SwipeRefreshLayout is null");
            }
        }

        return mSwipeRefreshLayout;
    }

    protected SwipeRefreshLayout openSwipeRefreshLayoutRefresh() {
        return setSwipeRefreshLayoutRefreshState(true);
    }

    protected SwipeRefreshLayout closeSwipeRefreshLayoutRefresh() {
        return setSwipeRefreshLayoutRefreshState(false);
    }

    protected SwipeRefreshLayout setSwipeRefreshLayoutRefreshState(boolean isRefresh) {
        // Does nothing and returns null if getSwipeRefreshLayout has not yet found the layout.
        if (mSwipeRefreshLayout != null) {
            mSwipeRefreshLayout.setRefreshing(isRefresh);
        }
        return mSwipeRefreshLayout;
    }

    /**
     * 获取 RecyclerView 布局，指定每行显示两个
     * @param orientation 指定方向 ，有垂直和水平两种
     * @param addDivider 是否需要 Line 分割线
     */
    protected RecyclerView getGridLayoutRecyclerView(int orientation, boolean addDivider) {
        // Fixes the span count at 2 items per row.
        return getGridLayoutRecyclerView(orientation, 2, addDivider);
    }

    /**
     * 获取 RecyclerView 布局
     * @param orientation 指定方向 ，有垂直和水平两种
     * @param spanCount 每行显示多少个
     * @param addDivider 是否需要 Line 分割线
     */
    protected RecyclerView getGridLayoutRecyclerView(int orientation, int spanCount,
            boolean addDivider) {
        if (mRecyclerView == null) {
            mRecyclerView = findViewById(R.id.recycler_view);
            if (mRecyclerView != null) {
                // spanCount is the number of items across the cross axis. For a vertical list with
                // spanCount 3, that means three columns.
                GridLayoutManager gridLayoutManager = new GridLayoutManager(this, spanCount);
                gridLayoutManager.setOrientation(orientation);
                mRecyclerView.setLayoutManager(gridLayoutManager);
                if (addDivider) {
                    mRecyclerView.addItemDecoration(
                            new DividerItemDecoration(this, LinearLayoutManager.VERTICAL));
                }
            }
        }
        return mRecyclerView;
    }

    /**
     * Flag 1 means the initial load or a retry, and flag 2 means a pull-to-refresh. The default
     * does nothing.
     */
    protected void onRefresh(int flag) {
    }

    @Override
    public void onLoadMoreRequested() {
        // Only records the state, and subclasses override this to actually load the next page.
        mRefreshState = 3;
    }

    public void logoutUser() {
        XSSpUtil.logout();
    }

    @Override
    public void onEventHandler(EventBusManager.MessageEvent event) {
    }

    /**
     * 兼容新版本的 APP 是否正在销毁
     */
    public boolean isDestroyedCompatible() {
        // On API 17 and later, only the platform's destroyed state counts. Older versions also
        // report true while the activity is finishing.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
            return isDestroyedCompatible17();
        } else {
            return destroyed || super.isFinishing();
        }
    }

    /**
     * 是否可操作控件的状态
     */
    public boolean canOptionUI() {
        return !isDestroyedCompatible();
    }

    @TargetApi(Build.VERSION_CODES.JELLY_BEAN_MR1)
    private boolean isDestroyedCompatible17() {
        return super.isDestroyed();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Set after super.onDestroy, for the pre-17 branch of isDestroyedCompatible.
        destroyed = true;
        EventBusManager.getInstance().unRegister(this);
        com.ixnevel.corelib.core.ActivityManager.getInstance().removeActivity(this);
    }

    @Override
    public void exceptionViewCallBack(View view, int flag) {
        // Flag 1 shows the spinner and reloads as an initial load without changing mRefreshState.
        // Flag 2 closes the screen, and any other flag is ignored.
        if (flag == 1) {
            setSwipeRefreshLayoutRefreshState(true);
            onRefresh(1);

        } else if (flag == 2) {
            finish();
        }
    }

    /**
     * 程序是否在前台运行
     */
    public boolean isAppOnForeground() {
        ActivityManager activityManager = (ActivityManager) getApplicationContext().getSystemService(
                Context.ACTIVITY_SERVICE);
        String packageName = getApplicationContext().getPackageName();
        List<ActivityManager.RunningAppProcessInfo> appProcesses = activityManager.getRunningAppProcesses();
        // A null process list is treated as not in the foreground.
        if (appProcesses == null) {
            return false;
        }
        for (ActivityManager.RunningAppProcessInfo appProcess : appProcesses) {
            // The name of the process that this object is associated with.
            if (appProcess.processName.equals(packageName) && appProcess.importance
                    == ActivityManager.RunningAppProcessInfo.IMPORTANCE_FOREGROUND) {
                return true;
            }
        }
        return false;
    }
}
