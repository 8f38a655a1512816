/*
 * Lets the user pick JPEG or PNG images from device storage in a four-column grid, then either
 * returns the chosen paths to the caller or queues them for upload to an album. onCreate reads the
 * launch extras into fields before the base class runs, then wires the preview and finish buttons.
 * Once read permission is granted, onResume loads either a folder chosen through ImageListActivity
 * or every image the media store lists; the media store scan runs on a background task and reports
 * back through the UI handler to processingMsg. Each load replaces the PictureSelectorAdapter,
 * whose mSelectedImage list is what both buttons read. count and listSize are static, so they are
 * shared by every instance of the activity.
 */
package com.lornenor.education.excellentlearning.ui.widget.getallimage;

import android.Manifest;
import android.app.Activity;
import android.content.ContentResolver;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.provider.MediaStore;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewGroup.LayoutParams;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.lornenor.education.base.ui.ColorStatusBarActivity;
import com.lornenor.education.excellentlearning.R;
import com.lornenor.education.excellentlearning.entity.ClassNoticeData;
import com.lornenor.education.excellentlearning.entity.UploadPhotoData;
import com.lornenor.education.excellentlearning.manager.PhotoUploadManager;
import com.lornenor.education.excellentlearning.utility.ViewTools;
import com.lornenor.education.excellentlearning.utility.dialog.DialogFactory;
import com.lornenor.education.excellentlearning.utility.dialog.PhotoDialog;
import com.lornenor.education.excellentlearning.utility.dialog.TipDialog;
import com.mirenor.hqutilslibrary.common.CheckUserPermission;
import com.mirenor.hqutilslibrary.common.ImageUtil;
import com.mirenor.hqutilslibrary.common.NetworkUtil;
import com.mirenor.hqutilslibrary.common.OtherUtilities;
import com.mirenor.hqutilslibrary.common.ViewUtil;
import com.mirenor.hqutilslibrary.common.task.TaskUtil;
import com.socks.library.KLog;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;

public class PictureSelectorActivity extends ColorStatusBarActivity implements PhotoDialog.PhotoDialogListener {

    /**
     * Returns the parcelable passed under the "data" extra, which is also forwarded to the preview
     * screen.
     */
    public ClassNoticeData getClassNoticeData() {
        return mClassNoticeData;
    }

    private ClassNoticeData mClassNoticeData;

    /**
     * The "what" code the background scan sends to the UI handler; processingMsg compares against
     * it and against no request code.
     */
    private final int GET_ALL_IMAGE_PATH_FINISH = 1;

    /**
     * When JUMP_TYPE carries this value, queueing uploads on wifi leaves the activity open instead
     * of closing it.
     */
    public static final String JUMP_2 = "jump_2";
    public static final String JUMP_ALBUM_TYPE = "jump_album_type";
    public static final String TYPE_CAMERA_NO_CUT = "type_camera_no_cut";//不需要截图
    public static final String TYPE_NO_CAMERA = "type_no_camera";//不需要相机功能
    public static final String TYPE_CAMERA = "type_camera";//需要相机功能

    /**
     * Values for the ACTION extra; an empty ACTION falls back to ACTION_NO_CAMERA_CUT.
     * ACTION_CAMERA_CUT hides the toolbar cancel button and sends camera shots to the cropper.
     */
    public static final String ACTION_CAMERA_CUT = "action_camera_cut";
    public static final String ACTION_NO_CAMERA_CUT = "action_no_camera_cut";

    /**
     * mFileImagePaths holds the folder chosen in ImageListActivity and mImagePaths the media store
     * scan; either may get TYPE_CAMERA inserted at index 0 as the marker for the camera tile.
     */
    private List<String> mFileImagePaths;
    private List<String> mImagePaths;

    private RecyclerView mRecyclerView;

