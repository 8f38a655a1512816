/*
 * Collects a name, a phone number or email, and message text, checks them in a fixed order, and
 * sends them through the message manager as a leave-a-message request. The request's callback
 * posts a WHAT_RESULT message to the base class handler, with arg1 set to 0 for success or to the
 * error code on failure. processResult then runs on the main thread, closes the progress dialog,
 * and either finishes on success or keeps the form open so the user can try again.
 */
package com.calvodor.customerservice.ui;

import android.os.Bundle;
import android.os.Message;
import android.text.TextUtils;
import android.util.Patterns;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.calvodor.customerservice.R;
import com.calvodor.customerservice.RKServiceChatConnectServiceManager;
import com.calvodor.customerservice.tools.RKServiceChatTools;
import com.calvodor.customerservice.ui.base.RKServiceChatBaseActivity;
import com.calvodor.serviceclient.RKServiceChat;
import com.calvodor.serviceclient.RKServiceChatMessageManager;
import com.calvodor.serviceclient.interfaces.RKServiceChatRequestCallBack;

/**
 * 给客服留言：姓名、电话或邮箱、留言内容
 */
public class RKServiceChatLeaveMessageActivity extends RKServiceChatBaseActivity implements View.OnClickListener {
	/**
	 * Message kind used for the submit result; arg1 carries 0 or the failure code.
	 */
	private static final int WHAT_RESULT = 1;

	private EditText nameEdit;
	private EditText mobileEdit;
	private EditText emailEdit;
	private EditText contentEdit;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.rkservice_chat_leavemessage);
		findViewById(R.id.layout_title).setBackgroundColor(RKServiceChatConnectServiceManager.getThemeNormalColor());
		((TextView) findViewById(R.id.title_txt)).setText(R.string.rkservice_chat_leavemessage_title);
		// The layout's tip text is replaced only when the client supplies a non-empty one.
		String tip = RKServiceChat.getLeaveTip();
		if (!TextUtils.isEmpty(tip)) {
			((TextView) findViewById(R.id.leavemessage_tip)).setText(tip);
		}
		nameEdit = (EditText) findViewById(R.id.leavemessage_name);
		mobileEdit = (EditText) findViewById(R.id.leavemessage_mobile);
		emailEdit = (EditText) findViewById(R.id.leavemessage_email);
		contentEdit = (EditText) findViewById(R.id.leavemessage_content);
		findViewById(R.id.title_return_img).setOnClickListener(this);
		findViewById(R.id.leavemessage_btn_submit).setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		// One listener serves both the back icon and the submit button, so any click other than
		// back is treated as submit.
		if (v.getId() == R.id.title_return_img) {
			finish();
			return;
		}
		// Trimming means a field holding only spaces counts as empty.
		String name = nameEdit.getText().toString().trim();
		String mobile = mobileEdit.getText().toString().trim();
		String email = emailEdit.getText().toString().trim();
		String content = contentEdit.getText().toString().trim();
		// Checks stop at the first failure, so only one toast shows. The order is: name, then at
		// least one contact, then the format of each contact that was given, then content. For
		// example, an empty mobile with a badly formed email passes the contact check and fails
		// only on email format.
		if (TextUtils.isEmpty(name)) {
			RKServiceChatTools.showToastText(this, getString(R.string.rkservice_chat_leavemessage_name_notnull));
		} else if (TextUtils.isEmpty(mobile) && TextUtils.isEmpty(email)) {
			RKServiceChatTools.showToastText(this, getString(R.string.rkservice_chat_leavemessage_mobile_email_notnull));
		} else if (!TextUtils.isEmpty(mobile) && !Patterns.PHONE.matcher(mobile).matches()) {
			RKServiceChatTools.showToastText(this, getString(R.string.rkservice_chat_leavemessage_mobile_formaterror));
		} else if (!TextUtils.isEmpty(email) && !Patterns.EMAIL_ADDRESS.matcher(email).matches()) {
			RKServiceChatTools.showToastText(this, getString(R.string.rkservice_chat_leavemessage_email_formaterror));
		} else if (TextUtils.isEmpty(content)) {
			RKServiceChatTools.showToastText(this, getString(R.string.rkservice_chat_leavemessage_content_notnull));
		} else {
			showProgressDialog();
			RKServiceChatMessageManager.getInstance().leaveMessageToService(name, mobile, email, content,
					new RKServiceChatRequestCallBack() {
						@Override
						public void onSuccess(Object result) {
							// The callback only posts a message, so the dialog and toasts are
							// handled on the main thread in processResult.
							mUiHandler.obtainMessage(WHAT_RESULT, 0, 0).sendToTarget();
						}

						@Override
						public void onFailed(int errorCode) {
							mUiHandler.obtainMessage(WHAT_RESULT, errorCode, 0).sendToTarget();
						}

						@Override
						public void onProgress(int progress) {
						}
					});
		}
	}

	@Override
	public void processResult(Message msg) {
		if (msg.what != WHAT_RESULT) {
			return;
		}
		closeProgressDialog();
		// On failure the form keeps its text, so the user can submit again without retyping.
		if (msg.arg1 == 0) {
			RKServiceChatTools.showToastText(this, getString(R.string.rkservice_chat_leavemessage_success));
			finish();
		} else {
			RKServiceChatTools.showToastText(this, getString(R.string.rkservice_chat_leavemessage_fail));
		}
	}
}
