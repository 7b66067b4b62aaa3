/*
 * Runs the app's main screen, where four tab buttons switch between pages that share one fragment
 * container. Each page is created on first selection, added to the container, and after that only
 * hidden or shown. The fifth tab shows either a personal page or a login page, depending on the
 * isLogin flag. That flag is read from preferences once and then changed by the login callbacks,
 * which a broadcast receiver delivers; the receiver is registered in setListener and unregistered
 * in onDestroy. A second back press within two seconds leaves the app, and every touch event is
 * first passed to the fragment listeners registered here.
 */
package com.dordaria.XTVedio.activity;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.drawable.Drawable;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ToggleButton;

import com.smile.applibrary.screenadapter.AppContext;
import com.smile.applibrary.screenadapter.AppManager;
import com.dordaria.XTVedio.FrameBaseActivity;
import com.dordaria.XTVedio.FrameBaseFragment;
import com.dordaria.XTVedio.R;
import com.dordaria.XTVedio.bean.VedioSortBean;
import com.dordaria.XTVedio.fragment.FindFragment;
import com.dordaria.XTVedio.fragment.LoginFragment;
import com.dordaria.XTVedio.fragment.PersonalFragment;
import com.dordaria.XTVedio.fragment.TabFragment1;
import com.dordaria.XTVedio.fragment.TabFragment4;
import com.dordaria.XTVedio.receive.ActFragCommunicateInter;
import com.dordaria.XTVedio.receive.ActFragCommunicateReceive;
import com.dordaria.XTVedio.utils.CheckUpdateApKUtil;
import com.dordaria.XTVedio.utils.Constant;
import com.dordaria.XTVedio.utils.PromptWindowUtil;
import com.dordaria.XTVedio.utils.ResFileUtil;

import java.util.ArrayList;
import java.util.List;

/**
 * 主页面
 *
 */
