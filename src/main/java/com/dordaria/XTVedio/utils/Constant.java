/*
 * Process-wide mutable statics hold the current user's profile and ticket, the server's latest
 * version and the minimum click interval. Any screen reads and writes them directly, without
 * locking.
 */
package com.dordaria.XTVedio.utils;

/**
 * 全局常量与当前用户信息
 */
public class Constant {

	/**
	 * 当前用户，未登录时id为null、ticket为"-1"
	 */
	public static Long userId = null;
	public static String userNickName;
	public static String userAvatar;
	/**
	 * Sent as-is on requests such as the video detail calls, so a logged-out request carries "-1".
	 */
	public static String userTicket = "-1";
	public static String userTelphone;
	public static String qq;
	public static String weibo;
	public static String wechart;

	/**
	 * 服务器上的最新版本号及其下载地址
	 */
	public static int serviceVersion = 0;
	public static String serviceDownloadUrl;

	/**
	 * 两次点击之间的最短间隔（毫秒），更快的点击被忽略
	 */
	public static long jumpLongTime = 100;
}
