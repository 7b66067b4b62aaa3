/*
 * Fragment base class that inflates the layout from getLayoutView and then runs the four setup
 * hooks in order. A subclass therefore binds its views before formatting them, then adds
 * listeners, and loads data last.
 */
package com.smile.applibrary;

import android.app.Activity;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

/**
 * Fragment基类：加载布局后依次调用findViews、formatViews、setListener、populateData
 */
public abstract class BaseFragment extends Fragment {

	/**
	 * 所在的Activity
	 */
	protected Activity activity;

	private View rootView;

	/**
	 * 布局id
	 */
	protected abstract int getLayoutView();

	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
		// Set before onCreateView, so the setup hooks can use it.
		this.activity = activity;
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		// Inflated without attaching: the container supplies only layout parameters, and the
		// fragment manager adds the returned view.
		rootView = inflater.inflate(getLayoutView(), container, false);
		findViews(rootView);
		formatViews();
		setListener();
		populateData();
		return rootView;
	}

	/**
	 * 在本页面的布局中查找控件
	 */
	public View findViewById(int id) {
		// Returns null until onCreateView has run.
		return rootView == null ? null : rootView.findViewById(id);
	}

	protected void findViews(View viewContainer) {}

	protected void formatViews() {}

	protected void setListener() {}

	protected void populateData() {}
}
