/*
 * A form for typing a school name and submitting it through SubmitSchoolModelImpl. onClick checks
 * the network and the name, then shows the loading dialog and sends the request. The model's reply
 * reaches processingMsg, which shows the reply's text. Only for code 101001 does it then return to
 * the main screen and finish.
 */
package com.lornenor.education.excellentlearning.ui.login;

import android.os.Bundle;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.lornenor.education.base.ui.ColorStatusBarActivity;
import com.lornenor.education.excellentlearning.R;
import com.lornenor.education.excellentlearning.entity.httpparams.SubmitSchoolParams;
import com.lornenor.education.excellentlearning.model.loginregister.SubmitSchoolModelImpl;
import com.lornenor.education.excellentlearning.utility.RegularCheckTools;
import com.lornenor.education.excellentlearning.utility.ViewTools;
import com.mirenor.hqutilslibrary.common.NetworkUtil;
import com.mirenor.hqutilslibrary.common.OtherUtilities;

public class SubmitSchoolActivity extends ColorStatusBarActivity {
    private EditText mSchoolNameEdit;
    private TextView mSubmitSchoolTv;
    private SubmitSchoolModelImpl mSubmitSchoolModelImpl;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        initViews();
        mSubmitSchoolModelImpl = new SubmitSchoolModelImpl(getUiHandler());
    }

    private void initViews() {
        mSchoolNameEdit = (EditText) findViewById(R.id.school_name_edt);
        mSubmitSchoolTv = (TextView) findViewById(R.id.submit_shcool_tv);
        ViewTools.setBottomViewBackground(mSubmitSchoolTv);
        // The activity itself handles the submit button; see onClick.
        mSubmitSchoolTv.setOnClickListener(this);
    }


    @Override
    public void disMissLoadingDialog() {
        // Cancels the submission that is still in flight.
        mSubmitSchoolModelImpl.cancelSubmitSchool();
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.submit_shcool_tv) {
            if (!NetworkUtil.isNetworkAvaliable(this)) {
                OtherUtilities.showToastText(this, getString(R.string.no_network));
                return;
            }
            String schoolName = mSchoolNameEdit.getText().toString();
            // checkNum runs first, so an empty name gets the empty-name toast only if checkNum
            // returns false for it.
            if(RegularCheckTools.checkNum(schoolName)){
                OtherUtilities.showToastText(this,getString(R.string.no_schoole_name));
                return;
            }
            if(TextUtils.isEmpty(schoolName)){
                OtherUtilities.showToastText(this,getString(R.string.empty_school_name));
                return;
            }
            showLoadingDialog();
            mSubmitSchoolModelImpl.submitSchool(new SubmitSchoolParams(schoolName));
        }
    }

    @Override
    public void processingMsg(Message msg) {
        closeLoadingDialog();
        // Every reply's obj is shown as toast text, so the model must put a String there for
        // failures as well as success.
        OtherUtilities.showToastText(this, (String) msg.obj);
        // Only this code counts as success: the screen goes back to the main activity and closes
        // itself.
        if(msg.what == 101001){
            ViewTools.back2MainActivity(this,null);
            finish();
        }

    }

    @Override
    public String getToolBarTitle() {
        return getString(R.string.maintain_school_news);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Releases the model after the base class's teardown.
        mSubmitSchoolModelImpl.destroyModel();
    }

    @Override
    public ColorStatusBarActivity getChildActivity() {
        return this;
    }

    @Override
    public int getLayoutId() {
        return R.layout.submit_school_lt;
    }

    @Override
    public boolean isUseUnifiedToolBar() {
        return true;
    }
}
