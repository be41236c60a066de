/*
 * Date and time helpers that convert between epoch-millisecond strings, Date and Timestamp values
 * and pattern-formatted text, shift dates by days or months, compare instants and validate date
 * strings. Every method is static and builds its own SimpleDateFormat per call, so no formatter or
 * other state is kept between calls or shared between threads. Formatting and parsing use the
 * default time zone. Most methods catch parse failures and answer with an empty string, null,
 * false or 0 instead of throwing. Several methods chain: dateToTimestamp goes through
 * formatDateTime and strToTimestamp, getSpanDateMonth steps with AddMonth, and isNotOverTime feeds
 * getTime into checktime.
 */
package com.ls.realtimetranslation.util;

import java.sql.Timestamp;
import java.text.DateFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.Locale;

/**
 * <p>Title: 日期、时间帮助类</p>
 * <p>Description: 专门处理日期、时间</p>
 */
public class TimeUtils {


    /**
     * @param timeStamp 时间戳
     * @param pattern 格式化后的日期格式
     */
    public static String timeStamp2Date(String timeStamp,String pattern){
        // Empty input and the literal text "null" both yield an empty string. Other non-numeric
        // text reaches Long.valueOf, which throws NumberFormatException because nothing here
        // catches it.
        if(timeStamp==null||timeStamp.isEmpty()||timeStamp.equals("null")){
            return "";
        }
        if(pattern==null||pattern.isEmpty()){
            // A null or empty pattern falls back to the full date-time layout, so "0" formats as
            // the epoch instant shown in the default time zone.
            pattern="yyyy-MM-dd HH:mm:ss";
        }
        SimpleDateFormat sdf = new SimpleDateFormat(pattern);
        return sdf.format(new Date(Long.valueOf(timeStamp)));
    }


    /**
     * 当前日期
     */
    public static String getCurrDate() {
        // The empty default is only returned if format throws.
        String str = "";
        SimpleDateFormat formatter = new SimpleDateFormat("yyyy-MM-dd");
        try {
            str = formatter.format(new Date());
        } catch (Exception e) {
            str = "";
        }
        return str;
    }

    /**
     * 当前时间-常用时间格式  yyyy-MM-dd HH:mm:ss
     */
    public static String getCurrTime() {
        return formatDateTime(new Date());
    }

    public static String formatDateTime(Date date) {//把TIMESTAMP 转为 string格式
        // Any exception thrown while formatting is swallowed, and an empty string is returned
        // instead of the exception propagating.
        String str = "";
        SimpleDateFormat formatter = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        try {
            str = formatter.format(date);
        } catch (Exception e) {
            str = "";
        }
        return str;
    }
    /**
     * 当前时间-毫秒处理时间格式  yyyy-MM-dd HH:mm:ss,SSS
     */
    public static String getCurrTime_sss()  {
        String str = "";
        SimpleDateFormat formatter = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss,SSS");
        try {
            str = formatter.format(new Date());
        } catch (Exception e) {
            str = "";
        }
        return str;
    }

    /*
     * 功能：格式化日期时间
     * 参数：format - 日期时间格式
     * 返回：格式化后的日期时间字符串
     */
    public static String formatDateTime(Date date, String format) {
        SimpleDateFormat formatter = new SimpleDateFormat(format);
        return formatter.format(date);
    }

    /*
     * 功能：返回ts的文本日期时间表示
     * 参数：ts-时间截
     * 返回：字符串类型的日期时间
     */
    public static String getTimestampString(Timestamp ts) {
        String tsStr = "";
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        try {
            tsStr = sdf.format(ts);
        } catch (Exception e) {
            tsStr = "";
        }
        return tsStr;
    }

    /*
     * 功能：String 时间转换为 Timestemp
     * 参数：strDate 带转换的时间
     * 返回：Timestemp
     */
    public static Timestamp strToTimestamp(String strDate) {
        // Parsing needs the full "yyyy-MM-dd HH:mm:ss" layout. Text in any other shape, or null,
        // ends in the catch block and returns null.
        SimpleDateFormat formatter = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        try {
            Date date = formatter.parse(strDate);
            return new Timestamp(date.getTime());
        } catch (Exception e) {
            return null;
        }
    }

