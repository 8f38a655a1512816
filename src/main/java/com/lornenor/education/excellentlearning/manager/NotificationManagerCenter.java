/*
 * Posts status-bar notifications for app notices and chat messages, and routes taps on notice
 * notifications back into the app. A lazily built singleton holds the system notification manager
 * and, from Android O on, creates the channel that every builder here uses. Notice calls map the
 * incoming code through convertType, raise a static per-category counter and post under a
 * per-category id, so a newer notice replaces the older one. Their tap is a broadcast to
 * NotificationClickReceiver, which picks a screen by the jumpTag extra and resets that counter.
 * Chat messages are counted per chat in a map and posted under id 3.
 */
package com.lornenor.education.excellentlearning.manager;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.media.AudioManager;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.app.NotificationCompat;
import android.telephony.TelephonyManager;
import android.text.TextUtils;

import chat.demo.ui.RKCloudChatMsgActivity;

import com.lornenor.appres.R;
import com.lornenor.education.base.BaseManager;
import com.lornenor.education.base.utils.UserStateUtil;
import com.lornenor.education.base.utils.broadcast.BroadcastUtil;
import com.lornenor.education.excellentlearning.entity.ClassNoticeData;
import com.lornenor.education.excellentlearning.system.YouXue;
import com.lornenor.education.excellentlearning.ui.classes.ClassNoticeListActivity;
import com.lornenor.education.excellentlearning.ui.classes.HomeworkListActivity;
import com.lornenor.education.excellentlearning.ui.conversation.ConversationActivity;
import com.lornenor.education.excellentlearning.ui.conversation.SecretariesActivity;
import com.lornenor.education.excellentlearning.ui.conversation.ValidateActivity;
import com.lornenor.education.excellentlearning.ui.main.student.StudentMainActivity;
import com.lornenor.education.excellentlearning.ui.main.teacher.TeacherMainActivity;
import com.lornenor.education.excellentlearning.ui.signintask.TaskDetailActivity;
import com.lornenor.education.excellentlearning.utility.FileChatTools;
import com.lornenor.education.excellentlearning.utility.PlayAudioMsgTools;
import com.lornenor.whiteboard.ui.BoardListActivity;
import com.mirenor.hqutilslibrary.common.ViewUtil;
import com.calvodor.chat.GroupChat;
import com.calvodor.chat.RKCloudChatBaseChat;
import com.calvodor.chat.RKCloudChatBaseMessage;
import com.calvodor.chat.RKCloudChatConfigManager;
import com.calvodor.chat.SingleChat;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class NotificationManagerCenter {

    /**
     * Static so the static receiver can use it. It is set from YouXue.context in the constructor,
     * not from the argument passed to getInstance.
     */
    private static Context mContext;
    /**
     * Request code for notice PendingIntents, raised after each use. This keeps every tap intent a
     * separate PendingIntent, so FLAG_UPDATE_CURRENT does not merge it with an earlier one whose
     * intent differs only in extras.
     */
    private int requsetCode = 1;
    /**
     * Kind of the last chat notified. It is null until notifyNewReceivedMsg first gets a chat, and
     * from then on it picks single or group routing for the tap.
     */
    private Class<? extends com.calvodor.chat.RKCloudChatBaseChat> chatClassObj = null;
    /**
     * Volatile so the double-checked locking in getInstance publishes a fully built instance.
     */
    private static volatile NotificationManagerCenter mInstance;
    private NotificationManager notificationManager;
    /**
     * Distinct class ids behind the pending class notices. The receiver uses its size to tell one
     * class from several, and clears it on a class-notice tap.
     */
    private static List<String> classMessageList = new ArrayList<>();
    /**
     * Maps each chat id to its number of notifications since the last reset. Its size is the
     * contact count shown in the summary text.
     */
    private Map<String, Integer> mNotificationChatIdCache = null;
    /**
     * Message total shown in chat notification text; it is reset together with the chat id map.
     */
    private int mCount;
    /**
     * Only stored and returned here.
     */
    private String mUnNeedSendNotifyChatId;

    /**
     * Pending counts per notice category, static so NotificationClickReceiver can zero them when a
     * tap opens that category. A count of 1 shows the notice title as text; higher counts show a
     * summary with the number.
     */
    private static int classMessageCount = 0;
    private static int systemMessageCount = 0;
    private static int verificationMessageCount = 0;
    private static int classWorkMessageCount = 0;
    private static int boardMessageCount = 0;
    private static int kouyuMessageCount = 0;
    private static int cardTaskMessageCount = 0;//打卡任务的信息

    /**
     * Runs once per process through getInstance. The channel id created here must match the one
     * passed to every NotificationCompat.Builder below, or notifications are not posted on Android
     * O and later.
     */
    private NotificationManagerCenter() {
        mContext = YouXue.context;
        mNotificationChatIdCache = new HashMap<String, Integer>();
        mCount = 0;
        notificationManager = (NotificationManager) mContext.getSystemService(Context.NOTIFICATION_SERVICE);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            final String channelId = "hq_excellent_id";
            NotificationChannel channel = new NotificationChannel(channelId, "优e学堂", NotificationManager.IMPORTANCE_DEFAULT);
            notificationManager.createNotificationChannel(channel);
        }
    }

    /**
     * The unlocked read skips the monitor once the instance exists, and the second read inside the
     * lock stops two threads from each constructing one. The context argument is not used.
     */
    public static NotificationManagerCenter getInstance(Context context) {
        NotificationManagerCenter inst = mInstance;
        if (inst == null) {
            synchronized (NotificationManagerCenter.class) {
                inst = mInstance;
                if (inst == null) {
                    mInstance = inst = new NotificationManagerCenter();
                }
            }
        }
        return inst;
    }

    public void setUnNeedSendNotifyChatId(String unnNeedSendNotifyChatId) {
        mUnNeedSendNotifyChatId = unnNeedSendNotifyChatId;
    }

    public String getUnNeedSendNotifyChatId() {
        return mUnNeedSendNotifyChatId;
    }

    /**
     * Drops one chat from the contact count but leaves mCount as is, so the summary total can
     * still include messages from the removed chat.
     */
    public void removeChatId(String chatId) {
        if (mNotificationChatIdCache != null && mNotificationChatIdCache.size() > 0) {
            mNotificationChatIdCache.remove(chatId);
        }
    }

    /**
     * 提醒接收到的通知
     */
    public void notifyRecievedNotice(CharSequence title, long when, int noticeType, String classId) {
        // Builds the ticker from the mapped category and posts under that category's id, with a
        // broadcast tap intent. The intent carries jumpTag and the class id for homework and class
        // notices, or the task id for type 8. Counters rise before the call-state and preference
        // checks, so a suppressed notice still raises the number shown by the next one. The title
        // is cast to String, so a CharSequence of another type throws ClassCastException.
        int type = convertType(noticeType);
        String tickerText = "";
        int jumpTag = 0;
        int i = 0;
        Intent pendingIntent = new Intent(mContext, NotificationClickReceiver.class);
        pendingIntent.setAction("notificationClick");
        switch (type) {
            case 1://系统消息
                systemMessageCount++;
                // Example: the first system notice shows its title; the third, before any tap,
                // shows 您有3条新系统通知.
                if (systemMessageCount == 1) {
                    tickerText = (String) title;
                } else {
                    tickerText = "您有" + systemMessageCount + "条新系统通知";
                }
                jumpTag = 1;
                pendingIntent.putExtra("jumpTag", jumpTag);
                i = 1;
                break;
            case 2://验证消息
                verificationMessageCount++;
                if (verificationMessageCount == 1) {
                    tickerText = (String) title;
                } else {
                    tickerText = "您有" + verificationMessageCount + "条新验证消息";
                }
                jumpTag = 2;
                pendingIntent.putExtra("jumpTag", jumpTag);
                i = 2;
                break;
            case 3://作业消息
                classWorkMessageCount++;
                jumpTag = 3;
                pendingIntent.putExtra("jumpTag", jumpTag);
                pendingIntent.putExtra("id", classId);
                if (classWorkMessageCount == 1) {
                    tickerText = (String) title;
                } else {
                    tickerText = "您有" + classWorkMessageCount + "条新作业消息";
                }
                i = 3;
                break;
            case 4://班级通知
                // Both branches raise the count, but only a new class id is added to the list.
                // Example: two notices from class A and then one from B give list [A, B] and count
                // 3, which the receiver sends to the main screen.
                if (classMessageList.contains(classId)) {
                    classMessageCount++;
                } else {
                    classMessageList.add(classId);
                    classMessageCount++;
                }
                jumpTag = 4;
                pendingIntent.putExtra("jumpTag", jumpTag);
                pendingIntent.putExtra("id", classId);
                if (classMessageCount == 1) {
                    tickerText = (String) title;
                } else {
                    tickerText = "您有" + classMessageCount + "条新班级通知";
                }
                i = 4;
                break;
            case 5://draw
                boardMessageCount++;
                if (boardMessageCount == 1) {
                    tickerText = (String) title;
                } else {
                    tickerText = "您有" + boardMessageCount + "条新画板消息";
                }
                jumpTag = 5;
                pendingIntent.putExtra("jumpTag", jumpTag);
                i = 5;
                break;
            case 7://口语消息
                kouyuMessageCount++;
                if (kouyuMessageCount == 1) {
                    tickerText = (String) title;
                } else {
                    tickerText = "您有" + kouyuMessageCount + "条新英语口语作业消息";
                }
                jumpTag = 7;
                pendingIntent.putExtra("jumpTag", jumpTag);
                i = 7;
                break;
            case 8://打卡消息
                cardTaskMessageCount++;
                jumpTag = 8;
                pendingIntent.putExtra("jumpTag", jumpTag);
                pendingIntent.putExtra("cardTaskId", classId);
                if (cardTaskMessageCount == 1) {
                    tickerText = (String) title;
                } else {
                    tickerText = "您有" + cardTaskMessageCount + "条新打卡任务消息";
                }
                i = 8;
                break;
            // convertType returns only 1, 2, 3, 4, 5, 7 or 8, so this case is reached only if that
            // mapping grows. No jumpTag is added here, so a tap reaches the receiver with 0 and
            // matches no case.
            default:
                tickerText = "您有新消息";
                i = 6;
                break;
        }
        NotificationCompat.Builder builder = new NotificationCompat.Builder(YouXue.context, "hq_excellent_id");
        builder.setTicker(tickerText);
        builder.setSmallIcon(R.mipmap.ic_launcher);
        TelephonyManager telephoneMgr = (TelephonyManager) mContext.getSystemService(Context.TELEPHONY_SERVICE);
        // 0 is TelephonyManager.CALL_STATE_IDLE, so nothing is posted while a call is ringing or
        // active.
        if (telephoneMgr.getCallState() != 0) {
            return;
        }
        // With status-bar prompts off, the whole notification is suppressed, not just its sound
        // and vibration.
        boolean flag = UserStateUtil.getNotificationBarPromptNotification();
        if (!flag) {
            return;
        }
        boolean voice = UserStateUtil.getVoicePromptNotification();
        boolean vibrate = UserStateUtil.getVibrationPromptNotification();
        AudioManager audioManager = (AudioManager) mContext.getSystemService(Context.AUDIO_SERVICE);
        int ringerMode = audioManager.getRingerMode();
        // The phone's ringer mode overrides the user settings. Silent turns off both sound and
        // vibration, vibrate turns off sound only, and normal keeps both settings.
        switch (ringerMode) {
            case AudioManager.RINGER_MODE_SILENT:
                vibrate = false;
                voice = false;
                break;
            case AudioManager.RINGER_MODE_VIBRATE:
                voice = false;
                break;
            default:
                break;
        }
        PendingIntent pi = PendingIntent.getBroadcast(mContext, requsetCode++, pendingIntent, PendingIntent.FLAG_UPDATE_CURRENT);
        builder.setContentIntent(pi);
        builder.setContentText(tickerText);
        builder.setContentTitle("优e学堂");
        builder.setWhen(when);
        Notification notification = builder.build();
        // Assigning replaces any flags the builder set; auto-cancel removes the notification when
        // it is tapped.
        notification.flags = Notification.FLAG_AUTO_CANCEL;
        if (voice) {
            notification.sound = PlayAudioMsgTools.getInstance(mContext).getNotificationUri();
        }
        if (vibrate) {
            // Assigning drops any other default flags, so sound comes only from the uri set above
            // and vibration follows the app's own pattern.
            notification.defaults = Notification.DEFAULT_VIBRATE;
            notification.vibrate = PlayAudioMsgTools.VIBRATE_PATTERN_NEW_MMS;
        }
        // The id is the category number, so a later notice of the same category replaces the
        // earlier one in the status bar, while the text carries the running count.
        notificationManager.notify(i, notification);
    }

    /**
     * 提醒接收到的通知
     */
    public void notifyRecievedNotice(CharSequence title, long when, int noticeType, String classId, ClassNoticeData data) {
        // Same flow as the four-argument overload, with three differences. Homework and class
        // notices also carry the ClassNoticeData extra, which lets the receiver open a single item
        // directly. Class notices use 公告 wording. Categories 7 and 8 have no case, so they fall to
        // the default under id 6.
        int type = convertType(noticeType);
        String tickerText = "";
        int jumpTag = 0;
        int i = 0;
        Intent pendingIntent = new Intent(mContext, NotificationClickReceiver.class);
        pendingIntent.setAction("notificationClick");
        switch (type) {
            case 1://系统消息
                systemMessageCount++;
                if (systemMessageCount == 1) {
                    tickerText = (String) title;
                } else {
                    tickerText = "您有" + systemMessageCount + "条新系统通知";
                }
                jumpTag = 1;
                pendingIntent.putExtra("jumpTag", jumpTag);
                i = 1;
                break;
            case 2://验证消息
                verificationMessageCount++;
                if (verificationMessageCount == 1) {
                    tickerText = (String) title;
                } else {
                    tickerText = "您有" + verificationMessageCount + "条新验证消息";
                }
                jumpTag = 2;
                pendingIntent.putExtra("jumpTag", jumpTag);
                i = 2;
                break;
            case 3://作业消息
                classWorkMessageCount++;
                jumpTag = 3;
                pendingIntent.putExtra("jumpTag", jumpTag);
                pendingIntent.putExtra("id", classId);
                pendingIntent.putExtra("classNoticeData", data);
                if (classWorkMessageCount == 1) {
                    tickerText = (String) title;
                } else {
                    tickerText = "您有" + classWorkMessageCount + "条新作业消息";
                }
                i = 3;
                break;
            case 4://班级通知
                if (classMessageList.contains(classId)) {
                    classMessageCount++;
                } else {
                    classMessageList.add(classId);
                    classMessageCount++;
                }
                jumpTag = 4;
                pendingIntent.putExtra("jumpTag", jumpTag);
                pendingIntent.putExtra("id", classId);
                pendingIntent.putExtra("classNoticeData", data);
                if (classMessageCount == 1) {
                    tickerText = (String) title;
                } else {
                    tickerText = "您有" + classMessageCount + "条新班级公告";
                }
                i = 4;
                break;
            case 5://draw
                boardMessageCount++;
                if (boardMessageCount == 1) {
                    tickerText = (String) title;
                } else {
                    tickerText = "您有" + boardMessageCount + "条新画板消息";
                }
                jumpTag = 5;
                pendingIntent.putExtra("jumpTag", jumpTag);
                i = 5;
                break;
            default:
                tickerText = "您有新消息";
                i = 6;
                break;
        }
        NotificationCompat.Builder builder = new NotificationCompat.Builder(YouXue.context, "hq_excellent_id");
        builder.setTicker(tickerText);
        builder.setSmallIcon(R.mipmap.ic_launcher);
        TelephonyManager telephoneMgr = (TelephonyManager) mContext.getSystemService(Context.TELEPHONY_SERVICE);
        if (telephoneMgr.getCallState() != 0) {
            return;
        }
        boolean flag = UserStateUtil.getNotificationBarPromptNotification();
        if (!flag) {
            return;
        }
        boolean voice = UserStateUtil.getVoicePromptNotification();
        boolean vibrate = UserStateUtil.getVibrationPromptNotification();
        AudioManager audioManager = (AudioManager) mContext.getSystemService(Context.AUDIO_SERVICE);
        int ringerMode = audioManager.getRingerMode();
        switch (ringerMode) {
            case AudioManager.RINGER_MODE_SILENT:
                vibrate = false;
                voice = false;
                break;
            case AudioManager.RINGER_MODE_VIBRATE:
                voice = false;
                break;
            default:
                break;
        }
        PendingIntent pi = PendingIntent.getBroadcast(mContext, requsetCode++, pendingIntent, PendingIntent.FLAG_UPDATE_CURRENT);
        builder.setContentIntent(pi);
        builder.setContentText(tickerText);
        builder.setContentTitle("优e学堂");
        builder.setWhen(when);
        Notification notification = builder.build();
        notification.flags = Notification.FLAG_AUTO_CANCEL;
        if (voice) {
            notification.sound = PlayAudioMsgTools.getInstance(mContext).getNotificationUri();
        }
        if (vibrate) {
            notification.defaults = Notification.DEFAULT_VIBRATE;
            notification.vibrate = PlayAudioMsgTools.VIBRATE_PATTERN_NEW_MMS;
        }
        notificationManager.notify(i, notification);
    }

    /**
     * Synchronized so concurrent message callbacks do not interleave updates to the chat map,
     * mCount and chatClassObj. When chat and msgObj are both null, the summary is rebuilt from the
     * current counts. Otherwise the chat's count is raised, and the text shows either that chat's
     * message or a summary over several contacts. The result is posted under id 3 only when
     * YouXue.mCurrentFgtPosition is -1; any other value drops it and resets the counts.
     */
    public synchronized void notifyNewReceivedMsg(RKCloudChatBaseChat chat, RKCloudChatBaseMessage msgObj, int operator) {
        String tickerText = "";
        // Any non-idle call state skips the notification without touching the counts.
        TelephonyManager telephoneMgr = (TelephonyManager) mContext.getSystemService(Context.TELEPHONY_SERVICE);
        if (telephoneMgr.getCallState() != 0) {
            return;
        }
        // 检查消息提醒开关
        boolean flag = RKCloudChatConfigManager.getInstance(mContext).getBoolean("chat.newmsg.notice.enable");
        if (!flag) {
            return;
        }
        flag = UserStateUtil.getNotificationBarPromptNotification();
        if (!flag) {
            return;
        }
        boolean voice = UserStateUtil.getVoicePromptNotification();
        boolean vibrate = UserStateUtil.getVibrationPromptNotification();

        // 检查手机设置
        AudioManager audioManager = (AudioManager) mContext.getSystemService(Context.AUDIO_SERVICE);
        int ringerMode = audioManager.getRingerMode();
        switch (ringerMode) {
            case AudioManager.RINGER_MODE_SILENT:
                vibrate = false;
                voice = false;
                break;
            case AudioManager.RINGER_MODE_VIBRATE:
                voice = false;
                break;
            default:
                break;
        }


        NotificationCompat.Builder builder = new NotificationCompat.Builder(mContext, "hq_excellent_id");
        // With both null there is no new message, only a refresh of the summary from counts
        // already held.
        if (chat == null && msgObj == null) {
            // 显示多人或者多条
            builder.setContentTitle("优e学堂");
            builder.setContentText("有" + mNotificationChatIdCache.size() + "个联系人给你发过来" + mCount + "条新消息");
        } else {
            // This branch dereferences chat, so a non-null msgObj must come with a non-null chat.
            // The first message from a chat stores 1, and each later one adds 1.
            if (!mNotificationChatIdCache.containsKey(chat.getChatId())) {
                mNotificationChatIdCache.put(chat.getChatId(), 1);
            } else {
                int count = mNotificationChatIdCache.get(chat.getChatId()) + 1;
                mNotificationChatIdCache.put(chat.getChatId(), count);
            }
            // Operator 1 sets the total to the chat's own unread count, replacing whatever was
            // summed; other values add one. Example: with mCount at 2, an operator-1 call for a
            // chat with 5 unread sets it to 5.
            if (operator == 1) {
                mCount = chat.getUnReadMsgCnt();
            } else {
                mCount++;
            }

            if (chat instanceof com.calvodor.chat.SingleChat) {
                chatClassObj = com.calvodor.chat.SingleChat.class;
            } else {
                chatClassObj = GroupChat.class;
            }

            // The text is cut to its first 60 characters plus "...", so a 75-character message
            // becomes 63 characters before it goes to parseMsgFaceToAlias.
            String note = FileChatTools.getNotificationContent(chatClassObj, msgObj, 0);
            if (note.length() > 60) {
                note = note.subSequence(0, 60) + "...";
            }
            CharSequence title = FileChatTools.parseMsgFaceToAlias(mContext, note);

            // 标题
            builder.setContentTitle("优e学堂");

            // 内容
            if (mNotificationChatIdCache.size() > 1) {
                // Example: 2 chats and mCount 7 give 有2个联系人给你发过来7条新消息; with one chat the text is
                // [7条]: followed by the message.
                builder.setContentText("有" + mNotificationChatIdCache.size() + "个联系人给你发过来" + mCount + "条新消息");
            } else {
                builder.setContentText("[" + mCount + "条]:" + title);
            }

            // ticker
            tickerText = "优e学堂" + " " + title;
            builder.setTicker(tickerText);
        }

        Intent intent = new Intent();
        Bundle bundle = new Bundle();
        // Unless exactly one contact is counted and a chat has been seen, the click opens the
        // conversation list. Otherwise it opens that single chat.
        if (mNotificationChatIdCache.size() != 1 || chatClassObj == null) {
            intent.setClass(mContext, ConversationActivity.class);
        } else {
            intent.setClass(mContext, RKCloudChatMsgActivity.class);
            if (chatClassObj == SingleChat.class) {
                bundle.putString("type", "single");
            } else {
                bundle.putString("type", "group");
            }
            // The map holds exactly one key here, and that key is the chat to open.
            bundle.putString("chatid", mNotificationChatIdCache.keySet().iterator().next());
        }

        intent.putExtras(bundle);
        // Fixed request code 3 with FLAG_CANCEL_CURRENT cancels the previous tap intent, so the
        // notification always opens with the latest routing extras.
        PendingIntent pi = PendingIntent.getActivity(mContext, 3, intent, PendingIntent.FLAG_CANCEL_CURRENT);
        builder.setSmallIcon(R.mipmap.ic_launcher);
        builder.setContentIntent(pi);
        Notification notification = builder.build();
        notification.flags = Notification.FLAG_AUTO_CANCEL;
        if (voice) {
            notification.sound = PlayAudioMsgTools.getInstance(mContext).getNotificationUri();
        }
        if (vibrate) {
            notification.defaults = Notification.DEFAULT_VIBRATE;
            notification.vibrate = PlayAudioMsgTools.VIBRATE_PATTERN_NEW_MMS;
        }

        // When posting is skipped the counts are reset, so the next chat notification starts again
        // from zero.
        if (UserStateUtil.getNotificationBarPromptNotification() && YouXue.mCurrentFgtPosition == -1) {
            notificationManager.notify(3, notification);
        } else {
            mCount = 0;
            if (mNotificationChatIdCache != null
                    && mNotificationChatIdCache.size() > 0) {
                mNotificationChatIdCache.clear();
            }
        }
    }

    /**
     * Cancels id 3 and resets the chat counts. Id 3 is also the homework notice id, so this
     * removes whichever of the two is showing.
     */
    public void cacelAllNotice() {
        notificationManager.cancel(3);
        mCount = 0;
        if (mNotificationChatIdCache != null
                && mNotificationChatIdCache.size() > 0) {
            mNotificationChatIdCache.clear();
        }
    }

    // 1 系统通知, 2 验证消息, 3 作业消息, 4 班级通知, 5 画板消息, 7 口语消息, 8 打卡消息
    private int convertType(int type) {
        // Maps incoming notice codes to the categories above, and any unlisted code, such as 99,
        // becomes 1. Example: 18 gives 4 and 302 gives 3.
        switch (type) {
            case 1:
            case 4:
            case 5:
            case 10:
            case 13:
            case 19:
            case 20:
            case 55:
                return 2;
            case 17:
            case 61:
            case 302:
            case 303:
            case 304:
                return 3;
            case 18:
                return 4;
            case 201:
            case 202:
                return 5;
            case 80:
                return 7;
            case 401://打卡
                return 8;
            default:
                return 1;
        }
    }

    /**
     * 广播接收器点击事件
     */
    public static class NotificationClickReceiver extends BroadcastReceiver {
        /**
         * Reached through the broadcast PendingIntents built in notifyRecievedNotice. It reads the
         * outer static counters and resets most of them after opening their screen.
         */
        @Override
        public void onReceive(Context context, Intent intent) {
            // Intents built in this class always set this action; an intent with a null action
            // would throw here.
            if (intent.getAction().equals("notificationClick")) {
                Bundle bundle = new Bundle();
                int jumpTag = intent.getIntExtra("jumpTag", 0);
                String classId = intent.getStringExtra("id");
                String cardTaskId = intent.getStringExtra("cardTaskId");
                // A non-empty class id is stored through UserStateUtil and also passed on to the
                // target screen as classId.
                if (!TextUtils.isEmpty(classId)) {
                    UserStateUtil.setCurrentClassIdInSp(classId);
                    bundle.putString("classId", classId);
                }
                Intent intentNew = new Intent();
                // A receiver context is not an activity, so startActivity needs a new task.
                intentNew.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                intentNew.putExtra("isNotificationClick", true);
                switch (jumpTag) {
                    case 1:
                        intentNew.setClass(context, SecretariesActivity.class);
                        context.startActivity(intentNew);
                        systemMessageCount = 0;
                        break;
                    case 2:
                        intentNew.setClass(context, ValidateActivity.class);
                        context.startActivity(intentNew);
                        verificationMessageCount = 0;
                        break;
                    case 3:
                        // Only the five-argument notifyRecievedNotice adds this extra. With
                        // exactly one pending homework message, the item itself opens with mType
                        // 0; otherwise the list opens with only type 8590.
                        ClassNoticeData workNoticeData = intent.getParcelableExtra("classNoticeData");
                        if (classWorkMessageCount == 1 && workNoticeData != null) {
                            ClassNoticeData classNoticeData = workNoticeData;
                            classNoticeData.mType = 0;
                            bundle.putBoolean("isJumpToHomeWorkContent", true);
                            bundle.putParcelable("data", classNoticeData);
                        }
                        bundle.putInt("type", 8590);
                        intentNew.setClass(context, HomeworkListActivity.class);
                        intentNew.putExtras(bundle);
                        context.startActivity(intentNew);
                        classWorkMessageCount = 0;
                        break;
                    case 4:
                        // One class with one notice opens that notice. One class with several
                        // notices opens its notice list. Notices from several classes open the
                        // main screen: the teacher's on tab 2, the student's on its index.
                        if (classMessageList.size() == 1 &&
                                classMessageCount == 1 && intent.getParcelableExtra("classNoticeData") != null) {
                            ClassNoticeData classNoticeData = intent.getParcelableExtra("classNoticeData");
                            // The class-notice path sets mType 1, where the homework path sets 0.
                            classNoticeData.mType = 1;
                            bundle.putBoolean("isJumpToHomeWorkContent", true);
                            bundle.putParcelable("data", classNoticeData);
                            bundle.putInt("type", 8600);
                            intentNew.setClass(context, ClassNoticeListActivity.class);
                        } else if (classMessageList.size() == 1 &&
                                classMessageCount >= 1) {
                            bundle.putInt("type", 8600);
                            intentNew.setClass(context, ClassNoticeListActivity.class);

                        } else if (1 == BaseManager.getInstance().getLoginInfo().getUserType()) {//老师
                            bundle.putInt("type", 2);
                            intentNew.setClass(context, TeacherMainActivity.class);
                        } else {
                            intentNew.setClass(context, StudentMainActivity.class);
                        }
                        intentNew.putExtras(bundle);
                        context.startActivity(intentNew);
                        // Both the class list and the count reset after any class-notice tap,
                        // whichever screen opened.
                        classMessageList.clear();
                        classMessageCount = 0;
                        break;
                    case 5:
                        // Uses the outer static context instead of the context passed to
                        // onReceive.
                        ViewUtil.jumpToOtherActivity(mContext, BoardListActivity.class);
                        boardMessageCount = 0;
                        break;
                    case 6:
                        // Opens the main screen by user type and resets no counter.
                        if (1 == BaseManager.getInstance().getLoginInfo().getUserType()) {//老师
                            intentNew.setClass(context, TeacherMainActivity.class);
                        } else {
                            intentNew.setClass(context, StudentMainActivity.class);
                        }
                        context.startActivity(intentNew);
                        break;
                    case 7:
                        //口语作业消息
                        BroadcastUtil.sendBroadcastOfNotice("--action.message_action--", 10070001);
                        kouyuMessageCount = 0;
                        break;
                    case 8://打卡任务
                        // cardTaskId comes from the extra that notifyRecievedNotice sets for type
                        // 8.
                        bundle.putString("cardTaskId", cardTaskId);
                        intentNew.setClass(context, TaskDetailActivity.class);
                        intentNew.putExtras(bundle);
                        context.startActivity(intentNew);
                        break;

                }

            }
        }
    }
}
