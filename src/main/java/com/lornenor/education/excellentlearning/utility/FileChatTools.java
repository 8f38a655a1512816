/*
 * Turns emoji aliases in message text into ImageSpans, builds notification summaries from chat
 * messages, and opens a local file through ViewTools. parseMsgFace scans every alias in
 * RKCloudChatEmojiRes.EMOJI_ALIAS and takes the drawable at the same index in EMOJI_RESIDS, so the
 * two arrays must stay aligned. Notification text keeps aliases as plain text, and group summaries
 * are prefixed with the sender's name from FriendManager.
 */
package com.lornenor.education.excellentlearning.utility;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.style.ImageSpan;

import com.calvodor.chat.AudioMessage;
import com.calvodor.chat.FileMessage;
import com.calvodor.chat.GroupChat;
import com.calvodor.chat.ImageMessage;
import com.calvodor.chat.RKCloudChatBaseMessage;
import com.calvodor.chat.TextMessage;
import com.calvodor.chat.VideoMessage;
import com.lornenor.education.excellentlearning.manager.FriendManager;
import com.mirenor.hqutilslibrary.common.DpSpPxSwitch;

import chat.demo.entity.RKCloudChatEmojiRes;

import java.io.File;

/**
 * 聊天、随笔文字的表情解析，通知栏的消息摘要，打开附件
 */
public final class FileChatTools {

    private FileChatTools() {
    }

    /**
     * 表情解析：文字中（从 start 起）的表情别名换成表情图片；sizeType 1 为输入框大小，2 为消息中的大小
     */
    public static CharSequence parseMsgFace(Context context, String text, int start, int sizeType) {
        if (TextUtils.isEmpty(text)) {
            return "";
        }
        SpannableString spannable = new SpannableString(text);
        // sizeType 1 gives 20 dp icons; any other value, not only 2, gives 22 dp.
        int size = DpSpPxSwitch.dp2px(context, sizeType == 1 ? 20 : 22);
        for (int i = 0; i < RKCloudChatEmojiRes.EMOJI_ALIAS.length; i++) {
            String alias = RKCloudChatEmojiRes.EMOJI_ALIAS[i];
            // Only the first search honours start, with a negative start clamped to 0. Later
            // searches resume right after each match, so overlapping occurrences of one alias are
            // not both replaced.
            int index = text.indexOf(alias, Math.max(start, 0));
            while (index >= 0) {
                Drawable drawable = context.getResources().getDrawable(RKCloudChatEmojiRes.EMOJI_RESIDS[i]);
                drawable.setBounds(0, 0, size, size);
                // When different aliases overlap in the text, each gets its own span;
                // SPAN_EXCLUSIVE_EXCLUSIVE keeps a span from growing when text is inserted at its
                // edges.
                spannable.setSpan(new ImageSpan(drawable), index, index + alias.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                index = text.indexOf(alias, index + alias.length());
            }
        }
        return spannable;
    }

    /**
     * 通知栏中的文字：表情保持其别名（通知栏不显示图片）
     */
    public static CharSequence parseMsgFaceToAlias(Context context, String text) {
        return TextUtils.isEmpty(text) ? "" : text;
    }

    /**
     * 通知栏中的消息摘要：群消息前加发送者姓名
     */
    public static String getNotificationContent(Class<?> chatClass, RKCloudChatBaseMessage msg, int type) {
        String content;
        // Media types map to fixed bracketed labels; any other type prefers the message summary
        // and falls back to its raw content.
        switch (msg.getType()) {
            case TextMessage.TYPE:
                content = msg.getContent();
                break;
            case ImageMessage.TYPE:
                content = "[图片]";
                break;
            case AudioMessage.TYPE:
                content = "[语音]";
                break;
            case VideoMessage.TYPE:
                content = "[视频]";
                break;
            case FileMessage.TYPE:
                content = "[文件]";
                break;
            default:
                content = TextUtils.isEmpty(msg.getmMsgSummary()) ? msg.getContent() : msg.getmMsgSummary();
                break;
        }
        // Null content becomes empty, so the name prefix and callers never see null.
        if (content == null) {
            content = "";
        }
        // Only group chats get the sender prefix, e.g. a sender named A sending an image gives "A:
        // [图片]"; if the name lookup returns empty, the content stays unprefixed.
        if (chatClass == GroupChat.class && !TextUtils.isEmpty(msg.getSender())) {
            String name = FriendManager.getInstance().getUserNameByUserId(msg.getSender());
            if (!TextUtils.isEmpty(name)) {
                content = name + ": " + content;
            }
        }
        return content;
    }

    public static void openFile(Context context, String path) {
        ViewTools.localOpenFile(context, new File(path), null);
    }
}
