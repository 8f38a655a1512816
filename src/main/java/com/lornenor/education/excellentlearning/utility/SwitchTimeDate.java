/*
 * Static helpers that convert between epoch seconds, epoch milliseconds, date strings and
 * clock-style durations, and find calendar edges such as week and month boundaries. Most
 * formatting methods take epoch seconds, multiply by 1000 and pass the result to dateTimeToString
 * or getTimeFormat, which use SimpleDateFormat with the default time zone and locale. The parsers
 * stringToDate and getLongTime return 0 when the text does not match. The chat and conversation
 * labels compare a timestamp's year and hour with the current clock to choose a pattern, and the
 * calendar helpers start from Calendar.getInstance.
 */
package com.lornenor.education.excellentlearning.utility;

import android.content.Context;
import android.telephony.TelephonyManager;
import android.widget.TextView;

import com.lornenor.education.excellentlearning.R;

import java.text.DateFormat;
import java.text.ParseException;
import java.text.ParsePosition;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

public final class SwitchTimeDate {
    /**
     * Returns begin, then one entry per one-day step for as long as end is still after the stepped
     * time, so the last entry can pass end. Example: begin Jan 1 10:00 and end Jan 3 09:00 give
     * Jan 1, Jan 2 and Jan 3, each at 10:00. If end is not after begin, the list holds only begin.
     */
    public static List<Date> findDates(Date begin, Date end) {
        List<Date> allDate = new ArrayList<>();
        allDate.add(begin);
        Calendar calBegin = Calendar.getInstance();
        calBegin.setTime(begin);
        Calendar calEnd = Calendar.getInstance();
        calEnd.setTime(end);

        while(end.after(calBegin.getTime())) {
            calBegin.add(Calendar.DAY_OF_MONTH, 1);
            allDate.add(calBegin.getTime());
        }

        return allDate;
    }

    /**
     * Parses a full date-time string into epoch milliseconds. Text that does not match yields 0
     * instead of an exception.
     */
    public static Long strToDateLong(String text) {
        return Long.valueOf(stringToDate(text, "yyyy-MM-dd HH:mm:ss"));
    }

    /**
     * Returns epoch milliseconds in the default time zone, or 0 when parsing throws, so callers
     * cannot tell a failed parse from the epoch itself.
     */
    public static long stringToDate(String text, String pattern) {
        SimpleDateFormat format = new SimpleDateFormat(pattern);
        Date date = null;
        long time = 0L;

        try {
            date = format.parse(text);
            time = date.getTime();
        } catch (ParseException e) {
            e.printStackTrace();
        }

        return time;
    }

    public static String dateTimeToString(long millis, String pattern) {
        DateFormat format = new SimpleDateFormat(pattern);
        // The formatter accepts a Number and reads the boxed value as epoch milliseconds.
        return format.format(Long.valueOf(millis));
    }

    /**
     * Formats a millisecond duration as mm:ss with minutes wrapped to 0-59, so whole hours drop
     * out: 3,725,000 ms is 62 minutes 5 seconds and prints 02:05.
     */
    public static String ShowTime(int millis) {
        int totalSeconds = millis / 1000;
        int totalMinutes = totalSeconds / 60;
        int hours = totalMinutes / 60;
        int seconds = totalSeconds % 60;
        Object[] args = new Object[]{Integer.valueOf(totalMinutes % 60), Integer.valueOf(seconds)};
        String result = String.format("%02d:%02d", args);
        return result;
    }

    /**
     * Writes a second count into the view as mm:ss, padding each part to two digits by hand.
     * Minutes have no cap, so 3,725 seconds shows 62:05.
     */
    public static void setAllTime(TextView view, int seconds) {
        if(seconds != 0) {
            if(seconds >= 60) {
                int minutes = seconds / 60;
                if(minutes < 10) {
                    int rest = seconds % 60;
                    if(rest < 10) {
                        view.setText("0" + minutes + ":0" + rest);
                    } else {
                        view.setText("0" + minutes + ":" + rest);
                    }
                } else {
                    int rest = seconds % 60;
                    if(rest < 10) {
                        view.setText(minutes + ":0" + rest);
                    } else {
                        view.setText(minutes + ":" + rest);
                    }
                }
            } else if(seconds < 10) {
                view.setText("00:0" + seconds);
            } else {
                view.setText("00:" + seconds);
            }
        } else {
            view.setText("00:00");
        }

    }

