/*
 * Builds a tab strip above a ViewPager of fragments, with a sliding line image marking the
 * selected page. After init inflates the layout, setFragment creates one TextView tab per
 * fragment, sizes the line to an equal share of AppContext.screenWidth, and installs the pager
 * adapter and page listener. A tab click only moves the pager. The page listener then recolours
 * the tabs and animates the line, so swipes and clicks take the same path. The fields count,
 * LineWidth and lineCurrentIndex carry state between these steps, and setTabView must be called
 * before setFragment for its template to apply.
 */
package com.dordaria.XTVedio.view;

import android.annotation.SuppressLint;
import android.content.Context;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.smile.applibrary.screenadapter.AppContext;
import com.dordaria.XTVedio.R;
import com.dordaria.XTVedio.utils.LayoutUtil;

import java.util.List;

public class MySwitchPageLineView extends LinearLayout {

	/**
	 * Width in pixels of one tab's share of the line. initLineView sets it, and every line
	 * animation uses it as its step.
	 */
	private int LineWidth;
	/**
	 * Number of tabs and pages. It starts at 2, so a first setFragment call needs at least two
	 * fragments, and each accepted call raises the minimum to its own list size.
	 */
	private int count = 2;
	/**
	 * Optional template whose look createTabView copies onto each new tab.
	 */
	private TextView exampleTxt;
	private ImageView lineView;
	private ViewPager mviewPager;
	private LinearLayout tabLayout; // tv容器
	private FrameLayout myswitchPageContainer;

	public MySwitchPageLineView(Context context) {
		super(context);
		init(context, null);
	}

	public MySwitchPageLineView(Context context, AttributeSet attrs) {
		super(context, attrs);
		init(context, attrs);
	}

	@SuppressLint("NewApi")
	public MySwitchPageLineView(Context context, AttributeSet attrs,
			int defStyle) {
		super(context, attrs, defStyle);
		init(context, attrs);
	}

