/*
 * Collects a name and, for user type 1, a teaching subject, then submits a validation request for
 * the class passed in the launch extras. initData reads the extras and loads the subject lists
 * from SubjectBaseDataModelImpl. The toolbar text button runs checkDataAndSubmit, which checks the
 * network, class id, name and subject, then sends through SendValidateInfoModelImpl after a 200 ms
 * delay. The model reports back through the UI handler, and processingMsg closes the loading
 * dialog and then shows a toast and navigates according to the message code. The subject comes
 * from a wheel popup whose list depends on whether StringUtil.checkIsDuty accepts the grade code.
 */
package com.lornenor.education.excellentlearning.ui.classes;

import android.content.Context;
import android.os.Bundle;
import android.os.Message;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.lornenor.education.base.ui.ColorStatusBarActivity;
import com.lornenor.education.base.utils.UserStateUtil;
import com.lornenor.education.excellentlearning.R;
import com.lornenor.education.excellentlearning.entity.DutySubjectBaseDataBean;
import com.lornenor.education.excellentlearning.entity.SubjectBaseDataBean;
import com.lornenor.education.excellentlearning.entity.httpparams.SendValidateInfoParams;
import com.lornenor.education.excellentlearning.model.common.SubjectBaseDataModelImpl;
import com.lornenor.education.excellentlearning.model.conversation.SendValidateInfoModelImpl;
import com.lornenor.education.excellentlearning.system.YouXue;
import com.lornenor.education.excellentlearning.ui.main.student.StudentMainActivity;
import com.lornenor.education.excellentlearning.ui.widget.SingleWheelViewPopupWindow;
import com.lornenor.education.excellentlearning.utility.RegularCheckTools;
import com.lornenor.education.excellentlearning.utility.StringUtil;
import com.lornenor.education.excellentlearning.utility.ViewTools;
import com.mirenor.hqutilslibrary.common.NetworkUtil;
import com.mirenor.hqutilslibrary.common.OtherUtilities;
import com.mirenor.hqutilslibrary.common.ViewUtil;
import com.mirenor.hqutilslibrary.customwidget.RippleView;

import java.util.ArrayList;
import java.util.List;

/**
 * 教师填写验证信息界面
 */
public class ValidateInfoActivity extends ColorStatusBarActivity implements RippleView.OnRippleCompleteListener  {

    //启动该Activity带的参数
    public final static String ENTERY_AVTIVITY_WITH_CLASS_ID = "entery_activity_with_class_id";
    /**
     * Extras keys read in initData; the class id read under the first key must be non-empty or
     * submission stops silently.
     */
    public final static String ENTERY_AVTIVITY_WITH_CLASS_NAME = "entery_activity_with_class_name";
    public final static String ENTERY_VALIVITY_WITH_GRADE_CODE = "enter_validate_with_grade_code";

    private SendValidateInfoModelImpl mSendValidateInfoModelImpl;
    private String mClassId = null;
    private String mClassName = null;
    private EditText mEditText;
    private InputMethodManager mInputMetHodManager;

    private TextView mSendTv;

    private SingleWheelViewPopupWindow mWheelView;

    private View mView;
    private RippleView mTeach;
    private TextView mTeachTV;
    /**
     * Set from the wheel popup's selection and reset to "" on cancel; for user type 1 an empty
     * value blocks submission.
     */
    private String mSubID=null;//该科目的ID

    private SubjectBaseDataModelImpl mSubModel;
    /**
     * The two name lists are rebuilt from the bean lists each time the popup opens, so a popup
     * index maps to the bean at the same position.
     */
    private List<String> mSubjectNameList;
    private List<SubjectBaseDataBean> mBaseDataList;
    private List<DutySubjectBaseDataBean>mDutyBaseDataList;
    private List<String> mDutySubjectNameList;

