/*
 * A tab strip bound to a ViewPager of fragments, with a sliding underline image beneath the tabs.
 * setFragment builds one TextView tab per fragment, sizes the underline to the screen width
 * divided by the page count, installs the pager adapter and page-change listener, and highlights
 * the first tab. A tab click only moves the pager. Each page selection then recolors the tabs and
 * animates the underline from its last slot to the new one, with lineCurrentIndex shared between
 * these steps. setTabView must come before setFragment to style the tabs, and setTabText only
 * works once tabs exist.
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

/**
 * @functional：使用方法 1.VedioSetPageLineView.setFragment(); 2.(可选)
 *  VedioSetPageLineView.setTabView();
 *          默认标签字体大小28，color为login_txt
 *  VedioSetPageLineView.setTabText(); 3.(可选)
 *          VedioSetPageLineView.setTabHeight(); 4.(可选)
 *          VedioSetPageLineView.setLineView();
 */

public class VedioSetPageLineView extends LinearLayout {
    /**
     * Starts at 2 and acts as a floor: setFragment rejects lists shorter than the current count,
     * so after a list of 4 a later list of 3 is ignored.
     */
    private int count = 2;// 显示的页数默认为2
    private ViewPager mviewPager;// 页卡内容
    private LinearLayout tabLayout;// 添加的tab容器
    private ImageView lineView;// 滑动块(图片)
    /**
     * Screen width split evenly among pages; it is both the underline width and the distance of
     * one step of its translation.
     */
    private int LineWidth;// 滑动块的宽
    /**
     * Page the underline was last moved to; the next animation starts from this slot.
     */
    private int lineCurrentIndex = 0;// 当前滑动块的位置
    /**
     * Template whose layout params, gravity, text size, colors and padding are copied into each
     * tab built afterwards.
     */
    private TextView exampleTxt;// 标签模块
    private FrameLayout myswitchPageContainer;

    public VedioSetPageLineView(Context context) {
        super(context);
        init(context, null);
    }

