/*
 * Wraps the chat SDK as an app-wide singleton for the chat screens. Requests go to the SDK, and
 * their results and progress come back through ResultCallBack or anonymous callbacks. deliver
 * routes them either to a caller's IBackMessage or to the one Handler last bound with
 * bindUiHandler. Received and sent messages update the session table through sessionFor, and a
 * conversation-changed broadcast then refreshes the session list. Each method fetches the SDK
 * afresh: when it is null, queries return empty lists, null or 0, and the send, forward, resend
 * and download requests report error code 4.
 */
package chat.demo.manager;

import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;

import com.calvodor.chat.GroupChat;
import com.calvodor.chat.LocalMessage;
import com.calvodor.chat.RKCloudChatBaseChat;
import com.calvodor.chat.RKCloudChatBaseMessage;
import com.calvodor.chat.RKCloudChatMessageManager;
import com.calvodor.chat.SingleChat;
import com.calvodor.chat.interfaces.RKCloudChatGroupCallBack;
import com.calvodor.chat.interfaces.RKCloudChatReceivedMsgCallBack;
import com.calvodor.chat.interfaces.RKCloudChatRequestCallBack;
import com.lornenor.education.base.BaseManager;
import com.lornenor.education.base.utils.broadcast.BroadcastUtil;
import com.lornenor.education.excellentlearning.db.dao.SessionDao;
import com.lornenor.education.excellentlearning.entity.SessionBean;
import com.lornenor.education.excellentlearning.entity.UserInfoBean;
import com.lornenor.education.excellentlearning.manager.AccountManager;
import com.lornenor.education.excellentlearning.manager.NotificationManagerCenter;
import com.lornenor.education.excellentlearning.manager.SessionManager;
import com.mirenor.hqutilslibrary.mvp.model.IBackMessage;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * 聊天界面与聊天SDK（RKCloudChatMessageManager）之间的业务管理：发送、转发、重发、下载附件、本地提示消息、
 * 查询消息与会话；结果以消息码发给界面（bindUiHandler 绑定的 Handler，或调用者给的 IBackMessage），
 * 收到的消息记入会话表（未读数、最后一条消息）并通知会话列表和通知栏。
 * 消息码：100107 消息有变化，100109 加了一条本地消息，100201 发送结果，100202 转发结果，100203 重发结果
 * （arg1 为错误码，0 成功；obj 为消息编号），100206 当前收到一条消息（obj 消息），100207 一次收到同一会话的多条
 * （obj 列表），100208 发送/下载进度（arg1 百分比，obj 消息编号），100209 附件下载结果。
 * 群的变化（SDK 的群回调，聊天SDK 就绪后它自己注册）也通知会话列表。
 */
public class RKCloudChatMmsManager implements RKCloudChatReceivedMsgCallBack, RKCloudChatGroupCallBack {
    /** 会话变化的广播（会话列表刷新） */
    private static final String ACTION_CONVERSATION = "--action.convarcation.action--";
    /**
     * Event id carried by every ACTION_CONVERSATION broadcast from this class.
     */
    private static final int EVENT_CONVERSATION_CHANGED = 10030001;

    private static RKCloudChatMmsManager mInstance;
    private final Context mContext;
    /**
     * The field is volatile so a Handler bound on one thread is seen by callbacks on another.
     * sendUiMessage reads it into a local once, so the null check and the send use the same
     * Handler.
     */
    private volatile Handler mUiHandler;
    /**
     * Maps a message serial number to the start time of its attachment download; each entry lives
     * from downAttach until that download's callback finishes. ConcurrentHashMap rejects null
     * keys, so downAttach needs a non-null serial number.
     */
    private final Map<String, Long> mDownTimes = new ConcurrentHashMap<>();
    /**
     * The SDK instance this object last registered with, so registration happens once for each SDK
     * instance.
     */
    private RKCloudChatMessageManager mGroupCallBackOwner;

