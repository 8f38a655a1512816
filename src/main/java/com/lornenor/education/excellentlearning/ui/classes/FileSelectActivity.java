/*
 * Lets the user browse external storage, starting at its root, tick up to a set number of files
 * and send them back to the caller. jump2Me starts the screen for a result with the limit;
 * onResume checks the storage permission and lists the root, and onItemClick moves between
 * directories or toggles files in mSelectFileBeanList. The toolbar button returns that list, and
 * class events received here can show a dialog leading to the main screen.
 */
package com.lornenor.education.excellentlearning.ui.classes;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.os.Environment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.lornenor.education.base.BaseManager;
import com.lornenor.education.base.ui.ColorStatusBarActivity;
import com.lornenor.education.excellentlearning.R;
import com.lornenor.education.excellentlearning.entity.FileMappingBean;
import com.lornenor.education.excellentlearning.model.classes.ClassHelper;
import com.lornenor.education.excellentlearning.system.YouXue;
import com.lornenor.education.excellentlearning.ui.classes.adapter.FilesSelectAdapter;
import com.lornenor.education.excellentlearning.utility.StringUtil;
import com.lornenor.education.excellentlearning.utility.ViewTools;
import com.mirenor.hqutilslibrary.common.CheckUserPermission;
import com.mirenor.hqutilslibrary.common.OtherUtilities;
import com.mirenor.hqutilslibrary.common.ViewUtil;

import java.io.File;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

public class FileSelectActivity extends ColorStatusBarActivity implements AdapterView.OnItemClickListener {

    /**
     * Used to start this screen and return its result, and also as the permission request code
     * that onRequestPermissionsResult checks.
     */
    public static final int FILE_SELECT_REQUEST_CODE = 55;
    /**
     * Result extra key holding the selected FileMappingBean list.
     */
    public static final String FILE_SELECT_RESPONCE_CODE = "file_path";
    /**
     * Extra key for the selection limit; initIntent uses 1 when it is absent.
     */
    public static final String FILE_SELECT_NUM = "file_select_num";
    private FilesSelectAdapter mAdapter;
    private CheckUserPermission mCheckPermission;
    private String mRootFilePath;
    private ListView mFilesLv;