    public VedioSetPageLineView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context, attrs);
    }

    @SuppressLint("NewApi")
    public VedioSetPageLineView(Context context, AttributeSet attrs,
                                int defStyle) {
        super(context, attrs, defStyle);
        init(context, attrs);
    }

    /**
     * Every constructor routes here; attrs is not read. The layout is inflated into this view
     * itself before the child lookups.
     */
    private void init(Context context, AttributeSet attrs) {// 加载布局文件
        inflate(context, R.layout.view_switch_page, this);
        tabLayout = (LinearLayout) findViewById(R.id.myswitchPageTabContainer);
        lineView = (ImageView) findViewById(R.id.myswitchPageline);
        mviewPager = (ViewPager) findViewById(R.id.myswitchPageViewPager);
        myswitchPageContainer = (FrameLayout) findViewById(R.id.myswitchPageContainer);
        // LayoutParams resolves to LinearLayout.LayoutParams here, giving the container full width
        // and content height.
        myswitchPageContainer.setLayoutParams(new LayoutParams(
                LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
    }

    public void setFragment(FragmentManager fm, List<Fragment> baseFragments) {
        // Calls with a null manager or list, or with fewer fragments than count, are ignored
        // entirely.
        if (fm != null && baseFragments != null && baseFragments.size() >= count) {
            count = baseFragments.size();
            // Clearing first keeps repeated calls from stacking a second set of tabs.
            tabLayout.removeAllViews();// 换掉上次的选项卡
            addTabLayout(tabLayout);// 添加选项卡

            // Runs after count is updated, because the underline width divides by it.
            initLineView();// 初始化滑块

            mviewPager.setAdapter(new MyFragmentPagerAdapter(fm, baseFragments));
            mviewPager.setOnPageChangeListener(new MyOnPageChangeListener());
            // onPageSelected does not fire for the starting page, so the first tab is colored
            // directly here.
            setSelectedTabColor(getTextViewByIndex(0));//设置默认选项
        }
    }

    public void setFragment(FragmentManager fm, List<Fragment> baseFragments,
                            List<String> titles) {
        // This variant also requires exactly one title per fragment; an empty title leaves its tab
        // without text.
        if (fm != null && baseFragments != null && baseFragments.size() >= count
                && baseFragments.size() == titles.size()) {
            count = baseFragments.size();
            tabLayout.removeAllViews();// 换掉上次的选项卡
            addTabLayout(tabLayout, titles);// 添加选项卡

            initLineView();// 初始化滑块

            mviewPager.setAdapter(new MyFragmentPagerAdapter(fm, baseFragments));
            mviewPager.setOnPageChangeListener(new MyOnPageChangeListener());
            setSelectedTabColor(getTextViewByIndex(0));//设置默认选项
        }
    }

    public void setCurrentItem(int item) {// 切换到对应的界面
        // Negative items are ignored. A page change reaches MyOnPageChangeListener, which recolors
        // the tabs and slides the underline.
        if (item >= 0 && item <= count)
            mviewPager.setCurrentItem(item);
    }

    public LinearLayout getTabLayout() {// 获取TAB tablayout
        return tabLayout;
    }

    public void setTabText(List<String> titles) {// 设置TAB内容
        if (titles == null) return;
        // Applies only when the list length equals the current number of tabs, so it must follow
        // setFragment; empty entries keep the existing text.
        if (titles.size() >= count && titles.size() == tabLayout.getChildCount()) {
            for (int i = 0; i < titles.size(); i++) {
                if (!TextUtils.isEmpty(titles.get(i))) {
                    TextView textView = (TextView) tabLayout.getChildAt(i);
                    textView.setText(titles.get(i));
                }
            }
        }
    }

    /**
     * Affects only tabs created later, during setFragment; existing tabs keep their look.
     */
    public void setTabView(TextView textView) {
        if (textView != null)
            exampleTxt = textView;
    }

    public void setTabHeight(int height) {// 设置TAB布局的高度
        // Negative heights are ignored, which also rejects MATCH_PARENT and WRAP_CONTENT since
        // those constants are negative.
        if (height >= 0) {
            tabLayout.setLayoutParams(new LayoutParams(
                    LayoutParams.MATCH_PARENT, height));
        }
    }

    public TextView getTextViewByIndex(int index) {
        if(index >= 0 && index <= count) {
            return (TextView) tabLayout.getChildAt(index);
        } else {
            return null;
        }
    }

    /**
     * Takes a View visibility constant such as View.VISIBLE or View.GONE.
     */
    public void setLineView(int visibity) {// LineView的visibity
        lineView.setVisibility(visibity);
    }

    private void addTabLayout(LinearLayout l) {
        for (int i = 0; i < count; i++) {
            TextView tvTabNew = createTabView();
            // The tag records the tab's position, while the click listener carries its own copy of
            // the same index.
            tvTabNew.setTag(i);
            l.addView(tvTabNew);
            tvTabNew.setOnClickListener(new MyOnClickListener(i));
        }
    }

    private void addTabLayout(LinearLayout l, List<String> titles) {
        for (int i = 0; i < count; i++) {
            TextView tvTabNew = createTabView();
            tvTabNew.setTag(i);
            l.addView(tvTabNew);
            tvTabNew.setOnClickListener(new MyOnClickListener(i));
            if (!TextUtils.isEmpty(titles.get(i)))
                tvTabNew.setText(titles.get(i));
        }
    }

    private TextView createTabView() {// 创建TAB标签
        TextView tvTabNew = new TextView(getContext());
        // A template view set through setTabView lends each new tab its look instead of the
        // default styling below; the template itself could sit in the row only once.
        if (exampleTxt != null) {
            if (exampleTxt.getLayoutParams() != null)
                tvTabNew.setLayoutParams(exampleTxt.getLayoutParams());
            tvTabNew.setGravity(exampleTxt.getGravity());
            tvTabNew.setTextSize(TypedValue.COMPLEX_UNIT_PX, exampleTxt.getTextSize());
            tvTabNew.setTextColor(exampleTxt.getTextColors());
            tvTabNew.setPadding(exampleTxt.getPaddingLeft(), exampleTxt.getPaddingTop(),
                    exampleTxt.getPaddingRight(), exampleTxt.getPaddingBottom());
        } else {
            // Default look: an equal weight share of the row width, full row height, centered
            // single-line text.
            tvTabNew.setLayoutParams(new LayoutParams(0,
                    LayoutParams.MATCH_PARENT, 1));
            tvTabNew.setGravity(Gravity.CENTER);
            tvTabNew.setSingleLine(true);
            LayoutUtil.formatCommonPadding(tvTabNew, 0, 30, 0, 30);
            LayoutUtil.formatCommonTextView(tvTabNew, 28,
                    R.color.login_txt);
        }

        return tvTabNew;
    }

    private void initLineView() {// 初始化滑块，屏幕宽度/页数
        // Integer division, e.g. a 1080 px screen with 3 pages gives 360 px per slot. It uses the
        // screen width rather than this view's width.
        LineWidth = AppContext.screenWidth / count;
        // Writes into the existing layout params object instead of assigning new ones.
        lineView.getLayoutParams().width = LineWidth;
    }

    /**
     * Serves fragments from the supplied list by position; the page count follows the list size.
     */
    private class MyFragmentPagerAdapter extends FragmentPagerAdapter {
        private List<Fragment> fragmentsList;

        public MyFragmentPagerAdapter(FragmentManager fm) {
            super(fm);
        }

        public MyFragmentPagerAdapter(FragmentManager fm, List<Fragment> fragments) {
            super(fm);
            this.fragmentsList = fragments;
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
            return super.getItemPosition(object);
        }


    }

    private class MyOnPageChangeListener implements ViewPager.OnPageChangeListener {

        @Override
        public void onPageScrolled(int arg0, float arg1, int arg2) {
        }

        @Override
        public void onPageSelected(int position) {// 为滑动到新页面时
            // Moves from the old slot's x to the new one, e.g. with LineWidth 360, going from page
            // 0 to 2 translates from 0 to 720 px.
            Animation animation = new TranslateAnimation(LineWidth
                    * lineCurrentIndex, LineWidth * position, 0, 0);
            setSelectedTabColor(getTextViewByIndex(position));
            // Saved only after the animation is built, so the next move starts where this one
            // ends.
            lineCurrentIndex = position;
            // The translation does not move the view's layout, so fillAfter keeps the underline
            // drawn at its end position.
            animation.setFillAfter(true);
            // Integer division: 2 pages give 300 ms, 4 pages give 150 ms.
            animation.setDuration(600 / count);
            lineView.startAnimation(animation);
        }

        @Override
        public void onPageScrollStateChanged(int arg0) {
        }

    }

    private class MyOnClickListener implements OnClickListener {
        private int index = 0;

        public MyOnClickListener(int i) {
            index = i;
        }

        @Override
        public void onClick(View v) {
            // Only moves the pager; highlighting and the underline follow from onPageSelected.
            mviewPager.setCurrentItem(index);

        }
    }

    /**
     * Resets every tab to login_txt, then colors the chosen one common_red; this replaces any text
     * colors copied from the template.
     */
    private void setSelectedTabColor(TextView textview) {
        int txtCount = tabLayout.getChildCount();
        for (int i = 0; i < txtCount; i++) {
            TextView view = (TextView) tabLayout.getChildAt(i);
            view.setTextColor(getResources().getColor(R.color.login_txt));
        }
        textview.setTextColor(getResources().getColor(R.color.common_red));
    }
}
