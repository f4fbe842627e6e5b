/*
 * Formats server times and date strings for display and holds some general string helpers. Most
 * formatters take a timestamp in seconds as a decimal string, which parseTimestamp turns into
 * milliseconds; getWeekdayName takes milliseconds instead. getRelativeTime, parseCalendar,
 * parseDate and isSameDay work on "yyyy-MM-dd HH:mm:ss" text instead. The relative labels are
 * measured against the device clock when the call is made.
 */
package com.privinor.park.util;

import android.text.TextUtils;
import android.text.format.DateUtils;
import android.util.SparseArray;

import com.privinor.park.AppConfig;

import java.sql.Timestamp;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import java.util.regex.PatternSyntaxException;

public class DateUtil {

    /**
     * Read with find, so the date may sit inside longer text, and one or more whitespace
     * characters may separate the date and the time.
     */
    private static final Pattern DATE_PATTERN = Pattern.compile(
            "([0-9]{4})-([0-9]{2})-([0-9]{2})[\\s]+([0-9]{2}):([0-9]{2}):([0-9]{2})");

    /**
     * ThreadLocal gives each thread its own formatter, because a SimpleDateFormat keeps parse
     * state and can't be shared between threads.
     */
    private static final ThreadLocal<SimpleDateFormat> DATE_FORMAT = new ThreadLocal<SimpleDateFormat>() {
        @Override
        protected SimpleDateFormat initialValue() {
            return new SimpleDateFormat("yyyy-MM-dd", Locale.getDefault());
        }
    };
    private static final ThreadLocal<SimpleDateFormat> DATE_TIME_FORMAT = new ThreadLocal<SimpleDateFormat>() {
        @Override
        protected SimpleDateFormat initialValue() {
            return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.getDefault());
        }
    };

    /**
     * 把Calendar的小时，分钟，秒，毫秒重设为0
     */
    public static Calendar clearTime(final Calendar calendar) {
        // Changes the passed calendar in place and returns the same object.
        calendar.set(Calendar.HOUR_OF_DAY, 0);
        calendar.set(Calendar.MINUTE, 0);
        calendar.set(Calendar.SECOND, 0);
        calendar.set(Calendar.MILLISECOND, 0);
        return calendar;
    }

    /**
     * Blank input gives 0, which the formatters print as the epoch start; other non-numeric text,
     * including text with leading spaces, throws NumberFormatException. Example: "60" gives 60000.
     */
    private static long parseTimestamp(final String timestamp) {
        if (DateUtil.isBlank(timestamp)) {
            return 0L;
        }
        return Long.parseLong(timestamp) * 1000L;
    }

    /**
     * Skips null and "" elements and recurses into nested lists, then removes one trailing
     * separator. Example: ["a", null, "", ["b","c"]] with "," gives "a,b,c"; a null or empty list
     * gives "".
     */
    public static String join(final List<?> array, final String separator) {
        final StringBuilder ret = new StringBuilder();
        String str = "";
        if (array != null && array.size() > 0) {
            for (int i = 0; i < array.size(); ++i) {
                if (array.get(i) != null && !"".equals(array.get(i))) {
                    if (array.get(i) instanceof List<?>) {
                        ret.append(join((List<?>) array.get(i), separator));
                        ret.append(separator);
                    } else {
                        ret.append(array.get(i));
                        ret.append(separator);
                    }
                }
            }
            str = ret.toString();
            if (str.endsWith(separator)) {
                str = str.substring(0, str.length() - separator.length());
            }
        }
        return str;
    }

    /**
     * str is rebuilt and trimmed on every pass, so the result is the trimmed text after the last
     * key. Example: keys 3 and 7 with ";" give "3;7"; an empty array gives "".
     */
    public static String joinKeys(final SparseArray<?> array, final String separator) {
        final StringBuilder ret = new StringBuilder();
        final int size = array.size();
        String str = "";
        for (int i = 0; i < size; ++i) {
            ret.append(String.valueOf(array.keyAt(i)));
            ret.append(separator);
            str = ret.toString();
            if (str.endsWith(separator)) {
                str = str.substring(0, str.length() - separator.length());
            }
        }
        return str;
    }

    /**
     * Built the same way as joinKeys, but calls toString on each value, so a null value throws
     * NullPointerException.
     */
    public static String joinValues(final SparseArray<?> array, final String separator) {
        final StringBuilder ret = new StringBuilder();
        final int size = array.size();
        String str = "";
        for (int i = 0; i < size; ++i) {
            ret.append(array.valueAt(i).toString());
            ret.append(separator);
            str = ret.toString();
            if (str.endsWith(separator)) {
                str = str.substring(0, str.length() - separator.length());
            }
        }
        return str;
    }

    /**
     * time is in seconds; blank input gives "". A new formatter is built on each call because the
     * pattern varies.
     */
    public static String formatTimestampWithPattern(final String time, final String pattern) {
        if (DateUtil.isBlank(time)) {
            return "";
        }
        final Long millis = Long.parseLong(time) * 1000;
        final SimpleDateFormat sdf = new SimpleDateFormat(pattern, Locale.getDefault());
        return sdf.format(new Date(millis));
    }

    public static String formatWithTemplate(String url) {
        // The url is put in as the first argument of AppConfig.imageUrlFormat.
        return String.format(AppConfig.imageUrlFormat, url);
    }

    /**
     * Takes "yyyy-MM-dd HH:mm:ss" text, not a timestamp. Text that doesn't match is returned
     * unchanged, and null gives "".
     */
    public static String getRelativeTime(final String time) {
        if (time == null) {
            return "";
        }

        final Calendar c = parseCalendar(time);

        if (c == null) {
            return time;
        }

        final Calendar now = Calendar.getInstance();
        final long nowTime = now.getTimeInMillis();
        final long cTime = c.getTimeInMillis();
        final long delta = nowTime - cTime;
        final int year = now.get(Calendar.YEAR);
        final int month = now.get(Calendar.MONTH);
        final int day = now.get(Calendar.DAY_OF_MONTH);
        // A future time has a negative delta, so it also falls into this first case.
        if (delta < 1 * DateUtils.MINUTE_IN_MILLIS) {
            return "刚刚";
        } else if (delta >= 1 * DateUtils.MINUTE_IN_MILLIS && delta < 60 * DateUtils.MINUTE_IN_MILLIS) {
            // Whole minutes by integer division. Example: a delta of 150000 ms gives 150000 / 60 /
            // 1000 = 2.
            return String.format("%s分钟前", delta / 60L / DateUtils.SECOND_IN_MILLIS);
        } else {
            // now is reused as the boundary calendar. set keeps the milliseconds field, and a
            // lenient calendar turns day - 1 or day - 2 on the first of the month into the
            // previous month.
            now.set(year, month, day, 0, 0, 0);
            final long start = now.getTimeInMillis(); // 今日零时
            if (cTime >= start) {
                return String.format("%s小时前", delta / DateUtils.HOUR_IN_MILLIS);
            }
            now.set(year, month, day - 1, 0, 0, 0);
            final long yesterday = now.getTimeInMillis(); // 昨日零时
            if (cTime >= yesterday) {
                return "昨天";
            }
            now.set(year, month, day - 2, 0, 0, 0);
            final long dayBeforeYesterday = now.getTimeInMillis(); // 前日零时
            if (cTime >= dayBeforeYesterday) {
                return "前天";
            }
            // Months are counted as 30 days and years as 360. Example: a delta of 45 days gives 45
            // / 30 = 1 month.
            final long month_30 = 30 * DateUtils.DAY_IN_MILLIS;
            if (delta < month_30) {
                return String.format("%s天前", delta / DateUtils.DAY_IN_MILLIS);
            }
            final long year_360 = month_30 * 12;
            if (delta < year_360) {
                return String.format("%s月前", delta / month_30);
            }
            // Past 360 days, the year count comes from the YEAR fields, not from delta.
            return String.format("%s年前", now.get(Calendar.YEAR) - c.get(Calendar.YEAR));
        }
    }

    /**
     * All three arguments are two-digit strings. Today gives "今天" with no trailing space and
     * yesterday gives "昨天 " with one. Any other day gives year-month-day with leading zeros
     * dropped by parseInt, so "03" prints as "3".
     */
    private static String formatShortDate(String year, String month, String day) {
        String result = "";
        // 判断时间
        String nowTime = new SimpleDateFormat("yyyy-MM-dd HH:mm", Locale.getDefault()).format(new Date());
        String nowYear = nowTime.substring(2, 4);
        String nowMonth = nowTime.substring(5, 7);
        String nowDay = nowTime.substring(8, 10);
        if (year.equals(nowYear)) {
            int count = Integer.parseInt(nowDay) - Integer.parseInt(day);
            if (count == 0 && month.equals(nowMonth)) {
                result = "今天";
            } else if (count == 1 && month.equals(nowMonth)) {
                result = "昨天 ";
            } else
                result = String.valueOf(Integer.parseInt(year)) + "-" + Integer.parseInt(month) + "-" + Integer.parseInt(day) + " ";
        } else
            result = Integer.parseInt(year) + "-" + Integer.parseInt(month) + "-" + Integer.parseInt(day) + " ";
        return result;
    }

    /**
     * Expects "yyyy-MM-dd HH:mm"; characters 11 to 16 are HH:mm and 2 to 4 are the two-digit year.
     */
    private static String formatTimeOfDay(String time) {
        int count = 0;
        String result = "";
        String timeOfDay = time.substring(11, 16);
        String year = time.substring(2, 4);
        String month = time.substring(5, 7);
        String day = time.substring(8, 10);
        //判断时间
        String nowTime = new SimpleDateFormat("yyyy-MM-dd HH:mm", Locale.getDefault()).format(new Date());
        String nowYear = nowTime.substring(2, 4);
        String nowMonth = nowTime.substring(5, 7);
        String nowDay = nowTime.substring(8, 10);
        if (year.equals(nowYear) && month.equals(nowMonth)) {
            count = Integer.parseInt(nowDay) - Integer.parseInt(day);
        } else
            count = 3;

        switch (count) {
            case 0:
                result = "今天 " + timeOfDay;
                break;
            case 1:
                result = "昨天 " + timeOfDay;
                break;
            case 2:
                result = "前天 " + timeOfDay;
                break;
            // Used for 3 or more days ago and for negative counts, meaning future days in this
            // month. It drops the year and returns "MM-dd HH:mm".
            default:
                int length = time.length();
                result = time.substring(5, length);
                break;
        }
        return result;
    }

    /**
     * Any failure, such as non-numeric input, is printed and null is returned.
     */
    public static String formatMinuteRelative(String time) {
        final SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm", Locale.getDefault());
        try {
            final Timestamp ts = new Timestamp(parseTimestamp(time));
            return formatTimeOfDay(sdf.format(ts));
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }

    /**
     * Unlike formatMinuteRelative, this method has no catch, so non-numeric input throws.
     */
    public static String formatDateMinute(final String time) {
        final SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm", Locale.getDefault());
        final Timestamp ts = new Timestamp(parseTimestamp(time));
        return sdf.format(ts);
    }

    public static String formatTimestamp(final String time, final String format) {
        // An invalid pattern makes the SimpleDateFormat constructor throw
        // IllegalArgumentException.
        final SimpleDateFormat sdf = new SimpleDateFormat(format, Locale.getDefault());
        final Timestamp ts = new Timestamp(parseTimestamp(time));
        return sdf.format(ts);
    }

    /**
     * Joins formatShortDate's day label with HH:mm; on any failure it returns null.
     */
    public static String formatDayRelative(String time) {
        String result = null;
        final SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm", Locale.getDefault());
        try {
            final Timestamp ts = new Timestamp(parseTimestamp(time));
            String date = sdf.format(ts);
            String timeOfDay = date.substring(11, 16);
            String year = date.substring(2, 4);
            String month = date.substring(5, 7);
            String day = date.substring(8, 10);
            result = formatShortDate(year, month, day) + timeOfDay;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return result;
    }

    public static String formatDateTimeSeconds(final String time) {
        final SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.getDefault());
        final Timestamp ts = new Timestamp(parseTimestamp(time));
        return sdf.format(ts);
    }

    public static String formatDate(final String time) {
        final SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd", Locale.getDefault());
        final Timestamp ts = new Timestamp(parseTimestamp(time));
        return sdf.format(ts);
    }

    /**
     * 返回星期简写
     *
     * @param time 时间戳，毫秒
     */
    public static String getWeekdayName(String time) {
        try {
            Calendar cal = Calendar.getInstance();
            // time must be in milliseconds here, unlike the seconds used by the other formatters;
            // non-numeric input gives "".
            cal.setTimeInMillis(Long.parseLong(time));
            switch (clearTime(cal).get(Calendar.DAY_OF_WEEK)) {
                case Calendar.MONDAY:
                    return "MON";
                case Calendar.TUESDAY:
                    return "TUE";
                case Calendar.WEDNESDAY:
                    return "WED";
                case Calendar.THURSDAY:
                    return "THU";
                case Calendar.FRIDAY:
                    return "FRI";
                case Calendar.SATURDAY:
                    return "SAT";
                case Calendar.SUNDAY:
                    return "SUN";

                default:
                    return "";
            }
        } catch (NumberFormatException e) {
            e.printStackTrace();
        }
        return "";
    }

    public static boolean isBlank(final String str) {
        if (str == null || "".equals(str)) {
            return true;
        }

        // Only space, tab, CR and LF count as blank; other whitespace, such as a form feed, makes
        // the string non-blank.
        for (int i = 0; i < str.length(); i++) {
            final char chr = str.charAt(i);
            if (chr != ' ' && chr != '\t' && chr != '\r' && chr != '\n') {
                return false;
            }
        }

        return true;
    }

    /**
     * 判断字符串是否是电话号码
     */
    public static boolean isPhoneNumber(String phone) {
        // Checks only the leading "1" and the length, not that the other characters are digits;
        // null input throws NullPointerException.
        return phone.startsWith("1") && phone.length() == 11;
    }

    public static boolean isSameDay(final String time0, final String time1) {
        // Both strings must be "yyyy-MM-dd HH:mm:ss"; either one empty or unparsable gives false.
        // They are compared by their yyyy-MM-dd text on this thread's formatter.
        if (!TextUtils.isEmpty(time0) && !TextUtils.isEmpty(time1)) {
            final Date d0 = parseDate(time0);
            final Date d2 = parseDate(time1);
            if (d0 != null && d2 != null) {
                final String day0 = DateUtil.DATE_FORMAT.get().format(d0);
                final String day2 = DateUtil.DATE_FORMAT.get().format(d2);
                return day0.equals(day2);
            }
            return false;
        }
        return false;
    }

    public static Calendar parseCalendar(final String timestamp) {
        // A null timestamp throws NullPointerException here; getRelativeTime checks for null
        // before calling this.
        final Matcher m = DateUtil.DATE_PATTERN.matcher(timestamp);

        final Calendar c = Calendar.getInstance();

        if (!m.find()) {
            return null;
        }

        // The month has 1 taken off because Calendar months start at 0. The current milliseconds
        // are kept, because set doesn't clear that field.
        c.set(
                m.group(1) == null ? 0 : toInt(m.group(1)),
                m.group(2) == null ? 0 : toInt(m.group(2)) - 1,
                m.group(3) == null ? 0 : toInt(m.group(3)),
                m.group(4) == null ? 0 : toInt(m.group(4)),
                m.group(5) == null ? 0 : toInt(m.group(5)),
                m.group(6) == null ? 0 : toInt(m.group(6)));

        return c;
    }

    /**
     * time is in seconds. The minutes are not capped at 59, so 3725 gives "62:05"; a null time
     * throws when unboxed.
     */
    public static String formatDuration(Long time) {
        return String.format(Locale.getDefault(), "%02d:%02d", time / 60, time % 60);
    }

    public static String removeIllegalChars(final String fileName) throws PatternSyntaxException {
        // Strips slash, backslash, colon, star, question mark, angle brackets, pipe, double quote,
        // newline and tab.
        final Pattern p = Pattern.compile("[/\\\\:*?<>|\"\n\t]");
        final Matcher m = p.matcher(fileName);
        final String dest = m.replaceAll("");
        return dest;
    }

    /**
     * 字符串转日期
     */
    public static Date parseDate(String timestamp) {
        // Uses this thread's "yyyy-MM-dd HH:mm:ss" formatter.
        return parseDate(timestamp, DateUtil.DATE_TIME_FORMAT.get());
    }

    public static Date parseDate(String timestamp, SimpleDateFormat formatter) {
        try {
            // parse reads from the start of the text and ignores any text after a match; any
            // exception, including a null input, gives null.
            return formatter.parse(timestamp);
        } catch (Exception e) {
            return null;
        }
    }

    /**
     * 将object转换成int，如果值为null或不为int型则返回0
     */
    public static int toInt(Object number) {
        if (number == null) {
            return 0;
        }
        // Goes through toString, so a Double 3.0 becomes "3.0", fails to parse and gives 0.
        return toInt(number.toString(), 0);
    }

    /**
     * 将字符串转换成int
     *
     * @return number为null或不为int型则返回defValue
     */
    public static int toInt(String number, int defValue) {
        try {
            return Integer.parseInt(number);
        } catch (Exception e) {
            // Only the message is logged; a string with surrounding spaces, such as " 5", also
            // falls back to defValue.
            Logger.error(e.getMessage());
        }
        return defValue;
    }
}
