/*
 * Builds the preset zoom ranges for charts, each a map with desc, start and end. getAllDesc,
 * getByYears(int), getByMonths(int) and getThisYear() return yyyy-MM-dd dates ending today. The
 * overloads that take a last day and a date list return percentages instead. Their start is the
 * position of the first listed date on or after the cutoff, counted against the list length, and
 * their end is fixed at "100". calcDataZooms uses the percentage form, and the other two batch
 * methods use the date form.
 */
package com.torbero.projectname.util;

import cn.hutool.core.convert.Convert;
import cn.hutool.core.date.DateField;
import cn.hutool.core.date.DateUtil;
import cn.hutool.json.JSONUtil;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class DataZoomUtil {
	/**
	 * Copied from Constant.row_data_dateFormat ("yyyy-MM-dd") when the class loads.
	 */
	private static String format= Constant.row_data_dateFormat;

	public static void main(String[] args) {
		List<Map<String, String>> dataZooms =calcDataZooms4SameParamBatch();
	    System.out.println(JSONUtil.toJsonPrettyStr(dataZooms));
	}

	/**
	 * The percentage form from 0 to "100", which covers the whole list.
	 */
	public static Map<String,String> getAll() {

		String desc = "所有";
		return makeDataZoomPart("0", desc);

	} 
	
	/**
	 * A start one hundred years back stands for "all" in the date form.
	 */
	public static Map<String,String> getAllDesc() {
		Date lastDay = new Date();

		Date theDay = DateUtil.offset(lastDay, DateField.YEAR, -100);
		String start = DateUtil.format(theDay, format);
		String end = DateUtil.format(lastDay, format);
		String desc = "所有";
		return makeDataZoomPart(start, end, desc);

	} 
	
	
	public static Map<String,String> getAllDesc(String startDate) {
		Date lastDay = new Date();
		String end = DateUtil.format(lastDay, format);
		String desc = "所有";
		return makeDataZoomPart(startDate, end, desc);

	} 

	/**
	 * The Calendar keeps today's time of day, but only the date part is formatted, so start is
	 * January 1 of the current year.
	 */
	public static Map<String, String> getThisYear() {

		Calendar c = Calendar.getInstance();
		c.set(Calendar.MONTH, 0);
		c.set(Calendar.DATE, 1);

		Date theDay = c.getTime();

		String start = DateUtil.format(theDay, format);
		String end = DateUtil.format(new Date(), format);

		String desc = "今年以来";

		return makeDataZoomPart(start, end, desc);

	}
	
	public static Map<String, String> getThisYear(String lastDayString,List<Integer> dates) {
		Date lastDay = DateUtil.parse(lastDayString);
		Calendar c = Calendar.getInstance();
		c.setTime(lastDay);
		c.set(Calendar.MONTH, 0);
		c.set(Calendar.DATE, 1);

		Date theDay = c.getTime();

		String start = getPosRate(theDay,dates);
		String desc = "今年以来";

		return makeDataZoomPart(start, desc);

	}

	/**
	 * DateUtil.offset with -month moves back by calendar months; for month 6 the start is the same
	 * day six months before today and desc is "6月".
	 */
	public static Map<String, String> getByMonths(int month) {
		Date lastDay = new Date();

		Date theDay = DateUtil.offset(lastDay, DateField.MONTH, 0-month);
		String start = DateUtil.format(theDay, format);
		String end = DateUtil.format(lastDay, format);
		String desc = month + "月";
		return makeDataZoomPart(start, end, desc);

	}
	
	public static Map<String, String> getByMonths(int month,String lastDayString,List<Integer> dates) {
		Date lastDay = DateUtil.parse(lastDayString);
		Date theDay = DateUtil.offset(lastDay, DateField.MONTH, 0-month);
		String start = getPosRate(theDay,dates);
		String desc = month + "月";
		return makeDataZoomPart(start, desc);

	}

	public static Map<String, String> getByYears(int year) {
		Date lastDay = new Date();

		Date theDay = DateUtil.offset(lastDay, DateField.YEAR, 0-year);
		String start = DateUtil.format(theDay, format);
		String end = DateUtil.format(lastDay, format);
		String desc = year + "年";
		return makeDataZoomPart(start, end, desc);

	}
	
	public static Map<String, String> getByYears(int year,String lastDayString,List<Integer> dates) {
		Date lastDay = DateUtil.parse(lastDayString);
		Date theDay = DateUtil.offset(lastDay, DateField.YEAR, 0-year);
		String start = getPosRate(theDay, dates);
		String desc = year + "年";
		return makeDataZoomPart(start, desc);

	}

	/**
	 * The date form: start and end are date strings.
	 */
	private static  Map<String, String> makeDataZoomPart(String start, String end, String desc) {
		Map<String, String> result = new HashMap<String, String>();
		result.put("desc", desc);
		result.put("start", start);
		result.put("end", end);
		return result;
	}

	/**
	 * The percentage form: start is a percentage string and end is always "100".
	 */
	private static  Map<String, String> makeDataZoomPart(String start, String desc) {
		Map<String, String> result = new HashMap<String, String>();
		result.put("desc", desc);
		result.put("start", start);
		result.put("end", "100");
		return result;
	}

	/**
	 * yyyyMMdd read as an int keeps calendar order, so a later day always compares greater.
	 */
	private static int day2Integer(Date day) {
		String s = DateUtil.format(day, "yyyyMMdd");
		return Convert.toInt(s);
	}
	
	/**
	 * Expects yyyy-MM-dd strings; removing the hyphens leaves yyyyMMdd numbers that match
	 * day2Integer.
	 */
	public static List<Integer> dates2Integers(List<String> dates){
		List<Integer> result = new ArrayList<>();
		 for (String day : dates) {
			 String s =day.replaceAll("-", "");
			 int i = Convert.toInt(s);
			 result.add(i);
		 }
		 return result;
		 
	}

	/**
	 * The scan assumes dates are ascending. If no date is on or after the cutoff, pos stays 0 and
	 * the result is "0.0", the same as when the cutoff falls before the first date.
	 */
	private static String getPosRate(Date theDay ,List<Integer> dates) {
		int dayNumber = day2Integer(theDay);
		int pos = 0;
		for (int i = 0; i < dates.size(); i++) {
			int day = dates.get(i);
			// Takes the first index whose date is on or after the cutoff, so a cutoff on a
			// non-trading day snaps forward to the next listed date.
			if(dayNumber<=day){
				pos = i;
				break;
			}
		}
		// With 200 dates and a first match at index 150, this gives 150*1.0*100/200 = 75.0,
		// returned as "75.0". An empty list gives 0.0/0, which is NaN.
		return Convert.toStr((pos*1.0*100)/dates.size() );
	}
	
	/**
	 * Eleven entries in a fixed order: all, 10, 6, 5, 3, 2 and 1 years, then 6, 3 and 1 months,
	 * then this year.
	 */
	public static List<Map<String,String>> calcDataZooms4SameParamBatch(){
		List<Map<String,String>>  result=new ArrayList<>();
		
		result.add(getAllDesc());
		result.add(getByYears(10));
		result.add(getByYears(6));
		result.add(getByYears(5));
		result.add(getByYears(3));
		result.add(getByYears(2));
		result.add(getByYears(1));
		result.add(getByMonths(6));
		result.add(getByMonths(3));
		result.add(getByMonths(1));
		result.add(getThisYear());
		return result;
	}
	
	public static List<Map<String,String>> calcDataZooms4SameTargetBatch(String startDate){
		List<Map<String,String>>  result=new ArrayList<>();
		
		result.add(getAllDesc(startDate));
		result.add(getByYears(10));
		result.add(getByYears(6));
		result.add(getByYears(5));
		result.add(getByYears(3));
		result.add(getByYears(2));
		result.add(getByYears(1));
		result.add(getByMonths(6));
		result.add(getByMonths(3));
		result.add(getByMonths(1));
		result.add(getThisYear());
		return result;
	}
	
	/**
	 * dates must be non-empty, ascending and in yyyy-MM-dd format. The last date, not today, is
	 * the anchor, and every start is a percentage position in this list.
	 */
	public static List<Map<String,String>> calcDataZooms(List<String> dates){
		List<Map<String,String>>  result=new ArrayList<>();
		
		List<Integer> dateNumbers = dates2Integers(dates);
		// An empty list makes this get(-1) throw IndexOutOfBoundsException.
		String lastDayString = dates.get(dates.size()-1);
		
		result.add(getAll());
		result.add(getByYears(10,lastDayString,dateNumbers));
		result.add(getByYears(6,lastDayString,dateNumbers));
		result.add(getByYears(5,lastDayString,dateNumbers));
		result.add(getByYears(3,lastDayString,dateNumbers));
		result.add(getByYears(2,lastDayString,dateNumbers));
		result.add(getByYears(1,lastDayString,dateNumbers));
		result.add(getByMonths(6,lastDayString,dateNumbers));
		result.add(getByMonths(3,lastDayString,dateNumbers));
		result.add(getByMonths(1,lastDayString,dateNumbers));
		result.add(getThisYear(lastDayString,dateNumbers));
		return result;
	}
	
	
}
