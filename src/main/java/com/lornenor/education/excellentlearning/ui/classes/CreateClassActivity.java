/*
 * Runs the create-class form. Grade, class, subject and year are picked from one bottom wheel
 * popup and the nickname from an input dialog; each pick writes a TextView that a shared watcher
 * reads to enable the create button. Grade and class picks also store lookup keys, and subject
 * picks store a subject id; these, with year and nickname, form the request handed to
 * CreateClassModelImpl. The model answers through the UI handler as numbered messages, which show
 * progress, errors, the auto-filled year or a success dialog that leaves the page. Whether the
 * grade key passes checkIsDuty decides if the year is picked by hand and which subject list fills
 * the wheel.
 */
package com.lornenor.education.excellentlearning.ui.classes;

import android.app.Dialog;
import android.os.Bundle;
import android.os.Message;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.lornenor.education.base.ui.ColorStatusBarActivity;
import com.lornenor.education.base.utils.UserStateUtil;
import com.lornenor.education.excellentlearning.R;
import com.lornenor.education.excellentlearning.entity.DutySubjectBaseDataBean;
import com.lornenor.education.excellentlearning.entity.SubjectBaseDataBean;
import com.lornenor.education.excellentlearning.entity.httpparams.CreateClassParams;
import com.lornenor.education.excellentlearning.model.classes.CreateClassModelImpl;
import com.lornenor.education.excellentlearning.model.common.SubjectBaseDataModelImpl;
import com.lornenor.education.excellentlearning.ui.widget.SingleWheelViewPopupWindow;
import com.lornenor.education.excellentlearning.utility.GradeClassCode;
import com.lornenor.education.excellentlearning.utility.StringUtil;
import com.lornenor.education.excellentlearning.utility.SwitchTimeDate;
import com.lornenor.education.excellentlearning.utility.ViewTools;
import com.lornenor.education.excellentlearning.utility.dialog.DialogFactory;
import com.lornenor.education.excellentlearning.utility.dialog.InputDialog;
import com.mirenor.hqutilslibrary.common.OtherUtilities;
import com.mirenor.hqutilslibrary.common.ViewUtil;
import com.mirenor.hqutilslibrary.customwidget.RippleView;

import java.util.ArrayList;
import java.util.List;

/**
 * 创建班级页
 */

public class CreateClassActivity extends ColorStatusBarActivity implements InputDialog.InputDialogListener, RippleView.OnRippleCompleteListener{

