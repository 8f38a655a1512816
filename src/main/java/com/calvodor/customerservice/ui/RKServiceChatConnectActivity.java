/*
 * Connects the user to customer service. It initialises the chat client with the enterprise key,
 * name, group id and agent id taken from the Intent extras. If the client reports a robot, it
 * opens the chat screen at once; otherwise it asks the MMS manager to allot an agent. The
 * allotment reply arrives through the base class's UI handler as message 100201, and processResult
 * uses its arg1 code to choose chat, leave-a-message or a failure toast. The progress dialog shown
 * in onCreate stays up until one of these outcomes closes it and finishes this screen.
 */
package com.calvodor.customerservice.ui;

import android.content.Intent;
import android.os.Bundle;
import android.os.Message;
import android.widget.TextView;

import com.calvodor.customerservice.R;
import com.calvodor.customerservice.RKServiceChatConnectServiceManager;
import com.calvodor.customerservice.RKServiceChatMmsManager;
import com.calvodor.customerservice.tools.RKServiceChatTools;
import com.calvodor.customerservice.ui.base.RKServiceChatBaseActivity;
import com.calvodor.serviceclient.RKServiceChat;
import com.calvodor.serviceclient.interfaces.RKServiceChatInitCallBack;

/**
 * 接入客服：初始化会话客户端并分配客服，接通（或进入排队、机器人）后打开聊天界面，
 * 没有空闲客服时打开留言界面，失败时提示并关闭。
 */
public class RKServiceChatConnectActivity extends RKServiceChatBaseActivity {

	private RKServiceChatMmsManager mMmsManager;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.rkservice_chat_title_layout);
		findViewById(R.id.layout_title).setBackgroundColor(RKServiceChatConnectServiceManager.getThemeNormalColor());
		((TextView) findViewById(R.id.title_txt)).setText(R.string.rkservice_chat_wait_tip);
		findViewById(R.id.title_return_img).setOnClickListener(new android.view.View.OnClickListener() {
			@Override
			public void onClick(android.view.View v) {
				finish();
			}
		});

		mMmsManager = RKServiceChatMmsManager.getInstance(this);
		// Must happen before custAllotAgent is called below, so that the allotment reply has a
		// handler to reach processResult through.
		mMmsManager.bindUiHandler(mUiHandler);
		showProgressDialog();

		Intent intent = getIntent();
		// Missing group or agent ids default to 0.
		RKServiceChat.initServiceClient(this, intent.getStringExtra("intent_key_enterprisekey"),
				intent.getStringExtra("intent_key_name"), intent.getIntExtra("intent_key_groupid", 0),
				intent.getIntExtra("intent_key_agentid", 0), new RKServiceChatInitCallBack() {
					@Override
					public void onSuccess() {
						// Work that touches views is posted to mUiHandler so it runs on the main
						// thread; the allot request itself is sent straight from the callback.
						if (RKServiceChat.isRobot()) {
							mUiHandler.post(new Runnable() {
								@Override
								public void run() {
									openChat();
								}
							});
						} else {
							mMmsManager.custAllotAgent("");
						}
					}

					@Override
					public void onFail(final int errorCode, String errorMessage) {
						mUiHandler.post(new Runnable() {
							@Override
							public void run() {
								closeProgressDialog();
								RKServiceChatTools.showToastText(RKServiceChatConnectActivity.this,
										getString(R.string.rkservice_chat_connect_service_fail) + "(" + errorCode + ")");
								finish();
							}
						});
					}
				});
	}

	private void openChat() {
		closeProgressDialog();
		startActivity(new Intent(this, RKServiceChatMsgActivity.class));
		finish();
	}

	@Override
	public void processResult(Message msg) {
		// Ignores any other message kind that the shared handler may carry.
		if (msg.what != 100201) {
			return;
		}
		// Codes 0, 2008 and 2014 open chat, and codes 2009 to 2011 and 2015 open leave-a-message.
		// Any other code, for example 2012, shows a toast with the code in brackets and closes the
		// screen.
		switch (msg.arg1) {
		case 0: // 已接通客服
		case 2008: // 排队中
		case 2014: // 转接给其他客服
			openChat();
			break;
		case 2009:
		case 2010:
		case 2011:
		case 2015: // 没有在线客服，留言
			closeProgressDialog();
			startActivity(new Intent(this, RKServiceChatLeaveMessageActivity.class));
			finish();
			break;
		default:
			closeProgressDialog();
			RKServiceChatTools.showToastText(this, getString(R.string.rkservice_chat_connect_service_fail) + "(" + msg.arg1 + ")");
			finish();
			break;
		}
	}
}
