/*
 * Plain data holder for the logged-in user's profile and login ticket. All fields are set through
 * setters with no checks. The id is a primitive long, so an absent id reads as 0 rather than null,
 * unlike Constant.userId.
 */
package com.dordaria.XTVedio.bean;

/**
 * 登录用户：登录、注册接口返回的用户数据，由 saveUserInfo 保存
 */
public class UserBean {
	private long id; // 用户ID
	private String avatar; // 头像
	private String nickname; // 昵称
	private String ticket; // 登录凭证
	private String telphone; // 手机号

	public long getId() {
		return id;
	}

	public void setId(long id) {
		this.id = id;
	}

	public String getAvatar() {
		return avatar;
	}

	public void setAvatar(String avatar) {
		this.avatar = avatar;
	}

	public String getNickname() {
		return nickname;
	}

	public void setNickname(String nickname) {
		this.nickname = nickname;
	}

	public String getTicket() {
		return ticket;
	}

	public void setTicket(String ticket) {
		this.ticket = ticket;
	}

	public String getTelphone() {
		return telphone;
	}

	public void setTelphone(String telphone) {
		this.telphone = telphone;
	}

}
