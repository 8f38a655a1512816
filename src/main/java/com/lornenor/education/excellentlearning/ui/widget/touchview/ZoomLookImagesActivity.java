/*
 * Full-screen, zoomable image viewer that pages through a list of images and can also let the user
 * toggle images into a selection. One of the static launchers packs a Bundle, and onCreate reads
 * it to pick a mode and a path list, which may be plain strings or PathEntry objects. initData
 * hands that list to LookTouch and adds a page-change listener that keeps the "n/total" title and
 * the select toggle in step with mCurrentPoint. A long press opens a bottom popup whose save entry
 * copies or downloads the current image on a background task, and each outcome comes back as a
 * handler message that processingMsg shows as a toast. Leaving through back or the back icon
 * returns different extras depending on the mode.
 */
package com.lornenor.education.excellentlearning.ui.widget.touchview;

import android.app.Activity;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.lornenor.education.base.ui.ColorStatusBarActivity;
import com.lornenor.education.base.ui.StatusBarCompat;
import com.lornenor.education.excellentlearning.R;
import com.lornenor.education.excellentlearning.manager.OtherManager;
import com.lornenor.education.excellentlearning.ui.widget.BottomShowPopupWindow;
import com.lornenor.education.excellentlearning.utility.StringUtil;
import com.lornenor.education.excellentlearning.utility.ViewTools;
import com.mirenor.hqutilslibrary.common.FileUtil;
import com.mirenor.hqutilslibrary.common.OtherUtilities;
import com.mirenor.hqutilslibrary.common.ViewUtil;
import com.mirenor.hqutilslibrary.common.imageloader.ImageLoader;
import com.mirenor.hqutilslibrary.common.task.TaskUtil;
import com.mirenor.hqutilslibrary.customwidget.touch.LookTouch;
import com.mirenor.hqutilslibrary.customwidget.touch.PathEntry;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;

/**
 * Implements the popup callback so that disposeEvent receives the index of the popup entry that
 * was tapped.
 */
public class ZoomLookImagesActivity extends ColorStatusBarActivity implements BottomShowPopupWindow.OnClickListenerForBottomShowPopupWindow {
    /**
     * Request code used by jump2MeForResult; jumpToZoomLookAtyForSelect passes the literal 3
     * instead.
     */
    public static final int RESULT_SELECT_IMAGES = 100;
    public static final String KEY_PATH_ENTRY = "key.path.entry";
    public static final String KEY_POSITION = "position";
    public static final String KEY_PATH = "path";
    public static final String KEY_SELECT_COUNT = "key_select_count";
    private static final String TAG = "ZoomLookImagesActivity";
    /**
     * Private mode set only by jump2MeForResult; on back it returns the received path list under
     * "have.select.images".
     */
    private static final String LOOK_TYPE_SOURCE = "look_type_source";
    /**
     * When the Intent has no type, getDataFromIntent falls back to this viewing mode.
     */
    public static final String LOOK_TPYE_SEE = "look_type_see";
    public static final String LOOK_TPYE_SELECT = "look_type_select";
    public static final String KEY_TYPE = "key.type";
    private LookTouch mLookTouch;
    private Handler mHandler;
    private RelativeLayout mRootLayout;
    private LinearLayout mToolBarLayout;
    private View mPlaceholder_v;
    private TextView mTitleCount_tv;
    private ImageView mBack_iv;
    private ImageView mSelect_iv;

    /**
     * Read only in select mode and null otherwise; the toggle edits it in place, and goBack
     * returns it.
     */
    private ArrayList<String> mSelectList;
    private ArrayList<String> mPitsPathList;
    /**
     * Index of the visible page, starting at the launch position and updated by onPageSelected;
     * select mode returns it as "SELECT_NUMB".
     */
    private int mCurrentPoint;
    private String mType;
    /**
     * Used only in the limit toast text.
     */
    private int mSelectMax;
    /**
     * Remaining selection slots: adding an image decrements it and removing one increments it.
     * Starting at 2, two adds reach 0 and a third add only shows the toast.
     */
    private int mSelectCount;

    /**
     * Created on the first long press and reused after that.
     */
    private BottomShowPopupWindow mBottomShowPopWindow;

    @Override
    public ColorStatusBarActivity getChildActivity() {
        return this;
    }

    @Override
    public int getLayoutId() {
        return R.layout.activity_for_image_express_for_big;
    }

