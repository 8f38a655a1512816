/*
 * Shows a progress bar while each logged-in user's local database is opened in the background,
 * then routes to the main or welcome screen. MyRunnable advances the bar by one step every 50 ms
 * on the UI handler and parks at 70 while databases are still pending. A background task sets
 * mLoadDataTotal to the number of stored user ids and opens each database with the UI handler
 * bound, so messages from YouXueDb reach processingMsg, which counts them down and restarts the
 * bar. At 100, onJump decides where to go.
 */
package com.lornenor.education.excellentlearning.ui.welcome;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.lornenor.education.base.BaseManager;
import com.lornenor.education.base.ui.ColorStatusBarActivity;
import com.lornenor.education.base.utils.UserStateUtil;
import com.lornenor.education.excellentlearning.R;
import com.lornenor.education.excellentlearning.db.YouXueDb;
import com.lornenor.education.excellentlearning.manager.AccountManager;
import com.lornenor.education.excellentlearning.manager.SDKManager;
import com.lornenor.education.excellentlearning.model.classes.GetClassBasicDataModel;
import com.lornenor.education.excellentlearning.model.common.SubjectBaseDataModelImpl;
import com.lornenor.education.excellentlearning.system.YouXue;
import com.lornenor.education.excellentlearning.utility.ViewTools;
import com.mirenor.hqutilslibrary.common.OtherUtilities;
import com.mirenor.hqutilslibrary.common.SystemInfo;
import com.mirenor.hqutilslibrary.common.ViewUtil;
import com.mirenor.hqutilslibrary.common.task.TaskUtil;

import java.util.concurrent.Callable;

public class LoadDataActivity extends ColorStatusBarActivity {
    private MyRunnable mMyRunnable;
    private TextView mLoadDataTv;
    private ProgressBar mProgressBar;
    private Handler mHandler;
    /**
     * Number of databases still pending; the background task and the message handler both change
     * it, so it is read and changed only under mLock.
     */
    private int mLoadDataTotal = 0;
    private int mProgress = 0;
    private final long mDelayTime = 50;
    private final byte[] mLock = new byte[]{};

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        initViews();
        BaseManager.getInstance().getSpConfig().put("_update_city_data", false);
        BaseManager.getInstance().getSpConfig().put("_update_sub_data", false);
        mProgressBar.setMax(100);
        mMyRunnable = new MyRunnable();
        mHandler = getUiHandler();
        mHandler.postDelayed(mMyRunnable, mDelayTime);

        TaskUtil.getInstance().addCallable(new Callable() {
            @Override
            public Object call() throws Exception {
                String[] users = null;
                String ids = UserStateUtil.getLoginUserId();
                if (!TextUtils.isEmpty(ids)) {
                    // Stored login ids are a comma-separated list, e.g. "a,b" gives two databases
                    // to wait for; with no ids the count stays 0 and the bar never parks at 70.
                    users = ids.split(",");
                }
                if (users != null) {
                    synchronized (mLock) {
                        mLoadDataTotal = users.length;
                    }
                    YouXueDb.bindHandler(mHandler);
                    // The handler is bound before any database is opened, and each user's instance
                    // is opened and destroyed in turn, one user at a time.
                    YouXueDb.destroy();
                    for (String id : users) {
                        YouXueDb.getInstance(id);
                        YouXueDb.destroy();
                    }
                }
                return null;
            }
        });
    }

    private void initViews() {
        mLoadDataTv = (TextView) findViewById(R.id.load_data_tv);
        mProgressBar = (ProgressBar) findViewById(R.id.progressbar);
    }

    @Override
    public int getLayoutId() {
        return R.layout.activity_load_data;
    }

    @Override
    public ColorStatusBarActivity getChildActivity() {
        return null;
    }

    @Override
    public void processingMsg(Message msg) {
        switch (msg.what) {
            // Counts one pending database down. Only when none are left and the bar is parked at
            // 70 does progress move to 71 and the runnable restart; moving past 70 keeps it from
            // parking again.
            case 10040003:
                synchronized (mLock) {
                    mLoadDataTotal--;
                    if (0 == mLoadDataTotal && 70 == mProgress) {
                        mProgress++;
                        YouXueDb.unBindHandler();
                        getUiHandler().postDelayed(mMyRunnable, mDelayTime);
                    }
                }
                break;
            // Unbinds the handler, shows a toast and exits the process one second later.
            case 10040004:
                YouXueDb.unBindHandler();
                OtherUtilities.showToastText(this, "数据更新失败，请下载最新版本安装");
                getUiHandler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        System.exit(0);
                    }
                }, 1000);
                break;
            // Stops waiting for every database at once: the count is cleared, progress steps past
            // 70 and the runnable is restarted.
            case 10040005:
                synchronized (mLock) {
                    mLoadDataTotal = 0;
                    mProgress++;
                    YouXueDb.unBindHandler();
                    getUiHandler().postDelayed(mMyRunnable, mDelayTime);
                }
                break;
        }
    }

    private class MyRunnable implements Runnable {

        @Override
        public void run() {
            mLoadDataTv.setText("正在加载数据");
            // Shows the value before incrementing, so when the bar reads 69, mProgress is already
            // 70, and the check below parks the runnable by not posting it again.
            mProgressBar.setProgress(mProgress++);

            if (70 == mProgress) {
                synchronized (mLock) {
                    if (mLoadDataTotal > 0) {
                        return;
                    }
                }
            }
            // At 100, after 99 has been shown, the bar is set to full, onJump routes onward, and
            // pending UI handler posts are cleared so no further runnable follows.
            if (100 == mProgress) {
                mProgressBar.setProgress(100);
                mLoadDataTv.setText("数据加载完成");
                onJump();
                getUiHandler().removeCallbacksAndMessages(null);
                return;
            }
            getUiHandler().postDelayed(mMyRunnable, mDelayTime);
        }
    }

    public void onJump(){
        // Resets the app data update time; for version codes up to 16, the stored subject-code
        // flag is also cleared.
        UserStateUtil.setUpdateAppDataTime(0);
        if (SystemInfo.getVersionCode(YouXue.context)<=16){
            BaseManager.getInstance().getSpConfig().put("_is_get_subject_code", false);
        }
        // Only a logged in user with subject or class data goes to the main screen;
        // otherwise the user is logged out and sent back to the welcome screen.
        if (!TextUtils.isEmpty(UserStateUtil.getCurrentUserId()) && (SubjectBaseDataModelImpl.haveData() || GetClassBasicDataModel.haveData())) {
            // Before the main screen opens, the class, group and user update times are reset,
            // common account data is requested and the SDK is initialised.
            UserStateUtil.setUpdateClassDataTime(0);
            UserStateUtil.setUpdateGroupDataTime(0);
            UserStateUtil.setUpdateUserDataTime(0);
            AccountManager.getInstance().getAppCommonData();
            SDKManager.getInstance().initSDK();
            ViewTools.jump2MainActivity(this);
            finish();
        } else {
            AccountManager.getInstance().logout(this, true, false);
            ViewUtil.backToOtherActivity(this, WelcomeActivity.class);
        }

    }
}
