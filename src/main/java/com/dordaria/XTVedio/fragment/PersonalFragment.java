/*
 * Runs the signed-in user's profile screen: it shows the avatar and nickname held in Constant,
 * opens the history, collection, nickname and password screens, logs out, and replaces the avatar.
 * Changing the avatar goes through a PhotoPopupWindow whose result comes back in onActivityResult.
 * Then an upload returns an address, which is written to the server profile, to Constant, to the
 * user preferences and to the view, in that order. populateData checks the stored ticket with the
 * server. An invalid ticket clears the user and broadcasts USER_TICKET_INVALID, just as the exit
 * button clears the user and broadcasts USER_LOGIN_EXIT.
 */
package com.dordaria.XTVedio.fragment;

import android.app.Activity;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.android.volley.Response;
import com.smile.applibrary.appview.AvailableButton;
import com.smile.applibrary.appview.RoundImageView;
import com.smile.applibrary.function.multi.MultiImageBucketChooseActivity;
import com.smile.applibrary.screenadapter.ActivityUtils;
import com.smile.applibrary.screenadapter.AppContext;
import com.smile.applibrary.utils.Logger;
import com.smile.applibrary.utils.PhotoPopupWindow;
import com.dordaria.XTVedio.FrameBaseFragment;
import com.dordaria.XTVedio.R;
import com.dordaria.XTVedio.activity.UserCollectActivity;
import com.dordaria.XTVedio.activity.UserForgetPwdActivity;
import com.dordaria.XTVedio.activity.UserHistoryActivity;
import com.dordaria.XTVedio.activity.UserUpdateNickNameActivity;
import com.dordaria.XTVedio.utils.Constant;
import com.dordaria.XTVedio.utils.LayoutUtil;
import com.dordaria.XTVedio.utils.PromptWindowUtil;
import com.dordaria.XTVedio.utils.ReceiveUtil;
import com.dordaria.XTVedio.utils.ResFileUtil;
import com.dordaria.XTVedio.utils.http.HttpListener;
import com.dordaria.XTVedio.utils.http.ResponseResult;
import com.dordaria.XTVedio.utils.http.ServerProxy;

import java.io.File;
import java.util.Arrays;

public class PersonalFragment extends FrameBaseFragment {
    private TextView personal_history;
    private TextView personal_collect;
    private TextView personal_updatepwd;
    private TextView personal_about;
    private TextView personal_flow;
    private TextView personal_clear;
    private AvailableButton exitBtn;
    private RoundImageView personal_headimg;
    private TextView headName;
    /**
     * Replaced on each avatar tap, so onActivityResult reads the camera path of the most recently
     * created popup.
     */
    private PhotoPopupWindow mPhotoPopupWindow;

    @Override
    protected void findViews(View viewContainer) {
        super.findViews(viewContainer);
        personal_history = (TextView) findViewById(R.id.personal_history);
        personal_collect = (TextView) findViewById(R.id.personal_collect);
        personal_updatepwd = (TextView) findViewById(R.id.personal_updatepwd);
        personal_about = (TextView) findViewById(R.id.personal_about);
        personal_flow = (TextView) findViewById(R.id.personal_flow);
        personal_clear = (TextView) findViewById(R.id.personal_clear);
        personal_headimg = (RoundImageView) findViewById(R.id.personal_headimg);
        headName = (TextView) findViewById(R.id.personal_headName);
        exitBtn = (AvailableButton) findViewById(R.id.personal_exit);
    }

    @Override
    protected void formatViews() {
        super.formatViews();
        formatCompoundDrawablesLeftRight(personal_history, R.drawable.personal_history);
        formatCompoundDrawablesLeftRight(personal_collect, R.drawable.personal_collect);
        formatCompoundDrawablesLeftRight(personal_updatepwd, R.drawable.personal_chagepwd);
        formatCompoundDrawablesLeftRight(personal_about, R.drawable.personal_abuot);
        formatCompoundDrawablesLeft(personal_flow, R.drawable.personal_flow);
        formatCompoundDrawablesLeft(personal_clear, R.drawable.personal_clear);
        LayoutUtil.formatNetImageScale(personal_headimg, Constant.userAvatar, R.drawable.ic_launcher, 200, 200);
        LayoutUtil.setText(headName, Constant.userNickName);
        // Enabled at once, since logging out needs no input to wait for.
        exitBtn.setAvailable();
    }