    /*
     * 功能：Date 时间转换为 Timestemp
     * 参数：date 带转换的时间
     * 返回：Timestemp
     */
    public static Timestamp dateToTimestamp(Date date) {
        // The round trip through text drops milliseconds: 12:00:00.750 comes back as 12:00:00.000.
        return strToTimestamp(formatDateTime(date));
    }

    /**
     * 校验是否为日常日期.
     *
     * <pre>
     * 传入格式为yyyyMMdd
     * </pre>
     *
     * @param aStrDate
     *            String
     * @return boolean
     */
    public static boolean isDate(String aStrDate) {
        boolean blTrue = true;
        // The US locale fixes the digit parsing regardless of the device locale. A null argument
        // also fails inside the try, so it gives false.
        SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyyMMdd", Locale.US);
        // Not lenient, so out-of-range values such as "20201345" fail instead of rolling over.
        simpleDateFormat.setLenient(false);
        try {
            simpleDateFormat.parse(aStrDate);
        } catch (Exception e) {
            blTrue = false;
        }
        return blTrue;
    }

    /**
     * 计算两个时间差，返回的是的秒s
     */
    public static int difference(String startTime, String endTime){
        int seconds = 0;
        try {
            // Both strings must use the same layout. If either fails to parse, the trace is
            // printed and 0 is returned.
            SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
            Date d1 = format.parse(startTime);
            Date d2 = format.parse(endTime);

            //毫秒ms
            long diff = d2.getTime() - d1.getTime();
            // The sign is dropped, so argument order does not matter. For example, 12:15:00 to
            // 12:16:30 on the same day gives 90000 ms, which is 90 seconds.
            if(diff <= 0){
                diff = 0 - diff;
            }
            // Integer division truncates leftover milliseconds. Spans longer than about 68 years
            // overflow the int cast.
            seconds = (int) (diff / (1000 ));
        } catch (ParseException e) {
            e.printStackTrace();
        }
       return seconds;
    }

    /**
     * Demo entry point that prints the current time and the seconds elapsed since a fixed instant.
     */
    public static final void main(String[] args){

        System.out.println("getNowTime()====>"+getCurrTime());

        int seconds = difference("2020-07-24 12:15:00",getCurrTime());
        System.out.println("min====>"+seconds);
    }

    /**
     * 获得系统时间，并进行格式化
     *
     * @param format 时间格式化样式（例：yyyy-MM-dd HH:mm:ss ）
     * @return 格式化后的系统时间
     */
    public static String formatDateTimes(String format) {
        Date now = new Date();
        SimpleDateFormat formatter = new SimpleDateFormat(format);
        return formatter.format(now);
    }

    /**
     * Produces digits only, for example 20200724121500 for 2020-07-24 12:15:00.
     */
    public static String getNowTime() {//当前时间，格式 yyyyMMddHHmmss
        String str = "";
        SimpleDateFormat formatter = new SimpleDateFormat("yyyyMMddHHmmss");
        try {
            str = formatter.format(new Date());
        } catch (Exception e) {
            str = "";
        }
        return str;
    }


    /**
     * <pre>
     * 比较两个日期。
     * 如果 date1>date2 返回 Boolean.TRUE，如果date1<date2，返回false。
     * </pre>
     *
     * @param date1 日期1
     * @param date2 日期2
     * @return Boolean
     */
    public static Boolean compare_date(String date1, String date2, String format) {
        // Equal instants and parse failures both yield false. With format "yyyy-MM-dd", comparing
        // "2020-07-25" to "2020-07-24" gives true.
        Boolean BlResult = false;
        DateFormat df = new SimpleDateFormat(format);
        try {
            Date d1 = df.parse(date1);
            Date d2 = df.parse(date2);
            if (d1.getTime() > d2.getTime()) {
                BlResult = true;
            } else if (d1.getTime() < d2.getTime()) {
                BlResult = false;
            } else {
                BlResult = false;
            }
        } catch (Exception exception) {
            exception.printStackTrace();
        }
        return BlResult;
    }


