/*
 * Manages chat messages, chats and groups for the logged-in user by combining a per-user local
 * store (ChatDao) with HTTP requests sent through RKLiveCloud.chatRequest. initialize() must run
 * after login, because it opens the database named after the user and registers a
 * MessageDispatcher for incoming pushes. Almost every local query first calls isReady() and
 * returns an empty list, 0 or null when no user is set or the database was never opened. Network
 * operations validate against local rows, post a Request, and in its HttpCallback update the
 * database, then turn the server's result code into the code passed to the caller's callback. Two
 * maps, keyed by message serial number and holding download start times, block repeated downloads
 * within two minutes and let stale "downloading" rows be marked failed.
 */
package com.calvodor.live.foundation.chat.db;

import android.content.ContentValues;
import android.content.Context;
import android.text.TextUtils;

import com.calvodor.android.http.Progress;
import com.calvodor.android.http.Request;
import com.calvodor.android.http.Result;
import com.calvodor.android.http.listener.HttpCallback;
import com.calvodor.android.http.listener.SimpleHttpCallback;
import com.calvodor.live.foundation.chat.RKLiveCloudChatBaseChat;
import com.calvodor.live.foundation.chat.RKLiveCloudChatConfigManager;
import com.calvodor.live.foundation.chat.RKLiveCloudChatMessageManager;
import com.calvodor.live.foundation.chat.RKLiveGroupChatLive;
import com.calvodor.live.foundation.chat.RKLiveSingleChatLive;
import com.calvodor.live.foundation.chat.util.FileUtils;
import com.calvodor.live.foundation.chat.message2.ChatMessage;
import com.calvodor.live.foundation.chat.message2.CustomSignalMessage;
import com.calvodor.live.foundation.chat.message2.GroupMessage;
import com.calvodor.live.foundation.chat.message2.MediaMessage;
import com.calvodor.live.foundation.chat.message2.OnlineDeliveryMessage;
import com.calvodor.live.foundation.chat.message2.ReadDeliveredMessage;
import com.calvodor.live.foundation.chat.message2.ReadViewMessage;
import com.calvodor.live.foundation.chat.interfaces.RKLiveCloudChatContactCallBack;
import com.calvodor.live.foundation.chat.interfaces.RKLiveCloudChatGroupCallBack;
import com.calvodor.live.foundation.chat.interfaces.RKLiveCloudChatReceivedMsgCallBack;
import com.calvodor.live.foundation.chat.interfaces.RKLiveCloudChatRequestCallBack;
import com.calvodor.live.foundation.chat.interfaces.RKLiveCloudChatResult;
import com.calvodor.live.foundation.chat.message.RKLiveAudioMessage;
import com.calvodor.live.foundation.chat.message.RKLiveCloudChatBaseMessage;
import com.calvodor.live.foundation.chat.message.RKLiveCloudChatBaseMessage.MSG_DIRECTION;
import com.calvodor.live.foundation.chat.message.RKLiveCloudChatBaseMessage.MSG_STATUS;
import com.calvodor.live.foundation.chat.message.RKLiveCustomMessage;
import com.calvodor.live.foundation.chat.message.RKLiveFileMessage;
import com.calvodor.live.foundation.chat.message.RKLiveImageMessage;
import com.calvodor.live.foundation.chat.message.RKLiveLocalMessage;
import com.calvodor.live.foundation.chat.message.RKLiveTextMessage;
import com.calvodor.live.foundation.chat.message.RKLiveTipMessage;
import com.calvodor.live.foundation.chat.message.RKLiveVideoMessage;
import com.calvodor.live.foundation.sdkbase.RKLiveCloud;
import com.calvodor.live.foundation.sdkbase.RKLiveCloudLog;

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
 * description: 消息管理类
 *
 */
public class ChatMessageManagerImpl extends RKLiveCloudChatMessageManager{
    private static final String logTag = "d";
    /**
     * Holds the SDK package name followed by "/temp/". In this class it is only used as a
     * substring test in updateBackgroundImageInChat: an image whose path contains it is moved
     * instead of copied.
     */
    public static final String tempDir = String.format("%s/temp/", "com.calvodor.live.foundation.sdk"); // 临时文件夹
    /**
     * Set by initialize() to "<storage root>/Android/data/<app package>/<sdk dir>/chat/". While it
     * is still null, getChatDirPath computes the same layout on the fly. Being static, it outlives
     * release() and later instances.
     */
    private static String chatDirPath;
    /**
     * Created lazily by getManager() once a Context is available. release() does not clear it, so
     * the same object is reused after a logout and a later initialize().
     */
    private static ChatMessageManagerImpl instance;
    /**
     * Replaced with a new empty list on every initialize() call.
     */
    protected static List<String> tempList = null;

    /**
     * Obtained in initialize() only when a user name is present. setMsgRemind's response handler
     * and scheduleRemindRetry read and write the notification flags through it.
     */
    private RKLiveCloudChatConfigManager configManager;
    /**
     * Opened in initialize() under a per-user file name and closed in release(). isReady() treats
     * a null value as "not initialized", which makes the local query methods return empty results.
     */
    private ChatDao database;
    /**
     * Snapshot of the user name taken at initialize() and cleared to "" by release(). Most methods
     * instead read RKLiveCloud.getUserName() directly at call time.
     */
    private String userName;
    private Context context;
    private int pendingSendCount = 0;
    private int pendingDownCount = 0;
    private Timer pollTimer;
    /**
     * Holds at most one pending retry of setMsgRemind. Each new schedule cancels the previous
     * timer, a successful response cancels it, and release() cancels it.
     */
    private Timer remindRetryTimer;
    /**
     * Counts retries across calls and is reset only in release(). A success does not reset it, so
     * after ten scheduled retries no further retries happen until release() runs.
     */
    private int remindRetryCount = 0;
    private Timer syncTimer;
    /**
     * Each of these three callbacks is replaced by its register method. While a callback is null,
     * the notifications that would go to it are simply skipped.
     */
    protected RKLiveCloudChatReceivedMsgCallBack receivedMsgCallBack = null;
    protected RKLiveCloudChatGroupCallBack groupCallBack = null;
    protected RKLiveCloudChatContactCallBack contactCallBack = null;
    //为了不重复下载，需要该容器存储正在下载的消息
    protected Map<String, Long> thumbDownTimes;
    //为了不重复下载，需要该容器存储正在下载的消息
    protected Map<String, Long> mediaDownTimes;

    /**
     * Private so that getManager() is the only way to obtain an instance. The context captured
     * here is read again in initialize().
     */
    private ChatMessageManagerImpl() {
        context = RKLiveCloud.getContext();
    }

    /**
     * 获取聊天文件夹
     *
     * @return 文件夹路径
     */
    public final String getChatDirPath() {
        // Without a logged-in user the folder falls back to a "tempuser" subfolder, so files saved
        // before login do not land in any real user's folder.
        String tmpUserName = RKLiveCloud.getUserName();
        if (TextUtils.isEmpty(tmpUserName)) {
            tmpUserName = "tempuser";
        }

        // Prefers the path cached by initialize(). Before that, it derives the path from the
        // storage root, using the SDK package name when no Context is available.
        String dirPath = chatDirPath;
        if (dirPath == null) {
            String pkgName = "com.calvodor.live.foundation.sdk";
            if (context != null) {
                pkgName = context.getPackageName();
            }
            dirPath = String.format("%s/Android/data/%s/%s/chat/", FileUtils.getStorageRoot(),
                pkgName, "com.calvodor.live.foundation.sdk");
        }
        // The trailing slash matters because callers append a subfolder name directly. For
        // example, a root of "/sdcard", an app package "a.b" and user "alice" give
        // "/sdcard/Android/data/a.b/<sdk dir>/chat/alice/", and callers then add "images" or
        // "bgs".
        return String.format(Locale.US, "%s%s/", dirPath, tmpUserName);
    }

    /**
     * 获取单例
     *
     * @return 实例，context为空时返回null
     */
    public static ChatMessageManagerImpl getManager() {
        RKLiveCloudLog.i(logTag, "getInstance --sdk version = 2.0.2");

        // Returns null instead of building an instance without a Context, so every caller must
        // check the result for null.
        if (RKLiveCloud.getContext() == null) {
            RKLiveCloudLog.w(logTag, "getInstance--context forbid to null.");
            return null;
        }

        // Creates the singleton only once. Later calls return the same object whether or not
        // initialize() or release() has run.
        if (instance == null) {
            instance = new ChatMessageManagerImpl();
        }

        return instance;
    }

    /**
     * 初始化
     *
     */
    public final void initialize() {
        context = RKLiveCloud.getContext();
        userName = RKLiveCloud.getUserName();
        // Fresh maps discard every download start time recorded in an earlier session. As a
        // result, updateMsgStatuses fails any RECEIVE_DOWNING rows it finds, because they have no
        // recorded time.
        tempList = new ArrayList<>();
        thumbDownTimes = new HashMap<>();
        mediaDownTimes = new HashMap<>();

        // 已登录时才打开数据库
        if (!TextUtils.isEmpty(userName)) {
            // The database opens only for a logged-in user, and its file name is the fixed prefix
            // plus the user name. For example, user "bob" opens "rklivecloud_chatsdk_db_bob".
            database = new ChatDao(context);
            database.open(String.format(Locale.US, "%s%s", "rklivecloud_chatsdk_db_", userName));
            configManager = RKLiveCloudChatConfigManager.getInstance(context);
        }

        String pkgName = context.getPackageName();
        // Caches the chat root so that getChatDirPath() no longer has to recompute it on each
        // call.
        chatDirPath = String.format(Locale.US, "%s/Android/data/%s/%s/chat/",
                FileUtils.getStorageRoot(), pkgName, "com.calvodor.live.foundation.sdk");
        // The dispatcher for channel 1 receives this manager and the database that was just
        // opened, which may be null when no user was logged in. release() removes it by passing
        // null for the same channel.
        RKLiveCloud.setMessageCallBack(1, new MessageDispatcher(this, database));
    }

    /**
     * 释放
     *
     */
    public final void release() {
        // Each timer is cancelled and its field nulled, so a release() followed by initialize()
        // starts without leftover scheduled tasks.
        if (pollTimer != null) {
            pollTimer.cancel();
        }
        pollTimer = null;

        if (remindRetryTimer != null) {
            remindRetryTimer.cancel();
        }
        remindRetryTimer = null;

        if (syncTimer != null) {
            syncTimer.cancel();
        }
        syncTimer = null;

        // The dispatcher was given this database in initialize(), so it is detached before that
        // database is closed below.
        RKLiveCloud.setMessageCallBack(1, null);
        if (database != null) {
            database.close();
        }
        // Clears the cached user name and the counters. A later setMsgRemind failure therefore
        // starts its retry sequence again from the 5-second delay.
        userName = "";
        pendingDownCount = 0;
        remindRetryCount = 0;
        pendingSendCount = 0;
    }

    @Override
    public void registerRKCloudChatReceivedMsgCallBack(
            RKLiveCloudChatReceivedMsgCallBack rkLiveCloudChatReceivedMsgCallBack) {
        // Only one received-message callback is kept. A later registration replaces it, and null
        // turns off the onReceivedMsg and onMsgHasChanged notifications.
        this.receivedMsgCallBack = rkLiveCloudChatReceivedMsgCallBack;
    }

    @Override
    public void registerRKCloudChatGroupCallBack(
            RKLiveCloudChatGroupCallBack rkLiveCloudChatGroupCallBack) {
        this.groupCallBack = rkLiveCloudChatGroupCallBack;
    }

    @Override
    public void registerRKCloudContactCallBack(RKLiveCloudChatContactCallBack rkLiveCloudContactCallBack) {
        this.contactCallBack = rkLiveCloudContactCallBack;
    }

    @Override
    public long getMediaMmsMaxSize() {
        // The size limit is read from RKLiveCloud on every call. sendChatMsg compares it with
        // File.length() of the attachment.
        return RKLiveCloud.getMediaMmsMaxSize();
    }

    @Override
    public int getAudioMaxDuration() {
        // Compared by sendChatMsg against mDuration of audio messages. Any value above this limit
        // is rejected with code 2002.
        return RKLiveCloud.getAudioMmsMaxDuration();
    }

    @Override
    public int getVideoMaxDuration() {
        return RKLiveCloud.getVideoMmsMaxDuration();
    }

    @Override
    public int getMaxNumOfCreateGroups() {
        return RKLiveCloud.getMaxNumOfCreateGroups();
    }

    @Override
    public int getMaxNumOfGroupUsers() {
        // Used by applyGroup and inviteUsers to cap group size before any request is sent.
        return RKLiveCloud.getMaxNumOfGroupUsers();
    }

    @Override
    public long clearChatsAndMsgs(boolean delFile) {
        if (!isReady()) {
            return 0;
        }

        RKLiveCloudLog.i(logTag, "clearChatsAndMsgs -- delFile = " + delFile);

        // Times the database work for the debug log only. The result does not depend on it.
        long startTime = System.currentTimeMillis();
        List<String> dbPaths = null;
        if (delFile) {
            // The "-1" argument is passed in place of a chat id. The file paths are read before
            // clearAllChats, because the rows that hold them no longer exist afterwards.
            dbPaths = database.queryResFilePaths("-1");
        }

        long opCode = database.clearAllChats();
        // Files are removed only when the database reports a positive result. Each delete() result
        // is ignored, so a file that cannot be removed stays on disk without any error.
        if (opCode > 0 && dbPaths != null) {
            for (String dbPath : dbPaths) {
                //noinspection ResultOfMethodCallIgnored
                new File(dbPath).delete();
            }
        }
        RKLiveCloudLog.d(logTag,
                String.format("clearChatsAndMsgs--time=%dms", (System.currentTimeMillis() - startTime)));

        return opCode;
    }

    /**
     * 获取所有未读的消息数目
     *
     * @return 未读取消息条数.
     */
    @Override
    public int getAllUnReadMsgsCount() {
        if (!isReady()) {
            return 0;
        }

        long startTime = System.currentTimeMillis();
        // Returns whatever count the database computes; there is no caching on this side.
        int count = database.queryAllUnReadCount();
        RKLiveCloudLog.d(logTag,
                String.format("getAllUnReadMsgsCount--time=%dms", (System.currentTimeMillis() - startTime)));

        return count;
    }

    /**
     * 获取所有聊天
     *
     * @return 所有聊天
     */
    @Override
    public List<RKLiveCloudChatBaseChat> queryAllChats() {
        if (!isReady()) {
            return new ArrayList<>();
        }

        long startTime = System.currentTimeMillis();
        // Returns the DAO's list unchanged; only a not-ready state swaps in an empty list here.
        List<RKLiveCloudChatBaseChat> results = database.queryAllChats();
        RKLiveCloudLog.d(logTag,
                String.format("queryAllChats--time=%dms", (System.currentTimeMillis() - startTime)));

        RKLiveCloudLog.d(logTag, "results = " + results);
        return results;
    }

    /**
     * 查询所有用户的群聊信息,包括创建的和加入的
     *
     * @return 群聊列表
     */
    @Override
    public List<RKLiveCloudChatBaseChat> queryAllGroups() {
        if (!isReady()) {
            return new ArrayList<>();
        }

        long startTime = System.currentTimeMillis();
        // Mode 0 is passed with the current user name. queryAllMyCreatedGroups passes 1 and
        // queryAllMyAttendedGroups passes 2, and otherwise the three methods are identical.
        List<RKLiveCloudChatBaseChat> results = database.queryAllGroupsInfo(RKLiveCloud.getUserName(), 0);
        RKLiveCloudLog.d(logTag,
                String.format("queryAllGroups--time=%dms", (System.currentTimeMillis() - startTime)));

        return results;
    }

    /**
     * 查询当前用户创建的群聊信息
     *
     * @return 群聊列表
     */
    @Override
    public List<RKLiveCloudChatBaseChat> queryAllMyCreatedGroups() {
        if (!isReady()) {
            return new ArrayList<>();
        }

        long startTime = System.currentTimeMillis();
        List<RKLiveCloudChatBaseChat> results = database.queryAllGroupsInfo(RKLiveCloud.getUserName(), 1);
        RKLiveCloudLog.d(logTag,
                String.format("queryAllMyCreatedGroups--time=%dms", (System.currentTimeMillis() - startTime)));

        return results;
    }

    /**
     * 查询当前用户加入的群聊信息
     *
     * @return 群聊列表
     */
    @Override
    public List<RKLiveCloudChatBaseChat> queryAllMyAttendedGroups() {
        if (!isReady()) {
            return new ArrayList<>();
        }

        long startTime = System.currentTimeMillis();
        List<RKLiveCloudChatBaseChat> results = database.queryAllGroupsInfo(RKLiveCloud.getUserName(), 2);
        RKLiveCloudLog.d(logTag,
                String.format("queryAllMyAttendedGroups--time=%dms", (System.currentTimeMillis() - startTime)));

        return results;
    }

    /**
     * 通过chatId查询聊天
     *
     * @param chatId 聊天id
     * @return 聊天信息
     */
    @Override
    public RKLiveCloudChatBaseChat queryChat(String chatId) {
        if (!isReady()) {
            return null;
        }

        if (TextUtils.isEmpty(chatId)) {
            RKLiveCloudLog.w(logTag, "queryChat--param is error.");
            return null;
        }

        RKLiveCloudLog.i(logTag, "queryChat -- chatId = " + chatId);

        // Chat ids are lower-cased before lookup, so "Bob" and "bob" refer to the same stored
        // chat.
        chatId = chatId.toLowerCase(Locale.US);
        RKLiveCloudChatBaseChat chatObj = database.queryChatBaseInfo(chatId);

        // A group whose info has never been synced (mInfoLastSyncTime <= 0) is reported as absent.
        // Callers therefore get null until syncGroupInfo has filled the row in.
        if (chatObj != null && chatObj instanceof RKLiveGroupChatLive) {
            // 群聊
            if (chatObj.mInfoLastSyncTime <= 0) { // 未同步过
                return null;
            }

            // The member sync is started in the background, but the chat is still returned right
            // away with whatever member data is stored. The sync records users_last_synctime,
            // which stops further re-triggering.
            if (chatObj.mUserLastSyncTime <= 0) { // 未同步过用户
                syncGroupUsers(chatId);
            }
        }

        return chatObj;
    }

    /**
     * 设置聊天是否置顶
     *
     * @param chatId 聊天ID
     * @param isTop  是否置顶
     * @return 数据库更新结果
     */
    @Override
    public long setChatIsTop(String chatId, boolean isTop) {
        if (!isReady()) {
            return 0;
        }

        if (TextUtils.isEmpty(chatId)) {
            RKLiveCloudLog.w(logTag, "setChatIsTop--param is error.");
            return 0;
        }

        RKLiveCloudLog.i(logTag, "setChatIsTop -- chatId = " + chatId + ", isTop = " + isTop);

        chatId = chatId.toLowerCase(Locale.US);
        // addSingleChat is called before the update, as in setRemindStatusInChat and
        // updateBackgroundImageInChat, so that a row for chatId is in place for updateChatInfo.
        database.addSingleChat(chatId);

        ContentValues values = new ContentValues();
        values.put("is_top", isTop ? 1 : 0);
        // Pinning stores the current epoch milliseconds, and unpinning resets the value to 0. The
        // stored time therefore reflects the latest pin only.
        values.put("set_top_time", isTop ? System.currentTimeMillis() : 0L);
        return database.updateChatInfo(chatId, values);
    }

    /**
     * 设置聊天消息是否需要提醒
     *
     * @param chatId     聊天ID
     * @param isReminded 是否提醒
     */
    @Override
    public long setRemindStatusInChat(String chatId, boolean isReminded) {
        if (!isReady()) {
            return 0;
        }

        if (TextUtils.isEmpty(chatId)) {
            RKLiveCloudLog.w(logTag, "setRemindStatusInChat--param is error.");
            return 0;
        }

        RKLiveCloudLog.i(logTag,
                "setRemindStatusInChat -- chatId = " + chatId + ", isRemind = " + isReminded);

        chatId = chatId.toLowerCase(Locale.US);
        database.addSingleChat(chatId);

        ContentValues values = new ContentValues();
        // Stored as 1 for remind and 0 for silent. This is the same column that maskGroupMsgRemind
        // writes once its server call succeeds.
        values.put("remind_status", isReminded ? 1 : 0);
        return database.updateChatInfo(chatId, values);
    }

    /**
     * 修改群名称
     *
     * @param groupId   群聊Id
     * @param groupName 群名称
     * @return 数据库更新结果
     */
    @Override
    public long modifyGroupName(String groupId, String groupName) {
        if (!isReady()) {
            return 0;
        }

        // The group name may have at most 30 characters. Unlike the single-chat setters, groupId
        // is used exactly as given, without lower-casing, and the change is made only locally.
        if (TextUtils.isEmpty(groupId) || groupName.length() > 30) {
            RKLiveCloudLog.w(logTag, "modifyGroupName--param is error.");
            return 0;
        }

        RKLiveCloudLog.i(logTag, "modifyGroupName -- groupId = " + groupId + ", name = " + groupName);

        ContentValues values = new ContentValues();
        // Only the local name column is changed. The network overload modifyGroupName(name,
        // chatId, callback) is the one that notifies the server.
        values.put("name", TextUtils.isEmpty(groupName) ? "" : groupName);
        return database.updateChatInfo(groupId, values);
    }

    /**
     * 修改群描述
     *
     * @param groupId     群聊Id
     * @param description 描述
     * @return 数据库更新结果
     */
    @Override
    public long modifyGroupDescription(String groupId, String description) {
        if (!isReady()) {
            return 0;
        }

        // Same 30-character limit as the group name. The description is stored in the "remark"
        // column, which is why the log messages call it a remark.
        if (TextUtils.isEmpty(groupId) || description.length() > 30) {
            RKLiveCloudLog.w(logTag, "modifyGroupRemark--param is error.");
            return 0;
        }

        RKLiveCloudLog.i(logTag, "modifyGroupRemark -- groupId = " + groupId + ", remark = " + description);

        ContentValues values = new ContentValues();
        values.put("remark", TextUtils.isEmpty(description) ? "" : description);
        return database.updateChatInfo(groupId, values);
    }

