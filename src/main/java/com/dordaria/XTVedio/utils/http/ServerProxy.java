/*
 * Turns each app-level server call into a parameter map and hands it, with an endpoint from Urls,
 * to the shared HttpUtils_2 instance; each method returns before the reply arrives. Methods taking
 * an HttpListener pass its success and error listeners, while checkUpdateApk, getArticleAdd and
 * submitPhoto take Volley listeners directly. Paged calls start from getPageMap. Optional
 * arguments are added only when non-empty, while required ones are put as given, even null. The
 * private constructor leaves only the static methods for callers.
 */
package com.dordaria.XTVedio.utils.http;

import android.text.TextUtils;

import com.android.volley.Response;

import java.io.File;
import java.util.HashMap;
import java.util.List;

public class ServerProxy {

	/**
	 * No instances are created; every call goes through the static methods.
	 */
	private ServerProxy() {
	}

	/**
	 * The map stays empty, so the request carries only the endpoint.
	 */
	public static void getHomeBanner(HttpListener httpListener) {

		HashMap<String, String> map = new HashMap<String, String>();
		HttpUtils_2
				.getInstance()
				.fastJsonResquest(Urls.getHomeBanner, map,
						httpListener.getSucessListener(),
						httpListener.getErrorListener());

	}

	/**
	 * Returns a new map on each call with pagesize set to "6"; callers add page and filters on
	 * top, and putting "pagesize" again would replace it.
	 */
	public static HashMap<String, String> getPageMap() {
		HashMap<String, String> map = new HashMap<String, String>();
		map.put("pagesize", "6");
		return map;
	}

	/**
	 * Sends pagesize 6, categoryId and page; both arguments are put as given, even if null or
	 * empty.
	 */
	public static void getVedioList(String categoryId, String page,
			HttpListener httpListener) {

		HashMap<String, String> map = getPageMap();
		map.put("categoryId", categoryId);
		map.put("page", page);
		HttpUtils_2
				.getInstance()
				.fastJsonResquest(Urls.getVedioList, map,
						httpListener.getSucessListener(),
						httpListener.getErrorListener());
	}

	/**
	 * Uses the same endpoint as getVedioList but sends categoryName instead of categoryId, with
	 * pagesize 6.
	 */
	public static void getVedioListByName(String categoryName, String page,
			HttpListener httpListener) {
		HashMap<String, String> map = getPageMap();
		map.put("categoryName", categoryName);
		map.put("page", page);
		HttpUtils_2
				.getInstance()
				.fastJsonResquest(Urls.getVedioList, map,
						httpListener.getSucessListener(),
						httpListener.getErrorListener());
	}

	/**
	 * Sends an empty map.
	 */
	public static void getSortList(HttpListener httpListener) {

		HashMap<String, String> map = new HashMap<String, String>();
		HttpUtils_2
				.getInstance()
				.fastJsonResquest(Urls.getSortList, map,
						httpListener.getSucessListener(),
						httpListener.getErrorListener());

	}

	/**
	 * categoryName is put even when empty or null, unlike the optional filters in
	 * getVedioListByFilter.
	 */
	public static void getSortBanner(String categoryName,
			HttpListener httpListener) {

		HashMap<String, String> map = new HashMap<String, String>();
		map.put("categoryName", categoryName);
		HttpUtils_2
				.getInstance()
				.fastJsonResquest(Urls.getSortBanner, map,
						httpListener.getSucessListener(),
						httpListener.getErrorListener());

	}

	/**
	 * Puts each filter only when non-empty, so an empty string and null both leave the key out;
	 * with every argument empty the map stays empty. This method does not use getPageMap, so it
	 * sends no pagesize, and its category key is the lowercase categoryid.
	 */
	public static void getVedioListByFilter(String categoryid, String areaId,
			String label, String year, String keyword, String page,
			HttpListener httpListener) {

		HashMap<String, String> map = new HashMap<String, String>();
		if (!TextUtils.isEmpty(categoryid)) {
			map.put("categoryid", categoryid);
		}
		if (!TextUtils.isEmpty(areaId)) {
			map.put("areaId", areaId);
		}
		if (!TextUtils.isEmpty(label)) {
			map.put("label", label);
		}
		if (!TextUtils.isEmpty(year)) {
			map.put("year", year);
		}
		if (!TextUtils.isEmpty(keyword)) {
			map.put("keyword", keyword);
		}
		if (!TextUtils.isEmpty(page)) {
			map.put("page", page);
		}
		HttpUtils_2
				.getInstance()
				.fastJsonResquest(Urls.getVedioListByFilter, map,
						httpListener.getSucessListener(),
						httpListener.getErrorListener());

	}

