/*
 * Shows a swipeable full-screen gallery of images taken either from a serialized moment's
 * attachments or from a list of paths passed in the intent, with an optional mode for picking
 * images up to a limit. One page view per image is built up front in initData, a pager adapter
 * attaches them, and each page's full image is fetched on selection through loadPics, which shows
 * a thumbnail and spinner until the async loader has the image cached. Long-pressing an image
 * opens a bottom menu whose only entry copies the current image to the save directory on a
 * background thread and reports back through a handler. mCurrentPoint tracks the visible page and
 * is shared by paging, selecting, saving and the result returned on back.
 */
package com.lornenor.education.excellentlearning.ui.widget.touchview;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import chat.demo.ui.widget.RKCloudChatTouchImageView;

import com.example.ui.R;
import com.lornenor.education.base.ui.ColorStatusBarActivity;
import com.lornenor.education.excellentlearning.entity.MonentBaseBean;
import com.lornenor.education.excellentlearning.system.YouXue;
import com.lornenor.education.excellentlearning.ui.widget.BottomShowPopupWindow;
import com.lornenor.education.excellentlearning.utility.StringUtil;
import com.lornenor.education.excellentlearning.utility.ViewTools;
import com.lornenor.education.excellentlearning.utility.loadimages.RKCloudChatImageAsyncLoader;
import com.lornenor.education.excellentlearning.utility.loadimages.RKCloudChatImageRequest;
import com.lornenor.education.excellentlearning.utility.loadimages.RKCloudChatImageResult;
import com.mirenor.hqutilslibrary.common.CheckUserPermission;
import com.mirenor.hqutilslibrary.common.FileUtil;
import com.mirenor.hqutilslibrary.common.OtherUtilities;
import com.mirenor.hqutilslibrary.common.ViewUtil;
import com.mirenor.hqutilslibrary.common.imageloader.ImageLoader;
import com.mirenor.hqutilslibrary.customwidget.loading.RotateLoading;
import com.socks.library.KLog;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

/**
 * Implements the bottom popup's click callback (disposeEvent) and the async loader's
 * delayed-completion callback, so the activity itself receives menu taps and finished downloads.
 */
public class LookImagesActivity extends ColorStatusBarActivity implements BottomShowPopupWindow.OnClickListenerForBottomShowPopupWindow, RKCloudChatImageAsyncLoader.ImageLoadedCompleteDelayNotify {
    public static final String KEY_MOMENT = "key.moment";
    public static final String KEY_POSITION = "position";
    public static final String KEY_TYPE = "key.type";
    /**
     * Value of KEY_TYPE for plain viewing; it is also the fallback when the intent carries no
     * type.
     */
    public static final String LOOK_TPYE_SEE = "look_type_see";
    /**
     * Value of KEY_TYPE that shows the select toggle and makes onCreate read the already-selected
     * list and limits from the intent.
     */
    public static final String LOOK_TPYE_SELECT = "look_type_select";

    public static final String SELECT_NUMB = "select_numb";

    private CheckUserPermission mCheckPermission;
    /**
     * Request code used for the storage permission check and matched in
     * onRequestPermissionsResult.
     */
    public final int permsRequestCode = 200;

    public static final int SAVE_FILE_SUCCESS = 0;
    public static final int SAVE_FILE_ERROR = 1;

    private HQTouchImageViewPager mViewPager_vp;
    /**
     * One inflated page per image, created in initData and looked up by index by the adapter,
     * loadPics and the long-press hook.
     */
    private ArrayList<View> mTouchViews;
    private LinearLayout mPointLayout_linearlayout;
    private FrameLayout mRoot_framelayout;

    private RelativeLayout mSelectLayout;
    private ImageView mSelect_iv;
    private RelativeLayout mCountLayout;
    private ImageView mBack_iv;
    private TextView mAllCount_tv;
    private TextView mCurrentCount_tv;

    private BottomShowPopupWindow mBottomShowPopWindow;
    private GuidePageAdapter mAdapter;
    private ImageView mPointImageView;
    /**
     * Index of the page on screen; starts at 0 and changes only in onPageSelected, and save,
     * select and the back result all read it.
     */
    private int mCurrentPoint = 0;
    /**
     * Start page from the intent; instantiateItem sets it to -1 after its one-time load so that
     * load is not repeated.
     */
    private int mPosition;
    private MonentBaseBean mMbb;
    /**
     * True when a text counter replaces the dot row, which happens for more than nine images.
     */
    private boolean isCount;
    private String mType;

