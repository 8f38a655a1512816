/*
 * Implements the chat message manager as one shared instance that keeps a per-user local store of
 * chats and messages and talks to the chat server over HTTP. Local operations (queries, drafts,
 * deletes, flags) first pass isReady and then go straight to the ChatStore. Network operations
 * build a Request with an endpoint path and form params and hand it to RKCloud.chatRequest or to
 * the RequestQueue; the reply arrives in an HttpCallback, which updates the store before it maps
 * the server code onto the caller's callback. init must run after RKCloud has a context and user
 * name and before any other call; release cancels the retry timers, unregisters the message
 * receiver and closes storage. Group info, member lists and reminder settings are synchronised in
 * the background with timer-driven retries, and two maps of download start times block a repeat
 * download of the same message for two minutes.
 */
package com.calvodor.chat.impl;

import android.content.ContentValues;
import android.content.Context;
import android.text.TextUtils;

import com.calvodor.chat.AudioMessage;
import com.calvodor.chat.CustomMessage;
import com.calvodor.chat.FileMessage;
import com.calvodor.chat.GroupChat;
import com.calvodor.chat.ImageMessage;
import com.calvodor.chat.LocalMessage;
import com.calvodor.chat.RKCloudChatBaseChat;
import com.calvodor.chat.RKCloudChatBaseMessage;
import com.calvodor.chat.RKCloudChatConfigManager;
import com.calvodor.chat.RKCloudChatMessageManager;
import com.calvodor.chat.SingleChat;
import com.calvodor.chat.TextMessage;
import com.calvodor.chat.TipMessage;
import com.calvodor.chat.VideoMessage;
import com.calvodor.chat.message.ChatMessage;
import com.calvodor.chat.message.ChatOrderMessage;
import com.calvodor.chat.message.ChatStatusMessage;
import com.calvodor.chat.message.GmgMessage;
import com.calvodor.chat.message.MessageDeletedMessage;
import com.calvodor.chat.message.MessageReadMessage;
import com.calvodor.chat.message.MmsMessage;
import com.calvodor.chat.interfaces.RKCloudChatContactCallBack;
import com.calvodor.chat.interfaces.RKCloudChatGroupCallBack;
import com.calvodor.chat.interfaces.RKCloudChatReceivedMsgCallBack;
import com.calvodor.chat.interfaces.RKCloudChatRequestCallBack;
import com.calvodor.chat.interfaces.RKCloudChatResult;
import com.calvodor.chat.storage.FileUtils;
import com.calvodor.sdkbase.HttpCallback;
import com.calvodor.sdkbase.Progress;
import com.calvodor.sdkbase.RKCloud;
import com.calvodor.sdkbase.RKCloudLog;
import com.calvodor.sdkbase.Request;
import com.calvodor.sdkbase.Result;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Random;
import java.util.Set;
import java.util.Timer;
import java.util.TimerTask;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * The overridden abstract methods form the public chat API; the final and protected helpers
 * (status updates, tip building, group sync, downloads) are also reachable by the MessageReceiver
 * that init registers with this instance.
 */
public class ChatManagerImpl extends RKCloudChatMessageManager {
    /**
     * Tag passed to every RKCloudLog call in this class.
     */
    private static final String LOG_TAG = "e";

    /**
     * Created on the first getInstance call made once RKCloud has a context, then returned to
     * every later caller.
     */
    private static ChatManagerImpl instance;

    // 数据库操作
    private ChatStore dbHelper;
    // 请求队列
    private RequestQueue requestQueue;
    /**
     * Set in the constructor and refreshed in init; getChatDir falls back to a fixed package name
     * while it is null.
     */
    private Context context;
    /**
     * Captured in init from RKCloud; it names the per-user database file and the export target,
     * and release sets it to an empty string.
     */
    private String currentUser;// 当前用户
    /**
     * Counts failed full group syncs for this session; retrySyncAllGroupInfos stops scheduling
     * once it passes 10, and only release resets it.
     */
    private int groupSyncRetryCount = 0;
    /**
     * Holds at most one pending group-sync retry; each retry cancels and replaces it, and a
     * successful response or release cancels it.
     */
    private Timer groupSyncTimer;
    /**
     * Failed-fetch counter for the reminder settings, capped at 10 retries by retryFetchMsgRemind
     * and reset only in release.
     */
    private int getMsgRemindRetryCount = 0;
    /**
     * Pending retry for fetchMsgRemind; cancelled on a successful response, on a new retry and in
     * release.
     */
    private Timer getMsgRemindTimer;
    /**
     * Failed-upload counter for the reminder settings, capped at 10 retries by retrySetMsgRemind
     * and reset only in release.
     */
    private int setMsgRemindRetryCount = 0;
    /**
     * Pending retry for setMsgRemindOnServer; cancelled on a successful response, on a new retry
     * and in release.
     */
    private Timer setMsgRemindTimer;
    /**
     * Created in init only when a user name exists; it holds the five "chat.newmsg.notice.*"
     * reminder values that the server calls write and retrySetMsgRemind reads back.
     */
    private RKCloudChatConfigManager configManager;

    /**
     * Message serial number mapped to the millisecond time its full-file download was submitted;
     * the response removes the entry, downMediaFile uses it as a 120-second in-flight guard and
     * checkMsgStatuses uses it to expire stuck downloads.
     */
    protected Map<String, Long> mediaDownloadTimes; // Mms Media Down time
    /**
     * Same as mediaDownloadTimes but for thumbnail downloads; an entry here also stops
     * checkMsgStatuses and history sync from starting another thumbnail download.
     */
    protected Map<String, Long> thumbDownloadTimes; // Mms Thumb Down time

    /**
     * Receives new-message and message-changed events; may be null, and every use checks for that.
     */
    protected RKCloudChatReceivedMsgCallBack receivedMsgCallBack; // 用来通知新消息
    /**
     * Receives group created, changed, removed and sync-complete events; may be null, and every
     * use checks for that.
     */
    protected RKCloudChatGroupCallBack groupCallBack; // 用来群变化监听数据变化
    /**
     * Supplies display names for join and leave tips; when null the tips fall back to account
     * names.
     */
    protected RKCloudChatContactCallBack contactCallBack; // 用于获取通讯录信息

    /**
     * The request queue is created here rather than in init, so release can always call
     * requestQueue.release even when init skipped the database because no user was signed in.
     */
    private ChatManagerImpl() {
        requestQueue = new RequestQueue();
        context = RKCloud.getContext();
    }

    /**
     * Returns null while RKCloud has no context, so callers must check the result before using it;
     * the same instance is returned across sign-ins, which is why init and release exist.
     */
    public static ChatManagerImpl getInstance() {
        RKCloudLog.i(LOG_TAG, "getInstance --sdk version = 2.0.2");

        if (null == RKCloud.getContext()) {
            RKCloudLog.w(LOG_TAG, "getInstance--context forbid to null.");
            return null;
        }

        // Lazy creation without locking; every call after the first returns the stored instance.
        if (null == instance) {
            instance = new ChatManagerImpl();
        }

        return instance;
    }

    /**
     * Must run after RKCloud knows the signed-in user. With a user name it opens a database of
     * that user's own, initialises the request queue on it and gets the config manager; with an
     * empty name those three are left as they were, and isReady stays false until a user exists.
     */
    public final void init() {

        context = RKCloud.getContext();
        currentUser = RKCloud.getUserName();
        // Download-time maps and chatIdList are replaced on every init, so in-flight markers from
        // an earlier session are dropped.
        chatIdList = new ArrayList<String>();
        thumbDownloadTimes = new HashMap<String, Long>();
        mediaDownloadTimes = new HashMap<String, Long>();
        // 用户名不为空时打开数据库
        if (!TextUtils.isEmpty(currentUser)) {
            dbHelper = new ChatStore(context);
            // The database name is the fixed prefix plus the user name, for example user "alice"
            // opens "rkcloud_chatsdk_db_alice", so accounts never share a file.
            dbHelper.openDatabase(String.format(Locale.US, "%s%s", "rkcloud_chatsdk_db_", currentUser));
            //初始化请求队列
            requestQueue.init(dbHelper.getDatabase());
            // 配置管理器
            configManager = RKCloudChatConfigManager.getInstance(context);
        } 


        // The media root is rebuilt even without a user; getChatDir later appends the user name to
        // it.
        final String packageName = context.getPackageName();
        cachedChatDir = String.format(Locale.US, "%s/Android/data/%s/%s/chat/", FileUtils.getStorageRoot(), packageName, "com.calvodor.foundation.sdk");
        // Incoming messages on channel 1 are routed to a MessageReceiver that shares this manager
        // and the database; release clears the same slot.
        RKCloud.setMessageCallBack(1, new MessageReceiver(this, dbHelper));
    }

    /**
     * Timers are cancelled first so no retry fires into a closing store, then the receiver is
     * unregistered before the database and queue close. The retry counters are reset so the next
     * session again gets up to 10 attempts per sync.
     */
    public final void release() {
        if (null != setMsgRemindTimer) {
            setMsgRemindTimer.cancel();
        }
        setMsgRemindTimer = null;
        if (null != getMsgRemindTimer) {
            getMsgRemindTimer.cancel();
        }
        getMsgRemindTimer = null;
        if (null != groupSyncTimer) {
            groupSyncTimer.cancel();
        }
        groupSyncTimer = null;

        RKCloud.setMessageCallBack(1, null);

        if (null != dbHelper) {
            dbHelper.close();
        }
        if (null != requestQueue) {
            requestQueue.release();
        }

        currentUser = "";
        setMsgRemindRetryCount = 0;
        getMsgRemindRetryCount = 0;
        groupSyncRetryCount = 0;
    }

    @Override
    public void registerRKCloudChatReceivedMsgCallBack(RKCloudChatReceivedMsgCallBack rkcloudChatReceivedMsgCallBack) {
        receivedMsgCallBack = rkcloudChatReceivedMsgCallBack;
    }

    @Override
    public void registerRKCloudChatGroupCallBack(RKCloudChatGroupCallBack rkcloudChatGroupCallBack) {
        groupCallBack = rkcloudChatGroupCallBack;
    }

    @Override
    public void registerRKCloudContactCallBack(RKCloudChatContactCallBack rkcloudContactCallBack) {
        contactCallBack = rkcloudContactCallBack;
    }

    /**
     * Limit taken from RKCloud; sendChatMsg compares it with File.length(), so it is used as a
     * byte count.
     */
    @Override
    public long getMediaMmsMaxSize() {
        return RKCloud.getMediaMmsMaxSize();
    }

    /**
     * Compared with mDuration of audio messages in sendChatMsg; longer ones fail with 2002.
     */
    @Override
    public int getAudioMaxDuration() {
        return RKCloud.getAudioMmsMaxDuration();
    }

    /**
     * Compared with mDuration of video messages in sendChatMsg; longer ones fail with 2002.
     */
    @Override
    public int getVideoMaxDuration() {
        return RKCloud.getVideoMmsMaxDuration();
    }

    @Override
    public int getMaxNumOfCreateGroups() {
        return RKCloud.getMaxNumOfCreateGroups();
    }

    /**
     * Used as a ceiling in applyGroup (rejected when the account count is at or above it) and in
     * inviteUsers (rejected when the new total would exceed it).
     */
    @Override
    public int getMaxNumOfGroupUsers() {
        return RKCloud.getMaxNumOfGroupUsers();
    }

    /**
     * Returns 0 when not ready, otherwise the store's result. Media paths must be read before the
     * rows are cleared because the paths live in those rows; files are removed only when at least
     * one row went, and a failed file delete is ignored.
     */
    @Override
    public long clearChatsAndMsgs(boolean deletemediafile) {
        if (!isReady()) {
            return 0L;
        }
        RKCloudLog.i(LOG_TAG, "clearChatsAndMsgs -- delFile = " + deletemediafile);

        final long beginTime = System.currentTimeMillis();
        List<String> resFilePaths = null;
        if (deletemediafile) {
            // "-1" is passed where deleteChat passes a single chat id.
            resFilePaths = dbHelper.queryMediaPaths("-1");
        }
        // Files are deleted only after the database clear reports a positive result, so a failed
        // clear leaves all media on disk.
        final long result = dbHelper.clearAllChats();
        if (result > 0 && null != resFilePaths) {
            for (String path : resFilePaths) {
                File tempFile = new File(path);
                tempFile.delete();
            }
        }
        RKCloudLog.d(LOG_TAG, String.format("clearChatsAndMsgs--time=%dms", (System.currentTimeMillis() - beginTime)));
        return result;
    }

    /**
     * Returns 0 both when not ready and when nothing is unread; the elapsed time is only logged.
     */
    @Override
    public int getAllUnReadMsgsCount() {
        if (!isReady()) {
            return 0;
        }
        final long beginTime = System.currentTimeMillis();
        final int counts = dbHelper.queryAllUnReadCount();
        final long endTime = System.currentTimeMillis();
        RKCloudLog.d(LOG_TAG, String.format("getAllUnReadMsgsCount--time=%dms", (endTime - beginTime)));
        return counts;
    }

    /**
     * Returns an empty list rather than null when not ready, so callers can iterate without a
     * check.
     */
    @Override
    public List<RKCloudChatBaseChat> queryAllChats() {
        if (!isReady()) {
            return new ArrayList<RKCloudChatBaseChat>();
        }
        final long beginTime = System.currentTimeMillis();
        final List<RKCloudChatBaseChat> chats = dbHelper.queryAllChats();
        final long endTime = System.currentTimeMillis();

        RKCloudLog.d(LOG_TAG, String.format("queryAllChats--time=%dms", (endTime - beginTime)));
        RKCloudLog.d(LOG_TAG, "results = " + chats);

        return chats;
    }

    /**
     * Passes selector 0 to queryAllGroupsInfo; queryAllMyCreatedGroups passes 1 and
     * queryAllMyAttendedGroups passes 2, all for the current user.
     */
    @Override
    public List<RKCloudChatBaseChat> queryAllGroups() {
        if (!isReady()) {
            return new ArrayList<RKCloudChatBaseChat>();
        }
        final long beginTime = System.currentTimeMillis();
        final List<RKCloudChatBaseChat> groups = dbHelper.queryAllGroupsInfo(RKCloud.getUserName(), 0);
        final long endTime = System.currentTimeMillis();

        RKCloudLog.d(LOG_TAG, String.format("queryAllGroups--time=%dms", (endTime - beginTime)));
        return groups;
    }

    @Override
    public List<RKCloudChatBaseChat> queryAllMyCreatedGroups() {
        if (!isReady()) {
            return new ArrayList<RKCloudChatBaseChat>();
        }
        final long beginTime = System.currentTimeMillis();
        final List<RKCloudChatBaseChat> groups = dbHelper.queryAllGroupsInfo(RKCloud.getUserName(), 1);
        final long endTime = System.currentTimeMillis();

        RKCloudLog.d(LOG_TAG, String.format("queryAllMyCreatedGroups--time=%dms", (endTime - beginTime)));
        return groups;
    }

    @Override
    public List<RKCloudChatBaseChat> queryAllMyAttendedGroups() {
        if (!isReady()) {
            return new ArrayList<RKCloudChatBaseChat>();
        }
        final long beginTime = System.currentTimeMillis();
        final List<RKCloudChatBaseChat> groups = dbHelper.queryAllGroupsInfo(RKCloud.getUserName(), 2);
        final long endTime = System.currentTimeMillis();

        RKCloudLog.d(LOG_TAG, String.format("queryAllMyAttendedGroups--time=%dms", (endTime - beginTime)));
        return groups;
    }

    /**
     * Chat ids are stored lowercase, so the id is lowercased before lookup. A group whose info was
     * never synced (mInfoLastSyncTime <= 0) is hidden by returning null; a group whose members
     * were never synced is still returned, but a background member sync is started first.
     */
    @Override
    public RKCloudChatBaseChat queryChat(String chatId) {
        if (!isReady()) {
            return null;
        }
        if (TextUtils.isEmpty(chatId)) {
            RKCloudLog.w(LOG_TAG, "queryChat--param is error.");
            return null;
        }

        RKCloudLog.i(LOG_TAG, "queryChat -- chatId = " + chatId);

        chatId = chatId.toLowerCase(Locale.US);

        final RKCloudChatBaseChat result = dbHelper.queryChatBaseInfo(chatId);
        if (null != result) {
            if (result instanceof GroupChat) {
                if (result.mInfoLastSyncTime <= 0L) {// 如果群信息有没有同步的，返回null
                    return null;
                } else if (result.mUserLastSyncTime <= 0L) {// 如果群成员没有同步的，请求群成员
                    syncGroupUsers(chatId);
                }
            }
        }

        return result;
    }

    /**
     * The single-chat row is created first so the following field update has a row to change.
     * Pinning stores the current millisecond time in set_top_time and unpinning stores 0; the
     * return value is updateChatFields' result.
     */
    @Override
    public long setChatIsTop(String chatId, boolean isTop) {
        if (!isReady()) {
            return 0L;
        }

        if (TextUtils.isEmpty(chatId)) {
            RKCloudLog.w(LOG_TAG, "setChatIsTop--param is error.");
            return 0L;
        }

        RKCloudLog.i(LOG_TAG, "setChatIsTop -- chatId = " + chatId + ", isTop = " + isTop);

        chatId = chatId.toLowerCase(Locale.US);

        dbHelper.addSingleChat(chatId); // 创建会话
        final ContentValues values = new ContentValues();
        values.put("is_top", isTop ? 1 : 0);
        values.put("set_top_time", isTop ? System.currentTimeMillis() : 0L);
        return dbHelper.updateChatFields(chatId, values);
    }

    /**
     * Like setChatIsTop, it ensures a chat row exists and then stores 1 or 0 in remind_status;
     * nothing is sent to the server.
     */
    @Override
    public long setRemindStatusInChat(String chatId, boolean needRemind) {
        if (!isReady()) {
            return 0L;
        }
        if (TextUtils.isEmpty(chatId)) {
            RKCloudLog.w(LOG_TAG, "setRemindStatusInChat--param is error.");
            return 0L;
        }

        RKCloudLog.i(LOG_TAG, "setRemindStatusInChat -- chatId = " + chatId + ", isRemind = " + needRemind);

        chatId = chatId.toLowerCase(Locale.US);

        dbHelper.addSingleChat(chatId); // 创建会话
        final ContentValues values = new ContentValues();
        values.put("remind_status", needRemind ? 1 : 0);
        return dbHelper.updateChatFields(chatId, values);
    }

    /**
     * Local-only rename: names longer than 30 characters are rejected with 0, and a null or empty
     * name is stored as "". The three-argument overload is the one that also updates the server.
     */
    @Override
    public long modifyGroupName(String groupId, String groupName) {
        if (!isReady()) {
            return 0L;
        }
        if (TextUtils.isEmpty(groupId) ||
                (!TextUtils.isEmpty(groupName) && groupName.length() > 30)) {
            RKCloudLog.w(LOG_TAG, "modifyGroupName--param is error.");
            return 0L;
        }

        RKCloudLog.i(LOG_TAG, "modifyGroupName -- groupId = " + groupId + ", name = " + groupName);

        final ContentValues values = new ContentValues();
        values.put("name", TextUtils.isEmpty(groupName) ? "" : groupName);
        return dbHelper.updateChatFields(groupId, values);
    }

    /**
     * Local-only change of the "remark" column with the same 30-character limit and empty-string
     * fallback as modifyGroupName.
     */
    @Override
    public long modifyGroupDescription(String groupId, String description) {
        if (!isReady()) {
            return 0L;
        }
        if (TextUtils.isEmpty(groupId) ||
                (!TextUtils.isEmpty(description) && description.length() > 30)) {
            RKCloudLog.w(LOG_TAG, "modifyGroupRemark--param is error.");
            return 0L;
        }

        RKCloudLog.i(LOG_TAG, "modifyGroupRemark -- groupId = " + groupId + ", remark = " + description);

        final ContentValues values = new ContentValues();
        values.put("remark", TextUtils.isEmpty(description) ? "" : description);
        return dbHelper.updateChatFields(groupId, values);
    }

    /**
     * Copies or moves the chosen image into the user's chat directory and stores the new path on
     * the chat. Returns 0 when not ready or the id is empty, -1 when the source is missing or the
     * directory, move or copy fails, and otherwise the update result; an empty bgPath clears the
     * stored path to "".
     */
    @Override
    public long updateBackgroundImageInChat(String chatId, String bgPath) {
        if (!isReady()) {
            return 0L;
        }
        if (TextUtils.isEmpty(chatId)) {
            RKCloudLog.w(LOG_TAG, "updateBackgroundImageInChat--param is error.");
            return 0L;
        }

        RKCloudLog.i(LOG_TAG, "updateBackgroundImageInChat -- chatId = " + chatId + ", imagePath = " + bgPath);

        chatId = chatId.toLowerCase(Locale.US);

        String imagePath = "";
        if (!TextUtils.isEmpty(bgPath)) {
            File tempFile = new File(bgPath);
            if (!tempFile.exists()) {
                RKCloudLog.w(LOG_TAG, "updateBackgroundImageInChat--imagepath not exist.");
                return -1L;
            }

            // The name gets a millisecond suffix so each change makes a new file; for example chat
            // "bob" at 1234 gives "<chatDir>bgs/bob_1234".
            imagePath = String.format("%s%s/%s_%s", getChatDir(), "bgs", chatId, System.currentTimeMillis());

            File bgFile = new File(imagePath);
            if (!bgFile.getParentFile().exists()) {
                boolean isCreate = bgFile.getParentFile().mkdirs();
                if (!isCreate) {
                    RKCloudLog.w(LOG_TAG, "updateBackgroundImageInChat--create directory is error.");
                    return -1L;
                }
            }

            // Images already under TEMP_DIR are moved, so the temporary copy disappears; any other
            // source is copied and left in place.
            if (bgPath.contains(TEMP_DIR)) {
                boolean ret = tempFile.renameTo(bgFile);
                if (!ret) {
                    RKCloudLog.w(LOG_TAG, "updateBackgroundImageInChat--rename file is error.");
                    return -1L;
                }
            } else {
                boolean ret = FileUtils.copyFile(tempFile, bgFile);
                if (!ret) {
                    RKCloudLog.w(LOG_TAG, "updateBackgroundImageInChat--copy file is error.");
                    return -1L;
                }
            }
        }

        dbHelper.addSingleChat(chatId); // 创建会话
        final ContentValues values = new ContentValues();
        values.put("bgimg_path", imagePath);
        return dbHelper.updateChatFields(chatId, values);
    }

