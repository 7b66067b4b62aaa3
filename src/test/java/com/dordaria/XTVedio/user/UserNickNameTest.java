/*
 * Covers the nickname screen opened by tapping the head name on the personal page. It checks that
 * a saved name is trimmed, shown on return, stored in userInfoSP and held by the server, and that
 * blank input or leaving saves nothing. The first test builds the screen from the exact intent
 * main started, so its result can be routed back to main with the matching request code.
 */
package com.dordaria.XTVedio.user;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.dordaria.XTVedio.R;
import com.dordaria.XTVedio.activity.UserUpdateNickNameActivity;
import com.dordaria.XTVedio.utils.http.HttpListener;
import com.dordaria.XTVedio.utils.http.ResponseResult;
import com.dordaria.XTVedio.utils.http.ServerProxy;
import com.smile.applibrary.screenadapter.AppContext;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;

/**
 * Changing the nickname from the personal page.
 */
@RunWith(RobolectricTestRunner.class)
public class UserNickNameTest extends UserTestSupport {

	@Test
	public void newNameShowsOnReturn() {
		String ticket = addUser("小明");
		openPersonal(ticket, "小明");
		shown(main, R.id.personal_headName).performClick();
		ShadowActivity.IntentForResult started = shadowOf(main).getNextStartedActivityForResult();
		// main starts the nickname screen for a result with code 1000; the same intent is handed
		// back in receiveResult.
		assertEquals(1000, started.requestCode);
		UserUpdateNickNameActivity nick = Robolectric
				.buildActivity(UserUpdateNickNameActivity.class, started.intent).setup().get();

		((TextView) nick.findViewById(R.id.updateNick_edit)).setText("  大明 ");
		// The field holds the name with spaces around it, and every check below expects the
		// trimmed "大明".
		nick.findViewById(R.id.updateNick_right).performClick();
		// The screen closes only after the server answers, so the test waits for it.
		waitFor(nick::isFinishing);
		assertEquals(Activity.RESULT_OK, shadowOf(nick).getResultCode());
		assertEquals("修改成功", latestToast());
		// No data intent is passed back, so the name shown afterwards must come from what the
		// screen saved, not from the result.
		shadowOf(main).receiveResult(started.intent, Activity.RESULT_OK, null);

		assertEquals("大明", text(main.getWindow().getDecorView(), R.id.personal_headName));
		// Kept for the next start, and the server has it too.
		assertEquals("大明", AppContext.userInfoSP.getString("nickname", null));
		// A one-element array lets the anonymous listener store a value that the waiting lambda
		// reads.
		String[] serverName = {null};
		// Asks the server directly with the same ticket; the nickname field of the reply is the
		// name the server stored.
		ServerProxy.verify(ticket, new HttpListener() {
			@Override
			public void onSucess(ResponseResult result) {
				serverName[0] = JSON.parseObject(result.getResponseResult()).getString("nickname");
			}
		});
		// Stays null until onSucess runs.
		waitFor(() -> serverName[0] != null);
		assertEquals("大明", serverName[0]);
	}

	@Test
	public void blankNameOnlyPrompts() {
		openPersonal(addUser("小明"), "小明");
		UserUpdateNickNameActivity nick = openFromPersonal(R.id.personal_headName,
				UserUpdateNickNameActivity.class);
		TextView edit = nick.findViewById(R.id.updateNick_edit);
		// Spaces only, which counts as blank after trimming.
		edit.setText("   ");
		nick.findViewById(R.id.updateNick_right).performClick();
		assertEquals("请输入修改的昵称", latestToast());

		// The delete icon empties the field; back leaves without a result.
		edit.setText("大明");
		nick.findViewById(R.id.updateNick_delete).performClick();
		assertEquals("", edit.getText().toString());
		nick.findViewById(R.id.updateNick_back).performClick();
		assertTrue(nick.isFinishing());
		assertEquals(Activity.RESULT_CANCELED, shadowOf(nick).getResultCode());
		// The nickname that openPersonal saved is unchanged.
		assertEquals("小明", AppContext.userInfoSP.getString("nickname", null));
	}
}
