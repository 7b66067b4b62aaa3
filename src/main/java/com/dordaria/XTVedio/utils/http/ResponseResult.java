/*
 * Holds one server reply: an int result code, a string payload, a message and a PageInfo, each
 * with a plain getter and setter. The static codes are values a result can be compared with.
 */
package com.dordaria.XTVedio.utils.http;

public class ResponseResult {

	public static int SUCCESS = 0;

	public static int EXCEPTION = 2;

	public static int FAIL = 1;

	public static int Invalid = 1000;

	public static int Invalid_illegal = 1001;

	public static int Invalid_Occupied = 1002;

	/**
	 * Defaults to 0, which equals SUCCESS, until setResult is called.
	 */
	private int result;

	private String responseResult;

	private String message;

	private PageInfo mPageInfo;

	public String getResponseResult() {
		return responseResult;
	}

	public void setResponseResult(String responseResult) {
		this.responseResult = responseResult;
	}

	public String getMessage() {
		return message;
	}

	public void setMessage(String message) {
		this.message = message;
	}

	public PageInfo getmPageInfo() {
		return mPageInfo;
	}

	public void setmPageInfo(PageInfo mPageInfo) {
		this.mPageInfo = mPageInfo;
	}

	public int getResult() {
		return result;
	}

	public void setResult(int result) {
		this.result = result;
	}

}
