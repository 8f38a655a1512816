/*
 * Contract for a bottom chooser view in the chat screen: show it for a fragment, hide it, report
 * whether it is showing, and receive forwarded activity results.
 */
package com.calvodor.live.ui.chat;

import android.content.Intent;
import android.view.View;

import com.calvodor.live.ui.BaseFragment;
import com.calvodor.live.ui.RKLiveMainActivity;

/** 聊天界面底部选择视图  */
public abstract class ChooseBase {
	public abstract void show(BaseFragment context, RKLiveMainActivity activity, View mainView);
	
	public abstract boolean hiden();
	
	public abstract boolean isShow();
	
	public abstract void onActivityResult(int requestCode, int resultCode, Intent data);
}
