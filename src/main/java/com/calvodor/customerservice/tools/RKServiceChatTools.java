/*
 * Helpers for the customer-service chat screen: toasts, external-storage checks, resolving a
 * picked image to a file path, choosing and formatting message time stamps, turning face codes in
 * text into inline images, and opening a file in another app. getMsgShowTime falls back to
 * getMessageDisplayDate for a message not from today. parseMsgFace looks up each match in
 * RKServiceChatEmojiRes.
 */
package com.calvodor.customerservice.tools;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Environment;
import android.provider.MediaStore;
import android.support.v4.content.FileProvider;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.ImageSpan;
import android.webkit.MimeTypeMap;
import android.widget.Toast;

import com.calvodor.customerservice.R;
import com.calvodor.customerservice.RKServiceChatConstants;
import com.calvodor.customerservice.entity.RKServiceChatEmojiRes;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * 客服聊天界面的工具方法
 */
public final class RKServiceChatTools {
	/**
	 * Matches '~:' followed by exactly two characters and a closing '~'; whether a match is a
	 * known face is left to RKServiceChatEmojiRes.
	 */
	private static final Pattern FACE_PATTERN = Pattern.compile("~:.{2}~");

	private RKServiceChatTools() {
	}

	public static void showToastText(Context context, String text) {
		Toast.makeText(context, text, Toast.LENGTH_SHORT).show();
	}

	public static File getSDCardRootDirectory() {
		return Environment.getExternalStorageDirectory();
	}

	public static boolean isSDCardValid() {
		return Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState());
	}

	public static boolean createDirectory(String path) {
		File dir = new File(path);
		// True when the directory already exists or was created; false when the path is a file or
		// creation fails.
		return dir.isDirectory() || dir.mkdirs();
	}

	/**
	 * 相册选图返回的图片路径：file地址直接取路径，content地址查询媒体库
	 */
	public static String getChoosePicturePath(Context context, Uri uri) {
		if (uri == null) {
			return null;
		}
		// Other schemes, content included, go through the media query, which gives null when no
		// cursor or no row comes back.
		if ("file".equals(uri.getScheme())) {
			return uri.getPath();
		}
		String path = null;
		Cursor cursor = context.getContentResolver().query(uri, new String[] { MediaStore.Images.Media.DATA }, null, null, null);
		if (cursor != null) {
			if (cursor.moveToFirst()) {
				path = cursor.getString(0);
			}
			cursor.close();
		}
		return path;
	}

	/**
	 * 两条消息相隔超过提示间隔时显示时间
	 */
	public static boolean isAddTimeTip(long prevMillis, long currMillis) {
		// Strictly greater, so a gap exactly equal to the interval shows no time tip.
		return currMillis - prevMillis > RKServiceChatConstants.MSG_TIMETIP_INTERVAL;
	}

	/**
	 * 会话开头的时间：今天、昨天或日期加时分
	 */
	public static String getMessageDisplayDate(long millis) {
		// The labels need the manager's stored context, so it must be set before this is called.
		Context context = com.calvodor.customerservice.RKServiceChatConnectServiceManager.getContext();
		Calendar msgDay = Calendar.getInstance();
		msgDay.setTimeInMillis(millis);
		Calendar day = Calendar.getInstance();
		String time = new SimpleDateFormat("HH:mm", Locale.CHINA).format(new Date(millis));
		if (sameDay(msgDay, day)) {
			return context.getString(R.string.rkservice_chat_msglist_today) + " " + time;
		}
		// Calendar.add rolls across the year, so on 1 January yesterday is found as 31 December of
		// the previous year.
		day.add(Calendar.DAY_OF_YEAR, -1);
		if (sameDay(msgDay, day)) {
			return context.getString(R.string.rkservice_chat_msglist_yesterday) + " " + time;
		}
		// A message older than yesterday, or in the future, gets the full date.
		return new SimpleDateFormat("yyyy-MM-dd HH:mm", Locale.CHINA).format(new Date(millis));
	}

	/**
	 * 会话中间的时间：当天只显示时分
	 */
	public static String getMsgShowTime(long millis) {
		Calendar msgDay = Calendar.getInstance();
		msgDay.setTimeInMillis(millis);
		if (sameDay(msgDay, Calendar.getInstance())) {
			return new SimpleDateFormat("HH:mm", Locale.CHINA).format(new Date(millis));
		}
		// Not today: the fallback checks today again, then yesterday, then prints the full date.
		return getMessageDisplayDate(millis);
	}

	private static boolean sameDay(Calendar a, Calendar b) {
		return a.get(Calendar.YEAR) == b.get(Calendar.YEAR) && a.get(Calendar.DAY_OF_YEAR) == b.get(Calendar.DAY_OF_YEAR);
	}

	/**
	 * 把文字中的表情写法(~:xx~)换成表情图片
	 *
	 * @param start 从第几个字符开始替换
	 * @param sizeType 1 输入框中的大小，2 消息列表中的大小
	 */
	public static CharSequence parseMsgFace(Context context, String content, int start, int sizeType) {
		if (content == null) {
			return "";
		}
		SpannableString spannable = new SpannableString(content);
		// Any sizeType other than 1 gets the message-list size.
		int size = context.getResources().getDimensionPixelSize(sizeType == 1
				? R.dimen.rkservice_chat_emoji_inedittext_width : R.dimen.rkservice_chat_emoji_inmsglist_width);
		Matcher matcher = FACE_PATTERN.matcher(content);
		// find(start) resets the matcher and searches from start, so the loop walks forward from
		// the caller's offset. start moves past each match, known face or not, so matches never
		// overlap and the loop ends.
		while (matcher.find(start)) {
			int index = RKServiceChatEmojiRes.indexOf(matcher.group());
			if (index >= 0) {
				Drawable drawable = context.getResources().getDrawable(RKServiceChatEmojiRes.EMOJI_RESIDS[index]);
				drawable.setBounds(0, 0, size, size);
				// Exclusive spans do not grow over text typed right next to the face.
				spannable.setSpan(new ImageSpan(drawable), matcher.start(), matcher.end(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
			}
			start = matcher.end();
		}
		return spannable;
	}

	/** 用系统中能处理该类型文件的应用打开文件 */
	public static void openFile(Context context, String filePath) {
		File file = new File(filePath);
		String name = file.getName();
		int dot = name.lastIndexOf('.');
		String mime = dot < 0 ? null
				: MimeTypeMap.getSingleton().getMimeTypeFromExtension(name.substring(dot + 1).toLowerCase(Locale.US));
		Intent intent = new Intent(Intent.ACTION_VIEW);
		// The authority must match the FileProvider declared for this package; FileProvider throws
		// IllegalArgumentException for a file outside its configured paths.
		intent.setDataAndType(FileProvider.getUriForFile(context, context.getPackageName() + ".fileprovider", file),
				mime == null ? "*/*" : mime);
		// NEW_TASK lets a context that is not an activity start the viewer; the read grant lets
		// the viewer open the content URI.
		intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_GRANT_READ_URI_PERMISSION);
		try {
			context.startActivity(intent);
		} catch (ActivityNotFoundException e) {
			showToastText(context, context.getString(R.string.rkservice_chat_unopen_resource));
		}
	}
}
