/*
 * Base for chat screens: subclasses supply the message list, its ListView and the adapter. This
 * class sends outgoing messages, appends them to the list and keeps the list scrolled to the
 * bottom. Scroll state is tracked through selectCount, which every setSelection call sets, and
 * isListViewReachBottomEdge judges the bottom from that value rather than from the scroll
 * position. The chat manager is fetched in onActivityCreated, so sending needs that to have run
 * first; messages are built for mChatId, which subclasses set.
 */
package com.calvodor.live.ui.chat;

import android.os.Bundle;
import android.os.Handler;
import android.widget.ListView;

import com.calvodor.live.foundation.chat.message.RKLiveCloudChatBaseMessage;
import com.calvodor.live.foundation.chat.message.RKLiveFileMessage;
import com.calvodor.live.foundation.chat.message.RKLiveImageMessage;
import com.calvodor.live.foundation.chat.message.RKLiveTextMessage;
import com.calvodor.live.manager.RKLiveBaseManager;
import com.calvodor.live.manager.RKLiveChatManager;
import com.calvodor.live.ui.BaseFragment;
import com.calvodor.live.ui.chat.adapter.RKLiveChatMsgAdapter;
import com.calvodor.live.util.RKLiveLog;

import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public abstract class RKLiveChatBaseFragment extends BaseFragment
{
  private final String TAG = getClass().getSimpleName();
  
  /** 聊天界面所绑定的chatId值. */
  protected String mChatId;
  
  /** 聊天界面类型. */
  protected String mChatType;
  
  /** 默认列表的适配器. */
  protected RKLiveChatMsgAdapter mAdapter;
  
  private RKLiveChatManager mChatManager;
  
  /** 聊天界面所绑定的列表数据. */
  public abstract List<RKLiveCloudChatBaseMessage> getMsgDatas();

  /** 聊天界面所绑定的列表. */
  public abstract ListView getListView();

  
  /** 列表最近一次定位到的位置. */
  protected int selectCount = 0;
  
  @Override
  public void onSelected()
  {
    super.onSelected();
  }
  
  /**
   * The only place selectCount changes, so jumps to the bottom go through here to keep it in step.
   */
  public void setSelection(ListView listView, int count)
  {
    selectCount = count;
    
    listView.setSelection(count);
  }
  
  @Override
  public void onCreate(Bundle savedInstanceState)
  {
    super.onCreate(savedInstanceState);
  }
  
  @Override
  public void onActivityCreated(Bundle savedInstanceState)
  {
    super.onActivityCreated(savedInstanceState);
    
    mChatManager = RKLiveChatManager.getInstance(getActivity());
  }
  
  protected boolean isListViewReachBottomEdge(ListView lv)
  {
    final int first = lv.getFirstVisiblePosition();
    final int cout = lv.getCount();
    final int last = lv.getLastVisiblePosition();
    RKLiveLog.i(TAG, String.format("first = %d, cout = %d, last = %d,selectCount = %d", first, cout, last, selectCount));
    
    // With 10 rows, a selectCount of 10 or 9 counts as the bottom and 5 does not. A negative last
    // visible position, meaning nothing is laid out, reports false unless this first test already
    // passed.
    if (lv.getCount() <= selectCount)
    {
      return true;
    }
    
    if (lv.getLastVisiblePosition() < 0)
    {
      return false;
    }
    return selectCount >= lv.getCount() - 1;
  }
  
  @Override
  public void onHiddenChanged(boolean hidden)
  {
    super.onHiddenChanged(hidden);
  }
  
  @Override
  public void onDestroyView()
  {
    super.onDestroyView();
  }
  
  @Override
  public void onPause()
  {
    super.onPause();
  }
  
  @Override
  public void onResume()
  {
    super.onResume();
  }
  
  private Handler myHandler = new Handler();
  
  /**
   * Selects the position equal to the item count, one past the last index, which records
   * selectCount so that isListViewReachBottomEdge reports the bottom. Does nothing on an empty
   * list.
   */
  protected Runnable jumpListBootom = new Runnable()
  {
    public void run()
    {
      int count = mAdapter.getCount();
      if (count > 0)
      {
        setSelection(getListView(), count);
      }
    }
  };
  
  public void jumpListBottom()
  {
    RKLiveLog.i(TAG, "---jumpListBottom---");
    // 已经滚动到底部将不做任何操作
    if (getListView().getLastVisiblePosition() != getListView().getAdapter().getCount() - 1)
    {
      // Each call made while off the bottom queues another run 200 ms later; forceJumpListBottom
      // removes pending runs first.
      myHandler.postDelayed(jumpListBootom, 200L);
    }
  }
  
  /** 立即跳转到最底部. */
  public void jumpListBottomImmediately()
  {
    RKLiveLog.i(TAG, "---jumpListBottomImmediately---");
    if (getListView().getLastVisiblePosition() != getListView().getAdapter().getCount() - 1)
    {
      jumpListBootom.run();
    }
  }
  
  public void forceJumpListBottom()
  {
    // Drops any queued run so only one delayed jump remains, and posts it even when the list is
    // already at the bottom.
    myHandler.removeCallbacks(jumpListBootom);
    myHandler.postDelayed(jumpListBootom, 200L);
  }
  
  /** 发送信息. */
  protected void sendMessage(final RKLiveCloudChatBaseMessage message)
  {
    runOnUiThread(new Runnable()
    {
      @Override
      public void run()
      {
        // The extension carries the room id and nickname as JSON; if building it fails, the
        // message is still sent without it.
        try
        {
          JSONObject jj = new JSONObject();
          jj.put("room", RKLiveBaseManager.getInstance().getRoomData().getRoomId());
          jj.put("na", RKLiveBaseManager.getInstance().getRoomData().getNickName());
          message.mExtension = jj.toString();
        }
        catch (JSONException e1)
        {
          e1.printStackTrace();
        }
        
        mChatManager.sendMessage(message);
        
        // Appended locally right after it is handed to the manager, so the sent message appears
        // without waiting for a reply.
        getMsgDatas().add(message);
        mAdapter.notifyDataSetChanged();
        
        // 滚至下最底部
        setSelection(getListView(), mAdapter.getCount());
      }
    });
  }
  
  /** 向当前聊天界面发送文本消息. */
  public void sendTextMessage(String text)
  {
    RKLiveTextMessage imMsg = RKLiveTextMessage.buildMsg(mChatId, text);
    // A null build means nothing is sent or shown.
    if (imMsg != null)
      sendMessage(imMsg);
  }
  
  /** 向当前聊天界面发送图片. */
  public void sendImageMessage(String filePath)
  {
    RKLiveLog.i(TAG, "sendImageMessage filePath = " + filePath);
    RKLiveImageMessage imMsg = RKLiveImageMessage.buildMsg(mChatId, filePath);
    if (imMsg != null)
    {
      RKLiveLog.i(TAG, "sendImageMessage222 filePath = " + filePath);
      sendMessage(imMsg);
    }
  }
  
  /** 向当前聊天界面发送文件. */
  public void sendFileMessage(String filePath)
  {
    RKLiveFileMessage fMsg = RKLiveFileMessage.buildMsg(mChatId, filePath);
    if (fMsg != null)
      sendMessage(fMsg);
  }
}
