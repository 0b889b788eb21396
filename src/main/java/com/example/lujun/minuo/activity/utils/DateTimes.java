/*
 * Parses and formats date strings in the China locale and tests which delivery window a time falls
 * in. Every window test turns a Calendar into minutes since midnight and checks that number
 * against half-open ranges built from START, A_END, B_END and JJ_END. Strings that fail to parse
 * become 0, the epoch.
 */
package com.example.lujun.minuo.activity.utils;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

/**
 * 时间工具。配送时间段：7:00-10:30下单当日11:30送达（A），10:30-16:00下单当日17:00送达（B），
 * 加急配送7:00-20:00（营业时间），30分钟左右送达，其余时间工作人员已下班。
 */
public class DateTimes {

    private static final String FULL = "yyyy-MM-dd HH:mm:ss";
    /**
     * Minutes since midnight: 420, 630, 960 and 1200.
     */
    private static final int START = 7 * 60, A_END = 10 * 60 + 30, B_END = 16 * 60, JJ_END = 20 * 60;

    public static long toLong(String date, String pattern) {
        try {
            return new SimpleDateFormat(pattern, Locale.CHINA).parse(date).getTime();
        } catch (ParseException e) {
            // 0 doubles as the failure value, so callers test for it instead of catching an
            // exception.
            return 0;
        }
    }

    public static String format(long millis) {
        return new SimpleDateFormat("yyyy-MM-dd", Locale.CHINA).format(new Date(millis));
    }

    public static String formatA(long millis) {
        return new SimpleDateFormat(FULL, Locale.CHINA).format(new Date(millis));
    }

    /**
     * 今天显示"今天 HH:mm"，昨天显示"昨天 HH:mm"，其余显示"yyyy-MM-dd HH:mm"
     */
    public static String formatDisplayTime(String time, String pattern) {
        long millis = toLong(time, pattern);
        // An unparsable time is returned unchanged.
        if (millis == 0) {
            return time;
        }
        String hm = new SimpleDateFormat("HH:mm", Locale.CHINA).format(new Date(millis));
        Calendar day = Calendar.getInstance();
        if (format(millis).equals(format(day.getTimeInMillis()))) {
            return "今天 " + hm;
        }
        // Stepping the calendar back by one day keeps month and year rollovers right; on 1 March
        // it gives the last day of February.
        day.add(Calendar.DAY_OF_MONTH, -1);
        if (format(millis).equals(format(day.getTimeInMillis()))) {
            return "昨天 " + hm;
        }
        return new SimpleDateFormat("yyyy-MM-dd HH:mm", Locale.CHINA).format(new Date(millis));
    }

    public static boolean isToday(String date) {
        return format(toLong(date, FULL)).equals(format(System.currentTimeMillis()));
    }

    public static boolean isBelongA(String date) {
        return in(calendar(date), START, A_END);
    }

    public static boolean isBelongB(String date) {
        return in(calendar(date), A_END, B_END);
    }

    //普通配送时间
    public static boolean isBelongpt() {
        return isBelongpt(Calendar.getInstance());
    }

    public static boolean isBelongpt(Calendar now) {
        return in(now, START, B_END);
    }

    //加急配送时间
    public static boolean isBelongjj() {
        return isBelongjj(Calendar.getInstance());
    }

    public static boolean isBelongjj(Calendar now) {
        return in(now, START, JJ_END);
    }

    private static Calendar calendar(String date) {
        Calendar c = Calendar.getInstance();
        c.setTimeInMillis(toLong(date, FULL));
        return c;
    }

    private static boolean in(Calendar c, int from, int to) {
        int minutes = c.get(Calendar.HOUR_OF_DAY) * 60 + c.get(Calendar.MINUTE);
        // The end of each range is excluded. 10:30 gives 630, which fails isBelongA but passes
        // isBelongB, and 16:00 gives 960, which is outside both.
        return minutes >= from && minutes < to;
    }
}