    /**
     * 置聊天背景图片
     *
     * @param chatId    聊天id
     * @param imagePath 图片路径，参数为空时表示清除图片
     * @return -1---文件操作失败，其他---数据库更新结果
     */
    @Override
    public long updateBackgroundImageInChat(String chatId, String imagePath) {
        if (!isReady()) {
            return 0;
        }

        if (TextUtils.isEmpty(chatId)) {
            RKLiveCloudLog.w(logTag, "updateBackgroundImageInChat--param is error.");
            return 0;
        }

        RKLiveCloudLog.i(logTag, "updateBackgroundImageInChat -- chatId = " + chatId + ", imagePath = "
                + imagePath);

        // Returns -1 for file problems, 0 for not-ready or invalid input, and otherwise the
        // database result. Callers can tell these cases apart.
        chatId = chatId.toLowerCase(Locale.US);
        String tmpFilePath = "";
        File file;
        if (!TextUtils.isEmpty(imagePath)) {
            file = new File(imagePath);
            if (!file.exists()) {
                RKLiveCloudLog.w(logTag, "updateBackgroundImageInChat--imagepath not exist.");
                return -1;
            }

            // The new file gets a timestamped name in the "bgs" folder. For example, chat "bob" at
            // time 1234 gives "<chat dir>bgs/bob_1234", so each change writes a new file rather
            // than overwriting the old one.
            tmpFilePath = String.format("%s%s/%s_%s",
                    getChatDirPath(), "bgs", chatId, System.currentTimeMillis());

            File tmpFile = new File(tmpFilePath);
            // Creates the "bgs" folder the first time it is needed. If it cannot be created, the
            // method returns -1 before touching the database.
            if (!tmpFile.getParentFile().exists()) {
                if (!tmpFile.getParentFile().mkdirs()) {
                    RKLiveCloudLog.w(logTag, "updateBackgroundImageInChat--create directory is error.");
                    return -1;
                }
            }

            // Files under the SDK temp folder are moved, so the source path no longer exists
            // afterwards. Any other image is copied and the caller's original file is left
            // untouched.
            if (imagePath.contains(tempDir)) { // temp文件夹移动
                if (!file.renameTo(tmpFile)) {
                    RKLiveCloudLog.w(logTag, "updateBackgroundImageInChat--rename file is error.");
                    return -1;
                }
            } else {
                if (!FileUtils.copyFile(file, tmpFile)) {
                    RKLiveCloudLog.w(logTag, "updateBackgroundImageInChat--copy file is error.");
                    return -1;
                }
            }

        }

        // When imagePath is empty, none of the file steps above run and tmpFilePath stays "".
        // Writing that empty value clears the background.
        database.addSingleChat(chatId);
        ContentValues values = new ContentValues();
        // tmpFilePath为空时表示清除背景图
        values.put("bgimg_path", tmpFilePath);
        return database.updateChatInfo(chatId, values);
    }

    /**
     * 删除本地聊天
     *
     * @param chatId  聊天id
     * @param delFile 是否删除文件
     * @return 数据库删除结果
     */
    @Override
    public long deleteChat(String chatId, boolean delFile) {
        if (!isReady()) {
            return 0;
        }

        if (TextUtils.isEmpty(chatId)) {
            RKLiveCloudLog.w(logTag, "deleteChat--param is error.");
            return 0;
        }

        RKLiveCloudLog.i(logTag, "deleteChat -- chatId = " + chatId + ", delFile = " + delFile);

        chatId = chatId.toLowerCase(Locale.US);
        // File paths are collected before the rows are deleted, and only when delFile is set.
        // After deleteChat the rows that name these files are gone.
        List<String> fileds = null;
        if (delFile) {
            fileds = database.queryResFilePaths(chatId);
        }

        long opCode = database.deleteChat(chatId);
        // Files are deleted only after the database delete succeeded, so a failed delete leaves
        // both the rows and their files in place.
        if (opCode > 0 && fileds != null) {
            for (String filePath : fileds) {
                //noinspection ResultOfMethodCallIgnored
                new File(filePath).delete();
            }
        }

        return opCode;
    }

    /**
     * 获取成员列表
     *
     * @param groupId 群聊ID
     * @return 成员列表
     */
    @Override
    public List<String> queryGroupUsers(String groupId) {
        if (!isReady()) {
            return new ArrayList<>();
        }

        if (TextUtils.isEmpty(groupId)) {
            RKLiveCloudLog.w(logTag, "queryGroupUsers--param is error.");
            return new ArrayList<>();
        }

        RKLiveCloudLog.i(logTag, "queryGroupUsers -- groupId = " + groupId);

        List<String> userList = null;
        // The group id is looked up without lower-casing. This differs from the single-chat
        // methods, which lower-case the id first.
        RKLiveCloudChatBaseChat chatObj = database.queryChatBaseInfo(groupId);
        // An unknown id or a single chat produces a two-element list: the current user and then
        // the id itself, treated as the other party.
        if (chatObj == null || chatObj instanceof RKLiveSingleChatLive) {
            RKLiveCloudLog.w(logTag, "queryGroupUsers--group is not exist.");
            userList = new ArrayList<>(2);
            userList.add(RKLiveCloud.getUserName());
            userList.add(groupId);
        } else if (chatObj instanceof RKLiveGroupChatLive) {
            // The stored member list comes from syncGroupUsers, which removes the current user.
            // The steps below put the current user back in first place.
            userList = database.queryChatUsers(groupId);
            String userName = RKLiveCloud.getUserName();
            // 自己排第一，群主排第二
            if (userList.contains(RKLiveCloud.getUserName())) {
                userList.remove(RKLiveCloud.getUserName());
            }
            // Moves the current user to index 0 and the creator to index 1. For example, stored
            // members [c, me, x] with creator c become [me, x] after me is removed and re-added,
            // then [me, c, x] after c is removed and re-inserted at 1.
            userList.add(0, userName);
            if (!TextUtils.isEmpty(chatObj.mCreater) && !userName.equalsIgnoreCase(chatObj.mCreater)) {
                if (userList.contains(chatObj.mCreater)) {
                    userList.remove(chatObj.mCreater);
                }
                userList.add(1, chatObj.mCreater);
            }
        }

        return userList;
    }

    /**
     * 获取草稿内容
     *
     * @param chatId 聊天id
     * @return 草稿内容，null---错误
     */
    @Override
    public String getDraft(String chatId) {
        if (!isReady()) {
            return null;
        }

        if (TextUtils.isEmpty(chatId)) {
            RKLiveCloudLog.w(logTag, "getDraft--param is error.");
            return null;
        }

        RKLiveCloudLog.i(logTag, "getDraft -- chatId = " + chatId);

        // Returns null to signal an error, so callers can tell a failure apart from an empty
        // draft.
        return database.getDraftContent(chatId.toLowerCase(Locale.US));
    }

    /**
     * 保存草稿
     *
     * @param chatId  聊天id
     * @param content 最多1024个字符,可以为空
     * @return 数据库更新结果
     */
    @Override
    public long saveDraft(String chatId, String content) {
        if (!isReady()) {
            return 0;
        }

        // A null or empty draft is accepted and stored as given. Only content longer than 1024
        // characters is rejected, so exactly 1024 characters still passes.
        if (TextUtils.isEmpty(chatId) || (!TextUtils.isEmpty(content) && content.length() > 1024)) {
            RKLiveCloudLog.w(logTag, "saveDraft--param is error.");
            return 0;
        }

        RKLiveCloudLog.i(logTag, "saveDraft -- chatId = " + chatId + ", content = " + content);

        return database.saveDraftContent(chatId.toLowerCase(Locale.US), content);
    }

    /**
     * 重置聊天未读消息数为0
     *
     * @param chatId 聊天id
     * @return 数据库更新结果
     */
    @Override
    public long updateMsgsReadedInChat(String chatId) {
        if (!isReady()) {
            return 0;
        }

        if (TextUtils.isEmpty(chatId)) {
            RKLiveCloudLog.w(logTag, "updateMsgsReadedInChat--param is error.");
            return 0;
        }

        RKLiveCloudLog.i(logTag, "updateMsgsReadedInChat -- chatId = " + chatId);

        chatId = chatId.toLowerCase(Locale.US);

        long startTime = System.currentTimeMillis();
        // Resets the unread state of the whole chat in a single database call. getLeastUnreadMsgId
        // also uses this call when the count would reach zero.
        long opCode = database.updateMsgsReadedInChat(chatId);
        RKLiveCloudLog.d(logTag,
                String.format("updateMsgsReadedInChat--time=%dms",
                        (System.currentTimeMillis() - startTime)));

        return opCode;
    }

    /**
     * 根据未读消息数目，获取最老消息的ID
     *
     * @param chatId    聊天id
     * @param unReadCnt 未读消息数
     * @return 最老消息的ID，0---参数错误
     */
    @Override
    public long getLeastMsgIdOfUnreadMsgs(String chatId, int unReadCnt) {
        if (!isReady()) {
            return 0;
        }

        // Both checks return 0, which is also the documented error value. A caller therefore
        // cannot tell invalid input apart from a chat with no matching message.
        if (TextUtils.isEmpty(chatId) || unReadCnt <= 0) {
            RKLiveCloudLog.w(logTag, "getLeastMsgIdOfUnreadMsgs--param is error.");
            return 0;
        }

        RKLiveCloudLog.i(logTag, "getLeastMsgIdOfUnreadMsgs -- chatId = " + chatId + ", unreadcnt = "
                + unReadCnt);

        chatId = chatId.toLowerCase(Locale.US);

        return database.getLeastMsgIdOfUnreadMsgs(chatId, unReadCnt);
    }

    /**
     * 根据最小id查询本地消息
     *
     * @param chatId          聊天中chatId
     * @param minMsgCreasingId 消息生成的最小id
     * @return 消息集合
     */
    @Override
    public List<RKLiveCloudChatBaseMessage> queryLocalChatMsgs(String chatId, long minMsgCreasingId) {
        if (!isReady()) {
            return new ArrayList<>();
        }

        if (TextUtils.isEmpty(chatId) || minMsgCreasingId <= 0) {
            RKLiveCloudLog.w(logTag, "queryLocalChatMsgs--param is error.");
            return new ArrayList<>();
        }

        RKLiveCloudLog.i(logTag, "queryLocalChatMsgs -- chatId = " + chatId + ", minMsgCreasingId = "
                + minMsgCreasingId);

        chatId = chatId.toLowerCase(Locale.US);
        long startTime = System.currentTimeMillis();
        // Loads messages from the given creation id onward, then passes them through
        // updateMsgStatuses. That step may write status changes and start thumbnail downloads, so
        // this query has side effects.
        List<RKLiveCloudChatBaseMessage> list = database.queryMsgsFromMessage(chatId,
                minMsgCreasingId);
        RKLiveCloudLog.d(
                logTag,
                String.format("queryLocalChatMsgs--minMsgId=%d, time=%dms", minMsgCreasingId,
                        (System.currentTimeMillis() - startTime)));

        return updateMsgStatuses(list);
    }

    @Override
    public List<RKLiveCloudChatBaseMessage> queryLocalChatMsgs(String chatId, int historyMessageCount) {
        if (!isReady()) {
            return new ArrayList<>();
        }

        if (TextUtils.isEmpty(chatId) || historyMessageCount <= 0) {
            RKLiveCloudLog.w(logTag, "queryLocalChatMsgs--param is error.");
            return new ArrayList<>();
        }

        RKLiveCloudLog.i(logTag, "queryLocalChatMsgs -- chatId = " + chatId + ", limit = "
                + historyMessageCount);

        chatId = chatId.toLowerCase(Locale.US);

        long startTime = System.currentTimeMillis();
        List<RKLiveCloudChatBaseMessage> list = database.queryMsgsInChat(chatId,
                historyMessageCount);
        RKLiveCloudLog.d(
                logTag,
                String.format("queryLocalChatMsgs--limit=%d, time=%dms", historyMessageCount,
                        (System.currentTimeMillis() - startTime)));

        // Like the other paging queries, the result goes through updateMsgStatuses, so timed-out
        // sends and downloads come back already marked as failed.
        return updateMsgStatuses(list);
    }

    /**
     * 获取一批消息记录
     *
     * @param chatId           聊天id
     * @param maxMsgCreasingId 消息生成最大id
     * @param limit            最大历史记录数量
     * @return 消息集合
     */
    @Override
    public List<RKLiveCloudChatBaseMessage> queryLocalHistoryChatMsgs(String chatId,
                                                            long maxMsgCreasingId, int limit) {
        if (!isReady()) {
            return new ArrayList<>();
        }

        // Both the upper creation id and the page size must be positive. Zero or negative values
        // return an empty list and never reach the database.
        if (TextUtils.isEmpty(chatId) || maxMsgCreasingId <= 0 || limit <= 0) {
            RKLiveCloudLog.w(logTag, "queryLocalHistoryChatMsgs--param is error.");
            return new ArrayList<>();
        }

        RKLiveCloudLog.i(logTag, "queryLocalHistoryChatMsgs -- chatId = " + chatId
                + ", maxMsgCreasingId = " + maxMsgCreasingId + ", limit = " + limit);

        chatId = chatId.toLowerCase(Locale.US);

        long startTime = System.currentTimeMillis();
        List<RKLiveCloudChatBaseMessage> list = database.queryHistoryMsgsInChat(chatId,
                maxMsgCreasingId, limit);
        RKLiveCloudLog.d(
                logTag,
                String.format(
                        "queryLocalHistoryChatMsgs--maxMsgId=%d, limit=%d, time=%dms",
                        maxMsgCreasingId, limit, (System.currentTimeMillis() - startTime)));

        return updateMsgStatuses(list);
    }

    /**
     * 按类型查询聊天消息
     *
     * @param chatId 聊天id
     * @param type   消息类型
     * @return 消息集合
     */
    @Override
    public List<RKLiveCloudChatBaseMessage> queryAllMsgsByType(String chatId, String type) {
        if (!isReady()) {
            return new ArrayList<>();
        }

        if (TextUtils.isEmpty(chatId) || TextUtils.isEmpty(type)) {
            RKLiveCloudLog.w(logTag, "queryAllMsgsByType--param is error.");
            return new ArrayList<>();
        }

        RKLiveCloudLog.i(logTag, "queryAllMsgsByType -- chatId = " + chatId + ", type = " + type);

        // Unlike the paging queries, this one skips updateMsgStatuses, so stale SEND_SENDING or
        // RECEIVE_DOWNING rows are returned exactly as stored.
        return database.queryAllMsgsByType(chatId.toLowerCase(Locale.US), type);
    }

    /**
     * 根据消息状态, 将超时的发送中/下载中消息置为失败，并补下缺失的缩略图
     *
     * @param list 消息集合
     */
    private List<RKLiveCloudChatBaseMessage> updateMsgStatuses(
            List<RKLiveCloudChatBaseMessage> list) {
        long startTime = System.currentTimeMillis();
        // All timeouts here are in milliseconds: 2 × 60 × 1000 = 120000. The list must not be
        // null, because its size is read before the loop.
        long timeOutTime = 2 * 60 * 1000; // 2分钟超时

        List<RKLiveCloudChatBaseMessage> tmpList = new ArrayList<>(list.size());
        for (RKLiveCloudChatBaseMessage msgObj : list) {
            RKLiveCloudChatBaseMessage tmpMsg = msgObj;
            switch (tmpMsg.mStatus) {
                case SEND_SENDING:
                    // 默认2分钟
                    if (startTime - tmpMsg.mMsgTime * 1000 >= timeOutTime) {
                        // The database row and the returned object are both changed. notify is
                        // false, so receivedMsgCallBack is not told about this correction.
                        updateMsgStatus(tmpMsg.mMsgSerialNum, MSG_STATUS.SEND_FAILED, false);
                        tmpMsg.mStatus = MSG_STATUS.SEND_FAILED;
                    }
                    break;
                case RECEIVE_DOWNING:
                    // A download with no recorded start time counts as stale. After initialize()
                    // the map is empty, so every leftover RECEIVE_DOWNING row is failed on its
                    // first query.
                    long downTime = mediaDownTimes.containsKey(tmpMsg.mMsgSerialNum) ? mediaDownTimes.get(tmpMsg.mMsgSerialNum) : 0;
                    if (downTime <= 0 || startTime - downTime >= timeOutTime) {
                        updateMsgStatus(tmpMsg.mMsgSerialNum, MSG_STATUS.RECEIVE_DOWNFAILED, false);
                        tmpMsg.mStatus = MSG_STATUS.RECEIVE_DOWNFAILED;

                        // Removes the entry so that a later downMediaFile call for this message is
                        // not refused by the two-minute guard.
                        mediaDownTimes.remove(tmpMsg.mMsgSerialNum);
                    }
                    break;
                default:
                    break;
            }

            // Image and video messages missing a thumbnail path, or whose thumbnail file has been
            // deleted, start a background download. Any entry in thumbDownTimes, however old,
            // means a request is still outstanding, so it is skipped.
            if (tmpMsg instanceof RKLiveImageMessage
                    || tmpMsg instanceof RKLiveVideoMessage) {
                // 未下载过缩略图
                if (!thumbDownTimes.containsKey(tmpMsg.mMsgSerialNum)) {
                    if (TextUtils.isEmpty(tmpMsg.mThumbPath)) { // 缩略图路径为空
                        // Passing a null callback means the result is reported only through
                        // receivedMsgCallBack.onMsgHasChanged. downMediaMms returns -1 without a
                        // request when mFileId is not positive.
                        downMediaMms(tmpMsg, true, null); // 下载缩略图
                    } else {
                        if (!new File(tmpMsg.mThumbPath).exists()) { // 缩略图文件不存在
                            downMediaMms(tmpMsg, true, null); // 下载缩略图
                        }
                    }
                }
            }

            tmpList.add(tmpMsg);
        }
        RKLiveCloudLog.d(logTag,
                String.format("updateDowningOrSendingMsg--time=%dms",
                        (System.currentTimeMillis() - startTime)));
        return tmpList;
    }

    /**
     * 根据消息序列号获取消息对象
     *
     * @param msgSerialNum 消息序列号
     * @return 消息对象，null---消息不存在
     */
    @Override
    public RKLiveCloudChatBaseMessage queryChatMsg(String msgSerialNum) {
        if (!isReady()) {
            return null;
        }

        if (TextUtils.isEmpty(msgSerialNum)) {
            RKLiveCloudLog.w(logTag, "queryChatMsg--param is error.");
            return null;
        }

        RKLiveCloudLog.i(logTag, "queryChatMsg -- msgSerialNum = " + msgSerialNum);

        // The serial number is looked up exactly as given; unlike chat ids, it is never
        // lower-cased.
        return database.queryChatMsgBySerialNum(msgSerialNum);
    }

    /**
     * 向聊天列表、群聊列表中插入消息(仅插入数据库).
     *
     * @param msgObj   消息对象
     * @param chatType 消息所属的聊天类。分为：单聊，群聊。
     * @return 数据库插入结果
     *
     */
    @Override
    public long addLocalMsg(RKLiveLocalMessage msgObj, Class<? extends RKLiveCloudChatBaseChat> chatType) {
        if (!isReady() || msgObj == null || TextUtils.isEmpty(msgObj.mChatId) || chatType == null) {
            return 0;
        }

        RKLiveCloudLog.i(logTag,
                "addLocalMsg -- msgObj = " + msgObj + ", chatClassObj = " + chatType);

        String chat_type = null;
        // An existing chat row decides the stored chat type. The chatType argument is used only
        // when no row exists yet.
        RKLiveCloudChatBaseChat chatObj = database.queryChatBaseInfo(msgObj.mChatId);
        if (chatObj != null) {
            chat_type = chatObj.getChatType();
            // A group known locally but never synced triggers an info sync in the background. The
            // local message is inserted without waiting for it.
            if (chatObj instanceof RKLiveGroupChatLive && chatObj.mInfoLastSyncTime <= 0) {
                syncGroupInfo(msgObj.getChatId());
            }
        } else if (RKLiveSingleChatLive.class.equals(chatType)) { // 需要创建单聊
            chat_type = "SINGLE";
        } else if (RKLiveGroupChatLive.class.equals(chatType)) { // 需要创建群聊
            chat_type = "GROUP";
            // A new group message also starts syncGroupInfo. If chatType is neither chat class,
            // chat_type stays null and is passed to addChatMsg as null.
            syncGroupInfo(msgObj.getChatId());
        }

        return database.addChatMsg(chat_type, msgObj);
    }

    /**
     * 根据消息序列号,更新消息为已读
     *
     * @param msgSerialNum 消息序列号
     * @return 数据库更新结果
     */
    @Override
    public long updateMsgStatusHasReaded(String msgSerialNum) {
        if (!isReady() || TextUtils.isEmpty(msgSerialNum)) {
            return 0;
        }

        RKLiveCloudLog.i(logTag, "updateMsgStatusHasReaded -- msgSerialNum = " + msgSerialNum);

        // notify is false, so marking a message read this way sends no onMsgHasChanged
        // notification. A revoked message is left unchanged by updateMsgStatus.
        return updateMsgStatus(msgSerialNum, MSG_STATUS.READED,
                false);
    }

    /**
     * 根据聊天id删除所有消息
     *
     * @param chatId  聊天id
     * @param delFile 是否删除文件
     * @return 删除的消息数
     */
    @Override
    public long deleteAllMsgsInChat(String chatId, boolean delFile) {
        if (!isReady()) {
            return 0;
        }

        if (TextUtils.isEmpty(chatId)) {
            RKLiveCloudLog.w(logTag, "deleteAllMsgsInChat--param is error.");
            return 0;
        }

        RKLiveCloudLog.i(logTag, "deleteAllMsgsInChat -- chatId = " + chatId + ", delFile = " + delFile);

        chatId = chatId.toLowerCase(Locale.US);
        long startTime = System.currentTimeMillis();

        List<String> fileds = null;
        if (delFile) {
            // As in deleteChat, file paths are read before the messages are deleted, because the
            // rows are needed to find them.
            fileds = database.queryResFilePaths(chatId);
        }

        long opCode = database.deleteAllMsgsInChat(chatId);
        if (opCode > 0 && fileds != null) {
            for (String filePath : fileds) {
                //noinspection ResultOfMethodCallIgnored
                new File(filePath).delete();
            }
        }
        // opCode is logged as the number of deleted messages, and the same value is returned to
        // the caller.
        RKLiveCloudLog.d(logTag,
                String.format("deleteAllMsgsInChat--delete count=%d, time=%dms", opCode,
                        (System.currentTimeMillis() - startTime)));

        return opCode;
    }

