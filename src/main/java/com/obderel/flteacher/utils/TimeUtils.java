/*
 * Converts between yyyy-MM-dd HH:mm:ss date strings, millisecond timestamps and display text,
 * including Chinese relative labels such as 今天, 昨天, 前天 and 明天. Formatting uses the device's
 * default time zone, except the minute:second duration pattern, which is fixed to UTC. The
 * relative-label methods turn a string into milliseconds with getSimpleDateFormat, compare it
 * against the current time from getThisSimpleDateFormat, and then pick one of the fixed-pattern
 * formatters for the result. Formatters are created per call, so no state is shared, and most
 * parse failures are logged and turned into 0 or an empty string rather than thrown.
 */
package com.obderel.flteacher.utils;

import android.annotation.SuppressLint;
import android.text.TextUtils;

import java.math.BigDecimal;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.TimeZone;

public class TimeUtils {
    public static String getCurrentTime() {
        SimpleDateFormat form = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        String time = form.format(new Date());
        return time;
    }

    /***
     * 时间转化成时间戳
     *
     * @param itme
     * @return
     */
    @SuppressLint("SimpleDateFormat")
    public static long getSimpleDateFormat(String itme) {
        // The whole pattern including seconds must match the start of the input; on a parse
        // failure 0 is returned, which callers receive as the epoch instant rather than as an
        // error.
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        Date d = null;
        try {
            d = sdf.parse(itme);
        } catch (ParseException e) {
            e.printStackTrace();
        }
        return d == null ? 0 : d.getTime();
    }

    /**
     * 时间戳化成具体时间
     *
     * @param itme 输入时间
     * @return 2015-05-09
     */
    @SuppressLint("SimpleDateFormat")
    public static String getSimpleDateLikeYYMMDD(long itme) {
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
        // The long is accepted because SimpleDateFormat.format(Object) takes any Number as epoch
        // milliseconds.
        String returnValue = sdf.format(itme);
        return returnValue;
    }

    /**
     * 将具体时间 转换为时间戳
     *
     * @param itme 输入时间
     * @return 返回时间戳
     */
    @SuppressLint("SimpleDateFormat")
    public static long getSimpleDateLikeYYMMDD(String itme) {
        // Parses only the date, so the returned milliseconds are local midnight of that day; a
        // parse failure gives 0.
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
        Date d = null;
        try {
            d = sdf.parse(itme);
        } catch (ParseException e) {
            e.printStackTrace();
        }
        return d == null ? 0 : d.getTime();
    }


    /**
     * 时间戳化成具体时间
     *
     * @param itme 输入时间
     * @return
     */
    @SuppressLint("SimpleDateFormat")
    public static String getSimpleDateFormats(long itme) {
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm");
        String returnValue = sdf.format(itme);
        return returnValue;
    }


    /**
     * 时间戳化成具体时间(月日 时分)
     *
     * @param itme 输入时间
     * @return
     */
    @SuppressLint("SimpleDateFormat")
    public static String getSimpleDateFormatDate(long itme) {
        SimpleDateFormat sdf = new SimpleDateFormat("MM-dd HH:mm");
        String returnValue = sdf.format(itme);
        return returnValue;
    }

    /**
     * 获取当前时间戳
     *
     * @return
     */
    @SuppressLint("SimpleDateFormat")
    public static long getThisSimpleDateFormat() {
        // Returns the current epoch milliseconds, the same value as System.currentTimeMillis().
        Date curDate = new Date(System.currentTimeMillis());
        return curDate.getTime();
    }

    /**
     * 时间戳化成时间（时分）
     *
     * @param itme 输入时间
     * @return 14:52
     */
    @SuppressLint("SimpleDateFormat")
    public static String getSimpleDateFormatString(long itme) {
        SimpleDateFormat sdf = new SimpleDateFormat("HH:mm");
        String returnValue = sdf.format(itme);
        return returnValue;
    }

    /**
     * 时间戳化成时间（秒）
     *
     * @param itme 输入时间
     * @return 59
     */
    @SuppressLint("SimpleDateFormat")
    public static String getSimpleDateFormatStringForSeconds(long itme) {
        // Only the seconds field of the instant, 00 to 59, not a total count of seconds.
        SimpleDateFormat sdf = new SimpleDateFormat("ss");
        String returnValue = sdf.format(itme);
        return returnValue;
    }