	/**
	 * keyword is put unconditionally, so an empty search still sends the key.
	 */
	public static void getHomeSearch(String keyword, HttpListener httpListener) {
		HashMap<String, String> map = new HashMap<String, String>();
		map.put("keyword", keyword);
		HttpUtils_2
				.getInstance()
				.fastJsonResquest(Urls.getHomeSearch, map,
						httpListener.getSucessListener(),
						httpListener.getErrorListener());

	}

	/**
	 * Sends an empty map.
	 */
	public static void getFilterArea(HttpListener httpListener) {
		HashMap<String, String> map = new HashMap<String, String>();
		HttpUtils_2
				.getInstance()
				.fastJsonResquest(Urls.getFilterArea, map,
						httpListener.getSucessListener(),
						httpListener.getErrorListener());

	}

	/**
	 * Sends an empty map, like getFilterArea and getFilterYear.
	 */
	public static void getFilterType(HttpListener httpListener) {
		HashMap<String, String> map = new HashMap<String, String>();
		HttpUtils_2
				.getInstance()
				.fastJsonResquest(Urls.getFilterType, map,
						httpListener.getSucessListener(),
						httpListener.getErrorListener());
	}

	/**
	 * Sends an empty map.
	 */
	public static void getFilterYear(HttpListener httpListener) {
		HashMap<String, String> map = new HashMap<String, String>();
		HttpUtils_2
				.getInstance()
				.fastJsonResquest(Urls.getFilterYear, map,
						httpListener.getSucessListener(),
						httpListener.getErrorListener());
	}

	/**
	 * Paged with pagesize 6; page and ticket are put as given.
	 */
	public static void getUserHistory(String ticket, String page,
			HttpListener httpListener) {
		HashMap<String, String> map = getPageMap();
		map.put("page", page);
		map.put("ticket", ticket);
		HttpUtils_2
				.getInstance()
				.fastJsonResquest(Urls.getUserPlayRecordList, map,
						httpListener.getSucessListener(),
						httpListener.getErrorListener());

	}

	/**
	 * Only ticket is sent, with no record identifier.
	 */
	public static void deletePlayRecord(String ticket, HttpListener httpListener) {
		HashMap<String, String> map = new HashMap<String, String>();
		map.put("ticket", ticket);

		HttpUtils_2
				.getInstance()
				.fastJsonResquest(Urls.deletePlayRecord, map,
						httpListener.getSucessListener(),
						httpListener.getErrorListener());

	}

	/**
	 * Same map shape as getUserHistory (pagesize 6, page, ticket), sent to the follow-list
	 * endpoint.
	 */
	public static void getFollowList(String ticket, String page,
			HttpListener httpListener) {
		HashMap<String, String> map = getPageMap();
		map.put("page", page);
		map.put("ticket", ticket);

		HttpUtils_2
				.getInstance()
				.fastJsonResquest(Urls.getFollowList, map,
						httpListener.getSucessListener(),
						httpListener.getErrorListener());

	}

	/**
	 * ticket is always sent; avatar and nickname are added only when non-empty, so an empty value
	 * leaves that field out instead of sending a blank.
	 */
	public static void updateProfileInfo(String ticket, String avatar,
			String nickname, HttpListener httpListener) {
		HashMap<String, String> map = new HashMap<String, String>();
		map.put("ticket", ticket);
		if (!TextUtils.isEmpty(avatar)) {
			map.put("avatar", avatar);
		}
		if (!TextUtils.isEmpty(nickname)) {
			map.put("nickname", nickname);
		}

		HttpUtils_2
				.getInstance()
				.fastJsonResquest(Urls.updateProfileInfo, map,
						httpListener.getSucessListener(),
						httpListener.getErrorListener());

	}

