/*
 * Static helpers that turn dates into display strings and back. The display strings include
 * relative phrases such as minutes ago, countdowns, 12-hour clock text and week labels. The
 * helpers work on three kinds of time value: Date objects, epoch milliseconds (getYearMonthDay,
 * get2TimestampByLong, timeToDateWeek) and epoch seconds (date2String, times, timeToFormat,
 * isToday and the friendly-format methods), so callers must pass the unit each method expects.
 * Each call builds its own SimpleDateFormat or Calendar, using the default time zone. The friendly
 * formatters combine isToday, isYesterday and date2String to choose between relative and absolute
 * text. The only shared state is the WEEK label array.
 */
package com.fenlavan.app.healthy.util;

import android.util.Log;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

public class DateFormat {
    /**
     * All four unit constants are in milliseconds, so they apply only to Date.getTime()
     * differences; the second-based methods below use literal 60, 3600 and 86400 instead.
     */
    private static final long ONE_SECOND = 1000L;
    private static final long ONE_MINUTE = 1000L * 60;
    private static final long ONE_HOUR = 1000L * 60 * 60;
    private static final long ONE_DAY = 1000L * 60 * 60 * 24;
    /**
     * Indexed by Calendar.DAY_OF_WEEK minus 1: SUNDAY is 1, so it maps to index 0, and a Tuesday
     * (3) maps to "二". The array is public and not final, so a write here changes every week label
     * produced below.
     */
    public static String[] WEEK = {"天", "一", "二", "三", "四", "五", "六"};


    /**
     * 获取相对当前时间的描述，如：5分钟前
     */
    public static String getTimeDesc(Date create_date) {
        // create_date must not be null. Time is cut down in whole steps. Under 60 s, mm_diff is 0 and
        // reads as just now, 90 s gives "1分钟前" and 5 h gives "5小时前". Up to 31 whole days reads as
        // days, 32 to 61 days as one month ago, and anything longer as long ago.

        //获得当前时间
        long startT = new Date().getTime();
        long endT = create_date.getTime();
        long diff = startT - endT;
        long ss_diff = diff / ONE_SECOND;
        // The cast binds to ss_diff before the division, so the seconds value is narrowed to int
        // and then divided; all three counts truncate toward zero.
        int mm_diff = (int) ss_diff / 60;
        int hh_diff = (int) ss_diff / 3600;
        int dd_diff = (hh_diff / 24);

        if (mm_diff == 0) {
            return "刚刚";
        } else if (mm_diff < 60 && mm_diff != 0) {
            return mm_diff + "分钟前";
        } else if (mm_diff >= 60 && hh_diff < 24) {
            return hh_diff + "小时前";
        } else if (hh_diff >= 24 && dd_diff <= 31) {
            return dd_diff + "天前";
        } else if (dd_diff > 31 && dd_diff < (31 + 31)) {
            return "一个月以前";
        } else {
            return "很久以前";
        }
    }

    /**
     * The string must match yyyy-MM-dd HH:mm:ss; when it does not, StrToDate returns null and that
     * null is passed straight into the Date overload.
     */
    public static String getTimeDesc(String create_date) {
        Date date = StrToDate(create_date, "yyyy-MM-dd HH:mm:ss");
        return getTimeDesc(date);
    }

    /**
     * 日期类型的格式化
     */
    public static String formatDateByType(Date date, int type) {
        // A null date returns the empty string. A type outside 1 to 7 leaves the pattern empty,
        // and an empty SimpleDateFormat pattern formats to the empty string.
        String s = "";
        if (date != null) {
            String fmStr = "";
            switch (type) {
                case 1:
                    fmStr = "yyyy年MM月dd日 HH时mm分ss秒";
                    break;
                case 2:
                    fmStr = "yyyy/MM/dd HH:mm";
                    break;
                case 3:
                    fmStr = "yyyy-MM-dd HH:mm:ss";
                    break;
                case 4:
                    fmStr = "yyyy年MM月dd日";
                    break;
                case 5:
                    fmStr = "yyyy-MM-dd";
                    break;
                case 6:
                    fmStr = "yyyy年MM月dd日HH时";
                    break;
                case 7:
                    fmStr = "HH:mm";
                    break;
                default:
                    break;
            }
            SimpleDateFormat sdf = new SimpleDateFormat(fmStr);
            s = sdf.format(date);
        }
        return s;
    }

