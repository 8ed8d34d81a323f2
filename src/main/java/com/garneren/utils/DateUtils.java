/*
 * Converts Unix timestamps, given in seconds as numbers or strings, into display text: clock-style
 * durations, formatted dates, elapsed whole years, and relative labels such as today, yesterday or
 * minutes ago. getTimeDisplay is the main path. It parses the seconds, measures the gap to the
 * current clock, and splits that gap into minutes, hours, days, months and years. It then picks a
 * label from those values, calling getStartTime for the start of today and calculationDaysOfMonth
 * for the length of the current month. Each method builds its own SimpleDateFormat or Calendar, so
 * no state is shared between calls.
 */
package com.garneren.utils;

import android.annotation.SuppressLint;
import android.content.Context;

import com.garneren.BaseApplication;
import com.garneren.R;

import java.text.MessageFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

public class DateUtils {

	private static final String TIME_FORMAT = "{0,number,00}:{1,number,00}:{2,number,00}";
	private static final String TIME_FORMAT_NOHOUR = "{0,number,00}:{1,number,00}";
	
	/** 判断给定时间（秒）距现在是否在24小时以内 */
	public static boolean compareTime(int lastModifyTime){
		// The 1000L literal makes the product a long, so seconds values near the int limit do not
		// overflow when turned into milliseconds; a time in the future gives a negative gap and so
		// also returns true.
		long time =  System.currentTimeMillis() - lastModifyTime * 1000L;
		// 86,400,000 ms is 24 hours; the test is strict, so a time exactly one day ago returns
		// false.
		if(time < 60 * 60 * 24 * 1000){
			return true;
		}else {
			return false;
		}
	}
	
	/** 以0为前缀，2为摊位宽度来格式化时间 */
	public static String getTimeFormatValue(long time) {
		// The input is milliseconds and the test is strictly above 3600 seconds, so 3,725,000 ms
		// gives "01:02:05" while exactly 3,600,000 ms takes the minutes form and gives "60:00".
		long currentSeconds = time / 1000;
		if (currentSeconds > 3600) {
			return MessageFormat.format(TIME_FORMAT, currentSeconds / 60 / 60,
					currentSeconds / 60 % 60, currentSeconds % 60);
		} else {
			return MessageFormat.format(TIME_FORMAT_NOHOUR,
					currentSeconds / 60, currentSeconds % 60);
		}
	}
	/** 获取推送时间显示 */
	public static String getTimeDisplay(String publishDate,Context context){
		return getTimeDisplay(publishDate, context,true);
	}
	
	/*****************************封装时间*********************************/
	public static long getUnixCurrentTime() {
		return System.currentTimeMillis() / 1000;
	}

