/*
 * Turns date strings and timestamps into short Chinese labels relative to the current local day
 * (今天, 昨天, 前天, 明天), usually followed by a time, or into a full date when the day is further away.
 * Every formatter is created inside the method that uses it, so no formatter state is shared
 * between calls or threads. getSimpleDateFormat and setDataItmeBoolean parse a yyyy-MM-dd HH:mm
 * string first and hand the milliseconds to getTodayOrYesterday or getThisDay, which compare local
 * day numbers. getTimeStr and getChatTimeStr take second-based timestamps and compare them against
 * Calendar boundaries instead.
 */
package com.obderel.flteacher.utils;

import android.annotation.SuppressLint;
import android.text.TextUtils;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

@SuppressLint("SimpleDateFormat")
public class TimeUtil {

    /**
     * Y M D 格式化
     *
     * @param itme 输入时间
     * @return 今天/昨天/前天/明天 或 yyyy-MM-dd
     */
    @SuppressLint("SimpleDateFormat")
    public static String getSimpleDateFormat_YMD(String itme) {
        // Stays empty when the input is empty or cannot be parsed, because the catch below only
        // logs.
        String returnValue = "";
        if (TextUtils.isEmpty(itme)) {
            returnValue = "";
        } else {
            try {
                SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
                // Only the date part is read: parse stops after the yyyy-MM-dd fields, so any time
                // text after the date is ignored.
                Date d = sdf.parse(itme);
                long t1 = d.getTime();

                long DAY = (long) 24 * 60 * 60 * 1000;

                // Appending " 00:00:00" does not change the parsed value, because parsing also
                // stops after the date here, so t2 is local midnight of today.
                String today = sdf.format(new Date()) + " 00:00:00";
                Date d2 = sdf.parse(today);
                long t2 = d2.getTime();

                // Both instants are local midnights, so the difference is whole days; e.g. an
                // input of yesterday gives -86,400,000 ms, which divided by DAY is -1 and becomes
                // 昨天.
                long time = t1 - t2;
                time = time / DAY;
                // Negative values are past days: -1 gives 昨天, -2 gives 前天, and anything earlier
                // prints as yyyy-MM-dd.
                if (time < 0) {
                    if (time >= -1)
                        returnValue = "昨天";
                    else if (time < -1 && time >= -2)
                        returnValue = "前天";
                    else
                        returnValue = sdf.format(d);
                }
                if (time >= 0 && time < 1) {
                    returnValue = "今天";
                }
                // A value of 1 is 明天; two or more days ahead print the plain date.
                if (time >= 1) {
                    if (time < 2)
                        returnValue = "明天";
                    else
                        returnValue = sdf.format(d);
                }
            } catch (ParseException e) {
                e.printStackTrace();
            }
            return returnValue;
        }
        return returnValue;
    }


    /**
     * 时间格式化成具体三天的时间
     *
     * @param itme 输入时间
     * @return
     */
    @SuppressLint("SimpleDateFormat")
    public static String getSimpleDateFormat(String itme) {

        String returnValue = "";
        if (TextUtils.isEmpty(itme)) {
            returnValue = "";
        } else {
            // The input must begin with a yyyy-MM-dd HH:mm date; a parse failure leaves d null and
            // the result empty.
            SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm");
            Date d = null;
            try {
                d = sdf.parse(itme);
            } catch (ParseException e) {
                e.printStackTrace();
            }
            returnValue = d == null ? "" : getTodayOrYesterday(d.getTime());
        }
        return returnValue;


    }

    /**
     * Labels a millisecond timestamp by its local day offset from now: offsets 0, -1, -2 and 1
     * give 今天, 昨天, 前天 and 明天 plus HH:mm, and any other day shows MM-dd HH:mm in the current year
     * or yyyy-MM-dd HH:mm in another year.
     */
    public static String getTodayOrYesterday(long timeInput) {
        String strDes = "";

        Date dateToday = new Date(System.currentTimeMillis());
        Date dateTarget = new Date(timeInput);

        // Date.getYear returns the year minus 1900, which is enough here because the two years are
        // only compared for equality.
        int currentYear = dateToday.getYear();
        @SuppressWarnings("deprecation")
        int targetYear = dateTarget.getYear();

        // Adding the zone's raw offset before dividing by a day's milliseconds turns UTC
        // milliseconds into local day numbers, so times compare by calendar day, not by 24-hour
        // distance; e.g. 23:50 yesterday and 00:10 today differ by one day number though they are
        // only 20 minutes apart.
        int offSet = Calendar.getInstance().getTimeZone().getRawOffset();
        long today = (System.currentTimeMillis() + offSet) / (24 * 60 * 60 * 1000);
        long target = (timeInput + offSet)
                / (24 * 60 * 60 * 1000);
        long intervalTime = target - today;

        SimpleDateFormat sdf = new SimpleDateFormat("HH:mm");
        SimpleDateFormat sdfToday = new SimpleDateFormat("yyyy-MM-dd HH:mm");
        SimpleDateFormat sdfMONTH = new SimpleDateFormat("MM-dd HH:mm");

        if (intervalTime == 0) {
            strDes = "今天 " + sdf.format(timeInput);
        } else if (intervalTime == -1) {
            strDes = "昨天 " + sdf.format(timeInput);
        } else if (intervalTime == -2) {
            strDes = "前天 " + sdf.format(timeInput);
        } else if (intervalTime == 1) {
            strDes = "明天 " + sdf.format(timeInput);
        }


        // When ValidateUtil.isEmpty reports that no relative label was set, the year decides
        // between the short and the full date pattern.
        if (ValidateUtil.isEmpty(strDes)) {
            if (currentYear != targetYear) {
                strDes = sdfToday.format(timeInput);
            } else {
                strDes = sdfMONTH.format(timeInput);
            }
        }


        return strDes;

    }

