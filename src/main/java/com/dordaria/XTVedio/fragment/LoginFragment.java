/*
 * Drives the login screen: it lays out the form and the third-party buttons, keeps the login
 * button disabled until both fields pass their checks, and sends either a phone-and-password login
 * or a third-party sign-in to the server. formatViews creates the ThirdLoginUtil that setListener
 * then registers a callback on, so formatViews has to run first. A third-party sign-in reports an
 * openid and a profile map to that callback, which builds a JSON profile and hands it to
 * loginThirdGetUserInfo. A failed lookup falls through to loginThirdTemRegister, and both end in
 * loginSuccess. Each of the five sign-in and navigation buttons keeps its own last-click time so
 * that repeated taps are dropped.
 */
package com.dordaria.XTVedio.fragment;

import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.smile.applibrary.appview.AvailableButton;
import com.smile.applibrary.appview.EditLimitView;
import com.smile.applibrary.appview.EditPhoneView;
import com.smile.applibrary.screenadapter.ActivityUtils;
import com.smile.applibrary.screenadapter.AppContext;
import com.umeng.socialize.controller.UMServiceFactory;
import com.umeng.socialize.controller.UMSocialService;
import com.dordaria.XTVedio.FrameBaseFragment;
import com.dordaria.XTVedio.R;
import com.dordaria.XTVedio.activity.UserForgetPwdActivity;
import com.dordaria.XTVedio.activity.UserRegisterActivity;
import com.dordaria.XTVedio.bean.UserBean;
import com.dordaria.XTVedio.bean.UserLoginBean;
import com.dordaria.XTVedio.utils.Constant;
import com.dordaria.XTVedio.utils.LayoutUtil;
import com.dordaria.XTVedio.utils.PromptWindowUtil;
import com.dordaria.XTVedio.utils.ReceiveUtil;
import com.dordaria.XTVedio.utils.ResFileUtil;
import com.dordaria.XTVedio.utils.ThirdLoginUtil;
import com.dordaria.XTVedio.utils.http.HttpListener;
import com.dordaria.XTVedio.utils.http.ResponseResult;
import com.dordaria.XTVedio.utils.http.ServerProxy;

import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Login screen with two paths. Phone and password go to userLogin. A QQ, WeChat or Sina sign-in
 * first looks up an account by openid; if that fails it registers one from the platform profile.
 * Both third-party paths then log in like the phone path: save the user, send USER_LOGIN_SUCCESS.
 */
public class LoginFragment extends FrameBaseFragment {
    /**
     * Social service keyed by "com.umeng.login"; formatViews hands it to the ThirdLoginUtil that
     * the QQ, WeChat and Sina buttons call into.
     */
    UMSocialService mController = UMServiceFactory.getUMSocialService("com.umeng.login");
    private LinearLayout loginContianer;
    private Button qqBtn;
    private Button wechatBtn;
    private Button sinaBtn;
    private TextView thirdTxt;
    private EditPhoneView phoneEdit;
    private EditLimitView pwdEdit;
    private Button forgetPwdBtn;
    private Button registerBtn;
    private AvailableButton sureBtn;
    private TextView logo;

    /**
     * Created in formatViews and null until then, so the listener registration in setListener
     * depends on formatViews having run.
     */
    private ThirdLoginUtil thirdLogin;

    @Override
    protected void findViews(View viewContainer) {
        super.findViews(viewContainer);

        qqBtn = (Button) findViewById(R.id.login_btnQQ);
        wechatBtn = (Button) findViewById(R.id.login_btnWEIXIN);
        sinaBtn = (Button) findViewById(R.id.login_btnSINA);

        thirdTxt = (TextView) findViewById(R.id.login_thirdLoginTxt);

        phoneEdit = (EditPhoneView) findViewById(R.id.login_editPhone);
        pwdEdit = (EditLimitView) findViewById(R.id.login_editPwd);

        forgetPwdBtn = (Button) findViewById(R.id.login_forgetPwd);
        registerBtn = (Button) findViewById(R.id.login_register);

        sureBtn = (AvailableButton) findViewById(R.id.login_sure);
        logo = (TextView) findViewById(R.id.login_logo);
        loginContianer = (LinearLayout) findViewById(R.id.loginContianer);
        // Sizes the form to the full screen height less the d99 dimension, overriding whatever
        // height the layout gave it.
        loginContianer.getLayoutParams().height = AppContext.screenHeight - ResFileUtil.getDimenByResId(R.dimen.d99);

    }

    @Override
    protected void formatViews() {
        super.formatViews();

        thirdLogin = new ThirdLoginUtil(getActivity(), mController);

        LayoutUtil.formatCompoundDrawablesTop(logo, R.drawable.logo, 120, 127, 20);

        pwdEdit.setLimitLenght(20);
        // The button starts disabled, and only checkSureBtn enables it, once both fields hold
        // valid input.
        sureBtn.setUnavailable();
        sureBtn.setAvailableText(ResFileUtil.getStringByResId(R.string.login_login));

        formatThirdTxt();
    }