	/**
	 * Both id and ticket are put as given.
	 */
	public static void getVedioDetail(String id, String ticket,
			HttpListener httpListener) {
		HashMap<String, String> map = new HashMap<String, String>();
		map.put("id", id);
		map.put("ticket", ticket);
		HttpUtils_2
				.getInstance()
				.fastJsonResquest(Urls.getVedioDetail, map,
						httpListener.getSucessListener(),
						httpListener.getErrorListener());

	}

	/**
	 * The video id goes out under the key tvid.
	 */
	public static void addPalyRecord(String tvid, String ticket,
			HttpListener httpListener) {
		HashMap<String, String> map = new HashMap<String, String>();
		map.put("tvid", tvid);
		map.put("ticket", ticket);

		HttpUtils_2
				.getInstance()
				.fastJsonResquest(Urls.addPalyRecord, map,
						httpListener.getSucessListener(),
						httpListener.getErrorListener());
	}

	/**
	 * Only ticket is sent.
	 */
	public static void verify(String ticket, HttpListener httpListener) {
		HashMap<String, String> map = new HashMap<String, String>();
		map.put("ticket", ticket);

		HttpUtils_2
				.getInstance()
				.fastJsonResquest(Urls.verify, map,
						httpListener.getSucessListener(),
						httpListener.getErrorListener());
	}

	/**
	 * sectionId is optional, while length is always put, even if null; for example, sectionId ""
	 * and length "120" send tvid, ticket and length only.
	 */
	public static void updatePlayLength(String tvid, String ticket,
			String sectionId, String length, HttpListener httpListener) {
		HashMap<String, String> map = new HashMap<String, String>();
		map.put("tvid", tvid);
		map.put("ticket", ticket);
		if (!TextUtils.isEmpty(sectionId)) {
			map.put("sectionId", sectionId);
		}
		map.put("length", length);
		HttpUtils_2
				.getInstance()
				.fastJsonResquest(Urls.updatePlayLength, map,
						httpListener.getSucessListener(),
						httpListener.getErrorListener());

	}

	/**
	 * The id is sent under the key tvId with a capital I, while follow uses tvid.
	 */
	public static void getRelationTvList(String id, HttpListener httpListener) {
		HashMap<String, String> map = new HashMap<String, String>();
		map.put("tvId", id);

		HttpUtils_2
				.getInstance()
				.fastJsonResquest(Urls.getRelationTvList, map,
						httpListener.getSucessListener(),
						httpListener.getErrorListener());
	}

	/**
	 * The id argument goes out as tvid here, but deleteFollow sends its id under the key id.
	 */
	public static void follow(String id, String ticket,
			HttpListener httpListener) {
		HashMap<String, String> map = new HashMap<String, String>();
		map.put("tvid", id);
		map.put("ticket", ticket);

		HttpUtils_2
				.getInstance()
				.fastJsonResquest(Urls.follow, map,
						httpListener.getSucessListener(),
						httpListener.getErrorListener());

	}

	/**
	 * id and ticket are both put as given.
	 */
	public static void deleteFollow(String id, String ticket,
			HttpListener httpListener) {
		HashMap<String, String> map = new HashMap<String, String>();
		map.put("id", id);
		map.put("ticket", ticket);

		HttpUtils_2
				.getInstance()
				.fastJsonResquest(Urls.deleteFollow, map,
						httpListener.getSucessListener(),
						httpListener.getErrorListener());

	}

	/**
	 * Paged with pagesize 6, using the lowercase key categoryid as in getVedioListByFilter, not
	 * the categoryId used by getVedioList.
	 */
	public static void getCourceListByCategoryId(String categoryid,
			String page, HttpListener httpListener) {
		HashMap<String, String> map = getPageMap();
		map.put("page", page);
		map.put("categoryid", categoryid);

		HttpUtils_2
				.getInstance()
				.fastJsonResquest(Urls.getCourceListByCategoryId, map,
						httpListener.getSucessListener(),
						httpListener.getErrorListener());
	}

