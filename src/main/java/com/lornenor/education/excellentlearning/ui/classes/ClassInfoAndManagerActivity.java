/*
 * Shows one class's details and management actions in one of two modes, chosen by the "type"
 * extra: a read-only info mode or a chat-management mode. onCreate sets things up once by binding
 * the views, attaching the grid adapter and wiring the listeners. Each onResume first checks
 * whether the user has been removed from the class; if not, it reloads a map of class data from
 * the model and pushes it into the views. Renaming the class, uploading its head image and
 * quitting or disbanding it go to ClassInfoAndManagerModelImpl, whose replies arrive as handler
 * messages in processingMsg. Broadcast events in notifyInterestedEvent either refresh the screen
 * or send the user to the main screen, and YouXue.delClassId is the shared marker for a class the
 * user was taken out of.
 */
package com.lornenor.education.excellentlearning.ui.classes;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.os.Message;
import android.support.v4.util.SimpleArrayMap;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import chat.demo.manager.RKCloudChatMmsManager;

import com.facebook.drawee.view.SimpleDraweeView;
import com.lornenor.education.base.BaseManager;
import com.lornenor.education.base.ui.ColorStatusBarActivity;
import com.lornenor.education.base.utils.UserStateUtil;
import com.lornenor.education.excellentlearning.entity.ClassBean;
import com.lornenor.education.excellentlearning.entity.ContactBean;
import com.lornenor.education.excellentlearning.entity.httpparams.DisbandClassParams;
import com.lornenor.education.excellentlearning.entity.httpparams.ModifyClassNickNameParams;
import com.lornenor.education.excellentlearning.entity.httpparams.UploadClassBgOrHeadFaceParams;
import com.lornenor.education.excellentlearning.manager.ClassManager;
import com.lornenor.education.excellentlearning.model.classes.ClassInfoAndManagerModelImpl;
import com.lornenor.education.excellentlearning.system.YouXue;
import com.lornenor.education.excellentlearning.ui.classes.adapter.HeadPhotoAdapter;
import com.lornenor.education.excellentlearning.ui.contact.InviteFriendActivity;
import com.lornenor.education.excellentlearning.ui.contact.UserSpaceActivity;
import com.lornenor.education.excellentlearning.ui.mine.ChangeBgIconActivity;
import com.lornenor.education.excellentlearning.ui.widget.StationaryGridView;
import com.lornenor.education.excellentlearning.ui.widget.getallimage.GetAllImageActivity;
import com.lornenor.education.excellentlearning.ui.widget.touchview.ZoomLookImagesActivity;
import com.lornenor.education.excellentlearning.utility.ClickControlUtil;
import com.lornenor.education.excellentlearning.utility.GradeClassCode;
import com.lornenor.education.excellentlearning.utility.RegularCheckTools;
import com.lornenor.education.excellentlearning.utility.StringUtil;
import com.lornenor.education.excellentlearning.utility.ViewTools;
import com.lornenor.education.excellentlearning.utility.dialog.DialogFactory;
import com.lornenor.education.excellentlearning.utility.dialog.InputDialog;
import com.lornenor.education.excellentlearning.utility.dialog.PhotoDialog;
import com.mirenor.hqutilslibrary.common.FileUtil;
import com.mirenor.hqutilslibrary.common.NetworkUtil;
import com.mirenor.hqutilslibrary.common.OtherUtilities;
import com.mirenor.hqutilslibrary.common.ViewUtil;
import com.mirenor.hqutilslibrary.customwidget.RippleView;
import com.mirenor.hqutilslibrary.customwidget.touch.PathEntry;
import com.ixnevel.h5.R;

import java.io.File;
import java.io.FileInputStream;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

public class ClassInfoAndManagerActivity extends ColorStatusBarActivity {

    /**
     * Intent extra keys. TYPE holds "class_info_flag" or "class_chat_manager_flag", which pick the
     * layout mode and toolbar title, and CLASS_ID names the class that every lookup on this screen
     * uses.
     */
    private static final String TYPE = "type";
    private static final String CLASS_ID = "class_id";
    /**
     * onActivityResult compares this against the resultCode, not the request code, so a picker
     * result is processed only when it returns 2.
     */
    public final static String ENTER_ACTIVITY_REQUEST_CODE = "2";

    private RippleView mAllMemberRv, mNickNameLayout, mClassSpace, mClearRecordRv, mTransferRv;
    private TextView mMemberNumTv, mClassNameTv, mNickNameTwoTv;
    private StationaryGridView mHeadPhotosGv;
    private ImageView mClassHead, mClassNickNameArrowIv;
    private TextView mTeacherNameTv, mClassNikeNameTv;
    private TextView mQuitTv, mClassStudentNum;
    private RelativeLayout mClassPic;
    private HeadPhotoAdapter mAdapter;
    private ClassInfoAndManagerModelImpl mModel;
    private SimpleDraweeView mClassHeadSdv;

