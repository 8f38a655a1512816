/*
 * Runs the class screen. startWork asks ClassLayoutView to rebuild its views for the current user.
 * msgProcess handles handler messages by closing the loading dialog and, for two codes, showing
 * the message text as a toast and then refreshing.
 */
package com.lornenor.education.excellentlearning.operator.main;

import android.content.Context;
import android.os.Message;

import com.lornenor.education.base.ui.ColorStatusBarActivity;
import com.lornenor.education.excellentlearning.operator.base.BaseOperator;
import com.lornenor.education.excellentlearning.ui.main.ClassLayoutView;
import com.mirenor.hqutilslibrary.common.OtherUtilities;

public class MainClassOperator extends BaseOperator<ClassLayoutView> {

    public MainClassOperator(Context context, ClassLayoutView baseLayoutView) {
        super(baseLayoutView);
        baseLayoutView.setPresenter(this);
    }

    /**
     * Instances built this way have no view, so startWork requires the two-argument constructor.
     */
    public MainClassOperator() {
        super();
    }

    @Override
    public void startWork(Object... ojbs) {
        getBaseLayoutView().changedViewsForUser();
    }

    public void msgProcess(Message msg, Context context) {
        if (context == null) {
            return;
        }
        ((ColorStatusBarActivity) context).closeLoadingDialog();
        // Codes 107401 and 107402 are handled the same way, and msg.obj must be a String for the
        // toast.
        switch (msg.what) {
            case 107401:
                OtherUtilities.showToastText(context, (String) msg.obj);
                startWork(MainClassOperator.this);
                break;
            case 107402:
                OtherUtilities.showToastText(context, (String) msg.obj);
                startWork(MainClassOperator.this);
                break;
        }
    }
}