    /**
     * On a parse failure the stack trace is printed and null is returned, so callers must check
     * the result.
     */
    public static Date StrToDate(String str, String pattern) {

        SimpleDateFormat format = new SimpleDateFormat(pattern);
        Date date = null;
        try {
            date = format.parse(str);
        } catch (ParseException e) {
            e.printStackTrace();
        }
        return date;
    }

    public static Date StrToDate(String str) {

        // Date-only pattern: the parsed Date falls at midnight of that day in the default time
        // zone.
        SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd");
        Date date = null;
        try {
            date = format.parse(str);
        } catch (ParseException e) {
            e.printStackTrace();
        }
        return date;
    }

    /**
     * yyyy-m-d h:m:s ====>yyyy-mm-dd hh:mm:ss
     */
    public static String dateFormat(String dateStr) {
        String res = "";
        String[] arr = dateStr.split(" ");
        if (arr.length != 2) {
            Log.v("CommonUtil", "时间格式错误，缺少空格");
            return res;
        }
        String[] dateArr = arr[0].split("-");
        if (dateArr.length != 3) {
            Log.v("CommonUtil", "时间格式错误，缺少‘-’ ");
            return res;
        }
        // The year is not padded and must already be exactly four characters.
        if (dateArr[0].length() != 4) {
            Log.v("CommonUtil", "时间格式错误，year格式错误（yyyy） ");
            return res;
        }

        res = dateArr[0] + "-" + numberFormat(dateArr[1]) + "-"
                + numberFormat(dateArr[2]);

        String[] timeArr = arr[1].split(":");
        if (timeArr.length != 3) {
            Log.v("CommonUtil", "时间格式错误，缺少‘:’ ");
            // Resets res so that a bad time part also discards the date part built above; the
            // caller never gets a half-formatted string.
            res = "";
            return res;
        }
        res += " " + numberFormat(timeArr[0]) + ":" + numberFormat(timeArr[1])
                + ":" + numberFormat(timeArr[2]);

        return res;
    }

    public static String numberFormat(String time) {
        // Only one-character fields get a leading zero: "7" becomes "07", while "" and "123" pass
        // through unchanged.
        return time.length() == 1 ? "0" + time : time;
    }

    public static Date string2Date(String str, String format) {
        Date date;
        try {
            date = new SimpleDateFormat(format).parse(str);
        } catch (ParseException e) {
            e.printStackTrace();
            // Unlike StrToDate, a failed parse falls back to the current time, so callers cannot
            // tell a bad input from "now".
            date = new Date();
        }
        return date;
    }

    public static String date2String(long time, String format) {
        // time is in epoch seconds and is scaled to milliseconds; for example, 1 becomes 1000 ms.
        return new SimpleDateFormat(format).format(new Date(time * 1000));
    }

    /**
     * Takes epoch milliseconds and returns the start of that day (00:00:00.000) in the default
     * time zone.
     */
    public static long getYearMonthDay(long date) {
        Calendar calendar = Calendar.getInstance();
        calendar.setTimeInMillis(date);
        calendar.set(Calendar.HOUR_OF_DAY, 0);
        calendar.set(Calendar.SECOND, 0);
        calendar.set(Calendar.MINUTE, 0);
        calendar.set(Calendar.MILLISECOND, 0);
        return calendar.getTimeInMillis();
    }

