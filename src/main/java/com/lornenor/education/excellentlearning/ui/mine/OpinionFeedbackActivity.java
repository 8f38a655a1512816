/*
 * Sends the typed feedback through the model and reports the outcome. onClick checks the text and
 * the network, shows the loading dialog and sends. processingMsg closes the dialog for every reply
 * and toasts the text the reply carries; only on success does it leave the screen.
 */
package com.lornenor.education.excellentlearning.ui.mine;

import android.os.Bundle;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;

import com.lornenor.education.base.ui.ColorStatusBarActivity;
import com.lornenor.education.excellentlearning.R;
import com.lornenor.education.excellentlearning.entity.httpparams.FeedBackParams;
import com.lornenor.education.excellentlearning.model.mine.IMine;
import com.lornenor.education.excellentlearning.model.mine.SettingModelImpl;
import com.mirenor.hqutilslibrary.common.NetworkUtil;
import com.mirenor.hqutilslibrary.common.OtherUtilities;
import com.mirenor.hqutilslibrary.common.ViewUtil;

/**
 * "意见反馈": the user's opinion is sent to the server with the client type of this app.
 */
public class OpinionFeedbackActivity extends ColorStatusBarActivity {
    /** The client type sent with the feedback: 2 is the Android app. */
    private static final int CLIENT_TYPE_ANDROID = 2;
    private EditText mContentEt;
    private IMine.IFeedBack mModel;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // SettingModelImpl is used here only through IFeedBack; its replies reach processingMsg
        // through the UI handler.
        mModel = new SettingModelImpl(getUiHandler());
        mContentEt = (EditText) findViewById(R.id.feedback_content_et);
        // The activity itself is the click listener, so onClick filters by view id.
        findViewById(R.id.feedback_submit_tv).setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        if (v.getId() != R.id.feedback_submit_tv) {
            return;
        }
        // Trimmed first, so input of only spaces or line breaks counts as empty and is not sent.
        String content = mContentEt.getText().toString().trim();
        if (TextUtils.isEmpty(content)) {
            OtherUtilities.showToastText(this, "请输入反馈内容");
            return;
        }
        if (!NetworkUtil.isNetworkAvaliable(this)) {
            OtherUtilities.showToastText(this, getString(R.string.network_is_not_available));
            return;
        }
        // The dialog stays up until processingMsg handles a reply.
        showLoadingDialog();
        mModel.sendFeedBack(new FeedBackParams(content, CLIENT_TYPE_ANDROID));
    }

    @Override
    public void processingMsg(Message msg) {
        // Closed for every message, including ones the switch below ignores.
        closeLoadingDialog();
        switch (msg.what) {
            // Success toasts the server's text and leaves the screen. The two failure codes below
            // toast and keep the user here with the typed text still in place.
            case 104801:
                OtherUtilities.showToastText(this, (String) msg.obj);
                ViewUtil.backToOtherActivity(this);
                break;
            case 104802:
            case 104807:
                OtherUtilities.showToastText(this, (String) msg.obj);
                break;
            default:
                break;
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        mModel.destroy();
    }

    @Override
    public int getLayoutId() {
        return R.layout.activity_opinion_feedback;
    }

    @Override
    public String getToolBarTitle() {
        return "意见反馈";
    }

    @Override
    public boolean isUseUnifiedToolBar() {
        return true;
    }

    @Override
    public ColorStatusBarActivity getChildActivity() {
        return this;
    }
}