public class MainActivity extends FrameBaseActivity implements
        ActFragCommunicateInter {

    private ToggleButtonOnClickListener mToggleButtonOnClickListener = null;// 切换界面监听器

    private ToggleButton tab_1 = null;// 首页

    private ToggleButton tab_2 = null;// tab-2

    private ToggleButton tab_4 = null;// tab-4

    private ToggleButton tab_5 = null;// 个人页面

    /**
     * Stays null until the first tab selection; setSelectedTab treats null as a sign to uncheck
     * all four buttons.
     */
    private ToggleButton currentToggle = null;// 当前选中的菜单

    private TabFragment1 mtabFrag1 = null;

    private FindFragment mfindFragment = null;

    private TabFragment4 mtabFrag4 = null;

    private LoginFragment mtabFrag5 = null;// 登录页面

    private PersonalFragment mPersonalFragment = null;// 个人页面

    /**
     * The page most recently shown, which populateData refreshes; a TAB_3 or UNKNOWN selection
     * leaves it unchanged even though every page is hidden.
     */
    private FrameBaseFragment currentFragment = null;

    /**
     * Time in milliseconds of the back press that showed the exit hint; starting at 0 means the
     * first press always shows the hint.
     */
    private long exitTime = 0;// 双击退出程序

    private ActFragCommunicateReceive mActFragCommunicateReceive;// 登录通信广播

    /**
     * Read once in findViews, then changed only in memory by the login callbacks below; it decides
     * which page TAB_5 opens.
     */
    private boolean isLogin = false;

    private List<VedioSortBean> mVedioSortBeans;// 视频分类集合

    @Override
    protected void findViews() {
        tab_1 = (ToggleButton) findViewById(R.id.frame_tab_1);
        tab_2 = (ToggleButton) findViewById(R.id.frame_tab_2);
        tab_4 = (ToggleButton) findViewById(R.id.frame_tab_4);
        tab_5 = (ToggleButton) findViewById(R.id.frame_tab_5);
        mToggleButtonOnClickListener = new ToggleButtonOnClickListener();
        // Defaults to false when the preference key is absent.
        isLogin = AppContext.userInfoSP.getBoolean("isLogin", false);
    }

    @Override
    protected void formatViews() {
        formatToggleButton(tab_1, R.drawable.frame_tab_fragment_1_selector,
                R.string.frame_tab_fragment_1);
        formatToggleButton(tab_2, R.drawable.frame_tab_fragment_2_selector,
                R.string.frame_tab_fragment_2);
        formatToggleButton(tab_4, R.drawable.frame_tab_fragment_4_selector,
                R.string.frame_tab_fragment_4);
        formatToggleButton(tab_5, R.drawable.frame_tab_fragment_5_selector,
                R.string.frame_tab_fragment_5);
    }

    /**
     * 格式化菜单按钮的图片和文字
     *
     * @param view
     * @param resid
     * @param formatId
     */
    private void formatToggleButton(ToggleButton view, int resid, int formatId) {
        int paddingSize = ResFileUtil.getDimenByResId(R.dimen.d5);
        view.setPadding(0, paddingSize, 0, paddingSize);
        // The same label is set for both states so the text does not change when the tab is
        // checked; only the selector drawable shows the state.
        view.setTextOff(getResources().getString(formatId));
        view.setTextOn(getResources().getString(formatId));
        int drawableHeight = ResFileUtil.getDimenByResId(R.dimen.d50);
        int drawableWidth = ResFileUtil.getDimenByResId(R.dimen.d50);
        Drawable drawable = getResources().getDrawable(resid);
        // setCompoundDrawables draws with the drawable's own bounds, so without setBounds the icon
        // would have zero size; here it is a d50 by d50 square above the label.
        drawable.setBounds(0, 0, drawableWidth, drawableHeight);
        view.setCompoundDrawables(null, drawable, null, null);
        view.setCompoundDrawablePadding(paddingSize);
    }

    @Override
    protected void setListener() {
        tab_1.setOnClickListener(mToggleButtonOnClickListener);
        tab_2.setOnClickListener(mToggleButtonOnClickListener);
        tab_4.setOnClickListener(mToggleButtonOnClickListener);
        tab_5.setOnClickListener(mToggleButtonOnClickListener);
        // Starts on the home tab; currentToggle is still null here, so all four buttons are
        // unchecked first.
        setSelectedTab(TabName.TAB_1);
        // The prompt appears only when the server version is strictly greater than the value
        // getVerCode returns; an equal value shows nothing.
        if (Constant.serviceVersion > CheckUpdateApKUtil.getVerCode(this)) {
            showUpdateDialog();
        }
        registerActFragCommunicateReceive();//注册与界面通信广播
    }

    /**
     * 版本更新检查,弹出对话框
     */
    private void showUpdateDialog() {
        new AlertDialog.Builder(this)
                .setTitle("提示")
                .setMessage("发现新版本，是否更新？")
                .setPositiveButton("马上更新",
                        new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog,
                                                int which) {
                                // Starts the download, then closes the dialog; the negative button
                                // only closes it, so the check runs again the next time
                                // setListener runs.
                                CheckUpdateApKUtil.downLoadApk(MainActivity.this, Constant.serviceDownloadUrl);//开始下载新的apk
                                dialog.dismiss();
                            }
                        })
                .setNegativeButton("下次再说",
                        new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog,
                                                int which) {
                                dialog.dismiss();
                            }
                        }).show();
    }

    /**
     * 切换视图
     *
     * @param tabname
     */
    private void setSelectedTab(TabName tabname) {
        // Once a tab has been selected, only the previous button needs unchecking; on the first
        // call none is recorded, so all four are cleared.
        if (currentToggle != null) {
            currentToggle.setChecked(false);
        } else {
            tab_1.setChecked(false);
            tab_2.setChecked(false);
            tab_4.setChecked(false);
            tab_5.setChecked(false);
        }
        switch (tabname) {
            case TAB_1:
                currentToggle = tab_1;
                break;
            case TAB_2:
                currentToggle = tab_2;
                break;
            case TAB_4:
                currentToggle = tab_4;
                break;
            case TAB_5:
                currentToggle = tab_5;
                break;
            // TAB_3 and UNKNOWN land here, leaving no button checked.
            default:
                currentToggle = null;
                break;
        }
        if (currentToggle != null) {
            currentToggle.setChecked(true);
        }
        setSelectedFragment(tabname);
    }

    private void setSelectedFragment(TabName tabName) {
        // Hides all five page fields before showing one, so only one page is visible in the
        // container; pages keep their state between switches.
        hideFragment(mfindFragment);
        hideFragment(mtabFrag1);
        hideFragment(mtabFrag5);
        hideFragment(mPersonalFragment);
        hideFragment(mtabFrag4);
        switch (tabName) {
            case TAB_1:
                if (mtabFrag1 == null) {
                    mtabFrag1 = new TabFragment1();
                    addFragment(R.id.main_fragmentContanier, mtabFrag1);
                }
                showFragment(mtabFrag1);
                currentFragment = mtabFrag1;
                break;
            case TAB_2:
                if (mfindFragment == null) {
                    mfindFragment = new FindFragment();
                    addFragment(R.id.main_fragmentContanier, mfindFragment);
                }
                showFragment(mfindFragment);
                currentFragment = mfindFragment;
                break;
            case TAB_4:
                if (mtabFrag4 == null) {
                    mtabFrag4 = new TabFragment4();
                    addFragment(R.id.main_fragmentContanier, mtabFrag4);
                }
                showFragment(mtabFrag4);
                currentFragment = mtabFrag4;
                break;
            case TAB_5:
                // Both pages share tab five; isLogin picks which one is created or shown.
                if (isLogin) {
                    if (mPersonalFragment == null) {
                        mPersonalFragment = new PersonalFragment();
                        addFragment(R.id.main_fragmentContanier, mPersonalFragment);
                    }
                    showFragment(mPersonalFragment);
                    currentFragment = mPersonalFragment;
                } else {
                    if (mtabFrag5 == null) {
                        mtabFrag5 = new LoginFragment();
                        addFragment(R.id.main_fragmentContanier, mtabFrag5);
                    }
                    showFragment(mtabFrag5);
                    currentFragment = mtabFrag5;
                }
                break;
            // For TAB_3 and UNKNOWN every page stays hidden.
            default:
                break;
        }
    }

    public enum TabName {
        TAB_1,
        TAB_2,
        TAB_3, // 现在没有这个界面了
        TAB_4,
        TAB_5, // 根据登录情况决定初始化界面
        UNKNOWN
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        unRegisterActFragCommunicateReceive();
    }

    // 注册与fragment 通信的广播
    public void registerActFragCommunicateReceive() {
        IntentFilter filter = new IntentFilter();
        // Reuses an existing receiver and builds it with this activity as the target of the login
        // callbacks.
        if (mActFragCommunicateReceive == null) {
            mActFragCommunicateReceive = new ActFragCommunicateReceive(this);
        }
        filter.addAction("com.dordaria.action.USER_LOGIN_SUCCESS");
        filter.addAction("com.dordaria.action.USER_LOGIN_EXIT");
        filter.addAction("com.dordaria.action.USER_TICKET_INVALID");
        registerReceiver(mActFragCommunicateReceive, filter);
    }

    // 取消注册与fragment 通信的广播
    public void unRegisterActFragCommunicateReceive() {
        // The field is cleared after unregistering, so a second call does nothing.
        if (mActFragCommunicateReceive != null) {
            unregisterReceiver(mActFragCommunicateReceive);
            mActFragCommunicateReceive = null;
        }
    }

    @Override
    protected void populateData() {
        super.populateData();
        // Only the visible page is refreshed; before any tab has been selected there is none.
        if (currentFragment != null)
            currentFragment.refreshData();
    }

    /**
     * One instance serves all four tabs and maps the clicked view id to a TabName; any other id
     * selects UNKNOWN, which hides every page.
     */
    private class ToggleButtonOnClickListener implements View.OnClickListener {

        @Override
        public void onClick(View v) {
            switch (v.getId()) {
                case R.id.frame_tab_1:
                    setSelectedTab(TabName.TAB_1);
                    break;
                case R.id.frame_tab_2:
                    setSelectedTab(TabName.TAB_2);
                    break;
                case R.id.frame_tab_4:
                    setSelectedTab(TabName.TAB_4);
                    break;
                case R.id.frame_tab_5:
                    setSelectedTab(TabName.TAB_5);
                    break;
                default:
                    setSelectedTab(TabName.UNKNOWN);
                    break;
            }
        }
    }

    @Override
    protected int getLayoutView() {
        return R.layout.activity_main;
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Auto-repeated back events from a held key have a repeat count above zero and go to the
        // superclass instead.
        if (keyCode == KeyEvent.KEYCODE_BACK && event.getRepeatCount() == 0) {
            // Example: with exitTime 0, a press at 10000 gives a difference of 10000, so the hint
            // shows and exitTime becomes 10000; a press at 11500 gives 1500, which is not over
            // 2000, so the app exits.
            if (System.currentTimeMillis() - exitTime > 2000) {
                String appName = getResources().getString(R.string.app_name);
                String msg = getResources().getString(R.string.logoin_back)
                        + appName;
                PromptWindowUtil.toastContent(msg);
                exitTime = System.currentTimeMillis();
            } else {
                finish();
                Intent intent = new Intent(Intent.ACTION_MAIN);
                intent.addCategory(Intent.CATEGORY_HOME);
                startActivity(intent);
                // Finishes this activity, brings up the home screen, then finishes every activity
                // AppManager tracks.
                AppManager.getAppManager().finishAllActivity();
            }
            // The key is consumed in both branches, so the first press never runs the default back
            // handling.
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    protected Class<? extends Activity> getAbsClass() {
        return MainActivity.class;
    }

    @Override
    protected FrameBaseActivity getActivity() {
        return MainActivity.this;
    }

    public interface FragmentChangeListener {
        public void onFragmentChangeListener();
    }

    /**
     * Category list shared with the pages; it is null until the setter stores a list, and the
     * setter keeps the reference it is given.
     */
    public List<VedioSortBean> getmVedioSortBeans() {
        return mVedioSortBeans;
    }

    public void setmVedioSortBeans(List<VedioSortBean> mVedioSortBeans) {
        this.mVedioSortBeans = mVedioSortBeans;
    }

    /**
     * Fragments add and remove themselves through the two methods below.
     */
    public List<FragmentOnTouchListener> fragmentTouchListeners = new ArrayList<FragmentOnTouchListener>();

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        // Each listener sees every touch before the view hierarchy does, and its result is
        // ignored, so it cannot consume the event. Listeners must not register or unregister
        // inside onTouchEvent, because changing the ArrayList during this for-each throws
        // ConcurrentModificationException.
        for (FragmentOnTouchListener mFragmentOnTouchListener : fragmentTouchListeners) {
            mFragmentOnTouchListener.onTouchEvent(ev);
        }
        return super.dispatchTouchEvent(ev);
    }

    // 自定义一个Touch事件的接口
    public interface FragmentOnTouchListener {
        public void onTouchEvent(MotionEvent event);
    }

    public void registerFragmentTouchListener(
            FragmentOnTouchListener mFragmentOnTouchListener) {
        // Null and duplicate listeners are ignored, so each listener is called at most once per
        // event.
        if (mFragmentOnTouchListener != null
                && !fragmentTouchListeners.contains(mFragmentOnTouchListener))
            fragmentTouchListeners.add(mFragmentOnTouchListener);
    }

    public void unRegisterFragmentTouchListener(
            FragmentOnTouchListener mFragmentOnTouchListener) {
        // Removing a listener that is not in the list does nothing.
        if (mFragmentOnTouchListener != null
                && fragmentTouchListeners.contains(mFragmentOnTouchListener))
            fragmentTouchListeners.remove(mFragmentOnTouchListener);
    }

    /********************************
     * 登录状态监听接口
     *******************************/

    @Override
    public void loginSuccess() {
        // The switch has to happen before the login fragment reference is cleared, because
        // setSelectedFragment is what hides it. Clearing it first would leave the login page
        // visible. Once it is removed and cleared, the next logout creates a new LoginFragment.
        isLogin = true;
        // isLogin is already true here, so TAB_5 resolves to the personal page, which is created
        // on the first login.
        setSelectedFragment(TabName.TAB_5);
        if (mtabFrag5 != null) {
            getSupportFragmentManager().beginTransaction().remove(mtabFrag5).commit();
        }
        mtabFrag5 = null;
    }

    @Override
    public void loginExit() {
        isLogin = false;
        // Only the page changes here and the tab buttons are left as they are; the personal page
        // is dropped, so the next login builds one for the new user.
        setSelectedFragment(TabName.TAB_5);
        // The switch ran with isLogin false, so TAB_5 resolved to the login page, which is created
        // anew if loginSuccess had cleared it.
        getSupportFragmentManager().beginTransaction().remove(mPersonalFragment).commit();
        mPersonalFragment = null;
    }

    @Override
    public void ticketInvalid() {
        isLogin = false;
        // Goes through the shared click listener, so unlike loginExit the tab-five button is
        // checked as well, and with isLogin false the login page is shown.
        tab_5.performClick();
        getSupportFragmentManager().beginTransaction().remove(mPersonalFragment).commit();
        mPersonalFragment = null;
    }
}
