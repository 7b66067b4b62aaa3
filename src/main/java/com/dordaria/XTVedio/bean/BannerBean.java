/*
 * Plain data holder for one home banner page: the title and the picture url shown on it.
 */
package com.dordaria.XTVedio.bean;

/**
 * One home banner page.
 */
public class BannerBean {
	private String title;
	private String pictureurl;

	public String getTitle() {
		return title;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public String getPictureurl() {
		return pictureurl;
	}

	public void setPictureurl(String pictureurl) {
		this.pictureurl = pictureurl;
	}
}
