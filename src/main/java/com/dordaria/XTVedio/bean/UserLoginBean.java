package com.dordaria.XTVedio.bean;

/**
 * 第三方登录（openid 查询或注册绑定）返回的数据：与手机登录相同的用户数据
 */
public class UserLoginBean extends UserBean {

}
