/*
 * Picks one picture from the album screen and uploads it at once as a background. onClick opens
 * GetAllImageActivity. onActivityResult checks the reply and sends the first path to the class or
 * user upload, chosen by the intent's "type". processingMsg closes the dialog and reports the
 * result. On success it also marks "login.user.info.changed" in ChangeManager and leaves the
 * screen.
 */
package com.lornenor.education.excellentlearning.ui.mine;

import android.content.Intent;
import android.os.Bundle;
import android.os.Message;
import android.view.View;

import com.lornenor.education.base.system.ChangeManager;
import com.lornenor.education.base.ui.ColorStatusBarActivity;
import com.lornenor.education.base.utils.UserStateUtil;
import com.lornenor.education.excellentlearning.R;
import com.lornenor.education.excellentlearning.entity.httpparams.UploadClassBgOrHeadFaceParams;
import com.lornenor.education.excellentlearning.entity.httpparams.UploadUserBgParams;
import com.lornenor.education.excellentlearning.model.mine.UploadBgModelImpl;
import com.lornenor.education.excellentlearning.ui.widget.getallimage.GetAllImageActivity;

import com.mirenor.hqutilslibrary.common.NetworkUtil;
import com.mirenor.hqutilslibrary.common.OtherUtilities;
import com.mirenor.hqutilslibrary.common.ViewUtil;

import java.io.File;
import java.util.ArrayList;

/**
 * Changes a background picture: the user's own ("type" "1", from the mine tab) or the selected
 * class's ("type" "2", from the class information screen). The picture is picked from the album and
 * uploaded at once.
 */
public class ChangeBgIconActivity extends ColorStatusBarActivity {
    private static final int SELECT_PIC_REQUEST_CODE = 1;
    /**
     * Any other "type", a missing one included, uploads the user's own background.
     */
    private static final String TYPE_CLASS_BG = "2";
    private UploadBgModelImpl mModel;
    private String mType;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mType = getIntent().getStringExtra("type");
        mModel = new UploadBgModelImpl(getUiHandler());
        findViewById(R.id.change_bg_album_tv).setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.change_bg_album_tv) {
            GetAllImageActivity.jumpToMeBySelectHead(this, SELECT_PIC_REQUEST_CODE);
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // The request code, the picker's result code and a non-null intent must all match. Any
        // other result, such as a cancelled pick, changes nothing.
        if (requestCode != SELECT_PIC_REQUEST_CODE || resultCode != GetAllImageActivity.SELECT_IMG_RESULT_CODE || data == null) {
            return;
        }
        ArrayList<String> paths = data.getStringArrayListExtra(GetAllImageActivity.SELECT_IMG_RESULT);
        // Only the first path is used, and an empty or missing list ends here without a message.
        if (paths == null || paths.isEmpty()) {
            return;
        }
        // The network is checked after the pick, so a picture chosen while offline is dropped with
        // a message.
        if (!NetworkUtil.isNetworkAvaliable(this)) {
            OtherUtilities.showToastText(this, getString(R.string.network_is_not_available));
            return;
        }
        showLoadingDialog();
        if (TYPE_CLASS_BG.equals(mType)) {
            // type 2 of the class upload is the background (1 is the class head)
            mModel.uploadClassBg(new UploadClassBgOrHeadFaceParams(UserStateUtil.getSelectedClassIdBySp(), 2, new File(paths.get(0))));
        } else {
            // The user upload takes the path string, while the class upload takes a File built
            // from it.
            mModel.upLoadUserBg(new UploadUserBgParams(paths.get(0)));
        }
    }

    @Override
    public void processingMsg(Message msg) {
        // The dialog closes before the code is looked at, so any message, known or not, ends the
        // loading state.
        closeLoadingDialog();
        switch (msg.what) {
            case 102101:
            case 102103:
                // Both success codes mark the change key in ChangeManager before the toast and the
                // return.
                ChangeManager.getInstance().setChange("login.user.info.changed");
                OtherUtilities.showToastText(this, "背景修改成功");
                ViewUtil.backToOtherActivity(this);
                break;
            case 102102:
            case 102104:
                // A failure without text shows a generic failure message, and the screen stays
                // open for another pick.
                OtherUtilities.showToastText(this, msg.obj instanceof String ? (String) msg.obj : "背景修改失败");
                break;
            default:
                break;
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        mModel.destroyModel();
    }

    @Override
    public int getLayoutId() {
        return R.layout.activity_change_bg_icon;
    }

    @Override
    public String getToolBarTitle() {
        return "更换背景";
    }

    @Override
    public boolean isUseUnifiedToolBar() {
        return true;
    }

    @Override
    public ColorStatusBarActivity getChildActivity() {
        return this;
    }
}
