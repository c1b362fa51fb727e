/*
 * Formats the current time and converts, subtracts and compares date-time strings, building new
 * SimpleDateFormat objects on each call. Parsing methods catch ParseException, print it and fall
 * back to null, 0 or a value measured from time zero. The comparison methods instead strip
 * separators and compare the remaining digits as long numbers. They rely on getTime producing the
 * current time in a matching digit layout.
 */
package com.galvebex.utils;

import android.text.TextUtils;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

/**
 * 时间转换
 */
public class TimeFormate {
    /**
     * Styles 3 and 5 produce the separator-free digit strings that checkServiceTime and checkTime
     * compare against; the other styles are for display.
     */
    public static String getTime(int style) {
        SimpleDateFormat formatter = null;
        Date curDate = new Date(System.currentTimeMillis());//获取当前时间
        //24小时制
        if (style == 0) {
            formatter = new SimpleDateFormat("HH:mm:ss");
        } else if (style == 1) {
            formatter = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        } else if (style == 2) {//获取yyyyMMdd的日期格式
            formatter = new SimpleDateFormat("yyyyMMdd");
        } else if (style == 3) {
            formatter = new SimpleDateFormat("yyyyMMddHHmmss");
        } else if (style == 4) {
            formatter = new SimpleDateFormat("HHmmss");
        } else if (style == 5) {
            formatter = new SimpleDateFormat("yyyyMMddHHmm");
        } else if (style == 6) {
            formatter = new SimpleDateFormat("yyyy-MM-dd HH:mm");
        }else if (style == 7) {
            formatter = new SimpleDateFormat("MM-dd HH:mm");
        } else if (style == 8) {
            formatter = new SimpleDateFormat("yyyy-MM-dd");
        }

        return formatter.format(curDate);
    }
    /**
     * 将yyyy/MM/dd HH:mm:ss格式的时间转为yyyy-MM-dd HH:mm格式
     */
    public static String formatTime(String time) {
        SimpleDateFormat sd = new SimpleDateFormat("yyyy/MM/dd HH:mm:ss");
        SimpleDateFormat sd2 = new SimpleDateFormat("yyyy-MM-dd HH:mm");
        // Stays null and is returned as null when time does not parse as yyyy/MM/dd HH:mm:ss.
        String newTime = null;
        try {
            Date date = sd.parse(time);
            newTime = sd2.format(date);
        } catch (ParseException e) {
            e.printStackTrace();
        }
        return newTime;
    }
    /**
     * 将yyyy-MM-dd HH:mm:ss格式的时间转为HH:mm格式
     */
    public static String formatHourTime(String time) {
        SimpleDateFormat sd = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        SimpleDateFormat sd2 = new SimpleDateFormat("HH:mm");
        // As in formatTime, a string that fails to parse gives null.
        String newTime = null;
        try {
            Date date = sd.parse(time);
            newTime = sd2.format(date);
        } catch (ParseException e) {
            e.printStackTrace();
        }
        return newTime;
    }
    /**
     * 时间差
     *
     * @param startTime 传入的时间格式必须为yyyy-MM-dd HH:mm
     * @param endTime   传入的时间格式必须为yyyy-MM-dd HH:mm
     * @return 不足一天部分的分钟数（小时*60+分钟）
     */
    public static int dateDiff(String startTime, String endTime) {

        int extraTime = 0;

        //按照传入的格式生成一个simpledateformate对象
        SimpleDateFormat sd = new SimpleDateFormat("yyyy-MM-dd HH:mm");
        long nd = 1000 * 24 * 60 * 60;//一天的毫秒数
        long nh = 1000 * 60 * 60;//一小时的毫秒数
        long nm = 1000 * 60;//一分钟的毫秒数
        long ns = 1000;//一秒钟的毫秒数
        long diff;
        long day = 0;
        long hour = 0;
        long min = 0;
        long sec = 0;
        //获得两个时间的毫秒时间差异
        try {
            diff = sd.parse(endTime).getTime() - sd.parse(startTime).getTime();
            day = diff / nd;//计算差多少天
            hour = diff % nd / nh;//计算差多少小时
            min = diff % nd % nh / nm;//计算差多少分钟
            sec = diff % nd % nh % nm / ns;//计算差多少秒
            // Whole days are dropped. For example, a difference of 1 day 2 hours 30 minutes gives
            // 2*60+30 = 150. A parse failure returns 0, and a negative difference gives negative
            // parts because Java's % keeps the sign.
            extraTime = (int) (hour * 60 + min);
        } catch (ParseException e) {
            e.printStackTrace();
        }
        return extraTime;
    }
    /**
     * 时间差
     *
     * @param type      3时按yyyy-MM-dd解析，其余按yyyy-MM-dd HH:mm解析
     * @param startTime 开始时间
     * @param endTime   结束时间
     * @return 1：总小时数 2：不足一小时部分的分钟数 3：天数 其他：不足一天部分的分钟数
     */
    public static int dateDiff(int type, String startTime, String endTime) {

        int extraTime = 0;

        //按照传入的格式生成一个simpledateformate对象
        SimpleDateFormat sd ;
        // With type 3 only dates are parsed, so times of day are ignored and whole days are
        // counted.
        if (type == 3) {
            sd = new SimpleDateFormat("yyyy-MM-dd");
        } else {
            sd = new SimpleDateFormat("yyyy-MM-dd HH:mm");
        }
        long nd = 1000 * 24 * 60 * 60;//一天的毫秒数
        long nh = 1000 * 60 * 60;//一小时的毫秒数
        long nm = 1000 * 60;//一分钟的毫秒数
        long ns = 1000;//一秒钟的毫秒数
        long diff;
        long day = 0;
        long hour = 0;
        long min = 0;
        long sec = 0;
        //获得两个时间的毫秒时间差异
        try {
            diff = sd.parse(endTime).getTime() - sd.parse(startTime).getTime();
            day = diff / nd;//计算差多少天
            hour = diff % nd / nh;//计算差多少小时
            min = diff % nd % nh / nm;//计算差多少分钟
            sec = diff % nd % nh % nm / ns;//计算差多少秒
            // For a difference of 1 day 2 hours 30 minutes, type 1 gives 26, type 2 gives 30, and
            // any other type except 3 gives 150. Type 3 with dates one day apart gives 1.
            if (type == 1) {
                extraTime = (int) (day * 24 + hour);
            } else if (type == 2) {
                extraTime = (int) min;
            } else if (type == 3) {
                extraTime = (int) day;
            } else {
                extraTime = (int) (hour * 60 + min);
            }
        } catch (ParseException e) {
            e.printStackTrace();
        }
        return extraTime;
    }
    /**
     * 对比时间大小
     *
     * @param timeStr 传入的时间格式必须类似与2012-12-12 08:00这样的格式
     * @return 晚于当前时间就返回true ,否则返会false
     */
    public static boolean checkTime(String timeStr) {
        boolean flag = false;

        // A null or empty string returns false without comparing.
        if (!TextUtils.isEmpty(timeStr)) {
            // Removing dashes, colons and spaces turns yyyy-MM-dd HH:mm into a 12-digit
            // yyyyMMddHHmm number, the same layout as getTime(5). Fields run from most to least
            // significant, so numeric order matches time order. Any other leftover character makes
            // Long.parseLong throw NumberFormatException.
            timeStr = timeStr.replace("-", "").replace(":", "").replace(" ", "");
            long result = Long.parseLong(timeStr) - Long.parseLong(getTime(5));
            if (result > 0) {
                flag = true;
            }
        }
        return flag;
    }
    /**
     * 对比时间大小
     *
     * @param timeStr 传入的时间格式必须类似与2012/12/12 08:00:00这样的格式
     * @return 晚于当前时间就返回true ,否则返会false
     */
    public static boolean checkServiceTime(String timeStr) {
        boolean flag = false;

        if (!TextUtils.isEmpty(timeStr)) {
            // Removing slashes, colons and spaces gives 14 digits in yyyyMMddHHmmss, matched
            // against getTime(3). A time equal to now is not later, so it returns false.
            timeStr = timeStr.replace("/", "").replace(":", "").replace(" ", "");
            long result = Long.parseLong(timeStr) - Long.parseLong(getTime(3));
            if (result > 0) {
                flag = true;
            }
        }
        return flag;
    }
    /**
     * 对比时间大小
     *
     * @param startTime 传入的时间格式必须类似与2012-12-12 08:00这样的格式
     * @param endTime 传入的时间格式必须类似与2012-12-12 08:00这样的格式
     * @return 结束时间不早于开始时间就返回true ,否则返会false
     */
    public static boolean checkTime(String startTime, String endTime) {
        boolean flag = false;

        if (!TextUtils.isEmpty(startTime) && !TextUtils.isEmpty(endTime)) {
            startTime = startTime.replace("-", "").replace(":", "").replace(" ", "");
            endTime = endTime.replace("-", "").replace(":", "").replace(" ", "");
            long result = Long.parseLong(endTime) - Long.parseLong(startTime);
            // An end equal to the start counts as valid. Both strings need the same layout so
            // their digit counts match and numeric order follows time order.
            if (result >= 0) {
                flag = true;
            }
        }
        return flag;
    }