	/**
	 * Sends pagesize 6, page, categoryId and topBy, each put as given.
	 */
	public static void getRankingVedioByType(String categoryId, String topBy,
			String page, HttpListener httpListener) {
		HashMap<String, String> map = getPageMap();
		map.put("page", page);
		map.put("categoryId", categoryId);
		map.put("topBy", topBy);
		HttpUtils_2
				.getInstance()
				.fastJsonResquest(Urls.getRankingVedioByType, map,
						httpListener.getSucessListener(),
						httpListener.getErrorListener());
	}

	/**
	 * 检测应用升级
	 * 
	 * @param listener
	 * @param errorListeners
	 */
	public static void checkUpdateApk(Response.Listener<ResponseResult> listener,
			Response.ErrorListener errorListeners) {
		// Sends no parameters and takes Volley listeners directly instead of an HttpListener.
		HashMap<String, String> map = new HashMap<String, String>();
		HttpUtils_2.getInstance().fastJsonResquest(Urls.checkUpdateApk, map,
				listener, errorListeners);
	}

	/**
	 * 莞音评论添加
	 * 
	 * @param userid
	 * @param content
	 * @param label
	 * @param topic
	 * @param location
	 * @param picurls
	 * @param listener
	 * @param errorListeners
	 */
	public static void getArticleAdd(String userid, String content,
			String label, String topic, String location, String picurls,
			Response.Listener<ResponseResult> listener, Response.ErrorListener errorListeners) {
		// userid and content are always included; label, topic, location and picurls are added
		// only when non-empty.
		HashMap<String, String> map = new HashMap<String, String>();
		map.put("userid", userid);
		map.put("content", content);
		if (!TextUtils.isEmpty(label)) {
			map.put("label", label);
		}
		if (!TextUtils.isEmpty(topic)) {
			map.put("topic", topic);
		}
		if (!TextUtils.isEmpty(location)) {
			map.put("location", location);
		}
		if (!TextUtils.isEmpty(picurls)) {
			map.put("picurls", picurls);
		}
		HttpUtils_2.getInstance().fastJsonResquest(Urls.getArticleAdd, map,
				listener, errorListeners);
	}

	/**
	 * 图片上传
	 * 
	 * @param files
	 * @param listener
	 * @param errorListeners
	 */
	public static void submitPhoto(List<File> files, Response.Listener<String> listener,
			Response.ErrorListener errorListeners) {
		// Sends an empty parameter map with the files to a fixed upload address instead of one
		// from Urls; the listener receives the reply as a String.
		HashMap<String, String> map = new HashMap<String, String>();
		HttpUtils_2.getInstance().submitPhotoMultipartRequest(
				"http://upload.example/api/upload.ashx", files, map, listener, errorListeners);
	}

	/**
	 * 获取莞音 分页显示
	 */
	public static void getArticleList(String typeids, String isvip,
			String page, HttpListener httpListener) {
		// page and pagesize are always sent, typeids and isvip only when non-empty.
		HashMap<String, String> map = getPageMap();
		map.put("page", page);
		if (!TextUtils.isEmpty(typeids)) {
			map.put("typeids", typeids);
		}
		if (!TextUtils.isEmpty(isvip)) {
			map.put("isvip", isvip);
		}
		HttpUtils_2.getInstance().fastJsonResquest(Urls.getArticleList, map,
				httpListener.getSucessListener(),
				httpListener.getErrorListener());
	}

	/**
	 * 获取用户登陆数据
	 */
	public static void userLogin(String phone, String pwd,
			HttpListener httpListener) {
		// Credentials go out under the keys mobile and password.
		HashMap<String, String> map = new HashMap<String, String>();
		map.put("mobile", phone);
		map.put("password", pwd);
		HttpUtils_2.getInstance().fastJsonResquest(Urls.userLogin, map,
				httpListener.getSucessListener(),
				httpListener.getErrorListener());
	}

	/**
	 * 用户注册
	 */
	public static void userRegister(String phone, String pwd,
			HttpListener httpListener) {
		// Same keys as userLogin, sent to the registration endpoint.
		HashMap<String, String> map = new HashMap<String, String>();
		map.put("mobile", phone);
		map.put("password", pwd);
		HttpUtils_2.getInstance().fastJsonResquest(Urls.userRegister, map,
				httpListener.getSucessListener(),
				httpListener.getErrorListener());
	}

