/*
 * Resets the account password using a phone number, an SMS verification code and a new password.
 * Entering a valid phone enables the send-code button, which asks the server for a code; only a
 * successful request sets isSendCode. After that, typing a 6-character code enables the confirm
 * button. Confirming checks the password and code, then submits all three values to the server.
 * formatViews reads pwdType, so getBundle must run before it.
 */
package com.dordaria.XTVedio.activity;

import android.app.Activity;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;

import com.android.volley.VolleyError;
import com.smile.applibrary.appview.AvailableButton;
import com.smile.applibrary.appview.EditLimitView;
import com.smile.applibrary.appview.EditPhoneView;
import com.smile.applibrary.appview.PhoneCodeView;
import com.dordaria.XTVedio.FrameBaseActivity;
import com.dordaria.XTVedio.R;
import com.dordaria.XTVedio.utils.Constant;
import com.dordaria.XTVedio.utils.PromptWindowUtil;
import com.dordaria.XTVedio.utils.ResFileUtil;
import com.dordaria.XTVedio.utils.http.HttpListener;
import com.dordaria.XTVedio.utils.http.ResponseResult;
import com.dordaria.XTVedio.utils.http.ServerProxy;
import com.dordaria.XTVedio.view.CommonTitle;

/**
 * 
 * 忘记密码界面 用手机号和验证码进行
 */
public class UserForgetPwdActivity extends FrameBaseActivity {

	private EditPhoneView phoneEdit;
	private PhoneCodeView sendcodeBtn;
	private AvailableButton sureBtn;
	private EditLimitView codeEdit,pwdEdit;
	
	/**
	 * Exact code length required. It caps the code field and gates the confirm button: with a
	 * 5-character code confirm stays off, and the sixth character turns it on if the phone is
	 * valid.
	 */
	private int codeLenght = 6;

	/**
	 * Becomes true only when the server accepts a code request. Until then, each edit of the code
	 * field shows a reminder toast instead of changing the confirm button.
	 */
	private boolean isSendCode = false;
	/**
	 * Read from the launching Intent's pwdType extra; in this class it only chooses the title
	 * text.
	 */
	private int pwdType = 0; // 0:忘记密码 1:修改登录密码
	
	private CommonTitle forgetpwd_title;

	// 带赋值的bundle
	protected void getBundle() {
		super.getBundle();
		Bundle extraBundle = getIntent().getExtras();
		// Without a pwdType extra the default 0 stays, so the forgot-password title is shown.
		if (extraBundle != null && extraBundle.containsKey("pwdType")) {
			pwdType = extraBundle.getInt("pwdType");
		}
	}

	// 查找控件
	protected void findViews() {
		super.findViews();
		forgetpwd_title = (CommonTitle) findViewById(R.id.forgetpwd_title);
		phoneEdit = (EditPhoneView) findViewById(R.id.forgetpwd_editPhone);
		sendcodeBtn = (PhoneCodeView) findViewById(R.id.forgetpwd_btnSendcode);
		codeEdit = (EditLimitView) findViewById(R.id.forgetpwd_editCode);
		sureBtn = (AvailableButton) findViewById(R.id.forgetpwd_sure);
		pwdEdit = (EditLimitView) findViewById(R.id.forgetpwd_editPwd);
	}
	
	// 格式化控件
	protected void formatViews() {
		super.formatViews();
		sendcodeBtn.setAvailableText(ResFileUtil.getStringByResId(R.string.user_phoneCodeBtn));
		sendcodeBtn.setSecurityTime(60);
		// The send-code and confirm buttons both start disabled; only the phone callback and the
		// code watcher turn them on.
		sendcodeBtn.setUnavailable();
		pwdEdit.setLimitLenght(20);
		
		sureBtn.setUnavailable();
		sureBtn.setAvailableText(ResFileUtil.getStringByResId(R.string.common_sure));
		codeEdit.setLimitLenght(codeLenght);
		
		if(pwdType == 0){
			forgetpwd_title.setTitle(R.string.login_forgetPwd);
		}else{
			forgetpwd_title.setTitle(R.string.login_updatePwd);
		}
	}
	