    @Override
    protected void onCreate(Bundle arg0) {
        super.onCreate(arg0);
        // Must run before getDataFromIntent, which sets the visibility of mSelect_iv and would hit
        // a null view otherwise.
        initViews();
        getDataFromIntent();
    }

    private void getDataFromIntent() {
        Intent intent = this.getIntent();
        mType = intent.getStringExtra(KEY_TYPE);
        if (TextUtils.isEmpty(mType)) {
            mType = LOOK_TPYE_SEE;
        } else {
            if (LOOK_TPYE_SELECT.equals(mType)) {
                // These literal keys must match the ones written by jumpToZoomLookAtyForSelect and
                // read back in goBack.
                mSelectList = intent.getStringArrayListExtra("have.select.images");
                mSelectMax = intent.getIntExtra("select.images.max", 0);
                mSelectCount = intent.getIntExtra(KEY_SELECT_COUNT, 0);
                mSelect_iv.setVisibility(View.VISIBLE);
            }
        }
        ArrayList<PathEntry> pathList = intent.getParcelableArrayListExtra(KEY_PATH_ENTRY);
        mPitsPathList = intent.getStringArrayListExtra(KEY_PATH);
        int position = intent.getIntExtra(KEY_POSITION, 0);
        // A non-empty string list takes priority over PathEntry objects. If both lists are absent
        // or empty, initData never runs and mLookTouch stays null.
        if (mPitsPathList != null && mPitsPathList.size() > 0) {
            initData(mPitsPathList, position, false);
        } else if (pathList != null && pathList.size() > 0) {
            initData(pathList, position, true);
        }
    }

    /**
     * Opens select mode with request code 3; selectCount is the number of slots still free, and
     * selectedList marks which pages start selected.
     */
    public static void jumpToZoomLookAtyForSelect(Activity activity, int position, int selectMax, int selectCount, final ArrayList<String> selectedList, final ArrayList<String> pathEntry) {
        Bundle bundle = new Bundle();
        bundle.putInt(KEY_POSITION, position);
        bundle.putString(KEY_TYPE, LOOK_TPYE_SELECT);
        bundle.putInt("select.images.max", selectMax);
        bundle.putInt(KEY_SELECT_COUNT, selectCount);
        bundle.putStringArrayList("have.select.images", selectedList);
        bundle.putStringArrayList(KEY_PATH, pathEntry);
        ViewUtil.jumpToOherActivityForResult(activity, ZoomLookImagesActivity.class, bundle, 3);
    }

    public static void jump2MeForResult(Activity activity, int position, final ArrayList<String> pathEntry) {
        Bundle bundle = new Bundle();
        bundle.putInt(KEY_POSITION, position);
        bundle.putString(KEY_TYPE, LOOK_TYPE_SOURCE);
        bundle.putStringArrayList(KEY_PATH, pathEntry);
        ViewUtil.jumpToOherActivityForResult(activity, ZoomLookImagesActivity.class, bundle, RESULT_SELECT_IMAGES);
    }

    /**
     * Opens viewing mode without expecting a result.
     */
    public static void jumpToZoomLookAtyForLocalPaths(Activity activity, int position, final ArrayList<String> pathEntry) {
        Bundle bundle = new Bundle();
        bundle.putInt(KEY_POSITION, position);
        bundle.putStringArrayList(KEY_PATH, pathEntry);
        bundle.putString(KEY_TYPE, LOOK_TPYE_SEE);
        ViewUtil.jumpToOtherActivity(activity, ZoomLookImagesActivity.class, bundle);
    }

    public static void jumpToZoomLookAtyForPathEntry(Activity activity, int position, final ArrayList<PathEntry> pathEntry) {
        Bundle bundle = new Bundle();
        bundle.putInt(KEY_POSITION, position);
        bundle.putParcelableArrayList(KEY_PATH_ENTRY, pathEntry);
        bundle.putString(KEY_TYPE, LOOK_TPYE_SEE);
        ViewUtil.jumpToOtherActivity(activity, ZoomLookImagesActivity.class, bundle);
    }

