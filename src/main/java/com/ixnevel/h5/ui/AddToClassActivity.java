/*
 * Lets the user join a class in two server round trips: a six-character class number is checked,
 * the user confirms in a dialog showing the grade and teacher names, and then a modify-class
 * request is sent. The activity is both the click listener and the HTTP callback, and one
 * RequestUtil instance carries both requests. onSuccessful tells the responses apart by
 * RequestTypeEnum. The modify request can only follow a successful check, because the class id it
 * sends comes from the check response.
 */
package com.ixnevel.h5.ui;

import android.content.DialogInterface;
import android.graphics.Color;
import android.os.Bundle;
import android.support.v4.content.ContextCompat;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;

import com.alibaba.android.arouter.facade.annotation.Route;
import com.example.ui.utils.statusbar.StatusBarUtils;
import com.example.ui.widget.dialog.XSDialogHelper;
import com.example.ui.widget.toolbar.SToolBar;
import com.ixnevel.corelib.core.EventBusManager;
import com.ixnevel.corelib.core.base.BaseActivity;
import com.ixnevel.corelib.core.oldnetwork.RequestTypeEnum;
import com.ixnevel.corelib.core.oldnetwork.RequestUtil;
import com.ixnevel.corelib.entity.data.ClassInfoData;
import com.ixnevel.corelib.entity.data.UserInfoData;
import com.ixnevel.corelib.utils.ToastUtils;
import com.ixnevel.h5.R;
import com.galnerex.mrouter.core.BuildConfigs;
import com.galnerex.mrouter.core.UserInfoConfigs;

/**
 * 加入班级页面
 */
@Route(path = "/h5/activity_add_class")
public class AddToClassActivity extends BaseActivity implements View.OnClickListener, RequestUtil.OnHttpCallBack {
    private RequestUtil mRequestUtil;
    private EditText mEditTextLayout;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        StatusBarUtils.setStatusBarColorDefault(this);
        setContentView(R.layout.layout_add_to_class);
        // init runs after setContentView because fIb looks views up in the layout just set.
        init();
    }

    private void init() {
        SToolBar toolBar = (SToolBar) fIb(R.id.id_add_class_tool_bar);
        toolBar.setLeftClickListener(new SToolBar.OnLeftClickListener() {
            @Override
            public void onClick(View arg) {
                finish();
            }
        });
        mEditTextLayout = (EditText) fIb(R.id.id_add_to_class_class_num);
        fIb(R.id.id_add_to_class_input_ok).setOnClickListener(this);
        // mRequestUtil stays null until this call, so every handler below depends on init having
        // run.
        initRequest();
    }

    @Override
    protected boolean isStateColor() {
        return false;
    }

    @Override
    protected View initSkinView() {
        return null;
    }

    protected void initRequest() {
        mRequestUtil = RequestUtil.newInstance();
        // Registering this activity sends the success and failure results of both requests back to
        // onSuccessful and onFailed.
        mRequestUtil.mOnHttpCallBack = this;
    }

    @Override
    public void onClick(View view) {
        int id = view.getId();
        if (id == R.id.id_add_to_class_input_ok) {
            // Trimming means " 123456 " passes the length check. Length counts characters, not
            // digits, so "abc123" is also sent to the server.
            String classNum = mEditTextLayout.getText().toString().trim();
            if (TextUtils.isEmpty(classNum)) {
                ToastUtils.show(this, R.string.txt_add_to_class_empty_tips);
                return;
            } else if (classNum.length() != 6) {
                ToastUtils.show(this, R.string.txt_add_to_class_error_tips);
                return;
            }
            // Nothing changes on screen here; the answer arrives later in onSuccessful as
            // CHECK_CLASS_ID, or in onFailed.
            mRequestUtil.sendCheckClassNumRequest(BuildConfigs.getInstance().getAccessToken(), classNum);
        }
    }

    @Override
    public void onSuccessful(RequestTypeEnum type, Object object) {
        //确认加入班级
        if (type.equals(RequestTypeEnum.CHECK_CLASS_ID)) {
            ClassInfoData classData = ((ClassInfoData) object);
            final String titleS = classData.getGrade_name();
            final String teacherName = classData.getTeacher_name();
            // The id is final so the positive-button listener can capture it for the second
            // request.
            final int classId = classData.getClass_id();
            int color = ContextCompat.getColor(this, R.color.color_dialog_text_msg);
            // Subtracting 0xff000000 strips the alpha byte, so the colour can be written as an
            // HTML font colour. For example, 0xff336699 becomes 0x336699, which is written as
            // "336699".
            String msg = getString(R.string.txt_add_to_class_confirm_desc,
                    String.format("<font color='#%s'>%s</font>", Integer.toHexString(color - Color.parseColor("#ff000000")), titleS),
                    String.format("<font color='#%s'>%s</font>", Integer.toHexString(color - Color.parseColor("#ff000000")), teacherName));
            XSDialogHelper.createErrorDialog(this).setCancelable(true)
                    .setNegativeButtonText(R.string.txt_add_to_class_cancel)
                    .setPositiveButtonText(R.string.txt_add_to_class_ok)
                    .setMsgDescHtml(msg)
                    .setMsgRes(R.string.txt_add_to_class_confirm_msg)
                    .setNegativeButtonClickListener(new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            dialog.dismiss();
                        }
                    }).setPositiveButtonClickListener(new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    dialog.dismiss();
                    // The id goes as a string, and the reply comes back under MODIFY_CLASS.
                    mRequestUtil.sendModifyClassRequest(BuildConfigs.getInstance().getAccessToken(),
                            String.valueOf(classId));
                }
            }).create().show();
        }
        //最终加班结果
        else if (type.equals(RequestTypeEnum.MODIFY_CLASS)) {
            // If the reply is any other type, nothing is stored and the screen stays open.
            if (object instanceof UserInfoData) {
                UserInfoData userInfoData = (UserInfoData) object;
                UserInfoConfigs configs = UserInfoConfigs.getInstance();
                configs.setClassId(userInfoData.getClass_id());
                configs.setClassName(userInfoData.getClass_name());
                configs.setSchoolId(userInfoData.getSchool_id());
                configs.setSchoolName(userInfoData.getSchool_name());
                // The event is posted only after the new class and school values are stored, so
                // listeners read the updated config.
                EventBusManager.getInstance().post(new EventBusManager.MessageEvent(20000100));
                finish();
            }
        }
    }

    @Override
    public void onFailed(String message) {
        // Failures from both requests land here with no request type, so the toast is the only
        // sign of which step failed.
        ToastUtils.show(message);
    }
}
