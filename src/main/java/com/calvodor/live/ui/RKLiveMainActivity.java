/*
 * Hosts the live screen: a themed title bar above a container holding RKLiveFragment. From
 * onCreate to onDestroy it listens on the room-state topic: 9040001 refreshes the title, and
 * 9040002 shows an error with arg1 and finishes. Key presses go first to visible BaseFragment
 * instances, searched depth-first, and a finishing activity leaves the room.
 */
package com.calvodor.live.ui;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.view.KeyEvent;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.calvodor.live.R;
import com.calvodor.live.entity.RoomData;
import com.calvodor.live.entity.RoomState;
import com.calvodor.live.impl.RKLiveInstance;
import com.calvodor.live.manager.EventCenter;
import com.calvodor.live.manager.RKLiveBaseManager;
import com.calvodor.live.manager.RKLiveConfig;
import com.calvodor.live.util.ImageLoaderUtil;
import com.calvodor.live.util.ToastUtil;

import java.util.List;

/**
 * 直播主界面：标题栏下放直播画面与聊天、主讲、文档区(RKLiveFragment)。
 * 房间加入失败时提示并关闭，关闭界面即离开房间。
 */
public class RKLiveMainActivity extends FragmentActivity implements Handler.Callback, View.OnClickListener {

	private RelativeLayout topBar;
	private TextView titleView;
	private FrameLayout container;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.rklive_main_layout);
		ImageLoaderUtil.init(this);
		// Saved on every creation, rotation included, so the stored width follows the current
		// orientation.
		RKLiveConfig.getInstance(this).put("key.screen.width", getResources().getDisplayMetrics().widthPixels);

		topBar = (RelativeLayout) findViewById(R.id.rklive_main_top);
		topBar.setBackgroundColor(RKLiveInstance.getThemeNormalColor());
		titleView = (TextView) findViewById(R.id.rklive_main_title);
		container = (FrameLayout) findViewById(R.id.rklive_main_container);
		findViewById(R.id.rklive_main_back).setOnClickListener(this);
		showTitle();

		// The fragment is added only on a fresh start; after recreation the fragment manager
		// restores it, and replacing it again would create a second instance.
		if (savedInstanceState == null) {
			getSupportFragmentManager().beginTransaction()
					.replace(R.id.rklive_main_container, new RKLiveFragment(), RKLiveFragment.class.getSimpleName())
					.commit();
		}
		EventCenter.subscribe("__ROOM_STATE_TOPIC__", this);
	}

	private void showTitle() {
		RoomData roomData = RKLiveBaseManager.getInstance().getRoomData();
		// The title shows only when the room is JOINED and has data; otherwise the loading text
		// stays until a 9040001 event arrives.
		if (RKLiveBaseManager.getInstance().getRoomState() == RoomState.JOINED && roomData != null) {
			titleView.setText(roomData.getTitle());
		} else {
			titleView.setText(R.string.rklive_loading);
		}
	}

	/**
	 * 底部弹出面板时上移内容，0 恢复原位
	 */
	public void setMarginTop(int marginTop) {
		RelativeLayout.LayoutParams lp = (RelativeLayout.LayoutParams) container.getLayoutParams();
		// setMarginTop(300) sets topMargin to -300, pulling the container up by that much, and 0
		// puts it back.
		lp.topMargin = -marginTop;
		container.setLayoutParams(lp);
	}

	/**
	 * 全屏播放时隐藏标题栏
	 */
	public void hidenTopBar(boolean hiden) {
		topBar.setVisibility(hiden ? View.GONE : View.VISIBLE);
	}

	@Override
	public void onClick(View v) {
		if (v.getId() == R.id.rklive_main_back) {
			finish();
		}
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (dispatchKey(getSupportFragmentManager().getFragments(), keyCode, event)) {
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}

	/** 按键先交给显示中的界面片段处理 */
	private boolean dispatchKey(List<Fragment> fragments, int keyCode, KeyEvent event) {
		if (fragments == null) {
			return false;
		}
		for (Fragment fragment : fragments) {
			// Null, detached or hidden fragments are skipped together with their children.
			if (fragment == null || !fragment.isAdded() || fragment.isHidden()) {
				continue;
			}
			if (fragment instanceof BaseFragment && ((BaseFragment) fragment).onKeyDown(keyCode, event)) {
				return true;
			}
			if (dispatchKey(fragment.getChildFragmentManager().getFragments(), keyCode, event)) {
				return true;
			}
		}
		return false;
	}

	@Override
	public boolean handleMessage(Message msg) {
		if (msg.what == 9040001) {
			showTitle();
		} else if (msg.what == 9040002) {
			ToastUtil.makeText(this, getString(R.string.unknow_error) + "(" + msg.arg1 + ")");
			finish();
		}
		// EventCenter ignores this result, so returning false does not affect delivery to other
		// subscribers.
		return false;
	}

	@Override
	protected void onDestroy() {
		EventCenter.unSubscribe("__ROOM_STATE_TOPIC__", this);
		super.onDestroy();
		// Leaving only when finishing keeps the room joined through configuration changes, where
		// the activity is destroyed and recreated.
		if (isFinishing()) {
			RKLiveBaseManager.getInstance().leave();
		}
	}
}