    /**
     * Media paths are collected before the chat row is removed, because afterwards they can no
     * longer be queried; files are removed only when the delete reports at least one row.
     */
    @Override
    public long deleteChat(String chatId, boolean deletemediafile) {
        if (!isReady()) {
            return 0L;
        }
        if (TextUtils.isEmpty(chatId)) {
            RKCloudLog.w(LOG_TAG, "deleteChat--param is error.");
            return 0L;
        }

        RKCloudLog.i(LOG_TAG, "deleteChat -- chatId = " + chatId + ", delFile = " + deletemediafile);

        chatId = chatId.toLowerCase(Locale.US);

        List<String> resFilePaths = null;
        if (deletemediafile) {
            resFilePaths = dbHelper.queryMediaPaths(chatId);
        }

        final long result = dbHelper.deleteChat(chatId);
        if (result > 0 && null != resFilePaths) {
            for (String path : resFilePaths) {
                File tempFile = new File(path);
                tempFile.delete();
            }
        }

        return result;
    }

    /**
     * Returns the member list with the current user first and, when different, the creator second.
     * For an unknown id or a single chat it returns just [self, groupId], which lets a one-to-one
     * chat be shown with the same member code.
     */
    @Override
    public List<String> queryGroupUsers(String groupId) {
        if (!isReady()) {
            return new ArrayList<String>();
        }
        if (TextUtils.isEmpty(groupId)) {
            RKCloudLog.w(LOG_TAG, "queryGroupUsers--param is error.");
            return new ArrayList<String>();
        }

        RKCloudLog.i(LOG_TAG, "queryGroupUsers -- groupId = " + groupId);

        List<String> results = null;

        final RKCloudChatBaseChat baseChat = dbHelper.queryChatBaseInfo(groupId);
        // Fallback for a missing chat or a one-to-one chat: a two-entry list of the current user
        // and the id passed in.
        if ((null == baseChat) || (baseChat instanceof SingleChat)) { // 如果群不存在或者不是群会话
            RKCloudLog.w(LOG_TAG, "queryGroupUsers--group is not exist.");
            results = new ArrayList<String>(2);
            results.add(RKCloud.getUserName());
            results.add(groupId);
        } else {
            if (baseChat instanceof GroupChat) {
                // Stored members are loaded and the current user is moved to index 0, whether or
                // not the store listed them.
                results = dbHelper.queryChatUsers(groupId);

                final String userName = RKCloud.getUserName();
                if (results.contains(RKCloud.getUserName())) {
                    results.remove(RKCloud.getUserName()); // 去掉自身
                }
                results.add(0, userName);

                // 群主置前
                if (!TextUtils.isEmpty(baseChat.mCreater) &&
                        !userName.equalsIgnoreCase(baseChat.mCreater)) {
                    if (results.contains(baseChat.mCreater)) {
                        results.remove(baseChat.mCreater);
                    }
                    results.add(1, baseChat.mCreater);
                }
            }
        }

        return results;
    }

    /**
     * Returns null when not ready or the id is empty; otherwise whatever popDraftContent yields
     * for the lowercased id.
     */
    @Override
    public String getDraft(String chatId) {
        if (!isReady()) {
            return null;
        }
        if (TextUtils.isEmpty(chatId)) {
            RKCloudLog.w(LOG_TAG, "getDraft--param is error.");
            return null;
        }

        RKCloudLog.i(LOG_TAG, "getDraft -- chatId = " + chatId);

        return dbHelper.popDraftContent(chatId.toLowerCase(Locale.US));
    }

    /**
     * Drafts up to 1024 characters are accepted; a null or empty content passes validation and is
     * handed to the store as is.
     */
    @Override
    public long saveDraft(String chatId, String content) {
        if (!isReady()) {
            return 0L;
        }
        if (TextUtils.isEmpty(chatId) ||
                (!TextUtils.isEmpty(content) && content.length() > 1024)) {
            RKCloudLog.w(LOG_TAG, "saveDraft--param is error.");
            return 0L;
        }

        RKCloudLog.i(LOG_TAG, "saveDraft -- chatId = " + chatId + ", content = " + content);

        return dbHelper.saveDraftContent(chatId.toLowerCase(Locale.US), content);
    }

    /**
     * Marks every message in the lowercased chat as read in the store and returns the store's
     * count; only the elapsed time is logged.
     */
    @Override
    public long updateMsgsReadedInChat(String chatId) {
        if (!isReady()) {
            return 0L;
        }
        if (TextUtils.isEmpty(chatId)) {
            RKCloudLog.w(LOG_TAG, "updateMsgsReadedInChat--param is error.");
            return 0L;
        }

        RKCloudLog.i(LOG_TAG, "updateMsgsReadedInChat -- chatId = " + chatId);

        final long beginTime = System.currentTimeMillis();
        final long result = dbHelper.updateMsgsReadedInChat(chatId.toLowerCase(Locale.US));
        final long endTime = System.currentTimeMillis();
        RKCloudLog.d(LOG_TAG, String.format("updateMsgsReadedInChat--time=%dms", (endTime - beginTime)));

        return result;
    }

    /**
     * Both the chat id and a positive count are required; anything else returns 0 without touching
     * the store.
     */
    @Override
    public long getLeastMsgIdOfUnreadMsgs(String chatId, int counts) {
        if (!isReady()) {
            return 0L;
        }
        if (TextUtils.isEmpty(chatId) ||
                counts <= 0) {
            RKCloudLog.w(LOG_TAG, "getLeastMsgIdOfUnreadMsgs--param is error.");
            return 0L;
        }

        RKCloudLog.i(LOG_TAG, "getLeastMsgIdOfUnreadMsgs -- chatId = " + chatId + ", unreadcnt = " + counts);

        return dbHelper.getLeastMsgIdOfUnreadMsgs(chatId.toLowerCase(Locale.US), counts);
    }

    /**
     * Returns stored messages since startMsgId. The list goes through checkMsgStatuses, so a plain
     * read can rewrite stale statuses and start thumbnail downloads.
     */
    @Override
    public List<RKCloudChatBaseMessage> queryLocalChatMsgs(String chatId, long startMsgId) {
        if (!isReady()) {
            return new ArrayList<RKCloudChatBaseMessage>();
        }
        if (TextUtils.isEmpty(chatId) ||
                startMsgId <= 0) {
            RKCloudLog.w(LOG_TAG, "queryLocalChatMsgs--param is error.");
            return new ArrayList<RKCloudChatBaseMessage>();
        }

        RKCloudLog.i(LOG_TAG, "queryLocalChatMsgs -- chatId = " + chatId + ", minMsgCreasingId = " + startMsgId);

        chatId = chatId.toLowerCase(Locale.US);

        final long beginTime = System.currentTimeMillis(); // 获取会话消息
        final List<RKCloudChatBaseMessage> msgObjList = dbHelper.queryMsgsSince(chatId, startMsgId);
        final long endTime = System.currentTimeMillis();
        RKCloudLog.d(LOG_TAG, String.format("queryLocalChatMsgs--minMsgId=%d, time=%dms", startMsgId, (endTime - beginTime)));

        return checkMsgStatuses(msgObjList);
    }

    /**
     * Returns up to counts messages of the lowercased chat, also passed through checkMsgStatuses
     * with the same side effects.
     */
    @Override
    public List<RKCloudChatBaseMessage> queryLocalChatMsgs(String chatId, int counts) {
        if (!isReady()) {
            return new ArrayList<RKCloudChatBaseMessage>();
        }
        if (TextUtils.isEmpty(chatId) ||
                counts <= 0) {
            RKCloudLog.w(LOG_TAG, "queryLocalChatMsgs--param is error.");
            return new ArrayList<RKCloudChatBaseMessage>();
        }

        RKCloudLog.i(LOG_TAG, "queryLocalChatMsgs -- chatId = " + chatId + ", limit = " + counts);

        chatId = chatId.toLowerCase(Locale.US);

        final long beginTime = System.currentTimeMillis(); // 获取会话消息
        final List<RKCloudChatBaseMessage> msgObjList = dbHelper.queryMsgsInChat(chatId, counts);
        final long endTime = System.currentTimeMillis();
        RKCloudLog.d(LOG_TAG, String.format("queryLocalChatMsgs--limit=%d, time=%dms", counts, (endTime - beginTime)));

        return checkMsgStatuses(msgObjList);
    }

    /**
     * Pages older messages before startMsgId, limited to counts; both must be positive, and
     * results go through checkMsgStatuses.
     */
    @Override
    public List<RKCloudChatBaseMessage> queryLocalHistoryChatMsgs(String chatId, long startMsgId, int counts) {
        if (!isReady()) {
            return new ArrayList<RKCloudChatBaseMessage>();
        }
        if (TextUtils.isEmpty(chatId) ||
                startMsgId <= 0 ||
                counts <= 0) {
            RKCloudLog.w(LOG_TAG, "queryLocalHistoryChatMsgs--param is error.");
            return new ArrayList<RKCloudChatBaseMessage>();
        }

        RKCloudLog.i(LOG_TAG, "queryLocalHistoryChatMsgs -- chatId = " + chatId + ", maxMsgCreasingId = " + startMsgId + ", limit = " + counts);

        chatId = chatId.toLowerCase(Locale.US);

        final long beginTime = System.currentTimeMillis(); // 获取历史消息
        final List<RKCloudChatBaseMessage> msgObjList = dbHelper.queryHistoryMsgsInChat(chatId, startMsgId, counts);
        final long endTime = System.currentTimeMillis();
        RKCloudLog.d(LOG_TAG, String.format("queryLocalHistoryChatMsgs--maxMsgId=%d, limit=%d, time=%dms", startMsgId, counts, (endTime - beginTime)));

        return checkMsgStatuses(msgObjList);
    }

    /**
     * Filters by the message type string; unlike the other local queries the result is not passed
     * through checkMsgStatuses.
     */
    @Override
    public List<RKCloudChatBaseMessage> queryAllMsgsByType(String chatId, String type) {
        if (!isReady()) {
            return new ArrayList<RKCloudChatBaseMessage>();
        }
        if (TextUtils.isEmpty(chatId) ||
                TextUtils.isEmpty(type)) {
            RKCloudLog.w(LOG_TAG, "queryAllMsgsByType--param is error.");
            return new ArrayList<RKCloudChatBaseMessage>();
        }

        RKCloudLog.i(LOG_TAG, "queryAllMsgsByType -- chatId = " + chatId + ", type = " + type);

        return dbHelper.queryMsgsByType(chatId.toLowerCase(Locale.US), type);
    }

    /**
     * Expires stale transfers and starts missing thumbnail downloads for a page of messages, then
     * returns the same objects in the same order. A sending message older than 120 seconds becomes
     * SEND_FAILED; a downloading message with no recorded start, or one started 120 seconds ago or
     * more, becomes RECEIVE_DOWNFAILED. Changes go to both the store and the returned objects.
     */
    private List<RKCloudChatBaseMessage> checkMsgStatuses(List<RKCloudChatBaseMessage> msgList) {
        final long beginTime = System.currentTimeMillis();
        final List<RKCloudChatBaseMessage> results = new ArrayList<RKCloudChatBaseMessage>(msgList.size());
        for (RKCloudChatBaseMessage msgObj : msgList) {
            long lastSendTime = 0L;
            switch (msgObj.mStatus) {
                case SEND_SENDING:
                    // mMsgTime is in seconds, so it is scaled to milliseconds. Example: sent at
                    // 1000 s and checked at 1,121,000 ms gives 121,000 ms elapsed, which is at
                    // least 120,000, so the message is marked failed.
                    lastSendTime = msgObj.mMsgTime * 1000L;
                    if ((beginTime - lastSendTime >= 120000L)) {
                        // Written without a change notification; the in-memory object is also
                        // updated so the caller sees the failure in the list it gets back.
                        updateMsgStatus(msgObj.mMsgSerialNum, RKCloudChatBaseMessage.MSG_STATUS.SEND_FAILED, false);
                        msgObj.mStatus = RKCloudChatBaseMessage.MSG_STATUS.SEND_FAILED;
                    }
                    break;
                case RECEIVE_DOWNING:
                    lastSendTime = 0L;
                    if (mediaDownloadTimes.containsKey(msgObj.mMsgSerialNum)) {
                        lastSendTime = mediaDownloadTimes.get(msgObj.mMsgSerialNum);
                    }
                    // Because the maps are recreated in init, a message still DOWNING from an
                    // earlier session has no entry and is failed immediately; the entry is removed
                    // so a later downMediaFile is not blocked.
                    if (lastSendTime <= 0L || lastSendTime != 0L && (beginTime - lastSendTime >= 120000L)) {
                        updateMsgStatus(msgObj.mMsgSerialNum, RKCloudChatBaseMessage.MSG_STATUS.RECEIVE_DOWNFAILED, false);
                        msgObj.mStatus = RKCloudChatBaseMessage.MSG_STATUS.RECEIVE_DOWNFAILED;
                        mediaDownloadTimes.remove(msgObj.mMsgSerialNum);
                    }
                    break;
            }

            // Images and videos with no thumbnail in flight get one requested when the thumbnail
            // path is empty or the file is missing; passing no callback means the result arrives
            // only as onMsgHasChanged.
            if (msgObj instanceof ImageMessage || msgObj instanceof VideoMessage) {
                if (!thumbDownloadTimes.containsKey(msgObj.mMsgSerialNum)) {
                    if (TextUtils.isEmpty(msgObj.mThumbPath)) {
                        downloadMmsFile(msgObj, true, null);
                    } else {
                        File file = new File(msgObj.mThumbPath);
                        if (!file.exists()) {
                            downloadMmsFile(msgObj, true, null);
                        }
                    }
                }
            }

            results.add(msgObj);
        }

        final long endTime = System.currentTimeMillis();
        RKCloudLog.d(LOG_TAG, String.format("updateDowningOrSendingMsg--time=%dms", (endTime - beginTime)));

        return results;
    }

    /**
     * The serial number is used as given, without lowercasing, unlike chat ids.
     */
    @Override
    public RKCloudChatBaseMessage queryChatMsg(String msgSerialNum) {
        if (!isReady()) {
            return null;
        }
        if (TextUtils.isEmpty(msgSerialNum)) {
            RKCloudLog.w(LOG_TAG, "queryChatMsg--param is error.");
            return null;
        }

        RKCloudLog.i(LOG_TAG, "queryChatMsg -- msgSerialNum = " + msgSerialNum);

        return dbHelper.queryMsgBySerialNum(msgSerialNum);
    }

    // 添加本地消息
    @Override
    public long addLocalMsg(LocalMessage msg, Class<? extends RKCloudChatBaseChat> chatClass) {

        if (!isReady()) {
            return 0L;
        }

        // A null message, a message without a chat id or a missing chat class returns 0 without
        // touching the store.
        if (null == msg || TextUtils.isEmpty(msg.mChatId) || null == chatClass) {
            return 0L;
        }

        RKCloudLog.i(LOG_TAG, "addLocalMsg -- msgObj = " + msg + ", chatClassObj = " + chatClass);

        String chatType = null;

        // 判断如果这个对象是已经存在的，需要判断群信息是不是最新的

        final RKCloudChatBaseChat baseChatObj = dbHelper.queryChatBaseInfo(msg.mChatId);
        // For an existing chat the stored type wins over chatClass; a group whose info was never
        // synced gets a background sync, but the message is still added right away.
        if (null != baseChatObj) {
            chatType = baseChatObj.getChatType();

            if (baseChatObj instanceof GroupChat) {
                if (baseChatObj.mInfoLastSyncTime <= 0L) { // 如果群信息过期
                    // 同步群信息
                    syncGroupInfo(msg.getChatId());
                }
            }
        } else {// 没有会话创建会话
            // With no stored chat the class decides the type and a new group also triggers an info
            // sync; any other class leaves chatType null for addChatMsg.
            if (SingleChat.class.equals(chatClass)) {
                chatType = "SINGLE";
            } else if (GroupChat.class.equals(chatClass)) {
                chatType = "GROUP";
                syncGroupInfo(msg.getChatId());
            }
        }

        return dbHelper.addChatMsg(chatType, msg);
    }

    /**
     * Sets READED without a change notification; updateMsgStatus leaves revoked messages untouched
     * and returns 0 for them.
     */
    @Override
    public long updateMsgStatusHasReaded(String msgSerialNum) {
        if (!isReady()) {
            return 0L;
        }

        if (TextUtils.isEmpty(msgSerialNum)) {
            return 0L;
        }

        RKCloudLog.i(LOG_TAG, "updateMsgStatusHasReaded -- msgSerialNum = " + msgSerialNum);
        return updateMsgStatus(msgSerialNum, RKCloudChatBaseMessage.MSG_STATUS.READED, false);
    }

    /**
     * Returns the deleted message count. Media paths are gathered before the delete and their
     * files are removed only when at least one message was deleted; elapsed time and count are
     * logged.
     */
    @Override
    public long deleteAllMsgsInChat(String chatId, boolean deletemediafile) {
        if (!isReady()) {
            return 0L;
        }
        if (TextUtils.isEmpty(chatId)) {
            RKCloudLog.w(LOG_TAG, "deleteAllMsgsInChat--param is error.");
            return 0L;
        }

        RKCloudLog.i(LOG_TAG, "deleteAllMsgsInChat -- chatId = " + chatId + ", delFile = " + deletemediafile);

        chatId = chatId.toLowerCase(Locale.US);

        final long beginTime = System.currentTimeMillis();
        List<String> resFilePaths = null;
        if (deletemediafile) {
            resFilePaths = dbHelper.queryMediaPaths(chatId);
        }

        final long deleteCount = dbHelper.deleteAllMsgsInChat(chatId);
        if (deleteCount > 0 && null != resFilePaths) {
            for (String path : resFilePaths) {
                File tempFile = new File(path);
                tempFile.delete();
            }
        }

        final long endTime = System.currentTimeMillis();

        RKCloudLog.d(LOG_TAG, String.format("deleteAllMsgsInChat--delete count=%d, time=%dms", deleteCount, (endTime - beginTime)));
        return deleteCount;
    }

    /**
     * The message row is read before deletion only when files must go, because its thumbnail and
     * file paths are lost once the row is deleted; both files are removed only if the delete
     * succeeded.
     */
    @Override
    public long deleteChatMsg(String chatId, String msgSerialNum, boolean deletemediafile) {
        if (!isReady()) {
            return 0L;
        }
        if (TextUtils.isEmpty(chatId) ||
                TextUtils.isEmpty(msgSerialNum)) {
            RKCloudLog.w(LOG_TAG, "deleteChatMsg--param is error.");
            return 0L;
        }

        RKCloudLog.i(LOG_TAG, "deleteChatMsg -- chatId = " + chatId + ", msgSerialNum = " + msgSerialNum + ", delFile = " + deletemediafile);

        chatId = chatId.toLowerCase(Locale.US);

        RKCloudChatBaseMessage msgObj = null;
        if (deletemediafile) {
            msgObj = dbHelper.queryMsgBySerialNum(msgSerialNum);
        }

        final long result = dbHelper.deleteChatMsg(chatId, msgSerialNum);
        if (result > 0 && null != msgObj) { // 如果涉及到文件删除
            if (!TextUtils.isEmpty(msgObj.mThumbPath)) {
                File tempFile = new File(msgObj.mThumbPath);
                tempFile.delete();
            }

            if (!TextUtils.isEmpty(msgObj.mFilePath)) {
                File tempFile = new File(msgObj.mFilePath);
                tempFile.delete();
            }
        }

        return result;
    }

    /**
     * Bulk form of deleteChatMsg: an empty or null serial list returns 0, and file paths for just
     * those messages are collected before the rows are deleted.
     */
    @Override
    public long deleteChatMsgs(String chatId, List<String> msgSerialNumlist, boolean deletemediafile) {
        if (!isReady()) {
            return 0L;
        }
        if (TextUtils.isEmpty(chatId) ||
                null == msgSerialNumlist || msgSerialNumlist.size() == 0) {
            RKCloudLog.w(LOG_TAG, "deleteChatMsgs--param is error.");
            return 0L;
        }

        RKCloudLog.i(LOG_TAG, "deleteChatMsgs -- chatId = " + chatId + ", msgSerialNums = " + msgSerialNumlist + ", delFile = " + deletemediafile);

        chatId = chatId.toLowerCase(Locale.US);

        List<String> resFilePaths = null;
        if (deletemediafile) {
            resFilePaths = dbHelper.queryResFilePaths(chatId, msgSerialNumlist);
        }

        final long result = dbHelper.deleteChatMsgs(chatId, msgSerialNumlist);
        if (result > 0 && deletemediafile && null != resFilePaths) {
            for (String path : resFilePaths) {
                File tempFile = new File(path);
                tempFile.delete();
            }
        }

        return result;
    }

