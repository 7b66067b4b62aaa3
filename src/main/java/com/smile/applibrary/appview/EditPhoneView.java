/*
 * Watches its own text and tells the listener only when the trimmed text becomes, or stops being,
 * a number that checkPhone accepts. The last result is kept in isPhone, so edits that keep the
 * text valid, or keep it invalid, raise no calls.
 */
package com.smile.applibrary.appview;

import android.content.Context;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.widget.EditText;

import java.util.regex.Pattern;

/**
 * 手机号输入框：输入变为有效手机号时回调 onSurePhoneListener，不再有效时回调 onCanclePhoneListener
 */
public class EditPhoneView extends EditText {

    /**
     * 中国大陆手机号：1开头，第二位3-9，共11位
     */
    private static final Pattern PHONE = Pattern.compile("^1[3-9]\\d{9}$");

    private OnEditPhoneListener mOnEditPhoneListener;
    /**
     * Starts false, which matches empty text.
     */
    private boolean isPhone = false;

    public EditPhoneView(Context context) {
        super(context);
        init();
    }

    public EditPhoneView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public EditPhoneView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init();
    }

    private void init() {
        addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                // Trimmed so that spaces around a pasted number do not make it invalid; the
                // listener receives the trimmed value.
                String phone = s.toString().trim();
                boolean valid = checkPhone(phone);
                // Only a change of validity is reported.
                if (valid != isPhone) {
                    // Updated even with no listener, so a listener set later hears only the next
                    // change, not the current state.
                    isPhone = valid;
                    if (mOnEditPhoneListener == null) {
                        return;
                    }
                    if (valid) {
                        mOnEditPhoneListener.onSurePhoneListener(phone);
                    } else {
                        mOnEditPhoneListener.onCanclePhoneListener();
                    }
                }
            }
        });
    }

    /**
     * 是否为有效手机号
     */
    public boolean checkPhone(String phone) {
        // "13812345678" matches; "12812345678" fails on the second digit, and a ten-digit entry
        // fails on length.
        return phone != null && PHONE.matcher(phone).matches();
    }

    public void setOnEditPhoneListener(OnEditPhoneListener listener) {
        this.mOnEditPhoneListener = listener;
    }

    public interface OnEditPhoneListener {
        /**
         * 输入了有效手机号
         */
        public void onSurePhoneListener(String phone);

        /**
         * 手机号不再有效
         */
        public void onCanclePhoneListener();
    }
}
