/*
 * Shows the room's group chat in a list backed by mMsgDatas, and the adapter reads that list
 * directly, so each change is followed by notifyDataSetChanged. onActivityCreated builds the list
 * and loads up to LOCAL_MSG_COUNT stored messages if the room is already joined. It then
 * subscribes to the message and room-state topics. handleMessage reloads on one event code, and
 * for the other codes it appends, updates or reports progress only for messages of this chat.
 * Touching the list hides the keyboard and the emoji and attachment panels that RKLiveChatFragment
 * holds statically.
 */
package com.calvodor.live.ui.chat;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.ListView;

import com.calvodor.live.R;
import com.calvodor.live.entity.RoomState;
import com.calvodor.live.foundation.chat.RKLiveCloudChatMessageManager;
import com.calvodor.live.foundation.chat.message.RKLiveCloudChatBaseMessage;
import com.calvodor.live.manager.EventCenter;
import com.calvodor.live.manager.RKLiveBaseManager;
import com.calvodor.live.ui.RKLiveMainActivity;
import com.calvodor.live.ui.chat.adapter.RKLiveChatMsgAdapter;
import com.calvodor.live.util.FragmentManagerUtil;

import java.util.ArrayList;
import java.util.List;

/**
 * 房间群聊：显示房间聊天群的消息，加入房间后先显示本地已有的消息。
 */
public class RKLiveChatGroupFragment extends RKLiveChatBaseFragment implements Handler.Callback {
	/** 进入房间时显示的本地消息条数 */
	private static final int LOCAL_MSG_COUNT = 20;

	private ListView mListView;

	/**
	 * The adapter gets this same list object and getMsgDatas returns it, so it is changed in
	 * place; assigning a new list would leave the adapter showing the old one.
	 */
	private List<RKLiveCloudChatBaseMessage> mMsgDatas = new ArrayList<RKLiveCloudChatBaseMessage>();

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		return inflater.inflate(R.layout.rklive_chat_group_layout, container, false);
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		mChatType = "GROUP";
		mListView = (ListView) get(R.id.rklive_chat_group_list);
		mAdapter = new RKLiveChatMsgAdapter(getActivity(), mMsgDatas);
		mListView.setAdapter(mAdapter);
		// If the room is not joined yet, nothing loads here and loadGroup waits for event 9040001
		// in handleMessage.
		if (RKLiveBaseManager.getInstance().getRoomState() == RoomState.JOINED) {
			loadGroup();
		}
		// Both subscriptions are removed in onDestroy, which keeps events from reaching a
		// destroyed fragment.
		EventCenter.subscribe("__MESSAGE_TOPIC__", this);
		EventCenter.subscribe("__ROOM_STATE_TOPIC__", this);

		mListView.setOnTouchListener(new View.OnTouchListener() {
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				// Only ACTION_DOWN acts, and returning false below leaves the touch unconsumed, so
				// the list still scrolls and takes clicks.
				if (event.getAction() == MotionEvent.ACTION_DOWN) {
					if (RKLiveChatFragment.isKeyBoardVisible) {
						FragmentManagerUtil.hidenSoftInput(getActivity());
					}
					RKLiveChatFragment.chooseEmoj.hiden();
					RKLiveChatFragment.chooseAttach.hiden();
					// The top-margin reset is posted 50 ms later through the edit text's handler,
					// so it runs after the panels and keyboard are asked to hide.
					RKLiveChatFragment.mSmiliesEditText.postDelayed(new Runnable() {
						@Override
						public void run() {
							((RKLiveMainActivity) getActivity()).setMarginTop(0);
						}
					}, 50);
				}
				return false;
			}
		});
		mListView.setOnScrollListener(new AbsListView.OnScrollListener() {
			@Override
			public void onScrollStateChanged(AbsListView view, int scrollState) {
			}

			@Override
			public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
				// selectCount is the index just past the last visible row; for example, rows 10 to
				// 14 visible gives 10 + 5 = 15.
				selectCount = firstVisibleItem + visibleItemCount;
			}
		});
	}

	/** 绑定房间聊天群并显示本地消息 */
	private void loadGroup() {
		mChatId = RKLiveBaseManager.getInstance().getRoomData().getGroupId();
		// Clearing first means repeated reloads on the room event do not duplicate messages; a
		// null query result leaves the list empty.
		mMsgDatas.clear();
		List<RKLiveCloudChatBaseMessage> local = RKLiveCloudChatMessageManager.getInstance().queryLocalChatMsgs(mChatId, LOCAL_MSG_COUNT);
		if (local != null) {
			mMsgDatas.addAll(local);
		}
		mAdapter.notifyDataSetChanged();
		// Scrolls to the end so the newest stored message is in view.
		setSelection(mListView, mAdapter.getCount());
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		EventCenter.unSubscribe("__MESSAGE_TOPIC__", this);
		EventCenter.unSubscribe("__ROOM_STATE_TOPIC__", this);
	}

	@Override
	public ListView getListView() {
		return mListView;
	}

	@Override
	public List<RKLiveCloudChatBaseMessage> getMsgDatas() {
		return mMsgDatas;
	}

	@Override
	public boolean handleMessage(Message msg) {
		String convId = msg.getData().getString("key.conv.id");
		// mine is false while mChatId is empty, so before loadGroup has run, every per-message
		// event returns early.
		boolean mine = !TextUtils.isEmpty(mChatId) && mChatId.equals(convId);
		switch (msg.what) {
		case 9040001:
			loadGroup();
			break;
		case 9010001:
			if (!mine) {
				return false;
			}
			// This is read before adding, because after the add the old last row is no longer
			// last; the list follows new messages only if the user was already at the bottom.
			boolean lastVisible = isListViewReachBottomEdge(mListView);
			mMsgDatas.add((RKLiveCloudChatBaseMessage) msg.obj);
			mAdapter.notifyDataSetChanged();
			if (lastVisible) {
				setSelection(mListView, mAdapter.getCount());
			}
			break;
		case 9010002:
		case 9010004:
			if (!mine) {
				return false;
			}
			RKLiveCloudChatBaseMessage data = (RKLiveCloudChatBaseMessage) msg.obj;
			// Matches by serial number and copies the new fields into the existing object, so the
			// adapter keeps the same instance; a finished download or a sent message also sets
			// progress to 100.
			for (RKLiveCloudChatBaseMessage item : mMsgDatas) {
				if (data.getMsgSerialNum().equals(item.getMsgSerialNum())) {
					item.copyData(data);
					if (data.getStatus() == RKLiveCloudChatBaseMessage.MSG_STATUS.RECEIVE_DOWNED
							|| data.getStatus() == RKLiveCloudChatBaseMessage.MSG_STATUS.SEND_SENDED) {
						mAdapter.updateDownProgress(data.getMsgSerialNum(), 100);
					}
				}
			}
			mAdapter.notifyDataSetChanged();
			break;
		case 9010003:
			if (!mine) {
				return false;
			}
			// Only the progress for that serial number is updated, without calling
			// notifyDataSetChanged for the whole list.
			mAdapter.updateDownProgress(((RKLiveCloudChatBaseMessage) msg.obj).getMsgSerialNum(),
					msg.getData().getInt("key.conv.progress"));
			break;
		default:
			break;
		}
		return false;
	}
}