    /**
     * 时间戳化成时间   （分：秒）
     *
     * @param itme 输入时间
     * @return 分:秒
     */
    @SuppressLint("SimpleDateFormat")
    public static String getSimpleDateFormatStringForMS(long itme) {
        // The milliseconds are a duration, so they are formatted in UTC, free of the local offset.
        SimpleDateFormat sdf = new SimpleDateFormat("mm:ss");
        sdf.setTimeZone(TimeZone.getTimeZone("UTC"));
        String returnValue = sdf.format(itme);
        return returnValue;
    }

    /**
     * 时间改变
     *
     * @param n 输入时间戳
     * @return
     */
    public static String setInteractionTime(long n) {

        String returnTime = "";
        // n is a duration in milliseconds split into whole days, leftover hours and leftover
        // minutes; e.g. 5,400,000 ms gives day 0, hour 1, min 30 and the text "1 小时前".
        long day = n / (24 * 60 * 60 * 1000);// 拿到过了多少天
        long hour = (n / (60 * 60 * 1000) - day * 24); // 拿到过了多少小时
        long min = ((n / (60 * 1000)) - day * 24 * 60 - hour * 60); // 拿到过了多少分钟
        // A duration of a day or more returns an empty string, and anything under a minute returns
        // " 刚刚" with its leading space.
        if (day > 0) {
            returnTime = "";// 天 (原装格式返回)
        } else if (hour > 0) {
            returnTime = hour + " 小时前";
        } else if (min > 0) {
            returnTime = min + " 分钟前";
        } else {
            returnTime = " 刚刚";
        }
        return returnTime;
    }

    /**
     * 时间转化
     *
     * @param n
     * @return
     */

    public static String setDataItme(String n) {
        // Expects yyyy-MM-dd HH:mm:ss; an unparseable string becomes timestamp 0 and is formatted
        // as that instant.
        long timese = getSimpleDateFormat(n);
        return setDataItme(timese);
    }

    /***
     * 时间转化小于三天的
     *
     * @param timese
     * @return
     */
    public static String setDataItmesee(long timese) {

        // Returns only the day label with a trailing space, or an empty string for any other day;
        // unlike setDataItme it never falls back to a date.
        String returnTime = "";
        String systemTime = "";
        String yesterdaymTime = "";// 昨天的时间
        String vorgesternTime = "";// 前天的时间
        String returnYearTime = "";// 输入日期年
        String yeardaymTime = "";// 系统日期年
        String tomorrowdaymTime = "";

        // Days are compared as yyyy-MM-dd strings, with yesterday, the day before and tomorrow
        // found by shifting the current time by whole 24-hour spans.
        returnTime = getitme(timese);
        returnYearTime = getYearTitme(timese);

        systemTime = getitme(getThisSimpleDateFormat());
        yesterdaymTime = getitme(getThisSimpleDateFormat() - (24 * 60 * 60 * 1000));
        vorgesternTime = getitme(getThisSimpleDateFormat() - (2 * 24 * 60 * 60 * 1000));
        tomorrowdaymTime = getitme(getThisSimpleDateFormat() + (24 * 60 * 60 * 1000));
        yeardaymTime = getYearTitme(getThisSimpleDateFormat());
        String itmes = getSimpleDateFormatString(timese);

        if (returnTime.equals(systemTime)) {
            returnTime = "今天 ";
        } else if (returnTime.equals(yesterdaymTime)) {
            returnTime = "昨天 ";
        } else if (returnTime.equals(vorgesternTime)) {
            returnTime = "前天 ";
        } else if (returnTime.equals(tomorrowdaymTime)) {
            returnTime = "明天 ";
        } else {
            returnTime = "";
        }

        return returnTime;

    }

    /***
     * 时间转化
     *
     * @param timese
     * @return
     */
    public static String setDataItme(long timese) {

        String returnTime = "";
        String systemTime = "";
        String yesterdaymTime = "";// 昨天的时间
        String vorgesternTime = "";// 前天的时间
        String returnYearTime = "";// 输入日期年
        String yeardaymTime = "";// 系统日期年
        String tomorrowdaymTime = "";

        // The input's local date and year are compared as strings with those of now and of now
        // shifted by +24, -24 and -48 hours; e.g. an input at 08:30 yesterday matches
        // yesterdaymTime and becomes "昨天 08:30".
        returnTime = getitme(timese);
        returnYearTime = getYearTitme(timese);

        systemTime = getitme(getThisSimpleDateFormat());
        yesterdaymTime = getitme(getThisSimpleDateFormat() - (24 * 60 * 60 * 1000));
        vorgesternTime = getitme(getThisSimpleDateFormat() - (2 * 24 * 60 * 60 * 1000));
        tomorrowdaymTime = getitme(getThisSimpleDateFormat() + (24 * 60 * 60 * 1000));
        yeardaymTime = getYearTitme(getThisSimpleDateFormat());
        String itmes = getSimpleDateFormatString(timese);

        if (returnTime.equals(systemTime)) {
            returnTime = "今天 " + itmes;
        } else if (returnTime.equals(yesterdaymTime)) {
            returnTime = "昨天 " + itmes;
        } else if (returnTime.equals(vorgesternTime)) {
            returnTime = "前天 " + itmes;
        } else if (returnTime.equals(tomorrowdaymTime)) {
            returnTime = "明天 " + itmes;
        } else if (returnYearTime.equals(yeardaymTime)) {
            returnTime = getSimpleDateFormatDate(timese);
        } else {
            returnTime = getSimpleDateFormats(timese);
        }

        return returnTime;
    }

