/*
 * Routes a Volley reply to callbacks that subclasses can override. getSucessListener and
 * getErrorListener give Volley its two listeners, and each one first calls finish to dismiss the
 * loading dialog or end the pull on the list or layout the listener was built with. Then one of
 * onSucess, onTicketInvalid, onFailed or onError runs. Each constructor sets at most one of the
 * three targets. The Activity constructor shows the dialog at once, so the listener should be
 * built when the request is sent.
 */
package com.dordaria.XTVedio.utils.http;

import android.app.Activity;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.dordaria.XTVedio.FrameBaseActivity;
import com.dordaria.XTVedio.R;
import com.dordaria.XTVedio.utils.PromptWindowUtil;
import com.smile.applibrary.appview.LoadSelfRefLayout;
import com.smile.applibrary.appview.LoadSelfRefListView;

/**
 * 网络请求结果回调：SUCCESS交给onSucess，Invalid交给onTicketInvalid，其他结果交给onFailed，
 * 网络异常交给onError。带列表控件时结束其下拉并设置状态；带FrameBaseActivity时请求期间显示加载框。
 */
public abstract class HttpListener {

	/**
	 * Set only when the constructor's activity is a FrameBaseActivity; other activities get no
	 * dialog.
	 */
	private FrameBaseActivity mActivity;
	private LoadSelfRefListView mListView;
	private LoadSelfRefLayout mLayout;
	/** The message of the last reply, shown by the default onTicketInvalid. */
	private String mMessage;

	public HttpListener() {
	}

	/**
	 * An activity that is a FrameBaseActivity shows its loading dialog until the reply arrives.
	 */
	public HttpListener(Activity activity) {
		if (activity instanceof FrameBaseActivity) {
			mActivity = (FrameBaseActivity) activity;
			mActivity.showProgressDialog();
		}
	}

	public HttpListener(LoadSelfRefListView listView) {
		mListView = listView;
	}

	public HttpListener(LoadSelfRefLayout layout) {
		mLayout = layout;
	}

	/**
	 * 请求成功（result为ResponseResult.SUCCESS）
	 */
	public abstract void onSucess(ResponseResult result);

	/**
	 * 请求失败：默认提示服务器返回的信息
	 */
	public void onFailed(String message) {
		PromptWindowUtil.toastContent(message);
	}

	/**
	 * 网络异常：默认提示网络错误
	 */
	public void onError(VolleyError volleyError) {
		PromptWindowUtil.toastContent(R.string.toast_netError);
	}

	/**
	 * 登录票据失效：默认提示服务器返回的信息
	 */
	public void onTicketInvalid() {
		PromptWindowUtil.toastContent(mMessage);
	}

	public Response.Listener<ResponseResult> getSucessListener() {
		return new Response.Listener<ResponseResult>() {
			@Override
			public void onResponse(ResponseResult result) {
				// finish runs before the callback, so a status the subclass sets in onSucess, such
				// as empty, replaces the succeed status set here. An Invalid or failed reply marks
				// the list or layout as error.
				finish(result.getResult() == ResponseResult.SUCCESS);
				// Stored before the callbacks so the default onTicketInvalid shows this reply's
				// message.
				mMessage = result.getMessage();
				if (result.getResult() == ResponseResult.SUCCESS) {
					onSucess(result);
				} else if (result.getResult() == ResponseResult.Invalid) {
					onTicketInvalid();
				} else {
					onFailed(result.getMessage());
				}
			}
		};
	}

	public Response.ErrorListener getErrorListener() {
		return new Response.ErrorListener() {
			@Override
			public void onErrorResponse(VolleyError error) {
				// A network error always ends in the error status before onError runs.
				finish(false);
				onError(error);
			}
		};
	}

	/**
	 * Dismisses the loading dialog and ends the list view's pull, setting its status.
	 */
	private void finish(boolean succeed) {
		if (mActivity != null) {
			mActivity.dimissDialog();
		}
		if (mListView != null) {
			mListView.refreshComplete();
			mListView.refreshStatus(succeed ? LoadSelfRefListView.LoadSelfRefListDataStatue.STATUS_SUCCEED
					: LoadSelfRefListView.LoadSelfRefListDataStatue.STATUS_ERROR);
		}
		if (mLayout != null) {
			mLayout.refreshComplete();
			mLayout.refreshStatus(succeed ? LoadSelfRefLayout.LoadLayoutDataStatue.STATUS_SUCCEED
					: LoadSelfRefLayout.LoadLayoutDataStatue.STATUS_ERROR);
		}
	}
}
