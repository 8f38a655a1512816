/*
 * Hosts the teacher's four tab panels in one content layout through TeacherAppMainChangedHelper. A
 * panel is picked by a bottom-bar tap or by the extra of the creating or newest intent. The shown
 * tab is kept in mPosition and copied into YouXue.mCurrentFgtPosition while the screen is resumed,
 * and set to -1 while it is paused. Every real switch, and every listed app event, calls lazyLoad
 * on the visible panel. Taps from the index panel arrive through doSomething and are routed to
 * other screens. On resume a day-based update check may start, and it waits for the install
 * permission.
 */
package com.lornenor.education.excellentlearning.ui.main.teacher;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.widget.RelativeLayout;

import com.lornenor.appres.AppRes;
import com.lornenor.appres.system.AppResConfig;
import com.lornenor.education.base.BaseManager;
import com.lornenor.education.base.ui.AppBaseLazyFragment;
import com.lornenor.education.base.ui.ColorStatusBarActivity;
import com.lornenor.education.base.ui.StatusBarCompat;
import com.lornenor.education.base.utils.UserStateUtil;
import com.lornenor.education.excellentlearning.R;
import com.lornenor.education.excellentlearning.entity.AppModuleBean;
import com.lornenor.education.excellentlearning.entity.ClassNoticeData;
import com.lornenor.education.excellentlearning.entity.IndexBannerBean;
import com.lornenor.education.excellentlearning.entity.MessageEvent;
import com.lornenor.education.excellentlearning.entity.NewsBean;
import com.lornenor.education.excellentlearning.manager.NotificationManagerCenter;
import com.lornenor.education.excellentlearning.model.resapp.ResAppModelImpl;
import com.lornenor.education.excellentlearning.system.YouXue;
import com.lornenor.education.excellentlearning.ui.classes.HomeworkContentActivity;
import com.lornenor.education.excellentlearning.ui.conversation.ConversationActivity;
import com.lornenor.education.excellentlearning.ui.find.ApplicationMoreActivity;
import com.lornenor.education.excellentlearning.ui.find.PreviewActivity;
import com.lornenor.education.excellentlearning.ui.news.NewsInfoActivity;
import com.lornenor.education.excellentlearning.ui.news.SchoolNewsActivity;
import com.lornenor.education.excellentlearning.ui.search.NewsSearchActivity;
import com.lornenor.education.excellentlearning.ui.signintask.CardTaskListActivity;
import com.lornenor.education.excellentlearning.ui.signintask.TaskDetailActivity;
import com.lornenor.education.excellentlearning.ui.widget.zxing.activity.CaptureActivity;
import com.lornenor.education.excellentlearning.utility.AppUpdateHelper;
import com.lornenor.education.excellentlearning.utility.ClickControlUtil;
import com.lornenor.education.excellentlearning.utility.SwitchTimeDate;
import com.lornenor.education.excellentlearning.utility.ViewTools;
import com.mirenor.hqutilslibrary.common.CheckUserPermission;
import com.mirenor.hqutilslibrary.common.NetworkUtil;
import com.mirenor.hqutilslibrary.common.ViewUtil;
import com.mirenor.hqutilslibrary.mvp.presenter.IPresenter;

import java.util.HashSet;
import java.util.Set;

/**
 * Teacher main screen with four tabs: index, resources, classes and mine. The "type" extra names
 * the tab to open (the class notices open the classes tab with 2); it refreshes the current tab's
 * red points on app events and checks for an app update once a day. It handles the index tab's taps.
 */
