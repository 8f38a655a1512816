/*
 * Shows device JPEG and PNG images in a three-column grid, with an optional camera tile first. It
 * hands the chosen images back as a result list, as a camera or crop output file, or as album
 * uploads. Extras read in initDatas set the mode fields (mType, mAction, album id, jump type), and
 * the toolbar button, the adapter and onActivityResult all branch on them. Once storage read
 * permission is granted, getImages queries MediaStore through TaskUtil and posts a message, and
 * processingMsg then builds the adapter. Camera and cropper run as separate activities whose files
 * come back through onActivityResult and leave via backActivityCarryData.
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
import android.support.annotation.NonNull;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.lornenor.education.base.ui.ColorStatusBarActivity;
import com.lornenor.education.base.utils.UserStateUtil;
import com.lornenor.education.excellentlearning.R;
import com.lornenor.education.excellentlearning.entity.ClassNoticeData;
import com.lornenor.education.excellentlearning.entity.UploadPhotoData;
import com.lornenor.education.excellentlearning.manager.PhotoUploadManager;
import com.lornenor.education.excellentlearning.utility.ViewTools;
import com.lornenor.education.excellentlearning.utility.dialog.DialogFactory;
import com.lornenor.education.excellentlearning.utility.dialog.PhotoDialog;
import com.mirenor.hqutilslibrary.common.CheckUserPermission;
import com.mirenor.hqutilslibrary.common.ImageUtil;
import com.mirenor.hqutilslibrary.common.NetworkUtil;
import com.mirenor.hqutilslibrary.common.OtherUtilities;
import com.mirenor.hqutilslibrary.common.ViewUtil;
import com.mirenor.hqutilslibrary.common.task.TaskUtil;
import com.socks.library.KLog;

import java.io.File;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.concurrent.Callable;

public class GetAllImageActivity extends ColorStatusBarActivity implements PhotoDialog.PhotoDialogListener {
    /**
     * Posted to the UI handler when the image query ends; processingMsg switches on it to build
     * the adapter.
     */
    private final int GET_ALL_IMAGE_PATH_FINISH = 1;
    /**
     * Result code sent back with the selected list, both by the toolbar button and by
     * backActivityCarryData.
     */
    public static final int SELECT_IMG_RESULT_CODE = 2;
    /**
     * onActivityResult reads an updated selection list from data returned with this request code.
     */
    public static final int SELECT_IMG_RESULT_CODE_FROM_LOOK_IMAGES = 3;
    public static final int ENTERY_ACTIVITY_RREQUEST_CODE = 1;
    public static final String SELECT_IMG_RESULT = "select_img_result";
    public static final int ENTERY_ACTIVITY_CLASS_CODE = 4;
    public static final String SELECT_IMG_COUNT = "select_img_count";
    public static final String SELECT_IMG_LIST_SIZE = "select_img_list_size";
    public static final String TYPE_NO_CAMERA = "type_no_camera";//不需要拍照功能
    public static final String TYPE_CAMERA = "type_camera";//需要拍照功能
    public static final String TYPE_CAMERA_NO_CUT = "type_camera_no_cut";//需要拍照功能并且不裁剪拍完的照片
    public static final String ACTION_CAMERA_CUT = "action_camera_cut";//拍照功能点击照片,先拍照,再裁剪,保存裁剪完的图片
    public static final String ACTION_NO_CAMERA_CUT = "action_no_camera_cut";//无拍照功能,点击查看大图,查看结束返回显示图片
    public static final String ACTION = "action";//拍照是否需要裁剪功能
    public static final String JUMP_TYPE = "jump_type";
    public static final String JUMP_2 = "jump_2";
    private Handler mHandler;
    private RecyclerView mRecyclerView;
    private GetAllImageAdapter mAdapter;
    private List<String> mImagePaths;
    private String savePicPath;
    /**
     * count caps the selection and listSize is how many images the caller already holds; both are
     * static and go to the adapter, which allows count minus listSize new picks.
     */
    private static int count;
    private static int listSize;
    private Intent intent;
    private PhotoDialog dialog;
    private String mTakePhotoTempName;
    private String mType;//判断是否需要拍照图标
    private String mAction;//判断点击图片是否发起裁剪功能
    private boolean isClickCamera = false;//是否点击拍照(判断从权限设置界面返回时是否依然弹出拍照)
    private String mAlbumID, mAlbumName;//相册ID与名称
    /**
     * getImages increments this, and onResume only starts a query while it is zero, so coming back
     * to the screen does not reload or duplicate the list.
     */
    private int runCount = 0;//已加载图片的次数
    private String mJumpType;//跳转类型
    private ClassNoticeData mClassNoticeData;//公告
    private boolean isUploadPhoto = false;//判断是否为上传相册照片
    private CheckUserPermission mCheckPermission;
    private ArrayList<UploadPhotoData> uplist;

    @Override
    protected void onCreate(Bundle bundle) {
        // Extras are read before super.onCreate so the mode fields hold values before any
        // base-class setup runs; the view lookup waits until after it.
        initDatas();
        super.onCreate(bundle);
        initViewAndSetListener();
    }

    private void initViewAndSetListener() {
        mRecyclerView = (RecyclerView) findViewById(R.id.get_all_image_rv);
        mRecyclerView.setLayoutManager(new GridLayoutManager(this, 3));
        // Leaving a permission dialog closes this screen; getImages clears both listeners once
        // loading starts, so a later refusal, such as for the camera, keeps the user here.
        mCheckPermission = new CheckUserPermission(this, "com.lornenor.education.excellentlearning", false);
        mCheckPermission.setDialogCancleListener(new CheckUserPermission.DialogCancleListener() {
            @Override
            public void cancle() {
                ViewUtil.backToOtherActivity(GetAllImageActivity.this);
            }
        });
        mCheckPermission.setMessageDialogCancleListener(new CheckUserPermission.MessageDialogCancleListener() {
            @Override
            public void msgDialogCancle() {
                ViewUtil.backToOtherActivity(GetAllImageActivity.this);
            }
        });
    }

    private void initDatas() {
        mHandler = getUiHandler();
        intent = getIntent();
        if (intent != null) {
            mClassNoticeData = (ClassNoticeData) getIntent().getParcelableExtra("data");
            // Defaults are up to 3 picks with none held already; a missing action means tapping an
            // image opens the zoom view rather than the cropper.
            count = intent.getIntExtra(SELECT_IMG_COUNT, 3);
            listSize = intent.getIntExtra(SELECT_IMG_LIST_SIZE, 0);
            mType = intent.getStringExtra("type");
            mAction = intent.getStringExtra(ACTION);
            if (TextUtils.isEmpty(mAction)) {
                mAction = ACTION_NO_CAMERA_CUT;
            }
            // A non-empty album id switches the toolbar button into upload mode, where picks are
            // queued for that album instead of being returned to the caller.
            if (!TextUtils.isEmpty(intent.getStringExtra("albumid"))) {
                mAlbumName = intent.getStringExtra("albumname");
                mAlbumID = intent.getStringExtra("albumid");
                isUploadPhoto = true;
            }
            mJumpType = intent.getStringExtra(JUMP_TYPE);
        }
        mImagePaths = new ArrayList<>();
    }

    /**
     * Opens the picker with no camera tile and JUMP_2, under which the return-list branch of the
     * toolbar button sends nothing back; it is not started for a result.
     */
    public static void jump2Me(Activity activity, int selectImgCount, int selectImgListSize) {
        Bundle bundle = new Bundle();
        bundle.putInt(SELECT_IMG_COUNT, selectImgCount);
        bundle.putInt(SELECT_IMG_LIST_SIZE, selectImgListSize);
        bundle.putString("type", TYPE_NO_CAMERA);
        bundle.putString(ACTION, TYPE_CAMERA_NO_CUT);
        bundle.putString(JUMP_TYPE, JUMP_2);
        ViewUtil.jumpToOtherActivity(activity, GetAllImageActivity.class, bundle);
    }

    /**
     * Head-picture mode allows one pick, shows the camera tile and sets ACTION_CAMERA_CUT, so a
     * tapped image and a new photo both go to the cropper, and the cropped file becomes the
     * result.
     */
    public static void jumpToMeBySelectHead(Activity activity, int requestCode) {
        Bundle bundle = new Bundle();
        bundle.putInt(SELECT_IMG_COUNT, 1);//选取头像只能选一张
        bundle.putInt(SELECT_IMG_LIST_SIZE, 0);//由于是选取头像当前选择照片为0
        bundle.putString("type", TYPE_CAMERA);
        bundle.putString(ACTION, ACTION_CAMERA_CUT);
        ViewUtil.jumpToOherActivityForResult(activity, GetAllImageActivity.class, bundle, requestCode);
    }

    @Override
    public String getToolBarTitle() {
        return getString(R.string.chooseimages);
    }

    @Override
    public void setToolBarSettingLayout(LinearLayout linearLayout) {
        // In crop mode the single pick comes from tapping an image, so no confirm button is added.
        if (mAction.equals(ACTION_CAMERA_CUT)) {
            return;
        }
        linearLayout.setVisibility(View.VISIBLE);
        LayoutInflater layoutInflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT,
                LinearLayout.LayoutParams.WRAP_CONTENT);
        View view = layoutInflater.inflate(R.layout.layoutsetting, null);
        linearLayout.addView(view, params);
        TextView send = (TextView) linearLayout.findViewById(R.id.layoutsetting_tv);
        send.setVisibility(View.VISIBLE);
        ViewGroup.LayoutParams layoutParams = send.getLayoutParams();
        params.width = LinearLayout.LayoutParams.WRAP_CONTENT;
        params.height = LinearLayout.LayoutParams.MATCH_PARENT;
        send.setGravity(Gravity.CENTER);
        send.setLayoutParams(layoutParams);
        send.setText(getString(R.string.select));
        ViewUtil.setTextSizeForViewBySizeId(send, this, R.dimen.word_size_17);
        send.setTextColor(getResources().getColorStateList(R.color.item_task_record_task_state_color));
        send.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (isUploadPhoto) {//为相册照片上传
                    if (mAdapter == null) {
                        ViewUtil.backToOtherActivity(GetAllImageActivity.this);
                        return;
                    }
                    if (mAdapter.mSelectedImage == null || mAdapter.mSelectedImage.size() <= 0) {
                        OtherUtilities.showToastText(GetAllImageActivity.this, "请先选择照片");
                    } else {
                        List<String> set1 = new ArrayList<>();
                        Iterator<String> it1 = mAdapter.mSelectedImage.iterator();
                        while (it1.hasNext()) {
                            set1.add("file://" + it1.next());
                        }
                        // One UploadPhotoData per selected path, carrying the album id and name;
                        // it is kept in uplist so photoDialogConfirm can queue the same list
                        // later.
                        uplist = new ArrayList<>();
                        for (int i = 0; i < mAdapter.mSelectedImage.size(); i++) {
                            UploadPhotoData mData = new UploadPhotoData();
                            mData.mId = mAlbumID;
                            mData.mName = mAlbumName;
                            mData.mPhotoPath = mAdapter.mSelectedImage.get(i);
                            uplist.add(mData);
                        }
                        // Without Wi-Fi the upload waits for the user to confirm in the dialog;
                        // with Wi-Fi it is queued at once and, unless JUMP_2, the screen closes.
                        if (!NetworkUtil.isWiFiEnabled(GetAllImageActivity.this)) {
                            createDialog("未打开wifi环境，确认上传？");
                        } else {
                            PhotoUploadManager.getInstance().add(uplist);
                            if (!JUMP_2.equals(mJumpType)) {
                                ViewUtil.backToOtherActivity(GetAllImageActivity.this);
                            }
                        }
                    }
                } else {//为回传返回图片列表的处理
                    // Before the adapter exists an empty list is sent, so the caller gets a
                    // non-null extra in this branch.
                    if (!JUMP_2.equals(mJumpType)) {
                        intent.putStringArrayListExtra(SELECT_IMG_RESULT, mAdapter == null ? new ArrayList<String>()
                                : mAdapter.mSelectedImage);
                        ViewUtil.backToActivityForResult(GetAllImageActivity.this, SELECT_IMG_RESULT_CODE, intent);
                    }
                }
            }
        });

    }

    /**
     * The adapter calls this when an image is tapped in crop mode. The cropper writes a 500 by 500
     * image to a new timestamped cache file, and its return under code 310 is handled in
     * onActivityResult.
     */
    public void jumpToCutImg(String imgPath) {
        savePicPath = ViewTools.getTempCachePath() + System.currentTimeMillis() + ".jpg";
        OtherUtilities.startPhotoCutter(this, new File(imgPath), savePicPath, 500, 500, 310);
    }

    @Override
    public ColorStatusBarActivity getChildActivity() {
        return this;
    }

    @Override
    public int getLayoutId() {
        return R.layout.activity_get_all_image;
    }

    @Override
    public boolean isUseUnifiedToolBar() {
        return true;
    }

    @Override
    protected void onResume() {
        super.onResume();
        // If the user state reports closed, the screen leaves before touching permissions.
        if (UserStateUtil.isClose()) {
            goBackAction();
            return;
        }

        // Nothing loads until storage read permission is granted; otherwise the checker asks, and
        // onRequestPermissionsResult calls getImages once it is granted.
        if (mCheckPermission.checkUserPermissionForVersion(Manifest.permission.READ_EXTERNAL_STORAGE, 124)) {
            if (runCount == 0) {
                mImagePaths.clear();
                mCheckPermission.resetCheckUserPermission();
                getImages();
            }
            // After a camera tap that led to the permission settings, isClickCamera remembers the
            // tap, and once the checker reports it has checked, userCamera runs again.
            if (isClickCamera && mCheckPermission.isChecked()) {
                isClickCamera = false;
                mCheckPermission.setIsCheck(false);
                userCamera();
            }
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions,
                                           @NonNull int[] grantResults) {
        mCheckPermission.onRequestPermissionsResult(requestCode, permissions, grantResults, new CheckUserPermission.PermissionsProcessCallback() {
            @Override
            public void requestNormalPermissionsOk(List<String> permissions) {
                // Each granted permission resumes what asked for it: storage starts the image
                // query, and camera opens the capture into mTakePhotoTempName.
                for (int i = 0; i < permissions.size(); i++) {
                    if (permissions.get(i).equals(Manifest.permission.READ_EXTERNAL_STORAGE)) {
                        mCheckPermission.resetCheckUserPermission();
                        getImages();
                    } else if (permissions.get(i).equals(Manifest.permission.CAMERA)) {
                        OtherUtilities.getPhotoFromCamera(GetAllImageActivity.this, mTakePhotoTempName, 300);
                    }
                }
            }
        });
    }

    private void getImages() {
        // Counted before the storage check, so an unmounted card still marks loading as done and
        // onResume will not retry it.
        runCount++;
        mCheckPermission.setDialogCancleListener(null);
        mCheckPermission.setMessageDialogCancleListener(null);
        if (!Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {
            OtherUtilities.showToastText(this, getString(R.string.no_sdcard));
            return;
        }
        showLoadingDialog();
        TaskUtil.getInstance().addCallable(new Callable() {
            @Override
            public Object call() throws Exception {
                Cursor cursor = null;
                try {
                    Uri imageUri = MediaStore.Images.Media.EXTERNAL_CONTENT_URI;
                    ContentResolver cr = GetAllImageActivity.this.getContentResolver();
                    // Only image/jpeg and image/png rows are read, in ascending order of
                    // modification date.
                    cursor = cr.query(imageUri, null, MediaStore.Images.Media.MIME_TYPE + "=? or "
                            + MediaStore.Images.Media.MIME_TYPE + "=?", new String[]{"image/jpeg", "image/png"},
                            MediaStore.Images.Media.DATE_MODIFIED);
                    KLog.e("TAG", "" + cursor.getCount());
                    while (cursor.moveToNext()) {
                        String path = cursor.getString(cursor.getColumnIndex(MediaStore.Images.Media.DATA));
                        if (new File(path).exists()) {
                            // Inserting each path at index 0 reverses the ascending order, so the
                            // newest image comes first: files modified at times 1, 2, 3 end up as
                            // 3, 2, 1. Rows whose file no longer exists are skipped.
                            mImagePaths.add(0, path);
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                } finally {
                    if (cursor != null) {
                        cursor.close();
                    }
                    // Sent from finally, so the loading dialog closes and the adapter is built
                    // even if the query throws, with whatever paths were collected.
                    mHandler.sendEmptyMessage(GET_ALL_IMAGE_PATH_FINISH);
                }
                return null;
            }
        });
    }


    @Override
    public void processingMsg(Message msg) {
        closeLoadingDialog();
        switch (msg.what) {
            case GET_ALL_IMAGE_PATH_FINISH:
                // In camera mode the TYPE_CAMERA string itself goes to index 0 as a placeholder;
                // the adapter draws that row as the camera tile and shifts later positions by one.
                if (!TextUtils.isEmpty(mType) && mType.equals(TYPE_CAMERA)) {
                    if (mImagePaths.size() > 0) {
                        mImagePaths.add(0, TYPE_CAMERA);
                    } else {
                        mImagePaths.add(TYPE_CAMERA);
                    }
                }
                // A new adapter is built on each finished load, and it starts with an empty
                // selection.
                mAdapter = new GetAllImageAdapter(this, mImagePaths, listSize, count, mType, mAction);
                mRecyclerView.setAdapter(mAdapter);
                break;
            default:
                break;
        }
    }

    public void userCamera() {
        KLog.e("info", "userCamera---->");
        // Set before the permission check so onResume can reopen the camera after the user grants
        // it in settings.
        isClickCamera = true;
        mCheckPermission.setDialogIsCancel(true);
        // Each attempt gets a fresh timestamped path, and onActivityResult reads the photo back
        // from it.
        mTakePhotoTempName = ViewTools.getTempCachePath() + System.currentTimeMillis() + ".jpg";
        if (mCheckPermission.checkUserPermissionForVersion(Manifest.permission.CAMERA, 124)) {
            OtherUtilities.getPhotoFromCamera(GetAllImageActivity.this, mTakePhotoTempName, 300);
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Code 300 is the camera return. With TYPE_CAMERA_NO_CUT the photo goes straight back,
        // with ACTION_CAMERA_CUT it goes to the cropper first, and with any other action it is
        // ignored.
        if (requestCode == 300 && resultCode == RESULT_OK) {
            if (!Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {
                Toast.makeText(this, "SD卡不可用", Toast.LENGTH_SHORT).show();
                return;
            }
            if (TextUtils.isEmpty(mAction) || TextUtils.isEmpty(mTakePhotoTempName)) {
                return;
            }
            File file = new File(mTakePhotoTempName);
            if (file.exists()) {
                if (mAction.equals(TYPE_CAMERA_NO_CUT)) {
                    backActivityCarryData(file, false);
                } else if (mAction.equals(ACTION_CAMERA_CUT)) {
                    savePicPath = ViewTools.getTempCachePath() + System.currentTimeMillis() + ".jpg";
                    OtherUtilities.startPhotoCutter(this, file, savePicPath, 500, 500, 310);
                }
            }
        } else if (requestCode == 310 && resultCode == RESULT_OK) {
            // This is the crop return; the cropped file at savePicPath becomes the result and is
            // flagged as processed.
            if (TextUtils.isEmpty(savePicPath)) {
                return;
            }
            File result = new File(savePicPath);
            if (result.exists()) {
                backActivityCarryData(result, true);
            }
        } else if (requestCode == SELECT_IMG_RESULT_CODE_FROM_LOOK_IMAGES && resultCode == RESULT_OK) {
            //从查看大图页面返回
            data.getIntExtra("select_numb", -1);
            ArrayList<String> mImages =
                    data.getStringArrayListExtra(GetAllImageAdapter.HAVE_SELECT_IMAGES);

            //同步选择结果并刷新界面
            if (mImages != null) {
                // Replaces the grid's selection with the one made in the zoom view and redraws it.
                mAdapter.setSelectList(mImages);
            }
        }
    }

    /**
     * Scans the file into the media store, then returns it as a one-item list under
     * SELECT_IMG_RESULT. The TYPE_CAMERA extra tells the caller whether the file was cropped
     * (true) or taken as is (false).
     */
    private void backActivityCarryData(File result, boolean isCanHandleImg) {
        ImageUtil.scanPictureForCustomDirectory(this, result.getAbsolutePath());
        ArrayList<String> imgs = new ArrayList<>(2);
        imgs.add(result.getAbsolutePath());
        intent.putExtra(TYPE_CAMERA, isCanHandleImg);
        intent.putStringArrayListExtra(SELECT_IMG_RESULT, imgs);
        ViewUtil.backToActivityForResult(GetAllImageActivity.this, SELECT_IMG_RESULT_CODE, intent);
    }

    /**
     * 创建提示Dialog
     */
    private void createDialog(String message) {
        // The dialog is built and wired once and then reused; only its message changes from call
        // to call.
        if (dialog == null) {
            dialog = (PhotoDialog) DialogFactory.createDialog(this, DialogFactory.PHOTO_DIALOG);
            dialog.setPhotoDialogListener(this);
            dialog.hideIconView();
            dialog.setGroupNoGone();
            dialog.setTextForConfirmTv(getString(R.string.i_know));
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
        // Confirming queues the list built by the toolbar button and closes the screen, even under
        // JUMP_2.
        PhotoUploadManager.getInstance().add(uplist);
        ViewUtil.backToOtherActivity(this);
    }
}
