/*
 * Runs ServerProxy's calls against the running server and uses HttpListener subclasses to record
 * which callback each reply reaches. Probe wraps either a LoadSelfRefListView or a
 * LoadSelfRefLayout, so the tests can compare the callbacks seen with the state the base listener
 * left the view in. That state is succeed before onSucess, and error after a failure, a dead
 * ticket or a transport error. Other tests attach an activity to check its loading dialog and
 * default toasts, and the last one stops a server to force a Volley error.
 */
package com.dordaria.XTVedio.utils.http;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.widget.Button;
import android.widget.EditText;

import com.alibaba.fastjson.JSON;
import com.android.volley.VolleyError;
import com.dordaria.XTVedio.AppTestSupport;
import com.dordaria.XTVedio.R;
import com.dordaria.XTVedio.activity.UserUpdateNickNameActivity;
import com.dordaria.XTVedio.bean.VedioBean;
import com.dordaria.XTVedio.utils.Constant;
import com.smile.applibrary.appview.LoadSelfRefLayout;
import com.smile.applibrary.appview.LoadSelfRefListView;
import com.smile.applibrary.appview.LoadSelfRefListView.LoadSelfRefListDataStatue;
import com.smile.applibrary.screenadapter.AppContext;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import videoapi.StubVideoServer;

/**
 * The network layer: ServerProxy's requests through FastJsonRequest and the reply's routing in
 * HttpListener, with the list views' states, the loading dialog and the default prompts.
 */
@RunWith(RobolectricTestRunner.class)
public class NetworkLayerTest extends AppTestSupport {

	/** Records which callback ran, and the list view's status when onSucess ran. */
	private static class Probe extends HttpListener {
		/**
		 * Each entry is a callback name, with failures carrying their message, so the list's
		 * toString reads, for example, "[failed 视频不存在]".
		 */
		final List<String> calls = new ArrayList<String>();
		/**
		 * Null when the probe wraps a layout, and statusInSuccess then stays null.
		 */
		LoadSelfRefListView view;
		LoadSelfRefListDataStatue statusInSuccess;
		ResponseResult result;

		Probe(LoadSelfRefListView view) {
			// The view is passed to the base listener, which sets its status.
			super(view);
			this.view = view;
		}

		Probe(LoadSelfRefLayout layout) {
			super(layout);
		}

		@Override
		public void onSucess(ResponseResult result) {
			this.result = result;
			// Read when onSucess starts, so it shows the status the base listener set before
			// calling it.
			statusInSuccess = view == null ? null : view.getmStatus();
			calls.add("success");
		}

		@Override
		public void onFailed(String message) {
			// super runs before the call is recorded, so the default handling, such as the toast,
			// has already happened.
			super.onFailed(message);
			calls.add("failed " + message);
		}

		@Override
		public void onTicketInvalid() {
			super.onTicketInvalid();
			calls.add("ticketInvalid");
		}

		@Override
		public void onError(VolleyError error) {
			super.onError(error);
			calls.add("error");
		}
	}

	private static LoadSelfRefListView listView() {
		return new LoadSelfRefListView(AppContext.appContext);
	}

	@Test
	public void successShowsTheListAndHandsOverTheData() {
		// A Chinese category name and a second page of 6: the 7th and 8th film.
		Probe films = new Probe(listView());
		ServerProxy.getVedioListByName("电影", "2", films);
		// A null category is left out of the form, so every category's first page comes back.
		Probe all = new Probe(listView());
		ServerProxy.getVedioList(null, "1", all);
		// Both requests are in flight together; waiting on both avoids depending on which reply
		// arrives first.
		waitFor(() -> films.calls.size() == 1 && all.calls.size() == 1);

		assertEquals("[success]", films.calls.toString());
		// STATUS_SUCCEED is the status the base listener set, which Probe's onSucess leaves
		// unchanged.
		assertEquals(LoadSelfRefListDataStatue.STATUS_SUCCEED, films.view.getmStatus());
		List<VedioBean> page2 = JSON.parseArray(films.result.getResponseResult(), VedioBean.class);
		// With six per page, page 2 holds only two films, the 7th and 8th.
		assertEquals(2, page2.size());
		assertEquals("电影", page2.get(0).getCategoryName());
		// Six items: a full first page drawn from every category.
		assertEquals(6, JSON.parseArray(all.result.getResponseResult(), VedioBean.class).size());

		// The status is set before onSucess runs, so onSucess may switch it to the empty view.
		final LoadSelfRefListView view = listView();
		HttpListener empty = new HttpListener(view) {
			@Override
			public void onSucess(ResponseResult result) {
				assertEquals(LoadSelfRefListDataStatue.STATUS_SUCCEED, view.getmStatus());
				view.refreshStatus(LoadSelfRefListDataStatue.STATUS_EMPTY);
			}
		};
		ServerProxy.getHomeSearch("没有这部片", empty);
		// Waits for any status other than loading, then requires empty, so the switch made inside
		// the callback must not be overwritten afterwards.
		waitFor(() -> view.getmStatus() != LoadSelfRefListDataStatue.STATUS_LOADING);
		assertEquals(LoadSelfRefListDataStatue.STATUS_EMPTY, view.getmStatus());
	}