    private int mSelectFileNum;
    /**
     * Selected entries, kept across directory changes because every listing is built with this
     * list passed in.
     */
    private ArrayList<FileMappingBean> mSelectFileBeanList = new ArrayList<FileMappingBean>();
    private List<FileMappingBean> mFileList;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // init runs before super.onCreate, so the permission helper and root path exist before the
        // base class sets up the screen.
        init();
        super.onCreate(savedInstanceState);
        initIntent();
        initViews();
    }

    private void initIntent() {
        mSelectFileNum = getIntent().getIntExtra(FILE_SELECT_NUM, 1);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // The check runs on every resume, and because onItemClick never updates mRootFilePath,
        // returning to the screen lists the storage root again. Without permission, cancelling the
        // helper's dialog leaves the screen.
        if (mCheckPermission.checkUserPermissionForVersion(Manifest.permission.WRITE_EXTERNAL_STORAGE, FILE_SELECT_REQUEST_CODE)) {
            setDataForView(mRootFilePath);
        } else {
            FileSelectActivity conInstance = this;
            mCheckPermission.setDialogCancleListener(() -> ViewUtil.backToOtherActivity(conInstance));
        }
    }

    private void init() {
        mCheckPermission = new CheckUserPermission(this, getPackageName());
        mRootFilePath = Environment.getExternalStorageDirectory().getPath();
    }

    private void initViews() {
        mFilesLv = (ListView) findViewById(R.id.lv_file);
        mFilesLv.setOnItemClickListener(this);
        mAdapter = new FilesSelectAdapter(this, R.layout.layout_pic_list_item);
        mFilesLv.setAdapter(mAdapter);
    }


    /**
     * A grant lists the root; a denial, or a result for another request code, shows the helper's
     * message dialog, and cancelling it leaves the screen.
     */
    @Override
    public void onRequestPermissionsResult(int requestCode, String permissions[], int[] grantResults) {
        if (requestCode == FILE_SELECT_REQUEST_CODE && grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
            setDataForView(mRootFilePath);
        } else {
            mCheckPermission.showMessageDialog();
            FileSelectActivity conInstance = this;
            mCheckPermission.setMessageDialogCancleListener(() -> ViewUtil.backToOtherActivity(conInstance));
        }
    }


    @Override
    public void setToolBarSettingLayout(LinearLayout root) {
        root.setVisibility(View.VISIBLE);
        LayoutInflater inflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        View toolBarView = inflater.inflate(R.layout.toolbar_right_confirm_layout, null);
        root.addView(toolBarView, params);
        TextView rightBtnTv = (TextView) root.findViewById(R.id.tv_toolbar_right_confirm);

        rightBtnTv.setVisibility(View.VISIBLE);
        rightBtnTv.setText("确定");
        ViewUtil.setTextSizeForViewBySizeId(rightBtnTv, this, R.dimen.common_text_size_toolbar_right);
        rightBtnTv.setTextColor(getResources().getColorStateList(R.color.text_color_sel));
        FileSelectActivity instance = this;
        // The picked beans go back under FILE_SELECT_RESPONCE_CODE; with nothing picked only a
        // toast is shown and the screen stays open.
        rightBtnTv.setOnClickListener(v -> {
            if (mSelectFileBeanList != null && mSelectFileBeanList.size() > 0) {
                Intent intent = new Intent();
                intent.putParcelableArrayListExtra(FILE_SELECT_RESPONCE_CODE, mSelectFileBeanList);
                ViewUtil.backToActivityForResult(instance, FILE_SELECT_REQUEST_CODE, intent);
            } else {
                OtherUtilities.showToastText(instance, instance.getString(R.string.please_select_file));
            }
        });
        ViewGroup.LayoutParams layoutParams = rightBtnTv.getLayoutParams();
        layoutParams.height = ViewGroup.LayoutParams.MATCH_PARENT;
        layoutParams.width = ViewGroup.LayoutParams.WRAP_CONTENT;
        rightBtnTv.setLayoutParams(layoutParams);
    }

    /**
     * A null path, a path that is not a readable directory, or an empty directory leaves the
     * current listing unchanged, since listFiles gives null or an empty array for them.
     */
    private void setDataForView(String path) {
        if (path != null) {
            mRootFilePath = path;
            File[] files = new File(mRootFilePath).listFiles();
            if (files != null && files.length > 0) {
                mFileList = ClassHelper.getFiles(mRootFilePath, mSelectFileBeanList);
                mAdapter.resetDato(mFileList);
            }
        }
    }


    @Override
    public String getToolBarTitle() {
        return getString(R.string.file_select);
    }


    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // Row 0 is the way up: the parent of its path is listed, unless that path is the storage
        // root, where a toast is shown instead.
        File file = new File(mAdapter.getSourceList().get(position).mClientpath);
        if (position == 0) {
            if (mAdapter.getSourceList().get(position).mClientpath.equals(Environment.getExternalStorageDirectory().getPath())) {
                OtherUtilities.showToastText(this, getString(R.string.un_get_error));
            } else {
                mFileList.clear();
                mAdapter.resetDato(ClassHelper.getFiles(file.getParent(), mSelectFileBeanList));
            }
            return;
        }
        if (file.isFile()) {
            if (file.length() == 0) {
                OtherUtilities.showToastText(this, getString(R.string.please_select_file));
                return;
            }
            // Files of zero length or over 4 MiB (4 × 1024 × 1024 = 4,194,304 bytes) are refused;
            // e.g. a 5,000,000-byte file shows the size warning.
            if (file.length() > 1024 * 1024 * 4) {
                OtherUtilities.showToastText(this, getString(R.string.file_select_warnning));
                return;
            }
            FileMappingBean mBean = mAdapter.getSourceList().get(position);
            // Tapping a checked file unticks it; an unchecked one is added only while the count
            // differs from mSelectFileNum, so for a positive limit the list stops there. With a
            // limit of 2 and two picked, a third tap shows the limit toast.
            if (mBean.mIsChecked) {
                mSelectFileBeanList.remove(mBean);
                mBean.mIsChecked = false;
            } else {
                if (mSelectFileBeanList.size() == mSelectFileNum) {
                    OtherUtilities.showToastText(this, "最多可选" + mSelectFileNum + "个文件");
                } else {
                    mSelectFileBeanList.add(mBean);
                    mBean.mIsChecked = true;
                }
            }
            mAdapter.notifyDataSetChanged();
            return;
        }
        // Any other row is a directory, and its contents replace the listing.
        mFileList.clear();
        mAdapter.resetDato(ClassHelper.getFiles(file.getAbsolutePath(), mSelectFileBeanList));
    }

    /**
     * Reads a string array under "key.flag". The first case acts only when element 0 matches the
     * logged-in user's id and element 1 equals YouXue.delClassId; the second acts when element 0
     * equals YouXue.delClassId. Either one shows a dialog that jumps to the main screen.
     */
    @Override
    protected void notifyInterestedEvent(int what, Bundle msg) {
        super.notifyInterestedEvent(what, msg);
        String[] str = msg.getStringArray("key.flag");
        switch (what) {
            case 10030003: {
                //班级解绑宝宝
                if (str != null && StringUtil.equlsUserId(BaseManager.getInstance().getLoginInfo().getUserId(), str[0]) && str[1].equals(YouXue.delClassId)) {
                    ViewTools.showDialogForJumpMainActivity(FileSelectActivity.this, getString(R.string.class_unbinded_student));
                }
            }
            break;
            case 10030019:
                //解散班级
                if (str != null && YouXue.delClassId != null && YouXue.delClassId.equals(str[0])) {
                    ViewTools.showDialogForJumpMainActivity(FileSelectActivity.this, getString(R.string.class_disband));
                }
                break;
        }
    }

    /**
     * Names the one action this screen declares interest in.
     */
    @Override
    protected Set<String> interestedAction() {
        Set<String> actions = new HashSet<>();
        actions.add("--action.convarcation.action--");
        return actions;
    }

    @Override
    public int getLayoutId() {
        return R.layout.activity_file_select;
    }

    @Override
    public boolean isUseUnifiedToolBar() {
        return true;
    }

    @Override
    public ColorStatusBarActivity getChildActivity() {
        return this;
    }

    /**
     * Starts this screen for a result under FILE_SELECT_REQUEST_CODE; selectNum becomes
     * mSelectFileNum.
     */
    public static void jump2Me(Activity conInstance, int selectNum) {
        Bundle bundle = new Bundle();
        bundle.putInt(FILE_SELECT_NUM, selectNum);
        ViewUtil.jumpToOherActivityForResult(conInstance, FileSelectActivity.class, bundle, FILE_SELECT_REQUEST_CODE);
    }


}