public class TeacherMainActivity extends ColorStatusBarActivity implements IPresenter {
    /**
     * Tab indexes 0 to 3, each one more than the last. switchTab's range test and the helper's
     * position lookups rely on them staying contiguous.
     */
    public static final int INDEX_POS = 0;
    public static final int RES_POS = INDEX_POS + 1;
    public static final int CLASS_POS = RES_POS + 1;
    public static final int MINE_POS = CLASS_POS + 1;
    private RelativeLayout mIndexLayout, mResLayout, mClassLayout, mMineLayout;
    /**
     * Both start at 0, which is the tab initViews already shows. So showTab(INDEX_POS) on a plain
     * launch neither switches again nor calls lazyLoad.
     */
    private int mPosition, mPreviousPosition;
    private TeacherAppMainChangedHelper mMainViewAdapter;
    private AppUpdateHelper mAppUpdateHelper;
    private CheckUserPermission mCheckPermission;
    /**
     * Set once a due update check has run in checkTaskForEveryDay. From then on, each onResume
     * tests the install permission again and calls checkUpdateVersion if it is now held.
     */
    private boolean mIsCheckedPermission;
    /**
     * When checkClickLock returns true, doSomething drops the tap before any screen is opened.
     */
    private final ClickControlUtil mClickControlUtil = new ClickControlUtil();

    @Override
    public ColorStatusBarActivity getChildActivity() {
        return this;
    }

    @Override
    public int getLayoutId() {
        return R.layout.activity_teacher_main_layout;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        StatusBarCompat.hideStatusBar(this);
        // Views and the tab helper must exist before listeners are attached and before switchTab,
        // which calls into mMainViewAdapter.
        initViews();
        addListeners();
        switchTab(getIntent());
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // Stores the new intent so that later getIntent calls see it rather than the one that
        // created the activity.
        setIntent(intent);
        switchTab(intent);
    }

    private void switchTab(Intent intent) {
        // A missing extra means the index tab. A value outside 0 to 3, such as 5, leaves the
        // current tab unchanged.
        int type = intent.getIntExtra("type", INDEX_POS);
        if (type >= INDEX_POS && type <= MINE_POS) {
            showTab(type);
        }
    }

    @Override
    public void onClick(View v) {
        // An unknown view id keeps the current position, which showTab then treats as no change.
        int position = mPosition;
        switch (v.getId()) {
            case R.id.id_index_layout:
                position = INDEX_POS;
                break;
            case R.id.id_res_layout:
                position = RES_POS;
                break;
            case R.id.id_class_layout:
                position = CLASS_POS;
                break;
            case R.id.id_mine_layout:
                position = MINE_POS;
                break;
            default:
                break;
        }
        showTab(position);
    }

    /**
     * The index tab's taps, handled as the pupil's index does; a pull to refresh is neither locked nor checked.
     */
    @Override
    public void doSomething(String action, Object data) {
        if ("refresh_index".equals(action)) {
            ((TeacherIndexFragment) mMainViewAdapter.getFgtByPosition(INDEX_POS)).refreshData();
            return;
        }
        // Navigation needs a valid user state and no active click lock; if either check fails, the
        // method returns silently.
        if (!UserStateUtil.checkCurrentUserState(this) || mClickControlUtil.checkClickLock()) {
            return;
        }
        switch (action) {
            case "scan_action":
                CaptureActivity.jumpToMe(this, 0);
                break;
            case "message_action":
                ViewUtil.jumpToOtherActivity(this, ConversationActivity.class);
                break;
            case "search_action":
                ViewUtil.jumpToOtherActivity(this, NewsSearchActivity.class);
                break;
            case "module_action":
                // Each action expects data of the matching type: a module, news or banner bean, or
                // a MessageEvent. Any other type throws ClassCastException.
                ViewTools.jumpActivityByModuleCode(this, (AppModuleBean) data);
                break;
            case "more_action":
                ViewUtil.jumpToOtherActivity(this, ApplicationMoreActivity.class);
                break;
            case "news_list_action":
                ViewUtil.jumpToOtherActivity(this, SchoolNewsActivity.class);
                break;
            case "news_detail_action":
                NewsInfoActivity.jumpToNewsInfoActivity(this, ((NewsBean) data).mNewId);
                break;
            case "banner_action":
                // A banner with an empty or null link is ignored.
                if (!TextUtils.isEmpty(((IndexBannerBean) data).mLinkUrl)) {
                    PreviewActivity.jumpToMe(this, ((IndexBannerBean) data).mLinkUrl);
                }
                break;
            case "read_more_index":
                ViewUtil.jumpToOtherActivity(this, CardTaskListActivity.class);
                break;
            case "clock_in_message_index":
                // Type 0 is a homework, any other a card task, as on the pupil's homework card.
                MessageEvent message = (MessageEvent) data;
                if (message.getType() == 0) {
                    // The homework screen receives, under the "data" key, a ClassNoticeData
                    // holding only the homework id and the class currently selected in shared
                    // preferences.
                    ClassNoticeData notice = new ClassNoticeData();
                    notice.mServerId = message.getHomeworkId();
                    notice.mClassId = UserStateUtil.getSelectedClassIdBySp();
                    Bundle bundle = new Bundle();
                    bundle.putParcelable("data", notice);
                    ViewUtil.jumpToOtherActivity(this, HomeworkContentActivity.class, bundle);
                } else {
                    TaskDetailActivity.jump2Me(this, message.getHomeworkId(), true);
                }
                break;
            default:
        }
    }