    private InputDialog mNickNameDialog;
    private PhotoDialog mPhotoDialog;

    /**
     * Both values come from the launching intent in onCreate and are not changed afterwards.
     */
    private String mType, mClassId;
    private ClickControlUtil mClickControlUtil;
    private GradeClassCode mGradeClassCode;
    /**
     * Filled by getDataFromLocal. setDataForViews reads the keys "count", "headmaster", "info",
     * "teachers" and "studentcount", so the map must be loaded before any refresh.
     */
    private SimpleArrayMap<String, Object> mClassInfoMap;

    /**
     * Starts this screen with the mode and class id stored under TYPE and CLASS_ID, the same keys
     * onCreate reads back.
     */
    public static void jume2Me(Activity pActivity, String type, String classId) {
        Bundle bundle = new Bundle();
        bundle.putString(TYPE, type);
        bundle.putString(CLASS_ID, classId);
        ViewUtil.jumpToOtherActivity(pActivity, ClassInfoAndManagerActivity.class, bundle);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The helpers and extras are set up before super.onCreate, so mType is already set if the
        // base class asks for getToolBarTitle during its own setup.
        mClickControlUtil = new ClickControlUtil();
        mModel = new ClassInfoAndManagerModelImpl(getUiHandler());


        mType = getIntent().getStringExtra(TYPE);
        mClassId = getIntent().getStringExtra(CLASS_ID);
        mGradeClassCode = new GradeClassCode();
        super.onCreate(savedInstanceState);
        // The order matters: initViews binds the views that setAdapter and addListeners then use,
        // and the data itself is loaded later in onResume.
        initViews();
        setAdapter();
        addListeners();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Removal check: if a class id is marked as removed and that class is still in
        // ClassManager's local data, the user sees the removal dialog and nothing is loaded.
        if (!TextUtils.isEmpty(YouXue.delClassId)) {
            ClassBean classBean = ClassManager.getmInstance().getClassEntityByClassId(YouXue.delClassId);
            if (classBean != null) {
                ViewTools.showDialogForJumpMainActivity(ClassInfoAndManagerActivity.this, "你被班主任移出了该班级");
                return;
            }
        }
        // With no selected class id stored in preferences there is nothing to show, so the same
        // removal dialog is used.
        if (TextUtils.isEmpty(UserStateUtil.getSelectedClassIdBySp())) {
            ViewTools.showDialogForJumpMainActivity(ClassInfoAndManagerActivity.this, "你被班主任移出了该班级");
            return;
        }
        // Reloading on every resume keeps the views in step with the local class data after
        // returning from other screens.
        getDataFromLocal();
        setDataForViews();
    }

    private void setDataForViews() {
        // The cast unboxes "count", so the model's map must hold a number under that key; a
        // missing value fails here.
        int count = (int) mClassInfoMap.get("count");
        ContactBean headmaster = (ContactBean) mClassInfoMap.get("headmaster");
        ClassBean classBean = (ClassBean) mClassInfoMap.get("info");
        String className = null;
        if (classBean != null) {
            // The quit button and the adviser-only rows are adjusted only in info mode;
            // chat-management mode keeps the layout set in initViews.
            if ("class_info_flag".equals(mType)) {
                showHideViewOfClassAdviser(classBean);
            }
            // The display name joins the grade label and the class label looked up in
            // GradeClassCode; if they map to "A" and "B", the name is "AB".
            className = mGradeClassCode.getValueByKey(classBean.mGradeCode)
                    + mGradeClassCode.getValueByKey(classBean.mClassCode);

            // Both nickname fields, one for each mode, get the same text, or a placeholder string
            // when the nickname is empty.
            if (!TextUtils.isEmpty(classBean.mClassNickName)) {
                mClassNikeNameTv.setText(classBean.mClassNickName);
                mNickNameTwoTv.setText(classBean.mClassNickName);
            } else {
                mClassNikeNameTv.setText(getResources().getString(R.string.class_info_null_msg));
                mNickNameTwoTv.setText(getResources().getString(R.string.class_info_null_msg));
            }

            mClassNameTv.setText(className);
            setClassHead(classBean.mClassFaceUrl);
        } else {
            setClassHead(null);
        }
        // For the class adviser a null entry is appended as the last grid cell, and the grid's
        // item click handler treats that last position as the invite entry.
        List<ContactBean> mAdapterList = (List<ContactBean>) mClassInfoMap.get("teachers");
        if (ClassManager.getmInstance().isClassAdviser(BaseManager.getInstance().getLoginInfo().getUserId(), mClassId)) {
            mAdapterList.add(null);
        }
        mAdapter.resetDato(mAdapterList);
        if (headmaster != null) {
            mTeacherNameTv.setText(headmaster.mName);
        }
        // The member count fills the format slot of the string resource, while the student count
        // gets a "人" suffix, so 35 becomes "35人".
        mMemberNumTv.setText(String.format(getString(R.string.class_info_person_num), String.valueOf(count)));
        mClassStudentNum.setText(String.format("%s人", mClassInfoMap.get("studentcount")));
    }