    /**
     * ENTERY_ACTIVITY_CLASS_CODE and SELECT_IMG_RESULT_CODE_FROM_TYPE_IMAGES share the value 4, so
     * the folder list that goBackAction starts with the first is matched in onActivityResult by
     * the second.
     */
    public static final int ENTERY_ACTIVITY_RREQUEST_CODE = 1;
    public static final int SELECT_IMG_RESULT_CODE = 2;
    public static final int SELECT_IMG_RESULT_CODE_FROM_LOOK_IMAGES = 3;

    public static final int ENTERY_ACTIVITY_CLASS_CODE = 4;
    public static final int SELECT_IMG_RESULT_CODE_FROM_TYPE_IMAGES = 4;

    public static final String SELECT_IMG_COUNT = "select_img_count";
    public static final String SELECT_IMG_LIST_SIZE = "select_img_list_size";
    public static final String SELECT_IMG_RESULT = "select_img_result";
    /**
     * Static, so each launch overwrites it for every live instance; it defaults to 4 when the
     * extra is absent.
     */
    private static int count;//支持选中图片的数量
    /**
     * Defaults to 0 when the extra is absent, and it is subtracted from count for the preview
     * limit.
     */
    private static int listSize;//最大支持展示多少条,不包括拍照
    public static final String ACTION = "action";
    public static final String JUMP_TYPE = "jump_type";
    /**
     * Stays null until ImageListActivity returns a folder; once it is set, an onResume reload
     * reads that folder instead of the media store.
     */
    private String mDir;//图片所在文件夹路径
    private String mType;//是否有拍照功能
    private String mAction;//点击拍照拍摄的图片是否需要截图
    private TextView mFinish;
    private TextView mPreview;
    /**
     * The launching intent, reused as the result intent, so a result carries the original extras
     * plus the selection.
     */
    private Intent intent;
    private ArrayList<UploadPhotoData> uplist;
    private Handler mHandler;
    private String mTakePhotoTempName;
    private String mAlbumName;
    private String savePicPath;
    /**
     * Counts getImages calls; onResume reloads only while it is 0, so returning from the camera,
     * cropper or preview does not rescan.
     */
    private int runCount;
    private TipDialog mDialog;
    private PictureSelectorAdapter mAdapter;
    private CheckUserPermission mCheckPermission;
    /**
     * Set when the camera is requested, so that onResume can retry userCamera once after the
     * permission flow has checked.
     */
    private boolean isClickCamera;
    private PhotoDialog dialog;
    /**
     * True only when a non-empty albumid extra was passed; it switches the finish button from
     * returning paths to queueing uploads.
     */
    private boolean isUploadPhoto;
    private String mAlbumID;
    private String mJumpType;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Launch extras are read before super.onCreate, so any overridden hook the base class
        // calls from there sees them set; setToolBarSettingLayout, for example, dereferences
        // mAction.
        initDatas();
        super.onCreate(savedInstanceState);
        // Needs the content view for findViewById, so it runs after super.onCreate.
        initViewAndSetListener();
    }

    private void initViewAndSetListener() {
        mRecyclerView = (RecyclerView) findViewById(R.id.toggle_image_grid);
        mFinish = (TextView) findViewById(R.id.finish);
        mPreview = (TextView) findViewById(R.id.preview);

        final PictureSelectorActivity activity = this;

        // The preview limit is the count passed in, so the remaining slots are count minus the
        // caller's listSize and the number already selected, as in the grid. For example, count 9
        // with none listed and 3 selected gives 6.
        mPreview.setOnClickListener(v -> {
            // mAdapter stays null until the first image load finishes, so a tap before then does
            // nothing.
            if (mAdapter != null) {
                PreviewImagesActivity.jumpToZoomLookAtyForSelect(activity, 0, count,
                        count - listSize - mAdapter.mSelectedImage.size(), mAdapter.mSelectedImage, mAdapter.mSelectedImage, mClassNoticeData);
            }
        });

        mFinish.setOnClickListener(v -> {
            // Album mode queues uploads; otherwise the selected paths go back to the caller.
            if (isUploadPhoto) {
                if (mAdapter == null) {
                    ViewUtil.backToOtherActivity(activity);
                } else {
                    // Builds one UploadPhotoData per selected path, all with the same album id and
                    // name; three selected images give three entries.
                    if (mAdapter.mSelectedImage != null && mAdapter.mSelectedImage.size() > 0) {
                        List<String> adapterList = new ArrayList<>();
                        for (String str : mAdapter.mSelectedImage){
                            adapterList.add("file://" + str);
                        }
                        uplist = new ArrayList<>();
                        for (int i = 0; i < mAdapter.mSelectedImage.size(); i++) {
                            final UploadPhotoData info = new UploadPhotoData();
                            info.mId = mAlbumID;
                            info.mName = mAlbumName;
                            info.mPhotoPath = mAdapter.mSelectedImage.get(i);
                            uplist.add(info);
                        }
                        // Without wifi, the queueing waits for photoDialogConfirm, which reads the
                        // uplist field built just above.
                        if (!NetworkUtil.isWiFiEnabled(activity)){
                            createDialog("未打开wifi环境，确认上传？");
                        } else {
                            PhotoUploadManager.getInstance().add(uplist);
                            if (!JUMP_2.equals(mJumpType)){
                                ViewUtil.backToOtherActivity(activity);
                            }
                        }
                    } else {
                        OtherUtilities.showToastText(activity, "请先选择照片");
                    }
                }
            } else {
                // Puts the selected paths into the launching intent, or an empty list if nothing
                // has loaded, and passes 0 with it to ViewUtil.backToActivityForResult.
                intent.putStringArrayListExtra(SELECT_IMG_RESULT,
                        mAdapter == null ? new ArrayList<String>() : mAdapter.mSelectedImage);
                ViewUtil.backToActivityForResult(activity, 0, intent);
            }
        });

        mRecyclerView.setLayoutManager(new GridLayoutManager(this, 4));

        // Cancelling either permission dialog closes the activity; getImages clears these
        // listeners once reading starts, so later cancels leave it open.
        mCheckPermission = new CheckUserPermission(this, "com.lornenor.education.excellentlearning", false);
        mCheckPermission.setDialogCancleListener(() -> ViewUtil.backToOtherActivity(activity));
        mCheckPermission.setMessageDialogCancleListener(() -> ViewUtil.backToOtherActivity(activity));
    }

    private void initDatas() {
        mHandler = getUiHandler();
        intent = getIntent();
        if (intent != null) {
            mClassNoticeData = getIntent().getParcelableExtra("data");
            count = intent.getIntExtra(PictureSelectorActivity.SELECT_IMG_COUNT, 4);
            listSize = intent.getIntExtra(PictureSelectorActivity.SELECT_IMG_LIST_SIZE, 0);
            mType = intent.getStringExtra("type");
            mAction = intent.getStringExtra(PictureSelectorActivity.ACTION);
            // Gives mAction a non-null default, which setToolBarSettingLayout relies on when it
            // calls equals.
            if (TextUtils.isEmpty(mAction)) {
                mAction = ACTION_NO_CAMERA_CUT;
            }
            // A non-empty album id alone turns on upload mode; the album name is taken as given
            // and may be null.
            if (!TextUtils.isEmpty(intent.getStringExtra("albumid"))) {
                mAlbumName = intent.getStringExtra("albumname");
                mAlbumID = intent.getStringExtra("albumid");
                isUploadPhoto = true;
            }
            mJumpType = intent.getStringExtra(PictureSelectorActivity.JUMP_TYPE);
        }
        mImagePaths = new ArrayList<>();
        mFileImagePaths = new ArrayList<>();
    }

    /**
     * Starts the picker without a camera tile; count and listSize land in the static fields.
     * ACTION is TYPE_CAMERA_NO_CUT, which is not ACTION_CAMERA_CUT, so the toolbar cancel button
     * is shown.
     */
    public static void jump2Me(Activity activity, int count, int listSize) {
        Bundle bundle = new Bundle();
        bundle.putInt(PictureSelectorActivity.SELECT_IMG_COUNT, count);
        bundle.putInt(PictureSelectorActivity.SELECT_IMG_LIST_SIZE, listSize);
        bundle.putString("type", PictureSelectorActivity.TYPE_NO_CAMERA);
        bundle.putString(PictureSelectorActivity.ACTION, PictureSelectorActivity.TYPE_CAMERA_NO_CUT);
        bundle.putString(PictureSelectorActivity.JUMP_TYPE, PictureSelectorActivity.JUMP_2);
        ViewUtil.jumpToOtherActivity(activity, PictureSelectorActivity.class, bundle);
    }

    @Override
    public void goBackAction() {
        ViewUtil.jumpToOherActivityForResult(this, ImageListActivity.class, new Bundle(),
                ENTERY_ACTIVITY_CLASS_CODE);
    }

    @Override
    public String getToolBarTitle() {
        return getString(R.string.choose_image);
    }

    @SuppressWarnings("deprecation")
    @Override
    public void setToolBarSettingLayout(LinearLayout mSettingLayout) {
        // With ACTION_CAMERA_CUT no cancel button is added to the toolbar.
        if (mAction.equals(ACTION_CAMERA_CUT)) {
            return;
        } else {
            mSettingLayout.setVisibility(View.VISIBLE);
            LayoutInflater inflater = (LayoutInflater) this
                    .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(
                    ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            mSettingLayout.addView(inflater.inflate(R.layout.base_setting_view, null),
                    layoutParams);
            TextView mCancleView = (TextView) mSettingLayout.findViewById(R.id.base_setting_txt_menu);
            mCancleView.setVisibility(View.VISIBLE);
            LayoutParams param = mCancleView.getLayoutParams();
            layoutParams.width = LayoutParams.WRAP_CONTENT;
            layoutParams.height = LayoutParams.MATCH_PARENT;
            mCancleView.setGravity(Gravity.CENTER);
            mCancleView.setLayoutParams(param);
            mCancleView.setText(getString(R.string.cancel));
            ViewUtil.setTextSizeForViewBySizeId(mCancleView, this, R.dimen.text_size_level3);
            mCancleView.setTextColor(getResources().getColorStateList(R.color.tool_text_selector));

            PictureSelectorActivity activity = this;

            // The added cancel button closes the picker without a result.
            mCancleView.setOnClickListener(v -> ViewUtil.backToOtherActivity(activity));
        }
    }

    /**
     * Crops a picked image into a new timestamped JPEG in the temp cache path, using 500 by 500
     * and request code 310; savePicPath keeps the output location.
     */
    public void jumpToCutImg(final String photoFromPickPath) {
        savePicPath = ViewTools.getTempCachePath() + System.currentTimeMillis() + ".jpg";
        OtherUtilities.startPhotoCutter(this, new File(photoFromPickPath), savePicPath, 500,
                500, 310);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Everything here runs only once READ_EXTERNAL_STORAGE is granted (request code 124);
        // otherwise the helper asks for it and the grant reaches onRequestPermissionsResult.
        if (mCheckPermission.checkUserPermissionForVersion(Manifest.permission.READ_EXTERNAL_STORAGE, 124)) {
            // Only the first granted resume loads images; getImages raises runCount, so later
            // resumes keep the current grid.
            if (runCount == 0) {
                mImagePaths.clear();
                mFileImagePaths.clear();
                mCheckPermission.resetCheckUserPermission();
                if (!TextUtils.isEmpty(mDir)) {
                    getFileImages();
                } else {
                    getImages();
                }
            }
            // Retries a camera request that was waiting on permission, and clears both flags first
            // so it fires once.
            if (isClickCamera) {
                if (mCheckPermission.isChecked()) {
                    isClickCamera = false;
                    mCheckPermission.setIsCheck(false);
                    userCamera();
                }
            }
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions,
                                           int[] grantResults) {
        // A read grant starts the media store scan. A camera grant launches the camera with the
        // temp file name that userCamera stored, under request code 300.
        mCheckPermission.onRequestPermissionsResult(requestCode, permissions, grantResults, new CheckUserPermission.PermissionsProcessCallback() {
            @Override
            public void requestNormalPermissionsOk(List<String> okPermission) {
                for (int i = 0; i < okPermission.size(); i++) {
                    if (okPermission.get(i).equals(Manifest.permission.READ_EXTERNAL_STORAGE)) {
                        mCheckPermission.resetCheckUserPermission();
                        getImages();
                    } else if (okPermission.get(i).equals(Manifest.permission.CAMERA)) {
                        OtherUtilities.getPhotoFromCamera(PictureSelectorActivity.this,
                                mTakePhotoTempName, 300);
                    }
                }
            }
        });
    }

    /**
     * Lists images in mDir, puts the camera marker first when mType is TYPE_CAMERA, and rebuilds
     * the adapter. Both branches leave the marker at index 0. Preselected paths from the launch
     * extra "have.select.images" are then restored.
     */
    private void getFileImages() {
        mFileImagePaths = ViewTools.getImagePathFromSD(mDir);
        if (!TextUtils.isEmpty(mType) && mType.equals(PictureSelectorActivity.TYPE_CAMERA)) {
            if (mFileImagePaths.size() > 0) {
                mFileImagePaths.add(0, PictureSelectorActivity.TYPE_CAMERA);
            } else {
                mFileImagePaths.add(PictureSelectorActivity.TYPE_CAMERA);
            }
        }
        mAdapter = new PictureSelectorAdapter(this, mFileImagePaths,
                PictureSelectorActivity.listSize, PictureSelectorActivity.count, mType, mAction);
        mRecyclerView.setAdapter(mAdapter);

        ArrayList<String> list = intent.getStringArrayListExtra("have.select.images");
        if (list != null) {
            setFinishCount(list.size());
            mAdapter.setSelectList(list);
        }
    }

    private void getImages() {
        // Raised before any check, so even a failed scan stops onResume from scanning again.
        runCount++;
        mCheckPermission.setDialogCancleListener(null);
        mCheckPermission.setMessageDialogCancleListener(null);
        // With no mounted storage it shows a toast and returns, with no loading dialog and no
        // adapter, so the buttons stay inert.
        if (!Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {
            OtherUtilities.showToastText(this, getString(R.string.no_sdcard));
            return;
        }
        showLoadingDialog();
        TaskUtil.getInstance().addCallable(new Callable<Object>() {

            @Override
            public Object call() {
                Uri mImageUri = MediaStore.Images.Media.EXTERNAL_CONTENT_URI;
                ContentResolver mContentResolver = PictureSelectorActivity.this.getContentResolver();
                Cursor cursor = null;
                try {
                    // Asks for JPEG and PNG rows sorted by date_modified ascending; inserting each
                    // at index 0 reverses that, so the newest comes first. Times t1 < t2 < t3 give
                    // [t3, t2, t1].
                    cursor = mContentResolver.query(mImageUri, null,
                            "mime_type=? or mime_type=?", new String[]{"image/jpeg", "image/png"},
                            "date_modified");
                    KLog.e("TAG", cursor.getCount() + "");
                    while (cursor.moveToNext()) {
                        String path = cursor.getString(cursor
                                .getColumnIndex(MediaStore.Images.Media.DATA));
                        File file = new File(path);
                        // Rows whose file is no longer on disk are skipped.
                        if (file.exists()) {
                            mImagePaths.add(0, path);
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                } finally {
                    if (cursor != null) {
                        cursor.close();
                    }
                    // Sent from finally, so the loading dialog closes and an adapter is built even
                    // after an exception, from whatever paths were collected.
                    mHandler.sendEmptyMessage(GET_ALL_IMAGE_PATH_FINISH);
                }
                return null;
            }
        });

    }

    @Override
    public void processingMsg(Message msg) {
        closeLoadingDialog();
        if (msg.what == GET_ALL_IMAGE_PATH_FINISH) {
            if (!TextUtils.isEmpty(mType) && mType.equals(PictureSelectorActivity.TYPE_CAMERA)) {
                if (mImagePaths.size() > 0) {
                    mImagePaths.add(0, PictureSelectorActivity.TYPE_CAMERA);
                } else {
                    mImagePaths.add(PictureSelectorActivity.TYPE_CAMERA);
                }
            }
            mAdapter = new PictureSelectorAdapter(this, mImagePaths,
                    PictureSelectorActivity.listSize, PictureSelectorActivity.count, mType, mAction);
            mRecyclerView.setAdapter(mAdapter);

            ArrayList<String> list = intent.getStringArrayListExtra("have.select.images");
            if (list != null) {
                setFinishCount(list.size());
                mAdapter.setSelectList(list);
            }
        }
    }

    /**
     * Makes a fresh timestamped temp path for each attempt. With camera permission already granted
     * it launches the camera under request code 300; otherwise isClickCamera lets onResume or the
     * permission callback finish the job.
     */
    public void userCamera() {
        KLog.e("info", "userCamera---->");
        isClickCamera = true;
        mCheckPermission.setDialogIsCancel(true);
        mTakePhotoTempName = ViewTools.getTempCachePath() + System.currentTimeMillis() + ".jpg";
        if (mCheckPermission.checkUserPermissionForVersion(Manifest.permission.CAMERA,
                124)) {
            OtherUtilities.getPhotoFromCamera(this, mTakePhotoTempName, 300);
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A camera shot is used only if its temp file exists. TYPE_CAMERA_NO_CUT returns it at
        // once, ACTION_CAMERA_CUT sends it to the cropper under code 310, and any other action
        // ignores it.
        if (requestCode == 300 && resultCode == RESULT_OK) {
            if (!Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {
                Toast.makeText(PictureSelectorActivity.this, "SD卡不可用", Toast.LENGTH_SHORT).show();
            } else {
                if (!TextUtils.isEmpty(mAction) && !TextUtils.isEmpty(mTakePhotoTempName)) {
                    final File file = new File(mTakePhotoTempName);
                    if (file.exists()) {
                        if (mAction.equals(PictureSelectorActivity.TYPE_CAMERA_NO_CUT)) {
                            backActivityCarryData(file, false);
                        } else if (mAction.equals(PictureSelectorActivity.ACTION_CAMERA_CUT)) {
                            savePicPath = ViewTools.getTempCachePath() + System.currentTimeMillis()
                                    + ".jpg";
                            OtherUtilities.startPhotoCutter(this, file, savePicPath, 500, 500, 310);
                        }
                    }
                }
            }
        } else if (requestCode == PictureSelectorActivity.SELECT_IMG_RESULT_CODE_FROM_LOOK_IMAGES && resultCode == RESULT_OK) {
            ArrayList<String> selectPaths = data
                    .getStringArrayListExtra("have.select.images");
            if (selectPaths != null) {
                setFinishCount(selectPaths.size());
                mAdapter.setSelectList(selectPaths);
            }
        } else if (data != null
                && PictureSelectorActivity.SELECT_IMG_RESULT_CODE_FROM_LOOK_IMAGES == requestCode
                && resultCode == RESULT_CANCELED) {
            ArrayList<String> finishImgs = data
                    .getStringArrayListExtra(PictureSelectorActivity.SELECT_IMG_RESULT);
            intent.putStringArrayListExtra(PictureSelectorActivity.SELECT_IMG_RESULT, finishImgs);
            ViewUtil.backToActivityForResult(this, 0, intent);
        } else if (data != null && SELECT_IMG_RESULT_CODE_FROM_TYPE_IMAGES == requestCode && resultCode == RESULT_OK) {
            // A chosen folder becomes mDir, and the grid is rebuilt from it.
            mDir = data.getStringExtra("files");
            if (!TextUtils.isEmpty(mDir)) {
                mFileImagePaths = ViewTools.getImagePathFromSD(mDir);
                getFileImages();
            }
        }
    }

    /**
     * Registers the photo with the media scanner, then returns it as a one-item SELECT_IMG_RESULT
     * list with result code 2. The TYPE_CAMERA string doubles as the key of a boolean extra.
     */
    private void backActivityCarryData(File file, boolean isTypeCamera) {
        ImageUtil.scanPictureForCustomDirectory(this, file.getAbsolutePath());
        ArrayList<String> pathList = new ArrayList<>(2);
        pathList.add(file.getAbsolutePath());
        intent.putExtra(PictureSelectorActivity.TYPE_CAMERA, isTypeCamera);
        intent.putStringArrayListExtra(SELECT_IMG_RESULT, pathList);
        ViewUtil.backToActivityForResult(this, SELECT_IMG_RESULT_CODE, intent);
    }

    /**
     * The dialog is created and styled once and reused; only the message changes on each show.
     */
    private void createDialog(String message) {
        if (dialog == null){
            dialog = (PhotoDialog) DialogFactory.createDialog(this, DialogFactory.PHOTO_DIALOG);
            dialog.setPhotoDialogListener(this);
            dialog.hideIconView();
            dialog.setGroupNoGone();
            dialog.setTextForConfirmTv(getString(R.string.continue_upload));
        }
        dialog.setGroupName(message);
        dialog.showDialog();
    }

    @Override
    public void photoDialogCancel() {
        dialog.closeDialog();
    }

    @Override
    public void photoDialogConfirm() {
        dialog.closeDialog();

        PhotoUploadManager.getInstance().add(uplist);
        ViewUtil.backToOtherActivity(PictureSelectorActivity.this);
    }

    /**
     * Any non-zero count enables preview and finish and writes the count into the finish label, so
     * 3 formats R.string.complete with "3". Zero greys both out and restores the plain label.
     */
    public void setFinishCount(int selectCount) {
        if (selectCount != 0) {
            mPreview.setTextColor(getResources().getColor(R.color.tool_text_selector));
            mPreview.setClickable(true);
            mFinish.setClickable(true);
            mFinish.setText(getString(R.string.complete, String.valueOf(selectCount)));
            mFinish.setBackgroundResource(R.drawable.finish_enable_bg);
        } else {
            mPreview.setTextColor(getResources().getColor(R.color.color_CDCDCD));
            mPreview.setClickable(false);
            mFinish.setText("完成");
            mFinish.setClickable(false);
            mFinish.setBackgroundResource(R.drawable.finish_bg);
        }
    }

    /**
     * Shows the most-images tip for the given count, creating the dialog once and setting its
     * listener again on each call.
     */
    public void createHintDialog(int count) {
        if (mDialog == null) {
            mDialog = (TipDialog) DialogFactory.createDialog(this, DialogFactory.TIP_DIALOG);
            mDialog.setTipTextHeight();
        }
        mDialog.setTipText(getString(R.string.most_choose_image, String.valueOf(count)));
        mDialog.setTipDialogListener(new TipDialog.TipDialogListener() {
            @Override
            public void tipDialogSubmit() {
                mDialog.closeDialog();
            }
        });
        mDialog.showDialog();
    }

    @Override
    public ColorStatusBarActivity getChildActivity() {
        return this;
    }

    @Override
    public int getLayoutId() {
        // The layout must contain toggle_image_grid, finish and preview, which
        // initViewAndSetListener looks up.
        return R.layout.activity_picture_selector;
    }

    @Override
    public boolean isUseUnifiedToolBar() {
        return true;
    }
}
