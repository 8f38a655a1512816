/*
 * Shows the room title and anchor name once the room is joined, and a loading text until then. It
 * draws once when the view is created and again on event 9040001 from the room-state topic. It
 * subscribes after the first draw and unsubscribes in onDestroyView.
 */
package com.calvodor.live.ui.speaker;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.calvodor.live.R;
import com.calvodor.live.entity.RoomData;
import com.calvodor.live.entity.RoomState;
import com.calvodor.live.manager.EventCenter;
import com.calvodor.live.manager.RKLiveBaseManager;
import com.calvodor.live.ui.BaseFragment;

/**
 * 主讲页：房间名称与主讲人。
 */
public class SpeakerFragment extends BaseFragment implements Handler.Callback {
	private TextView hostInfo;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		return inflater.inflate(R.layout.rklive_speaker_layout, container, false);
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		hostInfo = get(R.id.rklive_host_info);
		showHost();
		EventCenter.subscribe("__ROOM_STATE_TOPIC__", this);
	}

	private void showHost() {
		RoomData roomData = RKLiveBaseManager.getInstance().getRoomData();
		// This needs both the joined state and room data; for example, a title "Demo" shows two
		// lines: the title, then the speaker label, a full-width colon and the anchor name.
		if (RKLiveBaseManager.getInstance().getRoomState() == RoomState.JOINED && roomData != null) {
			hostInfo.setText(roomData.getTitle() + "\n" + getString(R.string.rklive_speaker) + "：" + roomData.getAnchorName());
		} else {
			hostInfo.setText(R.string.rklive_loading);
		}
	}

	@Override
	public boolean handleMessage(Message msg) {
		// Events that arrive while isViewLoaded is false leave hostInfo untouched.
		if (isViewLoaded.get() && msg.what == 9040001) {
			showHost();
		}
		return false;
	}

	@Override
	public void onDestroyView() {
		super.onDestroyView();
		EventCenter.unSubscribe("__ROOM_STATE_TOPIC__", this);
	}
}