    /**
     * Paths picked in select mode; null in view mode, which turns off all select handling.
     */
    private ArrayList<String> mSelectList;

    private ArrayList<String> mPitsPathList;
    private int mSelectMax;
    /**
     * How many images the caller already holds; subtracted from mSelectMax to cap this list.
     */
    private int mHaveSelectCount;

    private RKCloudChatImageRequest imageReq;

    /**
     * Set in disposeEvent right before a save starts, because savePics posts its result to it from
     * a worker thread.
     */
    private Handler mHandler;

    @Override
    public int getLayoutId() {
        return R.layout.look_images_layout;
    }

    @Override
    public ColorStatusBarActivity getChildActivity() {
        return this;
    }

    @Override
    public int getStatusBarColor() {
        return 0;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);
        // The type is read before initViews because initViews decides the select bar's visibility
        // and icon from mType and mSelectList.
        mType = getIntent().getStringExtra(KEY_TYPE);
        KLog.i("info", "mType ====" + mType);
        if (TextUtils.isEmpty(mType)) {
            mType = LOOK_TPYE_SEE;
        } else {
            if (LOOK_TPYE_SELECT.equals(mType)) {
                mSelectList = getIntent().getStringArrayListExtra("have.select.images");
                mSelectMax = getIntent().getIntExtra("select.images.max", 0);
                mHaveSelectCount = getIntent().getIntExtra("have.select.images.count", 0);
            }
        }
        mMbb = (MonentBaseBean) getIntent().getSerializableExtra(KEY_MOMENT);
        mPitsPathList = getIntent().getStringArrayListExtra("path");
        mPosition = getIntent().getIntExtra(KEY_POSITION, 0);
        // initViews must run first: it creates mCheckPermission and finds the views that initData
        // and addListeners use.
        initViews();
        initData();
        addListeners();
        // Without read-storage permission the adapter is not attached yet;
        // onRequestPermissionsResult attaches it once the permission is granted.
        if (!mCheckPermission.checkUserPermissionForVersion(Manifest.permission.READ_EXTERNAL_STORAGE, permsRequestCode)) {
            return;
        }
        setAdapter();
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        if (permsRequestCode == requestCode) {
            // A denial shows the checker's message dialog, whose cancel listener, set in
            // addListeners, closes the screen.
            if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                setAdapter();
            } else {
                mCheckPermission.showMessageDialog();
            }
        }
    }

    private void setAdapter() {
        mAdapter = new GuidePageAdapter();
        mViewPager_vp.setAdapter(mAdapter);
        // Moving to a nonzero start page fires onPageSelected, which loads it; page 0 does not
        // pass onPageSelected's guard because mCurrentPoint already is 0, so instantiateItem
        // covers that case.
        mViewPager_vp.setCurrentItem(mPosition);
    }

    private void initData() {
        // The image count comes from the moment's attachments when a moment was passed, otherwise
        // from the path list; with neither, size stays 0.
        int size = 0;
        if (null != mMbb) {
            size = mMbb.mMomentAttachList.size();
        } else {
            if (null != mPitsPathList && mPitsPathList.size() > 0) {
                size = mPitsPathList.size();
            }
        }
        if (size > 0) {
            // 设置圆点容器
            if (size > 9) {
                mCurrentCount_tv.setText("" + (mPosition + 1));
                mAllCount_tv.setText("/" + size);
                isCount = true;
                mCountLayout.setVisibility(View.VISIBLE);
                mPointLayout_linearlayout.setVisibility(View.GONE);
            } else {
                isCount = false;
                mCountLayout.setVisibility(View.GONE);
                mPointLayout_linearlayout.setVisibility(View.VISIBLE);
            }

            mTouchViews = new ArrayList<View>();
            for (int i = 0; i < size; i++) {
                mTouchViews.add(createTouchTmageViewLayout());
                // Same threshold as above: dots are only built when the dot row is shown.
                if (size < 10) {
                    initPointsLayout(i);
                }
            }
        } else {
            mTouchViews = new ArrayList<View>();
            // With nothing to show the screen closes, and the empty list keeps getCount at 0 for
            // the adapter.
            ViewUtil.backToOtherActivity(this);
        }
    }

    private void initPointsLayout(int index) {
        LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        layoutParams.leftMargin = (int) getResources().getDimension(R.dimen.settings_distence);
        layoutParams.rightMargin = (int) getResources().getDimension(R.dimen.settings_distence);
        ImageView imageView = new ImageView(this);
        imageView.setLayoutParams(layoutParams);
        imageView.setImageResource(R.drawable.point_sel);
        // Dot 0 starts selected to match mCurrentPoint's initial 0; onPageSelected moves the
        // selection afterwards.
        if (index == 0) {
            imageView.setSelected(true);
        } else {
            imageView.setSelected(false);
        }
        mPointLayout_linearlayout.addView(imageView);
    }

    private View createTouchTmageViewLayout() {
        // Inflating with no parent drops the root's layout params, so full-size params are set by
        // hand.
        View view = getLayoutInflater().inflate(R.layout.touchview_layout, null, false);
        ViewGroup.LayoutParams lp = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        view.setLayoutParams(lp);
        return view;
    }

    private void addListeners() {
        // The pager asks this hook for the touch image of a page: the first child of that page's
        // root, which gets a long-press handler that opens the save menu.
        mViewPager_vp.setOnHQTouchImageViewListener(new HQTouchImageViewPager.HQTouchImageViewListener() {

            @Override
            public View onGetCurrTouchImageView(int currposition) {

                if (mTouchViews.get(currposition) != null) {

                    // A page root with no children yields null rather than an image.
                    if (((RelativeLayout) mTouchViews.get(currposition)).getChildCount() == 0) {
                        return null;
                    }
                    View view = ((RelativeLayout) mTouchViews.get(currposition)).getChildAt(0);
                    if (view != null) {
                        view.setOnLongClickListener(new View.OnLongClickListener() {
                            @Override
                            public boolean onLongClick(View v) {
                                // The popup is created and filled only on the first long press and
                                // reused after that.
                                if (mBottomShowPopWindow == null) {
                                    mBottomShowPopWindow = new BottomShowPopupWindow(LookImagesActivity.this);
                                    mBottomShowPopWindow.setOnClickListenerForBottomShowPopupWindow(LookImagesActivity.this);
                                    mBottomShowPopWindow.setData(createWindowsData());
                                }
                                mBottomShowPopWindow.showAtBOTTOM(mRoot_framelayout);
                                // Returning false leaves the long press unconsumed.
                                return false;
                            }
                        });
                    }
                    return view;
                } else {
                    return null;
                }

            }
        });
        mViewPager_vp.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int position) {
                // Repeated selection of the same page is ignored; this also skips page 0 at start,
                // which instantiateItem loads instead.
                if (mCurrentPoint == position) {
                    return;
                }
                mCurrentPoint = position;
                // In select mode the toggle icon follows whether the newly shown path is in
                // mSelectList.
                if (null != mPitsPathList && mPitsPathList.size() > 0 && null != mSelectList) {
                    if (mSelectList.contains(mPitsPathList.get(position))) {
                        mSelect_iv.setImageResource(2131559057);
                    } else {
                        mSelect_iv.setImageResource(2131559059);
                    }
                }
                if (isCount) {
                    mCurrentCount_tv.setText("" + (position + 1));
                } else {
                    // Dot mode: only the dot at the new position is marked selected.
                    int count = mPointLayout_linearlayout.getChildCount();
                    for (int i = 0; i < count; i++) {
                        mPointImageView = (ImageView) mPointLayout_linearlayout.getChildAt(i);
                        if (position != i) {
                            mPointImageView.setSelected(false);
                        } else {
                            mPointImageView.setSelected(true);
                        }
                    }
                }
                // Attachments take priority over the path list, matching how initData counted
                // pages.
                if (null != mMbb) {
                    loadPics(0, position);
                } else {
                    if (null != mPitsPathList && mPitsPathList.size() > 0) {
                        loadPics(1, position);
                    }
                }
            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });
        mBack_iv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Returns the launching intent with the current page and the selection list to the
                // caller; mSelectList is null in view mode.
                Intent data = getIntent();
                data.putExtra("SELECT_NUMB", mCurrentPoint);
                data.putExtra("have.select.images", mSelectList);
                ViewUtil.backToActivityForResult(LookImagesActivity.this, Activity.RESULT_OK, data);
            }
        });

        mSelect_iv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (null != mPitsPathList && mPitsPathList.size() > 0 && null != mSelectList) {
                    // Tapping toggles the current path; removing always goes through, adding is
                    // capped.
                    if (mSelectList.contains(mPitsPathList.get(mCurrentPoint))) {
                        mSelect_iv.setImageResource(2131559059);
                        mSelectList.remove(mPitsPathList.get(mCurrentPoint));
                    } else {
                        // The cap counts the caller's existing picks: max 9 with 6 already held
                        // allows 3 here, and a 4th tap shows the limit toast instead.
                        if (mSelectList.size() >= (mSelectMax - mHaveSelectCount)) {
                            OtherUtilities.showToastText(LookImagesActivity.this, getString(R.string.look_images_select_note, "" + mSelectMax));
                        } else {
                            mSelect_iv.setImageResource(2131559057);
                            mSelectList.add(mPitsPathList.get(mCurrentPoint));
                        }
                    }
                }
            }
        });
        // Cancelling either permission dialog closes the screen.
        mCheckPermission.setDialogCancleListener(new CheckUserPermission.DialogCancleListener() {
            @Override
            public void cancle() {
                ViewUtil.backToOtherActivity(LookImagesActivity.this);
            }
        });
        mCheckPermission.setMessageDialogCancleListener(new CheckUserPermission.MessageDialogCancleListener() {
            @Override
            public void msgDialogCancle() {
                ViewUtil.backToOtherActivity(LookImagesActivity.this);
            }
        });
    }

    /**
     * The menu has one entry, so disposeEvent only acts on index 0.
     */
    private ArrayList<String> createWindowsData() {
        ArrayList<String> strings = new ArrayList<String>();
        strings.add("保存");
        return strings;
    }

    private void initViews() {
        // Permission checker used by onCreate, onResume and onRequestPermissionsResult; it must
        // exist before those checks run.
        this.mCheckPermission = new CheckUserPermission(this, "com.lornenor.education.excellentlearning", false);
        mViewPager_vp = (HQTouchImageViewPager) findViewById(R.id.look_images_vp);
        mPointLayout_linearlayout = (LinearLayout) findViewById(R.id.look_images_point_ll);
        mRoot_framelayout = (FrameLayout) findViewById(R.id.look_images_root_fl);
        mSelectLayout = (RelativeLayout) findViewById(R.id.look_images_select_rl);
        mSelect_iv = (ImageView) findViewById(R.id.look_images_select_iv);
        mBack_iv = (ImageView) findViewById(R.id.include_back_iv);
        mCountLayout = (RelativeLayout) findViewById(R.id.look_images_count_rl);
        mCurrentCount_tv = (TextView) findViewById(R.id.look_images_current_count_tv);
        mAllCount_tv = (TextView) findViewById(R.id.look_images_all_count_tv);
        if (LOOK_TPYE_SEE.equals(mType)) {
            mSelectLayout.setVisibility(View.GONE);
        } else {
            if (LOOK_TPYE_SELECT.equals(mType)) {
                mSelectLayout.setVisibility(View.VISIBLE);
                if (null != mSelectList) {
                    // The icon reflects whether the first path in the list is already selected.
                    if (mSelectList.contains(mPitsPathList.get(0))) {
                        mSelect_iv.setImageResource(2131559057);
                    } else {
                        mSelect_iv.setImageResource(2131559059);
                    }
                }
            }
        }
    }

    @Override
    public void disposeEvent(int position) {
        switch (position) {
            case 0:
                mHandler = getUiHandler();
                savePicToApp();
                break;
            default:
                break;
        }
    }

    private void savePicToApp() {
        if (null != mMbb) {
            // For a moment the full image is taken from the resource cache under the name cut from
            // its server URL; if that file is not there, nothing is saved and no dialog appears.
            String fileName = StringUtil.getPicNameBySubstring(mMbb.mMomentAttachList.get(mCurrentPoint).mServerFileUrl);
            if (new File(ViewTools.getResCachePath() + fileName).exists()) {
                savePics(ViewTools.getResCachePath() + fileName, fileName);
            }
        } else {
            if (null != mPitsPathList && mPitsPathList.size() > 0) {
                // For the path list the listed path itself is copied, keeping its file name.
                String path = mPitsPathList.get(mCurrentPoint);
                savePics(path, new File(path).getName());
            }
        }

    }

    private void savePics(final String path, final String fileName) {
        // The loading dialog stays up until processingMsg closes it on either outcome.
        showLoadingDialog();
        Thread thread = new Thread() {
            @Override
            public void run() {
                try {
                    // The save directory is created on demand before copying.
                    File beforFilePath = new File(ViewTools.getSavePath());
                    if (!beforFilePath.exists()) {
                        beforFilePath.mkdirs();
                    }

                    FileUtil.copyFile(path, ViewTools.getSavePath() + fileName);

                    Message message = Message.obtain();
                    // The message carries the source path, which processingMsg shows in its toast.
                    message.obj = path;
                    message.what = SAVE_FILE_SUCCESS;
                    mHandler.sendMessage(message);
                } catch (IOException e) {
                    e.printStackTrace();
                    // Only an IOException from the copy is reported as a failure.
                    mHandler.sendEmptyMessage(SAVE_FILE_ERROR);
                }
            }
        };
        thread.start();
    }

    @Override
    public void processingMsg(Message msg) {
        closeLoadingDialog();
        switch (msg.what) {
            case SAVE_FILE_SUCCESS:
                OtherUtilities.showToastText(LookImagesActivity.this, "图片已保存在" + (String) msg.obj);
                break;
            case SAVE_FILE_ERROR:
                OtherUtilities.showToastText(LookImagesActivity.this, "图片保存失败！");
                break;
            default:
                break;
        }
    }

    /**
     * 加载图片
     *
     * @param type     0 表示动态附件，1 表示路径列表
     * @param position 页码
     */
    private void loadPics(int type, final int position) {
        // bigPhotoPath is the local file the request is built on, photoPath the remote URL to
        // fetch it from, and thumPhotoPath a preview; any not set stays "".
        String bigPhotoPath = "";
        String photoPath = "";
        String thumPhotoPath = "";
        switch (type) {
            case 0:
                photoPath = mMbb.mMomentAttachList.get(position).mServerFileUrl;
                thumPhotoPath = mMbb.mMomentAttachList.get(position).mServerFileThumbUrl;
                // A local path on the attachment wins; otherwise the file is expected in the
                // resource cache under the name cut from the server URL.
                if (!TextUtils.isEmpty(this.mMbb.mMomentAttachList.get(position).mLocalPath)) {
                    bigPhotoPath = mMbb.mMomentAttachList.get(position).mLocalPath;
                } else {
                    bigPhotoPath = ViewTools.getResCachePath() + StringUtil.getPicNameBySubstring(photoPath);
                }
                break;
            case 1:
                bigPhotoPath = mPitsPathList.get(position);
                if (!TextUtils.isEmpty(bigPhotoPath) && bigPhotoPath.contains("http://")) {
                    photoPath = bigPhotoPath;
                    bigPhotoPath = ViewTools.getResCachePath() + StringUtil.getPicNameBySubstring(bigPhotoPath);
                }
                break;
            default:
                break;
        }
        imageReq = new RKCloudChatImageRequest(RKCloudChatImageRequest.IMAGE_REQUEST_TYPE.GET_PICTURE_BIG, bigPhotoPath);
        // The load URL is set only when a remote address was found.
        if (!TextUtils.isEmpty(photoPath)) {
            imageReq.setImgLoadPath(photoPath);
        }
        // 如果存在缓存就不请求网路了
        if (RKCloudChatImageAsyncLoader.getInstance(YouXue.context).isHaveCache(imageReq.getUniqueKey())) {
        } else {
            // With no cached copy the page's spinner starts and, if a thumbnail URL exists, the
            // thumbnail is shown meanwhile.
            mTouchViews.get(position).findViewById(R.id.loading_view).setVisibility(View.VISIBLE);
            ((RotateLoading) mTouchViews.get(position).findViewById(R.id.loading_view)).start();
            if (!TextUtils.isEmpty(thumPhotoPath)) {
                ImageLoader.getInstance().displayImage(
                        (ImageView) mTouchViews.get(position).findViewById(R.id.search_friend_headview), thumPhotoPath);
                mTouchViews.get(position).findViewById(R.id.search_friend_headview).setVisibility(View.VISIBLE);
            }
        }
        // Asks the loader for the image; when a drawable comes back straight away the spinner and
        // thumbnail are hidden and the image shown, otherwise the page waits for
        // onLoadImageCompleteDelayNotify.
        RKCloudChatImageResult results = RKCloudChatImageAsyncLoader.getInstance(YouXue.context).sendPendingRequestQuryCache(imageReq);
        if (results != null && results.resource != null) {
            mTouchViews.get(position).findViewById(R.id.loading_view).setVisibility(View.GONE);
            ((RotateLoading) mTouchViews.get(position).findViewById(R.id.loading_view)).stop();
            if (!TextUtils.isEmpty(thumPhotoPath)) {
                mTouchViews.get(position).findViewById(R.id.search_friend_headview).setVisibility(View.GONE);
            }
            RKCloudChatTouchImageView view = ((RKCloudChatTouchImageView) mTouchViews.get(position).findViewById(R.id.image));
            view.setImageDrawable(results.resource);
        }
    }

    @Override
    public void onLoadImageCompleteDelayNotify(RKCloudChatImageRequest.IMAGE_REQUEST_TYPE type, List<RKCloudChatImageResult> results) {

        // A failure is reported only when exactly one result arrives and it is marked failed; the
        // current page's spinner is stopped and a toast shown.
        if (results != null && results.size() == 1 && results.get(0).isFail) {
            KLog.d("info", "load------request----isFail");
            mTouchViews.get(mCurrentPoint).findViewById(R.id.loading_view).setVisibility(View.GONE);
            ((RotateLoading) mTouchViews.get(mCurrentPoint).findViewById(R.id.loading_view)).stop();
            OtherUtilities.showToastText(LookImagesActivity.this, "原始图片下载失败！");
            return;
        }
        // Otherwise loadPics runs again for the page on screen, whichever page the results were
        // for.
        if (null != mMbb) {
            loadPics(0, mCurrentPoint);
        } else {
            loadPics(1, mCurrentPoint);
        }

    }

    @Override
    protected void onResume() {
        super.onResume();
        // Re-attaches the adapter when the permission is held and the checker reports isChecked().
        if (mCheckPermission.checkUserPermissionForVersion(Manifest.permission.READ_EXTERNAL_STORAGE, permsRequestCode) && mCheckPermission.isChecked()) {
            setAdapter();
        }
        // The delayed-load listener is registered here and removed in onPause, so download
        // callbacks reach the activity only while it is resumed.
        RKCloudChatImageAsyncLoader.getInstance(YouXue.context).registerDelayListener(this);
    }

    @Override
    protected void onPause() {
        super.onPause();
        RKCloudChatImageAsyncLoader.getInstance(YouXue.context).unRegisterAllListener();
    }

    @Override
    public void onBackPressed() {
        // Same result as the back icon: current page index and selection list.
        Intent data = getIntent();
        data.putExtra("SELECT_NUMB", mCurrentPoint);
        data.putExtra("have.select.images", mSelectList);
        ViewUtil.backToActivityForResult(this, Activity.RESULT_OK, data);
    }

    private class GuidePageAdapter extends PagerAdapter {

        @Override
        public int getCount() {
            // One page per prepared view; 0 when initData found no images.
            return mTouchViews.size();
        }

        @Override
        public boolean isViewFromObject(View arg0, Object arg1) {
            return arg0 == arg1;
        }

        /**
         * Only detaches the page from the pager; the view stays in mTouchViews and is added again
         * when revisited.
         */
        @Override
        public void destroyItem(View arg0, int arg1, Object arg2) {
            ((ViewPager) arg0).removeView(mTouchViews.get(arg1));
        }

        /**
         * POSITION_NONE makes the pager rebuild every page on a data change instead of keeping
         * existing ones.
         */
        @Override
        public int getItemPosition(Object object) {
            return PagerAdapter.POSITION_NONE;
        }

        /**
         * On first instantiation with start page 0, loads page 0 once and sets mPosition to -1;
         * nonzero start pages are loaded by onPageSelected instead.
         */
        @Override
        public View instantiateItem(View arg0, int arg1) {
            // 首次实例化时加载当前页的图片
            if (mPosition == 0) {
                mPosition = -1;
                if (null != mMbb) {
                    loadPics(0, mCurrentPoint);
                } else {
                    loadPics(1, mCurrentPoint);
                }
            }
            ((ViewPager) arg0).addView(mTouchViews.get(arg1));
            // The page view itself is the key object, which isViewFromObject compares by identity.
            return mTouchViews.get(arg1);
        }

    }
}