    private void initViews() {
        StatusBarCompat.hideStatusBar(this);
        mHandler = getUiHandler();
        mRootLayout = (RelativeLayout) findViewById(R.id.look_root_layout);
        mToolBarLayout = (LinearLayout) findViewById(R.id.tool_bar_layout);
        mPlaceholder_v = findViewById(R.id.placeholder_v);
        mTitleCount_tv = (TextView) findViewById(R.id.title_count_tv);
        mBack_iv = (ImageView) findViewById(R.id.back_iv);
        mSelect_iv = (ImageView) findViewById(R.id.select_iv);
        mBack_iv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                goBack();
            }
        });
        // The placeholder view is shown only on API 19 (KitKat) and above.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            mPlaceholder_v.setVisibility(View.VISIBLE);
        } else {
            mPlaceholder_v.setVisibility(View.GONE);
        }
    }

    /**
     * Viewing mode just closes. Select mode returns the current index and the edited selection.
     * Source mode returns the path list. The launching Intent is reused, so its original extras go
     * back along with the new ones.
     */
    private void goBack() {
        if (LOOK_TPYE_SEE.equals(mType)) {
            ViewUtil.backToOtherActivity(this);
        } else if (LOOK_TPYE_SELECT.equals(mType)) {
            Intent intent = this.getIntent();
            intent.putExtra("SELECT_NUMB", mCurrentPoint);
            intent.putExtra("have.select.images", mSelectList);
            ViewUtil.backToActivityForResult(this, RESULT_OK, intent);
        } else if (LOOK_TYPE_SOURCE.equals(mType)) {
            Intent intent = this.getIntent();
            intent.putExtra("have.select.images", mPitsPathList);
            ViewUtil.backToActivityForResult(this, RESULT_OK, intent);
        }
    }

    // 初始化数据,该方法传递的是路径集合
    @SuppressWarnings("unchecked")
    private void initData(Object objPathList, int position, boolean doublePathList) {
        mCurrentPoint = position;
        mLookTouch = new LookTouch(this, mRootLayout);
        List<String> singlePathList = null;
        List<PathEntry> pathList = null;
        // doublePathList tells which cast is valid. The caller passes true only for the PathEntry
        // list.
        if (doublePathList) {
            pathList = (ArrayList<PathEntry>) objPathList;
            mLookTouch.setDoublePathList(pathList);
        } else {
            singlePathList = (ArrayList<String>) objPathList;
            mLookTouch.setSinglePathList(singlePathList);
            // Only string lists are checked against the selection, so with PathEntry lists the
            // toggle starts unselected. get(position) requires the launch position to lie inside
            // the list.
            if (singlePathList != null && singlePathList.size() > 0) {
                if (mSelectList != null && mSelectList.contains(singlePathList.get(position))) {
                    mSelect_iv.setSelected(true);
                }
            }
        }
        mLookTouch.setCurrentPosition(position);
        mLookTouch.setOnLongClickListener(new LookTouch.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                if (mBottomShowPopWindow == null) {
                    mBottomShowPopWindow = new BottomShowPopupWindow(ZoomLookImagesActivity.this);
                    mBottomShowPopWindow.setOnClickListenerForBottomShowPopupWindow(ZoomLookImagesActivity.this);
                    mBottomShowPopWindow.setData(createWindowsData());
                }
                mBottomShowPopWindow.showAtBOTTOM(mRootLayout);
                // Returns false from the long-click callback after showing the popup.
                return false;
            }
        });
        // The total comes from whichever list was used. For example, position 0 in a list of 5
        // gives the title "1/5".
        int length = 0;
        if (singlePathList == null) {
            length = pathList.size();
        } else {
            length = singlePathList.size();
        }
        mTitleCount_tv.setText((position + 1) + "/" + length);
        // singlePathList is null for PathEntry input, which makes the listener and the toggle skip
        // all selection handling.
        addViewPagerListener(singlePathList, length);
    }

    private void addViewPagerListener(final List<String> pathList,
                                      final int length) {
        ViewPager.OnPageChangeListener listener = new ViewPager.OnPageChangeListener() {

            @Override
            public void onPageSelected(int arg0) {
                // The title and the toggle are refreshed for every page change, using the same
                // index that the toggle click later reads.
                mCurrentPoint = arg0;
                if (pathList != null && pathList.size() > 0) {
                    if (mSelectList != null) {
                        if (mSelectList.contains(pathList.get(arg0))) {
                            mSelect_iv.setSelected(true);
                        } else {
                            mSelect_iv.setSelected(false);
                        }
                    }
                }
                mTitleCount_tv.setText((arg0 + 1) + "/" + length);
            }

            @Override
            public void onPageScrolled(int arg0, float arg1, int arg2) {
            }

            @Override
            public void onPageScrollStateChanged(int arg0) {

            }
        };
        mLookTouch.getViewPager().addOnPageChangeListener(listener);
        // Toggles the current page in or out of mSelectList and adjusts the remaining count.
        // Nothing happens when there is no string list or no selection list.
        mSelect_iv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (pathList != null && pathList.size() > 0) {
                    if (mSelectList != null) {
                        if (mSelectList.contains(pathList.get(mCurrentPoint))) {
                            mSelect_iv.setSelected(false);
                            mSelectList.remove(pathList.get(mCurrentPoint));
                            mSelectCount++;
                        } else {
                            // No free slot is left, so the toast shows mSelectMax and the add is
                            // refused.
                            if (mSelectCount == 0) {
                                OtherUtilities.showToastText(ZoomLookImagesActivity.this, getString(R.string.select_images_over, mSelectMax+""));
                                return;
                            }else {
                                mSelect_iv.setSelected(true);
                                mSelectList.add(pathList.get(mCurrentPoint));
                                mSelectCount--;
                            }
                        }
                    }
                }
            }
        });
    }


    /**
     * The popup has a single entry, so index 0 in disposeEvent means save.
     */
    private ArrayList<String> createWindowsData() {
        ArrayList<String> data = new ArrayList<String>();
        String save = "保存";
        data.add(save);
        return data;
    }

    @Override
    public void onBackPressed() {
        goBack();
    }

    @Override
    public int getStatusBarColor() {
        return getResources().getColor(R.color.look_bar_bg);
    }

    @Override
    public void disposeEvent(int position) {
        switch (position) {
            case 0:
                // Runs the save on a TaskUtil background task; results reach the UI only through
                // mHandler messages.
                TaskUtil.getInstance().addCallable(new Callable<Void>() {
                    @Override
                    public Void call() throws Exception {
                        String currentPositionPath = mLookTouch.getCurrentPositionPathForBig();
                        savePic(currentPositionPath);
                        return null;
                    }
                });
                break;
        }
    }

    /**
     * The target is the save directory plus the file name taken from the URL. An empty URL sends
     * failure code 1.
     */
    private void savePic(String url) {
        if (TextUtils.isEmpty(url)) {
            mHandler.sendEmptyMessage(1);
            return;
        }
        String path = ViewTools.getSavePath() + StringUtil.getFileName(url);
        // Uses contains rather than startsWith to detect remote URLs. A cached copy is used when
        // it exists; otherwise OtherManager downloads to the same target and reports through
        // mHandler.
        if (url.contains("http://") || url.contains("https://")) {
            final File cache = ImageLoader.getInstance().getImageFileFromCache(url);
            if (cache != null && cache.exists()) {
                checkAndSave(path, cache);
            } else {
                OtherManager.getInstance().downloadFile(url, path, mHandler, false);
            }
        } else {
            // Any other value is treated as a local file path and copied directly.
            File file = new File(url);
            checkAndSave(path, file);
        }
    }

    /**
     * If the target already exists, no copy is made and message 2 is sent. A successful copy sends
     * 0, and any exception sends 1.
     */
    private void checkAndSave(String toPath, File cache) {
        File file = new File(toPath);
        if (file.exists()) {
            mHandler.sendEmptyMessage(2);
        } else {
            try {
                FileUtil.copyFile(cache, file);
                mHandler.sendEmptyMessage(0);
            } catch (Exception e) {
                e.printStackTrace();
                mHandler.sendEmptyMessage(1);
            }
        }

    }

    @Override
    public void processingMsg(Message msg) {
        // 0 and 50001 mean saved and 1 and 50002 mean failed; 50001 and 50002 are not sent
        // anywhere in this class. Code 2 comes from checkAndSave when the target file already
        // existed.
        switch (msg.what) {
            case 0:
            case 50001:
                OtherUtilities.showToastText(this, "图片保存成功！");
                break;
            case 1:
            case 50002:
                OtherUtilities.showToastText(this, "图片保存失败！");
                break;
            case 2:
                OtherUtilities.showToastText(this, "覆盖保存成功");
                break;
            default:
                break;
        }
    }
}
