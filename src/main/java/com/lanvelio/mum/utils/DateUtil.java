/*
 * Formats dates with SimpleDateFormat in the default locale and time zone, either the current time
 * or a timestamp given in seconds. It also renders a seconds timestamp as a relative Chinese
 * phrase such as 2分钟前.
 */
package com.lanvelio.mum.utils;

import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.Date;

/**
 * 时间工具类
 */
public class DateUtil {
    /**
     * @param pattern 格式
     * @return
     */
    public static String getTime(String pattern) {
        Date datetime = new Date(); // 得到当前系统时间
        DateFormat f = new SimpleDateFormat(pattern);
        String time = f.format(datetime);
        return time;
    }

    public static String getCurrentDate() {
        Date d = new Date();
        SimpleDateFormat sf = new SimpleDateFormat("yyyy年MM月dd日");
        return sf.format(d);
    }

    public static String getDateToString(long time) {
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy年MM月dd日");
        // time is in seconds: 86400 becomes 86400000 ms, one day after the epoch.
        return sdf.format(new Date(time * 1000));
    }

    public static String getDateToString(long time, String format) {
        SimpleDateFormat sdf = new SimpleDateFormat(format);
        return sdf.format(new Date(time * 1000));
    }

    /**
     * timeStr must be a seconds timestamp, or parseLong throws NumberFormatException. Minutes,
     * hours and days are rounded up, and a unit is chosen only when its value exceeds 1. For 90
     * seconds ago: second 90, minute ceil(1.5)=2, hour 1 and day 1, giving 2分钟前.
     */
    public static String getStandardDate(String timeStr) {

        StringBuffer sb = new StringBuffer();

        long t = Long.parseLong(timeStr);
        long time = System.currentTimeMillis() - (t * 1000);
        // Integer division runs before ceil here, so seconds are truncated, not rounded up.
        long second = (long) Math.ceil(time / 1000);//秒前
        long minute = (long) Math.ceil(time / 60 / 1000.0f);// 分钟前
        long hour = (long) Math.ceil(time / 60 / 60 / 1000.0f);// 小时
        long day = (long) Math.ceil(time / 24 / 60 / 60 / 1000.0f);// 天前

        if (day - 1 > 0) {
            sb.append(day + "天");
        } else if (hour - 1 > 0) {
            if (hour >= 24) {
                sb.append("1天");
            } else {
                sb.append(hour + "小时");
            }
        } else if (minute - 1 > 0) {
            // Differences just under an hour round up to exactly 60; for example, 59.5 minutes
            // shows 1小时.
            if (minute == 60) {
                sb.append("1小时");
            } else {
                sb.append(minute + "分钟");
            }
        } else if (second - 1 > 0) {
            if (second == 60) {
                sb.append("1分钟");
            } else {
                sb.append(second + "秒");
            }
        } else {
            sb.append("刚刚");
        }
        // Every result except 刚刚 gets the 前 suffix. A future timestamp makes each unit zero or
        // negative and yields 刚刚.
        if (!sb.toString().equals("刚刚")) {
            sb.append("前");
        }
        return sb.toString();
    }

}
