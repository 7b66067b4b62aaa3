/*
 * A Volley request that POSTs form parameters and turns the UTF-8 body into a ResponseResult with
 * fastjson. Parsing runs in parseNetworkResponse on a Volley worker thread. deliverResponse then
 * hands the result to the listener, and any parse failure reaches the error listener as a
 * ParseError.
 */
package com.dordaria.XTVedio.utils.http;

import com.alibaba.fastjson.JSON;
import com.android.volley.AuthFailureError;
import com.android.volley.DefaultRetryPolicy;
import com.android.volley.NetworkResponse;
import com.android.volley.ParseError;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.RetryPolicy;
import com.android.volley.toolbox.HttpHeaderParser;

import java.util.HashMap;
import java.util.Map;

/**
 * fastjson方式的POST请求：参数以UTF-8表单编码提交，返回内容解析为ResponseResult
 */
public class FastJsonRequest extends Request<ResponseResult> {

	private final Response.Listener<ResponseResult> mListener;
	private final Map<String, String> mParams = new HashMap<String, String>();
	/**
	 * Null means Volley's default headers are used.
	 */
	private final Map<String, String> mHeaders;

	/**
	 * @param url 请求接口地址
	 * @param paramsMap 请求参数，值为null的键不提交
	 * @param cookiesMap 请求头信息，可为null
	 * @param retryPolicy 重试策略，为null时与stringRequest相同（20秒超时，不重试）
	 * @param listener 返回回调接口
	 * @param errorListener 异常回调接口
	 */
	public FastJsonRequest(String url, HashMap<String, String> paramsMap,
			HashMap<String, String> cookiesMap, RetryPolicy retryPolicy,
			Response.Listener<ResponseResult> listener, Response.ErrorListener errorListener) {
		super(Method.POST, url, errorListener);
		mListener = listener;
		mHeaders = cookiesMap;
		if (paramsMap != null) {
			// Volley refuses null values: a missing category, page or keyword is left out.
			for (Map.Entry<String, String> entry : paramsMap.entrySet()) {
				if (entry.getKey() != null && entry.getValue() != null) {
					mParams.put(entry.getKey(), entry.getValue());
				}
			}
		}
		// E.g. with a null policy: a 20000 ms timeout, 0 retries and backoff 1.0, so only one
		// attempt is made.
		setRetryPolicy(retryPolicy != null ? retryPolicy : new DefaultRetryPolicy(20 * 1000, 0, 1.0f));
		// The cache key of a POST is its url alone, so a cached reply would answer other params.
		setShouldCache(false);
	}

	@Override
	protected Map<String, String> getParams() {
		// Volley form-encodes these pairs into the POST body.
		return mParams;
	}

	@Override
	public Map<String, String> getHeaders() throws AuthFailureError {
		return mHeaders != null ? mHeaders : super.getHeaders();
	}

	@Override
	protected Response<ResponseResult> parseNetworkResponse(NetworkResponse response) {
		try {
			ResponseResult result = JSON.parseObject(new String(response.data, "UTF-8"),
					ResponseResult.class);
			// A body that parses to null, such as a JSON null, is reported as a parse error rather
			// than delivered.
			if (result == null) {
				return Response.error(new ParseError(response));
			}
			// The cache headers are parsed, but the reply is never cached because caching is off.
			return Response.success(result, HttpHeaderParser.parseCacheHeaders(response));
		} catch (Exception e) {
			// Catching Exception also covers fastjson's runtime parse errors and an unsupported
			// encoding.
			return Response.error(new ParseError(e));
		}
	}

	@Override
	protected void deliverResponse(ResponseResult response) {
		// With a null listener the result is simply dropped.
		if (mListener != null) {
			mListener.onResponse(response);
		}
	}
}
