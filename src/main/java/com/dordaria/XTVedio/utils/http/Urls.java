/*
 * Holds the HTTP endpoint addresses the app calls as static string constants. A static block picks
 * the base address, and each endpoint is built by appending a path to that base. The class runs no
 * requests itself; callers just read the finished strings.
 */
package com.dordaria.XTVedio.utils.http;

public class Urls {
	/**
	 * Chooses the base: when true, the static block copies test into BASE; when false, BASE stays
	 * empty and every endpoint below is a bare path such as "/home/getAd".
	 */
	private static boolean isTest = true;
	private static String test = "http://video.example/api";

	private static String BASE = "";

	/**
	 * An absolute address that does not use BASE, so the isTest switch has no effect on it.
	 */
	public static final String update_phots = "http://www.upload.example/api/upload.ashx";// 上传更新头像

	static {

		if (isTest) {
			BASE = test;
		}
	};

	
	public static final String getHomeBanner =  BASE + "/home/getAd";
	public static final String getSortBanner =  BASE +"/tv/getRecomendTvBanner";
	public static final String getVedioList =  BASE + "/home/list";
	public static final String getSortList =  BASE + "/found/categorylist";
	public static final String getHomeSearch = BASE +  "/home/search";
	public static final String getVedioListByFilter =  BASE +"/found/tvlist";
	public static final String getFilterArea =  BASE +"/found/arealist";
	public static final String getFilterType =  BASE +"/found/labellist";
	public static final String getFilterYear =  BASE +"/found/yearlist";
	public static final String getUserPlayRecordList = BASE +  "/usercenter/getUserPlayRecordList";
	public static final String deletePlayRecord = BASE +  "/usercenter/deletePlayRecord";
	public static final String getFollowList = BASE +  "/usercenter/getFollowList";
	public static final String updateProfileInfo = BASE +  "/usercenter/updateProfileInfo";
	public static final String verify = BASE +  "/ticket/verify";
	public static final String getRankingVedioByType = BASE +  "/top/list";
	public static final String checkUpdateApk = BASE +"/api/common/getVersion";
	public static final String getCourceListByCategoryId = BASE +"/api/course/listByCategory";
	public static final String getArticleAdd = BASE +"/api/article/add";
	public static final String getArticleList = BASE +"/api/article/list";
	public static final String getPhoneCode =   BASE +"/sms/send";
	public static final String checkPhoneCode =   BASE +"/sms/verify";
	public static final String userForgetPwd =   BASE +"/api/user/account/setNewPwd";
	public static final String getVedioDetail =   BASE +"/tv/detail";
	public static final String getRelationTvList =   BASE +"/tv/getRelationTvList";
	public static final String follow =   BASE +"/tv/follow";
	public static final String deleteFollow =   BASE +"/usercenter/deleteFollow";
	public static final String addPalyRecord =   BASE +"/tv/addPalyRecord";
	public static final String updatePlayLength =   BASE +"/tv/updatePlayLength";
	public static final String userLogin = BASE + "/account/login";
	public static final String userRegister = BASE + "/account/reg";
	public static final String forgetPwd = BASE + "/account/findpass";
	public static final String loginThirdGetUserInfo =   BASE +"/api/account/openconnect/getAccountInfo";
	public static final String loginThirdTemRegister =   BASE +"/api/account/openconnect/regByOpenconnect";
	public static final String bangding =   BASE +"/api/account/openconnect/binding";
	public static final String getOrderAlipay =   BASE +"/api/account/openconnect/binding";
	public static final String getWechatPrepayId =   BASE +"/api/account/openconnect/binding";

}