    /**
     * Returns one map per chat from the store's keyword search; an empty keyword returns an empty
     * list instead of matching everything.
     */
    @Override
    public List<HashMap<RKCloudChatBaseChat, List<RKCloudChatBaseMessage>>> queryMessageKeyWord(String keyword) {
        if (!isReady()) {
            return new ArrayList<HashMap<RKCloudChatBaseChat, List<RKCloudChatBaseMessage>>>();
        }
        if (TextUtils.isEmpty(keyword)) {
            RKCloudLog.w(LOG_TAG, "queryMessageKeyWord--param is error.");
            return new ArrayList<HashMap<RKCloudChatBaseChat, List<RKCloudChatBaseMessage>>>();
        }

        RKCloudLog.i(LOG_TAG, "queryMessageKeyWord -- keyword = " + keyword);

        return dbHelper.queryMessagesByKeyword(keyword);
    }

    /**
     * Only counts equal to 0 is rejected here, and the chat id is passed on without lowercasing;
     * the store decides how counts positions the page around reqId.
     */
    @Override
    public List<RKCloudChatBaseMessage> queryLocalChatMsgs(String chatId, String reqId, long counts) {
        if (!isReady()) {
            return new ArrayList<RKCloudChatBaseMessage>();
        }
        if (TextUtils.isEmpty(chatId) ||
                TextUtils.isEmpty(reqId) ||
                0L == counts) {
            RKCloudLog.w(LOG_TAG, "queryLocalChatMsgs--param is error.");
            return new ArrayList<RKCloudChatBaseMessage>();
        }

        RKCloudLog.i(LOG_TAG, "queryLocalChatMsgs -- chatId = " + chatId + ", msgId = " + reqId + ", onceCount = " + counts);

        return dbHelper.queryMsgsAround(chatId, reqId, counts);
    }

    /**
     * Rejects a zero time or a zero count; other values, including negative ones, go straight to
     * the store with the id as given.
     */
    @Override
    public List<RKCloudChatBaseMessage> queryNewChatMsgs(String chatId, long time, int count) {
        if (!isReady()) {
            return new ArrayList<RKCloudChatBaseMessage>();
        }
        if (TextUtils.isEmpty(chatId) ||
                0L == time ||
                0 == count) {
            RKCloudLog.w(LOG_TAG, "queryNewChatMsgs--param is error.");
            return new ArrayList<RKCloudChatBaseMessage>();
        }

        RKCloudLog.i(LOG_TAG, "queryNewChatMsgs -- chatId = " + chatId + ", minMsgId = " + time + ", limit = " + count);

        return dbHelper.queryNewChatMsgs(chatId, time, count);
    }

    /**
     * Uploads the five reminder settings as "1"/"0" flags plus the ringtone path. Nothing is sent
     * before the SDK finishes initialising. The response handler stores the values locally
     * whatever the server answered, then cancels the retry timer on success or schedules a retry
     * on failure.
     */
    public final void setMsgRemindOnServer(final boolean isNotification, final boolean isPreviewMsg,
                                           final boolean isMsgSound, final boolean isMsgVibrate, final String msgRingtonePath) {
        RKCloudLog.d(LOG_TAG, "setMsgRemind--begin");

        if (!RKCloud.isSDKInitSuccess()) {
            RKCloudLog.d(LOG_TAG, "setMsgRemind--end");
            return;
        }

        final long beginTime = System.currentTimeMillis();
        // 创建拼接
        final Request request = new Request(RequestCodes.SET_MSG_REMIND, RKCloud.getAPIHost(), "/3.0/setMsgRemind.do");
        request.params = new HashMap<String, String>();
        request.files = new HashMap<String, File>();
        request.params.put("notifytype", isNotification ? "1" : "0");
        request.params.put("msgsumtype", isPreviewMsg ? "1" : "0");
        request.params.put("soundtype", isMsgSound ? "1" : "0");
        request.params.put("vibra", isMsgVibrate ? "1" : "0");
        request.params.put("soundname", msgRingtonePath);

        request.mHttpCallback = new HttpCallback() {

            @Override
            public void onThreadResponse(final Result result) {
                RKCloudLog.d(LOG_TAG, "setMsgRemind()--onThreadResponse--opCode=" + result.getResultCode());
                // Written before the result code is checked, so the local settings match the
                // user's choice even when the upload failed; retrySetMsgRemind reads these same
                // keys back to repeat the upload.
                configManager.setMsgRemindBoolean("chat.newmsg.notice.enable", isNotification);
                configManager.setMsgRemindBoolean("chat.newmsg.notice.sound", isMsgSound);
                configManager.setMsgRemindBoolean("chat.newmsg.notice.vibration", isMsgVibrate);
                configManager.setMsgRemindBoolean("chat.newmsg.notice.msgcontent", isPreviewMsg);
                configManager.setMsgRemindString("chat.newmsg.notice.sound.uri", msgRingtonePath);
                if (result.getResultCode() == 0) {
                    if (null != setMsgRemindTimer) {
                        setMsgRemindTimer.cancel();
                    }
                    setMsgRemindTimer = null;
                } else {
                    //retry setMsgRemind;
                    retrySetMsgRemind();
                }
                final long endTime = System.currentTimeMillis();
                RKCloudLog.d(LOG_TAG, String.format("setMsgRemind--response time=%dms", (endTime - beginTime)));
            }

            @Override
            public void onThreadProgress(Progress progress) {
            }
        };

        RKCloud.chatRequest(request);

        RKCloudLog.d(LOG_TAG, "setMsgRemind--end");
    }

    /**
     * Schedules another upload with an interval that cycles 5, 10, 15, 20 seconds: count 1 waits
     * 5000 ms, 4 waits 20000 ms, 5 goes back to 5000 ms. After the tenth retry nothing more is
     * scheduled.
     */
    final void retrySetMsgRemind() {
        setMsgRemindRetryCount++;
        if (setMsgRemindRetryCount > 10) {
            return;
        }

        // The remainder picks the step, so count 6 gives 6 % 4 = 2 and 2 * 5 * 1000 = 10000 ms; a
        // remainder of 0 uses the 20-second cap.
        long interval = (setMsgRemindRetryCount % 4 == 0) ?
                20000L : // max 20s
                ((setMsgRemindRetryCount % 4) * 5 * 1000);

        if (null != setMsgRemindTimer) {
            setMsgRemindTimer.cancel();
        }
        setMsgRemindTimer = null;
        // A fresh Timer is needed because a cancelled java.util.Timer cannot take new tasks.
        setMsgRemindTimer = new Timer();
        setMsgRemindTimer.schedule(new TimerTask() {
            @Override
            public void run() {
                // Runs on the timer thread and reloads the values stored by the last response
                // handler, so the newest settings are the ones retried.
                setMsgRemindOnServer(configManager.getBoolean("chat.newmsg.notice.enable"),
                        configManager.getBoolean("chat.newmsg.notice.msgcontent"),
                        configManager.getBoolean("chat.newmsg.notice.sound"),
                        configManager.getBoolean("chat.newmsg.notice.vibration"),
                        configManager.getString("chat.newmsg.notice.sound.uri"));
            }
        }, interval);
    }