    public static String timeParse(long millis) {
        long minutes = millis / 60000L;
        // The remainder is rounded to the nearest second, not truncated: 61,499 ms gives 01:01 and
        // 61,500 ms gives 01:02.
        long seconds = Math.round((float)(millis % 60000L) / 1000.0F);
        String result = "";
        if(minutes < 10L) {
            result = result + "0";
        }

        result = result + minutes + ":";
        if(seconds < 10L) {
            result = result + "0";
        }

        result = result + seconds;
        return result;
    }

    /**
     * Takes epoch seconds. getSpecificTime splits this yyyy-MM-dd HH:mm result at its space.
     */
    public static String dateToStrLong(long seconds) {
        return dateTimeToString(seconds * 1000L, "yyyy-MM-dd HH:mm");
    }

    public static String dateToStrLongForFile(long seconds) {
        return dateTimeToString(seconds * 1000L, "MM-dd HH:mm");
    }

    /**
     * A timestamp from an earlier year shows yyyy-MM-dd. Any other year takes the MM-dd HH:mm
     * branch, because only a strictly greater current year switches patterns.
     */
    public static String dateToCurrent(long seconds) {
        SimpleDateFormat format = new SimpleDateFormat("yyyy");
        String currentYear = format.format(Long.valueOf(System.currentTimeMillis()));
        String year = format.format(Long.valueOf(seconds * 1000L));
        return Integer.parseInt(currentYear) > Integer.parseInt(year)?dateToStrLongAndShowDate(seconds):dateToStrLongForFile(seconds);
    }

    public static String dateToStrLongAndShowDate(long seconds) {
        return dateTimeToString(seconds * 1000L, "yyyy-MM-dd");
    }

    /**
     * Splits the yyyy-MM-dd text on hyphens and joins the parts with the Chinese year, month and
     * day characters.
     */
    public static String getStringYearMonthDay(long seconds) {
        String date = dateToStrLongAndShowDate(seconds);
        String[] parts = date.split("-");
        date = parts[0] + "年" + parts[1] + "月" + parts[2] + "日";
        return date;
    }

    /**
     * Takes epoch seconds, unlike dateTimeToString, which takes milliseconds.
     */
    public static String getTimeFormat(String pattern, long seconds) {
        DateFormat format = new SimpleDateFormat(pattern);
        return format.format(Long.valueOf(seconds * 1000L));
    }

