/*
 * String-based time helpers: the present time as text, whole calendar days between two dates, and
 * a readable hours/minutes/seconds span between two timestamps.
 */
package com.sytanix.qz.utils;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

/**
 * 时间工具
 */
public class TimeUtil {
    private static final String FORMAT = "yyyy-MM-dd HH:mm:ss";

    /**
     * 当前时间 yyyy-MM-dd HH:mm:ss
     */
    public static String getNowTime() {
        return new SimpleDateFormat(FORMAT).format(new Date());
    }

    /**
     * 两个日期之间相差的天数(按日历日)
     *
     * @param smdate 较早的时间 yyyy-MM-dd...
     * @param bdate  较晚的时间 yyyy-MM-dd...
     */
    public static int daysBetween(String smdate, String bdate) throws ParseException {
        // Only the date part is parsed; parse(String) ignores any text after it, so the time of
        // day never counts.
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
        Calendar cal = Calendar.getInstance();
        cal.setTime(sdf.parse(smdate));
        long time1 = cal.getTimeInMillis();
        cal.setTime(sdf.parse(bdate));
        long time2 = cal.getTimeInMillis();
        // Rounding after dividing by a day in milliseconds absorbs a 23- or 25-hour day across a
        // daylight-saving change, so 23 h gives 0.958, which counts as 1. The result is negative
        // when bdate is earlier.
        return (int) Math.round((time2 - time1) / (1000.0 * 3600 * 24));
    }

    /**
     * 两个时间的差，如 "1小时5分20秒"
     *
     * @param endTime   结束时间 yyyy-MM-dd HH:mm:ss
     * @param startTime 开始时间 yyyy-MM-dd HH:mm:ss
     */
    public static String getTimeDifference(String endTime, String startTime) throws ParseException {
        SimpleDateFormat sdf = new SimpleDateFormat(FORMAT);
        long seconds = (sdf.parse(endTime).getTime() - sdf.parse(startTime).getTime()) / 1000;
        long hour = seconds / 3600;
        long minute = seconds % 3600 / 60;
        long second = seconds % 60;
        StringBuilder sb = new StringBuilder();
        if (hour > 0) {
            sb.append(hour).append("小时");
        }
        // Minutes appear whenever hours do: 3920 s gives 1小时5分20秒, 3620 s gives 1小时0分20秒, 320 s
        // gives 5分20秒 and 20 s gives 20秒.
        if (hour > 0 || minute > 0) {
            sb.append(minute).append("分");
        }
        sb.append(second).append("秒");
        return sb.toString();
    }
}