    /***
     * 按天数偏移日期(yyyy-MM-dd)
     * sj=0;当天   sj=-n;取前n天日期
     *
     */
    public static String getBeforeDay(String date,int sj){
        SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd");
        String str1="";
        try {
            Date dd=format.parse(date);
            Calendar nowTime = Calendar.getInstance();
            nowTime.setTime(dd);
            // Calendar.add carries across month and year ends. For example, "2020-03-01" with sj =
            // -1 gives "2020-02-29" because 2020 is a leap year.
            nowTime.add(Calendar.DAY_OF_MONTH, sj);
            str1=format.format(nowTime.getTime());
        } catch (Exception e) {
            str1="";
        }

        return str1;
    }
    /***
     * 得到后几天的日期
     * sj=0;当天   sj=n;取后n天日期
     *
     */
    public static String getAfterDay(String date,int sj){
        // The time of day is kept: "2020-12-31 23:00:00" with sj = 1 becomes "2021-01-01
        // 23:00:00".
        SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        String str1="";
        try {
            Date dd=format.parse(date);
            Calendar nowTime = Calendar.getInstance();
            nowTime.setTime(dd);
            nowTime.add(Calendar.DAY_OF_MONTH, sj);
            str1=format.format(nowTime.getTime());
        } catch (Exception e) {
            str1="";
        }

        return str1;
    }

    public static String getBeforeDay(String pattern,String date,int sj){
        // The formatter is built outside the try, so an invalid pattern throws
        // IllegalArgumentException instead of returning "".
        SimpleDateFormat format = new SimpleDateFormat(pattern);
        String str1="";
        try {
            Date dd=format.parse(date);
            Calendar nowTime = Calendar.getInstance();
            nowTime.setTime(dd);
            nowTime.add(Calendar.DAY_OF_MONTH, sj);
            str1=format.format(nowTime.getTime());
        } catch (Exception e) {
            str1="";
        }
        return str1;
    }

    /*****************************************************************************
     * 传入年月，加上几个月。按当月1日计算。
     *
     * @param yearMonth 年月(yyyyMM)
     * @param months 月
     * @return yyyyMM，解析失败返回空串
     ****************************************************************************/
    public static String AddMonth(String yearMonth, int months) {
        // The substrings are taken before the try, so input shorter than six characters throws
        // StringIndexOutOfBoundsException instead of returning "".
        String dateStr = yearMonth.substring(0, 4) + "-"
                + yearMonth.substring(4, 6) + "-01";
        SimpleDateFormat formatter = new SimpleDateFormat("yyyy-MM-dd",
                Locale.US);
        SimpleDateFormat monthFormatter = new SimpleDateFormat("yyyyMM",
                Locale.US);

        try {
            Date cDate = formatter.parse(dateStr);

            Calendar gc = Calendar.getInstance();
            gc.setTime(cDate);
            // Counting from the 1st avoids day clamping. For example, "202011" plus 3 gives
            // "202102", and a negative months value moves backwards.
            gc.add(Calendar.MONTH, months);
            return monthFormatter.format(gc.getTime());
        } catch (Exception sqle) {
            return "";
        }
    }

    /****************************************************************************
     * 获取两个日期之间的月份
     * @param sD  开始日期(yyyy-MM-dd)
     * @param eD  结束日期(yyyy-MM-dd)
     *
     *            返回值是 list，开始月与终止月一样，返回一个元素的 list;
     *            启始月＞终止月，返回空 list; 否则，返回的是如 02,03 ... 10 两位数的月份
     ****************************************************************************/
    public static List getSpanDateMonth(String sD, String eD) {
        List aa = new ArrayList();
        // Only year and month are kept after the dashes are stripped, so the day part of both
        // dates is ignored.
        String smonth = sD.replaceAll("-", "").substring(0, 6);
        String emonth = eD.replaceAll("-", "").substring(0, 6);

        // The loop advances one month at a time via AddMonth until it passes the end month. A
        // start month after the end month gives an empty list.
        while (Integer.valueOf(smonth) <= Integer.valueOf(emonth)) {
            // The list holds two-digit month numbers without the year. In a span longer than a
            // year, each month appears only once. For example, "2020-11-15" to "2021-02-03" gives
            // 11, 12, 01, 02.
            if (aa.indexOf(smonth.substring(4, 6)) == -1)
                aa.add(smonth.subSequence(4, 6));
            smonth = AddMonth(smonth, 1);
        }
        return aa;
    }