    public static String getTimestampString(Date date) {
        String result = null;
        Date curDate = new Date();
        // Positive when date lies in the past. A future date gives a negative value, which falls
        // into the "刚刚" branch.
        long splitTime = curDate.getTime() - date.getTime();
        if (splitTime < 30 * ONE_DAY) {
            if (splitTime < ONE_MINUTE) {
                result = "刚刚";
            } else if (splitTime < ONE_HOUR) {
                // Whole units truncate; for example, 90 minutes reaches the hour branch and prints
                // "1小时前".
                result = String.format("%d分钟前", (splitTime / ONE_MINUTE));
            } else if (splitTime < ONE_DAY) {
                result = String.format("%d小时前", (splitTime / ONE_HOUR));
            } else {
                result = String.format("%d天前", (splitTime / ONE_DAY));
            }
        } else {
            // From 30 days on, an absolute month/day/time is shown with no year, formatted with
            // Locale.CHINA.
            String FORMAT_DATE = "M月d日 HH:mm";
            result = new SimpleDateFormat(FORMAT_DATE, Locale.CHINA).format(date);
        }

        return result;
    }


    /**
     * Both strings use yyyy-MM-dd HH:mm:ss, and the result is {days, hours, minutes, seconds} of
     * data1 minus data2. A parse error or a non-positive difference leaves all four at 0, because
     * the exception is swallowed.
     */
    public static long[] get2TimestampByData(String data1, String data2) {
        long[] timestamp = new long[4];
        java.text.DateFormat df = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        long day = 0;
        long hour = 0;
        long min = 0;
        long sec = 0;
        try {
            Date d1 = df.parse(data1);
            Date d2 = df.parse(data2);

            long diff = d1.getTime() - d2.getTime();

            if (diff > 0) {
                day = diff / ONE_DAY;
                hour = (diff - day * ONE_DAY)
                        / ONE_HOUR;
                min = ((diff - day * ONE_DAY - hour
                        * ONE_HOUR) / ONE_MINUTE);
                // The seconds come from whole seconds, so any millisecond remainder is dropped.
                // For example, a 90061000 ms difference gives 1 day, 1 hour, 1 minute, 1 second.
                sec = (diff / ONE_SECOND - day * 24 * 60 * 60 - hour * 60 * 60 - min * 60);
            }
        } catch (Exception e) {
        }

        timestamp[0] = day;
        timestamp[1] = hour;
        timestamp[2] = min;
        timestamp[3] = sec;
        return timestamp;
    }


    /**
     * Same split as get2TimestampByData, but the inputs are epoch milliseconds; each part is
     * narrowed to int on return.
     */
    public static int[] get2TimestampByLong(long data1, long data2) {
        int[] timestamp = new int[4];

        long day = 0;
        long hour = 0;
        long min = 0;
        long sec = 0;
        try {

            long diff = data1 - data2;

            if (diff > 0) {
                day = diff / ONE_DAY;
                hour = (diff - day * ONE_DAY)
                        / ONE_HOUR;
                min = ((diff - day * ONE_DAY - hour
                        * ONE_HOUR) / ONE_MINUTE);
                sec = (diff / ONE_SECOND - day * 24 * 60 * 60 - hour * 60 * 60 - min * 60);
            }
        } catch (Exception e) {
        }

        timestamp[0] = (int) day;
        timestamp[1] = (int) hour;
        timestamp[2] = (int) min;
        timestamp[3] = (int) sec;
        return timestamp;
    }


    /**
     * Inputs are in seconds; for example, a difference of 3725 gives {0, 1, 2, 5}. data1 must be
     * later than data2, otherwise all parts stay 0.
     */
    public static int[] get2TimestampByLongInSecond(long data1, long data2) {
        int[] timestamp = new int[4];

        long day = 0;
        long hour = 0;
        long min = 0;
        long sec = 0;
        try {

            long diff = data1 - data2;

            if (diff > 0) {
                day = diff / (24 * 60 * 60);
                hour = (diff - day * (24 * 60 * 60)) / (60 * 60);
                min = ((diff - day * (24 * 60 * 60) - hour * (60 * 60)) / (60));
                sec = (diff - day * 24 * 60 * 60 - hour * 60 * 60 - min * 60);
            }
        } catch (Exception e) {
        }

        timestamp[0] = (int) day;
        timestamp[1] = (int) hour;
        timestamp[2] = (int) min;
        timestamp[3] = (int) sec;
        return timestamp;
    }

