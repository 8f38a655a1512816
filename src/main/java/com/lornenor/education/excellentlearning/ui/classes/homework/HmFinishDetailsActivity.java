/*
 * Screen that shows one student's photo submissions for one homework in one class. jump2Me packs
 * the student, class and homework ids into the launch bundle, and onCreate reads them back.
 * onCreate fills the header from locally stored user info and, when the network is up, asks the
 * model for the photos. The model answers through the UI handler into processingMsg, which parses
 * the result into a thumbnail list for display and a full-size list for the zoom viewer. Class
 * events received while the screen is open can show a dialog that sends the user back to the main
 * screen.
 */
package com.lornenor.education.excellentlearning.ui.classes.homework;

import android.app.Activity;
import android.os.Bundle;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;

import com.lornenor.education.base.BaseManager;
import com.lornenor.education.base.ui.ColorStatusBarActivity;
import com.lornenor.education.base.utils.UserStateUtil;
import com.lornenor.education.excellentlearning.R;
import com.lornenor.education.excellentlearning.entity.UserInfoBean;
import com.lornenor.education.excellentlearning.manager.AccountManager;
import com.lornenor.education.excellentlearning.model.classes.HomeworkPicModelImpl;
import com.lornenor.education.excellentlearning.model.classes.IHomeworkList;
import com.lornenor.education.excellentlearning.system.YouXue;
import com.lornenor.education.excellentlearning.ui.classes.homework.view.HmFinishDetailsLayout;
import com.lornenor.education.excellentlearning.ui.widget.touchview.ZoomLookImagesActivity;
import com.lornenor.education.excellentlearning.utility.StringUtil;
import com.lornenor.education.excellentlearning.utility.ViewTools;
import com.mirenor.hqutilslibrary.common.NetworkUtil;
import com.mirenor.hqutilslibrary.common.OtherUtilities;
import com.mirenor.hqutilslibrary.common.ViewUtil;
import com.mirenor.hqutilslibrary.customwidget.touch.PathEntry;
import com.mirenor.hqutilslibrary.mvp.presenter.IPresenter;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

public class HmFinishDetailsActivity extends ColorStatusBarActivity implements IPresenter {

    private static final String KEY_USER_ID = "type_user_id";

    private HmFinishDetailsLayout mLayout;
    /**
     * Built on the UI handler in onCreate; its replies arrive as messages in processingMsg.
     */
    private IHomeworkList.IHomeworkPic mModel;
    /**
     * Thumbnail URLs for the on-screen grid, kept index-aligned with mSignInList.
     */
    private List<String> mSignInThumbList;
    /**
     * Full and thumbnail URL pairs handed to the zoom viewer; index i matches index i of
     * mSignInThumbList.
     */
    private List<PathEntry> mSignInList;

    public static void jump2Me(Activity activity, String targetUserId, String classId, String id) {
        Bundle bundle = new Bundle();
        bundle.putString(KEY_USER_ID, targetUserId);
        // Uses HmFinishActivity's key names so onCreate can read the class and homework ids back
        // with the same keys.
        bundle.putString(HmFinishActivity.KEY_CLASS_ID, classId);
        bundle.putString(HmFinishActivity.KEY_HOMEWORK_ID, id);
        ViewUtil.jumpToOtherActivity(activity, HmFinishDetailsActivity.class, bundle);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        String userId = getIntent().getStringExtra(KEY_USER_ID);
        // An empty or missing user id is looked up as "", and a null result is replaced by an
        // empty bean further down, so the header always gets an object.
        UserInfoBean userInfoBean = AccountManager.getInstance().getUserInfoBeanByIdForLocal(TextUtils.isEmpty(userId) ? "" : userId);
        mModel = new HomeworkPicModelImpl(getUiHandler());
        if (NetworkUtil.isNetworkAvaliable(this)) {
            showLoadingDialog();
            // The raw extras go to the model unchanged, so a missing user id is sent as null here
            // even though the local lookup above used "".
            mModel.getStuSignInPic(getIntent().getStringExtra(HmFinishActivity.KEY_CLASS_ID), getIntent().getStringExtra(HmFinishActivity.KEY_HOMEWORK_ID), userId);
        } else {
            OtherUtilities.showToastText(HmFinishDetailsActivity.this, getString(R.string.network_off));
        }
        // mLayout is created in getLayoutView and must exist before this line runs; it is filled
        // whether or not the photo request was started.
        mLayout.setHeadData(userInfoBean == null ? new UserInfoBean() : userInfoBean);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // The model was built on this activity's UI handler, so its pending request is cancelled
        // when the screen goes away.
        mModel.cancelRequest();
    }