    /****************************************************************************
     * 获取后一天日期
     ****************************************************************************/
    public static String nextDay(String temp) {
        String str1 = "";
        SimpleDateFormat formatter = new SimpleDateFormat("yyyy-MM-dd");

        try {
            Date cDate = formatter.parse(temp);

            Calendar gc = Calendar.getInstance();
            gc.setTime(cDate);
            // Adding one day rolls over month ends: "2020-02-28" becomes "2020-02-29". A parse
            // failure leaves the empty string.
            gc.add(Calendar.DATE, 1);
            str1 = formatter.format(gc.getTime());
        } catch (ParseException sqle) {
        }

        return str1;
    }


    /**
     * 输入日期，返回日期所在月的第一天。   yyyy-MM-01 00:00:00
     * @param dateString "yyyy-MM-dd HH:mm:ss"
     * @return 所在月的第一天，解析失败返回 null
     */
    public static String getFirstDayOfGivenMonth(String dateString, String format) {
        SimpleDateFormat sdf = new SimpleDateFormat(format);
        Date date;

        try {
            date = sdf.parse(dateString);
            Calendar c = Calendar.getInstance();
            c.setTime(date);
            // Only the day is reset. The time fields parsed from the input are kept, so
            // "2020-07-24 12:15:00" with the full pattern gives "2020-07-01 12:15:00". Adding zero
            // months changes nothing.
            c.set(Calendar.DAY_OF_MONTH, 1);
            c.add(Calendar.MONTH, 0);
            return sdf.format(c.getTime());
        } catch (ParseException e) {
            e.printStackTrace();
        }
        return null;
    }


    /**
     * 输入日期，返回日期所在月的下个月的 第一天。   yyyy-MM-01 00:00:00
     * @param dateString "yyyy-MM-dd HH:mm:ss"
     * @return 下个月的第一天，解析失败返回 null
     */
    public static String getFirstDayOfNextMonth(String dateString, String format) {
        SimpleDateFormat sdf = new SimpleDateFormat(format);
        Date date;

        try {
            date = sdf.parse(dateString);
            Calendar c = Calendar.getInstance();
            c.setTime(date);
            // The day is set to the 1st before adding the month. This stops a late day from being
            // clamped: "2020-01-31 08:00:00" becomes "2020-02-01 08:00:00", not February 29.
            c.set(Calendar.DAY_OF_MONTH, 1);
            c.add(Calendar.MONTH, 1);
            return sdf.format(c.getTime());
        } catch (ParseException e) {
            e.printStackTrace();
        }
        return null;
    }

    /**
     * 当前日期/时间，用指定的 pattern 格式为字符串
     * @param pattern java.text.SimpleDateFormat  pattern 格式
     * @return 系统当前时间(pattern 格式)，pattern 为 null 时返回 NULL
     */
    public static String getNowDateFormat(String pattern) {
        // A null pattern is returned as null, before the formatter constructor is reached.
        if(pattern == null) {
            return null;
        }
        SimpleDateFormat sdf = new SimpleDateFormat(pattern);
        Date date = new Date();
        return sdf.format(date);
    }

