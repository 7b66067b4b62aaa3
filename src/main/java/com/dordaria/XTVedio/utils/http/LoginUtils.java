/*
 * Checks a password and its confirmation from two input fields, both trimmed, and toasts only the
 * first rule that fails. It returns nothing and shows nothing when every check passes.
 */
package com.dordaria.XTVedio.utils.http;

import android.text.TextUtils;
import android.widget.EditText;

import com.dordaria.XTVedio.R;
import com.dordaria.XTVedio.utils.PromptWindowUtil;

public class LoginUtils {

	/**
	 * 检查密码是否规范
	 * 
	 * @param pwdEdit
	 * @param surePwdEdit
	 */
	public static void checkPwd(EditText pwdEdit, EditText surePwdEdit) {
		String pwd = pwdEdit.getText().toString().trim();
		String surePwd = surePwdEdit.getText().toString().trim();
		if (TextUtils.isEmpty(pwd)) {
			PromptWindowUtil.toastContent(R.string.hint_editPwd);
		} else if (TextUtils.isEmpty(surePwd)) {
			PromptWindowUtil.toastContent(R.string.toast_surePwd);
		} else if (pwd.length() < 6) {
			PromptWindowUtil.toastContent(R.string.toast_editPwd);
		} else if (surePwd.length() < 6) {
			PromptWindowUtil.toastContent(R.string.toast_editPwd);
		} else if (pwd.length() != surePwd.length()) {
			PromptWindowUtil.toastContent(R.string.toast_pwderror);

		} else if (!pwd.equals(surePwd)) {
			PromptWindowUtil.toastContent(R.string.toast_pwderror);
		}
	}
}