	/**
	 * 用户忘记密码
	 */
	public static void userForgetpwd(String phone, String newPassword,
			String verifyCode, HttpListener httpListener) {
		// Uses Urls.forgetPwd with the keys mobile, newPassword and verifyCode.
		HashMap<String, String> map = new HashMap<String, String>();
		map.put("mobile", phone);
		map.put("newPassword", newPassword);
		map.put("verifyCode", verifyCode);
		HttpUtils_2.getInstance().fastJsonResquest(Urls.forgetPwd, map,
				httpListener.getSucessListener(),
				httpListener.getErrorListener());
	}

	/**
	 * 获取手机验证码
	 */
	public static void getPhoneCode(String mobile, HttpListener httpListener) {
		HashMap<String, String> map = new HashMap<String, String>();
		map.put("mobile", mobile);
		// clientid is a fixed constant and does not come from the caller.
		map.put("clientid", "000000");
		HttpUtils_2.getInstance().fastJsonResquest(Urls.getPhoneCode, map,
				httpListener.getSucessListener(),
				httpListener.getErrorListener());
	}

	/**
	 * 校验手机验证码
	 */
	public static void checkPhoneCode(String mobile, String code,
			HttpListener httpListener) {
		// The code goes out under the lowercase key verifycode, while userForgetpwd uses
		// verifyCode.
		HashMap<String, String> map = new HashMap<String, String>();
		map.put("mobile", mobile);
		map.put("verifycode", code);
		HttpUtils_2.getInstance().fastJsonResquest(Urls.checkPhoneCode, map,
				httpListener.getSucessListener(),
				httpListener.getErrorListener());
	}

	/**
	 * 用户设置新密码
	 */
	public static void userSetNewPwd(String phone, String newPwd,
			HttpListener httpListener) {
		// The keys here are phone and newPwd, and the endpoint is Urls.userForgetPwd, not the
		// Urls.forgetPwd used by userForgetpwd.
		HashMap<String, String> map = new HashMap<String, String>();
		map.put("phone", phone);
		map.put("newPwd", newPwd);

		HttpUtils_2.getInstance().fastJsonResquest(Urls.userForgetPwd, map,
				httpListener.getSucessListener(),
				httpListener.getErrorListener());
	}

	/**
	 * 第三方登陆， 通过openid登陆获取token
	 */
	public static void loginThirdGetUserInfo(String openid, String opentype,
			HttpListener httpListener) {
		// openid and opentype are both put as given.
		HashMap<String, String> map = new HashMap<String, String>();
		map.put("openid", openid);
		map.put("opentype", opentype);

		HttpUtils_2.getInstance().fastJsonResquest(Urls.loginThirdGetUserInfo,
				map, httpListener.getSucessListener(),
				httpListener.getErrorListener());
	}

	/**
	 * 第三方登陆，通过用户记录信息注册并绑定用户
	 */
	public static void loginThirdTemRegister(String openid, String opentype,
			String json, HttpListener httpListener) {
		// The json argument is sent under the key memo next to openid and opentype.
		HashMap<String, String> map = new HashMap<String, String>();
		map.put("openid", openid);
		map.put("opentype", opentype);
		map.put("memo", json);

		HttpUtils_2.getInstance().fastJsonResquest(Urls.loginThirdTemRegister,
				map, httpListener.getSucessListener(),
				httpListener.getErrorListener());
	}

	/**
	 * 向服务器获取预订单
	 */
	public static void getOrderAlipay(HashMap<String, String> map,
			HttpListener httpListener) {
		// The caller builds the whole map; nothing is added or checked here before it is handed
		// over.
		HttpUtils_2.getInstance().fastJsonResquest(Urls.getOrderAlipay, map,
				httpListener.getSucessListener(),
				httpListener.getErrorListener());
	}

	/**
	 * 向服务器获取微信预订单
	 */
	public static void getWechatPrepayId(HashMap<String, String> map,
			HttpListener httpListener) {
		// Like getOrderAlipay, it forwards the caller's map unchanged to its own endpoint.
		HttpUtils_2.getInstance().fastJsonResquest(Urls.getWechatPrepayId, map,
				httpListener.getSucessListener(),
				httpListener.getErrorListener());
	}
}