    /**
     * 根据消息序列号删除消息
     *
     * @param chatId       聊天id
     * @param msgSerialNum 消息序列号
     * @param delFile      是否删除文件
     * @return 数据库删除结果
     */
    @Override
    public long deleteChatMsg(String chatId, String msgSerialNum, boolean delFile) {
        if (!isReady()) {
            return 0;
        }

        if (TextUtils.isEmpty(chatId) || TextUtils.isEmpty(msgSerialNum)) {
            RKLiveCloudLog.w(logTag, "deleteChatMsg--param is error.");
            return 0;
        }

        RKLiveCloudLog.i(logTag, "deleteChatMsg -- chatId = " + chatId + ", msgSerialNum = "
                + msgSerialNum + ", delFile = " + delFile);

        chatId = chatId.toLowerCase(Locale.US);
        RKLiveCloudChatBaseMessage msgObj = null;
        if (delFile) {
            // The full message is loaded only when files should be removed, because its thumbnail
            // and file paths are needed after the row is gone.
            msgObj = database.queryChatMsgBySerialNum(msgSerialNum);
        }

        long opCode = database.deleteChatMsg(chatId, msgSerialNum);
        // Both the thumbnail and the main file are removed, but only when the row delete
        // succeeded. An empty path is skipped.
        if (opCode > 0 && msgObj != null) {
            if (!TextUtils.isEmpty(msgObj.mThumbPath)) {
                //noinspection ResultOfMethodCallIgnored
                new File(msgObj.mThumbPath).delete();
            }
            if (!TextUtils.isEmpty(msgObj.mFilePath)) {
                //noinspection ResultOfMethodCallIgnored
                new File(msgObj.mFilePath).delete();
            }
        }

        return opCode;
    }

    /**
     * 根据消息序列号删除消息
     *
     * @param chatId        聊天id
     * @param msgSerialNums 消息序列号集合
     * @param delFile       是否删除文件
     * @return 数据库删除结果
     */
    @Override
    public long deleteChatMsgs(String chatId, List<String> msgSerialNums, boolean delFile) {
        if (!isReady()) {
            return 0;
        }

        if (TextUtils.isEmpty(chatId) || msgSerialNums == null || msgSerialNums.size() == 0) {
            RKLiveCloudLog.w(logTag, "deleteChatMsgs--param is error.");
            return 0;
        }

        RKLiveCloudLog.i(logTag, "deleteChatMsgs -- chatId = " + chatId + ", msgSerialNums = "
                + msgSerialNums + ", delFile = " + delFile);

        chatId = chatId.toLowerCase(Locale.US);
        List<String> fileds = null;
        if (delFile) {
            // File paths are collected only for the listed serial numbers, before those rows are
            // deleted.
            fileds = database.queryResFilesBySerials(chatId, msgSerialNums);
        }

        long opCode = database.deleteChatMsgs(chatId, msgSerialNums);
        if (opCode > 0 && delFile && fileds != null) {
            for (String filePath : fileds) {
                //noinspection ResultOfMethodCallIgnored
                new File(filePath).delete();
            }
        }

        return opCode;
    }

    /**
     * 查询消息关键字
     *
     * @param keyWord 查询关键字
     * @return 聊天与其匹配消息的集合
     */
    @Override
    public List<HashMap<RKLiveCloudChatBaseChat, List<RKLiveCloudChatBaseMessage>>> queryMessageKeyWord(String keyWord) {
        if (!isReady()) {
            return new ArrayList<>();
        }

        if (TextUtils.isEmpty(keyWord)) {
            RKLiveCloudLog.w(logTag, "queryMessageKeyWord--param is error.");
            return new ArrayList<>();
        }

        RKLiveCloudLog.i(logTag, "queryMessageKeyWord -- keyword = " + keyWord);
        // The keyword is passed on without trimming or lower-casing, so any matching rules belong
        // to the DAO.
        return database.queryMessageKeyWord(keyWord);
    }

    /**
     * 查询本地聊天记录
     */
    @Override
    public List<RKLiveCloudChatBaseMessage> queryLocalChatMsgs(String chatId, String msgId, long onceCount) {
        if (!isReady()) {
            return new ArrayList<>();
        }
        //规则控制
        if (TextUtils.isEmpty(chatId) || TextUtils.isEmpty(msgId) || 0 == onceCount) {
            RKLiveCloudLog.w(logTag, "queryLocalChatMsgs--param is error.");
            return new ArrayList<>();
        }

        RKLiveCloudLog.i(logTag, "queryLocalChatMsgs -- chatId = " + chatId + ", msgId = " + msgId + ", onceCount = " + onceCount);
        return database.queryLocalChatMsgs(chatId, msgId, onceCount);
    }

    /**
     * 查询新的聊天记录
     */
    @Override
    public List<RKLiveCloudChatBaseMessage> queryNewChatMsgs(String chatId, long minMsgCreaingId, int total) {
        if (!isReady()) {
            return new ArrayList<>();
        }
        //规则控制
        if (TextUtils.isEmpty(chatId) || 0 == minMsgCreaingId || 0 == total) {
            RKLiveCloudLog.w(logTag, "queryNewChatMsgs--param is error.");
            return new ArrayList<>();
        }

        RKLiveCloudLog.i(logTag, "queryNewChatMsgs -- chatId = " + chatId + ", minMsgId = " + minMsgCreaingId + ", limit = " + total);
        return database.queryNewChatMsgs(chatId, minMsgCreaingId, total);
    }

    /**
     * 设置消息通知
     *
     * @param msgRemindStatus 当有新消息时，是否在通知栏显示
     * @param msgContentRemind 通知消息，是否显示内容概要
     * @param soundRemind 消息提示音
     * @param shackRemind 消息震动
     * @param musicUri 新消息提示音
     */
    public final void setMsgRemind(boolean msgRemindStatus, boolean msgContentRemind, boolean soundRemind, boolean shackRemind, String musicUri) {
        RKLiveCloudLog.d(logTag, "setMsgRemind--begin");

        // Only SDK initialization is checked, not isReady(). configManager, however, is only set
        // when initialize() ran with a user, and the response handler below uses it.
        if (!RKLiveCloud.isSDKInitSuccess()) {
            RKLiveCloudLog.d(logTag, "setMsgRemind--end");
            return;
        }

        final long startTime = System.currentTimeMillis();

        Request request = new Request(MessageTypes.SET_MSG_REMIND, RKLiveCloud.getAPIHost(), "/lb/message/setMsgRemind.do");
        request.params = new HashMap<>();
        request.files = new HashMap<>();

        // Each flag is sent as "1" or "0". The sound URI is sent unchanged, even when it is null.
        request.params.put("notifytype", msgRemindStatus ? "1" : "0");
        request.params.put("msgsumtype", msgContentRemind ? "1" : "0");
        request.params.put("soundtype", soundRemind ? "1" : "0");
        request.params.put("vibra", shackRemind ? "1" : "0");
        request.params.put("soundname", musicUri);

        request.mHttpCallback = new HttpCallback() {
            @Override
            public void onThreadResponse(Result result) {
                RKLiveCloudLog.d(logTag, "setMsgRemind()--onThreadResponse--opCode=" + result.getResultCode());

                // 保存配置
                configManager.setMsgRemindBoolean("chat.newmsg.notice.enable", msgRemindStatus);
                configManager.setMsgRemindBoolean("chat.newmsg.notice.sound", soundRemind);
                configManager.setMsgRemindBoolean("chat.newmsg.notice.vibration", shackRemind);
                configManager.setMsgRemindBoolean("chat.newmsg.notice.msgcontent", msgContentRemind);
                configManager.setMsgRemindString("chat.newmsg.notice.sound.uri", musicUri);

                // Success cancels any pending retry, and any other result schedules one.
                // remindRetryCount is not reset here, so the retry budget is shared by all calls
                // until release().
                if (result.getResultCode() == 0) {
                    if (remindRetryTimer != null) {
                        remindRetryTimer.cancel();
                    }
                    remindRetryTimer = null;
                } else {
                    scheduleRemindRetry();
                }

                RKLiveCloudLog.d(logTag, String.format("setMsgRemind--response time=%dms",
                        (System.currentTimeMillis() - startTime)));
            }

            @Override
            public void onThreadProgress(Progress progress) {
            }
        };

        RKLiveCloud.chatRequest(request);

        RKLiveCloudLog.d(logTag, "setMsgRemind--end");
    }

    final void scheduleRemindRetry() {
        // Allows up to ten retries. The delay cycles in 5-second steps: retries 1, 2 and 3 wait 5,
        // 10 and 15 s, retry 4 waits 20 s, and retries 5 to 8 and then 9 and 10 repeat that
        // pattern. An eleventh failure schedules nothing.
        if (++remindRetryCount <= 10) {
            long delay;
            if (remindRetryCount % 4 == 0) {
                delay = 20 * 1000;
            } else {
                delay = (remindRetryCount % 4) * 5 * 1000;
            }

            // Each schedule replaces the previous timer, so at most one retry is pending and a new
            // failure pushes the next attempt back.
            if (remindRetryTimer != null) {
                remindRetryTimer.cancel();
            }
            remindRetryTimer = null;

            remindRetryTimer = new Timer();
            remindRetryTimer.schedule(new TimerTask() {

                @Override
                public void run() {
                    // The retry repeats the full request with the saved flags. Its response then
                    // either cancels the timer or schedules the next retry.
                    setMsgRemind(configManager.getBoolean("chat.newmsg.notice.enable"),
                            configManager.getBoolean("chat.newmsg.notice.msgcontent"),
                            configManager.getBoolean("chat.newmsg.notice.sound"),
                            configManager.getBoolean("chat.newmsg.notice.vibration"),
                            configManager.getString("chat.newmsg.notice.sound.uri"));
                }
            }, delay);
        }
    }

    /**
     * 发送普通消息
     *
     * @param msgObj   消息体
     * @param callback 回调接口
     */
    @Override
    public void sendChatMsg(RKLiveCloudChatBaseMessage msgObj, RKLiveCloudChatRequestCallBack callback) {
        RKLiveCloudLog.d(logTag, "sendChatMsg--begin");
        // Without a message or callback there is nobody to report to, so the method returns
        // without any callback.
        if (msgObj == null || callback == null) {
            RKLiveCloudLog.w(logTag, "sendChatMsg--end, reason:some params is null.");
            return;
        }

        if (!RKLiveCloud.isSDKInitSuccess()) {
            callback.onFailed(4, null);
            RKLiveCloudLog.d(logTag, "sendChatMsg--end");
            return;
        }

        // Only an outgoing message in SEND_SENDING whose sender matches the current user, ignoring
        // case, can be sent. Messages built for receiving or in another state fail with code 3.
        if (MSG_DIRECTION.SEND != msgObj.mDirection
                || MSG_STATUS.SEND_SENDING != msgObj.mStatus
                || !msgObj.mSender.equalsIgnoreCase(RKLiveCloud.getUserName())) {
            callback.onFailed(3, null);
            RKLiveCloudLog.w(logTag, "sendChatMsg--end, reason:some params are error.");
            return;
        }

        if (msgObj instanceof RKLiveTextMessage) {
            if ("rkcloud_export_chatcontent_!@#$%^&*()".equals(msgObj.mContent)) { // 导出db
                FileUtils.exportDatabase(userName, chatDirPath);
                return;
            }
        }

        // 音视频时长超过限定时长
        if (msgObj instanceof RKLiveAudioMessage
                || msgObj instanceof RKLiveVideoMessage) {
            // Audio and video have separate maximum durations. mDuration is compared with the
            // limit in whatever unit the limit getters return.
            int timeoutDuration;
            if (msgObj instanceof RKLiveAudioMessage) {
                timeoutDuration = getAudioMaxDuration();
            } else {
                timeoutDuration = getVideoMaxDuration();
            }

            // A message exactly at the limit is accepted. Only a larger value fails with 2002.
            if (msgObj.mDuration > timeoutDuration) {
                callback.onFailed(2002, null);
                RKLiveCloudLog.w(logTag, "sendChatMsg--media file's duration exceed.");
                return;
            }
        }

        // 多媒体文件大小检查（图片、语音、视频、文件）
        if (msgObj instanceof RKLiveImageMessage || msgObj instanceof RKLiveAudioMessage
                || msgObj instanceof RKLiveVideoMessage || msgObj instanceof RKLiveFileMessage) {
            // File.length() returns 0 for a missing path, so this check only rejects attachments
            // larger than getMediaMmsMaxSize(), with code 2003.
            File file = new File(msgObj.mFilePath);
            if (file.length() > getMediaMmsMaxSize()) {
                callback.onFailed(2003, null);
                RKLiveCloudLog.w(logTag, "sendChatMsg--end, reason:media file is empty or beyond size.");
                return;
            }
        }

        // isReSend is false, so sendMsgRequest inserts a new row before posting the request.
        sendMsgRequest(msgObj, false, callback);

        RKLiveCloudLog.d(logTag, "sendChatMsg--end");
    }

    /**
     * 转发消息
     *
     * @param msgSerialNum 要转发的消息序列号
     * @param forwardToId  转发目标聊天id
     * @param callback     回调接口
     */
    @Override
    public void forwardChatMsg(String msgSerialNum, String forwardToId, RKLiveCloudChatRequestCallBack callback) {
        RKLiveCloudLog.d(logTag, "forwardChatMsg--begin");
        // Checks the lengths (serial number up to 100, target id up to 50). A missing callback
        // ends the call silently, with no failure reported.
        if (TextUtils.isEmpty(msgSerialNum) || msgSerialNum.length() > 100 || TextUtils.isEmpty(forwardToId)
                || forwardToId.length() > 50 || callback == null) {
            RKLiveCloudLog.w(logTag, "forwardChatMsg--end, reason:some params is null.");
            return;
        }

        // The target id is lower-cased to match how chat ids are stored. This is done before the
        // SDK check, but that order has no effect on the outcome.
        forwardToId = forwardToId.toLowerCase(Locale.US);
        if (!RKLiveCloud.isSDKInitSuccess()) {
            callback.onFailed(4, null);
            RKLiveCloudLog.d(logTag, "forwardChatMsg--end");
            return;
        }

        RKLiveCloudChatBaseMessage baseMessage = database.queryChatMsgBySerialNum(msgSerialNum);
        // Tip and local messages exist only on this device, so they cannot be forwarded and fail
        // with code 3.
        if (baseMessage == null || baseMessage instanceof RKLiveTipMessage || baseMessage instanceof RKLiveLocalMessage) {
            callback.onFailed(3, null);
            RKLiveCloudLog.w(logTag, "forwardChatMsg--end, reason:param is error.");
            return;
        }

        RKLiveCloudChatBaseMessage forwardMsg = null;
        if (baseMessage instanceof RKLiveImageMessage
                || baseMessage instanceof RKLiveAudioMessage || baseMessage instanceof RKLiveVideoMessage
                || baseMessage instanceof RKLiveFileMessage) {
            // A media message can only be forwarded while its file is still on disk, because the
            // forward uploads that file again. Otherwise the call fails with 2001.
            if (!new File(baseMessage.mFilePath).exists()) {
                callback.onFailed(2001, null);
                RKLiveCloudLog.w(logTag, "forwardChatMsg--end, reason:msg's media file has not exist.");
                return;
            }
        }

        // Builds a new outgoing message of the same kind, aimed at forwardToId, with its own
        // serial number. A message type matching none of these branches is not sent, and no
        // callback is made.
        if (baseMessage instanceof RKLiveTextMessage) {
            forwardMsg = RKLiveTextMessage.buildMsg(forwardToId, baseMessage.mContent);
        } else if (baseMessage instanceof RKLiveImageMessage) {
            forwardMsg = RKLiveImageMessage.buildForwardMsg(forwardToId, baseMessage.mFilePath);
        } else if (baseMessage instanceof RKLiveAudioMessage) {
            forwardMsg = RKLiveAudioMessage.buildForwardMsg(forwardToId, baseMessage.mFilePath);
        } else if (baseMessage instanceof RKLiveVideoMessage) {
            forwardMsg = RKLiveVideoMessage.buildForwardMsg(forwardToId, baseMessage.mFilePath);
        } else if (baseMessage instanceof RKLiveFileMessage) {
            forwardMsg = RKLiveFileMessage.buildForwardMsg(forwardToId, baseMessage.mFilePath);
        } else if (baseMessage instanceof RKLiveCustomMessage) {
            forwardMsg = RKLiveCustomMessage.buildMsg(forwardToId, baseMessage.mContent);
        }

        if (forwardMsg != null) {
            // The extension and the display file name are copied from the original, so the
            // receiver sees the same name even though the upload reads mFilePath.
            forwardMsg.mExtension = baseMessage.mExtension;
            forwardMsg.mFileName = baseMessage.mFileName;
            sendMsgRequest(forwardMsg, false, callback);
        }

        RKLiveCloudLog.d(logTag, "forwardChatMsg--end");
    }

    /**
     * 重发发送失败的消息
     *
     * @param msgSerialNum 失败消息的消息序列号
     * @param callback   回调接口
     */
    @Override
    public void reSendChatMsg(String msgSerialNum, RKLiveCloudChatRequestCallBack callback) {
        RKLiveCloudLog.d(logTag, "reSendChatMsg--begin");
        if (TextUtils.isEmpty(msgSerialNum) || msgSerialNum.length() > 100 || callback == null) {
            RKLiveCloudLog.w(logTag, "reSendChatMsg--end, reason:some params is null.");
            return;
        }

        if (!RKLiveCloud.isSDKInitSuccess()) {
            callback.onFailed(4, null);
            RKLiveCloudLog.d(logTag, "reSendChatMsg--end");
            return;
        }

        RKLiveCloudChatBaseMessage msgObj = database.queryChatMsgBySerialNum(msgSerialNum);
        // Only a message this user sent that ended in SEND_FAILED can be resent. A message still
        // sending, or already sent, fails with code 3.
        if (msgObj == null || MSG_DIRECTION.SEND != msgObj.mDirection
                || MSG_STATUS.SEND_FAILED != msgObj.mStatus) {
            callback.onFailed(3, null);
            RKLiveCloudLog.w(logTag, "reSendChatMsg--end, reason:param is error.");
            return;
        }

        if (msgObj instanceof RKLiveImageMessage
                || msgObj instanceof RKLiveAudioMessage || msgObj instanceof RKLiveVideoMessage
                || msgObj instanceof RKLiveFileMessage) {
            if (!new File(msgObj.mFilePath).exists()) {
                callback.onFailed(2001, null);
                RKLiveCloudLog.w(logTag, "reSendChatMsg--end, reason:msg's media file has not exist.");
                return;
            }
        }

        // isReSend is true, so the existing row is reused and its status reset instead of
        // inserting a duplicate.
        sendMsgRequest(msgObj, true, callback);

        RKLiveCloudLog.d(logTag, "reSendChatMsg()--end");
    }

