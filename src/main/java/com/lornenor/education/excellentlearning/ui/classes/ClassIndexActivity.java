/*
 * Shows a class's details and lets the user ask to join it. Details come from the locally cached
 * class when ClassManager has one; otherwise the page asks the server through ClassIndexModelImpl,
 * and the reply arrives as a Message in processingMsg. The join button either opens
 * ValidateInfoActivity or, once a request exists, resends it at most once per 24 hours per class,
 * with times kept in the shared YouXue.mRequestApplyTimeMap. Membership state, server replies and
 * broadcast events can each gray out and disable the button through setAddTv. onCreate builds
 * mModel before getClassInfo because the server path uses it.
 */
package com.lornenor.education.excellentlearning.ui.classes;

import android.os.Bundle;
import android.os.Message;
import android.view.KeyEvent;
import android.widget.TextView;

import com.facebook.drawee.view.SimpleDraweeView;
import com.lornenor.education.base.entity.CommonParams;
import com.lornenor.education.base.ui.ColorStatusBarActivity;
import com.lornenor.education.base.utils.UserStateUtil;
import com.lornenor.education.excellentlearning.R;
import com.lornenor.education.excellentlearning.db.dao.ClassDao;
import com.lornenor.education.excellentlearning.db.dao.ContactDao;
import com.lornenor.education.excellentlearning.entity.ClassBean;
import com.lornenor.education.excellentlearning.entity.ContactBean;
import com.lornenor.education.excellentlearning.entity.httpparams.ClassApplyOperateParams;
import com.lornenor.education.excellentlearning.http.HttpType;
import com.lornenor.education.excellentlearning.manager.ClassManager;
import com.lornenor.education.excellentlearning.model.classes.ClassApplyModelImpl;
import com.lornenor.education.excellentlearning.model.classes.ClassIndexModelImpl;
import com.lornenor.education.excellentlearning.system.YouXue;
import com.lornenor.education.excellentlearning.utility.GradeClassCode;
import com.lornenor.education.excellentlearning.utility.ViewTools;
import com.mirenor.hqutilslibrary.common.NetworkUtil;
import com.mirenor.hqutilslibrary.common.OtherUtilities;
import com.mirenor.hqutilslibrary.common.ViewUtil;

import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * 加入班级索引
 */
public class ClassIndexActivity extends ColorStatusBarActivity {
    private TextView mNameTv, mClassOwnerTv, mAddClassTv, mNickTv;
    private SimpleDraweeView mHeadSdv;
    private String mClassId;
    private String mClassName;
    private String mNickName;
    /**
     * Set to true only when the cached class has mIsClassMember == 0; it decides which branch a
     * button click takes.
     */
    private boolean mHaveRequested;//已经请求过

    private ClassIndexModelImpl mModel;
    private boolean mIsScan;//是否为扫码进入加入页面
    private GradeClassCode mGradeClassCode;
    /**
     * Filled only from the server reply (case 104501), so it is still null when the cached class
     * was used.
     */
    private String mGradeCode;

    private void initData() {
        // Expects the launching intent to carry extras with classId; isScan defaults to false when
        // absent.
        mClassId = getIntent().getExtras().getString("classId");
        mIsScan = getIntent().getExtras().getBoolean("isScan", false);
        mGradeClassCode = new GradeClassCode();
    }

    private void initViews() {
        mNameTv = findViewById(R.id.tv_name_content);
        mClassOwnerTv = findViewById(R.id.tv_class_owner_content);
        mAddClassTv = findViewById(R.id.tv_add_class);
        ViewTools.setBottomViewBackground(mAddClassTv);
        mHeadSdv = findViewById(R.id.sdv_class_head_picture);
        mNickTv = findViewById(R.id.tv_nick_name);

        mAddClassTv.setOnClickListener(v -> {
            if (mHaveRequested) {//已经请求过
                // The window is 24*60*60*1000 = 86,400,000 ms; e.g. a request sent 3 hours ago
                // only shows a toast, while one sent 25 hours ago, or none recorded, falls through
                // to resend.
                if (YouXue.mRequestApplyTimeMap.get(mClassId) != null && System.currentTimeMillis() - YouXue.mRequestApplyTimeMap.get(mClassId) < 24 * 60 * 60 * 1000) {
                    OtherUtilities.showToastText(ClassIndexActivity.this, "你已经提交过请求了");
                } else {
                    // The time is stored before the request is sent, so a second tap inside the
                    // window is blocked even if this request fails.
                    YouXue.mRequestApplyTimeMap.put(mClassId, System.currentTimeMillis());
                    ClassApplyModelImpl applyModel = new ClassApplyModelImpl(getUiHandler());
                    // The apply model posts to this activity's UI handler, so its outcome is also
                    // handled in processingMsg.
                    applyModel.reApplyAddClass(new ClassApplyOperateParams(mClassId, 3));
                }
            } else {
                // ValidateInfoActivity reads these three keys; the grade code may be null when the
                // details came from the local cache.
                Bundle bundle = new Bundle();
                bundle.putString("entery_activity_with_class_id", mClassId);
                bundle.putString("entery_activity_with_class_name", mClassName);
                bundle.putString("enter_validate_with_grade_code", mGradeCode);
                ViewUtil.jumpToOtherActivity(ClassIndexActivity.this, ValidateInfoActivity.class, bundle);
            }
        });
    }