    /**
     * Downloads the reminder settings into configManager. Fields missing from the "result" object
     * default to enabled (1) and the sound name to an empty string. A JSON error is only printed,
     * yet it still counts as a successful reply for the retry timer.
     */
    public final void fetchMsgRemind() {
        RKCloudLog.d(LOG_TAG, "getMsgRemind--begin");

        if (!RKCloud.isSDKInitSuccess()) {
            RKCloudLog.d(LOG_TAG, "getMsgRemind--end");
            return;
        }

        final long beginTime = System.currentTimeMillis();

        final Request request = new Request(RequestCodes.GET_MSG_REMIND, RKCloud.getAPIHost(), "/3.0/getMsgRemind.do");
        request.params = new HashMap<String, String>();
        request.files = new HashMap<String, File>();

        request.mHttpCallback = new HttpCallback() {

            @Override
            public void onThreadResponse(final Result result) {
                RKCloudLog.d(LOG_TAG, "getMsgRemind()--onThreadResponse--opCode=" + result.getResultCode());
                if (result.getResultCode() == 0) {
                    try {
                        // Each flag is true only when the server value equals 1; for example
                        // notifytype 0 stores false under "chat.newmsg.notice.enable".
                        JSONObject jsonObject = new JSONObject(result.getJsonResult());
                        jsonObject = jsonObject.getJSONObject("result");
                        configManager.setMsgRemindBoolean("chat.newmsg.notice.enable",
                                1 == jsonObject.optInt("notifytype", 1));
                        configManager.setMsgRemindBoolean("chat.newmsg.notice.sound",
                                1 == jsonObject.optInt("soundtype", 1));
                        configManager.setMsgRemindBoolean("chat.newmsg.notice.vibration",
                                1 == jsonObject.optInt("vibra", 1));
                        configManager.setMsgRemindBoolean("chat.newmsg.notice.msgcontent",
                                1 == jsonObject.optInt("msgsumtype", 1));
                        configManager.setMsgRemindString("chat.newmsg.notice.sound.uri",
                                jsonObject.optString("soundname"));
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                    if (null != getMsgRemindTimer) {
                        getMsgRemindTimer.cancel();
                    }
                    getMsgRemindTimer = null;
                } else {
                    //retry getMsgRemind;
                    retryFetchMsgRemind();
                }
                final long endTime = System.currentTimeMillis();
                RKCloudLog.d(LOG_TAG, String.format("getMsgRemind--response time=%dms", (endTime - beginTime)));
            }

            @Override
            public void onThreadProgress(Progress progress) {
            }
        };

        RKCloud.chatRequest(request);

        RKCloudLog.d(LOG_TAG, "getMsgRemind--end");
    }

    /**
     * Same 5/10/15/20-second cycle and 10-attempt cap as retrySetMsgRemind, sharing no counter
     * with it.
     */
    final void retryFetchMsgRemind() {
        getMsgRemindRetryCount++;
        if (getMsgRemindRetryCount > 10) {
            return;
        }

        long interval = (getMsgRemindRetryCount % 4 == 0) ?
                20000L : // max 20s
                ((getMsgRemindRetryCount % 4) * 5 * 1000);

        if (null != getMsgRemindTimer) {
            getMsgRemindTimer.cancel();
        }
        getMsgRemindTimer = null;
        getMsgRemindTimer = new Timer();
        getMsgRemindTimer.schedule(new TimerTask() {
            @Override
            public void run() {
                fetchMsgRemind();
            }
        }, interval);
    }

    /**
     * Checks run in a fixed order, each reporting through requestCallback: 4 when the SDK is not
     * initialised, 3 unless the message is outgoing, still SEND_SENDING and from the current user,
     * 2002 for an over-long audio or video, 2003 for an oversized media file. A message that
     * passes all of them is stored as new and sent.
     */
    @Override
    public void sendChatMsg(RKCloudChatBaseMessage msgObj, RKCloudChatRequestCallBack requestCallback) {
        RKCloudLog.d(LOG_TAG, "sendChatMsg--begin");
        if (null == msgObj ||
                null == requestCallback) {
            RKCloudLog.w(LOG_TAG, "sendChatMsg--end, reason:some params is null.");
            return;
        }

        if (!RKCloud.isSDKInitSuccess()) {
            // 返回sdk未初始化 错误码为4
            requestCallback.onFailed(4, null);
            RKCloudLog.d(LOG_TAG, "sendChatMsg--end");
            return;
        }

        if ((RKCloudChatBaseMessage.MSG_DIRECTION.SEND != msgObj.mDirection) ||
                (RKCloudChatBaseMessage.MSG_STATUS.SEND_SENDING != msgObj.mStatus) ||
                (msgObj.mSender.equalsIgnoreCase(RKCloud.getUserName()) == false)) {
            // 返回参数错误 错误码为3
            requestCallback.onFailed(3, null);
            RKCloudLog.w(LOG_TAG, "sendChatMsg--end, reason:some params are error.");
            return;
        }

        // export chat content, general text message
        if (msgObj instanceof TextMessage && "rkcloud_export_chatcontent_!@#$%^&*()".equals(msgObj.mContent)) {
            FileUtils.exportDatabase(currentUser, cachedChatDir);
            return;
        }

        // video or audio duration exceed the max duration
        if (msgObj instanceof AudioMessage ||
                msgObj instanceof VideoMessage) {
            // The limit depends on the message class; both come from RKCloud at call time, so a
            // changed server limit applies without re-creating the manager.
            int maxDuration = msgObj instanceof AudioMessage ? getAudioMaxDuration() : getVideoMaxDuration();
            if (msgObj.mDuration > maxDuration) {
                requestCallback.onFailed(2002, null);
                RKCloudLog.w(LOG_TAG, "sendChatMsg--media file's duration exceed.");
                return;
            }
        }

        // check media file size max
        if (msgObj instanceof ImageMessage ||
                msgObj instanceof AudioMessage ||
                msgObj instanceof VideoMessage ||
                msgObj instanceof FileMessage) {
            // File.length() counts bytes and is compared with the media size limit; only the four
            // file-carrying classes are checked.
            File tempFile = new File(msgObj.mFilePath);
            if (tempFile.length() > getMediaMmsMaxSize()) {
                requestCallback.onFailed(2003, null);
                RKCloudLog.w(LOG_TAG, "sendChatMsg--end, reason:media file is empty or beyond size.");
                return;
            }
        }

        // isResend false makes sendMsgRequest insert the message into the store before sending.
        sendMsgRequest(msgObj, false, requestCallback);

        RKCloudLog.d(LOG_TAG, "sendChatMsg--end");
    }

    /**
     * Builds a new outgoing message for targetChatId from a stored one and sends it as new. The
     * serial number may be at most 100 characters and the target at most 50. Tip and local
     * messages fail with 3, and media whose file is gone fail with 2001.
     */
    @Override
    public void forwardChatMsg(String msgSerialNum, String targetChatId, RKCloudChatRequestCallBack requestCallback) {
        RKCloudLog.d(LOG_TAG, "forwardChatMsg--begin");
        if (TextUtils.isEmpty(msgSerialNum) ||
                msgSerialNum.length() > 100 ||
                TextUtils.isEmpty(targetChatId) ||
                targetChatId.length() > 50 ||
                null == requestCallback) {
            RKCloudLog.w(LOG_TAG, "forwardChatMsg--end, reason:some params is null.");
            return;
        }

        // Lowercased before the message is built so the forwarded message lands in the same chat
        // row as other traffic for that id.
        targetChatId = targetChatId.toLowerCase(Locale.US);

        if (!RKCloud.isSDKInitSuccess()) {
            requestCallback.onFailed(4, null);
            RKCloudLog.d(LOG_TAG, "forwardChatMsg--end");
            return;
        }

        // 原始聊天消息不能是提示和本地消息
        RKCloudChatBaseMessage sourceMsg = dbHelper.queryMsgBySerialNum(msgSerialNum);
        if (sourceMsg == null ||
                sourceMsg instanceof TipMessage ||
                sourceMsg instanceof LocalMessage) {
            requestCallback.onFailed(3, null);
            RKCloudLog.w(LOG_TAG, "forwardChatMsg--end, reason:param is error.");
            return;
        } else if (sourceMsg instanceof ImageMessage ||
                sourceMsg instanceof AudioMessage ||
                sourceMsg instanceof VideoMessage ||
                sourceMsg instanceof FileMessage) {// check media file if exist
            File tempFile = new File(sourceMsg.mFilePath);
            if (!tempFile.exists()) {
                requestCallback.onFailed(2001, null);
                RKCloudLog.w(LOG_TAG, "forwardChatMsg--end, reason:msg's media file has not exist.");
                return;
            }
        }

        RKCloudChatBaseMessage msgObj = null;
        // Only text, image, audio, video, file and custom messages are rebuilt; media reuses the
        // source file path rather than copying the file.
        if (sourceMsg instanceof TextMessage) {
            msgObj = TextMessage.buildMsg(targetChatId, sourceMsg.mContent);
        } else if (sourceMsg instanceof ImageMessage) {
            msgObj = ImageMessage.buildForwardMsg(targetChatId, sourceMsg.mFilePath);
        } else if (sourceMsg instanceof AudioMessage) {
            msgObj = AudioMessage.buildForwardMsg(targetChatId, sourceMsg.mFilePath);
        } else if (sourceMsg instanceof VideoMessage) {
            msgObj = VideoMessage.buildForwardMsg(targetChatId, sourceMsg.mFilePath);
        } else if (sourceMsg instanceof FileMessage) {
            msgObj = FileMessage.buildForwardMsg(targetChatId, sourceMsg.mFilePath);
        } else if (sourceMsg instanceof CustomMessage) {
            msgObj = CustomMessage.buildMsg(targetChatId, sourceMsg.mContent);
        }

        // Extension and file name are carried over because the build helpers only receive the chat
        // id and content or path.
        if (null != msgObj) {
            msgObj.mExtension = sourceMsg.mExtension;
            msgObj.mFileName = sourceMsg.mFileName;
            sendMsgRequest(msgObj, false, requestCallback);
        }

        RKCloudLog.d(LOG_TAG, "forwardChatMsg--end");
    }

    /**
     * Only outgoing messages in SEND_FAILED can be resent; media must still exist on disk (2001
     * otherwise). isResend true reuses the stored row instead of inserting a copy.
     */
    @Override
    public void reSendChatMsg(String msgSerialNum, RKCloudChatRequestCallBack requestCallback) {
        RKCloudLog.d(LOG_TAG, "reSendChatMsg--begin");
        if (TextUtils.isEmpty(msgSerialNum) ||
                msgSerialNum.length() > 100 ||
                null == requestCallback) {
            RKCloudLog.w(LOG_TAG, "reSendChatMsg--end, reason:some params is null.");
            return;
        }

        if (!RKCloud.isSDKInitSuccess()) {
            requestCallback.onFailed(4, null);
            RKCloudLog.d(LOG_TAG, "reSendChatMsg--end");
            return;
        }

        final RKCloudChatBaseMessage msgObj = dbHelper.queryMsgBySerialNum(msgSerialNum);
        if ((null == msgObj) ||
                (RKCloudChatBaseMessage.MSG_DIRECTION.SEND != msgObj.mDirection) ||
                (RKCloudChatBaseMessage.MSG_STATUS.SEND_FAILED != msgObj.mStatus)) {
            requestCallback.onFailed(3, null);
            RKCloudLog.w(LOG_TAG, "reSendChatMsg--end, reason:param is error.");
            return;
        } else if (msgObj instanceof ImageMessage ||
                msgObj instanceof AudioMessage ||
                msgObj instanceof VideoMessage ||
                msgObj instanceof FileMessage) { // check media file if exist
            File tempFile = new File(msgObj.mFilePath);
            if (!tempFile.exists()) {
                requestCallback.onFailed(2001, null);
                RKCloudLog.w(LOG_TAG, "reSendChatMsg--end, reason:msg's media file has not exist.");
                return;
            }
        }

        sendMsgRequest(msgObj, true, requestCallback);

        RKCloudLog.d(LOG_TAG, "reSendChatMsg()--end");
    }

    /**
     * Shared sender for send, forward and resend. It stores the message (insert for new, status
     * and time update for resend), chooses one of four endpoints from chat type and content class,
     * fills form params and files, and in the response updates the status and maps the server code
     * for the caller. Tip and local messages fail with 2004 before anything is stored.
     */
    private void sendMsgRequest(final RKCloudChatBaseMessage msgObj, final boolean isResend, final RKCloudChatRequestCallBack requestCallback) {
        RKCloudLog.d(LOG_TAG, "realSendMsg--begin");

        if ((msgObj instanceof TipMessage) || (msgObj instanceof LocalMessage)) {
            requestCallback.onFailed(2004, null);
            RKCloudLog.w(LOG_TAG, "sendChatMsg--end, reason:unsupport type of send msg.");
            return;
        }

        final RKCloudChatBaseChat baseChatObj = dbHelper.queryChatBaseInfo(msgObj.mChatId);

        // A message for a chat with no stored row is treated as a one-to-one message.
        final String chatType = null == baseChatObj ? "SINGLE" : baseChatObj.getChatType();

        if (isResend) {// 如果是重发
            // A resend gets a fresh time in seconds so checkMsgStatuses measures its 120-second
            // timeout from the retry, not the first attempt; the status change is notified.
            msgObj.mMsgTime = System.currentTimeMillis() / 1000L;
            msgObj.mStatus = RKCloudChatBaseMessage.MSG_STATUS.SEND_SENDING;

            updateMsgStatus(msgObj.mMsgSerialNum, msgObj.mStatus, true);
        } else {
            dbHelper.addChatMsg(chatType, msgObj);
        }

        Request request = null;
        final long beginTime = System.currentTimeMillis();
        // Text and custom content go to the message endpoints, and the four file types to the mms
        // endpoints, each in a single and a group variant.
        if ("SINGLE".equals(chatType)) {
            if ((msgObj instanceof TextMessage) || msgObj instanceof CustomMessage) {
                request = new Request(RequestCodes.SEND_MESSAGE, RKCloud.getAPIHost(), "/3.0/sendMessage.do");
            } else if (msgObj instanceof ImageMessage ||
                    msgObj instanceof AudioMessage ||
                    msgObj instanceof VideoMessage ||
                    msgObj instanceof FileMessage) {
                request = new Request(RequestCodes.SEND_MMS, RKCloud.getAPIHost(), "/3.0/sendMms.do");
            }
        } else if ("GROUP".equals(chatType)) {
            if (msgObj instanceof TextMessage || msgObj instanceof CustomMessage) {
                request = new Request(RequestCodes.SEND_GROUP_MESSAGE, RKCloud.getAPIHost(), "/3.0/sendGroupMessage.do");
            } else if (msgObj instanceof ImageMessage ||
                    msgObj instanceof AudioMessage ||
                    msgObj instanceof VideoMessage ||
                    msgObj instanceof FileMessage) {
                request = new Request(RequestCodes.SEND_GROUP_MMS, RKCloud.getAPIHost(), "/3.0/sendGroupMms.do");
            }
        }

        request.params = new HashMap<String, String>();
        request.files = new HashMap<String, File>();
        final String srcName = RKCloud.notificationDisplayName();
        // The sender's display name is always sent, as "" when RKCloud has none.
        request.params.put("srcname", TextUtils.isEmpty(srcName) ? "" : srcName);

        // Groups are addressed by "gid" and may carry the mentioned users of a text message in
        // "remind"; one-to-one chats use "dest".
        if ("GROUP".equals(chatType)) {
            request.params.put("gid", msgObj.mChatId);
            if (msgObj instanceof TextMessage) {
                request.params.put("remind", ((TextMessage) msgObj).getAtUser());
            }
        } else {
            request.params.put("dest", msgObj.mChatId);
        }

        // The message type is sent lowercased in "mime", and the message's own serial number
        // travels as "id" so both ends share it.
        request.params.put("mime", msgObj.getType().toLowerCase(Locale.US));
        request.params.put("id", msgObj.mMsgSerialNum);
        request.params.put("ext", TextUtils.isEmpty(msgObj.mExtension) ? "" : msgObj.mExtension);
        request.params.put("msgsum", TextUtils.isEmpty(msgObj.getmMsgSummary()) ? "" : msgObj.getmMsgSummary());

        if ((msgObj instanceof TextMessage) ||
                msgObj instanceof CustomMessage) {
            request.params.put("text", msgObj.mContent);
        } else if ((msgObj instanceof ImageMessage) || (msgObj instanceof AudioMessage) || (msgObj instanceof FileMessage)) {
            // Image, audio and file messages upload one part named "file"; video also uploads its
            // thumbnail as "thumbnail".
            request.params.put("filename", msgObj.mFileName);
            request.params.put("size", String.valueOf(msgObj.mFileSize));
            request.files.put("file", new File(msgObj.mFilePath));
        } else if (msgObj instanceof VideoMessage) {
            request.params.put("filename", msgObj.mFileName);
            request.params.put("size", String.valueOf(msgObj.mFileSize));
            request.files.put("file", new File(msgObj.mFilePath));
            request.files.put("thumbnail", new File(msgObj.mThumbPath));
        }

        // Duration goes only with audio and video, in whatever unit mDuration holds, which is also
        // the unit checked against the max duration.
        if (msgObj instanceof AudioMessage || msgObj instanceof VideoMessage) {
            request.params.put("duration", String.valueOf(msgObj.mDuration));
        }

        request.mHttpCallback = new HttpCallback() {

            @Override
            public void onThreadResponse(final Result result) {
                RKCloudLog.d(LOG_TAG, "realSendMsg()--onThreadResponse--opCode=" + result.getResultCode());
                // For a one-to-one chat, 1006 removes the whole chat locally and reports 5; 3006
                // and 3004 remove the chat and report 2022 and 2021 whatever the chat type.
                if (1006 == result.getResultCode()) {
                    if ("SINGLE".equals(chatType)) { // 单聊
                        dbHelper.deleteChatCompletely(msgObj.mChatId);
                        requestCallback.onFailed(5, null);
                        return;
                    }
                } else if (3006 == result.getResultCode()) {
                    dbHelper.deleteChatCompletely(msgObj.mChatId);
                    requestCallback.onFailed(2022, null);
                    return;
                } else if (3004 == result.getResultCode()) {
                    dbHelper.deleteChatCompletely(msgObj.mChatId);
                    requestCallback.onFailed(2021, null);
                    return;
                } else {
                    // Every other code updates the stored row: success records the server's
                    // "fileid" (0 when absent) and SEND_SENDED, anything else SEND_FAILED, both
                    // without a change notification.
                    final ContentValues values = new ContentValues();
                    if (result.getResultCode() == 0) {
                        try {
                            JSONObject json = new JSONObject(result.getJsonResult());
                            values.put("file_id", json.optLong("fileid", 0L));
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                        values.put("status", RKCloudChatBaseMessage.MSG_STATUS.SEND_SENDED.name());
                    } else {
                        values.put("status", RKCloudChatBaseMessage.MSG_STATUS.SEND_FAILED.name());
                    }
                    dbHelper.updateChatMsg(msgObj.mMsgSerialNum, values);
                }

                if (result.getResultCode() == 0) {
                    requestCallback.onSuccess(null);
                } else {
                    int errcode = 0;
                    // Server codes map to callback codes: 1 becomes 2, 2001 becomes 2003, 9999
                    // becomes 3, and anything else 1.
                    switch (result.getResultCode()) {
                        case 1:
                            errcode = 2;
                            break;
                        case 2001:
                            errcode = 2003;
                            break;
                        case 9999:
                            errcode = 3;
                            break;
                        default:
                            errcode = 1;
                    }
                    requestCallback.onFailed(errcode, null);
                }

                final long endTime = System.currentTimeMillis();

                RKCloudLog.d(LOG_TAG, String.format("realSendMsg--response time=%dms", (endTime - beginTime)));
            }

            @Override
            public void onThreadProgress(final Progress progress) {
                // Progress is capped at 99, so callers see 100% only through onSuccess.
                requestCallback.onProgress(progress.value >= 100 ? 99 : progress.value);
            }
        };
        RKCloud.chatRequest(request);

        RKCloudLog.d(LOG_TAG, "realSendMsg--end");
    }

    /**
     * Asks the server to revoke one of the user's own sent messages that reached SEND_SENDED,
     * RECEIVE_RECEIVED or READED; anything else fails with 3. On success the stored status becomes
     * MESSAGE_REVOKE with a change notification, after which updateMsgStatus refuses further
     * status changes for it.
     */
    @Override
    public void revokeMessage(final String msgSerialNum, final RKCloudChatRequestCallBack requestCallback) {
        RKCloudLog.d(LOG_TAG, "revokeMessage--begin");

        // The try covers the JSONObject.put calls, which declare JSONException.
        try {
            if (TextUtils.isEmpty(msgSerialNum) ||
                    null == requestCallback) {
                RKCloudLog.w(LOG_TAG, "revokeMessage--end, reason:some params is null.");
                return;
            }

            if (!RKCloud.isSDKInitSuccess()) {
                requestCallback.onFailed(4, null);
                RKCloudLog.d(LOG_TAG, "revokeMessage--end");
                return;
            }

            final RKCloudChatBaseMessage msgObj = dbHelper.queryMsgBySerialNum(msgSerialNum);
            if (null == msgObj ||
                    (RKCloudChatBaseMessage.MSG_DIRECTION.SEND != msgObj.getDirection()) ||
                    (msgObj.getSender().equalsIgnoreCase(RKCloud.getUserName()) == false) ||
                    !((RKCloudChatBaseMessage.MSG_STATUS.SEND_SENDED == msgObj.getStatus() ||
                            RKCloudChatBaseMessage.MSG_STATUS.RECEIVE_RECEIVED == msgObj.getStatus() ||
                            RKCloudChatBaseMessage.MSG_STATUS.READED == msgObj.getStatus())
                    )) {
                requestCallback.onFailed(3, null);
                RKCloudLog.w(LOG_TAG, "revokeMessage--end, reason:some params are error.");
                return;
            }

            final RKCloudChatBaseChat baseChatObj = dbHelper.queryChatBaseInfo(msgObj.mChatId);
            final String chatType = null == baseChatObj ? "SINGLE" : baseChatObj.getChatType();

            final long beginTime = System.currentTimeMillis();

            final JSONObject content = new JSONObject();
            content.put("action", "1");
            content.put("id", msgSerialNum);

            final Request request = new Request(RequestCodes.REVOKE_MESSAGE, RKCloud.getAPIHost(), "/3.0/revokeMessage.do");// 创建拼接请求
            request.params = new HashMap<String, String>();
            // Revoke addresses a one-to-one chat with "dst", where sendMsgRequest uses "dest".
            if ("GROUP".equals(chatType)) {
                request.params.put("gid", msgObj.mChatId);
            } else {
                request.params.put("dst", msgObj.mChatId);
            }
            // The request gets a new unique id of its own, while "revokeid" names the message
            // being revoked.
            request.params.put("id", FileUtils.createUniqueId());
            request.params.put("revokeid", msgObj.getMsgSerialNum());

            request.mHttpCallback = new HttpCallback() {

                @Override
                public void onThreadResponse(final Result result) {
                    RKCloudLog.d(LOG_TAG, "revokeMessage()--onThreadResponse--opCode=" + result.getResultCode());

                    // Chat-removal codes are handled as in sendMsgRequest; any other result leaves
                    // the stored status alone unless the code is 0.
                    if (1006 == result.getResultCode()) {
                        if ("SINGLE".equals(chatType)) { // single
                            dbHelper.deleteChatCompletely(msgObj.mChatId);
                            requestCallback.onFailed(5, null);
                            return;
                        }
                    } else if (3006 == result.getResultCode()) {
                        dbHelper.deleteChatCompletely(msgObj.mChatId);
                        requestCallback.onFailed(2022, null);
                        return;
                    } else if (3004 == result.getResultCode()) {
                        dbHelper.deleteChatCompletely(msgObj.mChatId);
                        requestCallback.onFailed(2021, null);
                        return;
                    } else {

                        if (result.getResultCode() == 0) {
                            msgObj.mStatus = RKCloudChatBaseMessage.MSG_STATUS.MESSAGE_REVOKE;
                            updateMsgStatus(msgObj.mMsgSerialNum, msgObj.mStatus, true);
                        }
                    }

                    if (result.getResultCode() == 0) {
                        requestCallback.onSuccess(null);
                    } else {
                        int errcode = 0;
                        // Same mapping as sending, except server 2007 is passed through unchanged
                        // instead of being folded into 1.
                        switch (result.getResultCode()) {
                            case 1:
                                errcode = 2;
                                break;
                            case 2007:
                                errcode = 2007;
                                break;
                            case 9999:
                                errcode = 3;
                                break;
                            default:
                                errcode = 1;
                        }
                        requestCallback.onFailed(errcode, null);
                    }

                    final long endTime = System.currentTimeMillis();

                    RKCloudLog.d(LOG_TAG, String.format("revokeMessage--response time=%dms", (endTime - beginTime)));
                }

                @Override
                public void onThreadProgress(final Progress progress) {
                    requestCallback.onProgress(progress.value >= 100 ? 99 : progress.value);
                }
            };
            RKCloud.chatRequest(request);
        } catch (JSONException e) {
            e.printStackTrace();
        }

        RKCloudLog.d(LOG_TAG, "revokeMessage--end");

    }

    /**
     * Starts a thumbnail download for a stored message. A request for the same message within 120
     * seconds of the previous start fails with 10 instead of starting a second transfer; an older
     * marker is dropped. A missing message fails with 2001.
     */
    @Override
    public void downThumbImage(String msgSerialNum, RKCloudChatRequestCallBack requestCallback) {
        RKCloudLog.d(LOG_TAG, "downThumbImage--begin");

        if (TextUtils.isEmpty(msgSerialNum) ||
                msgSerialNum.length() > 100 ||
                null == requestCallback) {
            RKCloudLog.w(LOG_TAG, "downThumbImage--end, reason:some params is null.");
            return;
        }

        if (!RKCloud.isSDKInitSuccess()) {
            requestCallback.onFailed(4, null);
            return;
        }
        //读取下载便签
        long lastTagTime = 0L;
        // Example: a thumbnail started at 10,000 ms and asked for again at 70,000 ms is 60,000 ms
        // old, under 120,000, so the call fails with 10.
        if (thumbDownloadTimes.containsKey(msgSerialNum)) {
            lastTagTime = thumbDownloadTimes.get(msgSerialNum);
        }

        if (lastTagTime > 0L) {
            long currentTime = System.currentTimeMillis();
            if (currentTime - lastTagTime < 120000L) {
                //返回结果为下载中
                requestCallback.onFailed(10, null);
                return;
            }
        }

        //remove 原有的下载时间
        thumbDownloadTimes.remove(msgSerialNum);

        RKCloudChatBaseMessage msgObj = null;
        if (!TextUtils.isEmpty(msgSerialNum)) {
            msgObj = dbHelper.queryMsgBySerialNum(msgSerialNum);
        }

        if (null == msgObj) {
            requestCallback.onFailed(2001, null);
            RKCloudLog.w(LOG_TAG, "downThumbImage--end, reason:mms is not exist.");
            return;
        }

        downloadMmsFile(msgObj, true, requestCallback);

        RKCloudLog.d(LOG_TAG, "downThumbImage--end");
    }

    /**
     * Same 120-second guard as downThumbImage, for the full media file. After submitting, the
     * stored status is set to RECEIVE_DOWNING, or to RECEIVE_DOWNFAILED when downloadMmsFile
     * refuses, unless the message is already READED or already in that state.
     */
    @Override
    public void downMediaFile(String msgSerialNum, RKCloudChatRequestCallBack requestCallback) {
        RKCloudLog.d(LOG_TAG, "downMediaFile--begin");
        if (TextUtils.isEmpty(msgSerialNum) ||
                msgSerialNum.length() > 100 ||
                null == requestCallback) {
            RKCloudLog.w(LOG_TAG, "downMediaFile--end, reason:some params is null.");
            return;
        }

        if (!RKCloud.isSDKInitSuccess()) {
            requestCallback.onFailed(4, null);
            return;
        }
        //读取下载便签
        long lastTagTime = 0L;
        if (mediaDownloadTimes.containsKey(msgSerialNum)) {
            lastTagTime = mediaDownloadTimes.get(msgSerialNum);
        }

        if (lastTagTime > 0L) {
            long currentTime = System.currentTimeMillis();
            if (currentTime - lastTagTime < 120000L) {
                requestCallback.onFailed(10, null);
                return;
            }
        }

        //remove 原有的下载时间
        mediaDownloadTimes.remove(msgSerialNum);

        RKCloudChatBaseMessage msgObj = null;
        if (!TextUtils.isEmpty(msgSerialNum)) {
            msgObj = dbHelper.queryMsgBySerialNum(msgSerialNum);
        }

        if (null == msgObj) { // not exist
            requestCallback.onFailed(2001, null);
            RKCloudLog.w(LOG_TAG, "downMediaFile--end, reason:mms is not exist.");
            return;
        }

        // downloadMmsFile returns 1 once the request is queued and -1 when it refuses, so a
        // positive value means started, not finished.
        long opCode = downloadMmsFile(msgObj, false, requestCallback);

        if (opCode > 0) {
            //mms正在下载，或者是已经成功了
            if (RKCloudChatBaseMessage.MSG_STATUS.READED != msgObj.mStatus &&
                    RKCloudChatBaseMessage.MSG_STATUS.RECEIVE_DOWNING != msgObj.mStatus) {
                updateMsgStatus(msgSerialNum, RKCloudChatBaseMessage.MSG_STATUS.RECEIVE_DOWNING, false);
            }
        } else {
            //mms下载失败
            if (RKCloudChatBaseMessage.MSG_STATUS.READED != msgObj.mStatus &&
                    RKCloudChatBaseMessage.MSG_STATUS.RECEIVE_DOWNFAILED != msgObj.mStatus) {
                updateMsgStatus(msgSerialNum, RKCloudChatBaseMessage.MSG_STATUS.RECEIVE_DOWNFAILED, false);
            }
        }

        RKCloudLog.d(LOG_TAG, "downMediaFile--end");
    }

    /**
     * Downloads a message's thumbnail or full file into a per-type folder under getChatDir and
     * records the result on the message. A message without a positive file id, or of an
     * unsupported class, fails with 3 and returns -1. With a callback the outcome is reported to
     * it; without one, a changed row raises onMsgHasChanged. The start time is recorded only after
     * the request is handed to RKCloud.
     */
    public final long downloadMmsFile(final RKCloudChatBaseMessage msgObj, final boolean isThumb, final RKCloudChatRequestCallBack requestCallback) {
        RKCloudLog.d(LOG_TAG, "realDownMediaMMS--begin");

        if (msgObj.mFileId <= 0) {
            if (null != requestCallback) {
                requestCallback.onFailed(3, null);
            }
            return -1L;
        }

        String fileParentName = "";
        String fileExtension = "";
        String filePostfix = "";
        String fileName = msgObj.mFileName;
        // The extension, dot included, comes from the last dot of the message's file name, so
        // "report.v2.pdf" yields ".pdf" and a name without a dot yields none.
        if (!TextUtils.isEmpty(fileName) && -1 != fileName.lastIndexOf(".")) {
            fileExtension = fileName.substring(fileName.lastIndexOf("."));
        }

        // Images never keep an extension and their thumbnails get "_thumb"; video thumbnails also
        // drop the extension, while audio, file and full video downloads keep it.
        if (msgObj instanceof ImageMessage) {
            fileParentName = "images";
            fileExtension = "";
            if (isThumb) {
                filePostfix = "_thumb";
            }
        } else if (msgObj instanceof AudioMessage) {
            fileParentName = "audios";
        } else if (msgObj instanceof VideoMessage) {
            fileParentName = "videos";
            if (isThumb) {
                fileExtension = "";
                filePostfix = "_thumb";
            }
        } else if (msgObj instanceof FileMessage) {
            fileParentName = "files";
        }

        // parent directory is error.
        if (TextUtils.isEmpty(fileParentName)) {
            if (null != requestCallback) {
                requestCallback.onFailed(3, null);
            }
            return -1L;
        }

        final String fileParentDir = String.format("%s%s", getChatDir(), fileParentName);
        // Example: a FileMessage with serial "m1" and name "a.pdf" and random 7 becomes
        // "<chatDir>files/m1_7.pdf"; an image thumbnail becomes "<chatDir>images/m1_thumb_7". The
        // random part is 0 to 98.
        fileName = String.format("%s/%s_%s%s", fileParentDir, msgObj.mMsgSerialNum + filePostfix, (new Random().nextInt(99)), fileExtension);

        // target file must stay inside its parent directory
        if (!isInsideDir(fileName, fileParentDir)) {
            if (null != requestCallback) {
                requestCallback.onFailed(3, null);
            }
            return -1L;
        }

        final long beginTime = System.currentTimeMillis();
        final Request request = (isThumb ?
                new Request(RequestCodes.GET_MMS_THUMB, RKCloud.getAPIHost(), "/3.0/getMms.do") :
                new Request(RequestCodes.GET_MMS_FILE, RKCloud.getAPIHost(), "/3.0/getMms.do"));

        request.arg0 = fileName;
        request.requestType = Request.RequestType.FILE;
        // Suffixes "-1" and "-0" keep the thumbnail and full-file requests for the same message
        // apart.
        request.requesterId = msgObj.mMsgSerialNum + (isThumb ? "-1" : "-0");
        request.filePath = fileName;
        request.params = new HashMap<String, String>();
        // A video thumbnail is its own stored file, fetched by mThumbFileId with thumbnail "0"; an
        // image thumbnail is derived from the main file id with thumbnail "1".
        if (isThumb && msgObj instanceof VideoMessage) {
            request.params.put("id", String.valueOf(msgObj.mThumbFileId));
            request.params.put("thumbnail", "0");
        } else {
            request.params.put("id", String.valueOf(msgObj.mFileId));
            request.params.put("thumbnail", isThumb ? "1" : "0");
        }
        request.mHttpCallback = new HttpCallback() {

            @Override
            public void onThreadResponse(final Result result) {
                RKCloudLog.d(LOG_TAG, "realDownMediaMMS--onThreadResponse--opCode=" + result.getResultCode());
                //去掉便签
                if (isThumb) {
                    thumbDownloadTimes.remove(msgObj.mMsgSerialNum);
                } else {
                    mediaDownloadTimes.remove(msgObj.mMsgSerialNum);
                }

                // The row is reloaded because its status may have changed while downloading; if it
                // was deleted meanwhile the caller gets 2001 and nothing is written.
                final RKCloudChatBaseMessage currentChatObj = dbHelper.queryMsgBySerialNum(msgObj.mMsgSerialNum);
                if (currentChatObj == null) {
                    if (requestCallback != null) {
                        requestCallback.onFailed(2001, null);
                    }
                    return;
                }

                long updateCount = -1;
                String thumbPath = null;
                RKCloudChatBaseMessage.MSG_STATUS status = null;
                // Thumbnails only change the stored path (status stays null); a failed thumbnail
                // writes nothing.
                if (isThumb) {
                    if (result.getResultCode() == 0 && result.arg0 != null) {
                        thumbPath = result.arg0;
                        updateCount = dbHelper.updateDownMsgContent(msgObj.mMsgSerialNum, true, status, thumbPath);
                    }
                } else {
                    // Full files of a message already READED or RECEIVE_DOWNED only get their path
                    // refreshed on success; otherwise success marks it READED and failure marks it
                    // RECEIVE_DOWNFAILED unless it already is.
                    if (RKCloudChatBaseMessage.MSG_STATUS.READED == currentChatObj.mStatus ||
                            RKCloudChatBaseMessage.MSG_STATUS.RECEIVE_DOWNED == currentChatObj.mStatus) {
                        if (result.getResultCode() == 0) {
                            thumbPath = result.arg0;
                        }
                    } else {
                        if (result.getResultCode() == 0) {
                            status = RKCloudChatBaseMessage.MSG_STATUS.READED;
                            thumbPath = result.arg0;
                        } else if (RKCloudChatBaseMessage.MSG_STATUS.RECEIVE_DOWNFAILED != currentChatObj.mStatus) {
                            status = RKCloudChatBaseMessage.MSG_STATUS.RECEIVE_DOWNFAILED;
                        }
                    }

                    if (null != status || null != thumbPath) {
                        updateCount = dbHelper.updateDownMsgContent(msgObj.mMsgSerialNum, false, status, thumbPath);
                        if (RKCloudChatBaseMessage.MSG_STATUS.READED == status) {
                            queryChat(msgObj.mMsgSerialNum); // 更新会话
                        }
                    }
                }

                if (requestCallback != null) {
                    if (result.getResultCode() == 0) {
                        requestCallback.onSuccess(null);
                    } else {
                        int errno = 0;
                        // Download errors map 1 to 2, 2006 to 2001, 9999 to 3 and anything else to
                        // 1.
                        switch (result.getResultCode()) {
                            case 1:
                                errno = 2;
                                break;
                            case 2006:
                                errno = 2001;
                                break;
                            case 9999:
                                errno = 3;
                                break;
                            default:
                                errno = 1;
                        }
                        requestCallback.onFailed(errno, null);
                    }
                } else {
                    // Background downloads, such as those started by checkMsgStatuses or history
                    // sync, report only through onMsgHasChanged, and only when the store actually
                    // changed a row.
                    if (receivedMsgCallBack != null) {
                        if (updateCount > 0) {//如果更新成功
                            receivedMsgCallBack.onMsgHasChanged(msgObj.mMsgSerialNum);
                        }
                    }
                }

                final long endTime = System.currentTimeMillis();
                RKCloudLog.d(LOG_TAG, String.format("realDownMediaMMS--response time=%dms", (endTime - beginTime)));
            }

            @Override
            public void onThreadProgress(final Progress progress) {
                // Only full downloads with a callback report progress, capped at 99 like sending.
                if (!isThumb && null != requestCallback) {
                    requestCallback.onProgress(progress.value >= 100 ? 99 : progress.value);
                }
            }
        };
        RKCloud.chatRequest(request);

        //记录下载便签
        if (isThumb) {
            thumbDownloadTimes.put(msgObj.mMsgSerialNum, System.currentTimeMillis());
        } else {
            mediaDownloadTimes.put(msgObj.mMsgSerialNum, System.currentTimeMillis());
        }
        RKCloudLog.d(LOG_TAG, "realDownMediaMMS--end");
        return 1L;
    }

    /**
     * Marks a received message READED locally, without a change notification, then queues a push
     * of type "MRD" to the original sender carrying the serial number. It goes through
     * requestQueue rather than RKCloud.chatRequest, and the response is only logged. The caller's
     * object is also set to READED.
     */
    @Override
    public void sendReadedReceipt(RKCloudChatBaseMessage msgObj) {
        RKCloudLog.d(LOG_TAG, "sendReadedReceipt--begin");

        if (null == msgObj) {
            RKCloudLog.d(LOG_TAG, "sendReadedReceipt--end, reason:some params is null.");
            return;
        }

        if (!RKCloud.isSDKInitSuccess()) {
            return;
        }

        final RKCloudChatBaseMessage receivedMsgObj = dbHelper.queryMsgBySerialNum(msgObj.getMsgSerialNum());
        if (null == receivedMsgObj) {
            RKCloudLog.d(LOG_TAG, "sendReadedReceipt--end, reason:msgObj not exist");
            return;
        }

        msgObj.setStatus(RKCloudChatBaseMessage.MSG_STATUS.READED);

        updateMsgStatus(receivedMsgObj.getMsgSerialNum(), RKCloudChatBaseMessage.MSG_STATUS.READED, false);

        final MessageDeletedMessage body = new MessageDeletedMessage();
        body.msgSerialNum = receivedMsgObj.getMsgSerialNum();

        final Request request = new Request(RequestCodes.PUSH_MESSAGE, RKCloud.getAPIHost(), "/3.0/pushMessage.do");
        request.method = Request.Method.POST;
        final HashMap<String, String> params = new HashMap<String, String>();
        params.put("dest", receivedMsgObj.getSender());
        params.put("text", body.toJson());
        params.put("type", "MRD");
        request.params = params;
        request.mHttpCallback = new HttpCallback() {

            @Override
            public void onThreadResponse(final Result result) {
                RKCloudLog.d(LOG_TAG, String.format("sendReadedReceipt--result=%s, json=%s", result.getResultCode(), body.toJson()));
            }

            @Override
            public void onThreadProgress(final Progress progress) {
            }
        };
        requestQueue.add(request);
    }

    /**
     * Confirms delivery of a received message: the store and the caller's object move to
     * RECEIVE_RECEIVED and a push of type "MRV" goes to the sender through requestQueue. Revoked
     * messages are skipped, so no receipt is sent for them.
     */
    @Override
    public void sendArrivedReceipt(RKCloudChatBaseMessage msgObj) {
        RKCloudLog.d(LOG_TAG, "sendArrivedReceipt--begin");
        if (null == msgObj) {
            RKCloudLog.d(LOG_TAG, "sendArrivedReceipt--end, reason:some params is null.");
            return;
        }

        if (!RKCloud.isSDKInitSuccess()) {
            return;
        }

        final RKCloudChatBaseMessage receivedMsgObj = dbHelper.queryMsgBySerialNum(msgObj.getMsgSerialNum());
        if (null == receivedMsgObj) {
            RKCloudLog.d(LOG_TAG, "sendArrivedReceipt--end, reason:msgobj not exist");
            return;
        }

        if (RKCloudChatBaseMessage.MSG_STATUS.MESSAGE_REVOKE == receivedMsgObj.getStatus()) {
            RKCloudLog.d(LOG_TAG, "sendArrivedReceipt--end, reason:msgobj is revoke");
            return;
        }

        msgObj.setStatus(RKCloudChatBaseMessage.MSG_STATUS.RECEIVE_RECEIVED);

        updateMsgStatus(receivedMsgObj.getMsgSerialNum(), RKCloudChatBaseMessage.MSG_STATUS.RECEIVE_RECEIVED, false);

        final MessageReadMessage body = new MessageReadMessage();
        body.msgSerialNum = receivedMsgObj.getMsgSerialNum();

        final Request request = new Request(RequestCodes.PUSH_MESSAGE, RKCloud.getAPIHost(), "/3.0/pushMessage.do");
        request.method = Request.Method.POST;
        final HashMap<String, String> params = new HashMap<String, String>();
        params.put("dest", receivedMsgObj.getSender());
        params.put("text", body.toJson());
        params.put("type", "MRV");
        request.params = params;
        request.mHttpCallback = new HttpCallback() {

            @Override
            public void onThreadResponse(final Result result) {
                RKCloudLog.d(LOG_TAG, String.format("sendArrivedReceipt--result=%s, json=%s", result.getResultCode(), body.toJson()));
            }

            @Override
            public void onThreadProgress(final Progress progress) {
            }
        };
        requestQueue.add(request);
    }

    /**
     * Sends a push of type "ODR" for chatId to the current user's own account, through
     * requestQueue; it is sent only when a local row exists for the id as given.
     */
    @Override
    public void clearOtherPlatformNewMMSCounts(String chatId) {
        RKCloudLog.d(LOG_TAG, "clearOtherPlatformNewMMSCounts--begin");

        if (TextUtils.isEmpty(chatId)) {
            RKCloudLog.d(LOG_TAG, "clearOtherPlatformNewMMSCounts--end, reason:some params is null.");
            return;
        }

        if (!RKCloud.isSDKInitSuccess()) {
            return;
        }

        final RKCloudChatBaseChat receivedChatObj = dbHelper.queryChatBaseInfo(chatId);
        if (null == receivedChatObj) {
            RKCloudLog.d(LOG_TAG, "clearOtherPlatformNewMMSCounts--end, reason:msgobj not exist");
            return;
        }

        final ChatOrderMessage body = new ChatOrderMessage();
        body.chatId = chatId;

        final Request request = new Request(RequestCodes.PUSH_MESSAGE, RKCloud.getAPIHost(), "/3.0/pushMessage.do");
        request.method = Request.Method.POST;
        final HashMap<String, String> params = new HashMap<String, String>();
        params.put("dest", RKCloud.getUserName());
        params.put("text", body.toJson());
        params.put("type", "ODR");
        request.params = params;
        request.mHttpCallback = new HttpCallback() {

            @Override
            public void onThreadResponse(final Result result) {
                RKCloudLog.d(LOG_TAG, String.format("clearOtherPlatformNewMMSCounts--result=%s, json=%s", result.getResultCode(), body.toJson()));
            }

            @Override
            public void onThreadProgress(final Progress progress) {
            }
        };
        requestQueue.add(request);
    }

    /**
     * Stores the custom receipt text on the message row and in the caller's object, then pushes it
     * as type "MCS" to the sender of the object that was passed in.
     */
    @Override
    public void sendCustomReceipt(RKCloudChatBaseMessage msgObj, String receipt) {
        RKCloudLog.d(LOG_TAG, "sendCustomReceipt--begin");
        if (null == msgObj || TextUtils.isEmpty(receipt)) {
            RKCloudLog.d(LOG_TAG, "sendCustomReceipt--end, reason:some params is null.");
            return;
        }

        if (!RKCloud.isSDKInitSuccess()) {
            return;
        }

        final RKCloudChatBaseMessage receivedMsgObj = dbHelper.queryMsgBySerialNum(msgObj.getMsgSerialNum());
        if (null == receivedMsgObj) {
            RKCloudLog.d(LOG_TAG, "sendCustomReceipt--end, reason:msgobj not exist");
            return;
        }

        msgObj.setCustomReceipt(receipt);

        ContentValues values = new ContentValues();
        values.put("custom_receipt", receipt);
        dbHelper.updateChatMsg(receivedMsgObj.getMsgSerialNum(), values);

        final ChatStatusMessage body = new ChatStatusMessage();
        body.msgSerialNum = receivedMsgObj.getMsgSerialNum();
        body.customReceipt = receipt;

        final Request request = new Request(RequestCodes.PUSH_MESSAGE, RKCloud.getAPIHost(), "/3.0/pushMessage.do");
        request.method = Request.Method.POST;
        final HashMap<String, String> params = new HashMap<String, String>();
        params.put("dest", msgObj.getSender());
        params.put("text", body.toJson());
        params.put("type", "MCS");
        request.params = params;
        request.mHttpCallback = new HttpCallback() {

            @Override
            public void onThreadResponse(final Result result) {
                RKCloudLog.d(LOG_TAG, String.format("sendCustomReceipt--result=%s, json=%s", result.getResultCode(), body.toJson()));
            }

            @Override
            public void onThreadProgress(final Progress progress) {
            }
        };
        requestQueue.add(request);
    }

    /**
     * Downloads every group the user belongs to and rewrites the local group rows and member lists
     * from it. Each member list has the current user removed before storage, and the user's own
     * "mask" decides the remind status. A successful reply cancels the retry timer and raises
     * onAllGroupInfoSynComplete even if parsing failed midway; a failed reply schedules a retry
     * while the SDK is still initialised.
     */
    final public void syncAllGroupInfos() {
        if (!RKCloud.isSDKInitSuccess()) {
            RKCloudLog.d(LOG_TAG, "......................getAllGroupInfos--sdk uninit so return.................");
            return;
        }
        RKCloudLog.d(LOG_TAG, "getAllGroupInfos--begin");

        final long beginTime = System.currentTimeMillis();

        final Request request = new Request(RequestCodes.GET_ALL_GROUPS_INFO, RKCloud.getAPIHost(), "/3.0/getAllGroupsInfo.do");
        request.mHttpCallback = new HttpCallback() {

            @Override
            public void onThreadResponse(final Result result) {
                RKCloudLog.d(LOG_TAG, "getAllGroupInfos--onThreadResponse--opCode=" + result.getResultCode());
                List<GroupChat> groups = null;
                if (result.getResultCode() == 0) {
                    try {
                        JSONObject json = new JSONObject(result.getJsonResult());
                        JSONArray jsonArr = json.getJSONArray("result");
                        int len = jsonArr.length();
                        if (len > 0) {
                            groups = new ArrayList<GroupChat>(len);

                            GroupChat gc = null;
                            JSONObject groupDetail = null;
                            List<String> groupMemberList = null;
                            for (int i = 0; i < len; i++) {
                                groupDetail = new JSONObject(jsonArr.get(i).toString());
                                gc = new GroupChat();
                                gc.mChatId = groupDetail.optString("gid", "");
                                gc.mChatName = groupDetail.optString("gname", "");
                                gc.mCreater = groupDetail.optString("owner", "");
                                // The server time is in seconds and is scaled to milliseconds, for
                                // example 1000 becomes 1,000,000; a missing field falls back to
                                // now.
                                gc.mCreatedTime = groupDetail.has("created") ? groupDetail.getLong("created") * 1000 : System.currentTimeMillis();
                                gc.mTotalUsersCount = groupDetail.optInt("total", 0);
                                gc.mInviteAuth = groupDetail.optInt("invite", 1);
                                gc.mGroupDescription = groupDetail.optString("descri", "");
                                // Setting the info sync time makes queryChat stop hiding these
                                // groups.
                                gc.mInfoLastSyncTime = System.currentTimeMillis();
                                JSONArray jsonArray = groupDetail.optJSONArray("members");
                                groupMemberList = new ArrayList<String>();
                                if (null != jsonArray) {
                                    int leng = jsonArray.length();
                                    for (int j = 0; j < leng; j++) {
                                        JSONObject memberInfo = new JSONObject(jsonArray.get(j).toString());
                                        groupMemberList.add(memberInfo.getString("uname"));
                                        if (memberInfo.getString("uname").equals(RKCloud.getUserName())) {
                                            // mask 0 from the server means reminders on, stored as
                                            // mRemindStatus 1; any other mask stores 0.
                                            gc.mRemindStatus = 0 == memberInfo.optInt("mask", 0) ? 1 : 0;
                                        }
                                    }
                                }

                                if (groupMemberList.size() > 0 && groupMemberList.contains(RKCloud.getUserName())) {
                                    groupMemberList.remove(RKCloud.getUserName());
                                }

                                // 同步群成员
                                dbHelper.syncGroupUsers(gc.mChatId, groupMemberList);

                                groups.add(gc);
                            }
                        }
                    } catch (Exception e) {
                        RKCloudLog.w(LOG_TAG, "getAllGroupInfos--onThreadResponse--error info=" + e.getMessage());
                        e.getStackTrace();
                    }

                    //cancel sync group info timer
                    if (null != groupSyncTimer) {
                        groupSyncTimer.cancel();
                    }
                    groupSyncTimer = null;

                    // 同步缓存表
                    dbHelper.batchAddGroups(groups);

                    if (null != groupCallBack) {
                        groupCallBack.onAllGroupInfoSynComplete();
                    }
                } else {
                    //retry to sync all groups
                    if (RKCloud.isSDKInitSuccess()) {
                        retrySyncAllGroupInfos();
                    }
                }

                final long endTime = System.currentTimeMillis();
                RKCloudLog.d(LOG_TAG, String.format("getAllGroupInfos--response time=%dms", (endTime - beginTime)));
            }

            @Override
            public void onThreadProgress(final Progress progress) {
            }
        };

        RKCloud.chatRequest(request);

        RKCloudLog.d(LOG_TAG, "getAllGroupInfos--end");
    }

    /**
     * Same 5/10/15/20-second cycle and 10-attempt cap as the reminder retries, using
     * groupSyncRetryCount.
     */
    final void retrySyncAllGroupInfos() {
        groupSyncRetryCount++;
        if (groupSyncRetryCount > 10) {
            return;
        }

        long interval = (groupSyncRetryCount % 4 == 0) ?
                20000L : // max 20s
                ((groupSyncRetryCount % 4) * 5 * 1000);

        if (null != groupSyncTimer) {
            groupSyncTimer.cancel();
        }
        groupSyncTimer = null;
        groupSyncTimer = new Timer();
        groupSyncTimer.schedule(new TimerTask() {
            @Override
            public void run() {
                syncAllGroupInfos();
            }
        }, interval);
    }

    /**
     * Background refresh of one group with no caller callback. For a new row it adds the group,
     * refreshes its last-message info, raises onGroupCreated, forwards the last message when it is
     * a tip or was received, and syncs members. For an existing row it updates the info; a row
     * never synced before is treated as newly created, others raise the info-changed events, and
     * members are synced if they never were. Code 3004 removes the group locally and raises
     * onGroupRemoved; other failures are ignored with no retry.
     */
    final public void syncGroupInfo(final String groupId) {
        RKCloudLog.d(LOG_TAG, "syncGroupInfo--begin, groupId=" + groupId);

        final long beginTime = System.currentTimeMillis();

        final Request request = new Request(RequestCodes.GET_GROUP_INFO, RKCloud.getAPIHost(), "/3.0/getGroupInfo.do");
        request.params = new HashMap<String, String>();
        request.params.put("gid", groupId);
        request.mHttpCallback = new HttpCallback() {

            @Override
            public void onThreadResponse(final Result result) {
                RKCloudLog.d(LOG_TAG, "syncGroupInfo--onThreadResponse--opCode=" + result.getResultCode());
                if (result.getResultCode() == 0) {
                    try {
                        JSONObject json = new JSONObject(result.getJsonResult());

                        GroupChat groupChat = new GroupChat();
                        groupChat.mChatId = groupId;
                        groupChat.mChatName = json.optString("gname", "");
                        groupChat.mCreater = json.optString("owner", "");
                        groupChat.mCreatedTime = json.has("created") ? json.getLong("created") * 1000 : System.currentTimeMillis();
                        groupChat.mTotalUsersCount = json.optInt("total", 0);
                        groupChat.mInviteAuth = json.optInt("invite", 1);
                        groupChat.mInfoLastSyncTime = System.currentTimeMillis();
                        // mask 0 means reminders on, so it is stored as 1.
                        groupChat.mRemindStatus = 0 == json.optInt("mask", 0) ? 1 : 0;

                        RKCloudChatBaseChat currentChat = dbHelper.queryChatBaseInfo(groupId);
                        if (null == currentChat) { // no record, insert a record.
                            if (dbHelper.addGroupInfo(groupChat) > 0) { // add success
                                dbHelper.updateChatLastMsgInfo(groupId);
                                if (null != groupCallBack) {
                                    groupCallBack.onGroupCreated(groupId);
                                }
                                RKCloudChatBaseMessage msg = dbHelper.queryLastMsgInChat(groupId);
                                if (null != msg) {
                                    // The last message is replayed as received so the UI can show
                                    // a group that only now became visible; tips count even though
                                    // they have no direction.
                                    if (("TIP".equals(msg.getType()) || RKCloudChatBaseMessage.MSG_DIRECTION.RECEIVE == msg.mDirection) &&
                                            receivedMsgCallBack != null) {
                                        receivedMsgCallBack.onReceivedMsg(groupChat, msg);
                                    }
                                }

                                syncGroupUsers(groupId);
                            }
                        } else { // exist in local db
                            dbHelper.updateChatInfo(groupChat);

                            // The stored row is read before the update, so this still sees the old
                            // sync time and can tell a first sync from a refresh.
                            if (currentChat.mInfoLastSyncTime <= 0L) {
                                if (null != groupCallBack) {
                                    groupCallBack.onGroupCreated(groupId);
                                }

                                RKCloudChatBaseMessage msg = dbHelper.queryLastMsgInChat(groupId);
                                if (null != msg) {
                                    if (("TIP".equals(msg.getType()) || RKCloudChatBaseMessage.MSG_DIRECTION.RECEIVE == msg.mDirection) &&
                                            receivedMsgCallBack != null) {
                                        receivedMsgCallBack.onReceivedMsg(groupChat, msg);
                                    }
                                }
                            } else if (groupCallBack != null) {
                                groupCallBack.onGroupInfoChanged(groupId);
                                groupCallBack.onGroupInfoChanged(groupId, 6);
                            }

                            // The member check also uses the row read before the update, so a
                            // group with members already synced is not fetched again.
                            if (currentChat.mUserLastSyncTime <= 0L) {
                                syncGroupUsers(groupId);
                            }
                        }
                    } catch (Exception e) {
                        RKCloudLog.w(LOG_TAG, "syncGroupInfo--onThreadResponse--exception info=" + e.getMessage());
                        e.getStackTrace();
                    }
                } else if (3004 == result.getResultCode()) {
                    dbHelper.deleteChatCompletely(groupId);
                    if (null != groupCallBack) {
                        groupCallBack.onGroupRemoved(groupId, 0);
                    }
                }
                final long endTime = System.currentTimeMillis();
                RKCloudLog.d(LOG_TAG, String.format("syncGroupInfo--response time=%dms", (endTime - beginTime)));
            }

            @Override
            public void onThreadProgress(final Progress progress) {
            }
        };

        RKCloud.chatRequest(request);

        RKCloudLog.d(LOG_TAG, "syncGroupInfo--end");
    }

    /**
     * Fetches the member list of one group. The reply is dropped if the group row no longer
     * exists, for example after leaving it. The current user is removed before storage, and the
     * member sync time is set only when the store reports inserts, so an empty or unchanged reply
     * leaves the group to be fetched again by queryChat.
     */
    private void syncGroupUsers(final String groupId) {
        RKCloudLog.d(LOG_TAG, "syncGroupUsers--begin");

        final long beginTime = System.currentTimeMillis();

        final Request request = new Request(RequestCodes.GET_GROUP_MEMBER_INFO, RKCloud.getAPIHost(), "/3.0/getGroupMemberInfo.do");
        request.params = new HashMap<String, String>();
        request.params.put("gid", groupId);
        request.mHttpCallback = new HttpCallback() {

            @Override
            public void onThreadResponse(final Result result) {
                RKCloudLog.d(LOG_TAG, "syncGroupUsers--onThreadResponse--opCode=" + result.getResultCode());
                if (result.getResultCode() == 0) {
                    if (!dbHelper.isExistGroupChat(groupId)) {
                        return;
                    }

                    List<String> users = new ArrayList<String>();
                    try {
                        JSONObject json = new JSONObject(result.getJsonResult());
                        JSONArray membersArr = json.optJSONArray("result");
                        if (null != membersArr) {
                            int length = membersArr.length();
                            for (int i = 0; i < length; i++) {
                                users.add(membersArr.getString(i));
                            }
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }

                    if (users.size() > 0) {
                        if (users.contains(RKCloud.getUserName())) {
                            users.remove(RKCloud.getUserName());
                        }
                        // Members are written before the timestamp, so listeners raised next
                        // already see the new list.
                        long insertCount = dbHelper.syncGroupUsers(groupId, users);
                        if (insertCount > 0) {
                            ContentValues values = new ContentValues();
                            values.put("users_last_synctime", System.currentTimeMillis());
                            dbHelper.updateChatFields(groupId, values);

                            if (null != groupCallBack) {
                                groupCallBack.onGroupInfoChanged(groupId);
                                groupCallBack.onGroupInfoChanged(groupId, 6);
                                groupCallBack.onGroupUsersChanged(groupId);
                            }
                        }
                    }
                } else if (3004 == result.getResultCode()) {
                    dbHelper.deleteChatCompletely(groupId);
                    if (null != groupCallBack) {
                        groupCallBack.onGroupRemoved(groupId, 0);
                    }
                }
                final long endTime = System.currentTimeMillis();
                RKCloudLog.d(LOG_TAG, String.format("syncGroupUsers--response time=%dms", (endTime - beginTime)));
            }

            @Override
            public void onThreadProgress(final Progress progress) {
            }
        };

        RKCloud.chatRequest(request);

        RKCloudLog.d(LOG_TAG, "syncGroupUsers--end");
    }

    /**
     * Same server call and local updates as syncGroupInfo, but reports to the caller: onSuccess
     * receives the GroupChat built from the reply, not the stored row. 3004 removes the group and
     * reports 2021; 3008 maps to 2027, 1 to 2, 9999 to 3 and others to 1.
     */
    @Override
    public void queryGroupInfo(final String groupId, final RKCloudChatRequestCallBack requestCallback) {
        RKCloudLog.d(LOG_TAG, "syncGroupInfo--begin, groupId=" + groupId);
        if (TextUtils.isEmpty(groupId) || null == requestCallback) {
            RKCloudLog.w(LOG_TAG, "syncGroupInfo--end, reason:some params is null.");
            return;
        }

        if (!RKCloud.isSDKInitSuccess()) {
            requestCallback.onFailed(4, null);
            return;
        }

        final long beginTime = System.currentTimeMillis();

        final Request request = new Request(RequestCodes.GET_GROUP_INFO, RKCloud.getAPIHost(), "/3.0/getGroupInfo.do");
        request.params = new HashMap<String, String>();
        request.params.put("gid", groupId);
        request.mHttpCallback = new HttpCallback() {

            @Override
            public void onThreadResponse(final Result result) {
                RKCloudLog.d(LOG_TAG, "syncGroupInfo--onThreadResponse--opCode=" + result.getResultCode());
                if (result.getResultCode() == 0) {
                    try {
                        JSONObject json = new JSONObject(result.getJsonResult());

                        GroupChat groupChat = new GroupChat();
                        groupChat.mChatId = groupId;
                        groupChat.mChatName = json.optString("gname", "");
                        groupChat.mCreater = json.optString("owner", "");
                        groupChat.mCreatedTime = json.has("created") ? json.getLong("created") * 1000 : System.currentTimeMillis();
                        groupChat.mTotalUsersCount = json.optInt("total", 0);
                        groupChat.mInviteAuth = json.optInt("invite", 1);
                        groupChat.mInfoLastSyncTime = System.currentTimeMillis();
                        groupChat.mRemindStatus = 0 == json.optInt("mask", 0) ? 1 : 0;

                        RKCloudChatBaseChat currentChat = dbHelper.queryChatBaseInfo(groupId);
                        if (null == currentChat) { // no record, insert a record.
                            if (dbHelper.addGroupInfo(groupChat) > 0) { // add success
                                dbHelper.updateChatLastMsgInfo(groupId);
                                if (null != groupCallBack) {
                                    groupCallBack.onGroupCreated(groupId);
                                }

                                RKCloudChatBaseMessage msg = dbHelper.queryLastMsgInChat(groupId);
                                if (null != msg) {
                                    if (("TIP".equals(msg.getType()) || RKCloudChatBaseMessage.MSG_DIRECTION.RECEIVE == msg.mDirection) &&
                                            receivedMsgCallBack != null) {
                                        receivedMsgCallBack.onReceivedMsg(groupChat, msg);
                                    }
                                }

                                syncGroupUsers(groupId);
                            }
                        } else { // exist in local db
                            dbHelper.updateChatInfo(groupChat);

                            if (currentChat.mInfoLastSyncTime <= 0L) {
                                if (null != groupCallBack) {
                                    groupCallBack.onGroupCreated(groupId);
                                }

                                RKCloudChatBaseMessage msg = dbHelper.queryLastMsgInChat(groupId);
                                if (null != msg) {
                                    if (("TIP".equals(msg.getType()) || RKCloudChatBaseMessage.MSG_DIRECTION.RECEIVE == msg.mDirection) &&
                                            receivedMsgCallBack != null) {
                                        receivedMsgCallBack.onReceivedMsg(groupChat, msg);
                                    }
                                }
                            } else if (groupCallBack != null) {
                                groupCallBack.onGroupInfoChanged(groupId);
                                groupCallBack.onGroupInfoChanged(groupId, 6);
                            }

                            if (currentChat.mUserLastSyncTime <= 0L) {
                                syncGroupUsers(groupId);
                            }
                        }

                        requestCallback.onSuccess(groupChat);
                    } catch (Exception e) {
                        RKCloudLog.w(LOG_TAG, "syncGroupInfo--onThreadResponse--exception info=" + e.getMessage());
                        e.getStackTrace();
                    }
                } else if (3004 == result.getResultCode()) {
                    dbHelper.deleteChatCompletely(groupId);
                    if (null != groupCallBack) {
                        groupCallBack.onGroupRemoved(groupId, 0);
                    }

                    requestCallback.onFailed(2021, null);
                } else {
                    int errno = 0;
                    switch (result.getResultCode()) {
                        case 1:
                            errno = 2;
                            break;
                        case 3008:
                            errno = 2027;
                            break;
                        case 9999:
                            errno = 3;
                            break;
                        default:
                            errno = 1;
                    }
                    requestCallback.onFailed(errno, null);
                }

                final long endTime = System.currentTimeMillis();
                RKCloudLog.d(LOG_TAG, String.format("syncGroupInfo--response time=%dms", (endTime - beginTime)));
            }

            @Override
            public void onThreadProgress(final Progress progress) {
            }
        };

        RKCloud.chatRequest(request);

        RKCloudLog.d(LOG_TAG, "syncGroupInfo--end");
    }

    /**
     * Creates a group with the given name (1 to 30 characters) from at least two accounts, and
     * fewer than the group size limit. Accounts are trimmed and lowercased and must be 1 to 50
     * characters after that. The creator and duplicates are dropped silently, so ["Bob ", "bob",
     * self] sends just "bob". On success the group, its join tip and its members are stored
     * locally, and onSuccess receives the new group id.
     */
    @Override
    public void applyGroup(List<String> accouts, final String groupName, final RKCloudChatRequestCallBack requestCallback) {
        RKCloudLog.d(LOG_TAG, "applyGroup--begin");
        if (null == accouts || accouts.size() < 2 ||
                TextUtils.isEmpty(groupName) ||
                groupName.length() > 30 ||
                null == requestCallback) {
            RKCloudLog.w(LOG_TAG, "applyGroup--end, reason:some params is null.");
            return;
        }

        if (!RKCloud.isSDKInitSuccess()) {
            requestCallback.onFailed(4, null);
            return;
        }

        if (accouts.size() >= getMaxNumOfGroupUsers()) {
            requestCallback.onFailed(2024, null);
            RKCloudLog.w(LOG_TAG, "applyGroup--end, reason:users count beyond.");
            return;
        }

        final List<String> users = new ArrayList<String>(accouts.size());
        for (String account : accouts) {
            if (TextUtils.isEmpty(account)) {
                requestCallback.onFailed(3, null);
                return;
            }

            account = account.trim().toLowerCase(Locale.US);
            if (account.length() <= 0 || account.length() > 50) {
                requestCallback.onFailed(3, null);
                RKCloudLog.w(LOG_TAG, "applyGroup--end, reason:accounts is empty or repeat, or contain yourself account.");
                return;
            }
            // The size check used the raw list, so the limit counts skipped duplicates and the
            // creator too.
            if (account.equals(RKCloud.getUserName()) || users.contains(account)) { //自己不在加入到群里
                RKCloudLog.w(LOG_TAG, "applyGroup--userName not add members account = " + account);
                continue;
            }

            users.add(account);
        }

        final long beginTime = System.currentTimeMillis();

        final Request request = new Request(RequestCodes.CREATE_GROUP, RKCloud.getAPIHost(), "/3.0/createGroup.do");
        request.params = new HashMap<String, String>();
        request.params.put("gname", groupName);
        request.params.put("members", FileUtils.joinWithComma(users));

        request.mHttpCallback = new HttpCallback() {

            @Override
            public void onThreadResponse(final Result result) {
                RKCloudLog.d(LOG_TAG, "applyGroup--onThreadResponse--opCode=" + result.getResultCode());

                String groupId = null;
                if (result.getResultCode() == 0) {
                    try {
                        JSONObject json = new JSONObject(result.getJsonResult());

                        groupId = json.optString("gid", "");

                        // Both sync times are set to now, so queryChat shows the group at once and
                        // does not trigger a member sync.
                        GroupChat gc = new GroupChat();
                        gc.mChatId = groupId;
                        gc.mCreater = RKCloud.getUserName();
                        gc.mChatName = groupName;
                        gc.mCreatedTime = System.currentTimeMillis();
                        gc.mRemindStatus = 1;
                        gc.mInviteAuth = json.optInt("invite", 1);
                        gc.mInfoLastSyncTime = System.currentTimeMillis();
                        gc.mUserLastSyncTime = System.currentTimeMillis();
                        gc.mTotalUsersCount = json.optInt("total", 0);
                        // The tip message is stored before the chat info update so
                        // updateChatLastMsgInfo can point the chat at it.
                        RKCloudChatBaseMessage msgObj = buildJoinGroupTip(groupId, RKCloud.getUserName(), users, System.currentTimeMillis() / 1000L);
                        dbHelper.addChatMsg("GROUP", msgObj); // 先保存消息
                        // -1 marks history as complete, so queryChatMsgs reads this new group from
                        // the store and never asks the server for older messages.
                        dbHelper.updateChatSyncSl(groupId, -1L);
                        gc.mLastMsgId = 0;
                        gc.mLastMsgCreatedTime = msgObj.mCreatedTime;
                        dbHelper.updateChatInfo(gc); // 更新会话信息
                        dbHelper.syncGroupUsers(groupId, users);
                        dbHelper.updateChatLastMsgInfo(groupId);
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }

                if (result.getResultCode() == 0) {
                    requestCallback.onSuccess(groupId);
                } else if (3003 == result.getResultCode()) {
                    try {
                        JSONObject json = new JSONObject(result.getJsonResult());
                        String failAccount = json.optString("fail", "");
                        requestCallback.onFailed(5, failAccount);
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                } else {
                    int errno = 0;
                    switch (result.getResultCode()) {
                        case 1:
                            errno = 2;
                            break;
                        case 3001:
                            errno = 2024;
                            break;
                        case 3002:
                            errno = 2023;
                            break;
                        case 9999:
                            errno = 3;
                            break;
                        default:
                            errno = 1;
                    }
                    requestCallback.onFailed(errno, null);
                }

                final long endTime = System.currentTimeMillis();

                RKCloudLog.d(LOG_TAG, String.format("applyGroup--response time=%dms", (endTime - beginTime)));
            }

            @Override
            public void onThreadProgress(final Progress progress) {
            }
        };

        RKCloud.chatRequest(request);

        RKCloudLog.d(LOG_TAG, "applyGroup--end");
    }

    /**
     * Renames a group on the server, then locally. Names may be up to 100 characters here, more
     * than the 30 allowed by the local-only overload. The group must exist locally as a GroupChat
     * (3 otherwise), and an unchanged name succeeds at once with null and no request.
     */
    @Override
    public void modifyGroupName(String groupName, String groupId, final RKCloudChatRequestCallBack requestCallback) {
        RKCloudLog.d(LOG_TAG, "modifyGroupName--begin");
        if (TextUtils.isEmpty(groupId) ||
                TextUtils.isEmpty(groupName) ||
                groupName.length() > 100 ||
                null == requestCallback) {
            RKCloudLog.w(LOG_TAG, "modifyGroupName--end, reason:some params is null.");
            return;
        }

        if (!RKCloud.isSDKInitSuccess()) {
            requestCallback.onFailed(4, null);
            return;
        }

        final RKCloudChatBaseChat baseChatObj = dbHelper.queryChatBaseInfo(groupId);
        if (null == baseChatObj ||
                !(baseChatObj instanceof GroupChat)) {
            requestCallback.onFailed(3, null);
            RKCloudLog.w(LOG_TAG, "modifyGroupName--end, reason:some params are error.");
            return;
        }

        final GroupChat groupChat = (GroupChat) baseChatObj;
        if (groupChat.getGroupName().equals(groupName)) {
            requestCallback.onSuccess(null);
            RKCloudLog.w(LOG_TAG, "modifyGroupName--end, reason:group name is not changed.");
            return;
        }

        final long beginTime = System.currentTimeMillis();

        final Request request = new Request(RequestCodes.UPDATE_GROUP_INFO, RKCloud.getAPIHost(), "/3.0/updateGroupInfo.do");
        request.params = new HashMap<String, String>();
        request.params.put("gid", groupId);
        request.params.put("gname", groupName);
        request.mHttpCallback = new HttpCallback() {

            @Override
            public void onThreadResponse(final Result result) {
                RKCloudLog.d(LOG_TAG, "modifyGroupName--onThreadResponse--opCode=" + result.getResultCode());

                // 3004 removes the group locally and reports 2021 before any status mapping.
                if (3004 == result.getResultCode()) {
                    dbHelper.deleteChatCompletely(groupId);
                    requestCallback.onFailed(2021, null);
                    return;
                }

                if (result.getResultCode() == 0) {
                    final ContentValues values = new ContentValues();
                    values.put("name", groupName);
                    dbHelper.updateChatFields(groupId, values);
                }

                if (result.getResultCode() == 0) {
                    requestCallback.onSuccess(groupId);
                } else {
                    int errno = 0;
                    // 3011 maps to 2028, 1 to 2, 9999 to 3 and anything else to 1; the local name
                    // changes only on code 0.
                    switch (result.getResultCode()) {
                        case 1:
                            errno = 2;
                            break;
                        case 3011:
                            errno = 2028;
                            break;
                        case 9999:
                            errno = 3;
                            break;
                        default:
                            errno = 1;
                    }
                    requestCallback.onFailed(errno, null);
                }

                final long endTime = System.currentTimeMillis();

                RKCloudLog.d(LOG_TAG, String.format("modifyGroupName--response time=%dms", (endTime - beginTime)));
            }

            @Override
            public void onThreadProgress(final Progress progress) {
            }

        };

        RKCloud.chatRequest(request);

        RKCloudLog.d(LOG_TAG, "modifyGroupName--end");
    }

    /**
     * Server counterpart of modifyGroupDescription with no length limit; an unchanged description
     * succeeds at once with null. On success the "remark" column is updated, and errors map as in
     * the server rename.
     */
    @Override
    public void modifyGroupDescription(String description, String groupId, final RKCloudChatRequestCallBack requestCallback) {
        RKCloudLog.d(LOG_TAG, "modifyGroupDescription--begin");
        if (TextUtils.isEmpty(groupId) ||
                TextUtils.isEmpty(description) ||
                null == requestCallback) {
            RKCloudLog.w(LOG_TAG, "modifyGroupDescription--end, reason:some params is null.");
            return;
        }

        if (!RKCloud.isSDKInitSuccess()) {
            requestCallback.onFailed(4, null);
            return;
        }

        final RKCloudChatBaseChat baseChatObj = dbHelper.queryChatBaseInfo(groupId);
        if (null == baseChatObj ||
                !(baseChatObj instanceof GroupChat)) {
            requestCallback.onFailed(3, null);
            RKCloudLog.w(LOG_TAG, "modifyGroupDescription--end, reason:some params are error.");
            return;
        }

        final GroupChat groupChat = (GroupChat) baseChatObj;
        if (groupChat.getGroupDescription().equals(description)) {
            requestCallback.onSuccess(null);
            RKCloudLog.w(LOG_TAG, "modifyGroupDescription--end, reason:invite auth is not changed.");
            return;
        }

        final long beginTime = System.currentTimeMillis();

        final Request request = new Request(RequestCodes.UPDATE_GROUP_INFO, RKCloud.getAPIHost(), "/3.0/updateGroupInfo.do");
        request.params = new HashMap<String, String>();
        request.params.put("gid", groupId);
        request.params.put("descri", description);
        request.mHttpCallback = new HttpCallback() {

            @Override
            public void onThreadResponse(final Result result) {
                RKCloudLog.d(LOG_TAG, "modifyGroupDescription--onThreadResponse--opCode=" + result.getResultCode());

                if (3004 == result.getResultCode()) {
                    dbHelper.deleteChatCompletely(groupId);
                    requestCallback.onFailed(2021, null);
                    return;
                }

                if (result.getResultCode() == 0) {
                    final ContentValues values = new ContentValues();
                    values.put("remark", description);
                    dbHelper.updateChatFields(groupId, values);
                }

                if (result.getResultCode() == 0) {
                    requestCallback.onSuccess(groupId);
                } else {
                    int errno = 0;
                    switch (result.getResultCode()) {
                        case 1:
                            errno = 2;
                            break;
                        case 3011:
                            errno = 2028;
                            break;
                        case 9999:
                            errno = 3;
                            break;
                        default:
                            errno = 1;
                    }
                    requestCallback.onFailed(errno, null);
                }

                final long endTime = System.currentTimeMillis();

                RKCloudLog.d(LOG_TAG, String.format("modifyGroupDescription--response time=%dms", (endTime - beginTime)));
            }

            @Override
            public void onThreadProgress(final Progress progress) {
            }

        };

        RKCloud.chatRequest(request);

        RKCloudLog.d(LOG_TAG, "modifyGroupDescription--end");
    }

    /**
     * Only the group creator may change invite permission (2025 otherwise). When the stored value
     * already matches, the call succeeds with null without a request; for example mInviteAuth 1
     * with isInviteEnable true is unchanged. On success invite_authority is stored as 1 or 0.
     */
    @Override
    public void modifyGroupInviteAuth(String groupId, final boolean isInviteEnable, final RKCloudChatRequestCallBack requestCallback) {
        RKCloudLog.d(LOG_TAG, "modifyGroupInviteAuth--begin");

        if (TextUtils.isEmpty(groupId) ||
                null == requestCallback) {
            RKCloudLog.w(LOG_TAG, "modifyGroupInviteAuth--end, reason:some params is null.");
            return;
        }

        if (!RKCloud.isSDKInitSuccess()) {
            requestCallback.onFailed(4, null);
            return;
        }

        final RKCloudChatBaseChat baseChatObj = dbHelper.queryChatBaseInfo(groupId);
        if (null == baseChatObj ||
                !(baseChatObj instanceof GroupChat)) {
            requestCallback.onFailed(3, null);
            RKCloudLog.w(LOG_TAG, "modifyGroupInviteAuth--end, reason:some params are error.");
            return;
        }

        if (!baseChatObj.mCreater.equalsIgnoreCase(RKCloud.getUserName())) { // you are not group creater
            requestCallback.onFailed(2025, null);
            RKCloudLog.w(LOG_TAG, "modifyGroupInviteAuth--end, reason:you are not group creater.");
            return;
        }

        if ((1 == baseChatObj.mInviteAuth) == isInviteEnable) {
            requestCallback.onSuccess(null);
            RKCloudLog.w(LOG_TAG, "modifyGroupInviteAuth--end, reason:invite auth is not changed.");
            return;
        }

        final long beginTime = System.currentTimeMillis();

        final Request request = new Request(RequestCodes.OPERATE_GROUP_AUTHORITY, RKCloud.getAPIHost(), "/3.0/operatorGroupAuthority.do");
        request.params = new HashMap<String, String>();
        request.params.put("gid", groupId);
        request.params.put("status", isInviteEnable ? "1" : "0");
        request.mHttpCallback = new HttpCallback() {

            @Override
            public void onThreadResponse(final Result result) {
                RKCloudLog.d(LOG_TAG, "modifyGroupInviteAuth--onThreadResponse--opCode=" + result.getResultCode());

                if (3004 == result.getResultCode()) {
                    dbHelper.deleteChatCompletely(groupId);
                    requestCallback.onFailed(2021, null);
                    return;
                }

                if (result.getResultCode() == 0) {
                    final ContentValues values = new ContentValues();
                    values.put("invite_authority", isInviteEnable ? 1 : 0);
                    dbHelper.updateChatFields(groupId, values);
                }

                if (result.getResultCode() == 0) {
                    requestCallback.onSuccess(groupId);
                } else {
                    int errno = 0;
                    switch (result.getResultCode()) {
                        case 1:
                            errno = 2;
                            break;
                        case 3011:
                            errno = 2028;
                            break;
                        case 9999:
                            errno = 3;
                            break;
                        default:
                            errno = 1;
                    }
                    requestCallback.onFailed(errno, null);
                }

                final long endTime = System.currentTimeMillis();

                RKCloudLog.d(LOG_TAG, String.format("modifyGroupInviteAuth--response time=%dms", (endTime - beginTime)));
            }

            @Override
            public void onThreadProgress(final Progress progress) {
            }

        };

        RKCloud.chatRequest(request);

        RKCloudLog.d(LOG_TAG, "modifyGroupInviteAuth--end");
    }

    /**
     * Invites accounts to a group. Accounts are trimmed and lowercased; an empty or over-long one
     * fails with 3, the current user fails with 2006, and duplicates are skipped. On success the
     * new members and a join tip are stored and the total is refreshed from the reply; partial
     * failures are reported with the server's "fail" list.
     */
    @Override
    public void inviteUsers(final String groupId, List<String> accouts, final RKCloudChatRequestCallBack requestCallback) {
        RKCloudLog.d(LOG_TAG, "inviteUsers--begin");

        if (TextUtils.isEmpty(groupId) ||
                null == accouts ||
                accouts.size() == 0 ||
                null == requestCallback) {
            RKCloudLog.w(LOG_TAG, "inviteUsers--end, reason:some params is null.");
            return;
        }

        if (!RKCloud.isSDKInitSuccess()) {
            requestCallback.onFailed(4, null);
            return;
        }

        // format users
        final List<String> invitees = new ArrayList<String>(accouts.size());
        for (String account : accouts) {
            if (TextUtils.isEmpty(account)) {
                requestCallback.onFailed(3, null);
                return;
            }
            account = account.trim().toLowerCase(Locale.US);
            if (account.length() <= 0 || account.length() > 50) {
                requestCallback.onFailed(3, null);
                RKCloudLog.w(LOG_TAG, "applyGroup--end, reason:accounts is empty or repeat, or contain yourself account.");
                return;
            }

            if (account.equals(RKCloud.getUserName())) {
                requestCallback.onFailed(2006, null);
                RKCloudLog.w(LOG_TAG, "applyGroup--userName not add members account = " + account);
                return;
            }

            if (invitees.contains(account)) {
                RKCloudLog.w(LOG_TAG, "applyGroup--userName not add members account = " + account);
                continue;
            }
            invitees.add(account);
        }

        final RKCloudChatBaseChat baseChatObj = dbHelper.queryChatBaseInfo(groupId);
        if (null == baseChatObj ||
                !(baseChatObj instanceof GroupChat)) {
            requestCallback.onFailed(3, null);
            RKCloudLog.w(LOG_TAG, "inviteUsers--end, reason:some params are error.");
            return;
        }

        // The capacity check adds the raw account count to the stored total; example: total 48,
        // two accounts and a limit of 50 still pass, while three fail with 2024.
        if ((accouts.size() + baseChatObj.mTotalUsersCount) > getMaxNumOfGroupUsers()) {
            requestCallback.onFailed(2024, null);
            RKCloudLog.w(LOG_TAG, "inviteUsers--end, reason:users count beyond.");
            return;
        }

        final long beginTime = System.currentTimeMillis();

        final Request request = new Request(RequestCodes.INVITE_GROUP, RKCloud.getAPIHost(), "/3.0/inviteGroup.do");
        request.params = new HashMap<String, String>();
        request.params.put("gid", groupId);
        request.params.put("members", FileUtils.joinWithComma(invitees));

        request.mHttpCallback = new HttpCallback() {

            @Override
            public void onThreadResponse(final Result result) {
                RKCloudLog.d(LOG_TAG, "inviteUsers--onThreadResponse--opCode=" + result.getResultCode());
                if (3006 == result.getResultCode()) {
                    dbHelper.deleteChatCompletely(groupId);
                    requestCallback.onFailed(2022, null);
                    return;
                } else if (3004 == result.getResultCode()) {
                    dbHelper.deleteChatCompletely(groupId);
                    requestCallback.onFailed(2021, null);
                    return;
                } else {
                    // update chat users
                    if (result.getResultCode() == 0) {
                        // The join tip is added only when the store reports new members, so
                        // re-inviting existing members creates no tip.
                        if (dbHelper.addGroupUsers(groupId, invitees) > 0) {
                            RKCloudChatBaseMessage msgObj = buildJoinGroupTip(groupId, RKCloud.getUserName(), invitees, System.currentTimeMillis() / 1000L);
                            if (null != msgObj) {
                                dbHelper.addChatMsg("GROUP", msgObj); // 先保存消息
                            }
                        }

                        // update total users count
                        try {
                            JSONObject json = new JSONObject(result.getJsonResult());
                            // optInt returns 0 when "total" is missing, which would then be stored
                            // as the member count.
                            int totalUserCnt = json.optInt("total");
                            dbHelper.setTotalUsersCount(groupId, totalUserCnt);
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }

                    if (result.getResultCode() == 0) {
                        requestCallback.onSuccess(null);
                    } else if (3005 == result.getResultCode()) {
                        try {
                            JSONObject json = new JSONObject(result.getJsonResult());
                            String failAccount = json.optString("fail", "");
                            requestCallback.onFailed(5, failAccount);
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    } else if (3010 == result.getResultCode()) {
                        try {
                            JSONObject json = new JSONObject(result.getJsonResult());
                            String failAccount = json.optString("fail", "");
                            requestCallback.onFailed(2029, failAccount);
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    } else {
                        int errno = 0;
                        switch (result.getResultCode()) {
                            case 1:
                                errno = 2;
                                break;
                            case 3001:
                                errno = 2024;
                                break;
                            case 3009:
                                errno = 2026;
                                break;
                            case 9999:
                                errno = 3;
                                break;
                            default:
                                errno = 1;
                        }
                        requestCallback.onFailed(errno, null);
                    }
                }
                final long endTime = System.currentTimeMillis();

                RKCloudLog.d(LOG_TAG, String.format("inviteUsers--response time=%dms", (endTime - beginTime)));
            }

            @Override
            public void onThreadProgress(final Progress progress) {
            }

        };

        RKCloud.chatRequest(request);

        RKCloudLog.d(LOG_TAG, "inviteUsers--end");
    }

    /**
     * Leaves a group. With no local row the call succeeds at once; a non-group row fails with 3.
     * The caller sees success for codes 0, 3004 and 3006, but the local chat is removed only for
     * code 0.
     */
    @Override
    public void quitGroup(final String groupId, final RKCloudChatRequestCallBack requestCallback) {
        RKCloudLog.d(LOG_TAG, "quitGroup--begin");
        if (TextUtils.isEmpty(groupId) ||
                null == requestCallback) {
            RKCloudLog.w(LOG_TAG, "quitGroup--end, reason:some params is null.");
            return;
        }

        if (!RKCloud.isSDKInitSuccess()) {
            requestCallback.onFailed(4, null);
            return;
        }

        final RKCloudChatBaseChat baseChatObj = dbHelper.queryChatBaseInfo(groupId);
        if (null == baseChatObj) {// 如果群会话不存在，直接返回
            requestCallback.onSuccess(null);
            return;
        }

        if (!(baseChatObj instanceof GroupChat)) {
            requestCallback.onFailed(3, null);
            RKCloudLog.w(LOG_TAG, "quitGroup--end, reason:param is error.");
            return;
        }

        final long beginTime = System.currentTimeMillis();

        final Request request = new Request(RequestCodes.LEAVE_GROUP, RKCloud.getAPIHost(), "/3.0/leaveGroup.do");
        request.params = new HashMap<String, String>();
        request.params.put("gid", groupId);
        request.mHttpCallback = new HttpCallback() {

            @Override
            public void onThreadResponse(final Result result) {
                RKCloudLog.d(LOG_TAG, "quitGroup--onThreadResponse--opCode=" + result.getResultCode());
                if (result.getResultCode() == 0) {
                    dbHelper.deleteChatCompletely(groupId);
                }

                if (result.getResultCode() == 0 ||
                        3004 == result.getResultCode() ||
                        3006 == result.getResultCode()) {
                    requestCallback.onSuccess(null);
                } else {
                    int errno = 0;
                    switch (result.getResultCode()) {
                        case 1:
                            errno = 2;
                            break;
                        case 9999:
                            errno = 3;
                            break;
                        default:
                            errno = 1;
                    }
                    requestCallback.onFailed(errno, null);
                }

                final long endTime = System.currentTimeMillis();

                RKCloudLog.d(LOG_TAG, String.format("quitGroup--response time=%dms", (endTime - beginTime)));
            }

            @Override
            public void onThreadProgress(final Progress progress) {
            }

        };
        RKCloud.chatRequest(request);

        RKCloudLog.d(LOG_TAG, "quitGroup--end");
    }

    /**
     * Lets the group creator remove another member. Kicking yourself fails with 3, and a
     * non-creator fails with 2027 before any request. On success the member row is removed, a
     * leave tip is stored and the member total is refreshed from the reply.
     */
    @Override
    public void kickUser(final String groupId, final String userName, final RKCloudChatRequestCallBack requestCallback) {
        RKCloudLog.d(LOG_TAG, "kickUser--begin");
        if (TextUtils.isEmpty(groupId) ||
                TextUtils.isEmpty(userName) ||
                userName.length() > 50 ||
                null == requestCallback) {
            RKCloudLog.w(LOG_TAG, "kickUser--end, reason:some params is null.");
            return;
        }

        if (!RKCloud.isSDKInitSuccess()) {
            requestCallback.onFailed(4, null);
            return;
        }

        // The lowercased name is what goes to the server and to deleteGroupUsers, matching how
        // accounts are stored.
        String kickedUser = userName.toLowerCase(Locale.US);
        if (kickedUser.equalsIgnoreCase(RKCloud.getUserName())) {
            requestCallback.onFailed(3, null);
            RKCloudLog.w(LOG_TAG, "kickUser--end, reason:param is error.");
            return;
        }

        final RKCloudChatBaseChat baseChatObj = dbHelper.queryChatBaseInfo(groupId);
        if (null == baseChatObj || !(baseChatObj instanceof GroupChat)) {// 如果群会话不存在，直接返回
            requestCallback.onFailed(3, null);
            RKCloudLog.w(LOG_TAG, "kickUser--end, reason:group is not exist.");
            return;
        }

        if (!baseChatObj.mCreater.equalsIgnoreCase(RKCloud.getUserName())) { // 如果不是群主
            requestCallback.onFailed(2027, null);
            RKCloudLog.w(LOG_TAG, "kickUser--end, reason:forbidden kick operation.");
            return;
        }

        final long beginTime = System.currentTimeMillis();
        final Request request = new Request(RequestCodes.KICK_FROM_GROUP, RKCloud.getAPIHost(), "/3.0/kickFromGroup.do");
        request.params = new HashMap<String, String>();
        request.params.put("gid", groupId);
        request.params.put("member", kickedUser);
        request.mHttpCallback = new HttpCallback() {

            @Override
            public void onThreadResponse(final Result result) {
                RKCloudLog.d(LOG_TAG, "kickUser--onThreadResponse--opCode=" + result.getResultCode());
                if (3006 == result.getResultCode()) {
                    dbHelper.deleteChatCompletely(groupId);
                    requestCallback.onFailed(2022, null);
                    return;
                } else if (3004 == result.getResultCode()) {
                    dbHelper.deleteChatCompletely(groupId);
                    requestCallback.onFailed(2021, null);
                    return;
                } else {
                    if (result.getResultCode() == 0) {
                        dbHelper.deleteGroupUsers(groupId, new String[]{kickedUser});
                        RKCloudChatBaseMessage msgObj = buildLeaveGroupTip(groupId, kickedUser, System.currentTimeMillis() / 1000L);
                        dbHelper.addChatMsg("GROUP", msgObj); // 先保存消息

                        // update total users count
                        try {
                            final JSONObject json = new JSONObject(result.getJsonResult());
                            int totalUserCnt = json.optInt("total");
                            dbHelper.setTotalUsersCount(groupId, totalUserCnt);
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }

                    if (result.getResultCode() == 0) {
                        requestCallback.onSuccess(null);
                    } else {
                        int errno = 0;
                        switch (result.getResultCode()) {
                            case 1:
                                errno = 2;
                                break;
                            case 3008:
                                errno = 2027;
                                break;
                            case 9999:
                                errno = 3;
                                break;
                            default:
                                errno = 1;
                        }
                        requestCallback.onFailed(errno, null);
                    }

                    final long endTime = System.currentTimeMillis();

                    RKCloudLog.d(LOG_TAG, String.format("kickUser--response time=%dms", (endTime - beginTime)));
                }
            }

            @Override
            public void onThreadProgress(final Progress progress) {
            }

        };
        RKCloud.chatRequest(request);

        RKCloudLog.d(LOG_TAG, "kickUser--end");
    }

    /**
     * Hands the group to another member; the same self and creator checks as kickUser apply. On
     * success the local creator becomes the new owner, so later creator-only calls from this user
     * fail locally with 2027.
     */
    @Override
    public void transferGroup(final String groupId, final String userName, final RKCloudChatRequestCallBack requestCallback) {
        RKCloudLog.d(LOG_TAG, "transferGroup--begin");
        if (TextUtils.isEmpty(groupId) ||
                TextUtils.isEmpty(userName) ||
                userName.length() > 50 ||
                null == requestCallback) {
            RKCloudLog.w(LOG_TAG, "transferGroup--end, reason:some params is null.");
            return;
        }

        if (!RKCloud.isSDKInitSuccess()) {
            requestCallback.onFailed(4, null);
            return;
        }

        String newOwner = userName.toLowerCase(Locale.US);
        if (newOwner.equalsIgnoreCase(RKCloud.getUserName())) {
            requestCallback.onFailed(3, null);
            RKCloudLog.w(LOG_TAG, "transferGroup--end, reason:param is error.");
            return;
        }

        final RKCloudChatBaseChat baseChatObj = dbHelper.queryChatBaseInfo(groupId);
        if (null == baseChatObj || !(baseChatObj instanceof GroupChat)) {// 如果群会话不存在，直接返回
            requestCallback.onFailed(3, null);
            RKCloudLog.w(LOG_TAG, "transferGroup--end, reason:group is not exist.");
            return;
        }

        if (!baseChatObj.mCreater.equalsIgnoreCase(RKCloud.getUserName())) { // 如果不是群主
            requestCallback.onFailed(2027, null);
            RKCloudLog.w(LOG_TAG, "transferGroup--end, reason:forbidden kick operation.");
            return;
        }

        final long beginTime = System.currentTimeMillis();
        final Request request = new Request(RequestCodes.TRANSFER_GROUP, RKCloud.getAPIHost(), "/3.0/transferGroup.do");
        request.params = new HashMap<String, String>();
        request.params.put("gid", groupId);
        request.params.put("toname", newOwner);
        request.mHttpCallback = new HttpCallback() {

            @Override
            public void onThreadResponse(final Result result) {
                RKCloudLog.d(LOG_TAG, "transferGroup--onThreadResponse--opCode=" + result.getResultCode());
                if (3006 == result.getResultCode()) {
                    dbHelper.deleteChatCompletely(groupId);
                    requestCallback.onFailed(2022, null);
                    return;
                } else if (3004 == result.getResultCode()) {
                    dbHelper.deleteChatCompletely(groupId);
                    requestCallback.onFailed(2021, null);
                    return;
                } else {
                    if (result.getResultCode() == 0) {
                        // 更新群主
                        dbHelper.setCreater(groupId, newOwner);
                    }

                    if (result.getResultCode() == 0) {
                        requestCallback.onSuccess(null);
                    } else {
                        int errno = 0;
                        switch (result.getResultCode()) {
                            case 1:
                                errno = 2;
                                break;
                            case 3008:
                                errno = 2027;
                                break;
                            case 9999:
                                errno = 3;
                                break;
                            default:
                                errno = 1;
                        }
                        requestCallback.onFailed(errno, null);
                    }

                    final long endTime = System.currentTimeMillis();

                    RKCloudLog.d(LOG_TAG, String.format("transferGroup--response time=%dms", (endTime - beginTime)));
                }
            }

            @Override
            public void onThreadProgress(final Progress progress) {
            }

        };
        RKCloud.chatRequest(request);

        RKCloudLog.d(LOG_TAG, "transferGroup--end");
    }

    /**
     * Turns group reminders on or off on the server. The flag is sent inverted, "mask" "0" for
     * remind true; on success remind_status is stored as 1 or 0.
     */
    @Override
    public void maskGroupMsgRemind(final String groupId, final boolean remind, final RKCloudChatRequestCallBack requestCallback) {
        RKCloudLog.d(LOG_TAG, "maskGroupMsgRemind--begin");
        if (TextUtils.isEmpty(groupId) ||
                null == requestCallback) {
            RKCloudLog.w(LOG_TAG, "maskGroupMsgRemind--end, reason:some params is null.");
            return;
        }

        if (!RKCloud.isSDKInitSuccess()) {
            requestCallback.onFailed(4, null);
            return;
        }

        final RKCloudChatBaseChat baseChatObj = dbHelper.queryChatBaseInfo(groupId);
        if (null == baseChatObj || !(baseChatObj instanceof GroupChat)) {// 如果群会话不存在，直接返回
            requestCallback.onFailed(3, null);
            RKCloudLog.w(LOG_TAG, "maskGroupMsgRemind--end, reason:group is not exist.");
            return;
        }

        final long beginTime = System.currentTimeMillis();
        final Request request = new Request(RequestCodes.MASK_MSG_REMIND, RKCloud.getAPIHost(), "/3.0/maskMsgRemind.do");
        request.params = new HashMap<String, String>();
        request.params.put("gid", groupId);

        request.params.put("mask", remind ? "0" : "1");
        request.mHttpCallback = new HttpCallback() {

            @Override
            public void onThreadResponse(final Result result) {
                RKCloudLog.d(LOG_TAG, "maskGroupMsgRemind--onThreadResponse--opCode=" + result.getResultCode());

                if (3006 == result.getResultCode()) {
                    dbHelper.deleteChatCompletely(groupId);
                    requestCallback.onFailed(2022, null);
                    return;
                } else if (3004 == result.getResultCode()) {
                    dbHelper.deleteChatCompletely(groupId);
                    requestCallback.onFailed(2021, null);
                    return;
                } else {

                    final ContentValues values = new ContentValues();
                    if (result.getResultCode() == 0) {
                        values.put("remind_status", remind ? 1 : 0);
                        dbHelper.updateChatFields(groupId, values);
                    }

                    if (result.getResultCode() == 0) {
                        requestCallback.onSuccess(groupId);
                    } else {
                        int errno = 0;
                        switch (result.getResultCode()) {
                            case 1:
                                errno = 2;
                                break;
                            case 3008:
                                errno = 2027;
                                break;
                            case 9999:
                                errno = 3;
                                break;
                            default:
                                errno = 1;
                        }
                        requestCallback.onFailed(errno, null);
                    }

                    final long endTime = System.currentTimeMillis();

                    RKCloudLog.d(LOG_TAG, String.format("maskGroupMsgRemind--response time=%dms", (endTime - beginTime)));
                }
            }

            @Override
            public void onThreadProgress(final Progress progress) {
            }

        };
        RKCloud.chatRequest(request);

        RKCloudLog.d(LOG_TAG, "maskGroupMsgRemind--end");
    }

    /**
     * Lowers the chat's unread count by one and returns the store's result. Example: 3 unread sets
     * the count to 2, while 1 unread marks all messages read; with 0 it returns 0 and writes
     * nothing.
     */
    protected final long getLeastUnreadMsgId(String chatId) {
        final RKCloudChatBaseChat chatInfo = dbHelper.queryChatBaseInfo(chatId);
        if (chatInfo.getUnReadMsgCnt() == 0) {
            return 0;
        } else if (chatInfo.getUnReadMsgCnt() - 1 > 0) {
            return dbHelper.updateUnReadCountInChat(chatId, chatInfo.getUnReadMsgCnt() - 1);
        } else {
            return dbHelper.updateMsgsReadedInChat(chatId);
        }
    }

    /**
     * Central status writer: revoked messages are never changed and return 0. The change callback
     * fires only when explicitlyNotify is set and the store reports an updated row.
     */
    protected final long updateMsgStatus(String msgSerialNum, RKCloudChatBaseMessage.MSG_STATUS status, boolean explicitlyNotify) {
        final RKCloudChatBaseMessage msgObj = dbHelper.queryMsgBySerialNum(msgSerialNum);
        if (RKCloudChatBaseMessage.MSG_STATUS.MESSAGE_REVOKE == msgObj.mStatus) {
            return 0L;
        }

        final ContentValues values = new ContentValues();
        values.put("status", status.name());
        long updateStatus = dbHelper.updateChatMsg(msgSerialNum, values);
        if (explicitlyNotify) {
            if (receivedMsgCallBack != null && updateStatus > 0) {
                receivedMsgCallBack.onMsgHasChanged(msgSerialNum);
            }
        }
        return updateStatus;
    }

    /**
     * Builds the "joined" tip text for a group, naming people through contactCallBack when one is
     * registered, and tags it "JOIN_EVENT". The wording depends on whether the current user sent
     * the invite, was invited, or is not involved. When the user is among the receivers, the user
     * is removed from the list that was passed in, so the caller's list changes too.
     */
    protected final RKCloudChatBaseMessage buildJoinGroupTip(final String chatId, final String sender, final List<String> receivers, long msgCreatedTime) {
        Map<String, String> contacts = new HashMap<String, String>();
        if (null != contactCallBack) { // 如果提供了获取昵称接口
            final List<String> queryUsers = new ArrayList<String>();
            queryUsers.add(sender);
            queryUsers.addAll(receivers);

            Map<String, String> originalContacts = contactCallBack.getContactNames(queryUsers);
            if (null != originalContacts && originalContacts.size() > 0) {
                String key = null;
                for (String account : originalContacts.keySet()) {
                    // Contact keys are lowercased so the lookups below match the lowercased
                    // account ids used elsewhere.
                    key = account.toLowerCase(Locale.US);
                    contacts.put(key, originalContacts.get(account));
                }
            }
        }

        final String userName = RKCloud.getUserName();

        StringBuffer strBuf = new StringBuffer();
        if (sender.equalsIgnoreCase(userName)) {// 是自己加入群聊天 假如自己为A，借用现有接口多个用户B、C、D: A邀请B、C、D加入了群聊
            strBuf.append("您邀请 ");
            strBuf.append(FileUtils.joinMapped(receivers, contacts));
            strBuf.append(" 加入了群聊");
        } else {// 他人加入群聊天 假如自己为A，其他人为C，一个用户B：C邀请B和A加入了群聊
            // Example: sender c, receivers [b, me] gives "<c> 邀请您,<b> 加入了群聊" with me removed from
            // the list.
            if (receivers.contains(userName)) { // 自己加入群聊
                receivers.remove(userName);
                strBuf.append(FileUtils.lookupIgnoreCase(sender, contacts));
                strBuf.append(" 邀请您");
                if (receivers.size() > 0) {
                    strBuf.append(",");
                    strBuf.append(FileUtils.joinMapped(receivers, contacts));
                }
                strBuf.append(" 加入了群聊");
            } else { // 他人加入群聊
                strBuf.append(FileUtils.lookupIgnoreCase(sender, contacts));
                strBuf.append(" 邀请 ");
                strBuf.append(FileUtils.joinMapped(receivers, contacts));
                strBuf.append(" 加入了群聊");
            }
        }

        final TipMessage tipMsg = TipMessage.buildMsg(chatId, strBuf.toString(), msgCreatedTime);
        tipMsg.mExtension = "JOIN_EVENT";
        return tipMsg;
    }

    /**
     * Builds the "left" tip for one user, using the contact name when the callback returns a
     * non-empty one and the account otherwise, tagged "LEAVE_EVENT".
     */
    protected final RKCloudChatBaseMessage buildLeaveGroupTip(final String chatId, final String userName, long msgCreatedTime) {
        String contactName = null;
        if (null != contactCallBack) {
            contactName = contactCallBack.getContactName(userName);
        }
        final TipMessage msgTip = TipMessage.buildMsg(chatId, (TextUtils.isEmpty(contactName) ? userName : contactName) + " 退出群聊", msgCreatedTime);
        msgTip.mExtension = "LEAVE_EVENT";
        return msgTip;
    }

    /**
     * Ready means RKCloud has a signed-in user and a store was opened by init; every local query
     * checks this first and returns an empty or zero result when it fails.
     */
    public final boolean isReady() {
        boolean result = false;
        if (!TextUtils.isEmpty(RKCloud.getUserName()) && null != dbHelper) {
            result = true;
        }

        if (!result) {
            RKCloudLog.w(LOG_TAG, "rkcloud basesdk is uninit.");
        }
        return result;
    }

    /**
     * Returns a page of messages through resultListener, from the store or after fetching history
     * from the server. The chat's stored sync level (sl) decides the path: 0 means never synced,
     * -1 means history is complete, any other value is the lowest sync level fetched so far. A
     * full local page that already reaches that level is answered locally; otherwise up to limit
     * older messages are fetched with sl, merged into the store, and the page is re-read from it.
     */
    @Override
    public void queryChatMsgs(
            String chatId,
            String chatType,
            long id,
            int limit,
            RKCloudChatResult<List<RKCloudChatBaseMessage>> resultListener) {

        RKCloudLog.d(LOG_TAG, "queryChatMsgs chatId = " + chatId + ", chatType = " + chatType + ", id = " + id + ", limit = " + limit);
        if (resultListener == null) {
            RKCloudLog.w(LOG_TAG, "queryChatMsgs listener was null.");
            return;
        }

        // Only "SINGLE" and "GROUP" are accepted; the listener still gets an empty list for any
        // rejected input, so it is always called on these early paths.
        if ("SINGLE".equals(chatType) == false && "GROUP".equals(chatType) == false) {
            RKCloudLog.w(LOG_TAG, "queryChatMsgs chattype error chatType = " + chatType);
            resultListener.onResult(new ArrayList<RKCloudChatBaseMessage>());
            return;
        }

        if (isReady() == false) {
            RKCloudLog.w(LOG_TAG, "queryChatMsgs user not init");
            resultListener.onResult(new ArrayList<RKCloudChatBaseMessage>());
            return;
        }

        // limit must be 1 to 100.
        if (TextUtils.isEmpty(chatId) || limit <= 0 || limit > 100) {
            RKCloudLog.w(LOG_TAG, "queryChatMsgs paramter error");
            resultListener.onResult(new ArrayList<RKCloudChatBaseMessage>());
            return;
        }

        if (RKCloud.isSupportHistoryMessage() == false) {
            RKCloudLog.i(LOG_TAG, "queryChatMsgs not support history message.");
            List<RKCloudChatBaseMessage> msglist = dbHelper.queryChatMsgs(chatId, id, limit);
            // Every path reverses the store's page before handing it over, so the listener sees
            // the same order whether the data came locally or after a server fetch.
            Collections.reverse(msglist);
            resultListener.onResult(msglist);
            return;
        }

        long sl = dbHelper.getChatSyncSl(chatId);
        RKCloudLog.i(LOG_TAG, "queryChatMsgs support history message sl = " + sl);

        if (-1 == sl) {
            RKCloudLog.i(LOG_TAG,
                    "queryChatMsgs support history message and history message sync finish.");
            List<RKCloudChatBaseMessage> msglist = dbHelper.queryChatMsgs(chatId, id, limit);
            Collections.reverse(msglist);
            resultListener.onResult(msglist);
            return;
        }

        //0 表示从来没有同步过
        if (0 != sl) {
            List<RKCloudChatBaseMessage> msglist = dbHelper.queryChatMsgs(chatId, id, limit);
            if (msglist.size() > 0) {
                // Non-positive sync levels are ignored by getMinSl, so messages that were never
                // synced do not lower the minimum.
                long minSl = getMinSl(msglist);
                long minMsgTime = getMinMsgTime(msglist);

                RKCloudChatBaseMessage minchatmsg = dbHelper.queryMsgBySyncSl(sl);
                if (null == minchatmsg) {
                    RKCloudLog.w(LOG_TAG, "queryChatMsgs by sl not find message. sl = " + sl);
                    //查找不到将同步清零
                    dbHelper.updateChatSyncSl(chatId, 0L);
                    resultListener.onResult(new ArrayList<RKCloudChatBaseMessage>());
                    return;
                }

                RKCloudLog.d(LOG_TAG, "minSl = " + minSl + ", minMsgTime = " + minMsgTime + ", sl = " + sl + ", msgTime = " + minchatmsg.getMsgTime());
                //如果已经同步到了指定的位置
                if (minSl >= sl && minMsgTime >= minchatmsg.getMsgTime()) {
                    List<RKCloudChatBaseMessage> newmsglist = dbHelper.queryChatMsgs(chatId, id, limit);
                    if (newmsglist.size() >= limit) {
                        RKCloudLog.i(LOG_TAG, "db message is limit ok");
                        Collections.reverse(newmsglist);
                        resultListener.onResult(newmsglist);
                        return;
                    }
                }
            }
        }

        Request request = new Request(RequestCodes.GET_HIS_MESSAGE, RKCloud.getAPIHost(), "/3.0/getHisMessage.do");
        request.params = new HashMap<String, String>();
        request.params.put("dst", chatId);
        request.params.put("limit", String.valueOf(limit));
        request.params.put("sl", String.valueOf(sl));
        // The server expects type "1" for one-to-one and "2" for group history.
        request.params.put("type", "SINGLE".equals(chatType) ? "1" : "2");

        request.mHttpCallback = new HttpCallback() {

            @Override
            public void onThreadResponse(final Result result) {

                RKCloudLog.d(LOG_TAG, "queryChatMsgs()--onThreadResponse--opCode=" + result.getResultCode());

                if (result.getResultCode() == 0) {
                    try {

                        JSONObject jsonObject = new JSONObject(result.getJsonResult());
                        JSONObject jsonObjectresult = jsonObject.getJSONObject("result");
                        JSONArray msgarry = jsonObjectresult.getJSONArray("msg");
                        int hasMore = jsonObjectresult.getInt("hasmsg");

                        // Read again inside the response because another fetch may have moved the
                        // boundary meanwhile.
                        long msgsl = dbHelper.getChatSyncSl(chatId);


                        if (null != msgarry && msgarry.length() > 0) {
                            Set<String> checkRepeatSet = new HashSet<String>();
                            List<RKCloudChatBaseMessage> msgList = new ArrayList<RKCloudChatBaseMessage>();
                            List<RKCloudChatBaseMessage> downPictureMsgList = new ArrayList<RKCloudChatBaseMessage>(); // 需要下载缩略图的消息

                            int msglength = msgarry.length();
                            RKCloudLog.d(LOG_TAG, "msglength = " + msglength);

                            for (int i = 0; i < msglength; i++) {

                                JSONObject msgjObject = msgarry.getJSONObject(i);
                                ChatMessage chatMsg = ChatMessage.parse(msgjObject.toString());

                                if (null != chatMsg) {

                                    RKCloudChatBaseMessage chatmsg = null;

                                    // Only "MMS" and "GMG" entries become messages; other entry
                                    // types are ignored.
                                    if ("MMS".equals(chatMsg.getType())) {
                                        chatmsg = convertMmsToMessage((MmsMessage) chatMsg);
                                    } else if ("GMG".equals(chatMsg.getType())) {
                                        chatmsg = convertGroupMmsToMessage((GmgMessage) chatMsg);

                                    }

                                    // Duplicates inside one reply are dropped by serial number.
                                    if (null != chatmsg && !checkRepeatSet.contains(chatmsg.getMsgSerialNum())) {
                                        checkRepeatSet.add(chatmsg.getMsgSerialNum());

                                        // Messages already stored only get their sync level
                                        // updated; new ones are marked sent or received by
                                        // comparing the sender with the current user, and flagged
                                        // as history.
                                        if (null != dbHelper.queryMsgBySerialNum(chatmsg.getMsgSerialNum())) {

                                            ContentValues values = new ContentValues();
                                            values.put("syn_sl", chatmsg.mSyncSl);
                                            dbHelper.updateChatMsg(chatmsg.getMsgSerialNum(), values);

                                        } else {
                                            if (chatmsg.getSender().equals(RKCloud.getUserName())) {
                                                chatmsg.setStatus(RKCloudChatBaseMessage.MSG_STATUS.SEND_SENDED);
                                            } else {
                                                chatmsg.setStatus(RKCloudChatBaseMessage.MSG_STATUS.RECEIVE_RECEIVED);
                                            }
                                            chatmsg.mIsHistory = 1;//标记是历史消息
                                            msgList.add(chatmsg);
                                        }

                                        if ("IMAGE".equals(chatmsg.getType())
                                                || "VIDEO".equals(chatmsg.getType())) {
                                            // Images and videos without a thumbnail path and
                                            // without a thumbnail in flight are queued for
                                            // thumbnail download after the batch is stored.
                                            if (TextUtils.isEmpty(chatmsg.mThumbPath) && !thumbDownloadTimes.containsKey(chatmsg.mMsgSerialNum)) {
                                                downPictureMsgList.add(chatmsg);
                                            }
                                        }

                                        // 设置消息的同步分界线
                                        //如果同步分界线为 0，就去接口返回的同步分界线
                                        //如果同步分界线是 -1，说明已经是同步完成的了，下次就不要同步了。
                                        if (0 == msgsl || -1 == msgsl) {
                                            msgsl = chatmsg.mSyncSl;
                                        } else if (chatmsg.mSyncSl < msgsl//同步分界点大，取比较小的同步分界线
                                        ) {
                                            msgsl = chatmsg.mSyncSl;
                                        }
                                    }
                                }

                            }

                            if (msgList.size() != 0) {
                                RKCloudLog.d(LOG_TAG, "msgList = " + msgList);
                                long addCount = dbHelper.batchAddChatMsgsByChatId(chatId, msgList);
                                if (addCount <= 0) {
                                    return;
                                }
                            }

                            for (RKCloudChatBaseMessage chatmsg : downPictureMsgList) {
                                downloadMmsFile(chatmsg, true, null);
                            }
                        }

                        // hasmsg > 0 keeps the new boundary for the next page; otherwise -1 marks
                        // history complete so later calls stay local.
                        if (hasMore > 0) {
                            //更新数据库同步的sl
                            dbHelper.updateChatSyncSl(chatId, msgsl);
                        } else {
                            //同步完成，则将syn_sl设置为-1
                            dbHelper.updateChatSyncSl(chatId, -1L);
                        }
                        List<RKCloudChatBaseMessage> list = dbHelper.queryChatMsgs(chatId, id, limit);
                        RKCloudLog.d(LOG_TAG, "listsize = " + list.size() + ",   list = " + list);
                        Collections.reverse(list);
                        resultListener.onResult(list);
                        return;

                    } catch (JSONException e) {
                        e.printStackTrace();
                        return;
                    }
                }

                resultListener.onResult(new ArrayList<RKCloudChatBaseMessage>());

            }

            @Override
            public void onThreadProgress(final Progress progress) {
            }
        };
        RKCloud.chatRequest(request);

    }

    /**
     * Turns a one-to-one server entry into a typed message keyed by mime; an unknown mime yields
     * null. The chat id starts as the sender, and if the sender is the current user the entry's
     * chatId is used instead and the message becomes an outgoing SEND_SENDED one. mCreatedTime is
     * the local conversion time, while the server time goes to the builders.
     */
    protected static RKCloudChatBaseMessage convertMmsToMessage(MmsMessage mmsMsg) {
        if (null == mmsMsg) {
            return null;
        }

        RKCloudChatBaseMessage msg = null;
        if ("TEXT".equals(mmsMsg.mime)) {
            msg = TextMessage.buildReceivedMsg(mmsMsg.srcName, mmsMsg.srcName, mmsMsg.messageId, mmsMsg.text, "", mmsMsg.time);
        } else if ("IMAGE".equals(mmsMsg.mime)) {
            msg = ImageMessage.buildReceivedMsg(mmsMsg.srcName, mmsMsg.srcName, mmsMsg.messageId, mmsMsg.fileId, mmsMsg.fileName, mmsMsg.fileSize, mmsMsg.time, mmsMsg.width, mmsMsg.height);
        } else if ("AUDIO".equals(mmsMsg.mime)) {
            msg = AudioMessage.buildReceivedMsg(mmsMsg.srcName, mmsMsg.srcName, mmsMsg.messageId, mmsMsg.fileId, mmsMsg.fileName, mmsMsg.fileSize, mmsMsg.duration, mmsMsg.time);
        } else if ("VIDEO".equals(mmsMsg.mime)) {
            msg = VideoMessage.buildReceivedMsg(mmsMsg.srcName, mmsMsg.srcName, mmsMsg.messageId, mmsMsg.fileId, mmsMsg.thumbFileId, mmsMsg.fileName, mmsMsg.fileSize, mmsMsg.duration, mmsMsg.time);
        } else if ("FILE".equals(mmsMsg.mime)) {
            msg = FileMessage.buildReceivedMsg(mmsMsg.srcName, mmsMsg.srcName, mmsMsg.messageId, mmsMsg.fileId, mmsMsg.fileName, mmsMsg.fileSize, mmsMsg.time);
        } else if ("CUSTOM".equals(mmsMsg.mime)) {
            msg = CustomMessage.buildReceivedMsg(mmsMsg.srcName, mmsMsg.srcName, mmsMsg.messageId, mmsMsg.text, mmsMsg.time);
        }

        if (null != msg) { // 重置会话
            if (mmsMsg.srcName.equals(RKCloud.getUserName())) {
                msg.mChatId = mmsMsg.chatId;
                msg.mDirection = RKCloudChatBaseMessage.MSG_DIRECTION.SEND; // 发送
                msg.setStatus(RKCloudChatBaseMessage.MSG_STATUS.SEND_SENDED);
            }
            msg.mSyncSl = mmsMsg.syncLevel;
            msg.mChatType = "SINGLE";
            msg.mCreatedTime = System.currentTimeMillis();
            msg.mExtension = mmsMsg.extension;
            msg.setmMsgSummary(mmsMsg.msgSum);
        }

        return msg;
    }

    /**
     * Group form of convertMmsToMessage: the chat id is always the group id and direction is left
     * to the builders; text messages also carry the "remind" field.
     */
    protected static RKCloudChatBaseMessage convertGroupMmsToMessage(GmgMessage gMmsMsg) {
        if (null == gMmsMsg) {
            return null;
        }
        RKCloudChatBaseMessage msg = null;
        if ("TEXT".equals(gMmsMsg.mime)) {
            msg = TextMessage.buildReceivedMsg(gMmsMsg.groupId, gMmsMsg.srcName, gMmsMsg.messageId, gMmsMsg.text, gMmsMsg.remind, gMmsMsg.time);
        } else if ("IMAGE".equals(gMmsMsg.mime)) {
            msg = ImageMessage.buildReceivedMsg(gMmsMsg.groupId, gMmsMsg.srcName, gMmsMsg.messageId, gMmsMsg.fileId, gMmsMsg.fileName, gMmsMsg.fileSize, gMmsMsg.time, gMmsMsg.width, gMmsMsg.height);
        } else if ("AUDIO".equals(gMmsMsg.mime)) {
            msg = AudioMessage.buildReceivedMsg(gMmsMsg.groupId, gMmsMsg.srcName, gMmsMsg.messageId, gMmsMsg.fileId, gMmsMsg.fileName, gMmsMsg.fileSize, gMmsMsg.duration, gMmsMsg.time);
        } else if ("VIDEO".equals(gMmsMsg.mime)) {
            msg = VideoMessage.buildReceivedMsg(gMmsMsg.groupId, gMmsMsg.srcName, gMmsMsg.messageId, gMmsMsg.fileId, gMmsMsg.thumbFileId, gMmsMsg.fileName, gMmsMsg.fileSize, gMmsMsg.duration, gMmsMsg.time);
        } else if ("FILE".equals(gMmsMsg.mime)) {
            msg = FileMessage.buildReceivedMsg(gMmsMsg.groupId, gMmsMsg.srcName, gMmsMsg.messageId, gMmsMsg.fileId, gMmsMsg.fileName, gMmsMsg.fileSize, gMmsMsg.time);
        } else if ("CUSTOM".equals(gMmsMsg.mime)) {
            msg = CustomMessage.buildReceivedMsg(gMmsMsg.groupId, gMmsMsg.srcName, gMmsMsg.messageId, gMmsMsg.text, gMmsMsg.time);
        }

        if (null != msg) {
            msg.mSyncSl = gMmsMsg.syncLevel;
            msg.mChatType = "GROUP";
            msg.mCreatedTime = System.currentTimeMillis();
            msg.mExtension = gMmsMsg.extension;
            msg.setmMsgSummary(gMmsMsg.msgSum);
        }

        return msg;
    }

    /**
     * True only when the resolved path lies strictly below the resolved base. Example: base
     * "/s/files" accepts "/s/files/a" but rejects "/s/files/../x", which resolves to "/s/x", and
     * "/s/files2/a", because the separator is part of the prefix. Failure to resolve returns
     * false.
     */
    private static boolean isInsideDir(String path, String baseDir) {
        try {
            final String base = new File(baseDir).getCanonicalPath();
            final String target = new File(path).getCanonicalPath();
            return target.startsWith(base + File.separator);
        } catch (IOException e) {
            return false;
        }
    }

    /**
     * Lowest positive sync level in the list, or Long.MAX_VALUE when none is positive. Example:
     * levels [0, 300, 250] give 250.
     */
    private static long getMinSl(List<RKCloudChatBaseMessage> msgList) {
        long minSl = Long.MAX_VALUE;
        for (RKCloudChatBaseMessage msgChat : msgList) {
            //如果以往有同步分界点
            //并且记录的同步点小于之前的同步分界点
            if (msgChat.mSyncSl > 0 && msgChat.mSyncSl < minSl) {
                minSl = msgChat.mSyncSl;
            }
        }
        //返回本次消息记录的同步分界点
        return minSl;
    }

    /**
     * Lowest message time in the list, or Long.MAX_VALUE for an empty list.
     */
    private static long getMinMsgTime(List<RKCloudChatBaseMessage> msgList) {
        long msgTime = Long.MAX_VALUE;
        for (RKCloudChatBaseMessage msgChat : msgList) {
            if (msgChat.getMsgTime() < msgTime) {
                msgTime = msgChat.getMsgTime();
            }
        }
        return msgTime;
    }

    @Override
    public int getExtensionMaxLength() {
        // Fixed limit, the same number saveDraft uses for draft length.
        return 1024;
    }

    @Override
    public int getTextMaxLength() {
        return 1024;
    }

    // MMS路径
    private static String cachedChatDir;// 获取图片存放路径;
    /**
     * A relative fragment, not a full path: updateBackgroundImageInChat moves any source path that
     * contains it instead of copying.
     */
    public static final String TEMP_DIR = String.format("%s/temp/", "com.calvodor.foundation.sdk");

    /**
     * Per-user media root ending in "/". Example: a cached dir of
     * "<root>/Android/data/p/com.calvodor.foundation.sdk/chat/" and user alice give that string
     * plus "alice/". Without a user the folder "tempuser" is used, and the base is rebuilt when
     * init has not cached one.
     */
    public final String getChatDir() {
        String userName = RKCloud.getUserName();
        if (TextUtils.isEmpty(userName)) {
            userName = "tempuser";
        }

        String mmsDir = cachedChatDir;
        if (null == mmsDir) {
            String packageName = null != context ? context.getPackageName() : "com.calvodor.foundation.sdk";
            mmsDir = String.format("%s/Android/data/%s/%s/chat/",
                    FileUtils.getStorageRoot(), packageName, "com.calvodor.foundation.sdk");
        }

        return String.format(Locale.US, "%s%s/", mmsDir, userName);
    }

    /**
     * Static and replaced with a new empty list on each init.
     */
    protected static List<String> chatIdList = null;// UI层数据
}