    /**
     * 判断传入的时间是否是今天
     *
     * @param sdatetime
     * @return 是否是今天
     */
    public static boolean setDataItmeBoolean(String sdatetime) {

        boolean returnValue = false;
        if (TextUtils.isEmpty(sdatetime)) {
            returnValue = false;
        } else {
            SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm");
            Date d = null;
            try {
                d = sdf.parse(sdatetime);
            } catch (ParseException e) {
                e.printStackTrace();
            }
            // A parse failure leaves d null, so unparseable input counts as not today.
            returnValue = d != null && getThisDay(d.getTime());
        }
        return returnValue;


    }

    /**
     * Uses the same local day numbering as getTodayOrYesterday and returns true only when the
     * target falls on today's day number.
     */
    private static boolean getThisDay(long timeInput) {
        int offSet = Calendar.getInstance().getTimeZone().getRawOffset();
        long today = (System.currentTimeMillis() + offSet) / (24 * 60 * 60 * 1000);
        long target = (timeInput + offSet)
                / (24 * 60 * 60 * 1000);
        long intervalTime = target - today;
        if (intervalTime == 0) {
            return true;
        }

        return false;
    }

    @SuppressLint("SimpleDateFormat")
    public static String getTimeStr(long timeStamp) {
        // Zero is treated as no value and yields an empty string.
        if (timeStamp == 0) {
            return "";
        }

        Calendar inputTime = Calendar.getInstance();
        // The argument is in seconds, so it is scaled to milliseconds.
        inputTime.setTimeInMillis(timeStamp * 1000);
        Date currenTimeZone = inputTime.getTime();

        Calendar calendar = Calendar.getInstance();
        // Moving the calendar to 23:59 today, with the current seconds kept, marks the end of
        // today; any input later than that is shown with its full date.
        calendar.set(Calendar.HOUR_OF_DAY, 23);
        calendar.set(Calendar.MINUTE, 59);
        if (calendar.before(inputTime)) {
            SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm");
            return sdf.format(currenTimeZone);
        } else {
            // From local midnight the calendar steps back one day at a time, so the checks test
            // the start of today, of yesterday and of the day before in turn.
            calendar.set(Calendar.HOUR_OF_DAY, 0);
            calendar.set(Calendar.MINUTE, 0);
            calendar.set(Calendar.SECOND, 0);
            calendar.set(Calendar.MILLISECOND, 0);
            if (calendar.before(inputTime)) {
                SimpleDateFormat sdf = new SimpleDateFormat("HH:mm");
                return "今天 " + sdf.format(currenTimeZone);
            }

            calendar.add(Calendar.DATE, -1);
            if (calendar.before(inputTime)) {
                SimpleDateFormat sdf = new SimpleDateFormat("HH:mm");
                return "昨天 " + sdf.format(currenTimeZone);
            }
            calendar.add(Calendar.DATE, -1);
            if (calendar.before(inputTime)) {
                SimpleDateFormat sdf = new SimpleDateFormat("HH:mm");
                return "前天  " + sdf.format(currenTimeZone);
            }
            calendar.set(Calendar.DATE, 1);
            calendar.set(Calendar.MONTH, 0);
            // Anything older than the start of the day before yesterday falls through to the full
            // date.
            SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm");
            return sdf.format(currenTimeZone);

        }
    }

    @SuppressLint("SimpleDateFormat")
    public static String getChatTimeStr(long timeStamp) {
        if (timeStamp == 0) {
            return "";
        }

        Calendar inputTime = Calendar.getInstance();
        inputTime.setTimeInMillis(timeStamp * 1000);
        Date currenTimeZone = inputTime.getTime();

        Calendar calendar = Calendar.getInstance();
        // Any time later than the present moment, even later today, gets the full date pattern
        // rather than a relative label.
        if (calendar.before(inputTime)) {
            SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm");
            return sdf.format(currenTimeZone);
        } else {
            calendar.set(Calendar.HOUR_OF_DAY, 0);
            calendar.set(Calendar.MINUTE, 0);
            calendar.set(Calendar.SECOND, 0);
            calendar.set(Calendar.MILLISECOND, 0);
            if (calendar.before(inputTime)) {
                SimpleDateFormat sdf = new SimpleDateFormat("HH:mm");
                return "今天 " + sdf.format(currenTimeZone);
            }

            // The bound is now midnight yesterday; there is no 前天 step, so older times go straight
            // to the full date.
            calendar.add(Calendar.DATE, -1);
            if (calendar.before(inputTime)) {
                SimpleDateFormat sdf = new SimpleDateFormat("HH:mm");
                return "昨天 " + sdf.format(currenTimeZone);
            }

            calendar.set(Calendar.DATE, 1);
            calendar.set(Calendar.MONTH, 0);
            SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm");
            return sdf.format(currenTimeZone);

        }
    }
}