	@Test
	public void failureShowsTheServersMessage() {
		server.addUser("13800138000", "secret1", "小王");
		// The activity gives the listener a context for its loading dialog and its toasts.
		UserUpdateNickNameActivity activity = Robolectric.buildActivity(UserUpdateNickNameActivity.class)
				.setup().get();
		final List<String> calls = new ArrayList<String>();
		ServerProxy.userLogin("13800138000", "wrong1", new HttpListener(activity) {
			@Override
			public void onSucess(ResponseResult result) {
				calls.add("success");
			}

			@Override
			public void onFailed(String message) {
				super.onFailed(message);
				calls.add("failed " + message);
			}
		});
		// The activity's loading dialog shows while the request runs, and goes on the reply.
		Dialog dialog = ShadowDialog.getLatestDialog();
		// Checked right after the call and before any wait, so the dialog is showing while the
		// reply is pending.
		assertNotNull(dialog);
		assertTrue(dialog.isShowing());
		waitFor(() -> !calls.isEmpty());
		// The message is the server's text, passed through unchanged.
		assertEquals("[failed 手机号或密码错误]", calls.toString());
		// The toast comes from the base onFailed, which the override calls.
		assertEquals("手机号或密码错误", ShadowToast.getTextOfLatestToast());
		assertFalse(dialog.isShowing());

		// A failure puts a LoadSelfRefLayout in its error (retry) state.
		LoadSelfRefLayout layout = new LoadSelfRefLayout(activity);
		Probe detail = new Probe(layout);
		// An id the server does not know, sent with a null ticket; the reply is the failure
		// asserted below.
		ServerProxy.getVedioDetail("999", null, detail);
		waitFor(() -> !detail.calls.isEmpty());
		assertEquals("[failed 视频不存在]", detail.calls.toString());
		// A layout reaches STATUS_ERROR, its retry state, on failure.
		assertEquals(LoadSelfRefLayout.LoadLayoutDataStatue.STATUS_ERROR, layout.getmStatus());
	}

	@Test
	public void deadTicketReachesOnTicketInvalid() {
		String live = server.addUser("13800138001", "secret1", "小李");
		Probe dead = new Probe(listView());
		// The same request with two tickets, so the ticket is the only difference between them.
		ServerProxy.getFollowList("no-such-ticket", "1", dead);
		Probe alive = new Probe(listView());
		ServerProxy.getFollowList(live, "1", alive);
		waitFor(() -> !dead.calls.isEmpty() && !alive.calls.isEmpty());

		assertEquals("[ticketInvalid]", dead.calls.toString());
		// A dead ticket also leaves the list view in its error state.
		assertEquals(LoadSelfRefListDataStatue.STATUS_ERROR, dead.view.getmStatus());
		assertEquals("[success]", alive.calls.toString());

		// Through the nickname screen: the default handling tells the user, the screen stays.
		Constant.userTicket = "no-such-ticket";
		// The screen uses the dead ticket just placed in Constant.userTicket.
		UserUpdateNickNameActivity activity = Robolectric.buildActivity(UserUpdateNickNameActivity.class)
				.setup().get();
		((EditText) activity.findViewById(R.id.updateNick_edit)).setText("新名字");
		// Counts toasts before the click so that a new toast can be told apart from earlier ones.
		final int toasts = ShadowToast.shownToastCount();
		((Button) activity.findViewById(R.id.updateNick_right)).performClick();
		waitFor(() -> ShadowToast.shownToastCount() > toasts);
		assertEquals("登录已失效，请重新登录", ShadowToast.getTextOfLatestToast());
		// The loading dialog is dismissed on the dead-ticket path too.
		assertFalse(ShadowDialog.getLatestDialog().isShowing());
		// The default handling does not close the screen.
		assertFalse(activity.isFinishing());
	}

	@Test
	public void jsonRequestsAndArticleListSendTheirParams() {
		// The password contains +, & and =, which form encoding must escape.
		server.addUser("13800138002", "a+b&c=d", "小张");
		Robolectric.buildActivity(UserUpdateNickNameActivity.class).setup();
		List<JSONObject> replies = new ArrayList<JSONObject>();
		HashMap<String, String> params = new HashMap<String, String>();
		params.put("mobile", "13800138002");
		params.put("password", "a+b&c=d");
		HttpUtils_2.getInstance().jsonRequestWithPost(Urls.userLogin, params, replies::add, null);
		waitFor(() -> replies.size() == 1);
		// The server reads the password back exactly, so encoding and decoding match.
		assertEquals("a+b&c=d", server.received().get("password"));
		// optInt returns -1 when the field is missing, so this also checks that "result" is
		// present.
		assertEquals(0, replies.get(0).optInt("result", -1));

		params.clear();
		params.put("keyword", "江湖");
		// A GET carries the params in the query string, and the Chinese keyword must arrive
		// intact.
		HttpUtils_2.getInstance().jsonRequestWithGet(Urls.getHomeSearch, params, replies::add, null);
		waitFor(() -> replies.size() == 2);
		assertEquals("江湖", server.received().get("keyword"));
		// Three matches for the keyword.
		assertEquals(3, replies.get(1).optJSONArray("responseResult").length());

		Probe articles = new Probe(listView());
		ServerProxy.getArticleList("3,5", "1", "2", articles);
		waitFor(() -> !articles.calls.isEmpty());
		// The comma in typeids arrives unchanged.
		assertEquals("3,5", server.received().get("typeids"));
		assertEquals("1", server.received().get("isvip"));
	}

	@Test
	public void stoppedServerReachesOnError() {
		// The request below is sent after this server has stopped, and the test expects the
		// transport failure path, onError.
		StubVideoServer gone = StubVideoServer.start();
		gone.stop();
		try {
			Probe probe = new Probe(listView());
			ServerProxy.getSortList(probe);
			waitFor(() -> !probe.calls.isEmpty());
			assertEquals("[error]", probe.calls.toString());
			// The list view goes to its error state, and the toast shown is the app's network
			// error text.
			assertEquals(LoadSelfRefListDataStatue.STATUS_ERROR, probe.view.getmStatus());
			assertEquals(AppContext.appContext.getString(R.string.toast_netError),
					ShadowToast.getTextOfLatestToast());
		} finally {
			// Runs even when an assertion above fails.
			server.reset();
		}
	}
}