    public void getClassInfo() {
        // Local data is preferred; the network is used only when the class is not cached.
        ClassBean bean = ClassManager.getmInstance().getClassEntityByClassId(mClassId);
        if (bean != null) {
            ContactBean contactBean = new ContactDao().getHeadMasterInfo(mClassId);
            mNickName = bean.mClassNickName;
            // The display name joins the grade label and the class label looked up in
            // GradeClassCode.
            mClassName = mGradeClassCode.getValueByKey(bean.mGradeCode) + mGradeClassCode.getValueByKey(bean.mClassCode);
            mNameTv.setText(mClassName);
            mNickTv.setText(bean.mClassNickName);
            mClassOwnerTv.setText(contactBean != null ? contactBean.mName : "");
            mHeadSdv.setImageURI(bean.mClassFaceUrl);
            // An existing application only changes the label and keeps the button clickable, so a
            // tap goes to the resend branch; the mIsQuitClass case disables the button instead.
            if (bean.mIsClassMember == 0) {
                mAddClassTv.setText(getString(R.string.have_applied));
                mHaveRequested = true;
            } else if (bean.mIsQuitClass == 0) {
                setAddTv(getString(R.string.class_reject));
            }
        } else {
            // Without a network the page keeps its empty fields and no request is made.
            if (!NetworkUtil.isNetworkAvaliable(this)) {
                OtherUtilities.showToastText(this, getString(R.string.network_disable));
                return;
            }
            // The dialog is closed at the start of processingMsg whatever message arrives.
            showLoadingDialog();
            CommonParams params = new CommonParams().put("cid", mClassId)
                    .setApiType(HttpType.GET_CLASS_INDEX)
                    .setUrl("/3.1.6/getClassIndex.do");
            mModel.getClassInfoForServer(params);
        }
    }

    @Override
    public String getToolBarTitle() {
        return getString(R.string.class_info);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mModel = new ClassIndexModelImpl(getUiHandler());
        initData();
        initViews();
        getClassInfo();
    }

    @Override
    public void processingMsg(Message msg) {
        // Runs for every message, including those from the apply model, which never opened the
        // dialog.
        closeLoadingDialog();
        switch (msg.what) {
            case 104501:
                Map<String, String> map = mModel.getmClassInfoMap();
                mNickName = map.get("nickName");
                // The same two code keys as the local path, read from the server map as gcid and
                // ccid.
                mClassName = mGradeClassCode.getValueByKey(map.get("gcid")) + mGradeClassCode.getValueByKey(map.get("ccid"));
                mGradeCode = map.get("gcid");
                mNameTv.setText(mClassName);
                mNickTv.setText(mNickName);
                mClassOwnerTv.setText(map.get("owner"));
                mHeadSdv.setImageURI(map.get("classLogo"));
                //判断是不是校外班
                if (Integer.valueOf(map.get("isSchool")) == 0) {//校外班
                    setAddTv(getString(R.string.class_add));
                } else {//学校班
                    // Only user type 7 has the button state adjusted for school classes; other
                    // types keep it clickable.
                    if (UserStateUtil.getCurrentUserType() == 7) {
                        ClassDao classDao = new ClassDao();
                        List<ClassBean> infoBeans = classDao.getClassList();
                        if (infoBeans != null && infoBeans.size() > 0) {
                            // Only the first class in the local list is checked, not the class
                            // shown here.
                            if (infoBeans.get(0).mIsClassMember == 0) {
                                setAddTv(getString(R.string.have_applied_class));
                            } else {
                                //已加入班级
                                setAddTv(getString(R.string.have_passed));
                            }
                        }
                    }
                }
                break;
            case 104502:
                //protocol error
                ViewTools.showDialogForJumpMainActivity(ClassIndexActivity.this, (String) msg.obj);
                break;
            case 107401:
                OtherUtilities.showToastText(this, (String) msg.obj);
                // After showing the message the page returns to the main activity rather than
                // staying open.
                ViewTools.back2MainActivity(ClassIndexActivity.this, null);
                break;
            case 107402:
                OtherUtilities.showToastText(this, (String) msg.obj);
                break;
            default:
                break;
        }
    }

    @Override
    public void goBackAction() {
        // A page reached by scanning returns to the main activity instead of the previous screen.
        if (mIsScan) {
            ViewTools.back2MainActivity(ClassIndexActivity.this, null);
        } else {
            ViewUtil.backToOtherActivity(this);
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (KeyEvent.KEYCODE_BACK == keyCode) {
            goBackAction();
        }
        // goBackAction runs first, then the back key still goes to the superclass handler.
        return super.onKeyDown(keyCode, event);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Releases the model after the activity's own teardown.
        mModel.destroyModel();
    }

    /**
     * Every final state uses this: new text, gray background and taps ignored.
     */
    private void setAddTv(String text) {
        mAddClassTv.setText(text);
        mAddClassTv.setBackgroundResource(R.drawable.color_gray);
        mAddClassTv.setClickable(false);
    }

    @Override
    protected void notifyInterestedEvent(int eventCode, Bundle bundle) {
        super.notifyInterestedEvent(eventCode, bundle);
        switch (eventCode) {
            //申请加入班级
            case 10030001://已经发送请求
                // The first id in "key.flag" is compared with this page's class; a match marks
                // this class as applied.
                String[] ids = bundle.getStringArray("key.flag");
                if (ids != null && ids.length > 0) {//判断是不是已经申请了这个班级
                    if (mClassId.equals(ids[0])) {
                        setAddTv(getString(R.string.class_reject));
                    } else {
                        // A request for a different class disables the button only for user type
                        // 7.
                        if (UserStateUtil.getCurrentUserType() == 7) {
                            setAddTv(getString(R.string.have_passed));//已加入（申请过其他班级）
                        }
                    }
                }
                break;
        }
    }

    @Override
    protected Set<String> interestedAction() {
        Set<String> set = new HashSet<>();
        // Subscribes to this action string; matching events are delivered to
        // notifyInterestedEvent.
        set.add("--action.convarcation.action--");
        return set;
    }

    @Override
    public int getLayoutId() {
        return R.layout.activity_class_detail;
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
