/*
 * Groups a VedioDetailVoTV info object, an isFollowed value and a list of VedioDetailSet sections,
 * each exposed through a plain getter and setter.
 */
package com.dordaria.XTVedio.bean;

import java.util.List;

public class VedioDetailBean {
	private VedioDetailVoTV info;
	/**
	 * isFollowed is an Integer, so it reads as null when unset.
	 */
	private Integer isFollowed;
	private List<VedioDetailSet> sectionList; // 剧集

	public VedioDetailVoTV getInfo() {
		return info;
	}

	public void setInfo(VedioDetailVoTV info) {
		this.info = info;
	}

	public Integer getIsFollowed() {
		return isFollowed;
	}

	public void setIsFollowed(Integer isFollowed) {
		this.isFollowed = isFollowed;
	}

	public List<VedioDetailSet> getSectionList() {
		return sectionList;
	}

	public void setSectionList(List<VedioDetailSet> sectionList) {
		this.sectionList = sectionList;
	}

}