    /**
     * 时间格式转换
     */
    public static String time24To12(String time) {
        // Expects "H:mm"-style text. A missing colon throws ArrayIndexOutOfBoundsException, and
        // non-digits throw NumberFormatException.
        String[] str = time.split(":");
        int h = Integer.valueOf(str[0]);
        int m = Integer.valueOf(str[1]);

        String sx;

        // Hour 0 becomes 12 上午, 1 to 11 stay 上午, 12 stays 12 下午, and 13 to 23 lose 12 and become
        // 下午. So "13:05" gives "1:05下午" and "00:30" gives "12:30上午".
        if (h < 1) {
            h = 12;
            sx = "上午";
        } else if (h < 12) {
            sx = "上午";
        } else if (h < 13) {
            sx = "下午";
        } else {
            h -= 12;
            sx = "下午";
        }
        return String.format("%d:%02d%s", h, m, sx);
    }

    // 0-11点及24点为AM，12-23点为PM，其余返回null
    public static String timeAMOrPM(String time) {
        String[] str = time.split(":");
        int h = Integer.valueOf(str[0]);
        int m = Integer.valueOf(str[1]);

        String sx = null;

        if (h == 24) {
            sx = "AM";
        } else if (h >= 0 && h < 12) {
            sx = "AM";
        } else if (h > 11 && h < 24) {
            sx = "PM";
        }
        return sx;
    }

    /**
     * unix时间戳转换为时间
     */
    public static String times(Long time, String format) {
        // time is in epoch seconds. Because the parameter is a boxed Long, a null argument fails
        // on unboxing.
        SimpleDateFormat sdr = new SimpleDateFormat(format);
        return sdr.format(new Date(time * 1000L));
    }

    /**
     * 日期转化：HH
     */
    public static String date2HH(Date date) {
        SimpleDateFormat sdf = new SimpleDateFormat("HH");
        return sdf.format(date);
    }

    /**
     * 日期转化：HH:mm
     */
    public static String date2HHmm(Date date) {
        SimpleDateFormat sdf = new SimpleDateFormat("HH:mm");
        return sdf.format(date);
    }

    /**
     * 日期转化：HH:mm:ss
     */
    public static String date2HHmmss(Date date) {
        SimpleDateFormat sdf = new SimpleDateFormat("HH:mm:ss");
        return sdf.format(date);
    }

    /**
     * 日期转化：MM.dd
     */
    public static String date2MMdd(Date date) {
        SimpleDateFormat sdf = new SimpleDateFormat("MM.dd");
        return sdf.format(date);
    }

    /**
     * 日期转化：MM-dd
     */
    public static String date2MM_dd(Date date) {
        SimpleDateFormat sdf = new SimpleDateFormat("MM-dd");
        return sdf.format(date);
    }

    /**
     * 日期转化：yyyy.MM.dd
     */
    public static String date2yyyyMMdd(Date date) {
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy.MM.dd");
        return sdf.format(date);
    }

    public static String date2yyyyMMdd2(Date date) {
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy/MM/dd");
        return sdf.format(date);
    }

    /**
     * 日期转化：MM月dd日 星期二
     */
    public static String date2MMddWeek(Date date) {
        Calendar calendar = Calendar.getInstance();
        calendar.setTime(date);
        int dayOfWeek = calendar.get(Calendar.DAY_OF_WEEK);
        // SimpleDateFormat treats non-ASCII characters as literal text, so "星期" is printed as-is
        // and the WEEK character is appended after it.
        String s1 = new SimpleDateFormat("MM月dd日 星期").format(date);
        String s2 = WEEK[dayOfWeek - 1];
        return s1 + s2;
    }

