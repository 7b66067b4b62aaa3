/*
 * Spells a whole number in Chinese digits, splitting it at 万 into four-digit groups.
 */
package com.smile.applibrary.utils;

/**
 * 数字工具
 */
public class NumberUtil {

	private static final String DIGITS = "零一二三四五六七八九";
	private static final String[] UNITS = {"", "十", "百", "千"};

	/**
	 * 阿拉伯数字转中文数字，如"5"为"五"，"12"为"十二"；不是数字时原样返回
	 */
	public static String toChineseCharI(String number) {
		long n;
		try {
			// A null input throws inside the try and is returned as null.
			n = Long.parseLong(number.trim());
		} catch (Exception e) {
			return number;
		}
		if (n < 0) {
			return "负" + toChineseCharI(String.valueOf(-n));
		}
		String str = toChinese(n);
		// 开头的"一十"读作"十"，如"十二"、"十万"
		return str.startsWith("一十") ? str.substring(1) : str;
	}

	private static String toChinese(long n) {
		if (n >= 10000) {
			long high = n / 10000, low = n % 10000;
			String str = toChinese(high) + "万";
			if (low == 0) {
				return str;
			}
			// A low group under 1000 needs a leading 零: 10005 gives 一万零五, while 12000 gives 一万二千.
			return str + (low < 1000 ? "零" : "") + toChinese(low);
		}
		if (n == 0) {
			return "零";
		}
		StringBuilder sb = new StringBuilder();
		boolean zero = false;
		for (int i = 3; i >= 0; i--) {
			int d = (int) (n / (long) Math.pow(10, i) % 10);
			if (d == 0) {
				// Zeros after a nonzero digit arm one 零 before the next nonzero digit; trailing
				// zeros add nothing, so 1050 gives 一千零五十.
				zero = sb.length() > 0;
				continue;
			}
			if (zero) {
				sb.append('零');
				zero = false;
			}
			sb.append(DIGITS.charAt(d)).append(UNITS[i]);
		}
		return sb.toString();
	}
}
