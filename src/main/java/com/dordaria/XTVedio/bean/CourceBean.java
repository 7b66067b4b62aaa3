/*
 * Holds a record with an id, a name, a picture URL, a category, a label, a teacher name and
 * several counters. Each field has a plain getter and setter pair, with no logic or checks. The
 * numeric fields are primitives, so any that are left unset read as 0, while the String fields
 * read as null.
 */
package com.dordaria.XTVedio.bean;

public class CourceBean {

	/**
	 * id is an int, unlike the boxed Integer and Long ids in the video beans, so it can never be
	 * null.
	 */
	private int id;
	private String name;
	private String picurl;
	private String categoryName;
	private String label;
	private int videocount;
	private String teachername;
	private int buyCount;
	private int viewcount;
	private int stars;
	/**
	 * addtime is the only long field; the int fields wrap around past 2147483647.
	 */
	private long addtime;
	/**
	 * isHot is stored as an int, not a boolean, and its setter accepts any value.
	 */
	private int isHot;
	private int coinCount;

	public int getId() {
		return id;
	}

	public void setId(int id) {
		this.id = id;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getPicurl() {
		return picurl;
	}

	public void setPicurl(String picurl) {
		this.picurl = picurl;
	}

	public String getCategoryName() {
		return categoryName;
	}

	public void setCategoryName(String categoryName) {
		this.categoryName = categoryName;
	}

	public String getLabel() {
		return label;
	}

	public void setLabel(String label) {
		this.label = label;
	}

	public int getVideocount() {
		return videocount;
	}

	public void setVideocount(int videocount) {
		this.videocount = videocount;
	}

	public String getTeachername() {
		return teachername;
	}

	public void setTeachername(String teachername) {
		this.teachername = teachername;
	}

	public int getBuyCount() {
		return buyCount;
	}

	public void setBuyCount(int buyCount) {
		this.buyCount = buyCount;
	}

	public int getViewcount() {
		return viewcount;
	}

	public void setViewcount(int viewcount) {
		this.viewcount = viewcount;
	}

	public int getStars() {
		return stars;
	}

	public void setStars(int stars) {
		this.stars = stars;
	}

	public long getAddtime() {
		return addtime;
	}

	public void setAddtime(long addtime) {
		this.addtime = addtime;
	}
	
	public int getIsHot() {
		return isHot;
	}

	public void setIsHot(int isHot) {
		this.isHot = isHot;
	}
	
	public int getCoinCount() {
		return coinCount;
	}

	public void setCoinCount(int coinCount) {
		this.coinCount = coinCount;
	}
}