	/**
	 * Inflates the layout into this view, so the lookups below search its own children. The
	 * container is then given full width and content height.
	 */
	private void init(Context context, AttributeSet attrs) {
		inflate(context, R.layout.view_switch_page, this);

		tabLayout = (LinearLayout) findViewById(R.id.myswitchPageTabContainer);
		lineView = (ImageView) findViewById(R.id.myswitchPageline);
		mviewPager = (ViewPager) findViewById(R.id.myswitchPageViewPager);
		myswitchPageContainer = (FrameLayout) findViewById(R.id.myswitchPageContainer);
		myswitchPageContainer.setLayoutParams(new LayoutParams(
				LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
	}

	/**
	 * Page the line currently rests on. onPageSelected animates from here, so it has to be updated
	 * on every selection.
	 */
	private int lineCurrentIndex = 0;

	public void setFragment(FragmentManager fm,
			List<Fragment> baseFragments) {
		// Rejects lists shorter than the current count. For example, after a call with 4
		// fragments, a later call with 3 is ignored.
		if (fm == null || baseFragments == null || baseFragments.size() < count)
			return;
		count = baseFragments.size();

		// A later call replaces the tabs of the earlier one.
		tabLayout.removeAllViews();
		addTabLayout(tabLayout);
		
		initLineView();
		mviewPager.setAdapter(new MyFragmentPagerAdapter(fm, baseFragments));
		mviewPager.setOnPageChangeListener(new MyOnPageChangeListener());
		// Marks the first tab as selected by hand, to match the pager's first page.
		setSelectedTabColor(getTextViewByIndex(0));

	}

	public void setFragment(FragmentManager fm,
			List<Fragment> baseFragments, List<String> titles) {
		if (fm == null || baseFragments == null || baseFragments.size() < count)
			return;
		// Runs only when there is exactly one title per fragment; otherwise nothing changes.
		// titles must not be null, since its size is read.
		if (baseFragments.size() == titles.size()) {
			count = baseFragments.size();

			tabLayout.removeAllViews();
			addTabLayout(tabLayout, titles);
			
			initLineView();
			mviewPager.setAdapter(new MyFragmentPagerAdapter(fm, baseFragments));
			mviewPager.setOnPageChangeListener(new MyOnPageChangeListener());
			setSelectedTabColor(getTextViewByIndex(0));
		}
	}
	
	public int getCurrentItem() {
		return mviewPager == null ? -1 : mviewPager.getCurrentItem();
	}
	
	public void setCurrentItem(int item) {
		if (item < 0 || item > count) {
			return;
		}
		mviewPager.setCurrentItem(item);
	}

	public LinearLayout getTabLayout() {
		return tabLayout;
	}

	/**
	 * Retitles the existing tabs in place. The list must match the current tab count, and an empty
	 * entry keeps that tab's old text.
	 */
	public void setTabText(List<String> titles) {
		if (titles == null || titles.size() < count) {
			return;
		}

		if (titles.size() != tabLayout.getChildCount()) {
			return;
		}

		for (int i = 0; i < titles.size(); i++) {
			if (TextUtils.isEmpty(titles.get(i))) {
				continue;
			}
			TextView textView = (TextView) tabLayout.getChildAt(i);
			textView.setText(titles.get(i));
		}

	}

	/**
	 * Tabs copy the template only when they are created, so this has to come before setFragment. A
	 * null argument leaves any earlier template in place.
	 */
	public void setTabView(TextView textView) {
		if (textView != null) {
			this.exampleTxt = textView;
		}
	}

	/**
	 * Replaces the strip's layout params with full width and the given height in pixels. Negative
	 * values, including the MATCH_PARENT and WRAP_CONTENT constants, are ignored.
	 */
	public void setTabHeight(int height) {
		if (height >= 0) {
			tabLayout.setLayoutParams(new LayoutParams(
					LayoutParams.MATCH_PARENT, height));
		}
	}

	/**
	 * Yields null for any index outside the existing tabs, either from the guard or from
	 * getChildAt.
	 */
	public TextView getTextViewByIndex(int index) {
		if (index < 0 || index > count) {
			return null;
		}
		return (TextView) tabLayout.getChildAt(index);
	}

	/**
	 * Takes a View visibility constant such as VISIBLE or GONE for the line.
	 */
	public void setLineView(int visibity) {
		lineView.setVisibility(visibity);
	}

	/**
	 * Each tab is tagged and wired with its own index, so a click selects the matching page.
	 */
	private void addTabLayout(LinearLayout tabLayout) {
		for (int i = 0; i < count; i++) {
			TextView tvTabNew = createTabView();
			tvTabNew.setTag(i);
			tabLayout.addView(tvTabNew);
			tvTabNew.setOnClickListener(new MyOnClickListener(i));
		}
	}

	private  void addTabLayout(LinearLayout tabLayout, List<String> titles) {
		for (int i = 0; i < count; i++) {
			TextView tvTabNew = createTabView();
			tvTabNew.setTag(i);
			tabLayout.addView(tvTabNew);
			tvTabNew.setOnClickListener(new MyOnClickListener(i));
			// An empty title leaves the tab blank, but the tab still counts and stays clickable.
			if (TextUtils.isEmpty(titles.get(i))) {
				continue;
			}
			tvTabNew.setText(titles.get(i));
		}
	}

	/*
	 * 创建Textview
	 */
	private TextView createTabView() {
		// A template given through setTabView lends each new tab its look; the template itself
		// could sit in the row only once.
		TextView textView = new TextView(getContext());
		// The template's own LayoutParams object is shared by every tab rather than copied.
		if (exampleTxt != null) {
			if (exampleTxt.getLayoutParams() != null) {
				textView.setLayoutParams(exampleTxt.getLayoutParams());
			}
			textView.setGravity(exampleTxt.getGravity());
			textView.setTextSize(TypedValue.COMPLEX_UNIT_PX, exampleTxt.getTextSize());
			textView.setTextColor(exampleTxt.getTextColors());
			textView.setPadding(exampleTxt.getPaddingLeft(), exampleTxt.getPaddingTop(),
					exampleTxt.getPaddingRight(), exampleTxt.getPaddingBottom());
			return textView;
		}
		// Without a template, tabs take zero width and weight 1, so they split the row equally.
		textView.setLayoutParams(new LinearLayout.LayoutParams(0,
				LayoutParams.MATCH_PARENT, 1));
		textView.setGravity(Gravity.CENTER);
		textView.setSingleLine(true);
		LayoutUtil.formatCommonPadding(textView, 0, 30, 0, 30);
		LayoutUtil
				.formatCommonTextView(textView, 28, R.color.login_txt);
		return textView;
	}

	private void initLineView() {
		// Integer division, so a width of 1000 over 3 tabs gives 333 and the remainder is dropped.
		LineWidth = AppContext.screenWidth / count;
		lineView.getLayoutParams().width = LineWidth;
	}

	/**
	 * Resets every tab to the normal colour, then sets the given one to the highlight. This also
	 * overrides any text colour copied from a template.
	 */
	private void setSelectedTabColor(TextView textview) {
		int txtCount = tabLayout.getChildCount();
		for (int i = 0; i < txtCount; i++) {
			TextView view = (TextView) tabLayout.getChildAt(i);
			view.setTextColor(getResources().getColor(R.color.login_txt));
		}
		textview.setTextColor(getResources().getColor(R.color.common_red));
	}

	private class MyOnPageChangeListener implements ViewPager.OnPageChangeListener {

		@Override
		public void onPageScrollStateChanged(int arg0) {

		}

		@Override
		public void onPageScrolled(int arg0, float arg1, int arg2) {

		}

		@Override
		public void onPageSelected(int position) {
			// Slides from the old slot to the new one. With LineWidth 270, moving from page 1 to
			// page 3 runs from 270 to 810 pixels.
			Animation animation = new TranslateAnimation(LineWidth * lineCurrentIndex,
					LineWidth * position, 0, 0);

			setSelectedTabColor(getTextViewByIndex(position));
			lineCurrentIndex = position;

			animation.setFillAfter(true);// True:图片停在动画结束位置
			// Duration shrinks as tabs are added: 4 tabs give 150 ms.
			animation.setDuration(600 / count);
			lineView.startAnimation(animation);
		}

	}

	/**
	 * Click handler bound to a fixed page index. It only moves the pager and leaves recolouring to
	 * the page listener.
	 */
	private class MyOnClickListener implements OnClickListener {
		private int index = 0;

		public MyOnClickListener(int i) {
			index = i;
		}

		@Override
		public void onClick(View v) {
			mviewPager.setCurrentItem(index);
		}
	}

	/*
	 * MyFragmentPagerAdapter
	 */
	private class MyFragmentPagerAdapter extends FragmentPagerAdapter {

		/**
		 * Holds the list passed in, not a copy, so getCount reads its current size each time.
		 */
		private List<Fragment> fragmentsList;

		public MyFragmentPagerAdapter(FragmentManager fm) {
			super(fm);
		}

		public MyFragmentPagerAdapter(FragmentManager fm,
				List<Fragment> fragments) {
			super(fm);
			fragmentsList = fragments;
		}

		@Override
		public int getCount() {
			return fragmentsList.size();
		}

		@Override
		public Fragment getItem(int position) {
			return fragmentsList.get(position);
		}

		@Override
		public int getItemPosition(Object object) {
			// Keeps the base answer, which treats existing pages as unchanged. setFragment
			// installs a fresh adapter instead of updating this one.
			return super.getItemPosition(object);
		}
	}

}
