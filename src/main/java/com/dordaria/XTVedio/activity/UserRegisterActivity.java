/*
 * Runs the registration screen, where the user enters a phone number, requests an SMS code, types
 * that code and then a password twice. The register button becomes enabled only when the phone
 * passes checkPhone and the code has exactly codeLenght characters. A code counts only after a
 * send-code request has succeeded. A register tap first validates the passwords on the device,
 * then asks the server to check the code, and only then sends the registration request. isSendCode
 * is the state shared between the send-code callback and the code field's watcher. formatViews and
 * setListener use the widgets that findViews assigns, so they depend on it having run first.
 */
package com.dordaria.XTVedio.activity;

import android.app.Activity;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.android.volley.VolleyError;
import com.smile.applibrary.appview.AvailableButton;
import com.smile.applibrary.appview.EditLimitView;
import com.smile.applibrary.appview.EditPhoneView;
import com.smile.applibrary.appview.PhoneCodeView;
import com.dordaria.XTVedio.FrameBaseActivity;
import com.dordaria.XTVedio.R;
import com.dordaria.XTVedio.bean.UserBean;
import com.dordaria.XTVedio.utils.Constant;
import com.dordaria.XTVedio.utils.PromptWindowUtil;
import com.dordaria.XTVedio.utils.ReceiveUtil;
import com.dordaria.XTVedio.utils.ResFileUtil;
import com.dordaria.XTVedio.utils.http.HttpListener;
import com.dordaria.XTVedio.utils.http.ResponseResult;
import com.dordaria.XTVedio.utils.http.ServerProxy;
import com.dordaria.XTVedio.view.CommonTitle;

/**
 * 
 * 描述：注册页面
 */
public class UserRegisterActivity extends FrameBaseActivity {
	private CommonTitle titleView;
	private EditPhoneView phoneEdit;
	private PhoneCodeView sendcodeBtn;
	private EditLimitView codeEdit;
	private AvailableButton sureBtn;
	private EditLimitView pwdEdit;
	private RelativeLayout surePwdContainer;
	private TextView surePwdTxt;
	private EditLimitView surePwdEdit;

	/**
	 * Serves both as the cap on the code field and as the exact length that enables registration:
	 * with 6, a five-digit entry keeps the button disabled and the sixth digit enables it.
	 */
	private int codeLenght = 6;
	/**
	 * Set to true only by a successful send-code response, and nothing in this class sets it back
	 * to false.
	 */
	private boolean isSendCode = false;// 是否已发送手机验证码 默认验证码未发送成功
	

	@Override
	protected void findViews() {// 初始化控件
		super.findViews();
		titleView = (CommonTitle) findViewById(R.id.register_title);

		phoneEdit = (EditPhoneView) findViewById(R.id.register_editPhone);
		sendcodeBtn = (PhoneCodeView) findViewById(R.id.register_btnSendcode);
		codeEdit = (EditLimitView) findViewById(R.id.register_editCode);
		sureBtn = (AvailableButton) findViewById(R.id.register_sure);
		pwdEdit = (EditLimitView) findViewById(R.id.register_editPwd);
		surePwdContainer = (RelativeLayout) findViewById(R.id.register_editSurePwdContainer);
		surePwdTxt = (TextView) findViewById(R.id.register_txtEditSurePwd);
		surePwdEdit = (EditLimitView) findViewById(R.id.register_editSurePwd);

	}

	@Override
	protected void formatViews() {// 格式化
		super.formatViews();
		 
		sendcodeBtn.setAvailableText(ResFileUtil.getStringByResId(R.string.user_phoneCodeBtn));//发送验证码
		sendcodeBtn.setSecurityTime(60);
		// Both action buttons start disabled, and only the phone listener and the code watcher
		// below make them available.
		sendcodeBtn.setUnavailable();
		pwdEdit.setLimitLenght(20);
		surePwdEdit.setLimitLenght(20);
		sureBtn.setUnavailable();
		sureBtn.setAvailableText(ResFileUtil.getStringByResId(R.string.login_register));
		codeEdit.setLimitLenght(codeLenght);
		titleView.setTitle(R.string.login_register);
	}