    /**
     * Passed to StringUtil.checkIsDuty to choose between the duty subject list and the ordinary
     * subject list.
     */
    private String mGradeCode;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Kept for hiding the keyboard both before submitting and before opening the subject
        // popup.
        mInputMetHodManager = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
        initViewAndSetListener();
        initData();
    }

    /**
     * 重写ToolBar的title
     *
     * @return
     */
    @Override
    public String getToolBarTitle() {
        return getString(2131691046);
    }

    /**
     * 设置toolbar完成按钮的布局
     * @param toolbarSettingLayout
     */
    @Override
    public void setToolBarSettingLayout(LinearLayout toolbarSettingLayout) {
         /*
        设置页面的保存和完成布局
         */
        toolbarSettingLayout.setVisibility(View.VISIBLE);
        LayoutInflater inflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT,
                LinearLayout.LayoutParams.WRAP_CONTENT);

        // Inflated with no parent and added with wrap_content params, so the finish button sizes
        // to its own text.
        View view = inflater.inflate(2131428055, null);
        toolbarSettingLayout.addView(view, layoutParams);
        mSendTv = (TextView) toolbarSettingLayout.findViewById(R.id.tool_bar_finish_tv);
        mSendTv.setVisibility(View.VISIBLE);
        mSendTv.setText(getString(2131690342));
        ViewUtil.setTextSizeForViewBySizeId(mSendTv, this, 2131165706);
        /*设置顶部文字的颜色选择器*/
        mSendTv.setTextColor(getResources().getColorStateList(2131100329));
        // The only path to submission in this screen.
        mSendTv.setOnClickListener(v -> checkDataAndSubmit());
    }


    private void initViewAndSetListener() {
        mView = findViewById(R.id.view);
        mTeach = (RippleView) findViewById(R.id.teach_ripple);
        mTeachTV = (TextView) findViewById(R.id.teach_name);
        mWheelView = new SingleWheelViewPopupWindow(this);
        mSendTv.setTextColor(getResources().getColorStateList(2131100329));//设置文字的点击响应颜色
        mEditText = (EditText) findViewById(R.id.name_input_et);
        // The subject row and its divider appear only for user type 1, matching the check in
        // checkDataAndSubmit that requires a subject from that same user type.
        if (UserStateUtil.getCurrentUserType() == 1) {
            mTeach.setVisibility(View.VISIBLE);
            mView.setVisibility(View.VISIBLE);
        }
        mTeach.setOnRippleCompleteListener(this);
    }

    private void initData() {
        // The model gets the UI handler, so its results arrive in processingMsg on the main
        // thread.
        mSendValidateInfoModelImpl = new SendValidateInfoModelImpl(getUiHandler());
        mSubModel = new SubjectBaseDataModelImpl();
        Bundle bundle = getIntent().getExtras();
        // Without extras the class id stays null, so a later submit returns at the class-id check
        // without any message.
        if (bundle == null) {
            return;
        }
        mClassId = bundle.getString(ENTERY_AVTIVITY_WITH_CLASS_ID);
        mClassName = bundle.getString(ENTERY_AVTIVITY_WITH_CLASS_NAME);
        mGradeCode = bundle.getString(ENTERY_VALIVITY_WITH_GRADE_CODE);

        closeProgressDialog();
        //初始化科目名称
        mBaseDataList = mSubModel.getColumnList("0");//获取科目
        mDutyBaseDataList=mSubModel.getDutyBaseDataList();
        mSubjectNameList = new ArrayList<>();
        mDutySubjectNameList=new ArrayList<>();
    }

    /**
     * 校验数据并提交
     */
    private void checkDataAndSubmit() {
        // Checks run in order and each failure returns; every failure shows a toast except an
        // empty class id.
        if (!NetworkUtil.isNetworkAvaliable(ValidateInfoActivity.this)) {
            OtherUtilities.showToastText(ValidateInfoActivity.this, getString(2131689700));
            return;
        }
        if (TextUtils.isEmpty(mClassId)) {
            return;
        }
        final String nameStr = mEditText.getText().toString().trim();
        if (TextUtils.isEmpty(nameStr)) {
            OtherUtilities.showToastText(ValidateInfoActivity.this, getString(2131691045));
            return;
        }

        // A non-empty name must also pass RegularCheckTools.checkAccount2 before it is sent.
        if (!RegularCheckTools.checkAccount2(nameStr)) {
            OtherUtilities.showToastText(ValidateInfoActivity.this, getString(2131690487));
            return;
        }
        if (UserStateUtil.getCurrentUserType() == 1) {
            if (TextUtils.isEmpty(mSubID)) {
                OtherUtilities.showToastText(ValidateInfoActivity.this, "请选择任教科目");
                return;
            }
        }

        // The keyboard is hidden first, and the loading dialog and request follow 200 ms later on
        // the UI handler.
        ViewTools.hideKeyboard(YouXue.context,mEditText,mInputMetHodManager);

        getUiHandler().postDelayed(() -> {
            showLoadingDialog();
            // For users who never chose a subject, mSubID is still null here and is sent as is.
            mSendValidateInfoModelImpl.sendValidateInfo(new SendValidateInfoParams(nameStr, mClassId, "1", null, mClassName, mSubID));
        },200);
    }

    @Override
    protected void onPause() {
        super.onPause();
    }

    @Override
    public void processingMsg(Message msg) {
        // The loading dialog is closed for every message, before the code is inspected.
        closeLoadingDialog();
        switch(msg.what) {
            // Success: user type 7 returns to StudentMainActivity and every other type returns to
            // the previous screen.
            case 103109: {
                OtherUtilities.showToastText(ValidateInfoActivity.this, getString(2131691044));
                if (UserStateUtil.getCurrentUserType() == 7) {
                    ViewUtil.backToOtherActivity(ValidateInfoActivity.this, StudentMainActivity.class);
                }else {
                    ViewUtil.backToOtherActivity(ValidateInfoActivity.this);
                }
                break;
            }
            // Failure: msg.obj carries the text to show, and arg1 6201 additionally returns to
            // StudentMainActivity.
            case 103110: {
                OtherUtilities.showToastText(ValidateInfoActivity.this, (String) msg.obj);
                if (6201 == msg.arg1) {
                    ViewUtil.backToOtherActivity(ValidateInfoActivity.this, StudentMainActivity.class);
                }
                break;
            }
            // Any other message code shows a generic toast.
            default: {
                OtherUtilities.showToastText(ValidateInfoActivity.this, getString(2131690048));
                break;
            }
        }
    }

    @Override
    public void onComplete(RippleView rippleView) {
        switch(rippleView.getId()) {
            case R.id.teach_ripple:
                // On each tap the popup is reset and shown, and only then filled with names from
                // whichever list checkIsDuty selects.
                ViewTools.hideKeyboard(this,mEditText,mInputMetHodManager);
                //弹出对话框
                mWheelView.setNotLoop();
                mWheelView.restPopupWindow();
                mWheelView.showAtBOTTOM(LayoutInflater.from(this).inflate(2131427894, null));
                if (StringUtil.checkIsDuty(mGradeCode)){
                    mDutySubjectNameList.clear();
                    for (DutySubjectBaseDataBean bean:mDutyBaseDataList
                            ) {
                        mDutySubjectNameList.add(bean.mName);
                    }
                    mWheelView.setDataForSingleWheelViewWindow(mDutySubjectNameList);
                }else {
                    mSubjectNameList.clear();
                    for (SubjectBaseDataBean bean:mBaseDataList) {
                        mSubjectNameList.add(bean.mSubjectBaseName);
                    }
                    mWheelView.setDataForSingleWheelViewWindow(mSubjectNameList);
                }
                // A new listener replaces the previous one every time the popup opens.
                mWheelView.setSumbitListenering(new SingleWheelViewPopupWindow.SumbitListenering() {
                    @Override
                    public void getIndexAndContent(int index, String content) {
                        mTeachTV.setText(content);
                        if (StringUtil.checkIsDuty(mGradeCode)){
                            // The popup index is used directly on the same list the names came
                            // from; the ordinary subject id is turned into a string by appending
                            // it to "".
                            mSubID=mDutyBaseDataList.get(index).mId;
                        }else {
                            mSubID=mBaseDataList.get(index).mSubjectBaseSid+"";
                        }

                    }

                    @Override
                    public void cacle() {
                        // Cancel clears the text, restores the hint and empties mSubID, so a type
                        // 1 user cannot submit until a subject is chosen again.
                        mTeachTV.setText("");
                        mTeachTV.setHint(getString(2131690587));
                        mSubID="";
                    }
                });
                break;
            default:
                break;
        }

    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // The model is released once the activity is destroyed.
        mSendValidateInfoModelImpl.destroyModel();
    }

    @Override
    public ColorStatusBarActivity getChildActivity() {
        return this;
    }

    @Override
    public int getLayoutId() {
        return 2131427859;
    }

    @Override
    public boolean isUseUnifiedToolBar() {
        return true;
    }
}
