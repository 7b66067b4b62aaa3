/*
 * Holds the descriptive fields of one video entry: its ids, banner, first video URL, counts and
 * intro. Each field has a plain getter and setter pair, and the class has no logic. All numeric
 * fields are Integer, so any that are left unset read as null rather than 0.
 */
package com.dordaria.XTVedio.bean;

public class VedioDetailVoTV {
	private Integer id;
	private String banner;
	/**
	 * tvId is an Integer here, while UserHistoryBean keeps tvId as a Long, so moving a value
	 * between the two needs a conversion.
	 */
	private Integer tvId;
	private String fisrtVideoUrl;
	private String name; // 视频名称
	private Integer totalvideos; // 总集数
	private Integer playcount; // 观看数
	private String intro; // 简介
	private Integer isSingle; //电影或电视剧
	/**
	 * Nothing here checks that updatecount stays within totalvideos.
	 */
	private Integer updatecount;//视频更新到第几集或者第几部

	public String getBanner() {
		return banner;
	}

	public void setBanner(String banner) {
		this.banner = banner;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public Integer getTotalvideos() {
		return totalvideos;
	}

	public void setTotalvideos(Integer totalvideos) {
		this.totalvideos = totalvideos;
	}

	public Integer getPlaycount() {
		return playcount;
	}

	public void setPlaycount(Integer playcount) {
		this.playcount = playcount;
	}

	public String getIntro() {
		return intro;
	}

	public void setIntro(String intro) {
		this.intro = intro;
	}

	public String getFisrtVideoUrl() {
		return fisrtVideoUrl;
	}

	public void setFisrtVideoUrl(String fisrtVideoUrl) {
		this.fisrtVideoUrl = fisrtVideoUrl;
	}

	public Integer getIsSingle() {
		return isSingle;
	}

	public void setIsSingle(Integer isSingle) {
		this.isSingle = isSingle;
	}

	public Integer getUpdatecount() {
		return updatecount;
	}

	public void setUpdatecount(Integer updatecount) {
		this.updatecount = updatecount;
	}

	public Integer getId() {
		return id;
	}

	public void setId(Integer id) {
		this.id = id;
	}

	public Integer getTvId() {
		return tvId;
	}

	public void setTvId(Integer tvId) {
		this.tvId = tvId;
	}

}
