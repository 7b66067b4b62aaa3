/*
 * Launch screen that prepares app-wide state and then leaves for the next screen. onCreate first
 * calls initView, which starts the exit timer in single-view mode or shows a guide pager in guide
 * mode. It then fills static defaults on library views and copies the saved user from shared
 * preferences into Constant. It also reads device info and region.txt, and sends a version check
 * that writes into Constant when it succeeds. In single-view mode, the default, a delayed handler
 * message moves on after showTime. In guide mode, a click on the last guide page moves on.
 */
package com.dordaria.XTVedio.activity;

import android.app.Activity;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.DisplayMetrics;
import android.widget.RelativeLayout;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.smile.applibrary.appview.AddBuyView;
import com.smile.applibrary.appview.BannerView;
import com.smile.applibrary.appview.GuidePageView;
import com.smile.applibrary.appview.LoadSelfRefGridView;
import com.smile.applibrary.appview.LoadSelfRefListView;
import com.smile.applibrary.context.AppFunctionContext;
import com.smile.applibrary.screenadapter.AbstractActivity;
import com.smile.applibrary.screenadapter.ActivityUtils;
import com.smile.applibrary.screenadapter.AppContext;
import com.smile.applibrary.utils.Logger;
import com.dordaria.XTVedio.R;
import com.dordaria.XTVedio.utils.Constant;
import com.dordaria.XTVedio.utils.InitCacheData;
import com.dordaria.XTVedio.utils.http.ResponseResult;
import com.dordaria.XTVedio.utils.http.ServerProxy;

import org.json.JSONException;
import org.json.JSONObject;

public class SplashActivity extends AbstractActivity
{
	/**
	 * The only message code the handler acts on; other codes are ignored.
	 */
	private final int JumpToMain = 0x5d;

	private RelativeLayout splashContaner;
	/**
	 * 是否直接进入登录页面
	 */
	private boolean isJumpLogin=false;

	/**
	 * 启动方式，默认单张
	 */
	private StartWay startWay = StartWay.WAY_SINGLEVIEW;