    private RKCloudChatMmsManager(Context context) {
        mContext = context.getApplicationContext();
    }

    public static synchronized RKCloudChatMmsManager getInstance(Context context) {
        if (mInstance == null) {
            mInstance = new RKCloudChatMmsManager(context);
        }
        // Every getInstance call retries registration, so the group callback gets hooked once the
        // SDK becomes available, and again if getInstance returns a different SDK instance.
        mInstance.registerGroupCallBack();
        return mInstance;
    }

    /** 聊天SDK就绪后（登录成功后）收它的群回调 */
    private void registerGroupCallBack() {
        RKCloudChatMessageManager sdk = sdk();
        // Skips when there is no SDK yet or when this same instance is already registered, so
        // repeated getInstance calls do not register twice.
        if (sdk != null && sdk != mGroupCallBackOwner) {
            sdk.registerRKCloudChatGroupCallBack(this);
            mGroupCallBackOwner = sdk;
        }
    }

    private RKCloudChatMessageManager sdk() {
        return RKCloudChatMessageManager.getInstance(mContext);
    }

    /** 绑定接收结果的界面 Handler（后绑定的替换先绑定的） */
    public void bindUiHandler(Handler handler) {
        mUiHandler = handler;
    }

    private void sendUiMessage(int what, int arg1, Object obj) {
        Handler handler = mUiHandler;
        if (handler != null) {
            // what, arg1 and obj carry the result; arg2 is always 0.
            handler.sendMessage(handler.obtainMessage(what, arg1, 0, obj));
        }
    }

    /**
     * Builds a plain Message not tied to any Handler, for callers that take results through
     * IBackMessage.
     */
    private static void sendBack(IBackMessage back, int what, int arg1, Object obj) {
        if (back != null) {
            Message msg = Message.obtain();
            msg.what = what;
            msg.arg1 = arg1;
            msg.obj = obj;
            back.returnMsg(msg);
        }
    }

    //===================================================================
    // 查询
    //===================================================================

    /** 会话列表（置顶的在前） */
    public List<SessionBean> queryAllChats() {
        return new SessionDao().getSessionList();
    }

    public RKCloudChatBaseMessage queryChatMsg(String msgSerialNum) {
        RKCloudChatMessageManager sdk = sdk();
        // An empty serial number gives null without asking the SDK.
        return sdk == null || TextUtils.isEmpty(msgSerialNum) ? null : sdk.queryChatMsg(msgSerialNum);
    }

    /**
     * 会话中的消息：count 大于0时为最近的 count 条，否则为从 startMsgId 起的全部（看未读消息时）
     */
    public List<RKCloudChatBaseMessage> queryMmsList(String chatId, long startMsgId, int count) {
        RKCloudChatMessageManager sdk = sdk();
        if (sdk == null) {
            return new ArrayList<>();
        }
        // Example: count 20 returns the latest 20 messages; count 0 returns every message from
        // startMsgId on.
        return count > 0 ? sdk.queryLocalChatMsgs(chatId, count) : sdk.queryLocalChatMsgs(chatId, startMsgId);
    }

    /** 比 leastMsgId 早的 count 条历史消息 */
    public List<RKCloudChatBaseMessage> queryHistoryMmsList(String chatId, long leastMsgId, int count) {
        RKCloudChatMessageManager sdk = sdk();
        return sdk == null ? new ArrayList<RKCloudChatBaseMessage>() : sdk.queryLocalHistoryChatMsgs(chatId, leastMsgId, count);
    }

    public long getLeastMsgIdOfUnreadMsgs(String chatId, int unreadCount) {
        RKCloudChatMessageManager sdk = sdk();
        return sdk == null ? 0 : sdk.getLeastMsgIdOfUnreadMsgs(chatId, unreadCount);
    }

    public long updateMsgsReadedInChat(String chatId) {
        RKCloudChatMessageManager sdk = sdk();
        return sdk == null ? 0 : sdk.updateMsgsReadedInChat(chatId);
    }

