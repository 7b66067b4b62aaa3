/*
 * Plain data holder for one video row. Every number is boxed: a Long id and Integer count, year
 * and update count. A value absent from the data therefore stays null rather than 0. Code that
 * unboxes such a value must check it first, and code that appends it to text sees "null".
 */
package com.dordaria.XTVedio.bean;

/**
 * One video in a list (home rows, search, category page, ranking); filled by fastjson from the server's property names.
 */
public class VedioBean {
	private Long id;
	private String name;
	private String banner;
	private Integer playcount;
	private Integer year;
	private String categoryName;
	private Integer updatecount;

	public Long getId() {
		return id;
	}

	public void setId(Long id) {
		this.id = id;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getBanner() {
		return banner;
	}

	public void setBanner(String banner) {
		this.banner = banner;
	}

	public Integer getPlaycount() {
		return playcount;
	}

	public void setPlaycount(Integer playcount) {
		this.playcount = playcount;
	}

	public Integer getYear() {
		return year;
	}

	public void setYear(Integer year) {
		this.year = year;
	}

	public String getCategoryName() {
		return categoryName;
	}

	public void setCategoryName(String categoryName) {
		this.categoryName = categoryName;
	}

	public Integer getUpdatecount() {
		return updatecount;
	}

	public void setUpdatecount(Integer updatecount) {
		this.updatecount = updatecount;
	}
}
