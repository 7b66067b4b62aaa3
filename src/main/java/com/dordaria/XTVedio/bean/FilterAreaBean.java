/*
 * Data holder for one area filter item: a numeric id and its display name, on top of what
 * FilterItemBean holds.
 */
package com.dordaria.XTVedio.bean;

/**
 * One area in the find tab's area row; a pick sends its id as areaId.
 */
public class FilterAreaBean extends FilterItemBean {
	private long id;
	private String name;

	public long getId() {
		return id;
	}

	public void setId(long id) {
		this.id = id;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}
}
