/*
 * Small string and time helpers: blank and empty checks, lenient int parsing, timestamp formatting
 * that accepts seconds or milliseconds, date parts, zero padding, decimal rounding, duration text
 * and a mobile-number check. Parsing "yyyy-MM-dd HH:mm:ss" back to seconds is handed to
 * MyDateUtil, so bad input gives 0 in both classes.
 */
package com.synetro.utils;

import java.math.BigDecimal;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.regex.Pattern;

public class StringUtil {

	private static final String DATE_PATTERN = "yyyy-MM-dd HH:mm:ss";

	/** null、空串或只有空白 */
	public static boolean isBlank(String str) {
		return str == null || str.trim().length() == 0;
	}

	/** 去掉两端空白后的整数; 不是整数时为 orElse */
	public static int toInt(String str, int orElse) {
		try {
			// Only NumberFormatException maps to orElse, so " 42 " gives 42 and "4.2" gives
			// orElse. A null str throws NullPointerException from trim, and that is not caught.
			return Integer.parseInt(str.trim());
		} catch (NumberFormatException e) {
			return orElse;
		}
	}

	/** null 或空串 */
	public static boolean isEmpty(Object str) {
		return str == null || str.toString().length() == 0;
	}

	/**
	 * 时间戳转 yyyy-MM-dd HH:mm:ss。 时间戳一般是秒, 大于 1e11 的按毫秒处理。
	 */
	public static String getStringDate(long time) {
		return getStringDate(time, DATE_PATTERN);
	}

	public static String getStringDate(long time, String pattern) {
		// Values above 1e11 are taken as milliseconds. 1600000000 becomes 1600000000000 ms, while
		// 1600000000000 is used as is; a seconds value would only pass 1e11 thousands of years
		// ahead.
		long millis = time > 100000000000L ? time : time * 1000;
		return new SimpleDateFormat(pattern).format(new Date(millis));
	}

	/** yyyy-MM-dd HH:mm:ss 转秒 */
	public static long getTimeSeconds(String time) {
		return MyDateUtil.getTimeSeconds(time);
	}

	/** 秒转 {年, 月(1-12), 日, 时, 分, 秒} */
	public static int[] getformartdate(long seconds) {
		Calendar c = Calendar.getInstance();
		c.setTimeInMillis(seconds * 1000);
		return new int[] { c.get(Calendar.YEAR), c.get(Calendar.MONTH) + 1,
				c.get(Calendar.DAY_OF_MONTH), c.get(Calendar.HOUR_OF_DAY),
				c.get(Calendar.MINUTE), c.get(Calendar.SECOND) };
	}

	/** 补足两位, 如 5 -> "05" */
	public static String unitFormat(int i) {
		// Only 0 to 9 are padded, so -5 stays "-5" and 123 stays "123".
		return i >= 0 && i < 10 ? "0" + i : String.valueOf(i);
	}

	/** 保留 decimals 位小数(四舍五入) */
	public static String getDecimalFormat(double d, int decimals) {
		// Going through String.valueOf rounds the double's short decimal text rather than its
		// exact binary value, so 2.675 becomes "2.68".
		return new BigDecimal(String.valueOf(d)).setScale(decimals, BigDecimal.ROUND_HALF_UP).toPlainString();
	}

	/** 秒数转 HH:mm:ss */
	public static String formatDuring(long seconds) {
		// Hours are not wrapped at 24: 90061 seconds gives "25:01:01".
		return unitFormat((int) (seconds / 3600)) + ":" + unitFormat((int) (seconds % 3600 / 60)) + ":"
				+ unitFormat((int) (seconds % 60));
	}

	/** 当前时间(毫秒) */
	public static long getStringToDate() {
		return System.currentTimeMillis();
	}

	/** 秒时间戳转 yyyy-MM-dd */
	public static String getTodate2(String time) {
		// parseLong throws NumberFormatException for text that is not a number, and a value above
		// 1e11 is treated as milliseconds by getStringDate.
		return getStringDate(Long.parseLong(time), "yyyy-MM-dd");
	}

	/** 手机号: 1 开头的 11 位数字 */
	public static boolean isMobile(String mobile) {
		return mobile != null && Pattern.matches("^1[3-9]\\d{9}$", mobile);
	}
}