    /**
     * 发送消息请求
     *
     * @param msgObj   消息体
     * @param isReSend 是否是重发
     * @param callback 回调
     */
    private void sendMsgRequest(RKLiveCloudChatBaseMessage msgObj, boolean isReSend, RKLiveCloudChatRequestCallBack callback) {
        RKLiveCloudLog.d(logTag, "realSendMsg--begin");
        // Also checked here so that forwarded or resent messages get the same rejection (code
        // 2004) as direct sends.
        if (msgObj instanceof RKLiveTipMessage || msgObj instanceof RKLiveLocalMessage) {
            callback.onFailed(2004, null);
            RKLiveCloudLog.w(logTag, "sendChatMsg--end, reason:unsupport type of send msg.");
            return;
        }

        final RKLiveCloudChatRequestCallBack tmpCallback = callback;
        String chatType;
        // A chat with no local row is treated as a single chat. Group rows supply "GROUP" through
        // getChatType().
        RKLiveCloudChatBaseChat chatObj = database.queryChatBaseInfo(msgObj.mChatId);
        if (chatObj == null) {
            chatType = "SINGLE";
        } else {
            chatType = chatObj.getChatType();
        }

        // 先存入数据库
        final RKLiveCloudChatBaseMessage msg = msgObj;
        if (isReSend) {
            // 更新状态，获取发送时间
            msgObj.mMsgTime = System.currentTimeMillis() / 1000;
            msgObj.mStatus = MSG_STATUS.SEND_SENDING;
            updateMsgStatus(msgObj.mMsgSerialNum, msgObj.mStatus, true);
        } else {
            // The row is written before the request, so the message shows locally during the
            // upload and updateMsgStatuses can time it out if no response ever arrives.
            database.addChatMsg(chatType, msgObj);
        }
        final String thisChatType = chatType;

        final long startTime = System.currentTimeMillis(); // 开始时间

        Request request = null;
        // The endpoint depends on chat type and message kind. Text and custom messages go to
        // /send, while image, audio, video and file messages go to /sendMms as uploads.
        if ("SINGLE".equals(chatType)) {
            // 文本/自定义 消息
            if (msgObj instanceof RKLiveTextMessage
                    || msgObj instanceof RKLiveCustomMessage) {
                request = new Request(MessageTypes.SINGLE_SEND_TEXT, RKLiveCloud.getAPIHost(), "/lb/message/send");
            } else if (msgObj instanceof RKLiveImageMessage
                    || msgObj instanceof RKLiveAudioMessage || msgObj instanceof RKLiveVideoMessage
                    || msgObj instanceof RKLiveFileMessage) {
                // 图片、语音、视频、文件
                request = new Request(MessageTypes.SINGLE_SEND_MMS, RKLiveCloud.getAPIHost(), "/lb/message/sendMms");
            }
        } else if ("GROUP".equals(chatType)) {
            // 文本/自定义 消息
            if (msgObj instanceof RKLiveTextMessage || msgObj instanceof RKLiveCustomMessage) {
                request = new Request(MessageTypes.GROUP_SEND_TEXT, RKLiveCloud.getAPIHost(), "/lb/message/send");
            } else if (msgObj instanceof RKLiveImageMessage
                    || msgObj instanceof RKLiveAudioMessage || msgObj instanceof RKLiveVideoMessage
                    || msgObj instanceof RKLiveFileMessage) {
                // 图片、语音、视频、文件
                request = new Request(MessageTypes.GROUP_SEND_MMS, RKLiveCloud.getAPIHost(), "/lb/message/sendMms");
            }
        }

        request.params = new HashMap<>();
        request.files = new HashMap<>();

        String notice = RKLiveCloud.notificationDisplayName();
        request.params.put("srcname", TextUtils.isEmpty(notice) ? "" : notice);
        // For a group, gid is the chat id, and for text the @-mention list is sent as "remind".
        // For a single chat, gid comes from RKLiveCloud.getGroupId() and dest is the peer id.
        if ("GROUP".equals(thisChatType)) {
            request.params.put("gid", msgObj.mChatId);
            if (msgObj instanceof RKLiveTextMessage) {
                request.params.put("remind", ((RKLiveTextMessage) msgObj).getAtUser());
            }
        } else {
            request.params.put("gid", RKLiveCloud.getGroupId());
            request.params.put("dest", msgObj.mChatId);
        }
        // The message type is sent lower-cased, for example "IMAGE" becomes "image".
        request.params.put("mime", msgObj.getType().toLowerCase(Locale.US));
        request.params.put("id", msgObj.mMsgSerialNum);
        request.params.put("ext", TextUtils.isEmpty(msgObj.mExtension) ? "" : msgObj.mExtension);
        request.params.put("msgsum", TextUtils.isEmpty(msgObj.getmMsgSummary()) ? "" : msgObj.getmMsgSummary());
        if (msgObj instanceof RKLiveTextMessage || msgObj instanceof RKLiveCustomMessage) {
            request.params.put("text", msgObj.mContent);
        }
        // Image, audio and file messages upload one file part. Video also uploads its thumbnail
        // from mThumbPath, so that path must point to an existing file.
        if (msgObj instanceof RKLiveImageMessage
                || msgObj instanceof RKLiveAudioMessage || msgObj instanceof RKLiveFileMessage) {
            request.params.put("filename", msgObj.mFileName);
            request.params.put("size", String.valueOf(msgObj.mFileSize));
            request.files.put("file", new File(msgObj.mFilePath));
        } else if (msgObj instanceof RKLiveVideoMessage) {
            request.params.put("filename", msgObj.mFileName);
            request.params.put("size", String.valueOf(msgObj.mFileSize));
            request.files.put("file", new File(msgObj.mFilePath));
            request.files.put("thumbnail", new File(msgObj.mThumbPath));
        }
        if (msgObj instanceof RKLiveAudioMessage || msgObj instanceof RKLiveVideoMessage) {
            request.params.put("duration", String.valueOf(msgObj.mDuration));
        }

        request.mHttpCallback = new HttpCallback() {

            @Override
            public void onThreadResponse(Result result) {
                RKLiveCloudLog.d(logTag, "realSendMsg()--onThreadResponse--opCode=" + result.getResultCode());
                // 1006 clears the local single chat and its users and reports code 5. For a group,
                // 1006 skips both this deletion and the status update below, and is reported as
                // code 1.
                if (1006 == result.getResultCode()) {
                    if ("SINGLE".equals(thisChatType)) { // 单聊
                        // 清除本地聊天记录
                        database.deleteChatAndUsers(msg.mChatId);
                        tmpCallback.onFailed(5, null);
                        return;
                    }
                } else if (3006 == result.getResultCode()) {
                    // 清除本地聊天记录
                    database.deleteChatAndUsers(msg.mChatId);
                    tmpCallback.onFailed(2022, null);
                    return;
                } else if (3004 == result.getResultCode()) { // 该群不存在
                    // 清除本地聊天记录
                    database.deleteChatAndUsers(msg.mChatId);
                    tmpCallback.onFailed(2021, null);
                    return;
                } else {
                    // Any other result updates the row. Success stores the server file id (0 when
                    // absent) and SEND_SENDED, and every other code stores SEND_FAILED. Status is
                    // stored as the enum name.
                    ContentValues valuse = new ContentValues();
                    if (result.getResultCode() == 0) {
                        long fileId = result.getJsonResult().optLong("fileid", 0);
                        valuse.put("file_id", fileId);
                        valuse.put("status", MSG_STATUS.SEND_SENDED.name());
                    } else {
                        valuse.put("status", MSG_STATUS.SEND_FAILED.name());
                    }
                    database.updateChatMsg(msg.mMsgSerialNum, valuse);
                }

                if (result.getResultCode() == 0) {
                    tmpCallback.onSuccess(null);
                } else {
                    // Server codes are mapped to caller codes: 1 becomes 2, 2001 becomes 2003,
                    // 9999 becomes 3, and everything else becomes the generic 1.
                    int code = 1;
                    switch (result.getResultCode()) {
                        case 1:
                            code = 2;
                            break;
                        case 2001:
                            code = 2003;
                            break;
                        case 9999:
                            code = 3;
                            break;
                    }
                    tmpCallback.onFailed(code, null);
                }

                RKLiveCloudLog.d(logTag,
                        String.format("realSendMsg--response time=%dms",
                                (System.currentTimeMillis() - startTime)));

            }

            @Override
            public void onThreadProgress(Progress progress) {
                // Progress is capped at 99, so 100 is never reported here. onSuccess is the only
                // sign of completion.
                tmpCallback.onProgress(progress.getProgress() >= 100 ? 99 : progress.getProgress());
            }
        };
        RKLiveCloud.chatRequest(request);

        RKLiveCloudLog.d(logTag, "realSendMsg--end");
    }

    @Override
    public void revokeMessage(String msgSerialNum, RKLiveCloudChatRequestCallBack callback) {
        RKLiveCloudLog.d(logTag, "revokeMessage--begin");
        try {
            if (TextUtils.isEmpty(msgSerialNum) || callback == null) {
                RKLiveCloudLog.w(logTag, "revokeMessage--end, reason:some params is null.");
                return;
            }

            if (!RKLiveCloud.isSDKInitSuccess()) {
                callback.onFailed(4, null);
                RKLiveCloudLog.d(logTag, "revokeMessage--end");
                return;
            }
            final RKLiveCloudChatBaseMessage msg = database.queryChatMsgBySerialNum(msgSerialNum);

            final RKLiveCloudChatRequestCallBack tmpCallback = callback;
            // Only messages this user sent can be revoked, and only once they are SEND_SENDED,
            // RECEIVE_RECEIVED or READED. A message still sending or already failed gets code 3.
            if (msg == null
                    || MSG_DIRECTION.SEND != msg.getDirection()
                    || !msg.getSender().equalsIgnoreCase(RKLiveCloud.getUserName())
                    || (MSG_STATUS.SEND_SENDED != msg.getStatus() && MSG_STATUS.RECEIVE_RECEIVED != msg.getStatus() && MSG_STATUS.READED != msg.getStatus())) {
                callback.onFailed(3, null);
                RKLiveCloudLog.w(logTag, "revokeMessage--end, reason:some params are error.");
                return;
            }

            String chatType;
            RKLiveCloudChatBaseChat chatObj = database.queryChatBaseInfo(msg.mChatId);
            if (chatObj == null) {
                chatType = "SINGLE";
            } else {
                chatType = chatObj.getChatType();
            }

            final String thisChatType = chatType;
            final long startTime = System.currentTimeMillis(); // 开始时间

            JSONObject json = new JSONObject();
            json.put("action", "1");
            json.put("id", msgSerialNum);

            Request request = new Request(MessageTypes.REVOKE_MESSAGE, RKLiveCloud.getAPIHost(), "/lb/message/revokeMessage.do");
            request.params = new HashMap<>();

            if ("GROUP".equals(thisChatType)) {
                request.params.put("gid", msg.mChatId);
            } else {
                request.params.put("dst", msg.mChatId);
            }
            // The request carries a freshly generated id of its own, while "revokeid" names the
            // message being withdrawn.
            request.params.put("id", FileUtils.generateId());
            request.params.put("revokeid", msg.getMsgSerialNum());

            request.mHttpCallback = new HttpCallback() {

                @Override
                public void onThreadResponse(Result result) {
                    RKLiveCloudLog.d(logTag, "revokeMessage()--onThreadResponse--opCode=" + result.getResultCode());

                    // The 1006, 3006 and 3004 handling matches sendMsgRequest: the local chat is
                    // deleted and codes 5, 2022 or 2021 are reported.
                    if (1006 == result.getResultCode()) {
                        if ("SINGLE".equals(thisChatType)) { // 单聊
                            // 清除本地聊天记录
                            database.deleteChatAndUsers(msg.mChatId);
                            tmpCallback.onFailed(5, null);
                            return;
                        }
                    } else if (3006 == result.getResultCode()) {
                        // 清除本地聊天记录
                        database.deleteChatAndUsers(msg.mChatId);
                        tmpCallback.onFailed(2022, null);
                        return;
                    } else if (3004 == result.getResultCode()) { // 该群不存在
                        // 清除本地聊天记录
                        database.deleteChatAndUsers(msg.mChatId);
                        tmpCallback.onFailed(2021, null);
                        return;
                    } else if (result.getResultCode() == 0) {
                        // Once stored as MESSAGE_REVOKE, updateMsgStatus refuses every later
                        // status change for this message, and sendArrivedReceipt stops sending
                        // receipts for it.
                        msg.mStatus = MSG_STATUS.MESSAGE_REVOKE;
                        updateMsgStatus(msg.mMsgSerialNum, msg.mStatus, true);
                    }

                    if (result.getResultCode() == 0) {
                        tmpCallback.onSuccess(null);
                    } else {
                        // Failure mapping: 1 becomes 2, 2007 passes through unchanged, 9999
                        // becomes 3, and anything else becomes 1.
                        int code = 1;
                        switch (result.getResultCode()) {
                            case 1:
                                code = 2;
                                break;
                            case 2007:
                                code = 2007;
                                break;
                            case 9999:
                                code = 3;
                                break;
                        }
                        tmpCallback.onFailed(code, null);
                    }

                    RKLiveCloudLog.d(logTag,
                            String.format("revokeMessage--response time=%dms",
                                    (System.currentTimeMillis() - startTime)));

                }

                @Override
                public void onThreadProgress(Progress progress) {
                    tmpCallback.onProgress(progress.getProgress() >= 100 ? 99 : progress.getProgress());
                }
            };

            RKLiveCloud.chatRequest(request);
        } catch (JSONException e) {
            e.printStackTrace();
        }

        RKLiveCloudLog.d(logTag, "revokeMessage--end");
    }

    /**
     * 下载图片/视频消息的预览图片
     *
     * @param msgSerialNum 图片/视频消息的消息序列号
     * @param callback   回调接口
     */
    @Override
    public void downThumbImage(String msgSerialNum, RKLiveCloudChatRequestCallBack callback) {
        RKLiveCloudLog.d(logTag, "downThumbImage--begin");
        if (TextUtils.isEmpty(msgSerialNum) || msgSerialNum.length() > 100 || callback == null) {
            RKLiveCloudLog.w(logTag, "downThumbImage--end, reason:some params is null.");
            return;
        }

        final RKLiveCloudChatRequestCallBack tmpCallback = callback;
        if (!RKLiveCloud.isSDKInitSuccess()) {
            tmpCallback.onFailed(4, null);
            return;
        }

        // A download started less than two minutes ago is refused with code 10. For example, one
        // started at t is refused at t+90 s (90,000 < 120,000), while at t+130 s the old entry is
        // dropped and a new download starts.
        long downTime = thumbDownTimes.containsKey(msgSerialNum) ? thumbDownTimes.get(msgSerialNum) : 0;
        if (downTime > 0) {
            if (System.currentTimeMillis() - downTime < 2 * 60 * 1000) { // 两分钟内已在下载
                callback.onFailed(10, null);
                return;
            }
        }

        // Removing the stale entry lets downMediaMms record a fresh start time for the new
        // request.
        thumbDownTimes.remove(msgSerialNum);

        RKLiveCloudChatBaseMessage msg = null;
        if (!TextUtils.isEmpty(msgSerialNum)) {
            msg = database.queryChatMsgBySerialNum(msgSerialNum);
        }

        // 无文件
        if (msg == null) {
            tmpCallback.onFailed(2001, null);
            RKLiveCloudLog.w(logTag, "downThumbImage--end, reason:mms is not exist.");
            return;
        }
        // Passes isThumb true. For a video this fetches its separate thumbnail file; for an image
        // it asks the server for a thumbnail of the main file.
        downMediaMms(msg, true, tmpCallback);

        RKLiveCloudLog.d(logTag, "downThumbImage--end");
    }

    /**
     * 下载媒体文件（图片、语音、视频、文件）
     *
     * @param msgSerialNum 消息序列号
     * @param callback   回调接口
     */
    @Override
    public void downMediaFile(String msgSerialNum, RKLiveCloudChatRequestCallBack callback) {
        RKLiveCloudLog.d(logTag, "downMediaFile--begin");
        if (TextUtils.isEmpty(msgSerialNum) || msgSerialNum.length() > 100 || callback == null) {
            RKLiveCloudLog.w(logTag, "downMediaFile--end, reason:some params is null.");
            return;
        }

        final RKLiveCloudChatRequestCallBack tmpCallback = callback;
        if (!RKLiveCloud.isSDKInitSuccess()) {
            tmpCallback.onFailed(4, null);
            return;
        }

        // Uses the same two-minute guard as downThumbImage, but on mediaDownTimes, so a thumbnail
        // and the full file can download at the same time.
        long downTime = mediaDownTimes.containsKey(msgSerialNum) ? mediaDownTimes.get(msgSerialNum) : 0;
        if (downTime > 0) {
            if (System.currentTimeMillis() - downTime < 2 * 60 * 1000) { // 两分钟内已在下载
                callback.onFailed(10, null);
                return;
            }
        }

        mediaDownTimes.remove(msgSerialNum);

        RKLiveCloudChatBaseMessage msg = null;
        if (!TextUtils.isEmpty(msgSerialNum)) {
            msg = database.queryChatMsgBySerialNum(msgSerialNum);
        }

        // 无文件
        if (msg == null) {
            tmpCallback.onFailed(2001, null);
            RKLiveCloudLog.w(logTag, "downMediaFile--end, reason:mms is not exist.");
            return;
        }

        // A dispatched request marks the row RECEIVE_DOWNING unless it is already READED or
        // DOWNING. A refused one (-1) marks it RECEIVE_DOWNFAILED unless it is already READED or
        // FAILED. downMediaMms has already sent onFailed(3) in that case.
        if (downMediaMms(msg, false, tmpCallback) > 0) {
            if (MSG_STATUS.READED != msg.mStatus && MSG_STATUS.RECEIVE_DOWNING != msg.mStatus) {
                updateMsgStatus(msgSerialNum, MSG_STATUS.RECEIVE_DOWNING, false);
            }
        } else {
            if (MSG_STATUS.READED != msg.mStatus
                    && MSG_STATUS.RECEIVE_DOWNFAILED != msg.mStatus) {
                updateMsgStatus(msgSerialNum, MSG_STATUS.RECEIVE_DOWNFAILED, false);
            }
        }

        RKLiveCloudLog.d(logTag, "downMediaFile--end");
    }

    /**
     * 下载文件消息的文件
     *
     * @param chatObj  消息体
     * @param callback 回调接口
     */
    @Override
    public void downMediaFile(RKLiveCloudChatBaseMessage chatObj, RKLiveCloudChatRequestCallBack callback) {

        final RKLiveCloudChatBaseMessage msg = chatObj;
        String subName = "";
        String fileName = chatObj.mFileName;
        // The extension runs from the last dot to the end of the name. For example,
        // "report.final.pdf" gives ".pdf", and a name without a dot gives "".
        if (!TextUtils.isEmpty(fileName) && -1 != fileName.lastIndexOf(".")) {
            subName = fileName.substring(fileName.lastIndexOf("."));
        }

        String destDir = "";
        String fileName2Save = chatObj.mMsgSerialNum;
        // Only file messages are handled by this overload. Any other message type fails with code
        // 3 and sends no request.
        if (chatObj instanceof RKLiveFileMessage) {
            destDir = "files";
        }

        if (TextUtils.isEmpty(destDir)) {
            //不存储到对应目录
            if (callback != null) {
                callback.onFailed(3, null);
            }
            return;
        }

        Random random = new Random();
        // Example: serial "m1", file "a.pdf" and random value 42 give "<chat dir>files/m1_42.pdf".
        // nextInt(99) ranges from 0 to 98, so repeated downloads of one message may use different
        // names.
        String filePath = String.format("%s%s/%s_%s%s",
                getChatDirPath(), destDir, fileName2Save, random.nextInt(99), subName);

        // The extension comes from a file name in the message, so the canonical path is checked to
        // stay inside the target folder. A name like "x./../../y" would otherwise lead outside it.
        if (!isInsideDir(String.format("%s%s/", getChatDirPath(), destDir), filePath)) {
            if (callback != null) {
                callback.onFailed(3, null);
            }
            return;
        }

        final RKLiveCloudChatRequestCallBack tmpCallback = callback;

        // Unlike downMediaMms, this fetches by plain GET from the file server address plus
        // getFp(), not from the message API with a file id.
        String url = String.format("http://%s/%s", RKLiveCloud.getFdfsAddress(), chatObj.getFp());
        Request request = new Request(MessageTypes.GET_MMS_FILE, RKLiveCloud.getAPIHost(), url);
        request.method = com.calvodor.android.http.Request.Method.GET;

        // The target path goes into extraData so the response handler can read it back from
        // result.getExtraData().
        request.extraData.put("filepath", filePath);
        request.requestType = com.calvodor.android.http.Request.RequestType.FILE;
        request.requesterId = chatObj.mMsgSerialNum;
        request.filePath = filePath;

        request.params = new HashMap<String, String>();

        request.mHttpCallback = new HttpCallback() {

            @Override
            public void onThreadResponse(Result result) {
                RKLiveCloudLog.d(logTag, "realDownMediaMMS--onThreadResponse--opCode=" + result.getResultCode());
                // The start time is cleared as soon as any response arrives, so a retry is allowed
                // right away after a failure.
                mediaDownTimes.remove(msg.mMsgSerialNum);

                // The row is reloaded because it may have been deleted or changed while the
                // download ran. A deleted row ends the call with 2001.
                RKLiveCloudChatBaseMessage msgObj = database.queryChatMsgBySerialNum(msg.mMsgSerialNum);
                // 无文件
                if (msgObj == null) {
                    if (tmpCallback != null) {
                        tmpCallback.onFailed(2001, null);
                    }
                    return;
                }

                long opCode = -1;
                String filePath = null;
                MSG_STATUS status = null;
                // A message not yet READED or RECEIVE_DOWNED gets a new path plus READED on
                // success, or DOWNFAILED on failure. An already finished message only has its path
                // replaced, and only on success.
                if (MSG_STATUS.READED != msgObj.mStatus
                        && MSG_STATUS.RECEIVE_DOWNED != msgObj.mStatus) {
                    if (result.getResultCode() == 0) {
                        filePath = (String) result.getExtraData().get("filepath");
                        status = MSG_STATUS.READED;
                    } else {
                        if (MSG_STATUS.RECEIVE_DOWNFAILED != msgObj.mStatus) {
                            status = MSG_STATUS.RECEIVE_DOWNFAILED;
                        }
                    }
                } else {
                    if (result.getResultCode() == 0) {
                        filePath = (String) result.getExtraData().get("filepath");
                    }
                }

                // The database is written only when the status or the path actually changes, and
                // opCode stays -1 otherwise.
                if (status != null || filePath != null) {
                    opCode = database.updateDownMsgContent(msg.mMsgSerialNum, false,
                            status, filePath);

                    if (MSG_STATUS.READED == status) {
                        queryChat(msg.mMsgSerialNum);
                    }
                }

                // With a callback, success also sets mFilePath on the caller's object. Without
                // one, receivedMsgCallBack.onMsgHasChanged is called, but only when a row was
                // actually updated.
                if (tmpCallback != null) {
                    if (result.getResultCode() == 0) {
                        msg.mFilePath = filePath;
                        tmpCallback.onSuccess(null);
                    } else {
                        int code = 1;
                        // Failure mapping: 1 becomes 2, 2006 becomes 2001, 9999 becomes 3, and
                        // anything else becomes 1.
                        switch (result.getResultCode()) {
                            case 1:
                                code = 2;
                                break;
                            case 2006:
                                code = 2001;
                                break;
                            case 9999:
                                code = 3;
                                break;
                        }
                        tmpCallback.onFailed(code, null);
                    }
                } else {
                    if (receivedMsgCallBack != null && opCode > 0) {
                        receivedMsgCallBack.onMsgHasChanged(msg.mMsgSerialNum);
                    }
                }
            }

            @Override
            public void onThreadProgress(Progress progress) {
                if (tmpCallback != null) {
                    tmpCallback.onProgress(progress.getProgress() >= 100 ? 99 : progress.getProgress());
                }
            }
        };

        RKLiveCloud.chatRequest(request);
        // The start time is recorded right after dispatch. updateMsgStatuses uses it to decide
        // whether a RECEIVE_DOWNING row has timed out.
        mediaDownTimes.put(msg.mMsgSerialNum, System.currentTimeMillis());
    }

