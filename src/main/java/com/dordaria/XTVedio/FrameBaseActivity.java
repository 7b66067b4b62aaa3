/*
 * Base activity that shares login handling, toasts and a loading dialog among its subclasses. A
 * login result with request code 1001 and RESULT_OK reloads data through populateData; any other
 * result finishes the activity held in the static toLoginActivity. saveUserInfo writes the user to
 * AppContext.userInfoSP and then copies the same fields into the static Constant fields.
 */
package com.dordaria.XTVedio;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.content.SharedPreferences;

import com.smile.applibrary.BaseFragmentActivity;
import com.smile.applibrary.screenadapter.AppContext;
import com.smile.applibrary.utils.Logger;
import com.smile.applibrary.utils.StringTxtUtil;
import com.dordaria.XTVedio.bean.UserBean;
import com.dordaria.XTVedio.utils.Constant;
import com.dordaria.XTVedio.utils.PromptWindowUtil;

/**
 * Activity页面基类，提供公共方法
 */
public abstract class FrameBaseActivity extends BaseFragmentActivity {
	/**
	 * 需要进行登录时，待执行的Activity
	 */
	public static Activity toLoginActivity=null;
	/**
	 * Created on the first showProgressDialog call and reused after that, so at most one loading
	 * dialog exists per activity.
	 */
	private Dialog mDialog;

	/**
	 * 返回当前Activity
	 * @return FrameBaseActivity
	 */
	protected abstract FrameBaseActivity getActivity();
	
	/**
	 * 绑定控件
	 * @return void
	 */
	@Override
	protected void findViews() {
		super.findViews();
	}
	
	/**
	 * activity回调
	 * @return void
	 */
	@Override
	protected void onActivityResult(int requstCode, int responseCode, Intent data) {
		super.onActivityResult(requstCode, responseCode, data);
		// Both checks must pass: a RESULT_OK for any other request code also takes the else branch
		// and finishes toLoginActivity.
		if(responseCode==Activity.RESULT_OK && requstCode==1001){
			populateData();
		} else{
			if(null!=toLoginActivity){
				toLoginActivity.finish();
			}
		}
	}
	
	/**
	 * 保存用户登录基本信息
	 * @return void
	 */
	protected void saveUserInfo(UserBean userBean) {
		// commit() writes synchronously, so the stored login is on disk before the Constant fields
		// change; userBean must not be null.
		SharedPreferences.Editor editor = AppContext.userInfoSP.edit();
		editor.putBoolean("isLogin", true);
		editor.putLong("userId", userBean.getId());
		editor.putString("avatar", userBean.getAvatar());
		editor.putString("nickname", userBean.getNickname());
		editor.putString("userTicket", userBean.getTicket());
		editor.putString("userTelphone", userBean.getTelphone());
		editor.commit();
		
		Constant.userId =  userBean.getId();
		Constant.userNickName=userBean.getNickname();
		Constant.userAvatar=userBean.getAvatar();
	    Constant.userTicket=userBean.getTicket();
	    Constant.userTelphone = userBean.getTelphone();
	}
	
	public String getStringByResId(int resId) {
		String str = getResources().getString(resId);
		// A null or empty resource string becomes "" and logs a warning, so callers never get
		// null.
		if (StringTxtUtil.isNULL(str)) {
			str = "";
			Logger.w("utls","BaseActivity.java-getStringByResId参数不对");
		}
		return str;
	}
	
	public void showToast(int resId) {
		PromptWindowUtil.toastContent(getStringByResId(resId));
	}

	public void showToast(String msg) {
		msg = (StringTxtUtil.isNULL(msg)) ? "" : msg;
		PromptWindowUtil.toastContent(msg);
	}
	
	public void showProgressDialog(){
		if(null==mDialog){
			mDialog=new Dialog(this,R.style.loading_dialog);
		}
		// The content view is set again on every show, including when the dialog is reused.
		mDialog.setContentView(R.layout.view_loading);
    	mDialog.show();
	}
	
	public void dimissDialog(){
    	 if(null!=mDialog && mDialog.isShowing()){
    		 mDialog.dismiss();
    	 }
	}
	
}
