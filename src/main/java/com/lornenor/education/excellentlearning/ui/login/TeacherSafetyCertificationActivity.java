package com.lornenor.education.excellentlearning.ui.login;

import android.text.TextUtils;
import android.view.View;

/**
 * Safety certification of a teacher account without a phone: the teacher gives a phone for the
 * code; the ID card bound to the account ("idBindCard") is shown for reference.
 */
public class TeacherSafetyCertificationActivity extends SafetyCertificationActivity {

    /**
     * Doesn't call the base version, so the phone is neither filled from the sign-in nor locked
     * and the user types one. The card line shows only when "idBindCard" has a value.
     */
    @Override
    protected void initAccountViews() {
        mParentNameEt.setVisibility(View.GONE);
        String card = getIntent().getStringExtra("idBindCard");
        if (TextUtils.isEmpty(card)) {
            mCardTv.setVisibility(View.GONE);
        } else {
            mCardTv.setVisibility(View.VISIBLE);
            mCardTv.setText("身份证号: " + card);
        }
    }
}