    /**
     * Only a change of tab does any work. For example, tapping mine while on index gives 3 against
     * 0, so the helper switches, the position is published to YouXue and recorded, and the mine
     * panel's lazyLoad runs. Tapping the tab already shown does nothing.
     */
    private void showTab(int position) {
        mPosition = position;
        if (mPreviousPosition != mPosition) {
            YouXue.mCurrentFgtPosition = mPosition;
            mMainViewAdapter.switchByPosition(mPosition);
            mPreviousPosition = mPosition;
            checkShowRedPoint();
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Runs before the permission branch below, so a flag it sets is seen on this same resume.
        // On that resume checkUpdateVersion can run twice; the second call finds the helper
        // already built and only rewrites the stored time.
        checkTaskForEveryDay();
        NotificationManagerCenter.getInstance(this).cacelAllNotice();
        // Restores the position that onPause cleared to -1.
        YouXue.mCurrentFgtPosition = mPosition;
        if (mIsCheckedPermission) {
            if (mCheckPermission.checkInstallPermission()) {
                checkUpdateVersion();
            }
        }
    }

    /**
     * The update check runs once a day (or every time an update is forced).
     */
    private void checkTaskForEveryDay() {
        // Both times become calendar-day strings. The stored one comes from the "_updatetime"
        // milliseconds divided down to seconds, with 0 when nothing was stored. A check is due
        // when the two days differ or when an update is forced.
        String curTime = SwitchTimeDate.getTimeFormat("yyyy-MM-dd", System.currentTimeMillis() / 1000);
        String spTime = SwitchTimeDate.getTimeFormat("yyyy-MM-dd", BaseManager.getInstance().getSpConfig().getLong("_updatetime", 0L) / 1000);
        if (UserStateUtil.getAppUpdateForce() || !spTime.equals(curTime)) {
            // A new day drops the old helper, so checkUpdateVersion builds a fresh one and checks
            // again. On a forced update within the same day, an existing helper is kept and no
            // second check is made.
            if (!spTime.equals(curTime)) {
                mAppUpdateHelper = null;
            }
            mIsCheckedPermission = true;
            // Without the permission, the check waits for onRequestPermissionsResult or a later
            // onResume, both of which test it again.
            if (mCheckPermission.checkInstallPermission()) {
                checkUpdateVersion();
            }
        }
    }

    private void checkUpdateVersion() {
        // The day is stamped before the network test, so an offline attempt still counts as
        // today's check for checkTaskForEveryDay.
        BaseManager.getInstance().getSpConfig().put("_updatetime", System.currentTimeMillis());
        if (!NetworkUtil.isNetworkAvaliable(this)) {
            return;
        }
        // At most one AppUpdateHelper exists at a time. While it exists, further calls only
        // refresh the stored time.
        if (mAppUpdateHelper == null) {
            mAppUpdateHelper = new AppUpdateHelper(this, true);
            mAppUpdateHelper.checkUpdate();
        }
    }

    private void checkShowRedPoint() {
        // Every panel the helper returns must be an AppBaseLazyFragment, or the cast throws.
        AppBaseLazyFragment fragment = (AppBaseLazyFragment) mMainViewAdapter.getFgtByPosition(mPosition);
        fragment.lazyLoad();
    }

    @Override
    protected void onPause() {
        super.onPause();
        // -1 marks that no teacher tab is on screen while the activity is not in front.
        YouXue.mCurrentFgtPosition = -1;
    }

    @SuppressLint("NewApi")
    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        // The request code and grant results are ignored; the permission is simply tested again.
        if (mCheckPermission.checkInstallPermission()) {
            checkUpdateVersion();
        }
    }