    public long updateMsgStatusHasReaded(String msgSerialNum) {
        RKCloudChatMessageManager sdk = sdk();
        return sdk == null ? 0 : sdk.updateMsgStatusHasReaded(msgSerialNum);
    }

    /** 告诉对方这条消息已读（单聊） */
    public void notifyOtherMsgHasReaded(String msgSerialNum) {
        // A null lookup (no SDK, an empty serial number or an unknown message) sends no receipt.
        RKCloudChatBaseMessage msg = queryChatMsg(msgSerialNum);
        if (msg != null) {
            sdk().sendReadedReceipt(msg);
        }
    }

    /** 附件开始下载的时间（毫秒），未下载时为0 */
    public long getMmsDownTime(String msgSerialNum) {
        Long time = mDownTimes.get(msgSerialNum);
        // A message with no download in progress gives 0.
        return time == null ? 0 : time;
    }

    /** 正在看这个会话：它的新消息不进通知栏、不记未读（null：没有） */
    public void setUnNeedNotifyChatId(String chatId) {
        NotificationManagerCenter.getInstance(mContext).setUnNeedSendNotifyChatId(chatId);
    }

    //===================================================================
    // 删除
    //===================================================================

    public long delMsg(String chatId, String msgSerialNum) {
        RKCloudChatMessageManager sdk = sdk();
        return sdk == null ? 0 : sdk.deleteChatMsg(chatId, msgSerialNum, true);
    }

    /** 清空一个会话的聊天记录 */
    public void delMsgsByChatId(String chatId) {
        RKCloudChatMessageManager sdk = sdk();
        if (sdk != null && !TextUtils.isEmpty(chatId)) {
            sdk.deleteAllMsgsInChat(chatId, true);
        }
    }

    /** 清空全部会话和聊天记录 */
    public void delAllChatInfos(boolean deleteMediaFile) {
        RKCloudChatMessageManager sdk = sdk();
        if (sdk != null) {
            sdk.clearChatsAndMsgs(deleteMediaFile);
        }
    }

    //===================================================================
    // 本地消息（会话中的提示）
    //===================================================================

    /** 存一条本地消息，成功时（返回值大于0）通知界面 100109 */
    public long addLocalMsg(LocalMessage msg, Class<? extends RKCloudChatBaseChat> chatClass) {
        RKCloudChatMessageManager sdk = sdk();
        // A result above 0 means the message was stored; only then does the screen get 100109 with
        // the message as obj.
        long ret = sdk == null || msg == null ? 0 : sdk.addLocalMsg(msg, chatClass);
        if (ret > 0) {
            sendUiMessage(100109, 0, msg);
        }
        return ret;
    }

    /**
     * 在会话中加一条提示（居中显示的本地消息）。chatType 0 为单聊，其他为群（班群、画板）
     *
     * @return 存好的消息，失败时为null
     */
    public LocalMessage addLocalMsg(String chatId, String content, int chatType) {
        // The tip is built as a received message in chatId, with the current user's id as sender,
        // or chatId when that id is empty.
        String me = BaseManager.getInstance().getLoginInfo().getUserId();
        LocalMessage msg = LocalMessage.buildReceivedMsg(chatId, content, TextUtils.isEmpty(me) ? chatId : me);
        if (msg == null) {
            return null;
        }
        msg.setExtension("local_tipmsg");
        // chatType 0 stores into SingleChat and any other value into GroupChat; the message is
        // returned only when storing succeeded.
        return addLocalMsg(msg, chatType == 0 ? SingleChat.class : GroupChat.class) > 0 ? msg : null;
    }

    /** 群中的提示：文字为 resId 的格式串填上 name（如“张三加入了群聊”） */
    public RKCloudChatBaseMessage addLocalMessage(String chatId, String name, int resId) {
        // Always stored as a group tip (chatType 1); resId must be a format string with one
        // placeholder that takes name.
        return addLocalMsg(chatId, mContext.getString(resId, name), 1);
    }

