/*
 * Hosts one fragment (practice, homework or mock exam) in a single container, chosen by the "type"
 * extra of the launching intent and created with newInstance(true). While alive, it listens for
 * the "ssoundfinish" broadcast and leaves through ViewUtil.backToOtherActivity when it arrives.
 * The receiver is registered in onCreate and unregistered in onDestroy. The activity also
 * subscribes to one app action, and on event 10060001 it shows a non-cancelable dialog whose
 * button leaves the same way.
 */
package com.lornenor.education.excellentlearning.ui.main.student;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Color;
import android.os.Bundle;

import com.example.ui.utils.statusbar.StatusBarUtils;
import com.lornenor.education.base.ui.ColorStatusBarActivity;
import com.lornenor.education.base.ui.StatusBarCompat;
import com.lornenor.education.excellentlearning.utility.dialog.DialogFactory;
import com.lornenor.education.excellentlearning.utility.dialog.TokenInvalidDialog;
import com.mirenor.hqutilslibrary.common.ViewUtil;
import com.ixnevel.mhomework.ui.HomeWorkFragment;
import com.ixnevel.mockexam.ui.mockexam.MockExamFragment;
import com.ixnevel.practice.ui.PracticeFragment;

import java.util.HashSet;
import java.util.Set;

public class SSoundStudentActivity extends ColorStatusBarActivity {
    private FinishSelfReceiver mReceiver;
    private TokenInvalidDialog mDialog;
    @Override
    public int getLayoutId() {
        return 2131427438;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction("ssoundfinish");
        // Created only once per instance, so this single register pairs with the unregister in
        // onDestroy.
        if (mReceiver == null) {
            mReceiver = new FinishSelfReceiver();
        }
        registerReceiver(mReceiver, intentFilter);
        StatusBarCompat.compat(this, Color.parseColor("#8fbc47"));
        // This is a static flag, so it stays true for other screens after this one; this class
        // never resets it.
        StatusBarUtils.noControlStatusBar = true;
        // The intent must carry extras with a "type" string; switching on a null string throws
        // NullPointerException.
        openPage(getIntent().getExtras().getString("type"));
    }
    /**
     * A non-static inner class, so onReceive can reach the enclosing activity to leave it.
     */
    public class FinishSelfReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            ViewUtil.backToOtherActivity(SSoundStudentActivity.this);
        }
    }

    public void openPage(String type) {
        // An unknown type commits no transaction and leaves the container empty.
        switch (type) {
            case "s_yylx":
                getSupportFragmentManager().beginTransaction().replace(2131296582, PracticeFragment.newInstance(true)).commit();
                break;
            case "s_kyzy":
                getSupportFragmentManager().beginTransaction().replace(2131296582, HomeWorkFragment.newInstance(true)).commit();
                break;
            case "s_mnkc":
                getSupportFragmentManager().beginTransaction().replace(2131296582, MockExamFragment.newInstance(true)).commit();
                break;
        }
    }

    @Override
    public ColorStatusBarActivity getChildActivity() {
        return this;
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (mReceiver != null) {
            unregisterReceiver(mReceiver);
        }
    }

    /**
     * Subscribes to exactly one action; notifyInterestedEvent below handles the events that arrive
     * for it.
     */
    @Override
    protected Set<String> interestedAction() {
        Set<String> set = new HashSet<>();
        set.add("--action.sound_action--");
        return set;
    }

    @Override
    protected void notifyInterestedEvent(int eventCode, Bundle args) {
        super.notifyInterestedEvent(eventCode, args);
        switch (eventCode) {
            case 10060001:
                // The dialog is built once and reconfigured each time the event arrives.
                // setCancelable(false) makes the button the only way to dismiss it.
                if (mDialog == null) {
                    mDialog = (TokenInvalidDialog) DialogFactory.createDialog(this, DialogFactory.TOKEN_INVALID_DIALOG);
                }
                mDialog.setTextForTitle("温馨提示");
                mDialog.setTextForContent("网络状况不太好，请退出再试试吧");
                mDialog.setTextForBottomBtn("返回");
                mDialog.setCancelable(false);
                mDialog.setTokenInvalidDialogListener(() -> {
                    mDialog.closeDialog();
                    ViewUtil.backToOtherActivity(this);
                });
                mDialog.showDialog();
                break;
        }
    }
}