    /**
     * 日期转化：yyyy年MM月dd日 星期二
     */
    public static String date2yyyyMMddWeek(Date date) {
        Calendar calendar = Calendar.getInstance();
        calendar.setTime(date);
        int dayOfWeek = calendar.get(Calendar.DAY_OF_WEEK);
        String s1 = new SimpleDateFormat("yyyy年MM月dd日 星期").format(date);
        String s2 = WEEK[dayOfWeek - 1];
        return s1 + s2;
    }

    /**
     * 日期转化：yyyy年MM月dd日
     */
    public static String date2yyyyMMddHan(Date date) {
        // The pattern ends with a space, so every result carries a trailing blank.
        return new SimpleDateFormat("yyyy年MM月dd日 ").format(date);
    }

    public static String date2yyyyMMddHan2(Date date) {
        return new SimpleDateFormat("yyyy-MM-dd").format(date);
    }

    public static String date2yyyyMMddDot(Date date) {
        return new SimpleDateFormat("yyyy.MM.dd").format(date);
    }

    public static int CurrentMonth() {
        return 1;
    }

    public static String dateToTimestamp(String timeStamp) {

        return null;
    }

    /**
     * 将时间戳转换为时间
     */
    public static String timeToFormat(long timeStamp) {

        // timeStamp is in epoch seconds. Months count as 30 days and years as 360 days. For
        // example, 400 days ago gives 400/30 = 13 months, then 13/12 = 1, so the text is "1年前".
        long curTime = System.currentTimeMillis() / 1000;
        long time = curTime - timeStamp;

        String timeValue;
        if (time < 60 && time >= 0) {
            timeValue = "刚刚";
        } else if (time >= 60 && time < 3600) {
            timeValue = time / 60 + "分钟前";
        } else if (time >= 3600 && time < 3600 * 24) {
            timeValue = time / 3600 + "小时前";
        } else if (time >= 3600 * 24 && time < 3600 * 24 * 30) {
            timeValue = time / 3600 / 24 + "天前";
        } else if (time >= 3600 * 24 * 30 && time < 3600 * 24 * 30 * 12) {
            timeValue = time / 3600 / 24 / 30 + "个月前";
        } else if (time >= 3600 * 24 * 30 * 12) {
            timeValue = time / 3600 / 24 / 30 / 12 + "年前";
        } else {
            timeValue = "刚刚";
        }
        return timeValue;
    }

    /**
     * 将时间戳转换为时间 距离开始还有几天
     */
    public static String timeToFormat2(long timeStamp) {

        long curTime = System.currentTimeMillis() / 1000;
        // Counts down to a future timestamp in seconds. A timestamp that is now or already past
        // yields "".
        long time = timeStamp - curTime;

        String timeValue;
        if (time < 60 && time > 0) {
            timeValue = "距离开播还要" + time + "秒";
        } else if (time >= 60 && time < 3600) {
            timeValue = "距离开播还要" + time / 60 + "分钟";
        } else if (time >= 3600 && time < 3600 * 24) {
            timeValue = "距离开播还要" + time / 3600 + "小时";
        } else if (time >= 3600 * 24 && time < 3600 * 24 * 30) {
            timeValue = "距离开播还要" + time / 3600 / 24 + "天";
        } else if (time >= 3600 * 24 * 30) {
            // From 30 days on, the text is the same whole-day count as the branch above.
            timeValue = "距离开播还要" + time / 3600 / 24 + "天";
        } else {
            timeValue = "";
        }
        return timeValue;
    }

    /**
     * timeStamp is in epoch seconds. The bounds run from today's local midnight to 23:59:59,
     * because dividing 23:59:59.999 by 1000 truncates the milliseconds.
     */
    public static boolean isToday(long timeStamp) {
        Calendar now = Calendar.getInstance();
        now.set(Calendar.HOUR_OF_DAY, 0);
        now.set(Calendar.MINUTE, 0);
        now.set(Calendar.SECOND, 0);
        now.set(Calendar.MILLISECOND, 0);
        long startTsInToday = now.getTimeInMillis() / 1000;
        now.set(Calendar.HOUR_OF_DAY, 23);
        now.set(Calendar.MINUTE, 59);
        now.set(Calendar.SECOND, 59);
        now.set(Calendar.MILLISECOND, 999);
        long endTsInToday = now.getTimeInMillis() / 1000;

        if (startTsInToday <= timeStamp && timeStamp <= endTsInToday) {
            return true;
        }
        return false;
    }