    //===================================================================
    // 发送、转发、重发、下载
    //===================================================================

    /** 发送消息（chatType 0 单聊，其他为群），结果 100201 发给界面 */
    public void sendMms(RKCloudChatBaseMessage msg, int chatType) {
        sendMms(msg, chatType, null);
    }

    /** 发送消息，结果（100201、进度100208）交给 back；back 为null时发给界面 */
    public void sendMms(final RKCloudChatBaseMessage msg, int chatType, final IBackMessage back) {
        RKCloudChatMessageManager sdk = sdk();
        if (msg == null) {
            return;
        }
        // With no SDK, failure code 4 goes to back or to the screen, and the session table is not
        // touched.
        if (sdk == null) {
            deliver(back, 100201, 4, msg.getMsgSerialNum());
            return;
        }
        // recordSent runs as soon as the message is handed to the SDK, not on success, so the
        // session's last message moves even for a send that later fails.
        sdk.sendChatMsg(msg, new ResultCallBack(100201, msg.getMsgSerialNum(), back));
        recordSent(msg, chatType);
    }

    /** 把一条消息转发到另一个会话（chatType 0 单聊，其他为群），结果 100202 */
    public void forwardMms(final String msgSerialNum, final String targetChatId, final int chatType) {
        RKCloudChatMessageManager sdk = sdk();
        if (sdk == null) {
            // Forward results always go to the bound UI handler; this method takes no
            // IBackMessage.
            sendUiMessage(100202, 4, msgSerialNum);
            return;
        }
        sdk.forwardChatMsg(msgSerialNum, targetChatId, new RKCloudChatRequestCallBack() {
            @Override
            public void onProgress(int progress) {
            }

            @Override
            public void onSuccess(Object results) {
                // The newest message in the target chat (count 1) is taken as the forwarded copy
                // and recorded as that session's last message; an empty result skips recording but
                // still reports success.
                List<RKCloudChatBaseMessage> last = queryMmsList(targetChatId, 0, 1);
                if (!last.isEmpty()) {
                    recordSent(last.get(0), chatType);
                }
                sendUiMessage(100202, 0, msgSerialNum);
            }

            @Override
            public void onFailed(int errorCode, Object results) {
                sendUiMessage(100202, errorCode, msgSerialNum);
            }
        });
    }

    public void reSendMms(String msgSerialNum) {
        reSendMms(msgSerialNum, null);
    }

    /** 重发一条发送失败的消息，结果 100203 */
    public void reSendMms(String msgSerialNum, IBackMessage back) {
        RKCloudChatMessageManager sdk = sdk();
        if (sdk == null) {
            deliver(back, 100203, 4, msgSerialNum);
            return;
        }
        // A resend reports through ResultCallBack like a send, but it does not update the session
        // table.
        sdk.reSendChatMsg(msgSerialNum, new ResultCallBack(100203, msgSerialNum, back));
    }

    public void downAttach(String msgSerialNum) {
        downAttach(msgSerialNum, null);
    }

    /** 下载消息的附件（图片原图、语音、视频、文件），进度 100208，结果 100209 */
    public void downAttach(final String msgSerialNum, IBackMessage back) {
        RKCloudChatMessageManager sdk = sdk();
        if (sdk == null) {
            deliver(back, 100209, 4, msgSerialNum);
            return;
        }
        // The start time is stored before the request, so getMmsDownTime is non-zero while the
        // download runs.
        mDownTimes.put(msgSerialNum, System.currentTimeMillis());
        // Overriding finished() removes the entry on both success and failure, before the result
        // is delivered.
        sdk.downMediaFile(msgSerialNum, new ResultCallBack(100209, msgSerialNum, back) {
            @Override
            void finished() {
                mDownTimes.remove(msgSerialNum);
            }
        });
    }

