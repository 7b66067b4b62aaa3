/*
 * Base fragment that shares toasts, resource strings, a loading dialog and saving or clearing the
 * logged-in user. Saving and clearing each write AppContext.userInfoSP first and then update the
 * static Constant fields, so both stores change together.
 */
package com.dordaria.XTVedio;

import android.app.Activity;
import android.app.Dialog;
import android.content.SharedPreferences;

import com.smile.applibrary.BaseFragment;
import com.smile.applibrary.screenadapter.AppContext;
import com.smile.applibrary.utils.StringTxtUtil;
import com.dordaria.XTVedio.bean.UserBean;
import com.dordaria.XTVedio.utils.Constant;
import com.dordaria.XTVedio.utils.PromptWindowUtil;
import com.dordaria.XTVedio.utils.ResFileUtil;

/**
 * Fragment抽象类
 */
public abstract class FrameBaseFragment extends BaseFragment {

	/**
	 * Built lazily from the host activity, so showProgressDialog needs the fragment to be
	 * attached.
	 */
	private Dialog mDialog;
	
	/**
	 * Empty by default; subclasses override it to reload their content.
	 */
	public void refreshData() {}

	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
	}
	
	public void showToast(int resId) {
		PromptWindowUtil.toastContent(ResFileUtil.getStringByResId(resId));
	}

	public void showToast(String msg) {
		msg = (StringTxtUtil.isNULL(msg)) ? "" : msg;
		PromptWindowUtil.toastContent(msg);
	}

	public String getStringByResId(int resId) {
		// Unlike the activity version, this delegates to ResFileUtil and does no empty-string
		// check here.
		return ResFileUtil.getStringByResId(resId);
	}
	
	/**
	 * 保存用户登录基本信息
	 * @return void
	 */
	protected void saveUserInfo(UserBean userBean) {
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
	
	
	/**
	 * 清除用户信息
	 * @return void
	 */
	protected void clearUserInfo() {
		// Writes logged-out defaults rather than removing the keys, so later reads find isLogin
		// false and userId 0.
		SharedPreferences.Editor editor = AppContext.userInfoSP.edit();
		editor.putBoolean("isLogin", false);
		editor.putLong("userId", 0L);
		editor.putString("avatar", "");
		editor.putString("nickname", "");
		editor.putString("userTicket", "");
		editor.putString("userTelphone", "");
		editor.commit();
		
		// In memory the userId becomes null and the ticket "-1", while the stored values are 0 and
		// "".
		Constant.userId =  null;
		Constant.userNickName="";
		Constant.userAvatar="";
	    Constant.userTicket="-1";
	    Constant.userTelphone = "";
	}
	
	
	public void showProgressDialog(){
		if(null==mDialog){
			mDialog=new Dialog(activity,R.style.loading_dialog);
		}
		mDialog.setContentView(R.layout.view_loading);
    	mDialog.show();
	}
	
	public void dimissDialog(){
    	 if(null!=mDialog && mDialog.isShowing()){
    		 mDialog.dismiss();
    	 }
	}
}
