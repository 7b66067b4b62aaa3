/*
 * EditText with a settable maximum length and a minimum-length password check.
 */
package com.smile.applibrary.appview;

import android.content.Context;
import android.text.InputFilter;
import android.util.AttributeSet;
import android.widget.EditText;

/**
 * 限制输入长度的输入框，并可校验密码
 */
public class EditLimitView extends EditText {

    /**
     * 密码最少位数
     */
    public static final int PWD_MIN_LENGTH = 6;

    public EditLimitView(Context context) {
        super(context);
    }

    public EditLimitView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public EditLimitView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    /**
     * 设置最多可输入的字符数
     */
    public void setLimitLenght(int length) {
        // Replaces any filters already set, including a maxLength from the layout.
        setFilters(new InputFilter[]{new InputFilter.LengthFilter(length)});
    }

    /**
     * 密码是否符合规则：不少于6位
     */
    public boolean checkPwd(String pwd) {
        // Counts characters only: "12345" fails, "123456" passes, and null fails.
        return pwd != null && pwd.length() >= PWD_MIN_LENGTH;
    }
}
