/*
 * Base class for the chat screens. Messages posted to mUiHandler run on the main thread through
 * processResult unless the screen is finishing. A single non-cancelable progress dialog is shared
 * by each screen. Each screen registers with the logout manager in onCreate so that a logout
 * finishes it, and onDestroy undoes the dialog, the pending messages and that registration.
 */
package com.calvodor.customerservice.ui.base;

import android.app.Activity;
import android.app.ProgressDialog;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import com.calvodor.customerservice.R;
import com.calvodor.customerservice.RKServiceChatLogoutManager;

/**
 * 客服界面基类：主线程消息交给processResult处理，提供等待框，客服登出时关闭界面。
 */
public abstract class RKServiceChatBaseActivity extends Activity implements RKServiceChatLogoutManager.RKServiceChatLogoutListener {

	protected final Handler mUiHandler = new Handler(Looper.getMainLooper()) {
		@Override
		public void handleMessage(Message msg) {
			// Drops results that arrive after finish(), so subclasses never update a closing
			// screen.
			if (!isFinishing()) {
				processResult(msg);
			}
		}
	};

	private ProgressDialog progressDialog;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		RKServiceChatLogoutManager.getInstance(this).registerLogoutListener(this);
	}

	/**
	 * 处理发到界面的消息
	 */
	public abstract void processResult(Message msg);

	public void showProgressDialog() {
		if (progressDialog == null) {
			progressDialog = new ProgressDialog(this);
			progressDialog.setMessage(getString(R.string.rkservice_chat_wait_tip));
			// The dialog is created once and reused, so repeated show calls never stack dialogs.
			progressDialog.setCancelable(false);
		}
		if (!progressDialog.isShowing()) {
			progressDialog.show();
		}
	}

	public void closeProgressDialog() {
		if (progressDialog != null && progressDialog.isShowing()) {
			progressDialog.dismiss();
		}
	}

	@Override
	public void onRKServiceChatLogout() {
		finish();
	}

	@Override
	protected void onDestroy() {
		closeProgressDialog();
		// Removes pending messages and runnables so none runs against a destroyed screen.
		mUiHandler.removeCallbacksAndMessages(null);
		RKServiceChatLogoutManager.getInstance(this).cancelLogoutListener(this);
		super.onDestroy();
	}
}
