/*
 * Wraps the platform AlertDialog with a custom layout that has a title and a scrollable message.
 * The constructor shows the dialog before setting its layout, so setTitle and setMessage change a
 * dialog that is already visible.
 */
package com.lornenor.education.excellentlearning.ui.photo;

import android.content.Context;
import android.text.method.ScrollingMovementMethod;
import android.view.Window;
import android.widget.TextView;

import com.mirenor.hqutilslibrary.common.SystemInfo;
import com.ixnevel.h5.R;

public class AlertDialog {
    private Context mContext;
    private android.app.AlertDialog mAlertDialog;
    private TextView mTitleView;
    private TextView mMessageView;

    public AlertDialog(Context context) {
        mContext = context;
        mAlertDialog = new android.app.AlertDialog.Builder(mContext).create();
        mAlertDialog.setCanceledOnTouchOutside(true);
        mAlertDialog.show();
        Window window = mAlertDialog.getWindow();
        window.setContentView(R.layout.custom_alert);
        mTitleView = (TextView) window.findViewById(R.id.title);
        // The message id comes from a different R class than the title id.
        mMessageView = (TextView) window.findViewById(com.lornenor.appres.R.id.message);
        // The message height is capped at one third of the screen, so 1920 px gives 640 px. Longer
        // text then scrolls inside the view.
        mMessageView.setMaxHeight(SystemInfo.getScreenHeight(mContext) / 3);
        mMessageView.setMovementMethod(ScrollingMovementMethod.getInstance());
    }

    public void setTitle(String title) {
        mTitleView.setText(title);
    }

    public void setMessage(String msg) {
        mMessageView.setText(msg);
    }

}