    /**
     * Places a d36-square icon at the left, d20 from the text. setBounds must come first, because
     * setCompoundDrawables uses the bounds already set.
     */
    public void formatCompoundDrawablesLeft(TextView tv, int resId) {
        Drawable drawableLeft = AppContext.appContext.getResources().getDrawable(resId);
        drawableLeft.setBounds(0, 0, ResFileUtil.getDimenByResId(R.dimen.d36),
                ResFileUtil.getDimenByResId(R.dimen.d36));
        tv.setCompoundDrawables(drawableLeft, null, null, null);
        tv.setCompoundDrawablePadding(ResFileUtil.getDimenByResId(R.dimen.d20));
    }

    /**
     * Same as formatCompoundDrawablesLeft, plus the arrow_right drawable, d16 wide and d26 tall,
     * on the right.
     */
    public void formatCompoundDrawablesLeftRight(TextView tv, int resId) {
        Drawable drawableLeft = AppContext.appContext.getResources().getDrawable(resId);
        Drawable drawableRight = AppContext.appContext.getResources().getDrawable(R.drawable.arrow_right);
        drawableLeft.setBounds(0, 0, ResFileUtil.getDimenByResId(R.dimen.d36),
                ResFileUtil.getDimenByResId(R.dimen.d36));
        drawableRight.setBounds(0, 0, ResFileUtil.getDimenByResId(R.dimen.d16),
                ResFileUtil.getDimenByResId(R.dimen.d26));
        tv.setCompoundDrawables(drawableLeft, null, drawableRight, null);
        tv.setCompoundDrawablePadding(ResFileUtil.getDimenByResId(R.dimen.d20));
    }

    @Override
    protected void setListener() {
        super.setListener();
        // Clears the stored user before broadcasting USER_LOGIN_EXIT. Unlike the other rows here,
        // this button has no double-tap guard.
        exitBtn.setOnAvailableClickListener(new AvailableButton.OnAvailableClickListener() {
            @Override
            public void onAvailableClickListener(AvailableButton availableButton) {
                clearUserInfo();
                ReceiveUtil.sendReceive(activity, "com.dordaria.action.USER_LOGIN_EXIT");
            }
        });

        headName.setOnClickListener(new View.OnClickListener() {
            long lastClick = 0;

            @Override
            public void onClick(View v) {
                if (System.currentTimeMillis() - lastClick < Constant.jumpLongTime) {
                    return;
                }
                lastClick = System.currentTimeMillis();

                // Request code 1000 is the one onActivityResult matches to refresh the displayed
                // name.
                ActivityUtils.jumpToForResult(getActivity(), UserUpdateNickNameActivity.class, false,
                        1000);
            }
        });

        personal_headimg.setOnClickListener(new View.OnClickListener() {
            long lastClick = 0;

            @Override
            public void onClick(View v) {

                if (System.currentTimeMillis() - lastClick < Constant.jumpLongTime) {
                    return;
                }
                lastClick = System.currentTimeMillis();

                // A fresh popup is built on every accepted tap and stored in the field; its camera
                // path is what request 185 later reads.
                mPhotoPopupWindow = new PhotoPopupWindow(activity, personal_headimg);

                setUpdateHead(mPhotoPopupWindow);

            }
        });

        personal_updatepwd.setOnClickListener(new View.OnClickListener() {
            long lastClick = 0;

            @Override
            public void onClick(View v) {
                if (System.currentTimeMillis() - lastClick < Constant.jumpLongTime) {
                    return;
                }
                lastClick = System.currentTimeMillis();

                // pwdType 1 goes in the bundle to UserForgetPwdActivity; the login screen opens
                // the same activity with no bundle.
                Bundle bundle = new Bundle();
                bundle.putInt("pwdType", 1);
                ActivityUtils.jumpTo(getActivity(), UserForgetPwdActivity.class, false, bundle);
            }
        });

        personal_history.setOnClickListener(new View.OnClickListener() {
            long lastClick = 0;

            @Override
            public void onClick(View v) {
                if (System.currentTimeMillis() - lastClick < Constant.jumpLongTime) {
                    return;
                }
                lastClick = System.currentTimeMillis();
                ActivityUtils.jumpTo(activity, UserHistoryActivity.class, false);
            }
        });

        personal_collect.setOnClickListener(new View.OnClickListener() {
            long lastClick = 0;

            @Override
            public void onClick(View v) {
                if (System.currentTimeMillis() - lastClick < Constant.jumpLongTime) {
                    return;
                }
                lastClick = System.currentTimeMillis();

                ActivityUtils.jumpTo(activity, UserCollectActivity.class, false);

            }
        });

    }

