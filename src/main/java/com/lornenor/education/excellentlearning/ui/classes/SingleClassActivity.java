/*
 * Shows a single class's screen, built in code by ClassLayoutView instead of a layout resource,
 * with a MainClassOperator doing the data work. getLayoutView creates the view, and onCreate then
 * wires it to the UI handler and builds the operator around it. Handler messages go through
 * processingMsg to the operator. The operator reloads on every resume. Subscribed broadcast events
 * either trigger a reload or show a dialog when the ids in the event match the logged-in user and
 * the shared YouXue.delClassId.
 */
package com.lornenor.education.excellentlearning.ui.classes;

import android.os.Bundle;
import android.os.Message;
import android.view.View;

import com.lornenor.education.base.BaseManager;
import com.lornenor.education.base.ui.ColorStatusBarActivity;
import com.lornenor.education.base.ui.StatusBarCompat;
import com.lornenor.education.excellentlearning.operator.main.MainClassOperator;
import com.lornenor.education.excellentlearning.system.YouXue;
import com.lornenor.education.excellentlearning.ui.main.ClassLayoutView;
import com.lornenor.education.excellentlearning.utility.StringUtil;
import com.lornenor.education.excellentlearning.utility.ViewTools;

import java.util.HashSet;
import java.util.Set;

/**
 * Descreption:单个班级页面Activity
 */
public class SingleClassActivity extends ColorStatusBarActivity {
    /**
     * Assigned only in getLayoutView, and onCreate reads it right after super.onCreate, so the
     * view must already exist by then.
     */
    private ClassLayoutView mRootView;
    private MainClassOperator mClassOperator;

    @Override
    public int getLayoutId() {
        return -1;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        StatusBarCompat.hideStatusBar(this);
        // Messages the view posts come back through processingMsg, which hands them to the
        // operator.
        mRootView.setHandler(getUiHandler());
        mRootView.useBack();
        mClassOperator = new MainClassOperator(this, mRootView);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Runs on every resume, so the class data is reloaded each time the screen returns to the
        // foreground.
        mClassOperator.startWork();
    }

    @Override
    public View getLayoutView() {
        mRootView = new ClassLayoutView(this);
        return mRootView.getRootView();
    }

    @Override
    public void processingMsg(Message msg) {
        mClassOperator.msgProcess(msg, this);
    }

    @Override
    public ColorStatusBarActivity getChildActivity() {
        return this;
    }

    @Override
    protected void notifyInterestedEvent(int what, Bundle bundle) {
        super.notifyInterestedEvent(what, bundle);
        // The "key.flag" array may be null and is checked only in the cases that read it; the
        // first group of cases ignores it.
        String[] strarry = bundle.getStringArray("key.flag");
        switch (what) {
            case 10010004:
            case 10010006:
            case 10010008:
            case 10010010:
            case 10010011:
            case 10020002:
            case 10020004:
            case 10030001:
            case 10030012:
            case 10030013:
            case 10030014:
            case 10030024:
                // Clears the shared class id that the cases below, and SubjectManageActivity,
                // compare event ids against, then reloads.
                YouXue.delClassId = "";
                mClassOperator.startWork(this);
                break;
            case 10030002:
                // Element 0 is a user id and element 1 a class id; both must match to show the
                // dialog, otherwise the screen just reloads.
                if (strarry != null && StringUtil.equlsUserId(strarry[0], BaseManager.getInstance().getLoginInfo().getUserId())
                        && strarry[1].equals(YouXue.delClassId)) {
                    ViewTools.showDialogForJumpMainActivity(SingleClassActivity.this, "你退出了该班级");
                } else {
                    mClassOperator.startWork(this);
                }
                break;
            case 10030003:
                if (strarry != null && StringUtil.equlsUserId(BaseManager.getInstance().getLoginInfo().getUserId(), strarry[0])
                        && strarry[1].equals(YouXue.delClassId)) {
                    ViewTools.showDialogForJumpMainActivity(SingleClassActivity.this, getString(2131690437));
                }
                break;
            case 10030019:
                // For these events element 0 holds the class id rather than a user id.
                if (strarry != null && strarry[0].equals(YouXue.delClassId)) {
                    ViewTools.showDialogForJumpMainActivity(SingleClassActivity.this, "该班级被解散");
                }
                break;
            case 10030020:
                if (strarry != null && strarry[0].equals(YouXue.delClassId)) {
                    ViewTools.showDialogForJumpMainActivity(SingleClassActivity.this, "你转移班主任的审核已经通过");
                }
                break;
            default:
                break;
        }
    }

    @Override
    protected Set<String> interestedAction() {
        Set<String> actions = new HashSet<>();
        actions.add("--action.convarcation.action--");
        actions.add("--action.moment.action--");
        return actions;
    }
}