	public static String getYear(String expireTime) {
		// expireTime is seconds since the epoch; a non-numeric string throws
		// NumberFormatException.
		String dateString = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date(Long.parseLong(expireTime) * 1000));
		String currentdate=new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date(System.currentTimeMillis()));
		// Dashes become slashes so the deprecated Date(String) constructor below can parse the
		// text; the string round trip drops the milliseconds of the current time.
		String dateString1 = currentdate.replace('-', '/');
		String string2 = dateString.replace('-', '/');
		Date date1 = new Date(dateString1);
		Date date2 = new Date(string2);
		// Whole days elapsed are divided by 365 with integer division, so 730 days ago gives "2",
		// 364 days gives "0", and an expiry in the future gives zero or a negative count.
		String time=(date1.getTime() - date2.getTime()) / (1000 * 60 * 60 * 24) / 365 + "";
		return time;
	}
	public static String getSimpleDateFormat(String publishDate){
		// publishDate is seconds since the epoch, shown in the device's default time zone.
		Date date=new Date(Long.parseLong(publishDate)*1000);
		return new SimpleDateFormat("yyyy-MM-dd HH:mm").format(date);
	}
	/** 获取推送时间显示 */
	@SuppressLint("SimpleDateFormat")
	public static String getTimeDisplay(String publishDate,Context context,boolean flag) {
		String timeString;
		/** 把推送时间的字符串转化成日期 */
		SimpleDateFormat formatter1 = new SimpleDateFormat("yyyyMMdd'T'HH:mm:ss");
		// If publishDate is not a number the timestamp stays 0, so the label is derived from the
		// epoch.
		Long timestamp = Long.valueOf(0);
		  try {   
			  timestamp = Long.parseLong(publishDate);   
	            
	        } catch (Exception e) {
	        	
	            e.printStackTrace();   
	            System.out.println("这个字符串不能转化成Long型的。");   
	           
	        }   
		
		// The seconds are formatted and parsed back with the same pattern: the zone-offset one
		// when flag is true, otherwise the compact one. A parse failure falls back to the current
		// time.
		String format = (flag ? DateUtils.getFormat("yyyy-MM-dd'T'HH:mm:ssZ") : formatter1).format(new Date(timestamp*1000L));
		Date date = null;
		try {
			if (flag) {
				date = DateUtils.getFormat("yyyy-MM-dd'T'HH:mm:ssZ").parse(format);
				
			} else {
				date = DateUtils.getFormat("yyyyMMdd'T'HH:mm:ss").parse(format);
				
			}
		} catch (ParseException e) {
			date = new Date();
		}
		
		
		/** 把推送时间的日期数据转换成毫秒 */
		long publishTimeMs = date.getTime();

		/** 得到当前系统时间（毫秒） */
		long nowTimeMs = System.currentTimeMillis();

		/** 得到当前系统时间的日期 */
		Date currentDate = new Date(nowTimeMs);
		/** 月份 */
		int currentMonth = currentDate.getMonth() + 1;
		/** 年份 */
		int currentYear = currentDate.getYear();
		/** 当前是星期几 */
		int currentDay = currentDate.getDay();

		/** 当前系统时间的小时（24制） */
		int currentHours = currentDate.getHours();

		/** 当前系统时间的分钟 */
		int currentMinutes = currentDate.getMinutes();
		/** 当前系统时间的秒数 */
		int currentSeconds = currentDate.getSeconds();

		/** 时间间隔（秒） */
		long duringSeconds = (nowTimeMs - publishTimeMs) / 1000;

		/** 时间间隔（分钟） */
		long duringMinuts = duringSeconds / 60;

		/** 时间间隔（小时） */
		long duringHours = duringMinuts / 60;

		/** 时间间隔（天） */
		long duringDays = duringHours / 24;

		/** 时间间隔（月） */
		long duringMonth = duringDays
				/ DateUtils.calculationDaysOfMonth(currentYear, currentMonth);

		/** 时间间隔（年） */
		long duringYears = duringMonth / 12;

		/** 时间显示 */

		if (duringYears == 0 && duringMonth == 0 && duringDays == 0
				&& duringHours > 0) {// 一天以内的时间
			// Reached for gaps of one to 23 hours. The prefix comes from comparing the raw seconds
			// with the start of today, so 10 hours ago at 08:00 lies before midnight and gets the
			// yesterday label.
			SimpleDateFormat formatter = new SimpleDateFormat("HH:mm");

			if ( timestamp <= getStartTime()) {
				timeString=BaseApplication.getInstance().getResources().getString(R.string.Yesterday)+ formatter.format(date);
			} else {
				timeString = BaseApplication.getInstance().getResources().getString(R.string.today)+ formatter.format(date);
			}
		} else if (duringYears == 0 && duringMonth == 0 && duringDays > 0
				&& duringDays < 2) {
			SimpleDateFormat formatter = new SimpleDateFormat("HH:mm");
			// Gaps of 24 to 47 hours. Anything at or before the start of yesterday (today's start
			// minus 86,400 seconds) shows month and day; anything later gets the yesterday label.
			if ( timestamp <= getStartTime() - (24 * 60 * 60)) {
				timeString = new SimpleDateFormat("MM-dd HH:mm")
						.format(date);
			} else {
				timeString = BaseApplication.getInstance().getResources().getString(R.string.Yesterday)+ formatter.format(date);
			}

		} else if (duringYears == 0 && duringDays >= 2) {// 大于一天的时间
			// Gaps of two days or more within a year. duringMonth is days divided by the length of
			// the current month, so 65 days in a 30-day month gives 2. A month count above the
			// current month number gets the full date with year.
			if (duringMonth > currentMonth) {
				timeString = new SimpleDateFormat(
						"yyyy-MM-dd").format(date);
			} else if(duringMonth == currentMonth-1 ){
				// currentDay comes from Date.getDay, the day of the week from 0 for Sunday to 6,
				// and is compared with the day count as it stands.
				if(duringDays > currentDay){
					timeString = new SimpleDateFormat(
							"yyyy-MM-dd").format(date);
				}else{
					timeString = new SimpleDateFormat(
							"MM-dd HH:mm").format(date);
				}
			}else {
				timeString = new SimpleDateFormat(
						"MM-dd HH:mm").format(date);
			}

		} else if (duringYears == 0 && duringMonth == 0 && duringDays == 0
				&& duringHours == 0 && duringMinuts >= 1) {
			// Under an hour, the minute count is prefixed to the localized suffix, so 90 seconds
			// ago gives "1" followed by it.
			timeString=duringMinuts + BaseApplication.getInstance().getResources().getString(R.string.few_minutes_before);
		} else if (duringYears == 0 && duringMonth == 0 && duringDays == 0
				&& duringHours == 0 && duringMinuts == 0
				&& duringSeconds > 0) {
			// 当前分钟
			timeString = BaseApplication.getInstance().getResources().getString(R.string.right_now);
			/** 其他未知情况 */
		} else {
			// Catches a gap of a year or more, a gap of exactly zero, and a publish time later
			// than now, whose negative gap fails every test above.
			timeString = new SimpleDateFormat("yyyy-MM-dd")
					.format(date);
		}
		return timeString;

	}
	
	/**
	 * A fresh instance on each call, so callers never share SimpleDateFormat's mutable,
	 * non-thread-safe state.
	 */
	public static SimpleDateFormat getFormat(String format) {
		return  new SimpleDateFormat(format);
	}
	
	/** 获取今日开始的时间(秒) */
	private static Long getStartTime() {
		// Calendar.getInstance uses the default time zone, so "today" starts at local midnight;
		// the result is in seconds to match the publish timestamp.
		Calendar todayStart = Calendar.getInstance();
		todayStart.set(Calendar.HOUR_OF_DAY, 0);
		todayStart.set(Calendar.MINUTE, 0);
		todayStart.set(Calendar.SECOND, 0);
		todayStart.set(Calendar.MILLISECOND, 0);
		return todayStart.getTime().getTime()/1000;
	}
	/** 获取今日结束的时间(秒) */
	private static Long getEndTime() {
		// Sets the last millisecond of today; dividing by 1000 truncates it to the 23:59:59
		// second.
		Calendar todayEnd = Calendar.getInstance();
		todayEnd.set(Calendar.HOUR_OF_DAY, 23);
		todayEnd.set(Calendar.MINUTE, 59);
		todayEnd.set(Calendar.SECOND, 59);
		todayEnd.set(Calendar.MILLISECOND, 999);
		return todayEnd.getTime().getTime()/1000;
	}

	/** 计算每个月有多少天的方法数据 */
	private static int calculationDaysOfMonth(int currentYear, int currentMonth) {
		/** 每年都有31天的月份 */
		int[] thirtyOneDaysMonth = { 1, 3, 5, 7, 8, 10, 12 };

		/** 每年都有30天的月份 */
		int[] thirtyDaysMonth = { 4, 6, 9, 11 };

		/** 不是1到12的月份返回0 */
		int result = 0;
		// Months outside 1 to 12 keep 0. getTimeDisplay passes getMonth()+1, which is always 1 to
		// 12, so its division never sees 0.
		for (int month : thirtyDaysMonth) {
			if (month == currentMonth) {
				result = 30;
			}
		}
		for (int month : thirtyOneDaysMonth) {
			if (month == currentMonth) {
				result = 31;
			}
		}
		// The Gregorian leap rule is applied to the year as given: century years need divisibility
		// by 400, others by 4. getTimeDisplay passes Date.getYear, which counts from 1900, so 2024
		// arrives as 124 and gives 29.
		if (currentMonth == 2) {
			if (currentYear % 100 == 0) {
				if (currentYear % 400 == 0) {
					result = 29;
				} else {
					result = 28;
				}
			} else {// 不是 世纪年份
				if (currentYear % 4 == 0) {
					result = 29;
				} else {
					result = 28;
				}
			}
		}
		return result;
	}
}