    /**
     * 真正的下载多媒体文件(图片、语音、视频、文件)
     *
     * @param msgObj     消息对象
     * @param isThumb    是否是缩略图
     * @param rkCallback 回调
     * @return 1---已发起下载，-1---参数错误
     */
    public final long downMediaMms(RKLiveCloudChatBaseMessage msgObj, boolean isThumb, RKLiveCloudChatRequestCallBack rkCallback) {
        RKLiveCloudLog.d(logTag, "realDownMediaMMS--begin");
        final RKLiveCloudChatRequestCallBack callback = rkCallback;
        final RKLiveCloudChatBaseMessage msg = msgObj; // 消息对象

        // A message without a positive server file id cannot be fetched. It gets code 3 and the
        // method returns -1, which downMediaFile turns into RECEIVE_DOWNFAILED.
        if (msgObj.mFileId <= 0) {
            if (callback != null) {
                callback.onFailed(3, null);
            }

            return -1;
        }

        String subName = "";
        String fileName = msgObj.mFileName;
        if (!TextUtils.isEmpty(fileName) && -1 != fileName.lastIndexOf(".")) {
            subName = fileName.substring(fileName.lastIndexOf("."));
        }

        String destDir = "";
        String fileName2Save = msgObj.mMsgSerialNum;
        //图片,语音,视频,文件 存放在不同的目录下
        if (msgObj instanceof RKLiveImageMessage) {
            destDir = "images";
            subName = "";
            if (isThumb) {
                // A thumbnail gets a "_thumb" suffix so it never has the same name as the full
                // file. For example, image "m7" with random value 5 gives "images/m7_5", and its
                // thumbnail gives "images/m7_thumb_5".
                fileName2Save = msgObj.mMsgSerialNum + "_thumb";
            }
        } else if (msgObj instanceof RKLiveAudioMessage) {
            destDir = "audios";
        } else if (msgObj instanceof RKLiveVideoMessage) {
            destDir = "videos";
            if (isThumb) {
                fileName2Save = msgObj.mMsgSerialNum + "_thumb";
                subName = "";
            }
        } else if (msgObj instanceof RKLiveFileMessage) {
            destDir = "files";
        }

        if (TextUtils.isEmpty(destDir)) {
            //不存储到对应目录
            if (callback != null) {
                callback.onFailed(3, null);
            }
            return -1;
        }

        Random random = new Random();
        String filePath = String.format("%s%s/%s_%s%s",
                getChatDirPath(), destDir, fileName2Save, random.nextInt(99), subName);

        // The same canonical-path check as the file overload. Any path that resolves outside the
        // chosen subfolder fails with code 3.
        if (!isInsideDir(String.format("%s%s/", getChatDirPath(), destDir), filePath)) {
            if (callback != null) {
                callback.onFailed(3, null);
            }
            return -1;
        }

        long startTime = System.currentTimeMillis(); // 开始时间
        Request request;
        if (isThumb) {
            request = new Request(MessageTypes.GET_MMS_THUMB, RKLiveCloud.getAPIHost(), "/lb/message/getMms.do");
        } else {
            request = new Request(MessageTypes.GET_MMS_FILE, RKLiveCloud.getAPIHost(), "/lb/message/getMms.do");
        }

        request.extraData.put("filepath", filePath);
        request.requestType = com.calvodor.android.http.Request.RequestType.FILE;
        // The requester id appends "-1" for a thumbnail and "-0" for the full file, so two
        // downloads for one message have different ids.
        request.requesterId = msgObj.mMsgSerialNum + (isThumb ? "-1" : "-0");
        request.filePath = filePath;

        request.params = new HashMap<String, String>();
        // Video thumbnails are stored as their own file, so they are fetched by mThumbFileId with
        // thumbnail "0". Image thumbnails use the main mFileId with thumbnail "1".
        if (isThumb && msgObj instanceof RKLiveVideoMessage) {
            request.params.put("id", String.valueOf(msgObj.mThumbFileId));
            request.params.put("thumbnail", "0");
        } else {
            request.params.put("id", String.valueOf(msgObj.mFileId));
            request.params.put("thumbnail", isThumb ? "1" : "0");
        }

        request.mHttpCallback = new HttpCallback() {

            @Override
            public void onThreadResponse(Result result) {
                RKLiveCloudLog.d(logTag, "realDownMediaMMS--onThreadResponse--opCode=" + result.getResultCode());
                // Each response clears only the map that matches the kind of download, leaving a
                // parallel full or thumbnail download guarded.
                if (isThumb) {
                    thumbDownTimes.remove(msg.mMsgSerialNum);
                } else {
                    mediaDownTimes.remove(msg.mMsgSerialNum);
                }

                RKLiveCloudChatBaseMessage msgObj = database.queryChatMsgBySerialNum(msg.mMsgSerialNum);
                // 无文件
                if (msgObj == null) {
                    if (callback != null) {
                        callback.onFailed(2001, null);
                    }
                    return;
                }

                long opCode = -1;
                // A thumbnail result only updates the thumbnail path, passing null as the status.
                // Failures leave the row as it is, and opCode stays -1.
                if (isThumb) { // 下载缩略图
                    if (result.getResultCode() == 0) {
                        String filePath = (String) result.getExtraData().get("filepath"); // 文件储存路径
                        if (filePath != null) {
                            opCode = database.updateDownMsgContent(msg.mMsgSerialNum, true,
                                    null, filePath);
                        }
                    }
                } else {
                    // Full downloads use the same status rules as downMediaFile(message): READED
                    // on first success, DOWNFAILED on first failure, and a path refresh only for
                    // messages already finished.
                    String filePath = null;
                    MSG_STATUS status = null;
                    if (MSG_STATUS.READED != msgObj.mStatus
                            && MSG_STATUS.RECEIVE_DOWNED != msgObj.mStatus) {
                        if (result.getResultCode() == 0) {
                            filePath = (String) result.getExtraData().get("filepath");
                            status = MSG_STATUS.READED;
                        } else {
                            if (MSG_STATUS.RECEIVE_DOWNFAILED != msgObj.mStatus) {
                                status = MSG_STATUS.RECEIVE_DOWNFAILED;
                            }
                        }
                    } else {
                        if (result.getResultCode() == 0) {
                            filePath = (String) result.getExtraData().get("filepath");
                        }
                    }

                    if (status != null || filePath != null) {
                        opCode = database.updateDownMsgContent(msg.mMsgSerialNum, false,
                                status, filePath);

                        if (MSG_STATUS.READED == status) {
                            queryChat(msg.mMsgSerialNum);
                        }
                    }
                }

                // Callers of background thumbnail fetches pass null. They then learn of changes
                // only through onMsgHasChanged, and only when a row changed.
                if (callback != null) {
                    if (result.getResultCode() == 0) {
                        callback.onSuccess(null);
                    } else {
                        int code = 1;
                        switch (result.getResultCode()) {
                            case 1:
                                code = 2;
                                break;
                            case 2006:
                                code = 2001;
                                break;
                            case 9999:
                                code = 3;
                                break;
                        }
                        callback.onFailed(code, null);
                    }
                } else {
                    if (receivedMsgCallBack != null && opCode > 0) {
                        receivedMsgCallBack.onMsgHasChanged(msg.mMsgSerialNum);
                    }
                }

                RKLiveCloudLog.d(logTag,
                        String.format("realDownMediaMMS--response time=%dms",
                                (System.currentTimeMillis() - startTime)));
            }

            @Override
            public void onThreadProgress(Progress progress) {
                // Progress is reported only for full downloads, and thumbnail fetches stay silent.
                if (!isThumb && callback != null) {
                    callback.onProgress(progress.getProgress() >= 100 ? 99 : progress.getProgress());
                }
            }
        };

        RKLiveCloud.chatRequest(request);
        // The start time is stored after dispatch, keyed by serial number, in the map for the kind
        // of download. The two-minute guards and updateMsgStatuses read these values.
        if (isThumb) {
            thumbDownTimes.put(msg.mMsgSerialNum, System.currentTimeMillis());
        } else {
            mediaDownTimes.put(msg.mMsgSerialNum, System.currentTimeMillis());
        }

        RKLiveCloudLog.d(logTag, "realDownMediaMMS--end");
        return 1;
    }

    /**
     * 发送消息已读回执
     *
     * @param msgObj 消息对象
     */
    @Override
    public void sendReadedReceipt(RKLiveCloudChatBaseMessage msgObj) {
        RKLiveCloudLog.d(logTag, "sendReadedReceipt--begin");
        if (msgObj == null) {
            RKLiveCloudLog.d(logTag, "sendReadedReceipt--end, reason:some params is null.");
            return;
        }

        if (!RKLiveCloud.isSDKInitSuccess()) {
            return;
        }

        // The database copy decides whether a receipt is sent at all. Its sender is also the
        // receipt's recipient.
        RKLiveCloudChatBaseMessage dbMsgObj = database.queryChatMsgBySerialNum(msgObj.getMsgSerialNum());
        if (dbMsgObj == null) {
            RKLiveCloudLog.d(logTag, "sendReadedReceipt--end, reason:msgObj not exist");
            return;
        }
        // Marks both the caller's object and the stored row READED. updateMsgStatus leaves a
        // revoked row unchanged but still returns, and the receipt push below is still sent.
        msgObj.setStatus(MSG_STATUS.READED);

        updateMsgStatus(dbMsgObj.getMsgSerialNum(),
                MSG_STATUS.READED, false);

        final ReadDeliveredMessage pushMessage = new ReadDeliveredMessage();
        pushMessage.messageId = dbMsgObj.getMsgSerialNum();

        // Receipts go out as a "pushMessage" of type "MRD" carrying the message id in JSON. The
        // response is only logged, and a failed push is not retried.
        Request request = new Request(MessageTypes.PUSH_MESSAGE, RKLiveCloud.getAPIHost(), "/lb/message/pushMessage.do");
        request.method = com.calvodor.android.http.Request.Method.POST;
        HashMap<String, String> params = new HashMap<String, String>();
        params.put("dest", dbMsgObj.getSender());
        params.put("text", pushMessage.toJson());
        params.put("type", "MRD");
        request.params = params;

        request.mHttpCallback = new HttpCallback() {

            @Override
            public void onThreadResponse(Result result) {
                RKLiveCloudLog.d(logTag,
                        String.format("sendReadedReceipt--result=%s, json=%s", result.getResultCode(),
                                pushMessage.toJson()));
            }

            @Override
            public void onThreadProgress(Progress progress) {
            }
        };
        RKLiveCloud.chatRequest(request);
    }

    /**
     * 发送消息送达回执
     *
     * @param msgObj 消息对象
     */
    @Override
    public void sendArrivedReceipt(RKLiveCloudChatBaseMessage msgObj) {
        RKLiveCloudLog.d(logTag, "sendArrivedReceipt--begin");
        if (msgObj == null) {
            RKLiveCloudLog.d(logTag, "sendArrivedReceipt--end, reason:some params is null.");
            return;
        }

        if (!RKLiveCloud.isSDKInitSuccess()) {
            return;
        }

        RKLiveCloudChatBaseMessage dbMsgObj = database.queryChatMsgBySerialNum(msgObj.getMsgSerialNum());
        if (dbMsgObj == null) {
            RKLiveCloudLog.d(logTag, "sendArrivedReceipt--end, reason:msgobj not exist");
            return;
        }

        //如果消息已经被撤销，则不发送回执
        if (MSG_STATUS.MESSAGE_REVOKE == dbMsgObj.getStatus()) {
            RKLiveCloudLog.d(logTag, "sendArrivedReceipt--end, reason:msgobj is revoke");
            return;
        }

        // Marks the caller's object and the stored row RECEIVE_RECEIVED, then pushes a
        // ReadViewMessage of type "MRV" to the original sender.
        msgObj.setStatus(MSG_STATUS.RECEIVE_RECEIVED);

        updateMsgStatus(dbMsgObj.getMsgSerialNum(), MSG_STATUS.RECEIVE_RECEIVED, false);

        final ReadViewMessage pushMessage = new ReadViewMessage();
        pushMessage.messageId = dbMsgObj.getMsgSerialNum();

        Request request = new Request(MessageTypes.PUSH_MESSAGE, RKLiveCloud.getAPIHost(), "/lb/message/pushMessage.do");
        request.method = com.calvodor.android.http.Request.Method.POST;
        HashMap<String, String> params = new HashMap<String, String>();
        params.put("dest", dbMsgObj.getSender());
        params.put("text", pushMessage.toJson());
        params.put("type", "MRV");
        request.params = params;

        request.mHttpCallback = new HttpCallback() {

            @Override
            public void onThreadResponse(Result result) {
                RKLiveCloudLog.d(logTag,
                        String.format("sendArrivedReceipt--result=%s, json=%s", result.getResultCode(),
                                pushMessage.toJson()));
            }

            @Override
            public void onThreadProgress(Progress progress) {
            }
        };
        RKLiveCloud.chatRequest(request);
    }

    /**
     * 消除其他平台的新MMS消息计数
     *
     * @param chatId 聊天ID(单聊id，群聊groupId)
     */
    @Override
    public void clearOtherPlatformNewMMSCounts(String chatId) {
        RKLiveCloudLog.d(logTag, "clearOtherPlatformNewMMSCounts--begin");
        if (TextUtils.isEmpty(chatId)) {
            RKLiveCloudLog.d(logTag, "clearOtherPlatformNewMMSCounts--end, reason:some params is null.");
            return;
        }

        if (!RKLiveCloud.isSDKInitSuccess()) {
            return;
        }

        // A push is sent only for a chat that exists locally. The id is looked up without
        // lower-casing.
        RKLiveCloudChatBaseChat chatObj = database.queryChatBaseInfo(chatId);
        if (chatObj == null) {
            RKLiveCloudLog.d(logTag, "clearOtherPlatformNewMMSCounts--end, reason:msgobj not exist");
            return;
        }

        final OnlineDeliveryMessage pushMessage = new OnlineDeliveryMessage();
        pushMessage.chatId = chatId;

        Request request = new Request(MessageTypes.PUSH_MESSAGE, RKLiveCloud.getAPIHost(), "/lb/message/pushMessage.do");
        request.method = com.calvodor.android.http.Request.Method.POST;

        HashMap<String, String> params = new HashMap<String, String>();
        // The push of type "ODR" is addressed to the current user's own account and carries the
        // chat id.
        params.put("dest", RKLiveCloud.getUserName());
        params.put("text", pushMessage.toJson());
        params.put("type", "ODR");
        request.params = params;

        request.mHttpCallback = new HttpCallback() {

            @Override
            public void onThreadResponse(Result result) {
                RKLiveCloudLog.d(logTag,
                        String.format("clearOtherPlatformNewMMSCounts--result=%s, json=%s",
                                result.getResultCode(), pushMessage.toJson()));
            }

            @Override
            public void onThreadProgress(Progress progress) {
            }
        };
        RKLiveCloud.chatRequest(request);
    }

    /**
     * 发送自定义信号回执（类似于已读回执）
     *
     * @param msgObj        消息对象
     * @param customReceipt 自定义信号字符串值
     */
    @Override
    public void sendCustomReceipt(RKLiveCloudChatBaseMessage msgObj, String customReceipt) {
        RKLiveCloudLog.d(logTag, "sendCustomReceipt--begin");
        if (msgObj == null || TextUtils.isEmpty(customReceipt)) {
            RKLiveCloudLog.d(logTag, "sendCustomReceipt--end, reason:some params is null.");
            return;
        }

        if (!RKLiveCloud.isSDKInitSuccess()) {
            return;
        }

        RKLiveCloudChatBaseMessage dbMsgObj = database.queryChatMsgBySerialNum(msgObj.getMsgSerialNum());
        if (dbMsgObj == null) {
            RKLiveCloudLog.d(logTag, "sendCustomReceipt--end, reason:msgobj not exist");
            return;
        }

        // 保存到数据库
        msgObj.setCustomReceipt(customReceipt);

        ContentValues values = new ContentValues();
        values.put("custom_receipt", customReceipt);
        database.updateChatMsg(dbMsgObj.getMsgSerialNum(), values);

        // 构建回执请求
        final CustomSignalMessage signalMessage = new CustomSignalMessage();
        signalMessage.id = dbMsgObj.getMsgSerialNum();
        signalMessage.value = customReceipt;

        Request request = new Request(MessageTypes.PUSH_MESSAGE, RKLiveCloud.getAPIHost(),
                "/lb/message/pushMessage.do");
        request.method = com.calvodor.android.http.Request.Method.POST;
        HashMap<String, String> params = new HashMap<String, String>();
        params.put("dest", msgObj.getSender());
        params.put("text", signalMessage.toJson());
        // Uses type "MCS", with a CustomSignalMessage carrying the message id and the custom
        // value.
        params.put("type", "MCS");
        request.params = params;

        request.mHttpCallback = new HttpCallback() {

            @Override
            public void onThreadResponse(Result result) {
                RKLiveCloudLog.d(logTag,
                        String.format("sendCustomReceipt--result=%s, json=%s", result.getResultCode(),
                                signalMessage.toJson()));
            }

            @Override
            public void onThreadProgress(Progress progress) {
            }
        };
        RKLiveCloud.chatRequest(request);
    }

    /**
     * 同步群聊信息
     *
     * @param groupId 群聊Id
     */
    public final void syncGroupInfo(final String groupId) {
        // Runs without the isReady() or SDK checks and reports nothing back to a caller. The
        // results reach callers only through groupCallBack and receivedMsgCallBack.
        RKLiveCloudLog.d(logTag, "syncGroupInfo--begin, groupId=" + groupId);

        long startTime = System.currentTimeMillis(); // 开始时间
        Request request = new Request(MessageTypes.GET_GROUP_INFO, RKLiveCloud.getAPIHost(), "/lb/message/getGroupInfo");
        request.params = new HashMap<String, String>();
        request.params.put("gid", groupId);

        request.mHttpCallback = new HttpCallback() {

            @Override
            public void onThreadResponse(Result result) {
                RKLiveCloudLog.d(logTag, "syncGroupInfo--onThreadResponse--opCode=" + result.getResultCode());
                if (result.getResultCode() == 0) {
                    try {
                        JSONObject json = result.getJsonResult();

                        RKLiveGroupChatLive groupChat = new RKLiveGroupChatLive();
                        groupChat.mChatId = groupId;
                        groupChat.mChatName = json.optString("gname", "");
                        groupChat.mCreater = json.optString("owner", "");
                        // "created" arrives in seconds and is multiplied by 1000. When it is
                        // missing, the local time is used instead.
                        groupChat.mCreatedTime = json.has("created") ? json.getLong("created")
                                * 1000 : System.currentTimeMillis();
                        groupChat.mTotalUsersCount = json.optInt("total", 0);
                        groupChat.mInviteAuth = json.optInt("invite", 1);
                        groupChat.mInfoLastSyncTime = System.currentTimeMillis();
                        // The server's "mask" is the inverse of the local remind flag: mask 0
                        // gives mRemindStatus 1, and mask 1 gives 0. maskGroupMsgRemind sends the
                        // same inversion.
                        groupChat.mRemindStatus = json.optInt("mask", 0) == 0 ? 1 : 0;

                        long opCode = 0;
                        RKLiveCloudChatBaseChat chatObj = database.queryChatBaseInfo(groupId);
                        // A group seen for the first time is inserted, its last-message info is
                        // filled in, and listeners hear onGroupCreated. Its latest tip or received
                        // message is then delivered, and members are synced.
                        if (chatObj == null) { // 不存在聊天
                            opCode = database.addGroupInfo(groupChat); // 插入群聊信息
                            if (opCode > 0) {
                                database.updateChatLastMsgInfo(groupId);
                                if (groupCallBack != null) {
                                    groupCallBack.onGroupCreated(groupId);
                                }

                                RKLiveCloudChatBaseMessage msgObj = database
                                        .queryLastMsgInChat(groupId);
                                // The last message is delivered only when it is a TIP or was
                                // received. This is the one that may have been stored while the
                                // group was still unknown.
                                if (msgObj != null
                                        && ("TIP".equals(msgObj.getType())
                                        || MSG_DIRECTION.RECEIVE == msgObj.mDirection)) {
                                    if (receivedMsgCallBack != null) {
                                        receivedMsgCallBack.onReceivedMsg(groupChat, msgObj);
                                    }
                                }

                                syncGroupUsers(groupId);
                            }
                        } else { // 存在聊天
                            database.updateChat(groupChat); // 更新群聊信息

                            // A group row that existed but had never been synced is announced as
                            // created. Any later sync reports onGroupInfoChanged twice, the second
                            // time with flag 0x06.
                            if (chatObj.mInfoLastSyncTime <= 0) { // 群未同步
                                if (groupCallBack != null) {
                                    groupCallBack.onGroupCreated(groupId);
                                }

                                RKLiveCloudChatBaseMessage msgObj = database
                                        .queryLastMsgInChat(groupId);
                                if (msgObj != null
                                        && ("TIP".equals(msgObj.getType())
                                        || MSG_DIRECTION.RECEIVE == msgObj.mDirection)) {
                                    if (receivedMsgCallBack != null) {
                                        receivedMsgCallBack.onReceivedMsg(groupChat, msgObj);
                                    }
                                }
                            } else {
                                if (groupCallBack != null) {
                                    groupCallBack.onGroupInfoChanged(groupId);
                                    groupCallBack.onGroupInfoChanged(groupId, 0x06);
                                }
                            }

                            // The member sync runs only if members were never synced; a resync of
                            // the info alone leaves members as they are.
                            if (chatObj.mUserLastSyncTime <= 0) {
                                syncGroupUsers(groupId);
                            }
                        }
                    } catch (Exception e) {
                        RKLiveCloudLog.w(logTag,
                                "syncGroupInfo--onThreadResponse--exception info="
                                        + e.getMessage());
                        e.getStackTrace();
                    }
                } else if (result.getResultCode() == 3004) {
                    // 该群不存在，清空本地数据
                    database.deleteChatAndUsers(groupId);
                    if (groupCallBack != null) {
                        groupCallBack.onGroupRemoved(groupId, 0);
                    }
                }

                RKLiveCloudLog.d(logTag, String.format("syncGroupInfo--response time=%dms",
                        (System.currentTimeMillis() - startTime)));
            }

            @Override
            public void onThreadProgress(Progress progress) {
            }
        };
        RKLiveCloud.chatRequest(request);

        RKLiveCloudLog.d(logTag, "syncGroupInfo--end");
    }

