/*
 * Holds one viewing-history entry as boxed fields with plain getters and setters and no logic.
 * Every field is an object type, so an unset value reads as null. Unboxing it, for example by
 * assigning getTotalLength() to a long, throws NullPointerException.
 */
package com.dordaria.XTVedio.bean;

public class UserHistoryBean {
	private Long tvId; // 电影或者电视剧ID（和视频ID是一对多关系）
	private Long videoId; // 哪个视频
	private String tvName; //视频名字
	private String banner;// 视频banner
	private String videoSection; // 第几集或者第几个视频 电影用名字
	private Long totalLength;// 视频总长度
	/**
	 * Nothing here ties remainLength to totalLength; the two are set independently.
	 */
	private Long remainLength;// 剩余播放时长
	private Integer status;// 状态
	/**
	 * status and isSingle are Integer codes, and this class puts no check on their values.
	 */
	private Integer isSingle;// 是否是电影
	private String videoUrl; // 视频链接地址

	public Long getTvId() {
		return tvId;
	}

	public void setTvId(Long tvId) {
		this.tvId = tvId;
	}

	public Long getVideoId() {
		return videoId;
	}

	public void setVideoId(Long videoId) {
		this.videoId = videoId;
	}

	public String getTvName() {
		return tvName;
	}

	public void setTvName(String tvName) {
		this.tvName = tvName;
	}

	public String getBanner() {
		return banner;
	}

	public void setBanner(String banner) {
		this.banner = banner;
	}

	public String getVideoSection() {
		return videoSection;
	}

	public void setVideoSection(String videoSection) {
		this.videoSection = videoSection;
	}

	public Long getTotalLength() {
		return totalLength;
	}

	public void setTotalLength(Long totalLength) {
		this.totalLength = totalLength;
	}

	public Long getRemainLength() {
		return remainLength;
	}

	public void setRemainLength(Long remainLength) {
		this.remainLength = remainLength;
	}

	public Integer getStatus() {
		return status;
	}

	public void setStatus(Integer status) {
		this.status = status;
	}

	public Integer getIsSingle() {
		return isSingle;
	}

	public void setIsSingle(Integer isSingle) {
		this.isSingle = isSingle;
	}

	public String getVideoUrl() {
		return videoUrl;
	}

	public void setVideoUrl(String videoUrl) {
		this.videoUrl = videoUrl;
	}

}