	/**
	 * Delay in milliseconds, because sendMessageDelayed takes milliseconds. The splash stays up
	 * long enough for the version reply to land before MainActivity checks it.
	 */
	private long showTime = 2000;


	
	/**
	 * Made as a field with the no-argument constructor, so it is tied to the thread that builds
	 * the activity and runs the jump there.
	 */
	private Handler mHandler = new Handler()
	{
		public void handleMessage(Message msg)
		{
			if (msg != null)
			{
				switch (msg.what)
				{
					case JumpToMain:
						// isJumpLogin starts false and nothing here sets it, so the main screen is
						// the branch taken.
						if(isJumpLogin){
							jumpToUserLoginActivity();
						}else{
							jumpToMainActivity();
						}
						break;
				}
			}
		}
	};



	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_splash);
		splashContaner = (RelativeLayout) findViewById(R.id.splashContaner);
		// The delay is counted from this call, so the cache loading and the version request below
		// run while the timer is already going.
		initView();
		initCacheData();
		checkUpdateApk();
		// Screen size is only measured for the log line below.
		DisplayMetrics metrics = new DisplayMetrics();
		getWindowManager().getDefaultDisplay().getMetrics(metrics);
	    int width = metrics.widthPixels;
	    int height = metrics.heightPixels;
	    Logger.i("AAA", "宽："+width+"高："+height);
	}

	/**
	 * 初始化缓存来的数据
	 */
	private void initCacheData()
	{
		//初始化一些基础数据
		initAppBasic();
		//初始化用户数据
		initUserInfo();
		//初始化设备信息
		InitCacheData.getDeviceInfo(this);
		//初始化Assets文件夹的文件信息
		InitCacheData.getDataFromAssets(this, "region.txt");
	}

	/**
	 * 初始化一些基础数据
	 */
	private void initAppBasic()
	{
		// 初始化
		LoadSelfRefListView.emptyInitBg = R.drawable.loadselflistview_empty;
		// Static defaults shared by every LoadSelfRefListView. They must be set before any list
		// screen builds one.
		LoadSelfRefListView.refreshInitBg = R.drawable.loadselftlistview_refresh;
		LoadSelfRefListView.progressBarInitBg = R.drawable.loading_progress_bar;
		LoadSelfRefListView.emptyCompoundInitBg = R.drawable.refresh_data;
		LoadSelfRefListView.emptyCompoundTxt = R.string.action_settings;
		LoadSelfRefListView.refreshCompoundInitBg = R.drawable.refresh_data;
		LoadSelfRefListView.refreshCompoundTxt = R.string.frame_tab_fragment_1;

		// The same defaults for LoadSelfRefGridView.
		LoadSelfRefGridView.emptyInitBg = R.drawable.loadselflistview_empty;
		LoadSelfRefGridView.refreshInitBg = R.drawable.loadselftlistview_refresh;
		LoadSelfRefGridView.progressBarInitBg = R.drawable.loading_progress_bar;
		LoadSelfRefGridView.emptyCompoundInitBg = R.drawable.refresh_data;
		LoadSelfRefGridView.emptyCompoundTxt = R.string.action_settings;
		LoadSelfRefGridView.refreshCompoundInitBg = R.drawable.refresh_data;
		LoadSelfRefGridView.refreshCompoundTxt = R.string.frame_tab_fragment_1;

		// Default icons for the add and cut buttons of AddBuyView.
		AddBuyView.addINitSrc = R.drawable.addbuyview_add_selector;
		AddBuyView.cutInitSrc = R.drawable.addbuyview_cut_selector;

		// appFunction
		AppFunctionContext.dialogBG = R.drawable.bg_border_white_corners;

	}

	private void initUserInfo()
	{
		// With no preferences object, the Constant user fields keep whatever they held before.
		if (AppContext.userInfoSP != null)
		{
			// -1 means no stored user id (and no ticket). The other string fields default to null.
			Constant.userId = AppContext.userInfoSP.getLong("userId", -1);
			Constant.userNickName = AppContext.userInfoSP.getString("nickname", null);
			Constant.userAvatar = AppContext.userInfoSP.getString("avatar", null);
			Constant.userTicket = AppContext.userInfoSP.getString("userTicket", "-1");
			Constant.userTelphone = AppContext.userInfoSP.getString("userTelphone", null);
			Constant.qq = AppContext.userInfoSP.getString("qq", null);
			Constant.weibo = AppContext.userInfoSP.getString("weibo", null);
			Constant.wechart = AppContext.userInfoSP.getString("wechart", null);
		}
	}

	protected void initView()
	{
		switch (startWay)
		{
			case WAY_SINGLEVIEW:
				// Takes a message from the handler's pool. It is delivered after showTime, which
				// is 2000 ms.
				Message message = mHandler.obtainMessage();
				message.what = JumpToMain;
				mHandler.sendMessageDelayed(message, showTime);
				break;
			case WAY_GUIDE:
				GuidePageView guidePageView = new GuidePageView(this);

				// Two pages, so the last index is 1; the click listener in formatGuidePage goes on
				// only at that index.
				int[] resIds =
					{R.drawable.ic_launcher, R.drawable.ic_launcher};
				formatGuidePage(guidePageView, resIds);
				setListener(guidePageView);

				splashContaner.addView(guidePageView);
				break;
			default:
				break;

		}
	}

	private void setListener(GuidePageView guidePageView)
	{
	}

	private void formatGuidePage(GuidePageView guidePageView, final int[] resIds)
	{
		// The guide neither flings on its own nor shows the page dots. The 20 and 8 passed for dot
		// size and gap have no effect while dots are hidden.
		guidePageView.setBannerAutoFling(false);
		guidePageView.setBannerCircleWidthAndGap(20, 8);
		guidePageView.setBannerShowCircle(false);
		guidePageView.startBannerAnimation(resIds);
		guidePageView.setOnBannerListener(new BannerView.OnBannerListener()
		{
			public void OnBannerListener(int position)
			{
				// With two images, a click on position 1 equals length - 1 and opens MainActivity;
				// position 0 does nothing.
				if (resIds.length - 1 == position)
				{
					jumpToMainActivity();
				}
			}
		});
	}
	
	
	private void checkUpdateApk()
	{
		ServerProxy.checkUpdateApk(new Response.Listener<ResponseResult>()
		{

			@Override
			public void onResponse(ResponseResult response)
			{
				// Only a SUCCESS result is read; every other result leaves Constant untouched.
				if (response.getResult() == ResponseResult.SUCCESS)
				{
					String verson = "";
					String downloadUrl = "";
					try
					{
						JSONObject json = new JSONObject(response.getResponseResult());

						verson = json.getString("version");
						downloadUrl = json.getString("downloadUrl");
					}
					catch (JSONException e)
					{
						// A body without both keys announces nothing; the known version stays.
						e.printStackTrace();
						return;
					}
					// The version is kept as an int and the download link beside it, for later
					// screens to read from Constant.
					Constant.serviceVersion = Integer.valueOf(verson);
					Constant.serviceDownloadUrl = downloadUrl;
				}
			}
		}, new Response.ErrorListener()
		{

			@Override
			public void onErrorResponse(VolleyError arg0)
			{

			}
		});

	}

	@Override
	public void onWindowFocusChanged(boolean hasFocus)
	{
		super.onWindowFocusChanged(hasFocus);
	}

	private void jumpToMainActivity()
	{
		ActivityUtils.jumpTo(this, MainActivity.class, true);
	}
	
	private void jumpToUserLoginActivity(){
	}

	@Override
	protected Class<? extends Activity> getAbsClass()
	{
		return SplashActivity.class;
	}

	/**
	 * Maps each launch mode to an int code, 0 for single view and 1 for guide. parseCode walks the
	 * values in order and returns null for an unknown code, so parseCode(2) yields null.
	 */
	private enum StartWay
	{
		WAY_SINGLEVIEW(0), WAY_GUIDE(1);

		private int code;

		StartWay(int code)
		{
			this.code = code;
		}

		public int getCode()
		{
			return this.code;
		}

		public static StartWay parseCode(int code)
		{
			for (StartWay way : StartWay.values())
			{
				if (way.getCode() == code)
				{
					return way;
				}
			}
			return null;
		}
	}

}
