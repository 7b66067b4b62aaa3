/*
 * Data holder for one banner page of a category page: a title, a subtitle and the picture url,
 * with plain getters and setters and no logic.
 */
package com.dordaria.XTVedio.bean;

/**
 * One banner page of a category's page.
 */
public class SortBannerBean {
	private String title;
	private String subTitle;
	private String pictureurl;

	public String getTitle() {
		return title;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public String getSubTitle() {
		return subTitle;
	}

	public void setSubTitle(String subTitle) {
		this.subTitle = subTitle;
	}

	public String getPictureurl() {
		return pictureurl;
	}

	public void setPictureurl(String pictureurl) {
		this.pictureurl = pictureurl;
	}
}