    private TextView mNickNameTv, mGradetv, mClassTv, mCreateTv, mYeartv, mCreateClassTV;
    private RippleView mClassNickNameLayout, mGradeLayout, mClassLayout, mTeach, mYearLayout;
    private InputDialog mDialog;
    /**
     * mGrade, mClass, mNickName and mYear are refreshed only by mWatcher from the views. mSubID is
     * set by the subject wheel and emptied when the grade is picked again or cancelled.
     */
    private String mGrade, mClass, mNickName, mYear, mSubID = null;
    /**
     * Keys looked up in GradeClassCode from the picked wheel text, with 0 for grade and 1 for
     * class; the request carries these keys, not the shown text.
     */
    private String mClassKey, mGrideKey;
    private GradeClassCode mGrideClassCode;
    private CreateClassModelImpl mModel;
    private SubjectBaseDataModelImpl mSubModel;
    private List<SubjectBaseDataBean> mBaseDataList;
    private List<DutySubjectBaseDataBean> mDutyBaseDataList;
    /**
     * Last chosen position of each wheel, handed to the popup before it opens so it starts there;
     * the subject position goes back to 0 on every grade pick, since the subject list can change
     * with the grade.
     */
    private int mGradeIndex = 0, mClassIndex = 0, mSubjectIndex = 0, mYearIndex = 0;
    private SingleWheelViewPopupWindow mWheelView;
    private ImageView mYearArrow;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Views and listeners are set up first, then the data that the wheels read later.
        initViewAndSetListener();
        initData();
    }

    @Override
    public ColorStatusBarActivity getChildActivity() {
        return this;
    }

    @Override
    public int getLayoutId() {
        return R.layout.activity_class_create;
    }

    @Override
    public boolean isUseUnifiedToolBar() {
        return true;
    }

    public String getToolBarTitle() {
        return getString(R.string.class_create);
    }

    @Override
    public void onClick(View view) {
        // Only the create button is handled; the year text also sends its clicks here but matches
        // no case.
        switch (view.getId()) {
            case R.id.tv_create_class:
                checkDataAndCreateClass();
                break;
        }
    }

    private void initViewAndSetListener() {
        // The model gets this activity's UI handler, and the codes it sends are the ones switched
        // on in processingMsg.
        mModel = new CreateClassModelImpl(getUiHandler());
        mSubModel = new SubjectBaseDataModelImpl();

        mYeartv = findViewById(R.id.tv_year);
        mYearLayout = findViewById(R.id.rl_select_year);
        mGradeLayout = findViewById(R.id.rl_Select_grade);
        mGradetv = findViewById(R.id.tv_class_grade);
        mClassLayout = findViewById(R.id.rl_Select_class);
        mClassNickNameLayout = findViewById(R.id.rl_nickName);
        mNickNameTv = findViewById(R.id.et_class_nickname);
        mClassTv = findViewById(R.id.tv_class);
        mCreateTv = findViewById(R.id.tv_create_class);
        mTeach = findViewById(R.id.rl_select_subject);
        mCreateClassTV = findViewById(R.id.tv_select_subject);
        mYearArrow = findViewById(R.id.iv_year_arrow);
        // One popup serves all four wheels; selectSubject swaps its data and listener on each
        // open.
        mWheelView = new SingleWheelViewPopupWindow(this);

        // All five views share one watcher, so a change in any of them re-checks the whole form.
        mGradetv.addTextChangedListener(mWatcher);
        mNickNameTv.addTextChangedListener(mWatcher);
        mClassTv.addTextChangedListener(mWatcher);
        mYeartv.addTextChangedListener(mWatcher);
        mCreateClassTV.addTextChangedListener(mWatcher);

        mGradeLayout.setOnRippleCompleteListener(this);
        mClassLayout.setOnRippleCompleteListener(this);
        mCreateTv.setOnClickListener(this);
        mYearLayout.setOnRippleCompleteListener(this);
        mYeartv.setOnClickListener(this);
        mClassNickNameLayout.setOnRippleCompleteListener(this);
        mTeach.setOnRippleCompleteListener(this);

        // Starts in the same disabled look the watcher uses when any field is empty.
        mCreateTv.setEnabled(false);
        mCreateTv.setBackgroundResource(R.drawable.create_class_shape);

        //该用户类型创建班级时需选择任教科目
        if (UserStateUtil.getCurrentUserType() == 1) {
            mTeach.setVisibility(View.VISIBLE);
            mCreateClassTV.setText("");
            mCreateClassTV.setHint("请选择");
        }
    }

    private void initData() {
        mGrideClassCode = new GradeClassCode();
        // Either list may come back null or empty; selectSubject checks the one it needs before
        // opening the subject wheel.
        mBaseDataList = mSubModel.getColumnList("0");
        mDutyBaseDataList = mSubModel.getDutyBaseDataList();
    }

    private void checkDataAndCreateClass() {
        // Fields go in as they stand; the button is enabled only after the watcher has seen year,
        // grade, class, nickname and, for users of type 1, subject id as non-empty, but the grade
        // and class keys are set only by the wheel callbacks.
        CreateClassParams classesParams = new CreateClassParams(mYear, mGrideKey, mClassKey, mNickName, mSubID);
        mModel.checkDataAndCreateClass(classesParams);
    }

    private void createDialog() {
        final Dialog dialog = new Dialog(this, R.style.MyDialog);
        // Inflated with no parent because the Dialog takes it through setContentView.
        View widget = LayoutInflater.from(this).inflate(R.layout.class_create_dialog, null);
        TextView volunteerContent = widget.findViewById(R.id.tv_dialog_content);
        TextView affirm = widget.findViewById(R.id.tv_dialog_affirm);
        // The cached grade and class display texts are joined with no separator into the message.
        volunteerContent.setText(getString(R.string.class_dialog_content, mGrade + mClass));
        // Confirming dismisses the dialog and then leaves this page through
        // ViewUtil.backToOtherActivity; touches outside do not close it.
        affirm.setOnClickListener(view -> {
                dialog.dismiss();
                ViewUtil.backToOtherActivity(CreateClassActivity.this);
        });
        dialog.setContentView(widget);
        dialog.setCanceledOnTouchOutside(false);
        dialog.show();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Tears down the model created in initViewAndSetListener.
        mModel.destroyModel();
    }

    @Override
    public void processingMsg(Message msg) {
        // Every message first closes the loading dialog; 103403 then reopens it, so only that code
        // leaves it showing.
        closeLoadingDialog();
        switch (msg.what) {
            case 103401:
                createDialog();
                break;
            case 103402:
                // Error text arrives as a String in obj; with no text, nothing is shown.
                if (msg.obj != null)
                    OtherUtilities.showToastText(CreateClassActivity.this, (String) msg.obj);
                break;
            case 103403:
                showLoadingDialog();
                break;
            case 103405:
                if (null != msg.obj) {
                    // Filling the year text fires mWatcher, which can enable the create button.
                    mYeartv.setText((String) msg.obj);
                }
                break;
            default:
                // Any other code shows the generic load-failure toast.
                OtherUtilities.showToastText(this, getString(R.string.prompt_loading_fail));
        }
    }

    @Override
    public void onComplete(RippleView rippleView) {
        switch (rippleView.getId()) {
            case R.id.rl_nickName:
                createNickNameDialog();
                break;
            case R.id.rl_Select_grade:
            case R.id.rl_Select_class:
            case R.id.rl_select_subject:
                // Grade, class and subject all open the shared wheel; selectSubject branches on
                // the row id.
                selectSubject(rippleView);
                break;
            case R.id.rl_select_year:
                // The year wheel opens only for grades whose key passes checkIsDuty. Otherwise the
                // tap does nothing, and the year text is set only by message 103405.
                if (StringUtil.checkIsDuty(mGrideKey)) {
                    selectSubject(rippleView);
                } else {
                    //年份根据年级自动获取
                    return;
                }
                break;
        }
    }

    /**
     * Despite its name, fills and opens the wheel for whichever of the four rows was tapped, then
     * installs a callback that writes the pick back to that row's view and fields.
     */
    @SuppressWarnings("deprecation")
    private void selectSubject(final RippleView rippleView) {
        //科目
        if (rippleView.getId() == R.id.rl_select_subject) {
            // The list that fills the wheel for the current grade kind is checked here.
            if (StringUtil.checkIsDuty(mGrideKey)
                    ? (mDutyBaseDataList == null || mDutyBaseDataList.size() == 0)
                    : (mBaseDataList == null || mBaseDataList.size() == 0)) {
                // Returning before the wheel opens means the callback below never indexes into a
                // null or empty list.
                OtherUtilities.showToastText(this, "基础数据不可用，无法选择任教科目");
                return;
            }
        }
        List<String> stringList = new ArrayList<>();
        if (rippleView.getId() == R.id.rl_Select_grade) {
            mWheelView.setPopupWindowIndex(mGradeIndex);
            stringList = mGrideClassCode.getAllGradeData("");
        } else if (rippleView.getId() == R.id.rl_Select_class) {
            mWheelView.setPopupWindowIndex(mClassIndex);
            stringList = mGrideClassCode.getClassValueList();
        } else if (rippleView.getId() == R.id.rl_select_subject) {
            mWheelView.setPopupWindowIndex(mSubjectIndex);
            stringList.clear();
            if (StringUtil.checkIsDuty(mGrideKey)) {
                //道德与法治
                for (DutySubjectBaseDataBean dutySubjectBaseDataBean : mDutyBaseDataList) {
                    // Wheel entries keep list order, so the chosen index maps back to the same
                    // bean in the callback.
                    stringList.add(dutySubjectBaseDataBean.mName);
                }
            } else {
                for (SubjectBaseDataBean baseDataBean : mBaseDataList) {
                    stringList.add(baseDataBean.mSubjectBaseName);
                }
            }
        } else if (rippleView.getId() == R.id.rl_select_year) {
            mWheelView.setPopupWindowIndex(mYearIndex);
            // The year is formatted with the yyyy pattern and parsed back to an int.
            int currYear = Integer.parseInt(SwitchTimeDate.dateTimeToString(System.currentTimeMillis(), "yyyy"));
            // Offers the current year and the five before it, newest first. With current year Y
            // the items are Y, Y-1 … Y-5, so index 2 means Y-2.
            for (int i = 0; i < 6; i++) {
                stringList.add((currYear - i) + "");
            }
        }

        mWheelView.showAtBOTTOM(LayoutInflater.from(this).inflate(R.layout.activity_class_create, null));
        mWheelView.setNotLoop();
        // Data is set after the start index above, and the listener is replaced on every open so
        // it captures the row that opened it.
        mWheelView.setDataForSingleWheelViewWindow(stringList);
        mWheelView.setSumbitListenering(new SingleWheelViewPopupWindow.SumbitListenering() {
            @Override
            public void getIndexAndContent(int index, String content) {
                // The same rippleView that opened the wheel decides where the result goes.
                if (rippleView.getId() == R.id.rl_Select_grade) {
                    mGradeIndex = index;
                    mGradetv.setText(content);
                    // The key decides the branch below: a duty key makes the year a manual pick,
                    // while any other key hands the grade to the model for the year.
                    mGrideKey = mGrideClassCode.getKeyByValue(content, 0);
                    if (StringUtil.checkIsDuty(mGrideKey)) {
                        mYearArrow.setVisibility(View.VISIBLE);
                        // Year and subject are cleared because they depend on the grade kind;
                        // mSubID is emptied before the subject text changes, so the watcher
                        // already sees it as missing.
                        mYeartv.setText("");
                        mYeartv.setHint("请选择");
                        mSubID = "";
                        mCreateClassTV.setText("");
                        mCreateClassTV.setHint("请选择");
                        mSubjectIndex = 0;
                    } else {
                        // Passes the grade display text, not its key, to the model.
                        mModel.setCurrentYear(content);
                        mYearArrow.setVisibility(View.GONE);
                        mYeartv.setHint("选择年级后自动获取");
                        mSubID = "";
                        mCreateClassTV.setText("");
                        mCreateClassTV.setHint("请选择");
                        mSubjectIndex = 0;
                        mYearIndex = 0;
                    }
                } else if (rippleView.getId() == R.id.rl_Select_class) {
                    mClassIndex = index;
                    mClassTv.setText(content);
                    // 班级key
                    mClassKey = mGrideClassCode.getKeyByValue(content, 1);

                } else if (rippleView.getId() == R.id.rl_select_subject) {
                    mSubjectIndex = index;
                    if (StringUtil.checkIsDuty(mGrideKey)) {
                        // The same duty test as when the list was built picks the list, so the
                        // index addresses the entries that were shown. Duty ids are kept as they
                        // are, while other ids are turned into strings with + "".
                        mSubID = mDutyBaseDataList.get(index).mId;
                    } else {
                        mSubID = mBaseDataList.get(index).mSubjectBaseSid + "";
                    }
                    // Set after mSubID so the watcher fired by this text sees the new id.
                    mCreateClassTV.setText(content);
                } else if (rippleView.getId() == R.id.rl_select_year) {
                    mYearIndex = index;
                    // The display text itself becomes the request year through the watcher.
                    mYeartv.setText(content);
                }
            }

            @Override
            public void cacle() {
                // Cancelling the grade wheel clears the grade text, which alone keeps the create
                // button disabled, and resets the year and subject that depend on it. Cancelling
                // the year wheel matches no branch and changes nothing.
                if (rippleView.getId() == R.id.rl_Select_grade) {
                    mGradetv.setText("");
                    mModel.setCurrentYear("");
                    mYeartv.setText("");
                    mYearArrow.setVisibility(View.GONE);
                    mYeartv.setHint("选择年级后自动获取");
                    mSubID = "";
                    mCreateClassTV.setText("");
                    mCreateClassTV.setHint("请选择");
                    mSubjectIndex = 0;
                    mGradeIndex = 0;
                    mYearIndex = 0;
                } else if (rippleView.getId() == R.id.rl_Select_class) {
                    mClassTv.setText("");
                    mClassIndex = 0;
                } else if (rippleView.getId() == R.id.rl_select_subject) {
                    mSubID = "";
                    mCreateClassTV.setText("");
                    mCreateClassTV.setHint("请选择");
                    mSubjectIndex = 0;
                }
            }
        });
    }

    /**
     * Recomputes the cached grade, class, nickname and year from the views on every change in any
     * of the five watched fields. It then enables the create button only when all of them and,
     * for users of type 1, mSubID are non-empty. mSubID is not a view, so the fields that change it also change a
     * watched text afterwards to trigger this check.
     */
    private TextWatcher mWatcher = new TextWatcher() {

        @Override
        public void onTextChanged(CharSequence s, int start, int before,
                                  int count) {
            // Grade and class are stored untrimmed, nickname and year trimmed, so a nickname of
            // only spaces counts as empty.
            mGrade = mGradetv.getText().toString();
            mClass = mClassTv.getText().toString();
            mNickName = mNickNameTv.getText().toString().trim();
            mYear = mYeartv.getText().toString().trim();

            // For users of type 1, a null or empty mSubID keeps the button disabled, and mSubID is
            // cleared whenever the grade is chosen again, so a subject has to be picked again
            // after each grade change.
            if (!TextUtils.isEmpty(mGrade) && !TextUtils.isEmpty(mClass)
                    && !TextUtils.isEmpty(mNickName)
                    && !TextUtils.isEmpty(mYear)
                    && (UserStateUtil.getCurrentUserType() != 1 || !TextUtils.isEmpty(mSubID))) {
                mCreateTv.setEnabled(true);
                ViewTools.setBottomViewBackground(mCreateTv);
            } else {
                mCreateTv.setEnabled(false);
                mCreateTv.setBackgroundResource(R.drawable.create_class_shape);
            }

        }

        @Override
        public void beforeTextChanged(CharSequence s, int start, int count,
                                      int after) {

        }

        @Override
        public void afterTextChanged(Editable s) {

        }
    };

    private void createNickNameDialog() {
        // Built once per open; cancel and submit both drop the reference, so the next tap builds
        // and configures a fresh dialog.
        if (mDialog == null) {
            mDialog = (InputDialog) DialogFactory.createDialog(this, DialogFactory.INPUT_DIALOG);
            mDialog.setInputDialogListener(this);
            mDialog.setEditTextHint("输入班级昵称");
            mDialog.getDialog().setCanceledOnTouchOutside(false);
            mDialog.setImageViewVisable(View.VISIBLE);
            mDialog.setImageBackGround(R.mipmap.icon_class);
            // Nickname input is capped at 12 characters.
            mDialog.setEditMaxlength(12);

        }
        mDialog.showDialog();
    }

    @Override
    public void inputDialogCancel() {
        mDialog.closeDialog();
        mDialog = null;
    }

    @Override
    public void inputDialogSubmit(String content) {
        // Setting the text fires mWatcher, which stores the trimmed nickname.
        mNickNameTv.setText(content);
        mDialog.closeDialog();
        mDialog = null;
    }
}