    private void initViews() {
        mCheckPermission = new CheckUserPermission(this, "com.lornenor.education.excellentlearning", false);
        // The resource tab opens the resource centre, which needs the session before its first use.
        String sessionID = BaseManager.getInstance().getLoginInfo().getSession();
        // The resource centre is set up with the login session, a download path and
        // ResAppModelImpl as its callback, before the tab helper is created.
        AppResConfig config = new AppResConfig.Builder(this, sessionID)
                .setRootHost("https://mapi.school-portal.example/hq/3.1.6/").setDownLoadPath(ViewTools.getDownload())
                .setCallback(new ResAppModelImpl())
                .create();
        AppRes.getInstance().init(config);
        RelativeLayout contentLayout = findViewById(R.id.id_content_layout);
        mMainViewAdapter = new TeacherAppMainChangedHelper(this, contentLayout);
        // The index panel is shown first, matching the initial mPosition of 0.
        mMainViewAdapter.switchByPosition(INDEX_POS);
        mIndexLayout = findViewById(R.id.id_index_layout);
        mResLayout = findViewById(R.id.id_res_layout);
        mClassLayout = findViewById(R.id.id_class_layout);
        mMineLayout = findViewById(R.id.id_mine_layout);
    }

    private void addListeners() {
        mIndexLayout.setOnClickListener(this);
        mResLayout.setOnClickListener(this);
        mClassLayout.setOnClickListener(this);
        mMineLayout.setOnClickListener(this);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            // Back sends the whole task to the background instead of finishing, so the activity
            // and its tabs stay alive.
            moveTaskToBack(true);
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    protected void onDestroy() {
        // The tab helper is released before the base activity's own teardown.
        mMainViewAdapter.destory();
        super.onDestroy();
    }

    @Override
    protected Set<String> interestedAction() {
        // Actions this activity subscribes to; matching events arrive as int codes in
        // notifyInterestedEvent.
        Set<String> actions = new HashSet<>();
        actions.add("--action.convarcation.action--");
        actions.add("--action.class.action--");
        actions.add("--action.moment.action--");
        actions.add("--action.album.action--");
        actions.add("--action.message_action--");
        return actions;
    }

    @Override
    protected void notifyInterestedEvent(int action, Bundle bundle) {
        super.notifyInterestedEvent(action, bundle);
        // Each listed code re-runs lazyLoad on whichever tab is shown, so its red points refresh.
        // Any other code is left to the base class.
        switch (action) {
            case 10030001:
            case 10030024:
            case 10030026:
            case 10030003:
            case 10030004:
            case 10030005:
            case 10030006:
            case 10030007:
            case 10030008:
            case 10030009:
            case 10030015:
            case 10030016:
            case 10030017:
            case 10030018:
            case 10030019:
            case 10030020:
            case 10030021:
                checkShowRedPoint();
                break;
            default:
        }
    }
}
