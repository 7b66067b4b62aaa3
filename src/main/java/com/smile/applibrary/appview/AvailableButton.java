/*
 * A check button used as an enable flag. setAvailable and setUnavailable set the checked state,
 * and toggle is left empty so a click never changes it. performClick calls the extra listener only
 * while the button is checked.
 */
package com.smile.applibrary.appview;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.CompoundButton;

import com.smile.applibrary.R;

/**
 * 可用/不可用两种状态的按钮。checked 即可用：只有可用时点击才会交给 OnAvailableClickListener，
 * 点击本身不会切换状态。
 */
public class AvailableButton extends CompoundButton {

    private OnAvailableClickListener mOnAvailableClickListener;

    public AvailableButton(Context context) {
        super(context);
        init();
    }

    public AvailableButton(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public AvailableButton(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init();
    }

    /**
     * Without a background from the layout, the two states get the login button's look.
     */
    private void init() {
        if (getBackground() == null) {
            setBackgroundResource(R.drawable.bg_corners_login_selector);
        }
        // Centers the text in the button.
        setGravity(Gravity.CENTER);
    }

    public void setAvailable() {
        setChecked(true);
    }

    public void setUnavailable() {
        setChecked(false);
    }

    public void setAvailableText(String text) {
        setText(text);
    }

    /**
     * A click never changes the state; the state is set by the screen.
     */
    @Override
    public void toggle() {
    }

    @Override
    public boolean performClick() {
        // The parent's performClick runs the plain click listener whatever the state, and calls
        // toggle, which does nothing here.
        boolean handled = super.performClick();
        // While unavailable, a click reaches only the plain listener. While available, the extra
        // listener also runs and the click counts as handled.
        if (isChecked() && mOnAvailableClickListener != null) {
            mOnAvailableClickListener.onAvailableClickListener(this);
            handled = true;
        }
        return handled;
    }

    public void setOnAvailableClickListener(OnAvailableClickListener listener) {
        this.mOnAvailableClickListener = listener;
    }

    public interface OnAvailableClickListener {
        public void onAvailableClickListener(AvailableButton availableButton);
    }
}