	// 添加控件监听事件
	protected void setListener() {
		super.setListener();
		// 输入手机回调
		phoneEdit.setOnEditPhoneListener(new EditPhoneView.OnEditPhoneListener() {

			@Override
			public void onSurePhoneListener(String phone) {
				sendcodeBtn.setAvailable();
				String codeContent = codeEdit.getText().toString().trim();
				if (phoneEdit.checkPhone(phone)) {
					sendcodeBtn.setAvailable();
				}
				// Confirm is re-checked here as well, so entering the phone after a 6-character
				// code still enables it.
				if (!TextUtils.isEmpty(codeContent)
						&& codeContent.length() == codeLenght && phoneEdit.checkPhone(phone)) {
					sureBtn.setAvailable();
				}
			}

			@Override
			public void onCanclePhoneListener() {
				// When the phone view withdraws the phone, only confirm is disabled; the send-code
				// button keeps its state.
				sureBtn.setUnavailable();
			}
		});
		
		sureBtn.setOnAvailableClickListener(new AvailableButton.OnAvailableClickListener() {
			@Override
			public void onAvailableClickListener(AvailableButton availableBtn) {
				isEfCode();
			}
		});

		sendcodeBtn.setOnAvailableClickListener(new AvailableButton.OnAvailableClickListener() {
			long lastClick = 0L;
			@Override
			public void onAvailableClickListener(AvailableButton availableBtn) {
				// Clicks closer together than Constant.jumpLongTime milliseconds are ignored.
				// lastClick starts at 0, so the first click passes.
				if((System.currentTimeMillis() - lastClick) >= Constant.jumpLongTime){
					lastClick = System.currentTimeMillis();
					getPhoneCode(phoneEdit.getText().toString().trim());
				}
			}
		});

		editTextListener();
		forgetpwd_title.setLeftResources(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				getActivity().finish();
			}
		});
	}

	// 编辑验证
	private void editTextListener() {

		pwdEdit.setOnFocusChangeListener(new View.OnFocusChangeListener() {
			@Override
			public void onFocusChange(View v, boolean hasFocus) {
				checkEditPwd(pwdEdit, hasFocus);
			}
		});

		/** 输入验证码监听 */
		codeEdit.addTextChangedListener(new TextWatcher() {
			@Override
			public void onTextChanged(CharSequence s, int start, int before,
					int count) {
				// Confirm follows the code length and phone validity on every edit: deleting one
				// character of a 6-character code disables it again.
				if (isSendCode) {
					if (s.toString().length() == codeLenght
							&& phoneEdit.checkPhone(phoneEdit.getText().toString().trim())) {
						sureBtn.setAvailable();
					} else {
						sureBtn.setUnavailable();
					}
				} else {
					PromptWindowUtil.toastContent(R.string.toast_sendCode);
				}
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {

			}

			@Override
			public void afterTextChanged(Editable s) {

			}
		});
	}

	/**
	 * 密码验证提示
	 */
	private void checkEditPwd(EditText edt, boolean hasFocus) {
		// Warns only when the field loses focus with fewer than PWD_MIN_LENGTH trimmed characters;
		// an empty field counts as length 0 and also warns.
		if (!hasFocus && edt.getText().toString().trim().length() < EditLimitView.PWD_MIN_LENGTH) {
			PromptWindowUtil.toastContent(R.string.toast_editPwd);
		}
	}
	
	/**
	 * 获取验证码
	 */
	private void getPhoneCode(String phone){
		// An empty phone only unchecks the button, and no request is sent.
		if (TextUtils.isEmpty(phone)) {
			sendcodeBtn.setChecked(false);
		} else {
			// The button view is told about the request before the server call. Success switches
			// it to code entry and sets isSendCode; a failure or a network error interrupts it.
			sendcodeBtn.sendSecurityCode(phone);
			ServerProxy.getPhoneCode(phone, new HttpListener(getActivity()) {
				@Override
				public void onSucess(ResponseResult result) {
					sendcodeBtn.editSecurityCode();
					isSendCode = true;
				}
				@Override
				public void onFailed(String exceptionContent) {
					super.onFailed(exceptionContent); 
					sendcodeBtn.interruptSecurityCode();
				};
				@Override
				public void onError(VolleyError volleyError) {
					super.onError(volleyError);
					sendcodeBtn.interruptSecurityCode();
				}
			});
        }
	}
	
	/**
	 * Checks run in order: empty password, then a password shorter than PWD_MIN_LENGTH, then an
	 * empty code. The first failing check stops the flow, and an empty code ends it without a
	 * toast.
	 */
	private void isEfCode(){
		String newpwd = pwdEdit.getText().toString().trim();
		if(TextUtils.isEmpty(newpwd)){
			PromptWindowUtil.toastContent(R.string.hint_editPwd);
		}else{
			if(newpwd.length() < EditLimitView.PWD_MIN_LENGTH){
				PromptWindowUtil.toastContent(R.string.toast_editPwd);
			}else{
				String code = codeEdit.getText().toString().trim();
				String phone = phoneEdit.getText().toString().trim();
				if(!TextUtils.isEmpty(code)){
					forgetpwd(phone,newpwd, code);
				}
			}
		}
	}
	
	private void forgetpwd(String phone,String pwd, String code){
		ServerProxy.userForgetpwd(phone,pwd, code, new HttpListener(getActivity()) {
			@Override
			public void onSucess(ResponseResult result) {
				// On success the server's response text is shown as a toast and the screen closes.
				PromptWindowUtil.toastContent(result.getResponseResult());
				getActivity().finish();
			}
			@Override
			public void onFailed(String exceptionContent) {
				super.onFailed(exceptionContent);
			}
		});
	}
	
	@Override
	protected int getLayoutView() {
		return R.layout.activity_user_forgetpwd;
	}
	

	@Override
	protected Class<? extends Activity> getAbsClass() {
		return UserForgetPwdActivity.class;
	}
	
	@Override
	protected FrameBaseActivity getActivity() {
		return this;
	}
	
	
}
