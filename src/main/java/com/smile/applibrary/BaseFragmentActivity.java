/*
 * Activity base class that registers itself with AppManager under getAbsClass on create and
 * removes that entry on destroy. In between it sets the layout and runs the setup hooks in a fixed
 * order. It also wraps single fragment transactions and passes the results of requests it started
 * itself on to its fragments.
 */
package com.smile.applibrary;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;

import com.smile.applibrary.screenadapter.AppManager;

/**
 * FragmentActivity基类：设置布局后依次调用getBundle、findViews、formatViews、setListener、populateData
 */
public abstract class BaseFragmentActivity extends FragmentActivity {

	/**
	 * 布局id
	 */
	protected abstract int getLayoutView();

	/**
	 * 登记到AppManager用的类
	 */
	protected abstract Class<? extends Activity> getAbsClass();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Registration comes before setContentView, so the entry exists while the hooks run.
		AppManager.getAppManager().addActivity(getAbsClass(), this);
		setContentView(getLayoutView());
		getBundle();
		findViews();
		formatViews();
		setListener();
		populateData();
	}

	/**
	 * 读取传入参数
	 */
	protected void getBundle() {}

	/**
	 * 绑定控件
	 */
	protected void findViews() {}

	/**
	 * 格式化控件
	 */
	protected void formatViews() {}

	/**
	 * 控件事件
	 */
	protected void setListener() {}

	/**
	 * 加载数据
	 */
	protected void populateData() {}

	protected void addFragment(int containerId, Fragment fragment) {
		// Each call commits its own separate transaction.
		getSupportFragmentManager().beginTransaction().add(containerId, fragment).commit();
	}

	protected void showFragment(Fragment fragment) {
		if (fragment != null) {
			getSupportFragmentManager().beginTransaction().show(fragment).commit();
		}
	}

	protected void hideFragment(Fragment fragment) {
		if (fragment != null) {
			getSupportFragmentManager().beginTransaction().hide(fragment).commit();
		}
	}

	/**
	 * 由本页面发起（不是由fragment发起）的请求结果也交给各fragment
	 */
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// The support library puts a nonzero value in the upper 16 bits of request codes started
		// from a fragment and delivers those results itself. Only codes that fit in 16 bits are
		// copied to every fragment here. The null checks cover a missing fragment list and removed
		// entries.
		if ((requestCode >> 16) == 0 && getSupportFragmentManager().getFragments() != null) {
			for (Fragment fragment : getSupportFragmentManager().getFragments()) {
				if (fragment != null) {
					fragment.onActivityResult(requestCode, resultCode, data);
				}
			}
		}
	}

	@Override
	protected void onDestroy() {
		// Removed before super.onDestroy, under the same class it was added with.
		AppManager.getAppManager().removeActivity(getAbsClass());
		super.onDestroy();
	}
}