    /**
     * A caller's IBackMessage takes priority; otherwise the result goes to the bound UI handler,
     * and it is dropped when none is bound.
     */
    private void deliver(IBackMessage back, int what, int arg1, Object obj) {
        if (back != null) {
            sendBack(back, what, arg1, obj);
        } else {
            sendUiMessage(what, arg1, obj);
        }
    }

    /** 一个请求的结果：what（arg1 错误码，0 成功），进度 100208 */
    private class ResultCallBack implements RKCloudChatRequestCallBack {
        private final int mWhat;
        private final String mSerialNum;
        private final IBackMessage mBack;

        ResultCallBack(int what, String serialNum, IBackMessage back) {
            mWhat = what;
            mSerialNum = serialNum;
            mBack = back;
        }

        /**
         * Hook run first in onSuccess and onFailed, before the result is delivered; it does
         * nothing by default.
         */
        void finished() {
        }

        @Override
        public void onProgress(int progress) {
            // Progress always goes out as 100208 with the percentage in arg1, whatever code the
            // request itself uses.
            deliver(mBack, 100208, progress, mSerialNum);
        }

        @Override
        public void onSuccess(Object results) {
            finished();
            deliver(mBack, mWhat, 0, mSerialNum);
        }

        @Override
        public void onFailed(int errorCode, Object results) {
            finished();
            deliver(mBack, mWhat, errorCode, mSerialNum);
        }
    }

    //===================================================================
    // 会话表
    //===================================================================

    /** 发出的消息成为会话的最后一条消息 */
    private void recordSent(RKCloudChatBaseMessage msg, int chatType) {
        // chatType 0 maps to session type 0 and any other value maps to 1; chat is null here, so a
        // new group session gets no name or group id from this path.
        SessionBean bean = sessionFor(msg.getChatId(), chatType == 0 ? 0 : 1, null);
        bean.mLastMsgId = msg.getMsgSerialNum();
        bean.mLastInfoSyncTime = System.currentTimeMillis();
        SessionManager.getInstance().insertSessionBean(bean);
        BroadcastUtil.sendBroadcastOfNotice(ACTION_CONVERSATION, EVENT_CONVERSATION_CHANGED);
    }

    /** 会话表的一行：已有的会话不改类型，新会话按 chatType（0 单聊，1 群）和对方的姓名或群名 */
    private SessionBean sessionFor(String chatId, int chatType, RKCloudChatBaseChat chat) {
        SessionBean bean = new SessionBean();
        bean.mSessionID = chatId;
        // Whether the row already exists decides which fields are filled: an existing one keeps
        // its class flag, and only a new one gets type, class flag and name.
        SessionBean old = SessionManager.getInstance().getSessionBeanByID(chatId);
        if (old != null) {
            bean.mSessionType = -1;
            bean.mIsClassSession = old.mIsClassSession;
        } else {
            bean.mSessionType = chatType;
            bean.mIsClassSession = SessionManager.getInstance().isClassSession(chatId) ? 1 : 0;
            if (chatType == 0) {
                UserInfoBean user = AccountManager.getInstance().getUserInfoBeanByIdForLocal(chatId);
                // An unknown user leaves the session name null.
                bean.mSessionName = user != null ? user.mName : null;
            } else if (chat != null) {
                bean.mSessionName = chat.getChatShowName();
                bean.mGroupId = chatId;
            }
        }
        return bean;
    }