    /**
     * 群聊同步群聊用户
     *
     * @param chatId 群聊id
     */
    private void syncGroupUsers(final String chatId) {
        RKLiveCloudLog.d(logTag, "syncGroupUsers--begin");
        long startTime = System.currentTimeMillis();

        Request request = new Request(MessageTypes.GET_GROUP_USERS, RKLiveCloud.getAPIHost(), "/lb/message/getGroupMemberInfo.do");
        request.params = new HashMap<String, String>();
        request.params.put("gid", chatId);

        request.mHttpCallback = new HttpCallback() {

            @Override
            public void onThreadResponse(Result result) {
                RKLiveCloudLog.d(logTag, "syncGroupUsers--onThreadResponse--opCode=" + result.getResultCode());
                if (result.getResultCode() == 0) {
                    // The member list is ignored if the group row was deleted while the request
                    // was in flight.
                    if (!database.isExistGroupChat(chatId)) {
                        return;
                    }

                    List<String> userList = new ArrayList<String>();
                    try {
                        // A JSONException part-way through leaves the names read so far in
                        // userList, and they are still stored below.
                        JSONArray resultArray = result.getJsonResult().optJSONArray("result");
                        if (resultArray != null) {
                            int len = resultArray.length();
                            for (int i = 0; i < len; i++) {
                                String userName = resultArray.getString(i);
                                userList.add(userName);
                            }
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }

                    if (userList.size() > 0) {
                        // The current user is removed before storing, which is why queryGroupUsers
                        // adds the user back at index 0. The match here is exact and
                        // case-sensitive.
                        if (userList.contains(RKLiveCloud.getUserName())) {
                            userList.remove(RKLiveCloud.getUserName());
                        }

                        // Only a positive store result records users_last_synctime. With that set,
                        // queryChat and syncGroupInfo stop starting member syncs for this group.
                        if (database.syncGroupUsers(chatId, userList) > 0) {
                            ContentValues values = new ContentValues();
                            values.put("users_last_synctime", System.currentTimeMillis());
                            database.updateChatInfo(chatId, values);

                            if (groupCallBack != null) {
                                groupCallBack.onGroupInfoChanged(chatId);
                                groupCallBack.onGroupInfoChanged(chatId, 0x06);
                                groupCallBack.onGroupUsersChanged(chatId);
                            }
                        }
                    }

                } else if (result.getResultCode() == 3004) {
                    // 该群不存在，清空本地数据
                    database.deleteChatAndUsers(chatId);
                    if (groupCallBack != null) {
                        groupCallBack.onGroupRemoved(chatId, 0);
                    }
                }

                RKLiveCloudLog.d(logTag, String.format(Locale.US, "syncGroupUsers--response time=%dms",
                        (System.currentTimeMillis() - startTime)));
            }

            @Override
            public void onThreadProgress(Progress progress) {
            }
        };
        RKLiveCloud.chatRequest(request);

        RKLiveCloudLog.d(logTag, "syncGroupUsers--end");
    }

    /**
     * 获取群资料
     *
     * @param groupId  群聊Id
     * @param callback 回调接口
     */
    @Override
    public void queryGroupInfo(final String groupId, RKLiveCloudChatRequestCallBack callback) {
        // Follows the same response handling as syncGroupInfo, but also reports to the caller:
        // onSuccess gets the rebuilt group object after the local updates.
        RKLiveCloudLog.d(logTag, "syncGroupInfo--begin, groupId=" + groupId);
        if (TextUtils.isEmpty(groupId) || callback == null) {
            RKLiveCloudLog.w(logTag, "syncGroupInfo--end, reason:some params is null.");
            return;
        }

        final RKLiveCloudChatRequestCallBack tmpCallback = callback;
        if (!RKLiveCloud.isSDKInitSuccess()) {
            callback.onFailed(4, null);
            return;
        }

        long startTime = System.currentTimeMillis(); // 开始时间
        Request request = new Request(MessageTypes.GET_GROUP_INFO, RKLiveCloud.getAPIHost(), "/lb/message/getGroupInfo");
        request.params = new HashMap<String, String>();
        request.params.put("gid", groupId);

        request.mHttpCallback = new HttpCallback() {

            @Override
            public void onThreadResponse(Result result) {
                RKLiveCloudLog.d(logTag, "syncGroupInfo--onThreadResponse--opCode=" + result.getResultCode());
                if (result.getResultCode() == 0) {
                    try {
                        JSONObject json = result.getJsonResult();

                        RKLiveGroupChatLive groupChat = new RKLiveGroupChatLive();
                        groupChat.mChatId = groupId;
                        groupChat.mChatName = json.optString("gname", "");
                        groupChat.mCreater = json.optString("owner", "");
                        groupChat.mCreatedTime = json.has("created") ? json.getLong("created")
                                * 1000 : System.currentTimeMillis();
                        groupChat.mTotalUsersCount = json.optInt("total", 0);
                        groupChat.mInviteAuth = json.optInt("invite", 1);
                        groupChat.mInfoLastSyncTime = System.currentTimeMillis();
                        groupChat.mRemindStatus = json.optInt("mask", 0) == 0 ? 1 : 0;

                        long opCode = 0;
                        RKLiveCloudChatBaseChat chatObj = database.queryChatBaseInfo(groupId);
                        if (chatObj == null) { // 不存在聊天
                            opCode = database.addGroupInfo(groupChat); // 插入群聊信息
                            if (opCode > 0) {
                                database.updateChatLastMsgInfo(groupId);
                                if (groupCallBack != null) {
                                    groupCallBack.onGroupCreated(groupId);
                                }

                                RKLiveCloudChatBaseMessage msgObj = database
                                        .queryLastMsgInChat(groupId);
                                if (msgObj != null
                                        && ("TIP".equals(msgObj.getType())
                                        || MSG_DIRECTION.RECEIVE == msgObj.mDirection)) {
                                    if (receivedMsgCallBack != null) {
                                        receivedMsgCallBack.onReceivedMsg(groupChat, msgObj);
                                    }
                                }

                                syncGroupUsers(groupId);
                            }
                        } else { // 存在聊天
                            database.updateChat(groupChat); // 更新群聊信息

                            if (chatObj.mInfoLastSyncTime <= 0) { // 群未同步
                                if (groupCallBack != null) {
                                    groupCallBack.onGroupCreated(groupId);
                                }

                                RKLiveCloudChatBaseMessage msgObj = database
                                        .queryLastMsgInChat(groupId);
                                if (msgObj != null
                                        && ("TIP".equals(msgObj.getType())
                                        || MSG_DIRECTION.RECEIVE == msgObj.mDirection)) {
                                    if (receivedMsgCallBack != null) {
                                        receivedMsgCallBack.onReceivedMsg(groupChat, msgObj);
                                    }
                                }
                            } else {
                                if (groupCallBack != null) {
                                    groupCallBack.onGroupInfoChanged(groupId);
                                    groupCallBack.onGroupInfoChanged(groupId, 0x06);
                                }
                            }

                            if (chatObj.mUserLastSyncTime <= 0) {
                                syncGroupUsers(groupId);
                            }
                        }

                        // onSuccess runs only after every local update succeeded. An exception
                        // above is only logged, and the caller never gets any callback.
                        tmpCallback.onSuccess(groupChat);
                    } catch (Exception e) {
                        RKLiveCloudLog.w(logTag,
                                "syncGroupInfo--onThreadResponse--exception info="
                                        + e.getMessage());
                        e.getStackTrace();
                    }
                } else if (result.getResultCode() == 3004) {
                    // 该群不存在，清空本地数据
                    database.deleteChatAndUsers(groupId);
                    if (groupCallBack != null) {
                        groupCallBack.onGroupRemoved(groupId, 0);
                    }

                    // A missing group is deleted locally and reported as 2021. Other failures map
                    // 1 to 2, 3008 to 2027, 9999 to 3, and anything else to 1.
                    tmpCallback.onFailed(2021, null);
                } else {
                    int code = 1;
                    switch (result.getResultCode()) {
                        case 1:
                            code = 2;
                            break;
                        case 3008:
                            code = 2027;
                            break;
                        case 9999:
                            code = 3;
                            break;
                    }
                    tmpCallback.onFailed(code, null);
                }

                RKLiveCloudLog.d(logTag, String.format("syncGroupInfo--response time=%dms",
                        (System.currentTimeMillis() - startTime)));
            }

            @Override
            public void onThreadProgress(Progress progress) {
            }
        };
        RKLiveCloud.chatRequest(request);

        RKLiveCloudLog.d(logTag, "syncGroupInfo--end");
    }

    /**
     * 申请建群
     *
     * @param userList 群成员列表
     * @param name     群名称
     * @param callback 回调接口
     */
    @Override
    public void applyGroup(List<String> userList, String name, RKLiveCloudChatRequestCallBack callback) {
        RKLiveCloudLog.d(logTag, "applyGroup--begin");
        // At least two members and a name of 1 to 30 characters are required. Input that fails
        // this check returns without calling the callback.
        if (userList == null || userList.size() < 2 || TextUtils.isEmpty(name) || name.length() > 30
                || callback == null) {
            RKLiveCloudLog.w(logTag, "applyGroup--end, reason:some params is null.");
            return;
        }

        final RKLiveCloudChatRequestCallBack tmpCallback = callback;
        if (!RKLiveCloud.isSDKInitSuccess()) {
            callback.onFailed(4, null);
            return;
        }

        // The limit is checked against the raw list, including duplicates and the current user.
        // For example, with a maximum of 100, a list of 100 names is rejected with 2024 and 99
        // pass.
        int totalCount = userList.size();
        if (totalCount >= getMaxNumOfGroupUsers()) {
            callback.onFailed(2024, null);
            RKLiveCloudLog.w(logTag, "applyGroup--end, reason:users count beyond.");
            return;
        }

        // 格式化userList
        List<String> users = new ArrayList<String>(totalCount);
        for (String user : userList) {
            if (TextUtils.isEmpty(user)) {
                callback.onFailed(3, null);
                return;
            }
            // Names are trimmed and lower-cased, and an empty or over-50-character name fails the
            // whole call with code 3.
            user = user.trim().toLowerCase(Locale.US);

            // 用户帐号长度不对
            if (user.length() <= 0 || user.length() > 50) {
                callback.onFailed(3, null);
                RKLiveCloudLog.w(logTag, "applyGroup--end, reason:accounts is empty or repeat, or contain yourself account.");
                return;
            }

            // 不添加当前用户
            if (user.equals(RKLiveCloud.getUserName())) {
                RKLiveCloudLog.w(logTag, "applyGroup--userName not add members account = " + user);
            } else {
                //不添加已有的用户
                if (!users.contains(user)) {
                    users.add(user);
                } else {
                    RKLiveCloudLog.w(logTag, "applyGroup--userName not add members account = " + user);
                }
            }
        }

        long startTime = System.currentTimeMillis(); // 开始时间
        Request request = new Request(MessageTypes.CREATE_GROUP, RKLiveCloud.getAPIHost(),
                "/lb/message/createGroup.do");
        request.params = new HashMap<String, String>();
        request.params.put("gname", name);
        request.params.put("members", FileUtils.joinStrings(users));

        request.mHttpCallback = new HttpCallback() {

            @Override
            public void onThreadResponse(Result result) {
                RKLiveCloudLog.d(logTag, "applyGroup--onThreadResponse--opCode=" + result.getResultCode());
                String gid = null;
                if (result.getResultCode() == 0) {
                    JSONObject json = result.getJsonResult();
                    // A missing "gid" leaves an empty string, which is still used as the chat id
                    // and returned to the caller.
                    gid = json.optString("gid", "");

                    RKLiveGroupChatLive groupChat = new RKLiveGroupChatLive();
                    groupChat.mChatId = gid;
                    groupChat.mCreater = RKLiveCloud.getUserName();
                    groupChat.mChatName = name;
                    groupChat.mCreatedTime = System.currentTimeMillis();
                    // The group is built locally as already synced, with both sync times set to
                    // now. queryChat therefore returns it at once and does not start syncGroupInfo
                    // or syncGroupUsers.
                    groupChat.mRemindStatus = 1;
                    groupChat.mInviteAuth = json.optInt("invite", 1);
                    groupChat.mInfoLastSyncTime = System.currentTimeMillis();
                    groupChat.mUserLastSyncTime = System.currentTimeMillis();
                    groupChat.mTotalUsersCount = json.optInt("total", 0);

                    // 构建提示消息
                    RKLiveCloudChatBaseMessage msgObj = buildGroupInviteTip(gid,
                            RKLiveCloud.getUserName(), users, System.currentTimeMillis() / 1000);
                    database.addChatMsg("GROUP", msgObj);
                    // Storing -1 marks the group's server history as complete. queryChatMsgs then
                    // reads only local rows for this group.
                    database.updateChatSl(gid, -1L); // 群消息同步到头
                    groupChat.mLastMsgId = 0;
                    // 更新群消息时间以提示消息为准
                    groupChat.mLastMsgCreatedTime = msgObj.mCreatedTime;
                    database.updateChat(groupChat);

                    // Stores the invitees, which exclude the creator. This matches what
                    // syncGroupUsers stores.
                    database.syncGroupUsers(gid, users);

                    // 更新群聊最新消息信息
                    database.updateChatLastMsgInfo(gid);
                }

                if (result.getResultCode() == 0) {
                    tmpCallback.onSuccess(gid);
                } else if (3003 == result.getResultCode()) {
                    String items = result.getJsonResult().optString("fail", "");
                    tmpCallback.onFailed(5, items);
                } else {
                    int code = 1;
                    switch (result.getResultCode()) {
                        case 1:
                            code = 2;
                            break;
                        case 9999:
                            code = 3;
                            break;
                        case 3001:
                            code = 2024;
                            break;
                        case 3002:
                            code = 2023;
                            break;
                    }
                    tmpCallback.onFailed(code, null);
                }

                RKLiveCloudLog.d(logTag, String.format("applyGroup--response time=%dms",
                        (System.currentTimeMillis() - startTime)));
            }

            @Override
            public void onThreadProgress(Progress progress) {
            }
        };

        RKLiveCloud.chatRequest(request);
        RKLiveCloudLog.d(logTag, "applyGroup--end");
    }

    /**
     * 修改群聊名称
     *
     * @param name     名字
     * @param chatId   群聊id
     * @param callback 回调接口
     */
    @Override
    public void modifyGroupName(String name, String chatId, RKLiveCloudChatRequestCallBack callback) {
        RKLiveCloudLog.d(logTag, "modifyGroupName--begin");
        // The remote rename allows up to 100 characters, unlike the 30-character limit of the
        // local-only modifyGroupName(groupId, groupName).
        if (TextUtils.isEmpty(chatId) || TextUtils.isEmpty(name) || name.length() > 100 || callback == null) {
            RKLiveCloudLog.w(logTag, "modifyGroupName--end, reason:some params is null.");
            return;
        }

        final RKLiveCloudChatRequestCallBack tmpCallback = callback;
        if (!RKLiveCloud.isSDKInitSuccess()) {
            callback.onFailed(4, null);
            return;
        }

        RKLiveCloudChatBaseChat chatObj = database.queryChatBaseInfo(chatId);
        // 非群
        if (chatObj == null || !(chatObj instanceof RKLiveGroupChatLive)) {
            callback.onFailed(3, null);
            RKLiveCloudLog.w(logTag, "modifyGroupName--end, reason:some params are error.");
            return;
        }

        final String groupId = chatId;
        final String newName = name;
        // An unchanged name reports onSuccess(null) without a request. A real change that succeeds
        // reports the group id instead.
        if (((RKLiveGroupChatLive) chatObj).getGroupName().equals(newName)) {
            callback.onSuccess(null);
            RKLiveCloudLog.w(logTag, "modifyGroupName--end, reason:group name is not changed.");
            return;
        }

        long startTime = System.currentTimeMillis(); // 开始时间
        Request request = new Request(MessageTypes.UPDATE_GROUP_INFO, RKLiveCloud.getAPIHost(),
                "/lb/message/updateGroupInfo.do");
        request.params = new HashMap<String, String>();
        request.params.put("gid", groupId);
        request.params.put("gname", newName);

        request.mHttpCallback = new HttpCallback() {

            @Override
            public void onThreadResponse(Result result) {
                RKLiveCloudLog.d(logTag, "modifyGroupName--onThreadResponse--opCode=" + result.getResultCode());
                // 3004 deletes the local group and reports 2021. Only code 0 updates the stored
                // name, and 3006 is not handled separately here, so it ends up as code 1.
                if (3004 == result.getResultCode()) { // 该群不存在
                    // 清除本地聊天记录
                    database.deleteChatAndUsers(groupId);
                    tmpCallback.onFailed(2021, null);
                    return;
                } else if (result.getResultCode() == 0) {
                    ContentValues values = new ContentValues();
                    values.put("name", newName);
                    database.updateChatInfo(groupId, values);
                }

                if (result.getResultCode() == 0) {
                    tmpCallback.onSuccess(groupId);
                } else {
                    int code = 1;
                    // Failure mapping: 1 becomes 2, 3011 becomes 2028, 9999 becomes 3, and
                    // anything else becomes 1.
                    switch (result.getResultCode()) {
                        case 1:
                            code = 2;
                            break;
                        case 3011:
                            code = 2028;
                            break;
                        case 9999:
                            code = 3;
                            break;
                    }
                    tmpCallback.onFailed(code, null);
                }

                RKLiveCloudLog.d(logTag, String.format(Locale.US, "modifyGroupName--response time=%dms",
                        (System.currentTimeMillis() - startTime)));
            }

            @Override
            public void onThreadProgress(Progress progress) {
            }
        };
        RKLiveCloud.chatRequest(request);

        RKLiveCloudLog.d(logTag, "modifyGroupName--end");
    }

    /**
     * 修改群聊描述
     *
     * @param description 群描述
     * @param groupId     群聊Id
     * @param callback    回调接口
     */
    @Override
    public void modifyGroupDescription(String description, String groupId, RKLiveCloudChatRequestCallBack callback) {
        RKLiveCloudLog.d(logTag, "modifyGroupDescription--begin");
        // An empty description is rejected, so this call cannot clear a description on the server.
        if (TextUtils.isEmpty(groupId) || TextUtils.isEmpty(description) || callback == null) {
            RKLiveCloudLog.w(logTag, "modifyGroupDescription--end, reason:some params is null.");
            return;
        }

        final RKLiveCloudChatRequestCallBack tmpCallback = callback;
        if (!RKLiveCloud.isSDKInitSuccess()) {
            callback.onFailed(4, null);
            return;
        }

        RKLiveCloudChatBaseChat chatObj = database.queryChatBaseInfo(groupId);
        // 非群
        if (chatObj == null || !(chatObj instanceof RKLiveGroupChatLive)) {
            callback.onFailed(3, null);
            RKLiveCloudLog.w(logTag, "modifyGroupDescription--end, reason:some params are error.");
            return;
        }

        // An unchanged description reports success without a request, like the rename.
        if (((RKLiveGroupChatLive) chatObj).getGroupDescription().equals(description)) {
            callback.onSuccess(null);
            RKLiveCloudLog.w(logTag, "modifyGroupDescription--end, reason:invite auth is not changed.");
            return;
        }

        final String groupId_f = groupId;
        final String description_f = description;

        long startTime = System.currentTimeMillis(); // 开始时间
        Request request = new Request(MessageTypes.UPDATE_GROUP_INFO, RKLiveCloud.getAPIHost(),
                "/lb/message/updateGroupInfo.do");
        request.params = new HashMap<String, String>();
        request.params.put("gid", groupId_f);
        // Sent to the server as "descri" and stored locally in the "remark" column, the same
        // column as the local modifyGroupDescription.
        request.params.put("descri", description_f);

        request.mHttpCallback = new HttpCallback() {

            @Override
            public void onThreadResponse(Result result) {
                RKLiveCloudLog.d(logTag, "modifyGroupDescription--onThreadResponse--opCode=" + result.getResultCode());
                if (3004 == result.getResultCode()) { // 该群不存在
                    // 清除本地聊天记录
                    database.deleteChatAndUsers(groupId_f);
                    tmpCallback.onFailed(2021, null);
                    return;
                } else if (result.getResultCode() == 0) {
                    ContentValues values = new ContentValues();
                    values.put("remark", description_f);
                    database.updateChatInfo(groupId_f, values);
                }

                if (result.getResultCode() == 0) {
                    tmpCallback.onSuccess(groupId_f);
                } else {
                    int code = 1;
                    switch (result.getResultCode()) {
                        case 1:
                            code = 2;
                            break;
                        case 3011:
                            code = 2028;
                            break;
                        case 9999:
                            code = 3;
                            break;
                    }
                    tmpCallback.onFailed(code, null);
                }

                RKLiveCloudLog.d(logTag, String.format("modifyGroupDescription--response time=%dms",
                        (System.currentTimeMillis() - startTime)));
            }

            @Override
            public void onThreadProgress(Progress progress) {
            }
        };

        RKLiveCloud.chatRequest(request);
        RKLiveCloudLog.d(logTag, "modifyGroupDescription--end");
    }

    /**
     * 修改群邀请权限
     *
     * @param chatId     群聊Id
     * @param inviteAuth 是否允许邀请
     * @param callback   回调接口
     */
    @Override
    public void modifyGroupInviteAuth(String chatId, boolean inviteAuth,
                                      RKLiveCloudChatRequestCallBack callback) {
        RKLiveCloudLog.d(logTag, "modifyGroupInviteAuth--begin");
        if (TextUtils.isEmpty(chatId) || callback == null) {
            RKLiveCloudLog.w(logTag, "modifyGroupInviteAuth--end, reason:some params is null.");
            return;
        }

        final RKLiveCloudChatRequestCallBack tmpCallback = callback;
        if (!RKLiveCloud.isSDKInitSuccess()) {
            callback.onFailed(4, null);
            return;
        }

        RKLiveCloudChatBaseChat chatObj = database.queryChatBaseInfo(chatId);
        // 非群
        if (chatObj == null || !(chatObj instanceof RKLiveGroupChatLive)) {
            callback.onFailed(3, null);
            RKLiveCloudLog.w(logTag, "modifyGroupInviteAuth--end, reason:some params are error.");
            return;
        }

        // Only the creator may change invite permission (compared ignoring case). Others get 2025
        // before any request is sent.
        if (!chatObj.mCreater.equalsIgnoreCase(RKLiveCloud.getUserName())) {
            callback.onFailed(2025, null);
            RKLiveCloudLog.w(logTag, "modifyGroupInviteAuth--end, reason:you are not group creater.");
            return;
        }

        // mInviteAuth value 1 means inviting is allowed. If the requested state already matches,
        // success is reported without a request.
        if (((1 == chatObj.mInviteAuth) == inviteAuth)) {
            callback.onSuccess(null);
            RKLiveCloudLog.w(logTag, "modifyGroupInviteAuth--end, reason:invite auth is not changed.");
            return;
        }

        final String groupId = chatId;
        final boolean invite = inviteAuth;

        long startTime = System.currentTimeMillis(); // 开始时间
        Request request = new Request(MessageTypes.GROUP_INVITE_AUTH, RKLiveCloud.getAPIHost(),
                "/lb/message/operatorGroupAuthority.do");
        request.params = new HashMap<String, String>();
        request.params.put("gid", groupId);
        request.params.put("status", invite ? "1" : "0");

        request.mHttpCallback = new HttpCallback() {

            @Override
            public void onThreadResponse(Result result) {
                RKLiveCloudLog.d(logTag, "modifyGroupInviteAuth--onThreadResponse--opCode=" + result.getResultCode());
                if (3004 == result.getResultCode()) { // 该群不存在
                    database.deleteChatAndUsers(groupId);
                    tmpCallback.onFailed(2021, null);
                    return;
                } else if (result.getResultCode() == 0) {
                    ContentValues values = new ContentValues();
                    // Stored as 1 or 0 only after the server accepted it, so the local value never
                    // gets ahead of the server.
                    values.put("invite_authority", invite ? 1 : 0);
                    database.updateChatInfo(groupId, values);
                }

                if (result.getResultCode() == 0) {
                    tmpCallback.onSuccess(groupId);
                } else {
                    int code = 1;
                    switch (result.getResultCode()) {
                        case 1:
                            code = 2;
                            break;
                        case 3011:
                            code = 2028;
                            break;
                        case 9999:
                            code = 3;
                            break;
                    }
                    tmpCallback.onFailed(code, null);
                }

                RKLiveCloudLog.d(logTag, String.format("modifyGroupInviteAuth--response time=%dms",
                        (System.currentTimeMillis() - startTime)));
            }

            @Override
            public void onThreadProgress(Progress progress) {
            }
        };

        RKLiveCloud.chatRequest(request);

        RKLiveCloudLog.d(logTag, "modifyGroupInviteAuth--end");
    }

    /**
     * 邀请成员(群聊适用)
     *
     * @param groupId  群Id
     * @param userList 用户集合
     * @param callback 回调接口
     */
    @Override
    public void inviteUsers(String groupId, List<String> userList, RKLiveCloudChatRequestCallBack callback) {
        RKLiveCloudLog.d(logTag, "inviteUsers--begin");
        if (TextUtils.isEmpty(groupId) || userList == null || userList.size() == 0 || callback == null) {
            RKLiveCloudLog.w(logTag, "inviteUsers--end, reason:some params is null.");
            return;
        }

        final RKLiveCloudChatRequestCallBack tmpCallback = callback;
        if (!RKLiveCloud.isSDKInitSuccess()) {
            callback.onFailed(4, null);
            return;
        }

        // Normalizes invitees like applyGroup, but inviting yourself fails the call with 2006
        // instead of being skipped. Duplicates are still dropped.
        List<String> users = new ArrayList<String>(userList.size());
        for (String user : userList) {
            if (TextUtils.isEmpty(user)) {
                callback.onFailed(3, null);
                return;
            }
            user = user.trim().toLowerCase(Locale.US);

            // 用户帐号长度不对
            if (user.length() <= 0 || user.length() > 50) {
                callback.onFailed(3, null);
                RKLiveCloudLog.w(logTag, "applyGroup--end, reason:accounts is empty or repeat, or contain yourself account.");
                return;
            }

            // 不能邀请自己
            if (user.equals(RKLiveCloud.getUserName())) {
                callback.onFailed(2006, null);
                RKLiveCloudLog.w(logTag, "applyGroup--userName not add members account = " + user);
                return;
            }

            if (users.contains(user)) {
                RKLiveCloudLog.w(logTag, "applyGroup--userName not add members account = " + user);
            } else {
                users.add(user);
            }
        }

        RKLiveCloudChatBaseChat chatObj = database.queryChatBaseInfo(groupId);
        // 非群
        if (chatObj == null || !(chatObj instanceof RKLiveGroupChatLive)) {
            callback.onFailed(3, null);
            RKLiveCloudLog.w(logTag, "inviteUsers--end, reason:some params are error.");
            return;
        }

        // The raw list size, duplicates included, is added to the stored member count. For
        // example, 98 members plus 3 invitees is 101, which exceeds a maximum of 100 and fails
        // with 2024. Exactly the maximum passes.
        int totalCount = userList.size() + chatObj.mTotalUsersCount; // 当前群人数加上要邀请的人数
        if (totalCount > getMaxNumOfGroupUsers()) {
            callback.onFailed(2024, null);
            RKLiveCloudLog.w(logTag, "inviteUsers--end, reason:users count beyond.");
            return;
        }

        final String groupId_f = groupId;
        final List<String> users_f = users;

        long startTime = System.currentTimeMillis(); // 开始时间
        Request request = new Request(MessageTypes.INVITE_GROUP, RKLiveCloud.getAPIHost(),
                "/lb/message/inviteGroup.do");
        request.params = new HashMap<String, String>();
        request.params.put("gid", groupId_f);
        request.params.put("members", FileUtils.joinStrings(users_f));

        request.mHttpCallback = new HttpCallback() {

            @Override
            public void onThreadResponse(Result result) {
                RKLiveCloudLog.d(logTag, "inviteUsers--onThreadResponse--opCode=" + result.getResultCode());
                if (3006 == result.getResultCode()) {
                    // 清除本地聊天记录
                    database.deleteChatAndUsers(groupId_f);
                    tmpCallback.onFailed(2022, null);
                    return;
                } else if (3004 == result.getResultCode()) { // 该群不存在
                    // 清除本地聊天记录
                    database.deleteChatAndUsers(groupId_f);
                    tmpCallback.onFailed(2021, null);
                    return;
                } else if (result.getResultCode() == 0) {
                    // 记录新成员，并写入提示消息
                    if (database.addGroupUsers(groupId_f, users_f) > 0) { // 插入群成员信息
                        // 构建提示消息
                        RKLiveCloudChatBaseMessage msgObj = buildGroupInviteTip(groupId_f,
                                RKLiveCloud.getUserName(), users_f, System.currentTimeMillis() / 1000);
                        if (msgObj != null) {
                            database.addChatMsg("GROUP", msgObj);
                        }
                    }

                    // The total from the server replaces the local count. optInt gives 0 when
                    // "total" is missing.
                    int count = result.getJsonResult().optInt("total");
                    database.updateTotalUsersCount(groupId_f, count);
                }

                if (result.getResultCode() == 0) {
                    tmpCallback.onSuccess(null);
                } else if (3005 == result.getResultCode()) {
                    String items = result.getJsonResult().optString("fail", "");
                    tmpCallback.onFailed(5, items);
                } else if (3010 == result.getResultCode()) {
                    String items = result.getJsonResult().optString("fail", "");
                    tmpCallback.onFailed(2029, items);
                } else {
                    int code = 1;
                    switch (result.getResultCode()) {
                        case 1:
                            code = 2;
                            break;
                        case 3001:
                            code = 2024;
                            break;
                        case 3009:
                            code = 2026;
                            break;
                        case 9999:
                            code = 3;
                            break;
                    }
                    tmpCallback.onFailed(code, null);
                }

                RKLiveCloudLog.d(logTag, String.format("inviteUsers--response time=%dms",
                        (System.currentTimeMillis() - startTime)));
            }

            @Override
            public void onThreadProgress(Progress progress) {
            }
        };

        RKLiveCloud.chatRequest(request);
        RKLiveCloudLog.d(logTag, "inviteUsers--end");
    }

    /**
     * 退出群聊
     *
     * @param groupId  groupId
     * @param callback 回调接口
     */
    @Override
    public void quitGroup(String groupId, RKLiveCloudChatRequestCallBack callback) {
        RKLiveCloudLog.d(logTag, "quitGroup--begin");
        if (TextUtils.isEmpty(groupId) || callback == null) {
            RKLiveCloudLog.w(logTag, "quitGroup--end, reason:some params is null.");
            return;
        }

        final RKLiveCloudChatRequestCallBack tmpCallback = callback;
        if (!RKLiveCloud.isSDKInitSuccess()) {
            callback.onFailed(4, null);
            return;
        }

        RKLiveCloudChatBaseChat chatObj = database.queryChatBaseInfo(groupId);
        // 本地无此聊天
        if (chatObj == null) {
            callback.onSuccess(null);

            return;
        }

        // 非群
        if (!(chatObj instanceof RKLiveGroupChatLive)) {
            callback.onFailed(3, null);
            RKLiveCloudLog.w(logTag, "quitGroup--end, reason:param is error.");
            return;
        }

        final String groupId_f = groupId;

        long startTime = System.currentTimeMillis(); // 开始时间
        Request request = new Request(MessageTypes.LEAVE_GROUP, RKLiveCloud.getAPIHost(),
                "/lb/message/leaveGroup.do");
        request.params = new HashMap<String, String>();
        request.params.put("gid", groupId_f);

        request.mHttpCallback = new HttpCallback() {

            @Override
            public void onThreadResponse(Result result) {
                RKLiveCloudLog.d(logTag, "quitGroup--onThreadResponse--opCode=" + result.getResultCode());
                // 清除聊天
                if (result.getResultCode() == 0) {
                    database.deleteChatAndUsers(groupId_f);
                }

                if (result.getResultCode() == 0
                        || 3004 == result.getResultCode()
                        || 3006 == result.getResultCode()) {
                    tmpCallback.onSuccess(null);
                } else {
                    int code = 1;
                    switch (result.getResultCode()) {
                        case 1:
                            code = 2;
                            break;
                        case 9999:
                            code = 3;
                            break;
                    }
                    tmpCallback.onFailed(code, null);
                }

                RKLiveCloudLog.d(logTag, String.format("quitGroup--response time=%dms",
                        (System.currentTimeMillis() - startTime)));
            }

            @Override
            public void onThreadProgress(Progress progress) {
            }
        };

        RKLiveCloud.chatRequest(request);
        RKLiveCloudLog.d(logTag, "quitGroup--end");
    }

    /**
     * 踢人(群聊适用)
     *
     * @param groupId  群Id
     * @param user     用户Id
     * @param callback 回调接口
     */
    @Override
    public void kickUser(String groupId, String user, RKLiveCloudChatRequestCallBack callback) {
        RKLiveCloudLog.d(logTag, "kickUser--begin");
        if (TextUtils.isEmpty(groupId) || TextUtils.isEmpty(user) || user.length() > 50
                || callback == null) {
            RKLiveCloudLog.w(logTag, "kickUser--end, reason:some params is null.");
            return;
        }

        final RKLiveCloudChatRequestCallBack tmpCallback = callback;
        if (!RKLiveCloud.isSDKInitSuccess()) {
            callback.onFailed(4, null);
            return;
        }

        // The member is lower-cased first, and kicking yourself is refused with code 3.
        user = user.toLowerCase(Locale.US);
        // 自己
        if (user.equalsIgnoreCase(RKLiveCloud.getUserName())) {
            callback.onFailed(3, null);
            RKLiveCloudLog.w(logTag, "kickUser--end, reason:param is error.");
            return;
        }

        RKLiveCloudChatBaseChat chatObj = database.queryChatBaseInfo(groupId);
        // 非群
        if (chatObj == null || !(chatObj instanceof RKLiveGroupChatLive)) {
            callback.onFailed(3, null);
            RKLiveCloudLog.w(logTag, "kickUser--end, reason:group is not exist.");
            return;
        }

        // 非群主
        if (!chatObj.mCreater.equalsIgnoreCase(RKLiveCloud.getUserName())) {
            callback.onFailed(2027, null);
            RKLiveCloudLog.w(logTag, "kickUser--end, reason:forbidden kick operation.");
            return;
        }

        final String groupId_f = groupId;
        final String user_f = user;

        long startTime = System.currentTimeMillis(); // 开始时间
        Request request = new Request(MessageTypes.KICK_USER, RKLiveCloud.getAPIHost(),
                "/lb/message/kickFromGroup.do");
        request.params = new HashMap<String, String>();
        request.params.put("gid", groupId_f);
        request.params.put("member", user_f);

        request.mHttpCallback = new HttpCallback() {

            @Override
            public void onThreadResponse(Result result) {
                RKLiveCloudLog.d(logTag, "kickUser--onThreadResponse--opCode=" + result.getResultCode());
                if (3006 == result.getResultCode()) {
                    // 清除本地聊天记录
                    database.deleteChatAndUsers(groupId_f);
                    tmpCallback.onFailed(2022, null);
                    return;
                } else if (3004 == result.getResultCode()) { // 该群不存在
                    // 清除本地聊天记录
                    database.deleteChatAndUsers(groupId_f);
                    tmpCallback.onFailed(2021, null);
                    return;
                } else if (result.getResultCode() == 0) {
                    // On success the member row is removed, a "<name> left the group chat" tip is
                    // added, and the member count is replaced with the server's total.
                    database.deleteGroupUsers(groupId_f, new String[]{user_f});
                    // 构建提示消息
                    RKLiveCloudChatBaseMessage msgObj = buildGroupLeaveTip(groupId_f, user_f,
                            System.currentTimeMillis() / 1000);
                    database.addChatMsg("GROUP", msgObj);
                    // 更新群聊人数
                    int count = result.getJsonResult().optInt("total");
                    database.updateTotalUsersCount(groupId_f, count);
                }

                if (result.getResultCode() == 0) {
                    tmpCallback.onSuccess(null);
                } else {
                    int code = 1;
                    switch (result.getResultCode()) {
                        case 1:
                            code = 2;
                            break;
                        case 3008:
                            code = 2027;
                            break;
                        case 9999:
                            code = 3;
                            break;
                    }
                    tmpCallback.onFailed(code, null);
                }

                RKLiveCloudLog.d(logTag, String.format("kickUser--response time=%dms",
                        (System.currentTimeMillis() - startTime)));
            }

            @Override
            public void onThreadProgress(Progress progress) {
            }
        };

        RKLiveCloud.chatRequest(request);
        RKLiveCloudLog.d(logTag, "kickUser--end");
    }

    /**
     * 转让群(群创建者操作)
     *
     * @param groupId  群Id
     * @param newOwner 新拥有者
     * @param callback 回调接口
     */
    @Override
    public void transferGroup(String groupId, String newOwner, RKLiveCloudChatRequestCallBack callback) {
        RKLiveCloudLog.d(logTag, "transferGroup--begin");
        if (TextUtils.isEmpty(groupId) || TextUtils.isEmpty(newOwner) || newOwner.length() > 50
                || callback == null) {
            RKLiveCloudLog.w(logTag, "transferGroup--end, reason:some params is null.");
            return;
        }

        final RKLiveCloudChatRequestCallBack tmpCallback = callback;
        if (!RKLiveCloud.isSDKInitSuccess()) {
            callback.onFailed(4, null);
            return;
        }

        // The new owner is lower-cased and must differ from the current user. Only the current
        // creator may transfer the group.
        newOwner = newOwner.toLowerCase(Locale.US);
        // 自己
        if (newOwner.equalsIgnoreCase(RKLiveCloud.getUserName())) {
            callback.onFailed(3, null);
            RKLiveCloudLog.w(logTag, "transferGroup--end, reason:param is error.");
            return;
        }

        RKLiveCloudChatBaseChat chatObj = database.queryChatBaseInfo(groupId);
        // 非群
        if (chatObj == null || !(chatObj instanceof RKLiveGroupChatLive)) {
            callback.onFailed(3, null);
            RKLiveCloudLog.w(logTag, "transferGroup--end, reason:group is not exist.");
            return;
        }

        // 非群主
        if (!chatObj.mCreater.equalsIgnoreCase(RKLiveCloud.getUserName())) {
            callback.onFailed(2027, null);
            RKLiveCloudLog.w(logTag, "transferGroup--end, reason:forbidden kick operation.");
            return;
        }

        final String groupId_f = groupId;
        final String newOwner_f = newOwner;

        long startTime = System.currentTimeMillis(); // 开始时间
        Request request = new Request(MessageTypes.TRANSFER_GROUP, RKLiveCloud.getAPIHost(),
                "/lb/message/transferGroup.do");
        request.params = new HashMap<String, String>();
        request.params.put("gid", groupId_f);
        request.params.put("toname", newOwner_f);

        request.mHttpCallback = new HttpCallback() {

            @Override
            public void onThreadResponse(Result result) {
                RKLiveCloudLog.d(logTag, "transferGroup--onThreadResponse--opCode=" + result.getResultCode());
                if (3006 == result.getResultCode()) {
                    database.deleteChatAndUsers(groupId_f);
                    tmpCallback.onFailed(2022, null);
                    return;
                } else if (3004 == result.getResultCode()) { // 该群不存在
                    database.deleteChatAndUsers(groupId_f);
                    tmpCallback.onFailed(2021, null);
                    return;
                } else if (result.getResultCode() == 0) {
                    // Only the stored creator changes. The member list and the local member count
                    // are left as they are.
                    database.updateChatCreater(groupId_f, newOwner_f);
                }

                if (result.getResultCode() == 0) {
                    tmpCallback.onSuccess(null);
                } else {
                    int code = 1;
                    switch (result.getResultCode()) {
                        case 1:
                            code = 2;
                            break;
                        case 3008:
                            code = 2027;
                            break;
                        case 9999:
                            code = 3;
                            break;
                    }
                    tmpCallback.onFailed(code, null);
                }

                RKLiveCloudLog.d(logTag, String.format("transferGroup--response time=%dms",
                        (System.currentTimeMillis() - startTime)));
            }

            @Override
            public void onThreadProgress(Progress progress) {
            }
        };

        RKLiveCloud.chatRequest(request);
        RKLiveCloudLog.d(logTag, "transferGroup--end");
    }

    /**
     * 设置群聊消息提醒
     *
     * @param groupId  群Id
     * @param isRemind 是否提醒
     * @param callback 回调接口
     */
    @Override
    public void maskGroupMsgRemind(String groupId, boolean isRemind, RKLiveCloudChatRequestCallBack callback) {
        RKLiveCloudLog.d(logTag, "maskGroupMsgRemind--begin");
        if (TextUtils.isEmpty(groupId) || callback == null) {
            RKLiveCloudLog.w(logTag, "maskGroupMsgRemind--end, reason:some params is null.");
            return;
        }

        final RKLiveCloudChatRequestCallBack tmpCallback = callback;
        if (!RKLiveCloud.isSDKInitSuccess()) {
            callback.onFailed(4, null);
            return;
        }

        RKLiveCloudChatBaseChat chatObj = database.queryChatBaseInfo(groupId);
        // 非群
        if (chatObj == null || !(chatObj instanceof RKLiveGroupChatLive)) {
            callback.onFailed(3, null);
            RKLiveCloudLog.w(logTag, "maskGroupMsgRemind--end, reason:group is not exist.");
            return;
        }

        final String groupId_f = groupId;
        final boolean remind_f = isRemind;

        long startTime = System.currentTimeMillis(); // 开始时间
        Request request = new Request(MessageTypes.MASK_GROUP_REMIND, RKLiveCloud.getAPIHost(),
                "/lb/message/maskMsgRemind.do");
        request.params = new HashMap<String, String>();
        request.params.put("gid", groupId_f);
        // The server expects the inverse of isRemind: reminding sends mask "0" and muting sends
        // "1". syncGroupInfo reads it back the same way.
        request.params.put("mask", remind_f ? "0" : "1");

        request.mHttpCallback = new HttpCallback() {

            @Override
            public void onThreadResponse(Result result) {
                RKLiveCloudLog.d(logTag, "maskGroupMsgRemind--onThreadResponse--opCode=" + result.getResultCode());
                if (3006 == result.getResultCode()) {
                    // 清除本地聊天记录
                    database.deleteChatAndUsers(groupId_f);
                    tmpCallback.onFailed(2022, null);
                    return;
                } else if (3004 == result.getResultCode()) { // 该群不存在
                    // 清除本地聊天记录
                    database.deleteChatAndUsers(groupId_f);
                    tmpCallback.onFailed(2021, null);
                    return;
                } else if (result.getResultCode() == 0) {
                    ContentValues values = new ContentValues();
                    // The local remind flag is written only after the server accepted the change,
                    // using the same column as setRemindStatusInChat.
                    values.put("remind_status", remind_f ? 1 : 0);
                    database.updateChatInfo(groupId_f, values);
                }

                if (result.getResultCode() == 0) {
                    tmpCallback.onSuccess(groupId_f);
                } else {
                    int code = 1;
                    switch (result.getResultCode()) {
                        case 1:
                            code = 2;
                            break;
                        case 3008:
                            code = 2027;
                            break;
                        case 9999:
                            code = 3;
                            break;
                    }
                    tmpCallback.onFailed(code, null);
                }

                RKLiveCloudLog.d(logTag, String.format("maskGroupMsgRemind--response time=%dms",
                        (System.currentTimeMillis() - startTime)));
            }

            @Override
            public void onThreadProgress(Progress progress) {
            }
        };

        RKLiveCloud.chatRequest(request);
        RKLiveCloudLog.d(logTag, "maskGroupMsgRemind--end");
    }

    /**
     * 聊天未读消息数减一
     *
     * @param chatId 聊天ID
     * @return 数据库更新结果，无未读消息时为0
     */
    protected final long getLeastUnreadMsgId(String chatId) {
        // Lowers the chat's unread count by one. For example, 5 becomes 4 through
        // updateUnReadCountInChat, 1 marks the whole chat read, and 0 returns 0 without a write.
        RKLiveCloudChatBaseChat chatObj = database.queryChatBaseInfo(chatId);
        if (chatObj.getUnReadMsgCnt() == 0) {
            return 0;
        }

        if (chatObj.getUnReadMsgCnt() - 1 <= 0) { // 结束
            return database.updateMsgsReadedInChat(chatId);
        } else {
            return database.updateUnReadCountInChat(chatId, chatObj.getUnReadMsgCnt() - 1);
        }
    }

    /**
     * 改变消息状态
     *
     * @param msgId     要改变的消息Id
     * @param newStatus 消息新状态
     * @param notify    是否通知界面改变
     * @return 影响的数据库行数，消息已撤回时为0
     */
    protected final long updateMsgStatus(String msgId,
                                         MSG_STATUS newStatus, boolean notify) {
        RKLiveCloudChatBaseMessage msgObj = database.queryChatMsgBySerialNum(msgId);
        if (msgObj == null) {
            return 0;
        }
        // A revoked message is final. Every status write through this method is refused, including
        // timeouts, receipts and downloads.
        if (MSG_STATUS.MESSAGE_REVOKE == msgObj.mStatus) {
            //消息已经撤回,不能对该条做任何状态改变
            return 0;
        }

        ContentValues values = new ContentValues();
        values.put("status", newStatus.name());
        long dbRowNumbers = database.updateChatMsg(msgId, values);

        // Listeners are told only when notify is set, a row really changed, and a callback is
        // registered.
        if (notify && dbRowNumbers > 0 && receivedMsgCallBack != null) {
            receivedMsgCallBack.onMsgHasChanged(msgId);
        }

        return dbRowNumbers;
    }

    /**
     * 构建群邀请提示消息
     *
     * @param chatId  聊天id
     * @param inviter 邀请者id
     * @param newPeer 新邀请的人的id
     * @param time    消息接收时间
     * @return 消息对象
     */
    protected final RKLiveCloudChatBaseMessage buildGroupInviteTip(String chatId, String inviter,
                                                         List<String> newPeer, long time) {
        Map<String, String> newPeerNames = new HashMap<String, String>();

        // Asks the contact callback for display names of the inviter and every invitee, and
        // lower-cases the keys so the later lookups match stored ids.
        if (contactCallBack != null) {
            List<String> ids = new ArrayList<String>();
            ids.add(inviter);
            ids.addAll(newPeer);

            Map<String, String> map = contactCallBack.getContactNames(ids);
            if (map != null && map.size() > 0) {
                for (String key : map.keySet()) {
                    newPeerNames.put(key.toLowerCase(Locale.US), map.get(key));
                }
            }
        }

        String userId = RKLiveCloud.getUserName();
        StringBuilder sb = new StringBuilder();
        // A self-invite reads "you invited <names> to join the group chat". Ids without a display
        // name are formatted by FileUtils from the name map.
        if (inviter.equalsIgnoreCase(userId)) { // 自己邀请
            sb.append("您邀请 ").append(FileUtils.joinMapped(newPeer, newPeerNames)).append(" 加入了群聊");
        } else { // 他人邀请
            if (newPeer.contains(userId)) { // 邀请的是你
                // Removes the current user from newPeer, which is the caller's own list, so the
                // caller sees the list shortened. The text becomes "<inviter> invited you"
                // followed by any remaining names.
                newPeer.remove(userId);

                sb.append(FileUtils.getValueIgnoreCase(inviter, newPeerNames)).append(" 邀请您");
                if (newPeer.size() > 0) { // 不止一个人
                    sb.append(",").append(FileUtils.joinMapped(newPeer, newPeerNames));
                }
                sb.append(" 加入了群聊");
            } else { // 邀请的是别人
                sb.append(FileUtils.getValueIgnoreCase(inviter, newPeerNames)).append(" 邀请 ")
                        .append(FileUtils.joinMapped(newPeer, newPeerNames)).append(" 加入了群聊");
            }
        }

        RKLiveTipMessage msgObj = RKLiveTipMessage.buildMsg(chatId, sb.toString(), time);
        if (msgObj != null) {
            // "JOIN_EVENT" in the extension marks the tip as a join event. buildGroupLeaveTip uses
            // "LEAVE_EVENT" the same way.
            msgObj.mExtension = "JOIN_EVENT";
        }

        return msgObj;
    }

    /**
     * 构建群离开提示消息
     *
     * @param chatId 聊天id
     * @param leave  离开者id
     * @param time   消息时间
     * @return 消息对象
     */
    protected final RKLiveCloudChatBaseMessage buildGroupLeaveTip(String chatId, String leave, long time) {
        String name = null;
        if (contactCallBack != null) {
            name = contactCallBack.getContactName(leave);
        }

        // Falls back to the raw id when no contact callback is set or it returns no name.
        RKLiveTipMessage msgObj = RKLiveTipMessage.buildMsg(chatId,
                (TextUtils.isEmpty(name) ? leave : name) + " 退出群聊", time);
        msgObj.mExtension = "LEAVE_EVENT";

        return msgObj;
    }

    /**
     * 判断当前模块是否初始化成功
     */
    public final boolean isReady() {
        // Needs both a user name and an opened database. It does not check SDK initialization, so
        // local queries still work while network calls fail with code 4.
        if (TextUtils.isEmpty(RKLiveCloud.getUserName()) || database == null) {
            RKLiveCloudLog.w(logTag, "rkcloud basesdk is uninit.");
            return false;
        } else {
            return true;
        }
    }

    @Override
    public void queryChatMsgs(final String chatId, final String chatType, final long id, final int limit,
                              final RKLiveCloudChatResult<List<RKLiveCloudChatBaseMessage>> cloudChatResult) {
        RKLiveCloudLog.d(logTag, "queryChatMsgs chatId = " + chatId + ", chatType = " + chatType + ", id = " + id + ", limit = " + limit);
        if (cloudChatResult == null) {
            RKLiveCloudLog.w(logTag, "queryChatMsgs listener was null.");
            return;
        }
        // The chat type string selects "ptype" in the request below: "1" for SINGLE and "2" for
        // GROUP. Any other string gets an empty result.
        if (!"SINGLE".equals(chatType) && !"GROUP".equals(chatType)) {
            RKLiveCloudLog.w(logTag, "queryChatMsgs chattype error chatType = " + chatType);
            cloudChatResult.onResult(new ArrayList<RKLiveCloudChatBaseMessage>());
            return;
        }

        if (!isReady()) {
            RKLiveCloudLog.w(logTag, "queryChatMsgs user not init");
            cloudChatResult.onResult(new ArrayList<RKLiveCloudChatBaseMessage>());
            return;
        }

        // The page size must be 1 to 100. Out-of-range values get an empty list through the
        // callback rather than an exception.
        if (TextUtils.isEmpty(chatId) || limit <= 0 || limit > 100) {
            RKLiveCloudLog.w(logTag, "queryChatMsgs paramter error");
            cloudChatResult.onResult(new ArrayList<RKLiveCloudChatBaseMessage>());
            return;
        }

        boolean isSupportHistoryMessage = RKLiveCloud.isSupportHistoryMessage();
        // Without server history support, only local rows are used, reversed before delivery as in
        // every other branch here.
        if (!isSupportHistoryMessage) {
            RKLiveCloudLog.i(logTag, "queryChatMsgs not support history message.");
            List<RKLiveCloudChatBaseMessage> list = database.queryChatMsgs(chatId, id, limit);
            Collections.reverse(list);
            cloudChatResult.onResult(list);
            return;
        }

        // The stored sync point: -1 means server history is exhausted, 0 means nothing has been
        // synced yet, and a positive value is the smallest server sequence stored so far.
        long chatSl = database.getChatSl(chatId);
        RKLiveCloudLog.i(logTag, "queryChatMsgs support history message sl = " + chatSl);
        if (-1 == chatSl) {
            RKLiveCloudLog.i(logTag, "queryChatMsgs support history message and history message sync finish.");
            List<RKLiveCloudChatBaseMessage> list = database.queryChatMsgs(chatId, id, limit);
            Collections.reverse(list);
            cloudChatResult.onResult(list);
            return;
        }
        if (0 != chatSl) {
            boolean isFindNewMessage = true;

            List<RKLiveCloudChatBaseMessage> list = database.queryChatMsgs(chatId, id, limit);
            if (list.size() > 0) {
                long minSl = getMinSl(list);
                long minMsgTime = getMinMsgTime(list);
                // The local row that carries the sync point must still exist. If it was deleted,
                // the sync point is reset to 0 and an empty list is returned, so the next call
                // starts syncing again.
                RKLiveCloudChatBaseMessage msgObj = database.queryChatMsgBySynSl(chatSl);
                if (msgObj == null) {
                    RKLiveCloudLog.w(logTag, "queryChatMsgs by sl not find message. sl = " + chatSl);
                    database.updateChatSl(chatId, 0L);
                    cloudChatResult.onResult(new ArrayList<RKLiveCloudChatBaseMessage>());
                    return;
                }

                RKLiveCloudLog.d(logTag, "minSl = " + minSl + ", minMsgTime = " + minMsgTime + ", sl = " + chatSl + ", msgTime = " + msgObj.getMsgTime());
                // The local page is trusted only if it does not reach below the sync point in
                // sequence or time. For example, with sync point 500, a page whose smallest sl is
                // 520 stays local, but one reaching 480 goes to the server.
                if (minSl < chatSl) {
                    isFindNewMessage = false;
                }

                if (minMsgTime < msgObj.getMsgTime()) {
                    isFindNewMessage = false;
                }

                if (isFindNewMessage) {
                    list = database.queryChatMsgs(chatId, id, limit);
                    // A trusted page is used only if it is full. A short page means older messages
                    // may still be on the server, so the request below runs.
                    if (list.size() >= limit) {
                        RKLiveCloudLog.i(logTag, "db message is limit ok");
                        Collections.reverse(list);
                        cloudChatResult.onResult(list);
                        return;
                    }
                }
            }
        }

        final long tSl = chatSl;

        final Request request = new Request(MessageTypes.GET_HIS_MESSAGE, RKLiveCloud.getAPIHost(), "/lb/message/getHisMessage");
        request.params = new HashMap<>();
        request.params.put("dst", chatId);
        request.params.put("limit", String.valueOf(limit));
        // Sends the current sync point, which may be 0, as "sl", together with the page size.
        request.params.put("sl", String.valueOf(tSl));
        request.params.put("ptype", "SINGLE".equals(chatType) ? "1" : "2");
        request.mHttpCallback = new HttpCallback() {
            @Override
            public void onThreadResponse(Result result) {
                RKLiveCloudLog.d(logTag, "queryChatMsgs()--onThreadResponse--opCode=" + result.getResultCode());
                if (result.getResultCode() == 0) {
                    try {
                        JSONObject jsonObject = result.getJsonResult().getJSONObject("result");
                        JSONArray array = jsonObject.getJSONArray("msg");
                        // "hasmsg" decides afterwards whether the new sync point is stored or
                        // history is marked complete with -1.
                        int groupFlag = jsonObject.getInt("hasmsg");
                        long otSl = database.getChatSl(chatId);
                        if (array != null && array.length() > 0) {
                            Set<String> msgIds = new HashSet<String>();
                            List<RKLiveCloudChatBaseMessage> serverMsgList = new ArrayList<>();
                            List<RKLiveCloudChatBaseMessage> downList = new ArrayList<>();

                            int len = array.length();
                            RKLiveCloudLog.d(logTag, "msglength = " + len);
                            for (int i = 0; i < len; i++) {
                                ChatMessage baseChatMessage = ChatMessage.parse(array.getJSONObject(i).toString());
                                if (baseChatMessage == null) {
                                    continue;
                                }

                                RKLiveCloudChatBaseMessage msgObj = null;
                                // Only "MMS" (single chat) and "GMG" (group) entries are
                                // converted, and every other type is skipped.
                                if ("MMS".equals(baseChatMessage.getType())) {
                                    MediaMessage mediaMessage = (MediaMessage) baseChatMessage;
                                    msgObj = buildMmsMessage(mediaMessage);
                                } else if ("GMG".equals(baseChatMessage.getType())) {
                                    // 群消息
                                    GroupMessage groupMessage = (GroupMessage) baseChatMessage;
                                    msgObj = buildGroupMessage(groupMessage);
                                }

                                if (msgObj == null) {
                                    continue;
                                }

                                // Repeated serial numbers within one response are skipped, so the
                                // batch insert never receives duplicates.
                                if (msgIds.contains(msgObj.getMsgSerialNum())) {
                                    continue;
                                }
                                msgIds.add(msgObj.getMsgSerialNum());

                                // A message already stored locally only gets its sync sequence
                                // written, and its status and content are left as they are.
                                if (database.queryChatMsgBySerialNum(msgObj.getMsgSerialNum()) != null) {
                                    ContentValues values = new ContentValues();
                                    values.put("syn_sl", msgObj.sl);
                                    database.updateChatMsg(msgObj.getMsgSerialNum(), values);
                                } else {
                                    // A new history message is marked sent when it came from this
                                    // user, received otherwise, and flagged mIsHistory = 1 before
                                    // the batch insert.
                                    if (msgObj.getSender().equals(RKLiveCloud.getUserName())) {
                                        msgObj.setStatus(MSG_STATUS.SEND_SENDED);
                                    } else {
                                        msgObj.setStatus(MSG_STATUS.RECEIVE_RECEIVED);
                                    }
                                    msgObj.mIsHistory = 1;
                                    serverMsgList.add(msgObj);
                                }

                                // Images and videos without a thumbnail path, and not already
                                // downloading, are queued. Their downloads start only after the
                                // batch insert, so the response handler finds their rows.
                                if (("IMAGE".equals(msgObj.getType()) || "VIDEO".equals(msgObj.getType()))
                                        && TextUtils.isEmpty(msgObj.mThumbPath) && !thumbDownTimes.containsKey(msgObj.mMsgSerialNum)) {
                                    downList.add(msgObj);
                                }

                                // Tracks the smallest sequence seen. Starting from stored 0 with
                                // messages 300, 290 and 310, it becomes 300, then 290, and stays
                                // 290.
                                if (0 == otSl || -1 == otSl) {
                                    otSl = msgObj.sl;
                                } else {
                                    if (msgObj.sl < otSl) {
                                        otSl = msgObj.sl;
                                    }
                                }
                            }

                            if (serverMsgList.size() != 0) {
                                RKLiveCloudLog.d(logTag, "msgList = " + serverMsgList);
                                // If the insert fails, the method returns without ever calling
                                // cloudChatResult.
                                if (database.batchAddChatMsgsByChatId(chatId, serverMsgList) <= 0) {
                                    return;
                                }
                            }

                            for (RKLiveCloudChatBaseMessage msgObj : downList) {
                                downMediaMms(msgObj, true, null);
                            }
                        }

                        // A positive "hasmsg" stores the smallest sequence seen as the next sync
                        // point, and 0 stores -1 so later calls stay local.
                        if (groupFlag > 0) {
                            database.updateChatSl(chatId, otSl);
                        } else {
                            database.updateChatSl(chatId, -1L);
                        }
                        // The page is read back from the database so it includes merged history,
                        // and it is reversed before delivery.
                        List<RKLiveCloudChatBaseMessage> list = database.queryChatMsgs(chatId, id, limit);
                        RKLiveCloudLog.d(logTag, "listsize = " + list.size() + ",   list = " + list);
                        Collections.reverse(list);
                        cloudChatResult.onResult(list);
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                } else {
                    cloudChatResult.onResult(new ArrayList<RKLiveCloudChatBaseMessage>());
                }
            }

            @Override
            public void onThreadProgress(Progress progress) {
                cloudChatResult.onResult(new ArrayList<RKLiveCloudChatBaseMessage>());
            }
        };

        RKLiveCloud.chatRequest(request);
    }

    @Override
    public void queryHistoryMessage(String id, int count, long sl, int action, RKLiveCloudChatResult<List<RKLiveCloudChatBaseMessage>> cloudChatResult) {
        // Performs no readiness or argument checks. Unlike queryChatMsgs it sends "type" instead
        // of "ptype" and never writes to the database.
        Request request = new Request(MessageTypes.GET_HIS_MESSAGE, RKLiveCloud.getAPIHost(), "/lb/message/getHisMessage");
        request.params = new HashMap<>();
        request.params.put("dst", id);
        request.params.put("limit", String.valueOf(count));
        request.params.put("sl", String.valueOf(sl));
        request.params.put("type", String.valueOf(action));

        request.mHttpCallback = new SimpleHttpCallback() {
            @Override
            public void onThreadResponse(Result result) {
                super.onThreadResponse(result);
                if (result.getResultCode() == 0) {
                    List<RKLiveCloudChatBaseMessage> retList = new ArrayList<>();
                    // A JSONException part-way through still delivers the messages converted
                    // before it, because the reverse and delivery run after the catch.
                    try {
                        JSONObject jsonObject = result.getJsonResult().getJSONObject("result");
                        JSONArray array = jsonObject.getJSONArray("msg");
                        int len = array.length();
                        for (int i = 0; i < len; i++) {
                            ChatMessage baseChatMessage = ChatMessage.parse(array.getJSONObject(i).toString());
                            if (baseChatMessage == null) {
                                continue;
                            }

                            RKLiveCloudChatBaseMessage msgObj = null;
                            if ("MMS".equals(baseChatMessage.getType())) {
                                MediaMessage mediaMessage = (MediaMessage) baseChatMessage;
                                msgObj = buildMmsMessage(mediaMessage);
                            } else if ("GMG".equals(baseChatMessage.getType())) {
                                // 群消息
                                GroupMessage groupMessage = (GroupMessage) baseChatMessage;
                                msgObj = buildGroupMessage(groupMessage);
                            }

                            if (msgObj != null) {
                                retList.add(msgObj);
                            }
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }

                    Collections.reverse(retList);
                    cloudChatResult.onResult(retList);
                } else {
                    // A non-zero result code delivers null, not an empty list, so callers must
                    // check the result for null.
                    cloudChatResult.onResult(null);
                }
            }
        };

        RKLiveCloud.chatRequest(request);
    }

    protected static RKLiveCloudChatBaseMessage buildMmsMessage(MediaMessage mediaMessage) {
        if (mediaMessage == null) {
            return null;
        }

        RKLiveCloudChatBaseMessage msgObj = null;
        // Types outside TEXT, IMAGE, AUDIO, VIDEO, FILE and CUSTOM produce null, which the history
        // loops skip.
        if ("TEXT".equals(mediaMessage.msgType)) {
            msgObj = RKLiveTextMessage.buildReceivedMsg(mediaMessage.sender, mediaMessage.sender, mediaMessage.msgSerialNum, mediaMessage.content, "",
                    mediaMessage.time);
        } else if ("IMAGE".equals(mediaMessage.msgType)) {
            msgObj = RKLiveImageMessage.buildReceivedMsg(mediaMessage.sender, mediaMessage.sender, mediaMessage.msgSerialNum,
                    mediaMessage.fileId, mediaMessage.fileName, mediaMessage.fileSize, mediaMessage.time, mediaMessage.width, mediaMessage.height,
                    mediaMessage.fingerprint, mediaMessage.thumbFingerprint);
        } else if ("AUDIO".equals(mediaMessage.msgType)) {
            msgObj = RKLiveAudioMessage.buildReceivedMsg(mediaMessage.sender, mediaMessage.sender, mediaMessage.msgSerialNum, mediaMessage.fileId,
                    mediaMessage.fileName, mediaMessage.fileSize, mediaMessage.duration, mediaMessage.time);
        } else if ("VIDEO".equals(mediaMessage.msgType)) {
            msgObj = RKLiveVideoMessage.buildReceivedMsg(mediaMessage.sender, mediaMessage.sender, mediaMessage.msgSerialNum,
                    mediaMessage.fileId, mediaMessage.thumbFileId, mediaMessage.fileName, mediaMessage.fileSize, mediaMessage.duration, mediaMessage.time);
        } else if ("FILE".equals(mediaMessage.msgType)) {
            msgObj = RKLiveFileMessage.buildReceivedMsg(mediaMessage.sender, mediaMessage.sender, mediaMessage.msgSerialNum,
                    mediaMessage.fileId, mediaMessage.fileName, mediaMessage.fileSize, mediaMessage.time, mediaMessage.fingerprint);
        } else if ("CUSTOM".equals(mediaMessage.msgType)) {
            msgObj = RKLiveCustomMessage.buildReceivedMsg(mediaMessage.sender, mediaMessage.sender, mediaMessage.msgSerialNum,
                    mediaMessage.content, mediaMessage.time);
        }

        if (msgObj != null) {
            // Messages are keyed by the other party's id. For example, alice sending to bob, with
            // alice logged in, is filed under chat "bob" as a SEND_SENDED outgoing message. The
            // match is case-sensitive.
            if (mediaMessage.sender.equals(RKLiveCloud.getUserName())) {
                msgObj.mChatId = mediaMessage.receiver;
                msgObj.mDirection = MSG_DIRECTION.SEND;
                msgObj.setStatus(MSG_STATUS.SEND_SENDED);
            }
            msgObj.sl = mediaMessage.sequence;
            //单聊
            msgObj.mChatType = "SINGLE";
            // The creation time is the local time of conversion, not the server's; the server time
            // is passed to the builders above.
            msgObj.mCreatedTime = System.currentTimeMillis();
            msgObj.mExtension = mediaMessage.extension;

            //添加消息摘要
            msgObj.setmMsgSummary(mediaMessage.msgSum);
        }

        return msgObj;
    }

    protected static RKLiveCloudChatBaseMessage buildGroupMessage(GroupMessage groupMessage) {
        if (groupMessage == null) {
            return null;
        }

        RKLiveCloudChatBaseMessage msgObj = null;
        // Group messages are filed under the group id, and text messages keep their @-mention
        // list.
        if ("TEXT".equals(groupMessage.msgType)) {
            msgObj = RKLiveTextMessage.buildReceivedMsg(groupMessage.groupId, groupMessage.sender, groupMessage.msgSerialNum,
                    groupMessage.content, groupMessage.remind, groupMessage.time);
        } else if ("IMAGE".equals(groupMessage.msgType)) {
            msgObj = RKLiveImageMessage.buildReceivedMsg(groupMessage.groupId, groupMessage.sender, groupMessage.msgSerialNum,
                    groupMessage.fileId, groupMessage.fileName, groupMessage.fileSize, groupMessage.time, groupMessage.width, groupMessage.height,
                    groupMessage.fingerprint, groupMessage.thumbFingerprint);
        } else if ("AUDIO".equals(groupMessage.msgType)) {
            msgObj = RKLiveAudioMessage.buildReceivedMsg(groupMessage.groupId, groupMessage.sender, groupMessage.msgSerialNum, groupMessage.fileId,
                    groupMessage.fileName, groupMessage.fileSize, groupMessage.duration, groupMessage.time);
        } else if ("VIDEO".equals(groupMessage.msgType)) {
            msgObj = RKLiveVideoMessage.buildReceivedMsg(groupMessage.groupId, groupMessage.sender, groupMessage.msgSerialNum,
                    groupMessage.fileId, groupMessage.thumbFileId, groupMessage.fileName, groupMessage.fileSize, groupMessage.duration, groupMessage.time);
        } else if ("FILE".equals(groupMessage.msgType)) {
            msgObj = RKLiveFileMessage.buildReceivedMsg(groupMessage.groupId, groupMessage.sender, groupMessage.msgSerialNum,
                    groupMessage.fileId, groupMessage.fileName, groupMessage.fileSize, groupMessage.time, groupMessage.fingerprint);
        } else if ("CUSTOM".equals(groupMessage.msgType)) {
            msgObj = RKLiveCustomMessage.buildReceivedMsg(groupMessage.groupId, groupMessage.sender, groupMessage.msgSerialNum,
                    groupMessage.content, groupMessage.time);
        }

        // Unlike buildMmsMessage, no branch changes the chat id, direction or status for the
        // current user's own messages; queryChatMsgs sets the status afterwards.
        if (msgObj != null) {
            msgObj.sl = groupMessage.sequence;
            //群消息
            msgObj.mChatType = "GROUP";
            msgObj.mCreatedTime = System.currentTimeMillis();
            msgObj.mExtension = groupMessage.extension;

            //添加消息摘要
            msgObj.setmMsgSummary(groupMessage.msgSum);
        }

        return msgObj;
    }

    private static boolean isInsideDir(String dirPath, String filePath) {
        try {
            // A separator is appended to the canonical folder, so a sibling such as "files2/x"
            // does not pass a prefix test meant for "files/". Any IOException from resolving the
            // paths counts as outside.
            String base = new File(dirPath).getCanonicalPath() + File.separator;
            return new File(filePath).getCanonicalPath().startsWith(base);
        } catch (IOException e) {
            return false;
        }
    }

    private static long getMinSl(List<RKLiveCloudChatBaseMessage> list) {
        // Ignores non-positive sequences. It returns Long.MAX_VALUE when none are positive, so
        // queryChatMsgs' "below the sync point" test cannot fail on such a page.
        long sl = Long.MAX_VALUE;
        for (RKLiveCloudChatBaseMessage msgObj : list) {
            if (msgObj.sl > 0 && msgObj.sl < sl) {
                sl = msgObj.sl;
            }
        }

        return sl;
    }

    private static long getMinMsgTime(List<RKLiveCloudChatBaseMessage> chatDatas) {
        // Returns Long.MAX_VALUE for an empty list, but queryChatMsgs calls it only with a
        // non-empty page.
        long minTime = Long.MAX_VALUE;
        for (RKLiveCloudChatBaseMessage chatData : chatDatas) {
            if (chatData.getMsgTime() < minTime) {
                minTime = chatData.getMsgTime();
            }
        }

        return minTime;
    }

    @Override
    public int getExtensionMaxLength() {
        // Fixed at 1024. saveDraft uses the same 1024-character limit as a literal value.
        return 1024;
    }

    @Override
    public int getTextMaxLength() {
        return 1024;
    }
}
