/*
 * Stand-in for the third-party sign-in service's SDK (not the real SDK): the platforms that
 * ThirdLoginUtil signs in with.
 */
package com.umeng.socialize.bean;

public enum SHARE_MEDIA {
	QQ, WEIXIN, SINA
}
