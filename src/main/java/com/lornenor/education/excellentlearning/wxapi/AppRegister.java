/*
 * Registers this app's WeChat ID with the WeChat Open SDK every time the receiver gets a
 * broadcast, using a new IWXAPI created from the received context.
 */
package com.lornenor.education.excellentlearning.wxapi;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

/**
 * 微信注册Receiver.
 */
public class AppRegister extends BroadcastReceiver {

    @Override
	public void onReceive(Context context, Intent intent) {
	    final IWXAPI api = WXAPIFactory.createWXAPI(context, null);

		api.registerApp("YOUR_WX_APP_ID");
	}
}
