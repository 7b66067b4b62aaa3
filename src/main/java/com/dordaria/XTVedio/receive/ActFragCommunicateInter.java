package com.dordaria.XTVedio.receive;

/**
 * 登录状态变化时，页面与fragment之间的通信接口
 */
public interface ActFragCommunicateInter {

	/**
	 * 登录成功
	 */
	public void loginSuccess();

	/**
	 * 退出登录
	 */
	public void loginExit();

	/**
	 * 登录已失效
	 */
	public void ticketInvalid();
}
