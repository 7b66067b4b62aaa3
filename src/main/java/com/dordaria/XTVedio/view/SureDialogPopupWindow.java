/*
 * Confirmation popup with a sure label and a cancel label, filling the screen. Cancel always
 * dismisses it. The sure label does nothing until setOnSureCllickListener gives it a listener, and
 * that listener must dismiss the popup itself if it should close. The constructor taking a parent
 * view shows the popup at the bottom right away, while the other waits for showPopupAtLocation.
 */
package com.dordaria.XTVedio.view;

import android.app.Activity;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.dordaria.XTVedio.R;

/**
 * 通用dialogpopupwindow
 */
public class SureDialogPopupWindow extends PopupWindow {

	private TextView dialogSure_sure;
	private TextView dialogSure_cancel;
	private Activity mActivity;

	public SureDialogPopupWindow(Activity activity, View parent) {
		mActivity = activity;
		final View view = View.inflate(activity, R.layout.view_dialog_sure,
				null);

		dialogSure_sure = (TextView) view.findViewById(R.id.dialogSure_sure);
		dialogSure_cancel = (TextView) view
				.findViewById(R.id.dialogSure_cancel);

		// Full-screen and focusable, so the popup takes input while it is shown.
		this.setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
		this.setHeight(ViewGroup.LayoutParams.MATCH_PARENT);
		this.setFocusable(true);
		this.setOutsideTouchable(true);
		this.setContentView(view);
		setOnListener();
		// Cancel is already wired by this point, so the popup can be closed as soon as it appears.
		showAtLocation(parent, Gravity.BOTTOM, 0, 0);
		update();
	}

	/**
	 * Builds the popup without showing it; pair it with showPopupAtLocation.
	 */
	public SureDialogPopupWindow(Activity activity) {
		mActivity = activity;
		final View view = View.inflate(activity, R.layout.view_dialog_sure,
				null);

		dialogSure_sure = (TextView) view.findViewById(R.id.dialogSure_sure);
		dialogSure_cancel = (TextView) view
				.findViewById(R.id.dialogSure_cancel);

		this.setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
		this.setHeight(ViewGroup.LayoutParams.MATCH_PARENT);
		this.setFocusable(true);
		this.setOutsideTouchable(true);
		this.setContentView(view);
		setOnListener();
	}

	public void showPopupAtLocation(View parent) {
		showAtLocation(parent, Gravity.BOTTOM, 0, 0);
		update();
	}

	/**
	 * Replaces any earlier listener on the sure label.
	 */
	public void setOnSureCllickListener(View.OnClickListener listener) {
		dialogSure_sure.setOnClickListener(listener);
	}

	private void setOnListener() {
		dialogSure_cancel.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				dismiss();
			}
		});

	}

}
