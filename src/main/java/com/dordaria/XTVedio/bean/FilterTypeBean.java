/*
 * Data holder for one type filter item, carrying only its name.
 */
package com.dordaria.XTVedio.bean;

/**
 * One label in the find tab's type row; a pick sends its name as label.
 */
public class FilterTypeBean extends FilterItemBean {
	private String name;

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}
}
