package com.lornenor.education.excellentlearning.ui.login;

import android.view.View;

/**
 * Safety certification of a pupil account without a parent's phone: a parent gives a name and a
 * phone for the code.
 */
public class StudentSafetyCertificationActivity extends TeacherSafetyCertificationActivity {

    @Override
    protected void initAccountViews() {
        // The teacher version hides the name and leaves the phone open. The name is shown here, so
        // submit checks it.
        super.initAccountViews();
        mParentNameEt.setVisibility(View.VISIBLE);
        mPhoneEt.setHint("家长手机号");
    }

    @Override
    protected String getParentName() {
        return mParentNameEt.getText().toString().trim();
    }
}
