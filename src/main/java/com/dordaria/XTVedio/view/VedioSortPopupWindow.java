/*
 * A full-screen popup showing a three-column grid of VedioSortBean names, closed by tapping a
 * blank area. Both constructors inflate the same layout, start fade and slide-in animations, set
 * up the window, and build the grid adapter through formatGridView. The two-argument form shows
 * itself at the bottom of parent at once, while the one-argument form waits for
 * showPopupAtLocation. Data comes in through refreshData and grid taps go to the listener given to
 * setOnItemClickListener, both relying on the adapter and grid set up in the constructor. A tap on
 * the blank area plays exit animations and dismisses after 300 ms.
 */
package com.dordaria.XTVedio.view;

import android.app.Activity;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.view.animation.AnimationUtils;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.smile.applibrary.appview.NoScrollGridView;
import com.dordaria.XTVedio.R;
import com.dordaria.XTVedio.adapter.LoadSelfListAdapter;
import com.dordaria.XTVedio.bean.VedioSortBean;
import com.dordaria.XTVedio.utils.LayoutUtil;

import java.util.List;

public class VedioSortPopupWindow extends PopupWindow {
    private LoadSelfListAdapter mLoadSelfListAdapter;
    private NoScrollGridView gridView;
    private OnOpenPhotoListener mOnOpenPhotoListener;
    private Activity mActivity;

    /**
     * Builds the popup and immediately shows it anchored to the bottom of parent.
     */
    public VedioSortPopupWindow(final Activity activity, final View parent) {
        mActivity = activity;
        final View view = View.inflate(activity, R.layout.view_homesort_popup,
                null);
        final LinearLayout popupContainer = (LinearLayout) view
                .findViewById(R.id.multi_popupContainer);
        LinearLayout blankContainer = (LinearLayout) view
                .findViewById(R.id.vedioSortPopup_blank);
        gridView = (NoScrollGridView) view
                .findViewById(R.id.vedioSortPopup_gridView);
        animIns(view, popupContainer);
        // Matching the parent in both directions lets the inflated layout, including the blank
        // area, fill the screen.
        setWidth(LayoutParams.MATCH_PARENT);
        setHeight(LayoutParams.MATCH_PARENT);
        setFocusable(true);
        setOutsideTouchable(true);
        setContentView(view);
        showAtLocation(parent, Gravity.BOTTOM, 0, 0);
        update();
        formatGridView(gridView);
        blankContainer.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // Exit animations start first; dismissing at once would cut them off.
                animOuts(view, popupContainer);
                // Closes once the 300 ms exit animations have played.
                view.postDelayed(new Runnable() {
                    public void run() { dismiss(); }
                }, 300);
            }
        });
    }

    /**
     * Builds the popup without showing it; showPopupAtLocation must be called to display it.
     */
    public VedioSortPopupWindow(final Activity activity) {
        mActivity = activity;
        final View view = View.inflate(activity, R.layout.view_homesort_popup,
                null);
        final LinearLayout popupContainer = (LinearLayout) view
                .findViewById(R.id.multi_popupContainer);
        LinearLayout blankContainer = (LinearLayout) view
                .findViewById(R.id.vedioSortPopup_blank);
        gridView = (NoScrollGridView) view
                .findViewById(R.id.vedioSortPopup_gridView);
        animIns(view, popupContainer);
        setWidth(LayoutParams.MATCH_PARENT);
        setHeight(LayoutParams.MATCH_PARENT);
        setFocusable(true);
        setOutsideTouchable(true);
        setContentView(view);
        formatGridView(gridView);
        blankContainer.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                animOuts(view, popupContainer);
                // Closes once the 300 ms exit animations have played.
                view.postDelayed(new Runnable() {
                    public void run() { dismiss(); }
                }, 300);
            }
        });
    }

    public void showPopupAtLocation(View parent) {
        showAtLocation(parent, Gravity.BOTTOM, 0, 0);
        update();
    }

    public void setOnItemClickListener(AdapterView.OnItemClickListener mOnItemClickListener) {
        gridView.setOnItemClickListener(mOnItemClickListener);
    }

    /**
     * Forwards to the adapter built in formatGridView, so it works on either constructor's
     * instance.
     */
    public void refreshData(List<VedioSortBean> mVedioBeans) {
        mLoadSelfListAdapter.refreshData(mVedioBeans, false);
    }

    /**
     * 设置列表的展示
     *
     * @param gridView
     */
    private void formatGridView(NoScrollGridView gridView) {
        gridView.setHorizontalSpacing(60);
        gridView.setVerticalSpacing(60);
        LayoutUtil.formatCommonMargin(gridView, 55, 39, 55, 39);
        // Three columns with fixed spacing; the margins are applied through LayoutUtil.
        gridView.setNumColumns(3);
        // Each cell inflates item_home_sort_popup and shows its bean's name in the sortVedio_sort
        // text view.
        mLoadSelfListAdapter = new LoadSelfListAdapter<VedioSortBean>(mActivity) {

            @Override
            protected int getItemLayout() {
                return R.layout.item_home_sort_popup;
            }

            @Override
            protected void convert(ViewHolder viewHolder, VedioSortBean item,
                                   int position) {
                TextView sortVedio_name = (TextView) viewHolder
                        .getView(R.id.sortVedio_sort);
                sortVedio_name.setText(item.getName());
            }
        };
        gridView.setAdapter(mLoadSelfListAdapter);
    }

    /**
     * The whole content fades in while the inner container slides in separately.
     */
    private void animIns(View view, View popupContainer) {
        view.startAnimation(AnimationUtils.loadAnimation(mActivity,
                R.anim.multi_alpha_ins));
        popupContainer.startAnimation(AnimationUtils.loadAnimation(mActivity,
                R.anim.multi_tran_in));
    }

    private void animOuts(View view, LinearLayout popupContainer) {
        view.startAnimation(AnimationUtils.loadAnimation(mActivity,
                R.anim.multi_alpha_out));
        popupContainer.startAnimation(AnimationUtils.loadAnimation(mActivity,
                R.anim.multi_tran_out));
        // Refreshes the window after the exit animations start.
        update();
    }

    public void setOnChangeStatusListener(
            OnOpenPhotoListener onChangeStatusListener) {
        mOnOpenPhotoListener = onChangeStatusListener;
    }

    /**
     * Callback pair registered through setOnChangeStatusListener.
     */
    public interface OnOpenPhotoListener {
        void onOpenGalleryListener();

        void onOpenPhotoListener();
    }

}
