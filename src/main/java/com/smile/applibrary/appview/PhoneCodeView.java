/*
 * Turns the button into a send-code timer driven by one Runnable on a Handler created with the
 * view. sendSecurityCode starts an animated sending label, editSecurityCode switches the same loop
 * into a per-second countdown, and when that reaches zero or interruptSecurityCode is called the
 * button returns to idle with a retry label. The state field decides what each tick does, so
 * callers go idle, then sending, then editing, in that order.
 */
package com.smile.applibrary.appview;

import android.content.Context;
import android.os.Handler;
import android.util.AttributeSet;

/**
 * 自定义短信验证码控件
 *
 */
public class PhoneCodeView extends AvailableButton {

    private SecurityCodeStatue statues = SecurityCodeStatue.THREADSLEEP;  // 获取验证码的状态
    private int securityTime = 10;   //验证码间隔时间，默认10s
    /**
     * Copy of the configured interval, restored into securityTime after each countdown or
     * interrupt.
     */
    private int saveTime = 0;
    /**
     * Cycles 1, 2, 3 to pick one to three dots, then resets to 0.
     */
    private int sendCodeCount = 0;
    private Handler handler = new Handler();

    public PhoneCodeView(Context context) {
        super(context);
        init(context, null);
    }

    public PhoneCodeView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context, attrs);
    }

    public PhoneCodeView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init(context, attrs);
    }

    private void init(Context context, AttributeSet attrs) {
        saveTime = securityTime;
    }

    /**
     * 设置请求验证码间隔时间（默认验证码间隔时间：10s）
     *
     * @param interval
     */
    public void setSecurityTime(int interval) {
        // Negative intervals are ignored; a new value replaces both the running and the saved
        // time.
        if (interval >= 0) {
            this.securityTime = interval;
            saveTime = interval;
        }
    }

    /**
     * 请求验证码
     *
     * @param phone
     * @return boolean值:true：可以发送短信 false：目前不能发送短信（等待间隔时间）
     */
    public boolean sendSecurityCode(String phone) {
        boolean isRequest = false;
        // Only works from idle; a call while sending or counting returns false and posts nothing.
        if (statues == SecurityCodeStatue.THREADSLEEP) {
            handler.post(runnable);
            statues = SecurityCodeStatue.SENDCODE;
            isRequest = true;
        }
        return isRequest;
    }

    /**
     * 编辑验证码
     *
     * @return
     */
    public boolean editSecurityCode() {
        boolean isRequestOk = false;
        // Switches the running loop from dots to countdown at its next tick, within about 500 ms.
        if (statues == SecurityCodeStatue.SENDCODE) {   // 如果是发送状态，可以编辑
            statues = SecurityCodeStatue.DOING;
            isRequestOk = true;
        }
        return isRequestOk;
    }

    /**
     * 破环验证码防御线程
     */
    public void interruptSecurityCode() {
        // Cancels pending ticks and resets to idle so sendSecurityCode works again.
        handler.removeCallbacks(runnable);
        statues = SecurityCodeStatue.THREADSLEEP;
        setAvailableText("重新获取");
        securityTime = saveTime;
    }

    public enum SecurityCodeStatue {
        DOING, //编辑验证码
        THREADSLEEP,  //休眠状态
        COUNTDOWN,  //倒计时
        SENDCODE  //发送验证码
    }

    private Runnable runnable = new Runnable() {
        @Override
        public void run() {
            // Each tick reposts itself, except in THREADSLEEP, where it does nothing and so ends
            // the loop.
            if (statues == SecurityCodeStatue.SENDCODE) {
                sendCodeCount++;
                String point = "";
                switch (sendCodeCount) {
                    case 1:
                        point = ".";
                        break;
                    case 2:
                        point = "..";
                        break;
                    case 3:
                        point = "...";
                        sendCodeCount = 0;
                        break;
                }
                setAvailableText("发送中" + point);
                handler.postDelayed(this, 500);
            } else if (statues == SecurityCodeStatue.THREADSLEEP) {
            } else {
                sendCodeCount = 0;
                // Countdown: with 10 seconds the label shows 9 down to 0 once a second, then on
                // the next tick the button goes idle and the time is reset.
                if (securityTime == 0) {  // 休眠状态
                    handler.removeCallbacks(this); // 停止倒计时，不去中断主线程
                    statues = SecurityCodeStatue.THREADSLEEP;
                    setAvailableText("重新获取");
                    securityTime = saveTime;
                } else {
                    --securityTime;
                    setAvailableText("获取(" + securityTime + ")");
                    handler.postDelayed(this, 1000);
                }
            }
        }
    };
}
