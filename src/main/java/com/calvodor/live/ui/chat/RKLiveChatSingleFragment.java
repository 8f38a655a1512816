/*
 * Shows the messages of the room's single chat conversation and keeps them in sync with bus
 * events. On activity creation it reads the room's chat id, binds an adapter to its message list,
 * and subscribes to message and room-state topics, which onDestroy unsubscribes. handleMessage
 * filters events by conversation id: it appends new messages, merges status updates into the entry
 * with the same serial number, forwards transfer progress, and refreshes the chat id when room
 * data changes. Touching the list dismisses the keyboard and the panels held in static fields of
 * RKLiveChatFragment.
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
import com.calvodor.live.foundation.chat.message.RKLiveCloudChatBaseMessage;
import com.calvodor.live.manager.EventCenter;
import com.calvodor.live.manager.RKLiveBaseManager;
import com.calvodor.live.ui.RKLiveMainActivity;
import com.calvodor.live.ui.chat.adapter.RKLiveChatMsgAdapter;
import com.calvodor.live.util.FragmentManagerUtil;
import com.calvodor.live.util.RKLiveLog;

import java.util.ArrayList;
import java.util.List;

public class RKLiveChatSingleFragment extends RKLiveChatBaseFragment implements Handler.Callback
{

    private String TAG = getClass().getSimpleName();

    private ListView mListView;

    /**
     * Backing list shared with the adapter; handleMessage mutates it and then notifies the
     * adapter.
     */
    private List<RKLiveCloudChatBaseMessage> mMsgDtas = new ArrayList<RKLiveCloudChatBaseMessage>();

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
    {
        return inflater.inflate(R.layout.rklive_chat_single_layout, container, false);
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState)
    {
        super.onActivityCreated(savedInstanceState);
        mChatType = "SINGLE";
        mChatId = RKLiveBaseManager.getInstance().getRoomData().getChatId();
        mListView = (ListView) get(R.id.rklive_chat_single_list);
        mAdapter = new RKLiveChatMsgAdapter(getActivity(), mMsgDtas);
        mListView.setAdapter(mAdapter);
        // Each subscription here is paired with an unSubscribe in onDestroy.
        EventCenter.subscribe("__MESSAGE_TOPIC__", this);
        EventCenter.subscribe("__ROOM_STATE_TOPIC__", this);

        mListView.setOnTouchListener(new View.OnTouchListener()
        {

            @Override
            public boolean onTouch(View arg0, MotionEvent arg1)
            {
                // Acts only on ACTION_DOWN and returns false, so the list still scrolls and
                // handles taps.
                if (arg1.getAction() == MotionEvent.ACTION_DOWN)
                {
                    if (RKLiveChatFragment.isKeyBoardVisible)
                    {
                        FragmentManagerUtil.hidenSoftInput(getActivity());
                    }

                    // 隐藏几个窗口
                    RKLiveChatFragment.chooseEmoj.hiden();
                    RKLiveChatFragment.chooseAttach.hiden();
                    // After the panels hide, the activity's top margin is reset 50 ms later; the
                    // cast requires the host to be RKLiveMainActivity.
                    RKLiveChatFragment.mSmiliesEditText.postDelayed(new Runnable()
                    {

                        @Override
                        public void run()
                        {
                            ((RKLiveMainActivity)getActivity()).setMarginTop(0);
                        }
                    }, 50);

                }
                return false;
            }
        });
        mListView.setOnScrollListener(new AbsListView.OnScrollListener()
        {

            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState)
            {
            }

            @Override
            public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount)
            {
                // Position one past the last visible row, e.g. first 10 with 8 visible gives 18.
                selectCount = firstVisibleItem + visibleItemCount;
            }
        });
    }

    @Override
    public void onDestroy()
    {
        super.onDestroy();
        EventCenter.unSubscribe("__MESSAGE_TOPIC__", this);
        EventCenter.unSubscribe("__ROOM_STATE_TOPIC__", this);
    }

    @Override
    public ListView getListView()
    {
        return mListView;
    }

    @Override
    public List<RKLiveCloudChatBaseMessage> getMsgDatas()
    {
        return mMsgDtas;
    }

    @Override
    public boolean handleMessage(Message msg)
    {
        // Every branch ends by returning false, so the event is never reported as consumed.
        switch (msg.what)
        {
        case 9010001:
            // 新消息到了
        {
            String convId = msg.getData().getString("key.conv.id");
            // Events for other conversations, or arriving before a chat id is known, are ignored.
            if (!TextUtils.isEmpty(mChatId) && mChatId.equals(convId))
            {
                // Measured before the append, so auto-scroll follows only when the user was
                // already at the bottom.
                boolean lastVisible = isListViewReachBottomEdge(mListView);
                RKLiveLog.d(TAG, "isListViewReachBottomEdge = " + lastVisible);

                mMsgDtas.add((RKLiveCloudChatBaseMessage) msg.obj);
                mAdapter.notifyDataSetChanged();
                if (lastVisible)
                {
                    // 最底部才最后滚动 否则不处理
                    setSelection(mListView, mAdapter.getCount());
                }
            }
            else
            {
                return false;
            }
        }
            break;
        case 9040001:
            // 更新房间聊天id
            mChatId = RKLiveBaseManager.getInstance().getRoomData().getChatId();
            break;
        case 9010002:
        case 9010004:
        {
            String convId = msg.getData().getString("key.conv.id");
            if (!TextUtils.isEmpty(mChatId) && mChatId.equals(convId))
            {
                RKLiveCloudChatBaseMessage data = (RKLiveCloudChatBaseMessage) msg.obj;
                if (mMsgDtas == null || mMsgDtas.size() == 0)
                    return false;
                // No break after a match, so every entry with the same serial number gets updated.
                for (int i = 0; i < mMsgDtas.size(); i++)
                {
                    if (data.getMsgSerialNum().equals(mMsgDtas.get(i).getMsgSerialNum()))
                    {
                        mMsgDtas.get(i).copyData(data);
                        // A finished download or a sent message forces progress to 100.
                        if (data.getStatus() == RKLiveCloudChatBaseMessage.MSG_STATUS.RECEIVE_DOWNED || data.getStatus() == RKLiveCloudChatBaseMessage.MSG_STATUS.SEND_SENDED)
                            mAdapter.updateDownProgress(data.getMsgSerialNum(), 100);
                        mAdapter.notifyDataSetChanged();
                    }
                }
            }
            else
            {
                return false;
            }
        }
            break;
        case 9010003:
        {
            String convId = msg.getData().getString("key.conv.id");
            if (!TextUtils.isEmpty(mChatId) && mChatId.equals(convId))
            {
                // Only the adapter's progress is updated here; the list is not re-notified.
                int progress = msg.getData().getInt("key.conv.progress");
                RKLiveCloudChatBaseMessage data = (RKLiveCloudChatBaseMessage) msg.obj;
                mAdapter.updateDownProgress(data.getMsgSerialNum(), progress);
            }
            else
            {
                return false;
            }
        }
            break;
        }
        return false;
    }

}
