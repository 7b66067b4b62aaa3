/*
 * Wraps an inflated search bar rather than being a View itself, so callers add getView() to their
 * own layout. The constructor inflates, sizes and wires the views in that order, because
 * formatViews and setListener use the fields that initView fills. A search starts from the button
 * or the Enter key: searchFunction trims the text, shows a toast if it is empty or else passes it
 * to the listener, then hides the keyboard. The clear button empties the field and hides the
 * keyboard, and a text watcher shows that button only while there is text.
 */
package com.dordaria.XTVedio.view;

import android.app.Activity;
import android.content.Context;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.dordaria.XTVedio.R;
import com.dordaria.XTVedio.utils.LayoutUtil;
import com.dordaria.XTVedio.utils.PromptWindowUtil;
import com.dordaria.XTVedio.utils.ResFileUtil;

public class MySearchView {
	private EditText editSearch;
	private RelativeLayout searchContainer;
	private ImageView searchClearBtn;
	private Button searchIconImg;
	private Activity activity;
	private OnSearchListener mOnSearchListener;
	
	private View view;
	
	public View getView(){
		return view;
	}

	private void initView() {
		view = View.inflate(activity, R.layout.view_mysearchview, null);
		editSearch = (EditText) view
				.findViewById(R.id.homeSearch_search_into);
		searchContainer = (RelativeLayout) view
				.findViewById(R.id.homeSearch_searchContainer);
		searchClearBtn = (ImageView) view
				.findViewById(R.id.homeSearch_search_delete_btn);
		searchIconImg = (Button) view.findViewById(R.id.homeSearch_search_btn);
	}

	private void formatViews() {
		searchContainer.getLayoutParams().height = ResFileUtil
				.getDimenByResId(R.dimen.d71);
		LayoutUtil.formatCommonMargin(searchContainer, 20);
		LayoutUtil.formatCommonPadding(searchContainer, 0, 0, 20, 0);
		LayoutUtil.formatCommonTextView(editSearch, 24);
		LayoutUtil.formatCommonMargin(editSearch, 20, 0, 0, 0);
		LayoutUtil.formatCommonPadding(searchClearBtn, 20);
	}

	private void setListener() {
		searchIconImg.setOnClickListener(new View.OnClickListener() {
			// Each click listener keeps its own timestamp, and a second click within 800 ms of the
			// last accepted one is ignored.
			private long lastClick = 0L;
			@Override
			public void onClick(View v) {
				if (System.currentTimeMillis() - lastClick < 800) {
					return;
				}
				lastClick = System.currentTimeMillis();
				searchFunction();
			}
		});
		searchClearBtn.setOnClickListener(new View.OnClickListener() {
			private long lastClick = 0L;

			@Override
			public void onClick(View v) {
				if (System.currentTimeMillis() - lastClick < 800) {
					return;
				}
				lastClick = System.currentTimeMillis();
				editSearch.setText("");
				hideImput();
			}
		});
		editSearch.addTextChangedListener(new TextWatcher() {
			@Override
			public void onTextChanged(CharSequence cs, int start, int before,
					int count) {
				searchClearBtn.setVisibility(View.VISIBLE);
			}

			@Override
			public void beforeTextChanged(CharSequence cs, int start,
					int count, int after) {
			}

			@Override
			public void afterTextChanged(Editable edt) {
				// This runs after onTextChanged has already shown the button, so emptying the
				// field leaves it hidden.
				if (edt.toString().equals("")) {
					searchClearBtn.setVisibility(View.GONE);
				}
			}
		});
		editSearch.setOnKeyListener(new View.OnKeyListener() {
			long lastClick = 0L;

			@Override
			public boolean onKey(View v, int keyCode, KeyEvent event) {
				// Any key event within 500 ms of the previous accepted one is ignored, and the
				// timestamp is updated for every key, not only Enter. Returning false lets the
				// EditText still handle the key normally.
				if (System.currentTimeMillis() - lastClick < 500) {
					return false;
				}
				lastClick = System.currentTimeMillis();
				if (keyCode == KeyEvent.KEYCODE_ENTER) {
					searchFunction();
				}
				return false;
			}
		});
	}


	private void searchFunction() {
		String keyWord = editSearch.getText().toString()
				.trim();
		if (TextUtils.isEmpty(keyWord)) {
			PromptWindowUtil.toastContent(
					"请输入您要搜索视频的关键字");
		} else {
			if (mOnSearchListener != null) {
				mOnSearchListener.onSearchListener(keyWord);
			}
		}
		// The keyboard is hidden whether or not a search was sent.
		hideImput();
	}
	
	private void hideImput() {
		InputMethodManager mInputMethodManager = (InputMethodManager) activity
				.getSystemService(Context.INPUT_METHOD_SERVICE);
		if (mInputMethodManager != null) {
			// The window token comes from whichever view has focus in the activity; if nothing is
			// focused, the keyboard is left as it is.
			View view = activity.getCurrentFocus();
			if (view != null) {
				mInputMethodManager.hideSoftInputFromWindow(
						view.getWindowToken(),
						InputMethodManager.HIDE_NOT_ALWAYS);
			}
		}
	}
	
	public void setOnSearchListener(OnSearchListener mOnSearchListener){
		this.mOnSearchListener = mOnSearchListener;
	}
	
	public MySearchView(Activity activity){
		this.activity = activity;
		initView();
		formatViews();
		setListener();
	}
	
	public interface OnSearchListener{
		public void onSearchListener(String keyWord);
	}
}
