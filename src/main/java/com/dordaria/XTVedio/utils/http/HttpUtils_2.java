/*
 * Wraps one Volley request queue and offers helpers that build a request, add it to that queue and
 * return at once. Results arrive later through the caller's Volley listeners. The string variants
 * use POST and decode the reply as UTF-8 whatever charset the response declares. The JSON variants
 * turn the parameter map into a URL-encoded query string with appendParameter, placing it on the
 * URL for GET and in a form body for POST. The remaining helpers only forward their arguments to
 * FastJsonRequest and MultipartRequest.
 */
package com.dordaria.XTVedio.utils.http;

import android.net.Uri;

import com.android.volley.AuthFailureError;
import com.android.volley.DefaultRetryPolicy;
import com.android.volley.NetworkResponse;
import com.android.volley.ParseError;
import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.RetryPolicy;
import com.android.volley.VolleyLog;
import com.android.volley.toolbox.HttpHeaderParser;
import com.android.volley.toolbox.JsonObjectRequest;
import com.android.volley.toolbox.StringRequest;
import com.android.volley.toolbox.Volley;
import com.smile.applibrary.screenadapter.AppContext;

import java.io.File;
import java.io.UnsupportedEncodingException;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONObject;

/**
 * 网络请求工具类，
 * 目前包含StringRequest,jsonRequestWithGet,jsonRequestWithPost,<p>
 * fastJsonResquest,MultipartRequest(文件上传)
 */
public class HttpUtils_2 {

	/**
	 * Every helper adds its request to this one queue, which the constructor creates once.
	 */
	private RequestQueue requestQueue;

	private static HttpUtils_2 htpcHttpUtils = null;

	private HttpUtils_2() {
		// AppContext.appContext must already hold a context before the first getInstance call,
		// because the queue is built from it here.
		requestQueue = Volley.newRequestQueue(AppContext.appContext);
	}

	/**
	 * Creates the instance lazily on the first call and returns the same object afterwards, so the
	 * queue is built only once.
	 */
	public static HttpUtils_2 getInstance() {
		if (htpcHttpUtils == null) {
			htpcHttpUtils = new HttpUtils_2();
		}
		return htpcHttpUtils;
	}

	/**
	 * StringRequest请求方式，以post方式为例，以字符串形式返回客户端，
	 * 包含一些请求基础参数，如请求参数和头信息等
	 * @param url 请求接口地址
	 * @param paramsMap 请求参数
	 * @param cookiesMap 请求头信息 
	 * @param response 返回回调接口
	 * @param error 异常回调接口
	 */
	public void stringRequest(String url,
			final HashMap<String, String> paramsMap,
			final HashMap<String, String> cookiesMap, Response.Listener<String> response,
			Response.ErrorListener error) {
		// The paramsMap and cookiesMap captured here are read by the overrides below when Volley
		// builds the request, not when this method runs.
		StringRequest mStringRequest = new StringRequest(Request.Method.POST,
				url, response, error) {

			@Override
			protected Map<String, String> getParams() {
				// Volley form-encodes this map as the POST body; a null or empty map gives a
				// request with no body.
				return paramsMap;// 添加请求参数
			}

			@Override
			public Map<String, String> getHeaders() throws AuthFailureError {
				Map<String, String> headers;
				// The caller's map becomes the whole header set; with null, the request carries no
				// extra headers.
				if (cookiesMap != null) {
					headers = cookiesMap;
				} else {
					headers = new HashMap<String, String>();
				}
				return headers;
			}

			@Override
			protected Response<String> parseNetworkResponse(
					NetworkResponse response) {
				String parsed;
				try {
					// Always decodes as UTF-8 and ignores any charset in the response headers,
					// though the cache entry is still taken from those headers.
					parsed = new String(response.data, "UTF-8");
				} catch (UnsupportedEncodingException e) {
					return Response.error(new ParseError(e));
				}
				return Response.success(parsed,
						HttpHeaderParser.parseCacheHeaders(response));
			}

			// The values 20 000 ms timeout, 0 retries and multiplier 1.0 mean one attempt only,
			// which fails if no answer comes within 20 seconds.
			@Override
			public RetryPolicy getRetryPolicy() {
				// 重写请求重试策略设置
				return new DefaultRetryPolicy(20 *1000, 0, 1.0f);
			}
		};
		requestQueue.add(mStringRequest);
	}