    @SuppressLint("SimpleDateFormat")
    public static String getitme(long itme) {
        // Date-only string used as the key for the day equality checks.
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
        String returnValue = sdf.format(itme);
        return returnValue;
    }

    @SuppressLint("SimpleDateFormat")
    private static String getYearTitme(long itme) {
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy");
        String returnValue = sdf.format(itme);
        return returnValue;
    }

    /**
     * 将未来日期时间转化为固定的格式
     *
     * @param n 时间
     * @return
     */
    public static String setDataItmeWeiLai(String n) {

        // The day count truncates toward zero, so any input less than a full day away in either
        // direction gives 0 and the label 明天 with HH:mm; e.g. 30 hours ahead gives 1 and prints
        // MM-dd HH:mm.
        long timese = getSimpleDateFormat(n);
        long sytmetime = getThisSimpleDateFormat();
        String returnTime = "";
        long day = (timese - sytmetime) / (24 * 60 * 60 * 1000);// 拿到相差多少天
        String itmes = getSimpleDateFormatString(timese);
        if (day == 0) {
            returnTime = "明天 " + itmes;
        } else if (day < 365) {
            returnTime = getSimpleDateFormatDate(timese);
        } else {
            returnTime = getSimpleDateFormats(timese);
        }
        return returnTime;

    }

    /**
     * 将历史的日期时间转化为固定的格式
     *
     * @param time
     * @return
     */
    public static String setDataItmeLaeny(String time) {

        String returnTime = "";
        // Unparseable input becomes timestamp 0, which gives a large day count and a yyyy-MM-dd
        // result.
        long timese = getSimpleDateFormat(time);
        long sytmetime = getThisSimpleDateFormat();
        long ltime = sytmetime - timese;

        // Elapsed whole days, truncated toward zero: 30 hours ago gives 1 (昨天), 50 hours ago gives
        // 2 (前天), and a time more than a day ahead gives a negative count that takes the MM-dd
        // branch.
        long day = (sytmetime - timese) / (24 * 60 * 60 * 1000);// 拿到过了多少天
        String itmes = getSimpleDateFormatString(timese);

        // Within one day either side, a negative ltime means the time is still ahead and is
        // labelled 明天; otherwise it is 今天. None of these labels carries a time of day.
        if (day == 0) {
            if (ltime < 0) {
                long i = Math.abs(ltime);
                if (i < 24 * 60 * 60 * 1000) {
                    returnTime = "明天 ";
                } else if (i < 24 * 60 * 60 * 1000 + 100) {
                    returnTime = getSimpleDateFormatDateLaeny(timese);
                } else {
                    returnTime = getSimpleDateFormatsLaeny(timese);
                }
            } else {
                returnTime = "今天 ";
            }
        } else if (day == 1) {
            returnTime = "昨天 ";
        } else if (day == 2) {
            returnTime = "前天 ";
        } else if (day < 365) {
            returnTime = getSimpleDateFormatDateLaeny(timese);
        } else {
            returnTime = getSimpleDateFormatsLaeny(timese);
        }
        return returnTime;

    }