    //格式转化
    public static String getStandardDate(String timeStr) {
        SimpleDateFormat sd = new SimpleDateFormat("yyyy/MM/dd HH:mm:ss");
        StringBuffer sb = new StringBuffer();
        long t = 0;
        try {
            t = sd.parse(timeStr).getTime();
        } catch (ParseException e) {
            e.printStackTrace();
        }
        // If timeStr does not parse, t stays 0 and the age is measured from the epoch, which gives
        // a very large day count.
        long time = System.currentTimeMillis() - t;

        // Each unit is rounded up. For an age of 90,000 ms: mill 90, minute ceil(1.5)=2, hour 1,
        // day 1. Only minute - 1 is positive, so the result is 2分钟前.
        long mill = (long) Math.ceil(time / 1000);//秒前
        long minute = (long) Math.ceil(time / 60 / 1000.0f);// 分钟前
        long hour = (long) Math.ceil(time / 60 / 60 / 1000.0f);// 小时
        long day = (long) Math.ceil(time / 24 / 60 / 60 / 1000.0f);// 天前

        // Rounding up means any age over one day shows as days. For example, 25 hours gives day =
        // ceil(1.04) = 2, shown as 2天前.
        if (day - 1 > 0) {
            sb.append(day + "天");
        } else if (hour - 1 > 0) {
            if (hour >= 24) {
                sb.append("1天");
            } else {
                sb.append(hour + "小时");
            }
        } else if (minute - 1 > 0) {
            // For ages between 59 and 60 minutes, minute rounds up to 60 while hour is still 1, so
            // this branch shows 1小时 instead of 60分钟.
            if (minute == 60) {
                sb.append("1小时");
            } else {
                sb.append(minute + "分钟");
            }
        } else if (mill - 1 > 0) {
            if (mill == 60) {
                sb.append("1分钟");
            } else {
                sb.append(mill + "秒");
            }

        } else {
            // Ages under two seconds and times in the future land here. This is the only result
            // that gets no 前 suffix.
            sb.append("刚刚");
        }
        if (!sb.toString().equals("刚刚")) {
            sb.append("前");
        }
        return sb.toString();
    }

    /**
     * 获得小时
     */
    public static int getHour(String time) {
        // Returns 0 when time does not parse, which is the same value as a real midnight hour.
        int cHour = 0;
        Calendar cal = Calendar.getInstance();
        SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        Date date = null;
        try {
            date = dateFormat.parse(time);
            cal.setTime(date);
            cHour = cal.get(Calendar.HOUR_OF_DAY);
        } catch (ParseException e) {
            e.printStackTrace();
        }
        return cHour;
    }
}
