/*
 * Data holder for one year filter item, holding the year as a plain int.
 */
package com.dordaria.XTVedio.bean;

/**
 * One year in the find tab's year row; a pick sends it as year.
 */
public class FilterYearBean extends FilterItemBean {
	private int year;

	public int getYear() {
		return year;
	}

	public void setYear(int year) {
		this.year = year;
	}
}