    private void setUpdateHead(final PhotoPopupWindow mPhotoPopupWindow) {
        mPhotoPopupWindow.setOnChangeStatusListener(new PhotoPopupWindow.OnOpenPhotoListener() {

            @Override
            public void onOpenPhotoListener() {
                mPhotoPopupWindow.getCameraPath();

            }

            @Override
            public void onOpenGalleryListener() {
                mPhotoPopupWindow.getCameraPath();

            }
        });
    }


    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // Only RESULT_OK counts. Request 1000 re-reads the name from Constant.userNickName; 185
        // (the popup's camera file) and 1 (the album's first picture) change the avatar.
        if (resultCode == Activity.RESULT_OK && requestCode == 1000) {
            LayoutUtil.setText(headName, Constant.userNickName);
        } else if (resultCode == Activity.RESULT_OK && (requestCode == 185 || requestCode == 1)) {
            updateHead(new File(requestCode == 185 ? mPhotoPopupWindow.getCameraPath()
                    : data.getStringArrayListExtra(MultiImageBucketChooseActivity.EXTRA_IMAGE_LIST).get(0)));
        }
    }

    /**
     * Uploads the picture, makes its address the user's avatar on the server, then keeps and
     * shows it.
     */
    private void updateHead(File file) {
        // Second step of the chain. It is built first so that the upload callback below can feed
        // its result into it.
        final HttpListener upload = new HttpListener() {
            @Override
            public void onSucess(ResponseResult result) {
                // The upload's result string is taken as the new avatar address and sent to
                // updateProfileInfo with the user's ticket, with null as the third argument.
                final String avatar = result.getResponseResult();
                ServerProxy.updateProfileInfo(Constant.userTicket, avatar, null, new HttpListener() {
                    @Override
                    public void onSucess(ResponseResult result) {
                        // Only after the server accepts the profile change are the in-memory
                        // value, the stored "avatar" preference and the image updated. commit
                        // writes the preference synchronously.
                        Constant.userAvatar = avatar;
                        AppContext.userInfoSP.edit().putString("avatar", avatar).commit();
                        personal_headimg.setImageUrl(avatar, AppContext.imageLoader);
                    }
                });
            }
        };
        // submitPhoto takes plain Volley listeners, so the raw response String is parsed into a
        // ResponseResult and passed to the success listener that upload exposes. Upload errors go
        // to upload's own error listener.
        ServerProxy.submitPhoto(Arrays.asList(file), new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                upload.getSucessListener().onResponse(JSON.parseObject(response, ResponseResult.class));
            }
        }, upload.getErrorListener());
    }

    @Override
    protected void populateData() {
        super.populateData();

        // Only the invalid-ticket case has an effect; a successful check does nothing.
        ServerProxy.verify(Constant.userTicket, new HttpListener() {

            @Override
            public void onSucess(ResponseResult result) {
                // 验证成功
            }

            @Override
            public void onTicketInvalid() {
                super.onTicketInvalid();
                // Runs after HttpListener's own handling of an invalid ticket.
                ticketInvalid();
            }

        });
    }

    /**
     * Clears the stored user before broadcasting, the same order the exit button uses.
     */
    private void ticketInvalid() {
        Logger.i("netdata", "用户登录失效");
        PromptWindowUtil.toastContent(ResFileUtil.getStringByResId(R.string.toast_TicketInvalid));

        clearUserInfo();
        ReceiveUtil.sendReceive(activity, "com.dordaria.action.USER_TICKET_INVALID");
    }

    @Override
    protected int getLayoutView() {
        return R.layout.fragment_personal;
    }
}