	/**
	 * StringRequest请求方式，以post方式为例，以字符串形式返回客户端，
	 * 使用完整接口请求地址
	 * @param url 请求接口地址
	 * @param response 返回回调接口
	 * @param error 异常回调接口
	 */
	public void stringRequestByUrl(String url, Response.Listener<String> response,
			Response.ErrorListener error) {
		// Decodes the reply as UTF-8 like stringRequest, but sends no parameters or extra headers
		// and keeps Volley's default retry policy, so anything the server needs must already be in
		// url.
		StringRequest mStringRequest = new StringRequest(Request.Method.POST,
				url, response, error) {

			@Override
			protected Response<String> parseNetworkResponse(
					NetworkResponse response) {
				String parsed;
				try {
					parsed = new String(response.data, "UTF-8");
				} catch (UnsupportedEncodingException e) {
					return Response.error(new ParseError(e));
				}
				return Response.success(parsed,
						HttpHeaderParser.parseCacheHeaders(response));
			}
		};
		requestQueue.add(mStringRequest);
	}

	/**
	 * JsonObjectRequest Get 方式请求 ，携带参数
	 * 
	 * @param url
	 * @param paramsMap
	 * @param listener
	 * @param errorListener
	 */
	public void jsonRequestWithGet(String url,
			final HashMap<String, String> paramsMap,
			Response.Listener<JSONObject> listener, Response.ErrorListener errorListener) {
		// A JsonObjectRequest sends no getParams(), so the params go on the url's query.
		requestQueue.add(new JsonObjectRequest(Request.Method.GET,
				Uri.parse(url).buildUpon().encodedQuery(appendParameter(url, paramsMap)).toString(),
				null, listener, errorListener));
	}

	/**
	 * JsonObjectRequest Post 方式请求 ，携带参数
	 * 
	 * @param url
	 * @param paramsMap
	 * @param listener
	 * @param errorListener
	 */
	public void jsonRequestWithPost(String url,
			final HashMap<String, String> paramsMap,
			Response.Listener<JSONObject> listener, Response.ErrorListener errorListener) {
		// The body holds any query already on url plus the map entries, so url ending in ?a=1 with
		// {b=2} gives the body a=1&b=2.
		final String mRequestBody = appendParameter(url, paramsMap);
		JsonObjectRequest jsonObjectRequest = new JsonObjectRequest(
				Request.Method.POST, url, null, listener, errorListener) {

			// Replaces the JSON content type so the server reads a form; getParamsEncoding is
			// Volley's params charset and matches the UTF-8 bytes below only while that default
			// stays.
			@Override
			public String getBodyContentType() {
				return "application/x-www-form-urlencoded; charset="
						+ getParamsEncoding();
			}

			@Override
			public byte[] getBody() {
				try {
					// The body is null when url has no query and the map is empty; the POST then
					// has no content.
					return mRequestBody == null ? null : mRequestBody
							.getBytes("UTF-8");
				} catch (UnsupportedEncodingException uee) {
					VolleyLog.wtf(
							"Unsupported Encoding while trying to get the bytes of %s using %s",
							mRequestBody, "UTF-8");
					return null;
				}
			}
		};
		requestQueue.add(jsonObjectRequest);
	}

	/**
	 * Starts from url so its existing query survives, then appends each entry with
	 * percent-encoding and returns only the encoded query part. It returns null when url has no
	 * query and params is empty. params must not be null, because the loop reads its entries.
	 */
	private String appendParameter(String url, Map<String, String> params) {
		Uri.Builder builder = Uri.parse(url).buildUpon();
		for (Map.Entry<String, String> entry : params.entrySet()) {
			builder.appendQueryParameter(entry.getKey(), entry.getValue());
		}
		return builder.build().getEncodedQuery();
	}

	/**
	 * fastjson方式请求
	 * 
	 * @param url
	 * @param paramsMap
	 * @param listener
	 * @param errorListener
	 */
	public void fastJsonResquest(String url,
			final HashMap<String, String> paramsMap,
			Response.Listener<ResponseResult> listener,
			Response.ErrorListener errorListener) {
		// Only queues the request; the listener receives a ResponseResult, and the two null
		// arguments are interpreted by FastJsonRequest.
		requestQueue.add(new FastJsonRequest(url, paramsMap, null,
				null, listener, errorListener));
	}

	/**
	 * 图片上传方式
	 * 
	 * @param url
	 * @param files
	 * @param params
	 * @param listener
	 * @param errorListener
	 */
	public void submitPhotoMultipartRequest(String url, List<File> files,
			HashMap<String, String> params, Response.Listener<String> listener,
			Response.ErrorListener errorListener) {
		// Passes the fixed name "files" together with the file list and params.
		requestQueue.add(new MultipartRequest(url, "files",
				files, params, listener, errorListener));
	}
}