    /***
     *  自己写format
     * @param time
     * @param format
     * @return
     */
    public static String setDataItmeLaeny(String time, String format) throws ParseException {

        String returnTime = "";
        // time is a numeric timestamp rendered into format by getDateString and then parsed back,
        // so the result keeps only the precision the pattern shows; e.g. with yyyy-MM-dd the
        // instant becomes local midnight of its day.
        String this_time = getDateString(time,format);

        SimpleDateFormat sdf = new SimpleDateFormat(format);
        // If getDateString failed it returns an empty string, and parsing that throws
        // ParseException out to the caller.
        Date d1 = sdf.parse(this_time);
        long timese = d1.getTime();
        long sytmetime = getThisSimpleDateFormat();
        long ltime = sytmetime - timese;

        // From here the branching is the same as in the single-argument setDataItmeLaeny.
        long day = (sytmetime - timese) / (24 * 60 * 60 * 1000);// 拿到过了多少天
        String itmes = getSimpleDateFormatString(timese);

        if (day == 0) {
            if (ltime < 0) {
                long i = Math.abs(ltime);
                if (i < 24 * 60 * 60 * 1000) {
                    returnTime = "明天 ";
                } else if (i < 24 * 60 * 60 * 1000 + 100) {
                    returnTime = getSimpleDateFormatDateLaeny(timese);
                } else {
                    returnTime = getSimpleDateFormatsLaeny(timese);
                }
            } else {
                returnTime = "今天 ";
            }
        } else if (day == 1) {
            returnTime = "昨天 ";
        } else if (day == 2) {
            returnTime = "前天 ";
        } else if (day < 365) {
            returnTime = getSimpleDateFormatDateLaeny(timese);
        } else {
            returnTime = getSimpleDateFormatsLaeny(timese);
        }
        return returnTime;

    }


    public static String getOATimeToStr(String string) {
        String time;
        try {
            // The string must be a millisecond timestamp; non-numeric text throws
            // NumberFormatException, which is caught below and turned into the error text.
            long timeLong = Long.parseLong(string);
            time = TimeUtil.getTodayOrYesterday(timeLong);
        } catch (Exception e) {
            e.printStackTrace();
            time = "时间解析异常";
        }
        return time;
    }

    /**
     * 时间戳化成具体时间(月日)
     *
     * @param itme 输入时间
     * @return
     */
    @SuppressLint("SimpleDateFormat")
    public static String getSimpleDateFormatDateLaeny(long itme) {
        SimpleDateFormat sdf = new SimpleDateFormat("MM-dd");
        String returnValue = sdf.format(itme);
        return returnValue;
    }

    /**
     * 时间戳化成具体时间(年月日)
     *
     * @param itme 输入时间
     * @return
     */
    @SuppressLint("SimpleDateFormat")
    public static String getSimpleDateFormatsLaeny(long itme) {
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
        String returnValue = sdf.format(itme);
        return returnValue;
    }


    /***
     *  根据时间字符串转成  时分
     * @param date
     * @return
     */
    public static String getHHMM(String date) {
        String time = "";
        SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        Date formatDate;
        if (!TextUtils.isEmpty(date)) {

            try {
                // Empty or unparseable input leaves time as an empty string.
                formatDate = dateFormat.parse(date);
                SimpleDateFormat sdf = new SimpleDateFormat("HH:mm");
                time = sdf.format(formatDate);

            } catch (ParseException e) {
                e.printStackTrace();
            }

        }

        return time;


    }

    /**
     * 时间戳化成具体时间  new Format
     *
     * @param itme 输入时间
     * @return
     */
    @SuppressLint("SimpleDateFormat")
    public static String getDateString(String itme, String format) {

        String returnValue = "";
        // An empty value or an empty pattern returns an empty string.
        if (ValidateUtil.isEmpty(itme) || ValidateUtil.isEmpty(format)) {
            return returnValue;
        }
        try {
            SimpleDateFormat sdf = new SimpleDateFormat(format);
            // Text that ValidateUtil.isNumeric rejects, such as scientific notation like 1.4311E9,
            // is rewritten by BigDecimal in plain digits, here 1431100000, before the length
            // check.
            if (!ValidateUtil.isNumeric(itme)) {
                BigDecimal bd = new BigDecimal(itme);
                itme = bd.toPlainString();
            }
            // 10 位为秒级时间戳
            if (itme.length() == 10) {
                returnValue = sdf.format(Long.parseLong(itme) * 1000);
            } else {
                // Any other length, e.g. a 13-digit value, is taken as milliseconds; text that
                // still fails Long.parseLong, such as one with a fraction, throws, is caught, and
                // leaves the empty result.
                returnValue = sdf.format(new Long(Long.parseLong(itme)));
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return returnValue;
    }


    /**
     * 时间字符串转秒级时间戳
     */

    public static long getSimpleForTen(String sdate, String format) {
        // Null, empty or unparseable input returns 0; otherwise the milliseconds are divided by
        // 1000, dropping any sub-second part.
        long l = 0;
        if (sdate != null && !"".equals(sdate)) {
            try {
                SimpleDateFormat dateFormat = new SimpleDateFormat(format);
                Date date = dateFormat.parse(sdate);
                if (date != null)
                    l = date.getTime() / 1000;
            } catch (ParseException e) {
                e.printStackTrace();
            }
        }
        return l;
    }
}
