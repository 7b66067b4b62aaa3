/*
 * Lets the user edit their nickname, with the input capped at 8 characters. Back closes the
 * screen, delete clears the input, and save sends the trimmed name to the server with
 * Constant.userTicket. On success the server's message is shown as a toast. The name is then
 * stored in Constant.userNickName and in the user preferences, RESULT_OK is set and the screen
 * closes. Each of the three buttons has its own lastClick, so each one ignores a repeat tap within
 * Constant.jumpLongTime milliseconds.
 */
package com.dordaria.XTVedio.activity;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;

import com.smile.applibrary.appview.EditLimitView;
import com.smile.applibrary.screenadapter.AppContext;
import com.dordaria.XTVedio.FrameBaseActivity;
import com.dordaria.XTVedio.R;
import com.dordaria.XTVedio.utils.Constant;
import com.dordaria.XTVedio.utils.PromptWindowUtil;
import com.dordaria.XTVedio.utils.http.HttpListener;
import com.dordaria.XTVedio.utils.http.ResponseResult;
import com.dordaria.XTVedio.utils.http.ServerProxy;

@SuppressLint("NewApi")
public class UserUpdateNickNameActivity extends FrameBaseActivity {
	private ImageView back;
	private Button saveBtn;
	private EditLimitView updateNick_edit;
	private ImageView updateNick_delete;

	@Override
	protected void findViews() {
		super.findViews();
		back = (ImageView) findViewById(R.id.updateNick_back);
		saveBtn = (Button) findViewById(R.id.updateNick_right);
		updateNick_edit = (EditLimitView) findViewById(R.id.updateNick_edit);
		updateNick_delete = (ImageView) findViewById(R.id.updateNick_delete);
		updateNick_edit.setLimitLenght(8);
	}

	@Override
	protected void setListener() {
		super.setListener();
		back.setOnClickListener(new View.OnClickListener() {
			// Leaving by back sets no result, so a caller that started this screen for a result
			// receives RESULT_CANCELED.
			long lastClick = 0;

			@Override
			public void onClick(View v) {
				if (System.currentTimeMillis() - lastClick >= Constant.jumpLongTime) {
					lastClick = System.currentTimeMillis();
					getActivity().finish();
				}
			}
		});
		saveBtn.setOnClickListener(new View.OnClickListener() {
			long lastClick = 0;

			@Override
			public void onClick(View v) {
				if (System.currentTimeMillis() - lastClick >= Constant.jumpLongTime) {
					lastClick = System.currentTimeMillis();
					updateProfileInfo();
				}
			}
		});
		updateNick_delete.setOnClickListener(new View.OnClickListener() {
			long lastClick = 0;

			@Override
			public void onClick(View v) {
				if (System.currentTimeMillis() - lastClick >= Constant.jumpLongTime) {
					lastClick = System.currentTimeMillis();
					updateNick_edit.setText("");
				}
			}
		});
	}

	private void updateProfileInfo() {
		// Input made only of spaces trims to empty and gets the prompt instead of a request.
		final String nickName = updateNick_edit.getText().toString().trim();
		if (TextUtils.isEmpty(nickName)) {
			PromptWindowUtil.toastContent("请输入修改的昵称");
		} else {
			// Only success is overridden, so failed requests go to HttpListener's own handling and
			// the screen stays open.
			ServerProxy.updateProfileInfo(Constant.userTicket, null, nickName,
					new HttpListener(getActivity()) {

						@Override
						public void onSucess(ResponseResult result) {
							PromptWindowUtil.toastContent(result
									.getResponseResult());
							// The in-memory copy is updated so other screens see the new name
							// without reloading it.
							Constant.userNickName = nickName;
							// Saved too, or the next start restores the old name.
							AppContext.userInfoSP.edit().putString("nickname", nickName).commit();
							// Lets the caller tell a saved change apart from a plain back press.
							setResult(RESULT_OK);
							getActivity().finish();
						}
					});
		}
	}

	@Override
	protected Class<? extends Activity> getAbsClass() {
		return UserUpdateNickNameActivity.class;
	}

	@Override
	protected FrameBaseActivity getActivity() {
		return this;
	}

	@Override
	protected int getLayoutView() {
		return R.layout.activity_user_updatenickname;
	}

}