    private void setClassHead(String classHeadUrl) {
        if (TextUtils.isEmpty(classHeadUrl)) {
            String defaultHeadUri = "res://" + YouXue.context.getPackageName() + "/" + R.drawable.default_group_head;
            mClassHeadSdv.setImageURI(defaultHeadUri);
        } else {
            Uri uri = Uri.parse(classHeadUrl);
            mClassHeadSdv.setImageURI(uri);
        }
    }

    private void setAdapter() {
        mAdapter = new HeadPhotoAdapter(ClassInfoAndManagerActivity.this, R.layout.item_head_photo);
        mHeadPhotosGv.setAdapter(mAdapter);
    }

    private void getDataFromLocal() {
        mClassInfoMap = mModel.getClassInfoByClassId(mClassId);
    }

    /**
     * Request code passed to the image picker when choosing a new class head, and matched in
     * onActivityResult.
     */
    private static final int SELECT_CLASS_HEAD = 11;

    @Override
    public void onClick(View v) {
        mClickControlUtil.checkRippleLock(v.getId());
    }

    private void addListeners() {
        mAllMemberRv.setOnClickListener(this);
        mNickNameLayout.setOnClickListener(this);
        mClassSpace.setOnClickListener(this);
        mClearRecordRv.setOnClickListener(this);
        mTransferRv.setOnClickListener(this);
        // The quit button is a plain TextView, so it checks the click lock directly; while the
        // lock is held, the click is dropped instead of opening a second dialog.
        mQuitTv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (!mClickControlUtil.checkClickLock()) {
                    showDialog();
                }
            }
        });
        // Only the class adviser can open the rename dialog; for everyone else the completed
        // ripple does nothing.
        mNickNameLayout.setOnRippleCompleteListener(new RippleView.OnRippleCompleteListener() {
            @Override
            public void onComplete(RippleView view) {
                if (mClickControlUtil.isCompleteEventActive(view.getId())) {
                    if (ClassManager.getmInstance().isClassAdviser(BaseManager.getInstance().getLoginInfo().getUserId(), mClassId)) {
                        createInputDialog();
                    }
                }
            }
        });
        // Advisers pick a new class head through the image picker. Others get a zoomed view of the
        // current head, or a toast if the class has none.
        mClassPic.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (ClassManager.getmInstance().isClassAdviser(BaseManager.getInstance().getLoginInfo().getUserId(), mClassId)) {
                    GetAllImageActivity.jumpToMeBySelectHead(ClassInfoAndManagerActivity.this, SELECT_CLASS_HEAD);
                } else {
                    ClassBean classBean = ClassManager.getmInstance().getClassEntityByClassId(mClassId);
                    if (classBean != null && !TextUtils.isEmpty(classBean.mClassFaceUrl)) {
                        // getPhotoUrls splits the stored face URL; index 0 becomes the thumbnail
                        // and index 1 the full image, so the array must have at least two entries.
                        String[] picUrl = StringUtil.getPhotoUrls(classBean.mClassFaceUrl);
                        ArrayList<PathEntry> pathEntry = new ArrayList<>();
                        PathEntry entry = new PathEntry();
                        entry.mUrl = picUrl[1];
                        entry.mThumbUrl = picUrl[0];
                        pathEntry.add(entry);
                        ZoomLookImagesActivity.jumpToZoomLookAtyForPathEntry(ClassInfoAndManagerActivity.this, 0, pathEntry);
                    } else {
                        OtherUtilities.showToastText(ClassInfoAndManagerActivity.this, getString(R.string.no_class_head));
                    }
                }
            }
        });
        // Opens the background picker once the ripple completes and the click control accepts the
        // id.
        mClassSpace.setOnRippleCompleteListener(new RippleView.OnRippleCompleteListener() {
            @Override
            public void onComplete(RippleView view) {
                if (mClickControlUtil.isCompleteEventActive(view.getId())) {
                    selectClassBackGroundPic();
                }
            }
        });
        // Transfer opens only for the adviser, and only when neither mDstatus nor mQstatus is 1.
        // mDstatus is checked first, so when both are 1 only its toast appears. A non-adviser gets
        // a toast and the row is hidden.
        mTransferRv.setOnRippleCompleteListener(new RippleView.OnRippleCompleteListener() {
            @Override
            public void onComplete(RippleView view) {
                if (mClickControlUtil.isCompleteEventActive(view.getId())) {
                    if (ClassManager.getmInstance().isClassAdviser(BaseManager.getInstance().getLoginInfo().getUserId(), mClassId)) {
                        ClassBean classBean = ClassManager.getmInstance().getClassEntityByClassId(mClassId);
                        if (classBean != null) {
                            if (classBean.mDstatus == 1) {
                                OtherUtilities.showToastText(ClassInfoAndManagerActivity.this, ClassInfoAndManagerActivity.this.getString(R.string.class_info_rosehiprs01_tip));
                            } else if (classBean.mQstatus == 1) {
                                OtherUtilities.showToastText(ClassInfoAndManagerActivity.this, ClassInfoAndManagerActivity.this.getString(R.string.class_info_quesroshiprs01_tip));
                            } else {
                                ViewUtil.jumpToOtherActivity(ClassInfoAndManagerActivity.this, TransferTeacherActivity.class);
                            }
                        } else {
                            OtherUtilities.showToastText(ClassInfoAndManagerActivity.this, getString(R.string.class01_null_desc_msg));
                        }
                    } else {
                        OtherUtilities.showToastText(ClassInfoAndManagerActivity.this, ClassInfoAndManagerActivity.this.getString(R.string.class_info_only_laoshizhu_msg));
                        mTransferRv.setVisibility(View.GONE);
                    }
                }
            }
        });
        // Clearing the chat history always asks for confirmation first.
        mClearRecordRv.setOnRippleCompleteListener(new RippleView.OnRippleCompleteListener() {
            @Override
            public void onComplete(RippleView view) {
                if (mClickControlUtil.isCompleteEventActive(view.getId())) {
                    createDialog();
                }
            }
        });
        // Opens the full member list for this class, passing the id under the same CLASS_ID key.
        mAllMemberRv.setOnRippleCompleteListener(new RippleView.OnRippleCompleteListener() {
            @Override
            public void onComplete(RippleView rippleView) {
                if (mClickControlUtil.isCompleteEventActive(rippleView.getId())) {
                    Bundle bundle = new Bundle();
                    bundle.putString(CLASS_ID, mClassId);
                    ViewUtil.jumpToOtherActivity(ClassInfoAndManagerActivity.this, ClassAllMemberActivity.class, bundle);
                }
            }
        });

        mHeadPhotosGv.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Example: three teachers plus the adviser's null slot give a count of 4, so
                // position 3 opens the invite screen with TYPE 0 and the class id. Every other
                // position holds a ContactBean, whose user id opens that user's space.
                if (!mClickControlUtil.checkClickLock()) {
                    // the last item is the invite entry shown to the class adviser
                    if (position == (mAdapter.getCount() - 1) && ClassManager.getmInstance().isClassAdviser(BaseManager.getInstance().getLoginInfo().getUserId(), mClassId)) {
                        Bundle bundle = new Bundle();
                        bundle.putInt(TYPE, 0);
                        bundle.putString("id", mClassId);
                        ViewUtil.jumpToOtherActivity(ClassInfoAndManagerActivity.this, InviteFriendActivity.class, bundle);
                    } else {
                        Bundle bundle = new Bundle();
                        bundle.putString("user_id", ((ContactBean) mAdapter.getSourceList().get(position)).mUserID);
                        ViewUtil.jumpToOtherActivity(ClassInfoAndManagerActivity.this, UserSpaceActivity.class, bundle);
                    }
                }
            }
        });
    }

    private void initViews() {
        ((ScrollView) findViewById(R.id.sv_class_info)).smoothScrollTo(0, 20);
        mAllMemberRv = (RippleView) findViewById(R.id.rv_group_all_member);
        mMemberNumTv = (TextView) findViewById(R.id.tv_group_member_num);
        mHeadPhotosGv = (StationaryGridView) findViewById(R.id.gv_group_head_photo);
        mClassNameTv = (TextView) findViewById(R.id.tv_group_create_time);
        mTeacherNameTv = (TextView) findViewById(R.id.tv_group_qrcode);
        mNickNameLayout = (RippleView) findViewById(R.id.rv_class_nick_layout);
        mClassNikeNameTv = (TextView) findViewById(R.id.tv_class_nikeName);
        mClassNickNameArrowIv = (ImageView) findViewById(R.id.iv_class_nickName_arrow);
        mClassPic = (RelativeLayout) findViewById(R.id.rl_class_photo);
        mClassHeadSdv = (SimpleDraweeView) findViewById(R.id.sdv_class_head);
        mClassSpace = (RippleView) findViewById(R.id.rv_class_space);

        RelativeLayout layout = (RelativeLayout) findViewById(R.id.rl_class_member_info_lay);
        mClassStudentNum = (TextView) findViewById(R.id.tv_group_scan_qrcode);
        mClassHead = (ImageView) findViewById(R.id.iv_class_head3);
        View bottomDivider = findViewById(R.id.view_class_nick_divider);
        RippleView nickNameTwoRv = (RippleView) findViewById(R.id.rv_class_nick_layout2);
        mNickNameTwoTv = (TextView) findViewById(R.id.tv_class_nikeName2);
        mTransferRv = (RippleView) findViewById(R.id.rv_group_transfer_teacher);
        View quitDivider = findViewById(R.id.view_class_quit_divider);
        mQuitTv = (TextView) findViewById(R.id.btn_my_group_quit);
        mClearRecordRv = (RippleView) findViewById(R.id.rv_group_clear_chat_record);
        // Info mode shows the class photo and member summary and hides the teacher grid and the
        // all-members row. Chat-management mode instead shows the clear-record row and a second,
        // arrow-less nickname row in place of the editable one.
        if ("class_info_flag".equals(mType)) {
            layout.setVisibility(View.VISIBLE);
            mClassPic.setVisibility(View.VISIBLE);
            mHeadPhotosGv.setVisibility(View.GONE);
            mAllMemberRv.setVisibility(View.GONE);
            quitDivider.setVisibility(View.VISIBLE);

            if (!ClassManager.getmInstance().isClassAdviser(BaseManager.getInstance().getLoginInfo().getUserId(), mClassId)) {
                bottomDivider.setVisibility(View.GONE);//班级昵称底部分隔线：显示或者隐藏
            }
        } else if ("class_chat_manager_flag".equals(mType)) {
            bottomDivider.setVisibility(View.GONE);//班级昵称底部分隔线：显示或者隐藏
            mClearRecordRv.setVisibility(View.VISIBLE);
            quitDivider.setVisibility(View.GONE);
            mClassNickNameArrowIv.setVisibility(View.GONE);
            mNickNameLayout.setVisibility(View.GONE);
            nickNameTwoRv.setVisibility(View.VISIBLE);
        }
        // The class space row is hidden in both modes, and setViewVisibility hides it again on
        // every info-mode refresh.
        mClassSpace.setVisibility(View.GONE);
    }

    /**
     * Called only in info mode. Non-advisers get an enabled quit button. For the adviser it
     * becomes a disband button, which is disabled and shows a status label while mDstatus or
     * mQstatus is 1, with mDstatus deciding the label when both are set.
     */
    private void showHideViewOfClassAdviser(ClassBean classBean) {
        if (!ClassManager.getmInstance().isClassAdviser(BaseManager.getInstance().getLoginInfo().getUserId(), mClassId)) {
            setViewVisibility(true);
            mQuitTv.setEnabled(true);
            mQuitTv.setTextColor(getResources().getColor(R.color.classes_header_bg));
            mQuitTv.setText(R.string.class_quit);
        } else {
            setViewVisibility(false);
            if (classBean.mDstatus == 1 || classBean.mQstatus == 1) {
                mQuitTv.setEnabled(false);
                mQuitTv.setTextColor(getResources().getColor(R.color.forbidden_color1));
                if (classBean.mDstatus == 1)
                    mQuitTv.setText(R.string.class_info_being_dissolved);
                else
                    mQuitTv.setText(R.string.class_info_to_be_dissolved);
            } else {
                mQuitTv.setText(R.string.class_info_disband_class);
                mQuitTv.setEnabled(true);
                mQuitTv.setTextColor(getResources().getColor(R.color.classes_header_bg));
            }
        }

        // This last step sets the final text colour from the enabled state, white when enabled and
        // #ffbebe when disabled, replacing the resource colours set above.
        mQuitTv.setTextColor(Color.parseColor(mQuitTv.isEnabled() ? "#ffffff" : "#ffbebe"));
    }

    /**
     * Callers pass true for non-advisers. True marks the nickname row forbidden and hides the
     * transfer row, the arrow and the head icon; false shows them. The class space row is hidden
     * either way.
     */
    private void setViewVisibility(boolean isClassAdviser) {
        mNickNameLayout.setForbidden(isClassAdviser);
        mTransferRv.setVisibility(isClassAdviser ? View.GONE : View.VISIBLE);
        mClassNickNameArrowIv.setVisibility(isClassAdviser ? View.GONE : View.VISIBLE);
        mClassHead.setVisibility(isClassAdviser ? View.GONE : View.VISIBLE);
        mClassSpace.setVisibility(View.GONE);
    }

    @Override
    public void processingMsg(Message msg) {
        // Every reply from the model closes the loading dialog first, including codes not handled
        // below.
        closeLoadingDialog();
        switch (msg.what) {
            case 104901:
                // A successful rename carries the new nickname in msg.obj, and it is shown in the
                // first nickname field.
                String mNickNameTwo = (String) msg.obj;
                OtherUtilities.showToastText(this, getString(R.string.class_info_save_nickname_msg));
                mClassNikeNameTv.setText(mNickNameTwo);
                break;
            case 104902:
                // This code and the 104904, 104906 and 104907 codes carry text in msg.obj that is
                // shown as a toast.
                OtherUtilities.showToastText(this, (String) msg.obj);
                break;
            case 104903:
                // Successful quit or disband request. The adviser only gets a hint and a locked
                // button labelled as pending dissolution; for a member, the local class data is
                // removed and the screen is left.
                if (ClassManager.getmInstance().isClassAdviser(BaseManager.getInstance().getLoginInfo().getUserId(), mClassId)) {
                    OtherUtilities.showToastText(ClassInfoAndManagerActivity.this, ClassInfoAndManagerActivity.this.getString(R.string.class_info_to_be_dissolve_hint));
                    setQuitTv(getString(R.string.class_info_to_be_dissolved));
                } else {
                    delDataOfClass();
                }
                break;
            case 104904:
                OtherUtilities.showToastText(this, (String) msg.obj);
                // Failed request: arg1 6223 or 6231 also locks the quit button with the matching
                // label, while any other code only shows the toast.
                if (6223 == msg.arg1) {
                    setQuitTv(ClassInfoAndManagerActivity.this.getString(R.string.class_info_being_dissolved_hint));
                } else if (6231 == msg.arg1) {
                    setQuitTv(ClassInfoAndManagerActivity.this.getString(R.string.class_info_to_be_dissolved));
                }
                break;
            case 104905:
                // Removes the local data and leaves, the same as a member's successful quit.
                delDataOfClass();
                break;
            case 104906:
                // After a head upload reply, the head is redrawn from ClassManager's current
                // entry, falling back to the default image if the class is gone.
                ClassBean classBean = ClassManager.getmInstance().getClassEntityByClassId(mClassId);
                setClassHead(classBean != null ? classBean.mClassFaceUrl : null);
                OtherUtilities.showToastText(this, (String) msg.obj);
                break;
            case 104907:
                OtherUtilities.showToastText(this, (String) msg.obj);
                break;
        }
    }

    /**
     * Locks the quit button so the request cannot be sent again, and shows the given status text
     * in white.
     */
    private void setQuitTv(String text) {
        mQuitTv.setEnabled(false);
        mQuitTv.setTextColor(getResources().getColor(R.color.white));
        mQuitTv.setText(text);
    }

    /**
     * One confirmation dialog serves both roles and differs only in its prompt. Confirming sends
     * the same DisbandClassParams request either way, and processingMsg decides per role what to
     * do with the reply.
     */
    private void showDialog() {
        mPhotoDialog = (PhotoDialog) DialogFactory.createDialog(this, DialogFactory.PHOTO_DIALOG);
        mPhotoDialog.hideIconView();
        mPhotoDialog.setGroupNoGone();

        if (ClassManager.getmInstance().isClassAdviser(BaseManager.getInstance().getLoginInfo().getUserId(), mClassId)) {
            mPhotoDialog.setGroupName(getString(R.string.class_quit_disband));
        } else {
            mPhotoDialog.setGroupName(getString(R.string.class_quit_info_hint));
        }
        mPhotoDialog.setTextForConfirmTv(getString(R.string.finish));
        mPhotoDialog.setPhotoDialogListener(new PhotoDialog.PhotoDialogListener() {
            @Override
            public void photoDialogCancel() {
                mPhotoDialog.closeDialog();
            }

            @Override
            public void photoDialogConfirm() {
                //退出班级,调用接口
                mPhotoDialog.closeDialog();
                // The loading dialog shown here is closed by processingMsg when a reply arrives;
                // without a network only a toast appears.
                if (NetworkUtil.isNetworkAvaliable(ClassInfoAndManagerActivity.this)) {
                    showLoadingDialog();
                    mModel.disbandClass(new DisbandClassParams());
                } else {
                    OtherUtilities.showToastText(ClassInfoAndManagerActivity.this, ClassInfoAndManagerActivity.this.getString(R.string.no_net));
                }
            }
        });
        mPhotoDialog.showDialog();
    }

    /**
     * Drops all locally stored data of the class, then leaves. A user whose type is 1 goes back to
     * the main screen with TYPE 2 in the bundle; anyone else returns to the previous screen.
     */
    private void delDataOfClass() {
        ClassManager.getmInstance().delAllDataOfClassByClassId(mClassId);
        if (UserStateUtil.getCurrentUserType() == 1) {
            Bundle bundle = new Bundle();
            bundle.putInt(TYPE, 2);
            ViewTools.back2MainActivity(this, bundle);
        } else {
            ViewUtil.backToOtherActivity(this);
        }
    }

    @Override
    public String getToolBarTitle() {
        // The toolbar title follows the mode; any other type, including null, gets the manager
        // title.
        return "class_info_flag".equals(mType) ?
                getString(R.string.class_check_details) :
                getString(R.string.class_manager);
    }

    @Override
    public boolean isUseUnifiedToolBar() {
        return true;
    }


    @Override
    public void goBackAction() {
        // Back presses are dropped while a click lock is held, like the other guarded actions.
        if (!mClickControlUtil.checkClickLock()) {
            ViewUtil.backToOtherActivity(ClassInfoAndManagerActivity.this);
        }
    }

    @Override
    protected void notifyInterestedEvent(int what, Bundle bundle) {
        super.notifyInterestedEvent(what, bundle);
        // Events carry their ids in the "key.flag" array; an event without it is ignored once the
        // base class has handled it.
        String[] flag = bundle.getStringArray("key.flag");
        if (flag == null) {
            return;
        }
        switch (what) {
            case 10030003:
                // flag[0] is a user id and flag[1] a class id. The dialog appears only if the
                // event names the logged-in user and the class marked in YouXue.delClassId.
                String loginUserId = BaseManager.getInstance().getLoginInfo().getUserId();
                if (StringUtil.equlsUserId(loginUserId, flag[0])) {
                    if (flag[1].equals(YouXue.delClassId)) {
                        ViewTools.showDialogForJumpMainActivity(ClassInfoAndManagerActivity.this, ClassInfoAndManagerActivity.this.getString(R.string.class_info_classmaster_remove));
                    }
                }
                break;
            case 10030019:
                // Here flag[0] is a class id, and the user is sent to the main screen when it
                // matches the removed-class marker; the next event works the same way with its own
                // message.
                if (flag[0].equals(YouXue.delClassId)) {
                    ViewTools.showDialogForJumpMainActivity(ClassInfoAndManagerActivity.this, ClassInfoAndManagerActivity.this.getString(2131690436));
                }
                break;
            case 10030020:
                if (flag[0].equals(YouXue.delClassId)) {
                    ViewTools.showDialogForJumpMainActivity(ClassInfoAndManagerActivity.this, ClassInfoAndManagerActivity.this.getString(R.string.class_info_make_class_disband));
                }
                break;
            case 10030021:
            case 10030026:
                // Refreshes only when the event concerns the class currently selected in
                // preferences.
                if (flag[0].equals(UserStateUtil.getSelectedClassIdBySp())) {
                    getDataFromLocal();
                    setDataForViews();
                }
                break;
            case 10030024:
                if (flag[0].equals(UserStateUtil.getSelectedClassIdBySp())) {
                    // Clears the removed-class marker so that onResume no longer blocks this
                    // screen, then shows a toast and refreshes.
                    YouXue.delClassId = "";
                    OtherUtilities.showToastText(ClassInfoAndManagerActivity.this, ClassInfoAndManagerActivity.this.getString(R.string.class_info_make_class_disband));
                    getDataFromLocal();
                    setDataForViews();
                }
                break;
        }
    }

    @Override
    protected Set<String> interestedAction() {
        // Subscribes this screen to a single broadcast action string.
        Set<String> actionSet = new HashSet<String>();
        actionSet.add("--action.convarcation.action--");
        return actionSet;
    }

    /**
     * Confirmation for clearing chat history. Confirming deletes every message stored under the
     * class's group number; if the class is no longer in ClassManager, the dialog just closes.
     */
    public void createDialog() {
        mPhotoDialog = (PhotoDialog) DialogFactory.createDialog(this, DialogFactory.PHOTO_DIALOG);
        mPhotoDialog.hideIconView();
        mPhotoDialog.setGroupNoGone();
        mPhotoDialog.setTextForConfirmTv(getString(R.string.finish));
        mPhotoDialog.setGroupName(getString(R.string.class_delete_chat_record));
        mPhotoDialog.setPhotoDialogListener(new PhotoDialog.PhotoDialogListener() {
            @Override
            public void photoDialogCancel() {
                mPhotoDialog.closeDialog();
            }

            @Override
            public void photoDialogConfirm() {
                ClassBean mClassEntity = ClassManager.getmInstance().getClassEntityByClassId(mClassId);
                if (mClassEntity != null) {
                    RKCloudChatMmsManager.getInstance(ClassInfoAndManagerActivity.this).delMsgsByChatId(mClassEntity.mClassGroupNo);
                }
                mPhotoDialog.closeDialog();
            }
        });
        mPhotoDialog.showDialog();
    }

    /**
     * Submit checks the network before the text and closes the dialog when offline. A name that
     * fails checkAccount2 keeps the dialog open with a hint so it can be edited; a valid one goes
     * to the model behind a loading dialog that processingMsg closes.
     */
    private InputDialog.InputDialogListener mNameInputListener = new InputDialog.InputDialogListener() {
        @Override
        public void inputDialogCancel() {
            mNickNameDialog.closeDialog();
        }

        @Override
        public void inputDialogSubmit(String mNickNameStr) {
            if (!NetworkUtil.isNetworkAvaliable(ClassInfoAndManagerActivity.this)) {
                mNickNameDialog.closeDialog();
                OtherUtilities.showToastText(ClassInfoAndManagerActivity.this, ClassInfoAndManagerActivity.this.getString(R.string.no_net));
                return;
            }
            if (RegularCheckTools.checkAccount2(mNickNameStr)) {
                mNickNameDialog.closeDialog();
                showLoadingDialog();
                mModel.modifyClassNickName(new ModifyClassNickNameParams(mNickNameStr));
            } else {
                OtherUtilities.showToastText(ClassInfoAndManagerActivity.this, ClassInfoAndManagerActivity.this.getString(R.string.class_info_alter_nick_name_tip));
            }
        }
    };

    /**
     * The dialog is built once and reused, so its settings and listener persist between openings;
     * input is capped at 12 characters.
     */
    private void createInputDialog() {
        if (mNickNameDialog == null) {
            mNickNameDialog = (InputDialog) DialogFactory.createDialog(this, DialogFactory.INPUT_DIALOG);
            mNickNameDialog.setEditTextHint(getString(R.string.class_info_edit_class_nick_name_hint));
            mNickNameDialog.setImageViewVisable(View.VISIBLE);
            mNickNameDialog.setImageBackGround(R.drawable.classes_class_head);
            mNickNameDialog.setEditMaxlength(12);
            mNickNameDialog.setInputDialogListener(mNameInputListener);
        }
        mNickNameDialog.showDialog();
    }

    /**
     * select_img_result： 返回的照片路径
     * type_camera: 标识是否是拍照返回照片路径
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Picker results are accepted only when the result code equals 2; anything else, including
        // a cancelled picker, returns here.
        if (Integer.parseInt(ENTER_ACTIVITY_REQUEST_CODE) != resultCode) {
            return;
        }

        switch (requestCode) {
            case SELECT_CLASS_HEAD:
                if (data != null) {
                    ArrayList<String> headPhotoData = data.getStringArrayListExtra("select_img_result");
                    if (headPhotoData != null && headPhotoData.size() > 0) {
                        // Only the first selected path is used.
                        String filePath = headPhotoData.get(0);
                        // Gallery picks are copied through saveUploadImage into the head cache
                        // under a time-stamped name: photo.jpg picked at 1700000000000 ms becomes
                        // <cache path>1700000000000.jpg. Camera shots are uploaded from their own
                        // path.
                        if (!data.getBooleanExtra("type_camera", false)) {
                            String cachePath = ViewTools.getHeadPhotoCachePath() + System.currentTimeMillis() + "." + FileUtil.getExtensionName(new File(filePath).getName());
                            filePath = ViewTools.saveUploadImage(cachePath, filePath).getAbsolutePath();
                        }

                        try {
                            File file = new File(filePath);
                            long fileSize = getFileSize(file);
                            // The upload limit is 4194304 bytes (4 × 1024 × 1024); larger files
                            // only show a toast.
                            if (fileSize < 4194304) {
                                if (NetworkUtil.isNetworkAvaliable(this)) {
                                    // The upload targets the class selected in preferences, not
                                    // mClassId.
                                    mModel.uploadClassHead(new UploadClassBgOrHeadFaceParams(UserStateUtil.getSelectedClassIdBySp(), 1, file));
                                } else {
                                    OtherUtilities.showToastText(this, getString(R.string.no_net));
                                }
                            } else {
                                OtherUtilities.showToastText(this, getString(R.string.net_upload_img_big_error));
                            }
                        } catch (Exception e) {
                            // A failed copy or read is only logged, and no toast is shown.
                            e.printStackTrace();
                        }
                    }
                }
                break;
        }
    }

    /**
     * The size comes from FileInputStream.available() when the file exists; a missing file yields
     * 0.
     */
    private static long getFileSize(File f) throws Exception {
        long size = 0;
        if (f.exists()) {
            FileInputStream fis = new FileInputStream(f);
            try {
                size = fis.available();
            } finally {
                fis.close();
            }
        } else {
            f.createNewFile();
        }
        return size;
    }

    public void selectClassBackGroundPic() {
        // Opens the background picker with TYPE set to "2".
        Bundle mBundle = new Bundle();
        mBundle.putString(TYPE, "2");
        ViewUtil.jumpToOtherActivity(this, ChangeBgIconActivity.class, mBundle);
    }

    @Override
    public ColorStatusBarActivity getChildActivity() {
        return this;
    }

    @Override
    public int getLayoutId() {
        return R.layout.activity_class_manager_lay;
    }
}