    public static boolean isYesterday(long timeStamp) {
        Calendar now = Calendar.getInstance();
        // On January 1 this sets DAY_OF_YEAR to 0. The default lenient Calendar resolves that to
        // December 31 of the previous year.
        now.set(Calendar.DAY_OF_YEAR, now.get(Calendar.DAY_OF_YEAR) - 1);
        now.set(Calendar.HOUR_OF_DAY, 0);
        now.set(Calendar.MINUTE, 0);
        now.set(Calendar.SECOND, 0);
        now.set(Calendar.MILLISECOND, 0);
        long startTsInToday = now.getTimeInMillis() / 1000;
        now.set(Calendar.HOUR_OF_DAY, 23);
        now.set(Calendar.MINUTE, 59);
        now.set(Calendar.SECOND, 59);
        now.set(Calendar.MILLISECOND, 999);
        long endTsInToday = now.getTimeInMillis() / 1000;

        if (startTsInToday <= timeStamp && timeStamp <= endTsInToday) {
            return true;
        }
        return false;
    }


    /**
     * @param seconds 精确到秒的字符串
     * @param format  为空时使用 yyyy-MM-dd HH:mm:ss
     */

    public static String timeStamp2Date(String seconds, String format) {
        if (seconds == null || seconds.isEmpty() || seconds.equals("null")) {
            return "";
        }
        if (format == null || format.isEmpty()) {
            format = "yyyy-MM-dd HH:mm:ss";
        }
        SimpleDateFormat sdf = new SimpleDateFormat(format);
        // Appending "000" turns seconds into milliseconds as text; for example, "1" becomes
        // "1000". Non-digit input throws NumberFormatException.
        return sdf.format(new Date(Long.valueOf(seconds + "000")));
    }


    /**
     * 将时间戳转换为友好时间格式
     */
    public static String meTimeToFriendFormat(long timeStamp) {

        // timeStamp is in epoch seconds. Under 5 minutes reads "刚刚", 5 to 59 minutes read as
        // minutes, and 1 to 2 hours read as hours. From 3 hours up to 3 days the text is a
        // calendar label, and beyond that an absolute date. A future timestamp reads "刚刚".
        long curTime = System.currentTimeMillis() / 1000;
        long time = curTime - timeStamp;

        String timeValue = "";
        if (time < 60 * 5 && time >= 0) {
            timeValue = "刚刚";
        } else if (time >= 60 * 5 && time < 3600) {
            timeValue = time / 60 + "分钟前";
        } else if (time >= 3600 && time < 3600 * 3) {
            timeValue = time / 3600 + "小时前";
        } else if (time >= 3600 * 3 && time < 3600 * 24 * 3) {
            // Inside the 3-hour to 3-day window, the text is "今天" or "昨天" by local calendar day
            // plus the time; older days show the month and day.
            if (isToday(timeStamp)) {
                timeValue = "今天 " + date2String(timeStamp, "HH:mm");
            } else if (isYesterday(timeStamp)) {
                timeValue = "昨天 " + date2String(timeStamp, "HH:mm");
            } else {
                timeValue = date2String(timeStamp, "MM-dd HH:mm");
            }
        } else if (time >= 3600 * 24 * 3 && time < 3600 * 24 * 365) {
            timeValue = date2String(timeStamp, "MM-dd HH:mm");
        } else if (time >= 3600 * 24 * 365) {
            // After 365 days a two-digit year replaces the time of day.
            timeValue = date2String(timeStamp, "yy-MM-dd");

        } else {
            timeValue = "刚刚";
        }
        return timeValue;
    }

