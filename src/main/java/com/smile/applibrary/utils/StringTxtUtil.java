/*
 * Trims before both checks, so " NULL " also counts as empty.
 */
package com.smile.applibrary.utils;

/**
 * 字符串工具
 */
public class StringTxtUtil {

	/**
	 * 是否为空：null、空白或文字"null"
	 */
	public static boolean isNULL(String str) {
		return str == null || str.trim().length() == 0 || "null".equalsIgnoreCase(str.trim());
	}
}
