/*
 * Turns timestamps into Chinese relative-time labels such as minutes, hours or days ago, falling
 * back to "刚刚" and "未知". Every method parses both times with the same "yyyy-MM-dd HH:mm:ss"
 * pattern, so milliseconds are dropped before subtracting. Only the largest non-zero unit is
 * reported.
 */
package com.smile.applibrary.utils;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;

public class DateUtils {

	public static String getCurTime() {
		Date now = new Date();
		SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
		return format.format(now);
	}

	public static String parseDateNumber(String uploadTime) {
		String str = "";
		try {
			SimpleDateFormat df = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
			// Formatting and re-parsing the current time truncates it to whole seconds, to match
			// the precision of uploadTime.
			Date now = df.parse(getCurTime());
			Date date = df.parse(uploadTime);
			long elapsed = now.getTime() - date.getTime();
			long day = elapsed / (24 * 60 * 60 * 1000);
			// Each unit subtracts the larger units; for example, 90 minutes gives day 0, hour 1
			// and min 30, so "1小时前" is returned.
			long hour = (elapsed / (60 * 60 * 1000) - day * 24);
			long min = ((elapsed / (60 * 1000)) - day * 24 * 60 - hour * 60);
			// A future uploadTime gives a negative elapsed value, so every unit is at most 0 and
			// "刚刚" is returned.
			if (day > 0) {
				return day + "天前";
			} else if (hour > 0) {
				return hour + "小时前";
			} else if (min > 0) {
				return min + "分钟前";
			} else {
				return "刚刚";
			}
		} catch (ParseException e) {
			str = "未知";
			e.printStackTrace();
		}
		return str;
	}
	
	/**
	 * 指定返回格式为     一天前，五小时前，五分钟前
	 * 
	 * @param uploadTime
	 */
	public static String parseDateString(long uploadTime) {
		String retValue = "";
		SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
		String systemTime = sdf.format(new Date()).toString();
		
		String oldTime = sdf.format(new Date(uploadTime));
		
		try {
			java.util.Date begin = sdf.parse(oldTime);
			java.util.Date end = sdf.parse(systemTime);
			// 相差秒数
			long between = (end.getTime() - begin.getTime()) / 1000;
			// 天
			long day = between / (24 * 60 * 60);
			// 小时
			long hour = (between % (24 * 60 * 60))
					/ (60 * 60);
			// 分钟
			long min = (between % (60 * 60))
					/ (60);
			// The count passes through NumberUtil.toChineseCharI before the unit suffix is
			// appended.
			if(day>0){
				retValue = NumberUtil.toChineseCharI(String.valueOf(day)) + "天前";
			}else if(hour>0){
				retValue = NumberUtil.toChineseCharI(String.valueOf(hour)) + "小时前";
			}else if(min>0){
				retValue = NumberUtil.toChineseCharI(String.valueOf(min)) + "分钟前";
			}else{
				retValue = "刚刚";
			}
		} catch (Exception e) {
			retValue = "未知";
			e.printStackTrace();
		}

		return retValue;
	
	}
	
	
	
	
	/**
	 * 指定返回格式为     一天前，五小时前，五分钟前
	 * 
	 * @param uploadTime
	 */
	public static String parseDateString(String uploadTime) {
		// Same arithmetic as parseDateNumber, except the count is converted by
		// NumberUtil.toChineseCharI; unparsable input yields "未知".
		String str = "";
		try {
			SimpleDateFormat df = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
			Date now = df.parse(getCurTime());
			Date date = df.parse(uploadTime);
			long elapsed = now.getTime() - date.getTime();
			long day = elapsed / (24 * 60 * 60 * 1000);
			long hour = (elapsed / (60 * 60 * 1000) - day * 24);
			long min = ((elapsed / (60 * 1000)) - day * 24 * 60 - hour * 60);
			if (day > 0) {
				return NumberUtil.toChineseCharI(String.valueOf(day)) + "天前";
			} else if (hour > 0) {
				return NumberUtil.toChineseCharI(String.valueOf(hour)) + "小时前";
			} else if (min > 0) {
				return NumberUtil.toChineseCharI(String.valueOf(min)) + "分钟前";
			} else {
				return "刚刚";
			}
		} catch (ParseException e) {
			str = "未知";
			e.printStackTrace();
		}
		return str;
	}
	
 
}
