/*
 * Loads one video's detail from the server, shows it, and turns two taps into server calls.
 * populateData sends vedioId, which getBundle reads, so getBundle must run first. The parsed reply
 * is kept in mDetailBean. That field gates both taps and holds the follow flag, which showFollow
 * and switchFollow keep in step with the button's selected state.
 */
package com.dordaria.XTVedio.activity;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.android.volley.toolbox.NetworkImageView;
import com.dordaria.XTVedio.FrameBaseActivity;
import com.dordaria.XTVedio.R;
import com.dordaria.XTVedio.bean.VedioDetailBean;
import com.dordaria.XTVedio.bean.VedioDetailVoTV;
import com.dordaria.XTVedio.utils.ActivityJumpUtils;
import com.dordaria.XTVedio.utils.Constant;
import com.dordaria.XTVedio.utils.LayoutUtil;
import com.dordaria.XTVedio.utils.ResFileUtil;
import com.dordaria.XTVedio.utils.http.HttpListener;
import com.dordaria.XTVedio.utils.http.ResponseResult;
import com.dordaria.XTVedio.utils.http.ServerProxy;
import com.dordaria.XTVedio.view.CommonTitle;

/**
 * 视频详情: banner, name, play count, intro and the follow state of the video whose id the
 * intent carries under ActivityJumpUtils.VEDIO_ID. Tapping the banner plays the first video in
 * the system's player and records the play; the follow button follows or unfollows.
 */
public class VedioDetailActivity extends FrameBaseActivity {

	private CommonTitle titleView;
	private View playContainer;
	private NetworkImageView bannerImg;
	private TextView playCountTxt;
	private Button collectBtn;
	private TextView nameTxt;
	private TextView introTxt;
	/**
	 * Decimal text of the id, sent unchanged to every server call of this screen; null when the
	 * intent has no such extra.
	 */
	private String vedioId;
	/**
	 * Null until the detail has arrived; the buttons do nothing before that.
	 */
	private VedioDetailBean mDetailBean;

	@Override
	protected void getBundle() {
		super.getBundle();
		vedioId = getIntent().getStringExtra(ActivityJumpUtils.VEDIO_ID);
	}

	@Override
	protected void findViews() {
		super.findViews();
		titleView = (CommonTitle) findViewById(R.id.register_title);
		playContainer = findViewById(R.id.vedioDetail_playContainer);
		bannerImg = (NetworkImageView) findViewById(R.id.vedioDetail_banner);
		playCountTxt = (TextView) findViewById(R.id.vedioDetail_playCount);
		collectBtn = (Button) findViewById(R.id.vedioDetail_collect);
		nameTxt = (TextView) findViewById(R.id.vedioDetail_vedioName);
		introTxt = (TextView) findViewById(R.id.vedioDetail_introInfo);
	}

	@Override
	protected void setListener() {
		super.setListener();
		titleView.setLeftResources(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				getActivity().finish();
			}
		});
		playContainer.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (mDetailBean != null) {
					play(mDetailBean.getInfo());
				}
			}
		});
		collectBtn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (mDetailBean != null) {
					switchFollow();
				}
			}
		});
	}

	@Override
	protected void populateData() {
		super.populateData();
		// The ticket lets the server fill in whether this user follows the video.
		ServerProxy.getVedioDetail(vedioId, Constant.userTicket, new HttpListener(getActivity()) {
			@Override
			public void onSucess(ResponseResult result) {
				// mDetailBean is set before showDetail runs, because showDetail and showFollow
				// both read and write it.
				mDetailBean = JSON.parseObject(result.getResponseResult(), VedioDetailBean.class);
				showDetail(mDetailBean.getInfo());
			}
		});
	}

	private void showDetail(VedioDetailVoTV info) {
		titleView.setTitle(info.getName());
		// The banner fills the play container the layout sizes.
		LayoutUtil.formatNetImageScale(bannerImg, info.getBanner(), R.drawable.vediodetail_banner_defalut,
				ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
		LayoutUtil.setText(nameTxt, info.getName());
		// The count is appended to "" and passed into the string resource's format, e.g. a
		// playcount of 1200 fills the placeholder with "1200".
		LayoutUtil.setText(playCountTxt,
				ResFileUtil.getStringByResId(R.string.detail_playcount, info.getPlaycount() + ""));
		LayoutUtil.setText(introTxt, info.getIntro());
		// The follow state lives on the bean itself, not on info.
		showFollow(mDetailBean.getIsFollowed());
	}

	/**
	 * isFollowed is 1 when the user follows the video; null (no login) reads as not followed.
	 */
	private void showFollow(Integer isFollowed) {
		// Writing the flag back keeps mDetailBean in step with the button after each switch.
		mDetailBean.setIsFollowed(isFollowed);
		// Integer equals rather than unboxing, so a null flag simply leaves the button unselected.
		collectBtn.setSelected(Integer.valueOf(1).equals(isFollowed));
	}

	/**
	 * Follows, or unfollows when followed. A refusal (no login) shows the server's answer through
	 * HttpListener's default handling and keeps the state.
	 */
	private void switchFollow() {
		// The selected state, not the bean, picks the direction. It is captured before the call,
		// so the reply flips from the state the request was sent for.
		final boolean followed = collectBtn.isSelected();
		HttpListener listener = new HttpListener(getActivity()) {
			@Override
			public void onSucess(ResponseResult result) {
				// E.g. followed true goes through deleteFollow and, on success, stores 0 and
				// unselects the button.
				showFollow(followed ? 0 : 1);
			}
		};
		if (followed) {
			ServerProxy.deleteFollow(vedioId, Constant.userTicket, listener);
		} else {
			ServerProxy.follow(vedioId, Constant.userTicket, listener);
		}
	}

	/**
	 * Records the play (the loading dialog shows until the server has it) and hands the first video
	 * to the system's player.
	 */
	private void play(VedioDetailVoTV info) {
		// The play-record reply needs no handling, and the player starts without waiting for it.
		ServerProxy.addPalyRecord(vedioId, Constant.userTicket, new HttpListener(getActivity()) {
			@Override
			public void onSucess(ResponseResult result) {
			}
		});
		Intent intent = new Intent(Intent.ACTION_VIEW);
		intent.setDataAndType(Uri.parse(info.getFisrtVideoUrl()), "video/*");
		startActivity(intent);
	}

	@Override
	protected int getLayoutView() {
		return R.layout.activity_vedio_detail;
	}

	@Override
	protected Class<? extends Activity> getAbsClass() {
		return VedioDetailActivity.class;
	}

	@Override
	protected FrameBaseActivity getActivity() {
		return this;
	}
}