    /**
     * 判断一个日期是否是有效日期 返回判断.
     * @param date 日期类型参数
     * @param beginDate 开始日期参数
     * @param endDate 结束日期参数
     * @return true 是， false 否
     */
    public static boolean isEffectiveDate(Date date, Date beginDate, Date endDate) {
        // Exact equality with either bound counts as inside, so the range is inclusive at both
        // ends.
        if (date.getTime() == beginDate.getTime() || date.getTime() == endDate.getTime()) {
            return true;
        }

        Calendar calendar = Calendar.getInstance();
        calendar.setTime(date);

        Calendar beginCalendar = Calendar.getInstance();
        beginCalendar.setTime(beginDate);

        Calendar endCalendar = Calendar.getInstance();
        endCalendar.setTime(endDate);

        // Otherwise the date must lie strictly between the bounds. If beginDate is after endDate,
        // only the equality case above can return true.
        if (calendar.after(beginCalendar) && calendar.before(endCalendar)) {
            return true;
        }

        return false;
    }

    /**
     * 是否是合法的日期.
     *
     * @param strDate  String  格式样例：1985-07-18
     */
    public static boolean isLegalDate(String strDate) {

        // The fixed length of 10 rejects unpadded forms such as "2020-7-1" before any parsing
        // happens.
        if (strDate == null || strDate.length() != 10) {
            return false;
        }

        DateFormat df = new SimpleDateFormat("yyyy-MM-dd");
        try {
            // The formatter is lenient, so "2020-02-30" parses as 2020-03-01. Formatting it back
            // gives different text, and the equality check then rejects it.
            String tempDate = df.format(df.parse(strDate));

            return strDate.equals(tempDate);
        } catch (Exception e) {
            return false;
        }
    }

    /**
     * 校验是否为日常日期时间.
     *
     * @param aStrTime
     *            String
     */
    public static boolean isLegalTime(String aStrTime) {

        // Exactly 19 characters are required, the length of "yyyy-MM-dd HH:mm:ss".
        if (aStrTime == null || aStrTime.length() != 19) {
            return false;
        }

        DateFormat df = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");

        try {
            // The round trip rejects rolled-over values: "2020-07-24 25:00:00" re-formats as
            // "2020-07-25 01:00:00", which no longer matches.
            String tempDate = df.format(df.parse(aStrTime));

            return aStrTime.equals(tempDate);
        } catch (Exception e) {
            return false;
        }
    }


    /**
     * 比较传进来的时间是否超出当前时间
     */
    public static boolean isNotOverTime(String strDate){
        // Returns true only when strDate is strictly later than the current time, that is, when it
        // has not passed yet.
        return checktime(strDate, getTime());
    }

    /**
     * Returns true when min is later than max, and false on a parse error or when the two are
     * equal.
     */
    public static boolean checktime(String min,String max){
        // Comparison works at whole-second precision because the layout has no milliseconds. Two
        // strings naming the same second therefore give false.
        DateFormat format=new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        Date maxDate=null;
        try{
            maxDate=format.parse(max);
            Date minDate=format.parse(min);
            long diff=minDate.getTime()-maxDate.getTime();
            if(diff>0){
                return true;
            }else{
                return false;
            }
        }catch (ParseException e){
            return false;
        }
    }

    /**
     * Produces the same layout that checktime parses, which isNotOverTime relies on.
     */
    public static String getTime(){
        Date rightNow = new Date();
        SimpleDateFormat timeFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        return timeFormat.format(rightNow);
    }


    /**
     * 返回指定日期偏移后的日期
     * @param dateString  指定的初始时间 "yyyy-MM-dd HH:mm:ss"
     * @param calendarType 被操作日期类型(Calendar 字段)
     * @param deviation 偏移量,正数往后/负数往前
     */
    public static Date getChangeDate(String dateString, int calendarType, int deviation) {
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        try {
            // The input is trimmed first, so surrounding spaces do not break the parse.
            Date date = sdf.parse(dateString.trim());
            Calendar calendar = Calendar.getInstance();
            calendar.setTime(date);
            // The calendarType argument is a Calendar field constant. For example, "2020-07-24
            // 12:15:00" with Calendar.HOUR_OF_DAY and -13 gives 2020-07-23 23:15:00. A parse
            // failure prints the trace and returns null.
            calendar.add(calendarType, deviation);
            return calendar.getTime();
        } catch (ParseException e) {
            e.printStackTrace();
        }
        return null;
    }

}
