/*
 * Holds two enums: the video categories, keyed by their server name, and the Find tab's filter
 * rows, keyed by an int code that also indexes their title strings.
 */
package com.dordaria.XTVedio.utils;

import com.dordaria.XTVedio.R;

/**
 * Enums shared by the screens.
 */
public class Enums {

	/**
	 * The video categories; the code is the category name the server uses.
	 */
	public enum VedioSortEnum {
		sortTVSeries("电视剧"), sortFilm("电影"), sortAnimation("动漫"), sortArts("综艺"), sortFunny("搞笑");

		private String code;

		VedioSortEnum(String code) {
			this.code = code;
		}

		public String getCode() {
			return code;
		}

		/**
		 * @return the category with this server name, or null
		 */
		public static VedioSortEnum parseCode(String code) {
			// Linear scan over the five values. equals is called on the enum's code, so a null
			// argument finds nothing and returns null.
			for (VedioSortEnum sort : values()) {
				if (sort.code.equals(code)) {
					return sort;
				}
			}
			return null;
		}
	}

	/**
	 * The Find tab's filter rows.
	 */
	public enum FilterItemType {
		filterSort(0), filterArea(1), filterType(2), filterYear(3);

		private int code;

		FilterItemType(int code) {
			this.code = code;
		}

		public int getCode() {
			return code;
		}

		/**
		 * @return the title of the row with this code, or null for an unknown code
		 */
		public static String getString(int code) {
			// The array order must follow codes 0 to 3 of the constants above, because the code is
			// used directly as the index.
			int[] titles = {R.string.filterItem_sort, R.string.filterItem_area, R.string.filterItem_type,
					R.string.filterItem_year};
			// E.g. 2 gives the type row's title, while -1 or 4 give null.
			return code >= 0 && code < titles.length ? ResFileUtil.getStringByResId(titles[code]) : null;
		}
	}
}