	@Override
	protected void setListener() {// 控件事件
		super.setListener();
		// 输入手机号码监听
		phoneEdit.setOnEditPhoneListener(new EditPhoneView.OnEditPhoneListener() {
			@Override
			public void onSurePhoneListener(String phone) {
				sendcodeBtn.setAvailable();
				
				String code = codeEdit.getText().toString().trim();
				if (phoneEdit.checkPhone(phone)) {
					sendcodeBtn.setAvailable();
				}
				// Covers the case where the code was typed before the phone was confirmed, since
				// the code watcher alone would not then enable registration.
				if (!TextUtils.isEmpty(code) && code.length() == codeLenght
						&& phoneEdit.checkPhone(phone)) {
					sureBtn.setAvailable();
				}

			}

			@Override
			public void onCanclePhoneListener() {
				// Clearing the phone disables registration but leaves the send-code button's state
				// as it was.
				sureBtn.setUnavailable();
			}
		});
		// 注册按钮
		sureBtn.setOnAvailableClickListener(new AvailableButton.OnAvailableClickListener() {
			@Override
			public void onAvailableClickListener(AvailableButton v) {
				isEfCode();
			}
		});
		// 发送验证码
		sendcodeBtn.setOnAvailableClickListener(new AvailableButton.OnAvailableClickListener() {
			// lastClick belongs to this listener instance alone, so any tap that comes less than
			// Constant.jumpLongTime milliseconds after the last accepted tap is dropped.
			long lastClick = 0;

			@Override
			public void onAvailableClickListener(AvailableButton v) {
				if (System.currentTimeMillis() - lastClick >= Constant.jumpLongTime) {
					lastClick = System.currentTimeMillis();
					String phone = phoneEdit.getText().toString().trim();
					getPhoneCode(phone);
				}
			}
		});
		editTextListener();
		titleView.setLeftResources(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				getActivity().finish();
			}
		});
	}

	private void editTextListener() {// 文本事件
		pwdEdit.setOnFocusChangeListener(new View.OnFocusChangeListener() {
			@Override
			public void onFocusChange(View v, boolean hasFocus) {
				// Each password field is checked when it loses focus, which only warns and does
				// not stop registration.
				checkEditPwd(pwdEdit, hasFocus);
			}
		});

		surePwdEdit.setOnFocusChangeListener(new View.OnFocusChangeListener() {
			@Override
			public void onFocusChange(View v, boolean hasFocus) {
				checkEditPwd(surePwdEdit, hasFocus);
			}
		});

		codeEdit.addTextChangedListener(new TextWatcher() {
			@Override
			public void onTextChanged(CharSequence s, int start, int before,
					int count) {
				// Until a code has been sent, each keystroke in the code field only shows a prompt
				// and leaves the register button as it was.
				if (isSendCode) {
					// With a valid phone, "12345" disables the button and "123456" enables it.
					if (s.toString().length() == codeLenght
							&& phoneEdit.checkPhone(phoneEdit.getText()
									.toString().trim())) {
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
	 * Warns only on focus loss, and only when the trimmed text is shorter than
	 * EditLimitView.PWD_MIN_LENGTH.
	 */
	private void checkEditPwd(EditText edit, boolean hasFocus) {
		if (!hasFocus) {
			if (edit.getText().toString().trim().length() < EditLimitView.PWD_MIN_LENGTH) {
				PromptWindowUtil.toastContent(R.string.toast_editPwd);
			}
		}
	}

	private void getPhoneCode(String phone) {
		// An empty phone only unchecks the button and sends no request.
		if (TextUtils.isEmpty(phone)) {
			sendcodeBtn.setChecked(false);
		} else {
			// The button changes state before the request goes out, and both failure paths call
			// interruptSecurityCode to undo that change.
			sendcodeBtn.sendSecurityCode(phone);
			ServerProxy.getPhoneCode(phone, new HttpListener() {
				@Override
				public void onSucess(ResponseResult result) {
					sendcodeBtn.editSecurityCode();
					isSendCode = true;
				}

				@Override
				public void onFailed(String message) {
					super.onFailed(message);
					sendcodeBtn.interruptSecurityCode();
				}

				@Override
				public void onError(VolleyError error) {
					super.onError(error);
					sendcodeBtn.interruptSecurityCode();
				}
			});
		}
	}

	 
	/**
	 *    确认验证码是否有效
	 */
	private void isEfCode() {
		// Checks run in a fixed order and the first one that fails shows a single prompt and
		// stops: empty password, empty confirmation, either one too short, then a mismatch. For
		// example, "abc123" and "abc124" pass the length checks and fail at equals.
		final String pwd = pwdEdit.getText().toString().trim();
		String surePwd = surePwdEdit.getText().toString().trim();
		if (TextUtils.isEmpty(pwd)) {
			PromptWindowUtil.toastContent(R.string.hint_editPwd);
		} else if (TextUtils.isEmpty(surePwd)) {
			PromptWindowUtil.toastContent(R.string.toast_surePwd);
		} else if (pwd.length() < EditLimitView.PWD_MIN_LENGTH) {
			PromptWindowUtil.toastContent(R.string.toast_editPwd);
		} else if (surePwd.length() < EditLimitView.PWD_MIN_LENGTH) {
			PromptWindowUtil.toastContent(R.string.toast_editPwd);
		} else if (pwd.length() != surePwd.length()) {
			PromptWindowUtil.toastContent(R.string.toast_pwderror);
		} else if (!pwd.equals(surePwd)) {
			PromptWindowUtil.toastContent(R.string.toast_pwderror);
		} else {
			String code = codeEdit.getText().toString().trim();
			final String phone = phoneEdit.getText().toString().trim();
			// register is called only from this request's success callback, so an account is
			// created only after the server accepts the code.
			if (!TextUtils.isEmpty(code)) {
				ServerProxy.checkPhoneCode(phone, code, new HttpListener(
						getActivity()) {
					@Override
					public void onSucess(ResponseResult result) {
						 
						register(phone, pwd);
					}

					@Override
					public void onFailed(String message) {
						super.onFailed(message);
						 
						sendcodeBtn.interruptSecurityCode();
						// Clearing the code fires the watcher, and since isSendCode is already
						// true, the length of 0 disables the register button.
						codeEdit.setText("");
					}
				});
			}
		}
	} 

	// 注册账号
	private void register(final String phone, String pwd) {
		ServerProxy.userRegister(phone, pwd, new HttpListener(getActivity()) {
			@Override
			public void onSucess(ResponseResult result) {  
				// The response body is parsed into a UserBean and saved, and the login is announced as
				// LoginFragment does, before the screen closes.
				saveUserInfo(JSON.parseObject(result.getResponseResult(), UserBean.class));
				ReceiveUtil.sendReceive(getActivity(), "com.dordaria.action.USER_LOGIN_SUCCESS");
				getActivity().finish();
			}

			@Override
			public void onFailed(String message) {
				super.onFailed(message);
			}
		});
	}

	@Override
	protected Class<? extends Activity> getAbsClass() {
		return UserRegisterActivity.class;
	}

	/**
	 * Returns this activity, so the finish calls in the callbacks close this screen.
	 */
	@Override
	protected FrameBaseActivity getActivity() {
		return this;
	}

	@Override
	protected int getLayoutView() {
		return R.layout.activity_user_register;
	}

}
