/*
 * Registers each subclass activity with AppManager under the class from getAbsClass when it is
 * created, and removes that entry when it is destroyed.
 */
package com.smile.applibrary.screenadapter;

import android.app.Activity;
import android.os.Bundle;

/**
 * Activity基类，创建时登记到AppManager，销毁时移除
 */
public abstract class AbstractActivity extends Activity {

	/**
	 * 登记用的类
	 */
	protected abstract Class<? extends Activity> getAbsClass();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		AppManager.getAppManager().addActivity(getAbsClass(), this);
	}

	@Override
	protected void onDestroy() {
		// Removal uses the same key as the registration, so getAbsClass must return the same class
		// both times.
		AppManager.getAppManager().removeActivity(getAbsClass());
		super.onDestroy();
	}
}