    @Override
    public View getLayoutView() {
        mLayout = new HmFinishDetailsLayout(this);
        return mLayout.getRootView();
    }

    @Override
    public int getLayoutId() {
        return -1;
    }

    @Override
    public void processingMsg(Message message) {
        // Runs first for every message, including those passed on to the superclass.
        closeLoadingDialog();
        switch (message.what) {
            // sign-in pictures loaded
            case 108803:
                analyzeSignInPath((String) message.obj);
                // The second argument is the text for a student with no photos, so an empty or
                // missing server string shows "this student has not uploaded photos".
                mLayout.setFinishList(mSignInThumbList, "该学生未上传照片");
                break;
            // sign-in pictures request failed
            case 108804:
                // A null list with a failure text is passed so the page tells the user that
                // loading the photos failed.
                mLayout.setFinishList(null, "请求学生打卡图片失败，请稍后再试");
                break;
            default:
                super.processingMsg(message);
                break;
        }
    }

    @Override
    public void doSomething(String type, Object object) {
        switch (type) {
            case "photo_adapter_pic_click_action":
                // The object is the tapped index. The full-size list is passed so the viewer opens
                // that same picture, since both lists were filled in the same loop step.
                ZoomLookImagesActivity.jumpToZoomLookAtyForPathEntry(HmFinishDetailsActivity.this, (Integer) object, (ArrayList) mSignInList);
                break;
        }
    }

    // Entries are comma separated, each one "url|thumbUrl"
    private void analyzeSignInPath(String pathData) {
        // Both lists are replaced before the empty check, so an empty response still leaves two
        // empty lists and not the ones from an earlier load.
        mSignInThumbList = new ArrayList<>();
        mSignInList = new ArrayList<>();
        if (TextUtils.isEmpty(pathData)) {
            return;
        }
        String[] path = pathData.split(",");
        for (int i = 0, len = path.length; i < len; i++) {
            PathEntry pathEntry = new PathEntry();
            pathEntry.mUrl = path[i].split("\\|")[0];
            pathEntry.mThumbUrl = path[i].split("\\|")[1];
            mSignInThumbList.add(path[i].split("\\|")[1]);

            mSignInList.add(pathEntry);
        }
    }

    @Override
    protected Set<String> interestedAction() {
        Set<String> set = new HashSet<>();
        set.add("--action.convarcation.action--");
        return set;
    }

    @Override
    protected void notifyInterestedEvent(int eventId, Bundle bundle) {
        super.notifyInterestedEvent(eventId, bundle);
        // Event payload: params[0] is compared with a user id or a class id, and params[1] with a
        // class id, depending on the event.
        String[] params = bundle.getStringArray("key.flag");
        switch (eventId) {
            // student removed from class
            case 10030003:
                // The dialog only shows when the removed user is the one logged in and the removal
                // is for the class in YouXue.delClassId.
                if (params != null && StringUtil.equlsUserId(BaseManager.getInstance().getLoginInfo().getUserId(), params[0])) {
                    if (params[1].equals(YouXue.delClassId)) {
                        ViewTools.showDialogForJumpMainActivity(this, getString(R.string.yx_class_manage_remove_class));
                    }
                }
                break;
            // class dissolved
            case 10030019:
                // For user type 7 the dissolve dialog shows without checking params; every other
                // user type needs params[0] to match YouXue.delClassId.
                if (UserStateUtil.getCurrentUserType() == 7) {
                    ViewTools.showDialogForJumpMainActivity(this, getString(R.string.yx_class_manage_dissolve_class));
                } else {
                    if (params != null && params[0].equals(YouXue.delClassId)) {
                        ViewTools.showDialogForJumpMainActivity(this, getString(R.string.yx_class_manage_dissolve_class));
                    }
                }
                break;
            // head teacher transferred
            case 10030020:
                if (params != null && params[0].equals(YouXue.delClassId)) {
                    ViewTools.showDialogForJumpMainActivity(this, getString(R.string.yx_class_trans_headmanager_agreed));
                }
                break;
            default:
                break;
        }
    }

    @Override
    public ColorStatusBarActivity getChildActivity() {
        return this;
    }

    @Override
    public boolean isUseUnifiedToolBar() {
        return true;
    }

    @Override
    public String getToolBarTitle() {
        return "作业完成情况";
    }
}
