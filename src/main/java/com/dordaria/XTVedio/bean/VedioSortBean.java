/*
 * Data holder for one video category: a boxed id that stays null until set, and the display name.
 * As a FilterItemBean it can sit in a filter row.
 */
package com.dordaria.XTVedio.bean;

/**
 * A video category (/found/categorylist); also the first filter row's item.
 */
public class VedioSortBean extends FilterItemBean {
	private Long id;
	private String name;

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
}