    /**
     * Puts the same line drawable, d234 wide and d2 tall, on both sides of the third-party
     * caption, d40 from the text. setBounds must come before setCompoundDrawables, because that
     * call draws each drawable with the bounds it already has.
     */
    private void formatThirdTxt() {
        int padding = ResFileUtil.getDimenByResId(R.dimen.d40);

        Drawable drawable = AppContext.appContext.getResources().getDrawable(R.drawable.login_third_line);
        drawable.setBounds(0, 0, ResFileUtil.getDimenByResId(R.dimen.d234),
                ResFileUtil.getDimenByResId(R.dimen.d2));
        thirdTxt.setCompoundDrawables(drawable, null, drawable, null);
        thirdTxt.setCompoundDrawablePadding(padding);
    }

    @Override
    protected void setListener() {
        super.setListener();

        thirdLogin.setOnThirdLoginListener(new ThirdLoginUtil.OnThirdLoginListener() {

            @Override
            public void onThirdLoginSuccessListener(Bundle uuid, String platform, Map<String, Object> map) {
                // Without an openid neither the lookup nor the registration can be made, so the
                // flow stops here with a toast.
                String openid = (String) uuid.get("openid");
                if (TextUtils.isEmpty(openid)) {
                    PromptWindowUtil.toastContent("授权失败");
                } else {

                    // Only the QQ and WeChat branches fill these. For any other platform value,
                    // such as Sina, all three stay null, and org.json drops a key put with a null
                    // value, so the profile JSON carries no fields.
                    String headImg = null;
                    String nickName = null;
                    String sex = null;

                    if (platform == "QQ") {
                        headImg = (String) map.get("profile_image_url");
                        nickName = (String) map.get("screen_name");
                        String gender = (String) map.get("gender");
                        // QQ reports gender as text: "男" maps to "1", and any other text maps to
                        // "0".
                        if (gender.equals("男")) {
                            sex = String.valueOf("1");
                        } else {
                            sex = String.valueOf("0");
                        }
                    } else if (platform == "wechat") {
                        headImg = (String) map.get("headimgurl");
                        nickName = (String) map.get("nickname");
                        // WeChat reports sex as a number: 2 maps to "0", and any other value, 0
                        // and 1 included, maps to "1".
                        int gender = (Integer) map.get("sex");
                        if (gender == 2) {
                            sex = String.valueOf("0");
                        } else {
                            sex = String.valueOf("1");
                        }

                    }

                    JSONObject json = new JSONObject();
                    try {
                        json.put("username", nickName);
                        json.put("pictureSmall", headImg);
                        json.put("gender", sex);
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }

                    // json.toString() yields at least "{}", so the empty check in
                    // loginThirdGetUserInfo does not stop this call.
                    loginThirdGetUserInfo(openid, platform, json.toString());
                }

            }

            // Authorization errors get no handling, and the screen stays as it is.
            @Override
            public void onThirdLoginErrorListener() {

            }

        });

        qqBtn.setOnClickListener(new View.OnClickListener() {
            long lastClick = 0;

            @Override
            public void onClick(View v) {
                // A tap within Constant.jumpLongTime milliseconds of the last accepted tap is
                // dropped. lastClick belongs to this listener alone, so each button has its own
                // window.
                if (System.currentTimeMillis() - lastClick < Constant.jumpLongTime) {
                    return;
                }
                lastClick = System.currentTimeMillis();

                thirdLogin.loginQQ();

            }

        });

        wechatBtn.setOnClickListener(new View.OnClickListener() {
            long lastClick = 0;

            @Override
            public void onClick(View v) {

                if (System.currentTimeMillis() - lastClick < Constant.jumpLongTime) {
                    return;
                }
                lastClick = System.currentTimeMillis();

                thirdLogin.loginWechat();

            }
        });
        sinaBtn.setOnClickListener(new View.OnClickListener() {
            long lastClick = 0;

            @Override
            public void onClick(View v) {

                if (System.currentTimeMillis() - lastClick < Constant.jumpLongTime) {
                    return;
                }
                lastClick = System.currentTimeMillis();

                thirdLogin.loginSina();
            }
        });

        forgetPwdBtn.setOnClickListener(new View.OnClickListener() {
            long lastClick = 0;

            @Override
            public void onClick(View v) {

                if (System.currentTimeMillis() - lastClick < Constant.jumpLongTime) {
                    return;
                }
                lastClick = System.currentTimeMillis();

                ActivityUtils.jumpTo(getActivity(), UserForgetPwdActivity.class, false);
            }
        });

        registerBtn.setOnClickListener(new View.OnClickListener() {
            long lastClick = 0;

            @Override
            public void onClick(View v) {

                if (System.currentTimeMillis() - lastClick < Constant.jumpLongTime) {
                    return;
                }
                lastClick = System.currentTimeMillis();

                ActivityUtils.jumpTo(getActivity(), UserRegisterActivity.class, false);
            }
        });

        sureBtn.setOnAvailableClickListener(new AvailableButton.OnAvailableClickListener() {

            @Override
            public void onAvailableClickListener(AvailableButton availableButton) {

                // Both values are trimmed the same way checkSureBtn trims them before validating,
                // so the login sends exactly what enabled the button.
                String phone = phoneEdit.getText().toString().trim();
                String pwd = pwdEdit.getText().toString().trim();

                login(phone, pwd);

            }
        });

        // Every edit in either field re-runs checkSureBtn, so the button's state follows the
        // current text of both fields.
        phoneEdit.addTextChangedListener(new TextWatcher() {

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

                checkSureBtn();
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });

        pwdEdit.addTextChangedListener(new TextWatcher() {

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

                checkSureBtn();

            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });

    }

