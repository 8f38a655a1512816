/*
 * Helpers for the board chat's text and attachments. parseMsgFace turns emoji aliases into image
 * spans by looking each alias up in RKCloudChatEmojiRes, where EMOJI_ALIAS and EMOJI_RESIDS are
 * read as parallel arrays. The other methods format times, durations and file sizes for display,
 * pick icons by file suffix, build numbered names for duplicate files and show or hide the soft
 * keyboard.
 */
package com.lornenor.whiteboard.ui.chat.utility;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.style.ImageSpan;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;

import com.lornenor.whiteboard.ui.chat.widget.RKCloudChatEmojiRes;
import com.rm.freedrawsample.R;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

/**
 * Text and file helpers of the board chat.
 */
public final class FileChatTools {

    /**
     * 表情解析: each emoji alias in text (from index start on) becomes its picture, sizeType 1 for
     * the input line, 2 for a message bubble.
     */
    public static CharSequence parseMsgFace(Context context, String text, int start, int sizeType) {
        // Null and empty text both give an empty, unstyled result rather than a SpannableString.
        if (TextUtils.isEmpty(text)) {
            return "";
        }
        SpannableString spannable = new SpannableString(text);
        // Only sizeType 1 selects the 20dp size; every other value, not just 2, gets 22dp.
        int size = context.getResources().getDimensionPixelSize(sizeType == 1 ? R.dimen.common_dimen_20dp : R.dimen.common_dimen_22dp);
        for (int i = 0; i < RKCloudChatEmojiRes.EMOJI_ALIAS.length; i++) {
            String alias = RKCloudChatEmojiRes.EMOJI_ALIAS[i];
            // Math.max treats a negative start as 0. Text before start is never searched, so
            // aliases there stay plain text.
            int index = text.indexOf(alias, Math.max(start, 0));
            while (index >= 0) {
                // The drawable is fetched again for each match, so each ImageSpan gets its own
                // drawable instance with its own bounds.
                Drawable drawable = context.getResources().getDrawable(RKCloudChatEmojiRes.EMOJI_RESIDS[i]);
                drawable.setBounds(0, 0, size, size);
                // EXCLUSIVE_EXCLUSIVE keeps the span from growing when text is typed at either
                // edge of the alias.
                spannable.setSpan(new ImageSpan(drawable), index, index + alias.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                // The search resumes after the end of this match. In "[赞][赞]", matches are found
                // at 0 and then at 3.
                index = text.indexOf(alias, index + alias.length());
            }
        }
        return spannable;
    }

    /**
     * 消息时间: msgTime in seconds; today's messages show the time only, this year's month, day and
     * time, older ones the full date.
     */
    public static String getchatTime(long msgTime, Context context) {
        // The value is multiplied by 1000 to turn seconds into the milliseconds that Date expects.
        // Passing milliseconds here would give a date far in the future.
        Date date = new Date(msgTime * 1000L);
        Calendar now = Calendar.getInstance();
        Calendar then = Calendar.getInstance();
        then.setTime(date);
        String pattern;
        // The year is compared first, because DAY_OF_YEAR alone would treat the same day in
        // another year as today.
        if (now.get(Calendar.YEAR) != then.get(Calendar.YEAR)) {
            pattern = "yyyy-MM-dd HH:mm";
        } else if (now.get(Calendar.DAY_OF_YEAR) != then.get(Calendar.DAY_OF_YEAR)) {
            pattern = "MM-dd HH:mm";
        } else {
            pattern = "HH:mm";
        }
        return new SimpleDateFormat(pattern, Locale.CHINA).format(date);
    }

    /**
     * 重名文件的名称: "week10.doc" with count 2 gives "week10(2).doc"; count 0 keeps the name.
     */
    public static String getFinalNameOfAttr(String name, int count) {
        if (count == 0) {
            return name;
        }
        // Only the last dot counts, so "a.tar.gz" with count 1 becomes "a.tar(1).gz".
        int dot = name.lastIndexOf(".");
        // With no dot, the number is appended: "notes" with count 3 becomes "notes(3)".
        return dot == -1 ? name + "(" + count + ")" : name.substring(0, dot) + "(" + count + ")" + name.substring(dot);
    }

    /** 根据后缀名获取文件图标 */
    public static int getFileIconBySuffix(String suffix) {
        // Every dot is removed and the text is lowercased, so ".PDF" and "pdf" both match "pdf". A
        // null suffix falls to the default icon.
        String s = suffix == null ? "" : suffix.toLowerCase(Locale.ROOT).replace(".", "");
        switch (s) {
            case "doc":
            case "docx":
            case "pdf":
            case "ppt":
            case "pptx":
            case "xls":
            case "xlsx":
            case "txt":
                return R.mipmap.res_resource_doc;
            case "zip":
            case "rar":
                return R.mipmap.res_resource_zip;
            case "mp4":
            case "avi":
            case "flv":
                return R.mipmap.res_video_res_cover;
            default:
                return R.mipmap.res_resource_default;
        }
    }

    /** 时长: seconds as "mm:ss" */
    public static String switchDuration2Str(int seconds) {
        // Example: 125 seconds gives "02:05". Minutes are not capped at 59, so 6000 seconds gives
        // "100:00".
        return String.format(Locale.ROOT, "%02d:%02d", seconds / 60, seconds % 60);
    }

    /**
     * A card's picture field "thumb,original" split into its paths; null when there is none.
     */
    public static String[] splitPathForImgPath(String path) {
        if (TextUtils.isEmpty(path)) {
            return null;
        }
        // String.split drops trailing empty strings, so "thumb," gives one element. A value with
        // no comma gives a one-element array, which callers must expect besides the usual two.
        return path.split(",");
    }

    public static void hideKeyboard(Context context, EditText editText, InputMethodManager imm) {
        if (imm != null) {
            imm.hideSoftInputFromWindow(editText.getWindowToken(), 0);
        }
    }

    public static void showKeyboard(Context context, EditText editText, InputMethodManager imm) {
        // Focus is requested first so that the field receives the soft input. SHOW_IMPLICIT lets
        // the system decline to show the keyboard.
        editText.requestFocus();
        if (imm != null) {
            imm.showSoftInput(editText, InputMethodManager.SHOW_IMPLICIT);
        }
    }

    private FileChatTools() {
    }
}
