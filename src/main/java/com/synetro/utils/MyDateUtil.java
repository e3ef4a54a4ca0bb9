/*
 * Converts between epoch seconds and "yyyy-MM-dd HH:mm:ss" or "yyyy-MM-dd" strings in the device's
 * default time zone, and moves a day string forward or back by whole days. Each method builds its
 * own SimpleDateFormat, so no formatter state is shared between calls.
 */
package com.synetro.utils;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

public class MyDateUtil {

	private static final String DATE_PATTERN = "yyyy-MM-dd HH:mm:ss";

	/** 当前时间(秒) */
	public static long getNowSeconds() {
		return System.currentTimeMillis() / 1000;
	}

	/** 秒转 yyyy-MM-dd HH:mm:ss */
	public static String getStringDate(long seconds) {
		return getStringDate(seconds, DATE_PATTERN);
	}

	public static String getStringDate(long seconds, String pattern) {
		return new SimpleDateFormat(pattern).format(new Date(seconds * 1000));
	}

	/** yyyy-MM-dd HH:mm:ss 转秒 */
	public static long getTimeSeconds(String time) {
		try {
			return new SimpleDateFormat(DATE_PATTERN).parse(time).getTime() / 1000;
		} catch (ParseException e) {
			e.printStackTrace();
			// A string that does not match the pattern yields 0 after the stack trace is printed,
			// and callers cannot tell that 0 from the epoch itself.
			return 0;
		}
	}

	/** 今天 yyyy-MM-dd */
	public static String getCurrentDate() {
		return new SimpleDateFormat("yyyy-MM-dd").format(new Date());
	}

	/** yyyy-MM-dd 加 days 天 */
	public static String addDay(String date, int days) {
		SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
		Calendar c = Calendar.getInstance();
		try {
			// If parsing fails, the calendar keeps the current time, so the days are added to
			// today instead.
			c.setTime(sdf.parse(date));
		} catch (ParseException e) {
			e.printStackTrace();
		}
		c.add(Calendar.DAY_OF_MONTH, days);
		return sdf.format(c.getTime());
	}
}