    /**
     * Phone-and-password login. On success it shows a toast, broadcasts USER_LOGIN_SUCCESS, then
     * parses the body as a UserBean and saves it. The third-party path instead parses a
     * UserLoginBean and saves before broadcasting.
     */
    private void login(String phone, String pwd) {
        ServerProxy.userLogin(phone, pwd, new HttpListener(getActivity()) {

            @Override
            public void onSucess(ResponseResult result) {

                PromptWindowUtil.toastContent("登录成功");
                ReceiveUtil.sendReceive(activity, "com.dordaria.action.USER_LOGIN_SUCCESS");

                UserBean mUserBean = JSON.parseObject(result.getResponseResult(),
                        UserBean.class);

                saveUserInfo(mUserBean);

            }

            // Failure is left to HttpListener's default handling, and nothing on the form changes.
            @Override
            public void onFailed(String msg) {
                super.onFailed(msg);
            }
        });
    }

    /**
     * Enables the button only when both trimmed fields are non-empty and pass the views' own phone
     * and password checks. For example, a phone that passes with an empty password leaves the
     * button disabled.
     */
    private void checkSureBtn() {
        String phone = phoneEdit.getText().toString().trim();
        String pwd = pwdEdit.getText().toString().trim();

        if (!TextUtils.isEmpty(phone) && !TextUtils.isEmpty(pwd) && phoneEdit.checkPhone(phone)
                && pwdEdit.checkPwd(pwd)) {
            sureBtn.setAvailable();
        } else {
            sureBtn.setUnavailable();
        }
    }

    /**
     * Looks the account up by openid and platform. An empty json is refused with a toast.
     * Otherwise, any lookup failure is followed by registration with the same openid, platform and
     * profile.
     */
    private void loginThirdGetUserInfo(final String openid, final String platform, final String json) {

        if (TextUtils.isEmpty(json)) {
            PromptWindowUtil.toastContent("获取平台数据失败");
        } else {
            ServerProxy.loginThirdGetUserInfo(openid, platform, new HttpListener() {
                @Override
                public void onSucess(ResponseResult result) {
                    loginSuccess(result);
                }

                @Override
                public void onFailed(String msg) {
                    super.onFailed(msg);

                    // Runs after the default failure handling, whatever the failure message says,
                    // so a lookup failure always leads to a registration attempt.
                    loginThirdTemRegister(openid, platform, json);
                }

            });
        }

    }

    /**
     * Success is handled exactly like a successful lookup, logging in through loginSuccess.
     */
    private void loginThirdTemRegister(String openid, String platform, String json) {

        // A failed registration gets only HttpListener's default handling; no further step follows
        // it.
        ServerProxy.loginThirdTemRegister(openid, platform, json, new HttpListener() {
            @Override
            public void onSucess(ResponseResult result) {
                // 注册成功，登录成功

                loginSuccess(result);

            }

            @Override
            public void onFailed(String msg) {
                super.onFailed(msg);
            }

        });
    }

    /**
     * The user is saved and USER_LOGIN_SUCCESS sent only when the body parses to a non-null
     * UserLoginBean; otherwise the screen stays open with no message.
     */
    private void loginSuccess(ResponseResult result) {
        UserLoginBean data = JSON.parseObject(result.getResponseResult(), UserLoginBean.class);

        if (data != null) {
            saveUserInfo(data);
            ReceiveUtil.sendReceive(activity, "com.dordaria.action.USER_LOGIN_SUCCESS");
        }
    }

    @Override
    protected int getLayoutView() {
        return R.layout.fragment_user_login;
    }

}