    private void recordReceived(RKCloudChatBaseChat chat, List<RKCloudChatBaseMessage> msgs) {
        if (chat == null || msgs.isEmpty()) {
            return;
        }
        String chatId = chat.getChatId();
        // The last element of the batch is taken as the newest message and becomes the session's
        // last message.
        RKCloudChatBaseMessage last = msgs.get(msgs.size() - 1);
        SessionBean bean = sessionFor(chatId, chat instanceof GroupChat ? 1 : 0, chat);
        bean.mLastMsgId = last.getMsgSerialNum();
        bean.mLastInfoSyncTime = System.currentTimeMillis();
        SessionManager.getInstance().insertSessionBean(bean);

        NotificationManagerCenter notifier = NotificationManagerCenter.getInstance(mContext);
        // Compares, ignoring case, with the chat the user is viewing (set through
        // setUnNeedNotifyChatId); that chat gets the table update but no unread count or
        // notification.
        boolean current = chatId.equalsIgnoreCase(notifier.getUnNeedSendNotifyChatId());
        if (!current) {
            // Unread grows by the batch size, so three messages add 3.
            SessionManager.getInstance().addUnreadCount(chatId, msgs.size());
            SessionBean session = SessionManager.getInstance().getSessionBeanByID(chatId);
            // 免打扰的会话不进通知栏
            if (session == null || session.mIsRemind != 1) {
                // Each message gets its own notification call when the session is unknown or its
                // mIsRemind is not 1.
                for (RKCloudChatBaseMessage msg : msgs) {
                    notifier.notifyNewReceivedMsg(chat, msg, 0);
                }
            }
        }
    }

    @Override
    public void onReceivedMsg(RKCloudChatBaseChat chatObj, RKCloudChatBaseMessage msgObj) {
        if (msgObj == null) {
            return;
        }
        // Wraps the single message in a list so it goes through the same recordReceived path as a
        // batch.
        List<RKCloudChatBaseMessage> one = new ArrayList<>();
        one.add(msgObj);
        recordReceived(chatObj, one);
        // The screen is told only after the session table has been updated.
        sendUiMessage(100206, 0, msgObj);
        BroadcastUtil.sendBroadcastOfNotice(ACTION_CONVERSATION, EVENT_CONVERSATION_CHANGED);
    }

    @Override
    public void onReceivedMsgs(Map<RKCloudChatBaseChat, List<RKCloudChatBaseMessage>> msgs) {
        if (msgs == null || msgs.isEmpty()) {
            return;
        }
        for (Map.Entry<RKCloudChatBaseChat, List<RKCloudChatBaseMessage>> entry : msgs.entrySet()) {
            List<RKCloudChatBaseMessage> list = entry.getValue();
            if (list == null || list.isEmpty()) {
                continue;
            }
            recordReceived(entry.getKey(), list);
            // A batch of one uses the same code 100206 as a single receive; a larger batch is sent
            // as 100207 with a new ArrayList copy of the SDK's list.
            if (list.size() == 1) {
                sendUiMessage(100206, 0, list.get(0));
            } else {
                sendUiMessage(100207, 0, new ArrayList<>(list));
            }
        }
        // One broadcast for the whole map, not one per chat.
        BroadcastUtil.sendBroadcastOfNotice(ACTION_CONVERSATION, EVENT_CONVERSATION_CHANGED);
    }

    @Override
    public void onMsgHasChanged(String msgSerialNum) {
        // Only the serial number is sent; the screen reloads the stored message itself.
        sendUiMessage(100107, 0, msgSerialNum);
    }

    @Override
    public void onAllGroupInfoSynComplete() {
        BroadcastUtil.sendBroadcastOfNotice(ACTION_CONVERSATION, EVENT_CONVERSATION_CHANGED);
    }

    @Override
    public void onGroupCreated(String groupId) {
        BroadcastUtil.sendBroadcastOfNotice(ACTION_CONVERSATION, EVENT_CONVERSATION_CHANGED);
    }

    @Override
    public void onGroupInfoChanged(String groupId) {
    }

    @Override
    public void onGroupInfoChanged(String groupId, int changeType) {
        BroadcastUtil.sendBroadcastOfNotice(ACTION_CONVERSATION, EVENT_CONVERSATION_CHANGED);
    }

    @Override
    public void onGroupUsersChanged(String groupId) {
    }

    @Override
    public void onGroupRemoved(String groupId, int leaveType) {
        BroadcastUtil.sendBroadcastOfNotice(ACTION_CONVERSATION, EVENT_CONVERSATION_CHANGED);
    }
}
