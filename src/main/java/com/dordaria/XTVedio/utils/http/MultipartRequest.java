/*
 * Builds a multipart/form-data POST body from string parameters and files, and returns the reply
 * as a UTF-8 string. The constructor stores the parts and turns off caching. Volley then calls
 * getBodyContentType and getBody, and passes the parsed string to the listener. The body is
 * rebuilt, and every file read again, on each getBody call.
 */
package com.dordaria.XTVedio.utils.http;

import com.android.volley.NetworkResponse;
import com.android.volley.ParseError;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.toolbox.HttpHeaderParser;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.UnsupportedEncodingException;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 文件上传请求：以multipart/form-data方式POST文件及参数，返回内容为字符串
 */
public class MultipartRequest extends Request<String> {

	/**
	 * Separates the parts and appears in the content type and in every part header, so it must not
	 * occur inside any parameter or file.
	 */
	private static final String BOUNDARY = "----XTVedioFormBoundary7MA4YWxkTrZu0gW";

	private final Response.Listener<String> mListener;
	private final String mFileField;
	private final List<File> mFiles;
	private final HashMap<String, String> mParams;

	/**
	 * @param url 上传地址
	 * @param fileField 文件所用的表单字段名
	 * @param files 上传的文件
	 * @param params 附带的表单参数
	 */
	public MultipartRequest(String url, String fileField, List<File> files,
			HashMap<String, String> params, Response.Listener<String> listener,
			Response.ErrorListener errorListener) {
		super(Method.POST, url, errorListener);
		mListener = listener;
		mFileField = fileField;
		mFiles = files;
		mParams = params;
		setShouldCache(false);
	}

	@Override
	public String getBodyContentType() {
		return "multipart/form-data; boundary=" + BOUNDARY;
	}

	@Override
	public byte[] getBody() {
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		try {
			// Parameters come first, in HashMap iteration order rather than insertion order, and a
			// null value drops its field. For {a="1"} the part is the boundary line, then
			// Content-Disposition: form-data; name="a", then a blank line, then 1 and CRLF.
			if (mParams != null) {
				for (Map.Entry<String, String> entry : mParams.entrySet()) {
					if (entry.getValue() != null) {
						write(out, "--" + BOUNDARY + "\r\nContent-Disposition: form-data; name=\""
								+ entry.getKey() + "\"\r\n\r\n" + entry.getValue() + "\r\n");
					}
				}
			}
			if (mFiles != null) {
				// Every file uses the same field name, each with its own filename and the generic
				// octet-stream type.
				for (File file : mFiles) {
					write(out, "--" + BOUNDARY + "\r\nContent-Disposition: form-data; name=\"" + mFileField
							+ "\"; filename=\"" + file.getName()
							+ "\"\r\nContent-Type: application/octet-stream\r\n\r\n");
					InputStream in = new FileInputStream(file);
					try {
						byte[] buf = new byte[8192];
						for (int n; (n = in.read(buf)) > 0;) {
							out.write(buf, 0, n);
						}
					} finally {
						in.close();
					}
					// The CRLF after the raw bytes ends the part before the next boundary line.
					write(out, "\r\n");
				}
			}
			// The closing boundary ends in two dashes and is always written, so with no parameters
			// and no files the body is just this line.
			write(out, "--" + BOUNDARY + "--\r\n");
		} catch (IOException e) {
			// A missing or unreadable file comes out as an unchecked exception, since getBody
			// cannot throw IOException.
			throw new IllegalStateException("cannot read upload file", e);
		}
		return out.toByteArray();
	}

	private static void write(ByteArrayOutputStream out, String text) throws UnsupportedEncodingException {
		byte[] bytes = text.getBytes("UTF-8");
		out.write(bytes, 0, bytes.length);
	}

	@Override
	protected Response<String> parseNetworkResponse(NetworkResponse response) {
		try {
			// The reply is decoded as UTF-8 whatever charset its headers name.
			return Response.success(new String(response.data, "UTF-8"),
					HttpHeaderParser.parseCacheHeaders(response));
		} catch (UnsupportedEncodingException e) {
			return Response.error(new ParseError(e));
		}
	}

	@Override
	protected void deliverResponse(String response) {
		if (mListener != null) {
			mListener.onResponse(response);
		}
	}
}
