/*
 * Converts between Date objects, pattern-formatted strings and epoch timestamps in the default
 * time zone; longToHourMinAndSecondStr is the exception and formats in GMT. Parsing goes through
 * dateStr2Date, which returns null on a ParseException, and its callers turn that null into an
 * empty string or the current time.
 */
package com.belverio.bl.ble.menggou.utils;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;
import java.util.TimeZone;

public class DateToStringUtils {

	public static String date2Str(Date date, String pattern) {
		// A new SimpleDateFormat is built for each call because instances keep mutable state and
		// are not thread-safe.
		SimpleDateFormat format = new SimpleDateFormat(pattern);
		return format.format(date);
	}



	/**
	 * 日期转时间戳（秒），若异常返回空字符串
	 *
	 * @param dateStr
	 * @param pattern e.g "yyyy-MM-dd HH:mm:ss"
	 * @return e.g "1623739793"
	 */
	public static String date2TimeStamp(String dateStr, String pattern) {
		try {
			SimpleDateFormat sdf = new SimpleDateFormat(pattern);
			// getTime is in milliseconds and integer division truncates, so 1623739793500 ms gives
			// "1623739793". Any exception, including a bad pattern, gives "".
			return String.valueOf(sdf.parse(dateStr).getTime() / 1000);
		} catch (Exception e) {
			e.printStackTrace();
			return "";
		}
	}

	/**
	 * 日期格式字符串转换成另一种格式字符串
	 *
	 * @param dateStr
	 * @param srcPattern  e.g "yyyy-MM-dd HH:mm:ss"
	 * @param destPattern e.g "yyyyMMddHHmm"
	 */
	public static String dateStr1ToDateStr2(String dateStr, String srcPattern, String destPattern) {
		Date date = dateStr2Date(dateStr, srcPattern);
		if (date == null) {
			return "";
		}
		return date2Str(date, destPattern);
	}
	
	/**
	 * Only ParseException is caught, so an invalid pattern still throws from the constructor.
	 * Parsing is lenient and ignores trailing text after a match.
	 */
	public static Date dateStr2Date(String dateStr, String pattern) {
		SimpleDateFormat format = new SimpleDateFormat(pattern);
		Date date = null;
		try {
			date = format.parse(dateStr);
		} catch (ParseException e) {
			e.printStackTrace();
		}
		return date;
	}

	/**
	 * 日期转时间戳(pattern：yyyy-MM-dd HH:mm:ss)，解析失败返回当前时间
	 *
	 * @param dateStr
	 */
	public static long dateStr2Long(String dateStr) {
		Date date = dateStr2Date(dateStr, "yyyy-MM-dd HH:mm:ss");
		if(date == null) {
			// Falling back to now means a caller cannot tell a failed parse from a real timestamp.
			return System.currentTimeMillis();
		}else {
			return date.getTime();
		}
	}

	/**
	 * 日期转时间戳(pattern：yyyy-MM-dd HH:mm)，解析失败返回当前时间
	 *
	 * @param dateStr
	 */
	public static long dateStr2LongNos(String dateStr) {
		Date date = dateStr2Date(dateStr, "yyyy-MM-dd HH:mm");
		if(date == null) {
			return System.currentTimeMillis();
		}else {
			return date.getTime();
		}
	}

	/**
	 * 日期格式转换
	 *
	 * @param dateStr
	 */
	public static String dateStr2StrYMD(String dateStr){
		// Because trailing text is ignored, "2021-06-15 12:30:00" also yields "2021-06-15".
		return dateStr1ToDateStr2(dateStr, "yyyy-MM-dd", "yyyy-MM-dd");
	}

	/**
	 * 日期转换
	 *
	 * @param dateStr
	 */
	public static String strToHourAndMinStr1(String dateStr){
		// For example, "2021-06-15 12:30:45" becomes "2021-06-15 12:30".
		return dateStr1ToDateStr2(dateStr, "yyyy-MM-dd HH:mm:ss", "yyyy-MM-dd HH:mm");
	}
	
	

	/**
	 * 当前时间戳（秒）
	 */
	public static String timeStamp() {
		return String.valueOf(System.currentTimeMillis() / 1000);
	}

	/**
	 * 时间戳转日期格式
	 * @param mills : 毫秒
	 * @param formatStr : "yyyy-MM-dd HH:mm:ss" 【非必传】
	 */
	public static String timeStamp2Date(long mills , String formatStr ){
		// Only this method defaults the pattern; longToDateFormat has no fallback.
		if (formatStr == null || formatStr.isEmpty()) {
			formatStr = "yyyy-MM-dd HH:mm:ss";
		}
		return (new SimpleDateFormat(formatStr)).format(new Date(mills));
	}


	/**
	 * 时间戳转日期字符串
	 * @param timestamp 时间戳
	 * @param formatStr 时间格式
	 */
	public static String longToDateFormat(long timestamp, String formatStr){
		Date date = new Date(timestamp);
		SimpleDateFormat sdf = new SimpleDateFormat(formatStr);
		return sdf.format(date);
	}

	public static String longToHourMinAndSecondStr(long seconds){
		SimpleDateFormat formatter = new SimpleDateFormat("HH:mm:ss", Locale.getDefault());
		// The argument is treated as a duration, and GMT+0 keeps the local offset out of it. For
		// example, 3725 gives "01:02:05", while 90000 wraps past a day to "01:00:00".
		formatter.setTimeZone(TimeZone.getTimeZone("GMT+0"));
		return formatter.format(new Date(seconds * 1000L));
	}

}