    /**
     * 将时间戳转换为时间 不带时间的
     */
    public static String noTimeToFriendFormat(long timeStamp) {

        long curTime = System.currentTimeMillis() / 1000;
        long time = curTime - timeStamp;

        String timeValue = "";
        if (time < 60 * 5 && time >= 0) {
            timeValue = "刚刚";
        } else if (time >= 60 * 5 && time < 3600) {
            timeValue = time / 60 + "分钟前";
        } else if (time >= 3600 && time < 3600 * 3) {
            timeValue = time / 3600 + "小时前";
        } else if (time >= 3600 * 3 && time < 3600 * 24 * 3) {
            if (isToday(timeStamp)) {
                timeValue = "今天 ";
            } else if (isYesterday(timeStamp)) {
                timeValue = "昨天 ";
            } else {
                timeValue = date2String(timeStamp, "MM-dd");
            }
        } else if (time >= 3600 * 24 * 3 && time < 3600 * 24 * 365) {
            timeValue = date2String(timeStamp, "MM-dd");
        } else if (time >= 3600 * 24 * 365) {
            timeValue = date2String(timeStamp, "yy-MM-dd");

        } else {
            timeValue = "刚刚";
        }
        return timeValue;
    }


    public static String timeStampToFormat(long timeStamp) {

        long curTime = System.currentTimeMillis() / 1000;
        long time = curTime - timeStamp;

        // Returns the whole minutes elapsed since a seconds timestamp, as text. The value is
        // negative for a future timestamp.
        return time / 60 + "";
    }

    /**
     * 时长
     */
    public static String friendDuration(long time) {
        StringBuilder sb = new StringBuilder();

        // time is in seconds. Leading zero units are skipped, but once a larger unit is printed
        // every smaller unit follows. For example, 3605 gives "1小时0分5秒", and 0 gives "".
        long day = time / (60 * 60 * 24);
        long hour = (time / (60 * 60)) % 24;
        long minute = (time / 60) % 60;
        long second = time % 60;

        if (day > 0) {
            sb.append(day + "天");
        }
        if (hour > 0 || day > 0) {
            sb.append(hour + "小时");
        }
        if (minute > 0 || hour > 0 || day > 0) {
            sb.append(minute + "分");
        }
        if (second > 0 || minute > 0 || hour > 0 || day > 0) {
            sb.append(second + "秒");
        }


        return sb.toString();
    }


    /**
     * unix时间戳转换为时间
     */
    public static String timeStampToAllTime(long time) {
        String month_day = times(time, "yyyy/MM/dd");
        String hhmm_ = times(time, "HH:mm");
        String amOrPM_ = timeAMOrPM(hhmm_);
        // time is in epoch seconds. The output looks like "14:30 - PM - 2020/01/05", with the
        // AM/PM part taken from timeAMOrPM on the formatted hour.
        hhmm_ = hhmm_ + " - " + amOrPM_ + " - " + month_day;

        return hhmm_;
    }

    /**
     * 将时间字符串转换成时间戳
     */
    public static String date2TimeStamp(String date_str, String format) {
        String result = "";
        try {
            SimpleDateFormat sdf = new SimpleDateFormat(format);
            // Converts the parsed milliseconds to epoch seconds. Any exception, including a null
            // string, leaves the result as "".
            result = String.valueOf(sdf.parse(date_str).getTime() / 1000);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return result;
    }


    /**
     * 获取当前年月日
     */
    public static String getCurrentDate() {
        // Today's date as yyyy-MM-dd in the default time zone.
        return date2yyyyMMddHan2(new Date());
    }

    /**
     * 获取当前年月日
     */
    public static String getCurrentDateDot() {
        return date2yyyyMMddDot(new Date());
    }

    /**
     * 获取时间日期星期
     */
    public static String timeToDateWeek(long millSec) {
        Calendar calendar = Calendar.getInstance();
        Date date = new Date(millSec);
        calendar.setTime(date);
        int dayOfWeek = calendar.get(Calendar.DAY_OF_WEEK);
        String s1 = new SimpleDateFormat("yyyy年MM月dd日 星期").format(date);
        String s2 = WEEK[dayOfWeek - 1];
        return s1 + s2;
    }


}
