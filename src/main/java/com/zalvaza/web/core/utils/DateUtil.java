/*
 * Static helpers that convert between Date, Calendar and strings in the fixed patterns
 * "yyyy-MM-dd" and "yyyy-MM-dd HH:mm:ss", find day, week and month bounds, and build lists of
 * times of day. Each call creates its own SimpleDateFormat and Calendar in the default time zone
 * and locale, so calls share no formatter state. String overloads parse first and then delegate to
 * the Date or Calendar overload. Some of them print a parse failure and return null or fall back
 * to the current date instead of throwing. Day and hour differences come from millisecond gaps
 * truncated toward zero.
 */
package com.zalvaza.web.core.utils;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class DateUtil {
	/**
	 * These hold Calendar field numbers, so callers can pass them as the field argument of get.
	 */
	public static Integer YEAR = Calendar.YEAR;
	public static Integer MONTH = Calendar.MONTH;
	public static Integer DAY = Calendar.DATE;

	public static String getTimeString(Date date) {
		SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
		return sdf.format(date);
	}

	public static String getDateString(Date date) {
		SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
		return sdf.format(date);
	}
	
	/**
	 * On a parse failure this prints the stack trace and returns null, so callers must check the
	 * result. The default lenient parser rolls an out-of-range day into the next month instead of
	 * failing.
	 */
	public static Date getDateByStr(String strDate) {
		SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
		try {
			return sdf.parse(strDate);
		} catch (ParseException e) {
			e.printStackTrace();
		}
		return null;
	}
	
	public static Date getDateTimeByStr(String strDate) {
		SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
		try {
			return sdf.parse(strDate);
		} catch (ParseException e) {
			e.printStackTrace();
		}
		return null;
	}
	
	/**
	 * 获取一天的开始时间，和结束时间
	 * @return
	 */
	public static Date[] getDateTimes(String date){
		// Any exception thrown while parsing or building the bounds is printed and turned into a
		// null result.
		SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
		Date d = null;
		try {
			d = sdf.parse(date);
			return DateUtil.getDateTimes(d);
		} catch (Exception e) {
			e.printStackTrace();
		}
		return null;
	}
	
	/**
	 * 获取一天的开始时间，和结束时间
	 * @return
	 */
	public static Date[] getDateTimes(){
		return DateUtil.getDateTimes(new Date());
	}
	
	/**
	 * The month is zero-based, as in Calendar, so 0 is January. Only the date fields are set, so
	 * the hour, minute, second and millisecond stay at the current clock values.
	 */
	public static Date getDate(int year, int month, int day){
		Calendar c = Calendar.getInstance();
		c.set(Calendar.YEAR, year);
		c.set(Calendar.MONTH, month);
		c.set(Calendar.DATE, day);
		return c.getTime();
	}
	
	/**
	 * The result is {start, end} for the day containing date. Milliseconds are zeroed before the
	 * first snapshot and stay zero, so the end is 23:59:59.000 rather than the last millisecond of
	 * the day.
	 */
	public static Date[] getDateTimes(Date date){
		Date[] dates = new Date[2];
		Calendar c = Calendar.getInstance();
		c.setTime(date);
		c.set(Calendar.HOUR_OF_DAY, 00);
		c.set(Calendar.MINUTE, 0);
		c.set(Calendar.SECOND, 0);
		c.set(Calendar.MILLISECOND, 0);
		dates[0] = c.getTime();
		c.set(Calendar.HOUR_OF_DAY, 23);
		c.set(Calendar.MINUTE, 59);
		c.set(Calendar.SECOND, 59);
		dates[1] = c.getTime();
		return dates;
	}
	
	/**
	 * 解析日期字符串（yyyy-MM-dd）
	 * @param date 日期字符串
	 * @return Date对象
	 */
	public static Date parseDate(String date) throws ParseException {
		SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
		return sdf.parse(date);
	}

	/**
	 * 格式化日期（yyyy-MM-dd）
	 * @param date Date对象
	 * @return 格式化后日期字符串
	 */
	public static String formatDate(Date date) {
		return formatDate(date, "yyyy-MM-dd");
	}
	
	/** 
	 * 格式化日期
	 * @param date
	 * Date对象
	 * @param pattern
	 * 格式化类型
	 * @return 格式化后日期字符串
	 */
	public static String formatDate(Date date, String pattern) {
		SimpleDateFormat sdf = new SimpleDateFormat(pattern);
		return sdf.format(date);
	}
	
	/**
	 * 根据字符串周几获取数字周几
	 * @param dateString
	 * @return
	 */
	public static int[] getDaysOfWeekNumbers(String dateString) {
		// Each comma-separated piece goes through Integer.valueOf unchanged, so "1,3,5" gives {1,
		// 3, 5}. A blank, padded or non-numeric piece such as " 3" throws NumberFormatException.
		String[] spls = dateString.split("\\,");
		int[] days = new int[spls.length];
		for (int i = 0; i < days.length; i++) {
			days[i] = Integer.valueOf(spls[i]);
		}
		return days;
	}
	/**
	 * 获取某天的下一周
	 * @param planDate
	 * @return
	 */
	public static Calendar getNextWeekCalendar(String planDate) throws ParseException {
		Date date = null;
		date = DateUtil.parseDate(planDate);
		Calendar cal = Calendar.getInstance();
		cal.setTime(date);
		// Unlike getDateByStr, a ParseException from parseDate reaches the caller instead of
		// becoming null.
		cal.add(Calendar.WEEK_OF_YEAR, 1);
		return cal;
	}
	/**
	 * 获取两个日期的时间差
	 * @param c1
	 * @param c2
	 * @return
	 */
	public static Integer getDayFrom2Date(Calendar c1, Calendar c2) {
		// Whole days from c2 to c1, truncated toward zero. A gap of 36 hours gives 1, and a gap of
		// minus 36 hours gives -1.
		long diff = c1.getTime().getTime() - c2.getTime().getTime();
	    diff = diff/(24*60*60*1000);
	    // Parsing the long through its text throws NumberFormatException when the day count does
	    // not fit in an int.
	    return Integer.parseInt(String.valueOf(diff));
	}
	
	/**
	 * The result keeps destDate's day and milliseconds and takes the hour, minute and second from
	 * orginDate.
	 */
	public static Date getDateTimeByDateTime(Date orginDate, Date destDate){
		Calendar c = Calendar.getInstance();
		c.setTime(orginDate);
		
		Calendar c1 = Calendar.getInstance();
		c1.setTime(destDate);
		c1.set(Calendar.HOUR_OF_DAY, c.get(Calendar.HOUR_OF_DAY));
		c1.set(Calendar.MINUTE, c.get(Calendar.MINUTE));
		c1.set(Calendar.SECOND, c.get(Calendar.SECOND));
		return c1.getTime();
	}
	
	public static Date[] getMinMaxDateByMonth(){
		return DateUtil.getMinMaxDateByMonth(Calendar.getInstance());
	}
	
	/**
	 * The passed Calendar is changed and is left on the last day of its month. Both results keep
	 * c's time of day, so they are not midnight bounds.
	 */
	public static Date[] getMinMaxDateByMonth(Calendar c){
		Date[] minMaxDate = new Date[2];
		int firstDate = c.getActualMinimum
		(Calendar.DATE);
		int lastDate = c.getActualMaximum(Calendar.DATE);
		c.set(Calendar.DATE, firstDate);
		minMaxDate[0] = c.getTime();
		c.set(Calendar.DATE, lastDate);
		minMaxDate[1] = c.getTime();
		return minMaxDate;
	}
	
	public static Date[] getMinMaxDateByMonth(Date date){
		Calendar c = Calendar.getInstance();
		c.setTime(date);
		return getMinMaxDateByMonth(c);
	}
	
	/**
	 * If parsing fails, the trace is printed and c keeps the current time, so the current month's
	 * bounds are returned.
	 */
	public static Date[] getMinMaxDateByMonth(String strDate){
		Calendar c = Calendar.getInstance();
		SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
		try {
			c.setTime(sdf.parse(strDate));
		} catch (ParseException e) {
			e.printStackTrace();
		}
		return getMinMaxDateByMonth(c);
	}
	
	/**
	 * 获取全天
	 * @return
	 */
	public static Map<String, String> getAllTimeForDay(){
		// The result has 48 entries, "00:00", "00:30", up to "23:30", each with an equal key and
		// value. LinkedHashMap keeps them in that order.
		SimpleDateFormat sdf = new SimpleDateFormat("HH:mm");
		Map<String, String> times = new LinkedHashMap<String, String>();
		Calendar c = Calendar.getInstance();
		c.set(Calendar.HOUR_OF_DAY, 00);
		c.set(Calendar.MINUTE, 0);
		c.set(Calendar.MILLISECOND, 0);
		for (int i = 0; i < 48; i++) {
			String format = sdf.format(c.getTime());
			times.put(format, format);
			c.add(Calendar.MINUTE, 30);
		}
		return times;
	}
	
	public static int getMaxDayForMonth(){
		return getMaxDayForMonth(new Date());
	}
	
	public static int getMaxDayForMonth(Date date){
		Calendar c = Calendar.getInstance();
		c.setTime(date);
		return c.getActualMaximum(Calendar.DATE);
	}
	
	/**
	 * If parsing fails, this returns the length of the current month.
	 */
	public static int getMaxDayForMonth(String strDate){
		SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
		Calendar c = Calendar.getInstance();
		try {
			c.setTime(sdf.parse(strDate));
		} catch (ParseException e) {
			e.printStackTrace();
		}
		return c.getActualMaximum(Calendar.DATE);
	}
	
	/**
	 * time must contain "H:mm" or "HH:mm". With no colon, indexing arrTimes[1] throws. Seconds and
	 * milliseconds are kept from date.
	 */
	public static Date joinDateAndTime(Date date, String time){
		Calendar c = Calendar.getInstance();
		c.setTime(date);
		String[] arrTimes = time.split(":");
		c.set(Calendar.HOUR_OF_DAY, new Integer(arrTimes[0]));
		c.set(Calendar.MINUTE, new Integer(arrTimes[1]));
		return c.getTime();
	}
	
	/**
	 * 得到时间段
	 * @param startTime
	 * @param endTime
	 * @return
	 */
	public static List<String> getTimeRange(String startTime, String endTime){
		// The hour steps by one and the start's minute text is kept. The loop compares strings,
		// not times, so it stops only once the built text sorts after endTime. Both arguments
		// therefore need the same zero-padded "HH:mm" form. The hour never wraps at 24.
		List<String> times = new ArrayList<String>();
		String sTime = startTime;
		int hour = new Integer(sTime.split(":")[0]);
		String min = sTime.split(":")[1];
		while(sTime.compareTo(endTime) <= 0) {
			times.add(sTime);
			hour++;
			sTime = StringUtils.replicate(hour, "0", 2, true) + ":" + min;
		}
		return times;
	}
	
	/**
	 * 得到时间段
	 * @param startTime
	 * @param endTime
	 * @return
	 */
	public static String getTimeRange1(String startTime, String endTime){
		// This works like getTimeRange, but the result is one string with a comma after every
		// entry, trailing one included. It is empty when startTime sorts after endTime.
		StringBuffer times = new StringBuffer();
		String sTime = startTime;
		int hour = new Integer(sTime.split(":")[0]);
		String min = sTime.split(":")[1];
		while(sTime.compareTo(endTime) <= 0) {
			times.append(sTime).append(",");
			hour++;
			sTime = StringUtils.replicate(hour, "0", 2, true) + ":" + min;
		}
		return times.toString();
	}
	
	/**
	 * 格式化时间段 
	 * 以30分钟为间隔，最后追加结束时间
	 * @param startTime
	 * @param endTime
	 * @return
	 */
	public static String getTimeRange2(String startTime, String endTime){
		Calendar c = Calendar.getInstance();
		StringBuffer times = new StringBuffer();
		String sTime = startTime;
		int hour = new Integer(sTime.split(":")[0]);
		int minute = Integer.parseInt(sTime.split(":")[1]);
		c.set(Calendar.HOUR_OF_DAY, hour);
		c.set(Calendar.MINUTE, minute);
		// Recording today's date lets the loop stop once adding 30 minutes crosses midnight.
		int day = c.get(Calendar.DATE);
		// Collects half-hour steps strictly before endTime, then always appends endTime. For
		// example, "08:15" to "09:00" gives "08:15,08:45,09:00", and a start at or after the end
		// gives only endTime. A step past midnight ends the steps, so "23:40" to "23:50" gives
		// "23:40,23:50".
		while(sTime.compareTo(endTime) < 0 && c.get(Calendar.DATE) == day) {
			times.append(sTime).append(",");
			c.add(Calendar.MINUTE, 30);
			sTime = StringUtils.replicate(c.get(Calendar.HOUR_OF_DAY), "0", 2, true) + ":" + StringUtils.replicate(c.get(Calendar.MINUTE), "0", 2, true);
		}
		times.append(endTime);
		return times.toString();
	}
	
	/**
	 * A ParseException reaches the caller. For MONTH the result is zero-based.
	 */
	public static Integer get(String date, int field) throws ParseException{
		SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
		return DateUtil.get(sdf.parse(date), field);
	}
	
	public static Integer get(Date date, int field) {
		Calendar c = Calendar.getInstance();
		c.setTime(date);
		return c.get(field);
	}
	
	/**
	 * 获取本周的时间（显示出周几）
	 * @return
	 */
	public static Date[] getWeekDate() {
		return DateUtil.getWeekDateByDate(new Date());
	}
	
	/**
	 * getActualMinimum(DAY_OF_WEEK) is 1, which is Sunday, so the range always runs from Sunday to
	 * Saturday whatever the locale's first weekday. For a Wednesday (4), it moves 1 - 4 = -3 days.
	 * The time of day is kept from date.
	 */
	public static Date[] getWeekDateByDate(Date date) {
		Date[] dates = new Date[2];
		Calendar calendar = Calendar.getInstance();
		calendar.setTime(date);
		int min = calendar.getActualMinimum(Calendar.DAY_OF_WEEK);
		int current = calendar.get(Calendar.DAY_OF_WEEK);
		calendar.add(Calendar.DAY_OF_WEEK, min - current);
		dates[0] = calendar.getTime();
		calendar.add(Calendar.DAY_OF_WEEK, 6);
		dates[1] = calendar.getTime();
		return dates;
	}
	
	public static Date[] getMonthDate(){
		return DateUtil.getMonthDate(new Date());
	}
	
	/**
	 * The maximum is read after moving to day 1, which stays in the same month. Both results keep
	 * date's time of day.
	 */
	public static Date[] getMonthDate(Date date){
		Date[] dates = new Date[2];
		Calendar calendar = Calendar.getInstance();
		calendar.setTime(date);
		int min = calendar.getActualMinimum(Calendar.DATE);
		calendar.set(Calendar.DATE, min);
		dates[0] = calendar.getTime();
		int max = calendar.getActualMaximum(Calendar.DATE);
		calendar.set(Calendar.DATE, max);
		dates[1] = calendar.getTime();
		return dates;
	}
	
	/**
	 * 计算两个日期之间的天数差
	 * @param d1
	 * @param d2
	 * @return
	 */
	public static Integer dateDiff(Date d1, Date d2) {
		// The result is d1 minus d2 in whole days, truncated toward zero, or null when either date
		// is null.
		if (d1 != null && d2 != null) {
			long diff = d1.getTime() - d2.getTime();
			long theDay = 1000 * 60 * 60 * 24;
			return (int) (diff / theDay);
		}
		return null;
	}
	
	/**
	 * 计算两个日期之间的天数差
	 * @param c1
	 * @param c2
	 * @return
	 */
	public static Integer dateDiff(Calendar c1, Calendar c2) {
		if (c1 != null && c2 != null) {
			return dateDiff(c1.getTime(), c2.getTime());
		}
		return null;
	}
	
	/**
	 * 计算两个日期之间的小时差
	 * 不足30分钟按0.5小时计，超过30分钟按1小时计
	 * @param d1
	 * @param d2
	 * @return
	 */
	public static Double timeDiff(Date d1, Date d2) {
		// Minutes left over after whole hours are rounded up to a half or a whole hour, and
		// leftover seconds are dropped. For example, 2h10m gives 2.5, 2h45m gives 3.0 and 2h00m59s
		// gives 2.0. For a negative gap the minute remainder is negative and matches neither
		// branch, so -2h10m gives -2.0.
		if (d1 != null && d2 != null) {
			long diff = d1.getTime() - d2.getTime();
			long theHour = 1000 * 60 * 60;
			int hour = (int) (diff / theHour);
			int min = (int) ((diff % theHour) / (1000*60));
			Double hours = 0.0;
			if (min > 0 && min <= 30) {hours = 0.5;}
			if (min > 30 && min <= 60) {hour++;}
			hours = hour + hours;
			return hours;
		}
		return null;
	}
	
	/**
	 * 计算两个日期之间的小时差
	 * @param c1
	 * @param c2
	 * @return
	 */
	public static Double timeDiff(Calendar c1, Calendar c2) {
		if (c1 != null && c2 != null) {
			return timeDiff(c1.getTime(), c2.getTime());
		}
		return null;
	}
	
	/**
	 * This prints the half-hour slots from "08:00" to "12:00".
	 */
	public static void main(String[] args) {
		String times = getTimeRange2("08:00","12:00");
		System.out.println(times);
	}
}