    public static String getWeekDay(long millis) {
        // Chinese weekday names ordered from Sunday, matching Calendar's DAY_OF_WEEK, where 1 is
        // Sunday.
        String[] weekDays = new String[]{"星期日", "星期一", "星期二", "星期三", "星期四", "星期五", "星期六"};
        Calendar calendar = Calendar.getInstance();
        int index = 0;

        try {
            SimpleDateFormat format = new SimpleDateFormat();
            String formatted = format.format(Long.valueOf(millis));
            Date date = format.parse(formatted);
            if(date != null) {
                calendar.setTime(date);
            }

            // Field 7 is DAY_OF_WEEK (1 to 7), so subtracting 1 gives an index from 0 to 6. If
            // anything throws, index stays 0 and Sunday is returned.
            index = calendar.get(7) - 1;
            if(index < 0) {
                index = 0;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        return weekDays[index];
    }

    /**
     * Labels a timestamp in epoch seconds for a list. Past times in the current year show HH:mm,
     * the word for yesterday, or MM-dd. Other years show yyyy-MM-dd, and times not in the past use
     * a string resource.
     */
    public static String getConversationTime(long seconds, Context context) {
        long now = System.currentTimeMillis() / 1000L;
        String pattern = "yyyy";
        String currentYear = getTimeFormat(pattern, now);
        String year = getTimeFormat(pattern, seconds);
        long elapsed = now - seconds;
        String result;
        if(currentYear.equals(year)) {
            if(elapsed > 0L) {
                String hourPattern = "HH";
                int currentHour = Integer.parseInt(getTimeFormat(hourPattern, now));
                long elapsedHours = elapsed / 3600L;
                // Elapsed time is compared in whole hours with the current hour of day. Example:
                // at 09:30 currentHour is 9, so a 5-hour-old time gives 5 and shows HH:mm. A
                // 20-hour-old time falls between 9 and 33 and shows yesterday, while 40 hours
                // shows MM-dd.
                if(elapsedHours <= (long)currentHour) {
                    result = "HH:mm";
                    result = getTimeFormat(result, seconds);
                } else if(elapsedHours > (long)currentHour && elapsedHours < (long)(currentHour + 24)) {
                    result = "昨天";
                } else {
                    result = "MM-dd";
                    result = getTimeFormat(result, seconds);
                }
            } else {
                result = context.getString(R.string.zjsf_get_msg_list_send_time_hint);
            }
        } else {
            pattern = "yyyy-MM-dd";
            result = getTimeFormat(pattern, seconds);
        }

        return result;
    }

    /**
     * Uses the same branches as getConversationTime but keeps the clock time in every label:
     * HH:mm, yesterday plus HH:mm, MM-dd HH:mm, or yyyy-MM-dd HH:mm for other years.
     */
    public static String getChatTime(long seconds, Context context) {
        long now = System.currentTimeMillis() / 1000L;
        String pattern = "yyyy";
        String currentYear = getTimeFormat(pattern, now);
        String year = getTimeFormat(pattern, seconds);
        long elapsed = now - seconds;
        String result;
        if(currentYear.equals(year)) {
            if(elapsed > 0L) {
                String hourPattern = "HH";
                int currentHour = Integer.parseInt(getTimeFormat(hourPattern, now));
                long elapsedHours = elapsed / 3600L;
                int yesterdayLimit = currentHour + 24;
                if(elapsedHours <= (long)currentHour) {
                    result = "HH:mm";
                    result = getTimeFormat(result, seconds);
                } else if(elapsedHours > (long)currentHour && elapsedHours < (long)yesterdayLimit) {
                    hourPattern = "HH:mm";
                    result = getTimeFormat(hourPattern, seconds);
                    result = "昨天 " + result;
                } else {
                    result = "MM-dd HH:mm";
                    result = getTimeFormat(result, seconds);
                }
            } else {
                result = context.getString(R.string.zjsf_get_msg_list_send_time_hint);
            }
        } else {
            pattern = "yyyy-MM-dd HH:mm";
            result = getTimeFormat(pattern, seconds);
        }

        return result;
    }

    /**
     * Splits a second count into hours, minutes and seconds and pads each to two digits. The hour
     * field appears only when hours are nonzero: 3,725 gives 01:02:05 and 125 gives 02:05.
     */
    public static String secondConvertToTime(long totalSeconds) {
        long secondsPerHour = 3600L;
        long secondsPerMinute = 60L;
        long hours = totalSeconds / secondsPerHour;
        long remainder = totalSeconds - hours * secondsPerHour;
        long minutes = remainder / secondsPerMinute;
        long seconds = remainder - minutes * secondsPerMinute;
        String hourText;
        if(hours < 10L) {
            hourText = "0" + hours;
        } else if(hours > 24L) {
            hourText = "00";
        } else {
            hourText = hours + "";
        }

        String minuteText;
        if(minutes < 10L) {
            minuteText = "0" + minutes;
        } else if(minutes > 59L) {
            minuteText = "00";
        } else {
            minuteText = minutes + "";
        }

        String secondText;
        if(seconds < 10L) {
            secondText = "0" + seconds;
        } else if(seconds > 59L) {
            secondText = "00";
        } else {
            secondText = seconds + "";
        }

        String result;
        if(hours > 0L) {
            Object[] args = new Object[]{hourText, minuteText, secondText};
            result = String.format("%s:%s:%s", args);
        } else {
            Object[] args = new Object[]{minuteText, secondText};
            result = String.format("%s:%s", args);
        }

        return result;
    }

    public static boolean isInSystemCall(Context context) {
        // The string "phone" is the value of Context.TELEPHONY_SERVICE. Without that service the
        // method reports no call.
        TelephonyManager telephonyManager = (TelephonyManager)context.getSystemService("phone");
        if(telephonyManager == null) {
            return false;
        } else {
            boolean inCall = false;
            // State 0 is TelephonyManager.CALL_STATE_IDLE, so a ringing or off-hook phone counts
            // as in a call.
            if(telephonyManager.getCallState() != 0) {
                inCall = true;
            }

            return inCall;
        }
    }

    /**
     * Parses yyyy-MM-dd as local midnight and returns epoch seconds, or 0 when the text does not
     * match.
     */
    public static Long getLongTime(String text) {
        SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd");
        Date date = null;
        long seconds = 0L;

        try {
            date = format.parse(text);
            seconds = date.getTime() / 1000L;
        } catch (ParseException e) {
            e.printStackTrace();
        }

        return Long.valueOf(seconds);
    }

    // Returns 0 for an earlier year, 1 for the current year, 2 for a later year.
    public static int showThisYear(long seconds) {
        // Builds today's local midnight by formatting the current time and parsing it back; only
        // its year is used below.
        long todayMillis = getLongTime(dateToStrLongAndShowDate(System.currentTimeMillis() / 1000L)) * 1000L;
        Calendar calendar = Calendar.getInstance();
        calendar.setTimeInMillis(todayMillis);
        // Field 1 is Calendar.YEAR. clear() resets the fields before the second timestamp is set.
        int currentYear = calendar.get(1);
        calendar.clear();
        calendar.setTimeInMillis(1000L * seconds);
        int year = calendar.get(1);
        byte result = 1;
        if (year > currentYear) {
            result = 2;
        } else if (year < currentYear) {
            result = 0;
        }

        return result;
    }

    /**
     * Returns an empty string for 0. Otherwise it splits the yyyy-MM-dd HH:mm text into date parts
     * and time, and drops the year when showThisYear reports the current year. It joins the parts
     * with Chinese markers or with hyphens. Example: a current-year time with both flags true
     * gives 03月15日 14:30. With showTime false, the time is empty and a trailing space remains.
     */
    public static String getSpecificTime(long seconds, boolean chineseFormat, boolean showTime) {
        if(0L == seconds) {
            return "";
        } else {
            String dateTime = dateToStrLong(seconds).trim();
            String result = "";
            result = dateTime.trim();
            String datePart = result.split(" ")[0];
            datePart = datePart.trim();
            String[] dateParts = datePart.split("-");
            String timePart = "";
            if(showTime) {
                timePart = result.split(" ")[1];
            }

            if(chineseFormat) {
                if(showThisYear(seconds) == 1) {
                    result = dateParts[1] + "月" + dateParts[2] + "日" + " " + timePart;
                } else {
                    result = dateParts[0] + "年" + dateParts[1] + "月" + dateParts[2] + "日" + " " + timePart;
                }
            } else if(showThisYear(seconds) == 1) {
                result = dateParts[1] + "-" + dateParts[2] + " " + timePart;
            } else {
                result = dateParts[0] + "-" + dateParts[1] + "-" + dateParts[2] + " " + timePart;
            }

            return result;
        }
    }

    /**
     * Returns the local midnight of the day that contains the given epoch seconds, also in epoch
     * seconds, by formatting the date and parsing it back.
     */
    public static long getXDayZeroTime(long seconds) {
        String date = dateToStrLongAndShowDate(seconds);
        return getLongTime(date).longValue();
    }

    /**
     * Returns the current time in milliseconds, not truncated to midnight.
     */
    public static long getOnTheDay() {
        Calendar calendar = Calendar.getInstance();
        return calendar.getTimeInMillis();
    }

    public static long getDay3Before(long millis) {
        Date date = new Date(millis);
        Calendar calendar = Calendar.getInstance();
        calendar.setTime(date);
        // Field 5 is DAY_OF_MONTH. A lenient Calendar rolls an out-of-range day into the previous
        // month, so March 2 minus 3 sets day -1 and resolves to Feb 27 in a non-leap year. The
        // time of day is kept.
        int day = calendar.get(5);
        calendar.set(Calendar.DATE, day - 3);
        return calendar.getTimeInMillis();
    }

    public static long getDay3After(long millis) {
        Date date = new Date(millis);
        Calendar calendar = Calendar.getInstance();
        calendar.setTime(date);
        int day = calendar.get(5);
        // Overflow rolls forward in the same way: Jan 30 plus 3 resolves to Feb 2.
        calendar.set(Calendar.DATE, day + 3);
        return calendar.getTimeInMillis();
    }

    public static long getFirstDayOfThisMonth(long millis) {
        Date date = new Date(millis);
        Calendar calendar = Calendar.getInstance();
        calendar.setTime(date);
        calendar.set(Calendar.DATE, 1);
        return calendar.getTimeInMillis();
    }

    public static long getLastDayOfThisMonth(long millis) {
        Date date = new Date(millis);
        Calendar calendar = Calendar.getInstance();
        calendar.setTime(date);
        // getActualMaximum(5) gives that month's length, from 28 to 31. The time of day is kept.
        calendar.set(Calendar.DATE, calendar.getActualMaximum(5));
        return calendar.getTimeInMillis();
    }

    public static long getWeekMonday(String text, String pattern) {
        DateFormat format = new SimpleDateFormat(pattern);
        ParsePosition position = new ParsePosition(0);
        // A Sunday (DAY_OF_WEEK 1) is first moved back to Saturday, so the result is the Monday
        // six days earlier, not a later one. The time of day is kept.
        Date date = format.parse(text, position);
        Calendar calendar = Calendar.getInstance();
        calendar.setTime(date);
        if(1 == calendar.get(7)) {
            calendar.add(5, -1);
        }

        calendar.set(7, 2);
        return calendar.getTimeInMillis();
    }

    public static long getWeekSunday(String text, String pattern) {
        DateFormat format = new SimpleDateFormat(pattern);
        ParsePosition position = new ParsePosition(0);
        Date date = format.parse(text, position);
        Calendar calendar = Calendar.getInstance();
        calendar.setTime(date);
        if(1 == calendar.get(7)) {
            calendar.add(5, -1);
        }

        // Sunday is moved back first, as in getWeekMonday. With a Sunday-first week, setting
        // Sunday gives the Sunday that opens the week, and adding 7 reaches the Sunday that ends
        // it.
        calendar.set(7, 1);
        calendar.add(5, 7);
        return calendar.getTimeInMillis();
    }

    public static long getLastWeekMonday() {
        Calendar calendar = Calendar.getInstance();
        // With a Sunday-first week, this moves to the Sunday starting the current week, and going
        // back six days gives the previous Monday.
        calendar.set(7, 1);
        calendar.add(5, -6);
        return calendar.getTimeInMillis();
    }

    public static long getLastWeekSunday() {
        Calendar calendar = Calendar.getInstance();
        calendar.set(7, 1);
        calendar.add(5, 0);
        return calendar.getTimeInMillis();
    }

    public static long getFirstDayOfPreviousMonth() {
        Calendar calendar = Calendar.getInstance();
        Date now = new Date();
        calendar.setTime(now);
        // Field 2 is MONTH. The month is stepped back before the day is set to 1, so the result
        // lands in the previous month and keeps the time of day.
        calendar.add(2, -1);
        calendar.set(5, 1);
        return calendar.getTimeInMillis();
    }

    public static long getLastDayOfPreviousMonth() {
        Calendar calendar = Calendar.getInstance();
        // Under a lenient Calendar, day 0 resolves to the last day of the previous month.
        calendar.set(5, 0);
        return calendar.getTimeInMillis();
    }

    /**
     * Truncates both millisecond values to local midnight by formatting and reparsing yyyy-MM-dd.
     * It returns true only when second falls on a later calendar day, so two times on the same day
     * give false.
     */
    public static boolean isDate2Bigger(long first, long second) {
        boolean bigger = false;
        SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd");
        String firstText = format.format(Long.valueOf(first));
        String secondText = format.format(Long.valueOf(second));
        Date firstDate = null;
        Date secondDate = null;

        try {
            firstDate = format.parse(firstText);
            secondDate = format.parse(secondText);
        } catch (ParseException e) {
            e.printStackTrace();
        }

        long firstTime = firstDate.getTime();
        long secondTime = secondDate.getTime();
        if(firstTime <= secondTime && firstDate.getTime() < secondDate.getTime()) {
            bigger = true;
        }

        return bigger;
    }
}
