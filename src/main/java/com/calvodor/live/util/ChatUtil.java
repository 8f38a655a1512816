/*
 * Formats a message time for the chat list relative to the current day.
 */
package com.calvodor.live.util;

import android.content.Context;

import com.calvodor.live.R;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

/**
 * 聊天消息显示的辅助方法
 */
public final class ChatUtil {
	private ChatUtil() {
	}

	/**
	 * 消息时间的显示：今天只显示时分，昨天显示“昨天 时分”，更早显示年月日时分
	 *
	 * @param msgTime 消息时间，单位秒
	 */
	public static String getMessageDisplayDate(Context context, long msgTime) {
		// The input is in seconds, so it is multiplied by 1000 for Date; both Calendars use the
		// default time zone.
		Date date = new Date(msgTime * 1000);
		Calendar msgDay = Calendar.getInstance();
		msgDay.setTime(date);
		Calendar today = Calendar.getInstance();
		String time = new SimpleDateFormat("HH:mm", Locale.CHINA).format(date);
		if (sameDay(msgDay, today)) {
			return time;
		}
		// Going back one day through DAY_OF_YEAR also rolls back the year when needed, and sameDay
		// compares both fields, so yesterday is found across a year boundary.
		today.add(Calendar.DAY_OF_YEAR, -1);
		if (sameDay(msgDay, today)) {
			return context.getString(R.string.rklive_chat_msglist_yesterday) + " " + time;
		}
		return new SimpleDateFormat("yyyy-MM-dd HH:mm", Locale.CHINA).format(date);
	}

	private static boolean sameDay(Calendar a, Calendar b) {
		return a.get(Calendar.YEAR) == b.get(Calendar.YEAR) && a.get(Calendar.DAY_OF_YEAR) == b.get(Calendar.DAY_OF_YEAR);
	}
}
